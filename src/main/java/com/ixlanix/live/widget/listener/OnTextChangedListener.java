package com.ixlanix.live.widget.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that only needs afterTextChanged; the other two callbacks do nothing.
 */
public abstract class OnTextChangedListener implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public abstract void afterTextChanged(Editable s);
}
