/*
 * Builds the content view for a CustomDialog that shows an optional hint and an editable text
 * field preset with a given string. The setters take effect only if they are called before
 * onCreateDialogContentView, which reads them once.
 */
package com.ixlanix.live.widget.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;

public class ModifyTextDialog extends CustomDialog.Builder {
    public static final String TAG = ModifyTextDialog.class.getSimpleName();

    private String hintText;
    private TextView modifyHintText;

    private String text;
    private EditText modifyText;

    public ModifyTextDialog(BaseActivity baseActivity) {
        super(baseActivity);
    }

    public ModifyTextDialog setHintText(String hintText) {
        this.hintText = hintText;
        return this;
    }

    /**
     * Returns the string given to setText, not what the user typed; read typed text through
     * getModifyEditText instead.
     */
    public String getText() {
        return text;
    }

    public ModifyTextDialog setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Null until onCreateDialogContentView has run.
     */
    public EditText getModifyEditText() {
        return modifyText;
    }

    @Override
    public View onCreateDialogContentView(LayoutInflater inflater, ViewGroup container) {
        View modifyDialogView = inflater.inflate(R.layout.custom_dialog_modify_text, container, false);

        modifyHintText = modifyDialogView.findViewById(R.id.modify_hint_text);
        // A null hint hides the hint view with GONE, so it takes no space in the layout.
        if (hintText != null) {
            modifyHintText.setText(hintText);
            modifyHintText.setVisibility(View.VISIBLE);
        } else {
            modifyHintText.setVisibility(View.GONE);
        }
        modifyText = modifyDialogView.findViewById(R.id.modify_text);
        modifyText.setText(text);

        return modifyDialogView;
    }
}
