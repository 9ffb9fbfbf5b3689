/*
 * Shows a bottom sheet with a live button, a record button and a cancel button. Callers build it
 * through Builder, and setOnClickListener must come before create, which wires the two choice
 * buttons only if a listener is already set. A choice dismisses the dialog and then passes the
 * tapped button to that listener, so the caller can tell the buttons apart by id.
 */
package com.ixlanix.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixlanix.live.R;

public class PublisherPickerDialog extends Dialog {

    public static final String TAG = "PublisherPickerDialog";

    public PublisherPickerDialog(Context context) {
        super(context, R.style.Theme_Dialog_CustomDialog);
    }

    public PublisherPickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        private View.OnClickListener onClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public PublisherPickerDialog create() {
            final PublisherPickerDialog dialog = new PublisherPickerDialog(context);
            View contentView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_publisher_picker, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setOnClickListener(dialog, contentView.findViewById(R.id.live_button));
            setOnClickListener(dialog, contentView.findViewById(R.id.record_button));
            // Cancel calls cancel rather than dismiss, so a cancel listener on the dialog fires,
            // just as it does for back presses and outside touches.
            contentView.findViewById(R.id.publisher_picker_cancel_button).setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(contentView);

            // The window is pinned to the bottom, stretched to full width and given the slide
            // animation style, so the sheet spans the screen from edge to edge.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SlideFromBottomAnimations);
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(windowLayoutParams);
            return dialog;
        }

        private void setOnClickListener(final PublisherPickerDialog dialog, final View view) {
            // A missing listener or button leaves that button without a click handler instead of
            // failing.
            if (onClickListener != null && view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // The sheet closes before the caller reacts, and the listener receives the
                        // button itself.
                        dialog.dismiss();
                        onClickListener.onClick(view);
                    }
                });
            }
        }
    }
}
