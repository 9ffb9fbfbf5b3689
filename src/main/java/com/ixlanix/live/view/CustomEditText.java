/*
 * An AppCompat edit text that moves the cursor after the last character whenever its text is set.
 */
package com.ixlanix.live.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

  public class CustomEditText extends AppCompatEditText {
    public CustomEditText(final Context context) {
        super(context);
    }

    public CustomEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(final  Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        super.setText(text, type);
        // length() is read after super.setText, so the cursor lands at the end of the new text,
        // e.g. 5 for "hello".
        super.setSelection(super.length());
    }

}
