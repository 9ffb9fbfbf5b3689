/*
 * Shows a bottom-anchored, full-width editor for a piece of text, with a live character counter
 * and a save button. The Builder holds the starting text, a length limit and a change listener.
 * create() fills the field and updates the counter and the save button's enabled state on every
 * edit. On save it dismisses the dialog and reports the trimmed text, but only when it differs
 * from the starting text.
 */
package com.ixlanix.live.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlanix.live.R;

public class ModifyAreaTextDialog extends Dialog {

    public static final String TAG = "ModifyAreaTextDialog";

    /**
     * Limit used when the Builder's limit is zero or negative.
     */
    public static final int MODIFY_AREA_TEXT_MAX_LENGTH = 100;

    public ModifyAreaTextDialog(Context context) {
        super(context, R.style.Theme_Dialog_CustomDialog);
    }

    public ModifyAreaTextDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 内容修改变化监听器
     */
    public static interface OnAreaTextChangeListener {
        void onAreaTextChange(String text);
    }


    public static class Builder {

        private Context context;
        private String areaText;
        /**
         * Zero unless set, and create() then replaces it with MODIFY_AREA_TEXT_MAX_LENGTH. The
         * limit drives the counter and the save button's enabled state.
         */
        private int areaTextMaxLength;

        private OnAreaTextChangeListener onAreaTextChangeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAreaText(String areaText) {
            this.areaText = areaText;
            return this;
        }


        public Builder setAreaTextMaxLength(int areaTextMaxLength) {
            this.areaTextMaxLength = areaTextMaxLength;
            return this;
        }

        public Builder setOnAreaTextChangeListener(OnAreaTextChangeListener onAreaTextChangeListener) {
            this.onAreaTextChangeListener = onAreaTextChangeListener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public ModifyAreaTextDialog create() {

            final ModifyAreaTextDialog dialog = new ModifyAreaTextDialog(context);
            View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_modify_area_text, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final EditText modifyAreaText = layout.findViewById(R.id.modify_area_text);
            final TextView modifyAreaHintText = layout.findViewById(R.id.modify_area_hint_text);
            final Button modifyAreaSaveButton = layout.findViewById(R.id.modify_area_save_button);

            // Example: a limit of 0 or -5 becomes 100, so the counter reads like 12/100.
            if (areaTextMaxLength <= 0) {
                areaTextMaxLength = MODIFY_AREA_TEXT_MAX_LENGTH;
            }

            // The text is set before the watcher is attached, so this does not trigger it. The
            // counter is filled directly below, and the save button keeps the layout's initial
            // enabled state until the first edit.
            modifyAreaText.setText(areaText);
            modifyAreaHintText.setText(modifyAreaText.length() + "/" + areaTextMaxLength);
            modifyAreaText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    modifyAreaHintText.setText(modifyAreaText.length() + "/" + areaTextMaxLength);
                    // Saving is enabled only for 1 to limit characters, counted before trimming.
                    // Example: with a limit of 100, empty text or 101 characters disable the
                    // button, while 1 to 100 characters enable it.
                    if (modifyAreaText.length() > 0 && modifyAreaText.length() <= areaTextMaxLength) {
                        modifyAreaSaveButton.setEnabled(true);
                    } else {
                        modifyAreaSaveButton.setEnabled(false);
                    }
                }
            });

            // Without a listener, the save button gets no click handler and does nothing.
            if (onAreaTextChangeListener != null) {
                modifyAreaSaveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Trimmed text is compared with the untrimmed original. Example: original
                        // "abc" and edited "abc " report nothing, while original " abc" kept as is
                        // reports "abc". A null original never matches, so every save reports.
                        if (!modifyAreaText.getText().toString().trim().equals(areaText)) {
                            onAreaTextChangeListener.onAreaTextChange(modifyAreaText.getText().toString().trim());
                        }
                    }
                });
            }

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            // Pinned to the bottom with the slide-in animation, spanning the full width with a
            // wrapped height.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SlideFromBottomAnimations);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            return dialog;
        }
    }

}
