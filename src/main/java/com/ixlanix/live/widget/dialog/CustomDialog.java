/*
 * Builds a centered alert-style dialog with an optional title, a message or a custom content view,
 * and up to two text buttons. The Builder collects text, listeners, width and flags. create()
 * inflates the layout and shows or hides each part depending on which values are null. Custom
 * content comes from onCreateDialogContentView, which returns null here. A Builder subclass that
 * overrides it replaces the message with its own view. The window width comes from one of two
 * dimension resources chosen by setDialogWidth, which the constructor already calls with the
 * default.
 */
package com.ixlanix.live.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.widget.listener.OnCreateDialogContentViewListener;

public class CustomDialog extends Dialog {
    public static final String TAG = "CustomDialog";

    /**
     * Width presets for setDialogWidth. Any value other than DIALOG_WIDTH_BIGGER, including
     * unknown ones, selects the default width.
     */
    public static final int DIALOG_WIDTH_DEFAULT = 0;
    public static final int DIALOG_WIDTH_BIGGER = 1;


    public CustomDialog(Context context) {
        super(context, R.style.Theme_Dialog_CustomDialog);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 按钮点击监听器
     */
    public static interface OnClickListener {
        void onClick();
    }


    public static class Builder implements OnCreateDialogContentViewListener {

        /**
         * Must be non-null when the Builder is constructed, because the constructor already reads
         * a dimension resource from it. It also serves as the dialog's context.
         */
        private BaseActivity activity;

        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveButtonText;
        private CharSequence negativeButtonText;

        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        /**
         * Pixel width applied to the window in create(). It always holds a resolved dimension,
         * never one of the preset constants.
         */
        private int dialogWidth;
        /**
         * Zero or negative means the custom content wraps its height. The value is only used when
         * a custom content view is supplied.
         */
        private int dialogContentHeight;
        /**
         * When true, button clicks run their listener but leave the dialog open, so the caller
         * must dismiss it.
         */
        private boolean isClickButtonContinueShow;

        public Builder(BaseActivity activity) {
            this.activity = activity;
            setDialogWidth(CustomDialog.DIALOG_WIDTH_DEFAULT);
        }

        public BaseActivity getActivity() {
            return activity;
        }

        /**
         * 设置title
         */
        public Builder setTitle(int title) {
            this.title = activity.getText(title);
            return this;
        }

        /**
         * 设置title
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 设置提示消息
         */
        public Builder setMessage(int message) {
            this.message = activity.getText(message);
            return this;
        }

        /**
         * 设置提示消息
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * 设置肯定按钮文字和按钮点击监听器
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = activity.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 设置肯定按钮文字和按钮点击监听器
         */
        public Builder setPositiveButton(CharSequence positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 设置否定按钮文字和按钮点击监听器
         */
        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = activity.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 设置否定按钮文字和按钮点击监听器
         */
        public Builder setNegativeButton(CharSequence negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 设置dialog宽度
         */
        public Builder setDialogWidth(int dialogWidthType) {
            // Example: passing 1 reads dialog_width_bigger, while passing 0, 2 or -1 all read
            // dialog_width_default.
            if (dialogWidthType != DIALOG_WIDTH_BIGGER) {
                this.dialogWidth = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_width_default);
            } else {
                this.dialogWidth = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_width_bigger);
            }
            return this;
        }

        /**
         * 设置对话框内容区域的高度
         */
        public Builder setDialogContentHeight(int dialogContentHeight) {
            this.dialogContentHeight = dialogContentHeight;
            return this;
        }

        /**
         * 设置点击按钮是否继续显示对话框
         */
        public Builder setClickButtonContinueShow(boolean isClickButtonContinueShow) {
            this.isClickButtonContinueShow = isClickButtonContinueShow;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public CustomDialog create() {

            final CustomDialog dialog = new CustomDialog(activity);
            View layout = LayoutInflater.from(activity).inflate(R.layout.custom_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A null or empty title hides the title bar entirely instead of leaving a blank row.
            if (title == null || "".equals(title)) {
                layout.findViewById(R.id.dialog_title_container).setVisibility(View.GONE);
            } else {
                ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
            }

            FrameLayout dialogContentContainer = layout.findViewById(R.id.dialog_content_container);
            // Subclass hook. A non-null result replaces every child of the content container, and
            // the message text is then not set at all.
            View contentView = onCreateDialogContentView(LayoutInflater.from(activity), dialogContentContainer);

            if (contentView != null) {
                dialogContentContainer.removeAllViews();
                // Example: a content height of 400 gives the custom view a fixed 400 px height,
                // while 0 makes it wrap. Its width always matches the container.
                dialogContentContainer.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        this.dialogContentHeight > 0 ? dialogContentHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                if (message != null) {
                    ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
                }
            }

            // A button with no text is hidden. A button with text but no listener is shown without
            // a click handler, so tapping it neither calls back nor dismisses the dialog.
            TextView dialogPositiveButton = layout.findViewById(R.id.dialog_positive_button);
            if (positiveButtonText != null) {
                dialogPositiveButton.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unless continue-show is on, dismissal is requested before the
                            // callback runs. The callback therefore runs after the dialog has been
                            // asked to close.
                            if (!isClickButtonContinueShow) {
                                dialog.dismiss();
                            }
                            positiveButtonClickListener.onClick();
                        }
                    });
                }
            } else {
                dialogPositiveButton.setVisibility(View.GONE);
            }

            TextView dialogNegativeButton = layout.findViewById(R.id.dialog_negative_button);
            if (negativeButtonText != null) {
                dialogNegativeButton.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    dialogNegativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same order as the positive button: dismiss first unless
                            // continue-show is set, then the callback.
                            if (!isClickButtonContinueShow) {
                                dialog.dismiss();
                            }
                            negativeButtonClickListener.onClick();
                        }
                    });
                }
            } else {
                dialogNegativeButton.setVisibility(View.GONE);
            }

            // The divider between the buttons is shown only when both have text, so a single
            // button stands alone.
            if (positiveButtonText != null && negativeButtonText != null) {
                layout.findViewById(R.id.dialog_button_divider).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.dialog_button_divider).setVisibility(View.GONE);
            }

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(layout);

            Window window = dialog.getWindow();

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Uses the resolved pixel width rather than MATCH_PARENT, so the dialog is a
            // fixed-width box whose height wraps its content.
            layoutParams.width = this.dialogWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(layoutParams);
            return dialog;
        }

        @Override
        public View onCreateDialogContentView(LayoutInflater inflater, ViewGroup container) {
            return null;
        }
    }

}
