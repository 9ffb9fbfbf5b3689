/*
 * Builds and runs a modal progress dialog that shows a spinning image while a caller-supplied task
 * runs, then swaps in a success or failure icon and closes itself. Builder.create inflates the
 * layout, picks which one of the two text lines is visible and starts the spin animation. show or
 * showOnUiThread starts the task, which reports back through setMessage or one of the setTask...
 * methods. Those methods only store state and post messages, so every view update and the delayed
 * dismiss happen inside InnerStaticHandler while the dialog is showing.
 */
package com.ixlanix.live.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.os.ThreadManager;
import com.ixlanix.live.os.WeakHandler;

public class SpinnerDialog extends Dialog {

    public static final String TAG = "SpinnerDialog";

    /**
     * Message codes for InnerStaticHandler: UPDATE_MESSAGE replaces the visible text,
     * UPDATE_DIALOG shows the result icon and then schedules DISMISS_DIALOG.
     */
    private static final int UPDATE_MESSAGE = 1;

    private static final int UPDATE_DIALOG = 2;

    private static final int DISMISS_DIALOG = 3;

    /**
     * Milliseconds the result icon stays on screen before the handler dismisses the dialog.
     */
    public static final long DISMISS_DIALOG_DELAYED = 1000;

    /**
     * Set through setTask; runs again on each show that finds the dialog hidden.
     */
    private Runnable runnableTask;

    /**
     * Written by setTaskResult just before UPDATE_DIALOG is sent, and read by updateView when the
     * handler processes that message.
     */
    private boolean isTaskSucceed;

    private CharSequence taskResult;

    /**
     * All view changes requested by the task go through this handler rather than touching views
     * directly.
     */
    private InnerStaticHandler handler = new InnerStaticHandler(this);

    public SpinnerDialog(Context context) {
        super(context, R.style.Theme_Dialog_CustomDialog);
    }

    public SpinnerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // The isShowing guard means a second show call while visible neither re-shows nor starts
        // the task a second time.
        if (!isShowing()) {
            super.show();
            if (runnableTask != null) {
                // The task goes to ThreadManager.execute and receives this dialog so it can report
                // its result or update the text.
                ThreadManager.execute(new java.lang.Runnable() {
                    @Override
                    public void run() {
                        runnableTask.run(SpinnerDialog.this);
                    }
                });
            }
        }
    }

    public void showOnUiThread() {
        if (!isShowing()) {
            super.show();
            // 如果线程不是空，执行线程
            if (runnableTask != null) {
                // Same as show, but the task is posted to this dialog's handler instead of
                // ThreadManager.
                handler.post(new java.lang.Runnable() {
                    @Override
                    public void run() {
                        runnableTask.run(SpinnerDialog.this);
                    }
                });
            }

        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops a pending result update and auto-dismiss, so a dismissed dialog is not touched
        // again; pending UPDATE_MESSAGE messages are left queued.
        handler.removeMessages(UPDATE_DIALOG);
        handler.removeMessages(DISMISS_DIALOG);
    }

    /**
     * 传递进来的线程，必须在dialog运行方法结束时，执行方法
     *
     * @param run
     * @return
     */
    public SpinnerDialog setTask(Runnable run) {
        // Only stored here; a dialog from Builder cannot be cancelled by the user, so it stays up
        // until the task calls a setTask... method or dismiss is called elsewhere.
        this.runnableTask = run;
        return this;
    }

    public void setTaskSuccessful() {
        setTaskResult(true, null);
    }

    public void setTaskFailed() {
        setTaskResult(false, null);
    }

    public void setTaskSuccessful(int resId) {
        setTaskResult(true, getContext().getString(resId).trim());
    }

    public void setTaskSuccessful(String message) {
        // The message is trimmed before storage, so a null message throws NullPointerException
        // here.
        setTaskResult(true, message.trim());
    }

    public void setTaskFailed(int resId) {
        setTaskResult(false, getContext().getString(resId).trim());
    }

    public void setTaskFailed(String message) {
        setTaskResult(false, message.trim());
    }

    public void setTaskResult(boolean succeed, int resId) {
        // Unlike the setTaskSuccessful and setTaskFailed variants, this resource string is passed
        // on without trimming.
        setTaskResult(succeed, getContext().getString(resId));
    }

    public void setTaskResult(boolean succeed, String hint) {
        isTaskSucceed = succeed;
        taskResult = hint;
        // Only queues the update; the icon change and the one-second dismiss delay both start when
        // the handler runs.
        handler.sendEmptyMessage(UPDATE_DIALOG);
    }

    public void setMessage(String hint) {
        Message msg = handler.obtainMessage(UPDATE_MESSAGE);
        msg.obj = hint;
        handler.sendMessage(msg);
    }

    private void updateMessage(String hint) {
        // Null or empty text leaves the current message as it is.
        if (hint == null || "".equals(hint)) {
            return;
        }
        TextView spinnerRightText = findViewById(R.id.spinner_message_right);
        TextView spinnerBottomText = findViewById(R.id.spinner_message_bottom);
        // Builder makes at most one of the two lines visible, and the text goes only to that line;
        // if neither is visible it is not shown at all.
        if (spinnerRightText.getVisibility() == View.VISIBLE) {
            spinnerRightText.setText(hint);
        } else if (spinnerBottomText.getVisibility() == View.VISIBLE) {
            spinnerBottomText.setText(hint);
        }
    }

    private void updateView() {
        ImageView spinnerImageView = findViewById(R.id.spinner_image);
        // Stops the spin before the background is switched to the success or fail drawable.
        spinnerImageView.clearAnimation();
        if (isTaskSucceed) {
            spinnerImageView.setBackgroundResource(R.drawable.spinner_gray_success);
        } else {
            spinnerImageView.setBackgroundResource(R.drawable.spinner_gray_fail);
        }

        // With no result text, only the icon changes and the original message stays.
        if (taskResult == null || "".equals(taskResult)) {
            return;
        }
        TextView spinnerRightText = findViewById(R.id.spinner_message_right);
        TextView spinnerBottomText = findViewById(R.id.spinner_message_bottom);
        if (spinnerRightText.getVisibility() == View.VISIBLE) {
            spinnerRightText.setText(taskResult);
        } else if (spinnerBottomText.getVisibility() == View.VISIBLE) {
            spinnerBottomText.setText(taskResult);
        }
    }

    /**
     * 具体的runnable开始执行
     */
    public interface Runnable {

        /**
         * Receives the dialog so the task can call setMessage and setTaskResult on it.
         */
        public void run(SpinnerDialog dialog);
    }

    public static class Builder {

        private Context context;

        private Drawable spinnerDrawable;

        private CharSequence messageRight;

        private CharSequence messageBottom;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSpinnerDrawable(int resId) {
            this.spinnerDrawable = context.getResources().getDrawable(resId);
            return this;
        }

        public Builder setSpinnerDrawable(Drawable drawable) {
            this.spinnerDrawable = drawable;
            return this;
        }

        public Builder setMessageRight(int message) {
            this.messageRight = context.getText(message);
            return this;
        }

        public Builder setMessageRight(CharSequence message) {
            this.messageRight = message;
            return this;
        }

        public Builder setMessageBottom(int messageBottom) {
            this.messageBottom = context.getText(messageBottom);
            return this;
        }

        public Builder setMessageBottom(CharSequence messageBottom) {
            this.messageBottom = messageBottom;
            return this;
        }

        /**
         * 初始化对话框
         *
         * @return
         */
        public SpinnerDialog create() {
            // Uses the one-argument constructor, so the dialog always gets
            // Theme_Dialog_CustomDialog.
            final SpinnerDialog dialog = new SpinnerDialog(context);
            View spinnerView = LayoutInflater.from(context).inflate(R.layout.custom_spinner_dialog, null);
            dialog.addContentView(spinnerView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView spinnerImageView = spinnerView.findViewById(R.id.spinner_image);
            if (spinnerDrawable != null) {
                spinnerImageView.setImageDrawable(spinnerDrawable);
            } else {
                spinnerImageView.setImageResource(R.drawable.spinner_gray);
            }
            TextView spinnerRightText = spinnerView.findViewById(R.id.spinner_message_right);
            TextView spinnerBottomText = spinnerView.findViewById(R.id.spinner_message_bottom);
            // A non-empty right message wins, and the bottom message is then ignored; for example,
            // setting both shows only the right one.
            if (messageRight != null && !"".equals(messageRight)) {
                spinnerRightText.setVisibility(View.VISIBLE);
                spinnerRightText.setText(messageRight);
            } else if (messageBottom != null && !"".equals(messageBottom)) {
                spinnerBottomText.setVisibility(View.VISIBLE);
                spinnerBottomText.setText(messageBottom);
            }
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.common_spinner);
            spinnerImageView.startAnimation(anim);

            // Back press cannot close the dialog, so closing depends on the task result or an
            // explicit dismiss.
            dialog.setCancelable(false);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Half the screen width, e.g. 1080 px wide gives a 540 px dialog.
            int dialogWidth = displayMetrics.widthPixels / 2;
            // Replaces the content added by addContentView above with the same view, now sized to
            // the computed width.
            dialog.setContentView(spinnerView, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

    }

    /**
     * 弱引用持有对话框的Handler，避免内存泄漏
     */
    private static class InnerStaticHandler extends WeakHandler<SpinnerDialog> {

        public InnerStaticHandler(SpinnerDialog t) {
            super(t);
        }

        @Override
        public void handleMessage(SpinnerDialog target, Message msg) {
            switch (msg.what) {
                case UPDATE_MESSAGE:
                    // Text updates that arrive after the dialog is hidden are dropped.
                    if (target.isShowing()) {
                        target.updateMessage((String) msg.obj);
                    }
                    break;
                case UPDATE_DIALOG:
                    if (target.isShowing()) {
                        target.updateView();
                        // The auto-dismiss is scheduled only when the result was actually shown,
                        // so a result that arrives while hidden never closes the dialog.
                        sendEmptyMessageDelayed(DISMISS_DIALOG, DISMISS_DIALOG_DELAYED);
                    }
                    break;
                case DISMISS_DIALOG:
                    // Runs whether or not the dialog is showing.
                    target.dismiss();
                    break;
                default:
                    break;
            }
        }

    }
}
