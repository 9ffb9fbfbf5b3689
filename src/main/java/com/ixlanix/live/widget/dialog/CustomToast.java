/*
 * Shows text messages one after another in a top-of-screen overlay window, queueing them so each
 * waits for the previous one to finish. push() only enqueues, and show() starts the chain when it
 * is idle. showToast() takes the next message and sets its text on a single reused view. It then
 * runs a background task that posts the add-view runnable, sleeps through the animation and
 * display time, posts the remove-view runnable, sleeps again and finally posts showToast() for the
 * next message. The chain ends when the queue is empty, which clears isShowed. cancel() stops it
 * for good, because isCanceled is never reset.
 */
package com.ixlanix.live.widget.dialog;

import android.app.Activity;
import android.app.ActionBar;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixlanix.live.R;
import com.ixlanix.live.os.ThreadManager;
import com.ixlanix.live.os.WeakHandler;
import com.ixlanix.live.widget.listener.OnCustomToastFinishListener;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

/**
 * 自定义解决Toast队列提示问题
 *
 * @describe 可以根据具体的一些提示语句进行队列显示提示
 */
public class CustomToast {
    public static final String TAG = "CustomToast";

    /**
     * 显示时间长度
     */
    public static final int LENGTH_SHORT = 2000;
    /**
     * Display times in milliseconds, passed as the constructor's duration. A duration of zero or
     * less falls back to LENGTH_SHORT.
     */
    public static final int LENGTH_LONG = 3500;

    private View toastView;
    private TextView toastMessage;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;
    private int duration;
    /**
     * Set only by cancel() and never cleared. The background task and both window runnables check
     * it before each step.
     */
    private boolean isCanceled;
    private LinkedList<Message> messageQueue;
    /**
     * True while a message chain is running, which keeps show() from starting a second chain
     * alongside the first.
     */
    private boolean isShowed;

    private WeakReference<Activity> context;
    private WeakHandler<Activity> handler;
    private int animationShowDuration;
    private int animationDismissDuration;
    private Runnable showRunnable;
    private Runnable dismissRunnable;
    /**
     * Runs after a message's view is removed, but only when that message has no listener of its
     * own.
     */
    private OnCustomToastFinishListener defaultFinishListener;
    private OnCustomToastFinishListener currentFinishListener;


    public CustomToast(Activity context, int duration) {
        // The activity is held only through a WeakReference. The show and dismiss runnables skip
        // their work once it has been collected.
        this.context = new WeakReference<Activity>(context);
        // Both animation times come from the same resource. The background task sleeps through
        // them around the show and dismiss steps.
        this.animationShowDuration = context.getResources().getInteger(R.integer.common_animation_duration);
        this.animationDismissDuration = context.getResources().getInteger(R.integer.common_animation_duration);
        this.duration = duration;
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.windowManagerParams = createWindowManagerParams();
        this.handler = new WeakHandler<Activity>(context);
        // Each runnable is created once, so cancel() can remove those exact instances from the
        // handler.
        this.showRunnable = obtainShowRunnable();
        this.dismissRunnable = obtainDismissRunnable();
        this.isShowed = false;
        this.isCanceled = false;
    }

    public void setDefaultFinishListener(OnCustomToastFinishListener defaultFinishListener) {
        this.defaultFinishListener = defaultFinishListener;
    }

    /**
     * 把Toast推入队列中进行显示
     */
    public void push(Message message) {
        if (messageQueue == null) {
            messageQueue = new LinkedList<Message>();
        }
        // Messages are shown in push order. Pushing does not start display; show() must be called
        // for that.
        messageQueue.addLast(message);
    }

    /**
     * 把Toast推入队列中进行显示
     */
    public void push(String toastMessage) {
        push(obtainMessage(toastMessage, null));
    }

    private Message getMessage() {
        if (messageQueue != null && !messageQueue.isEmpty()) {
            return messageQueue.removeFirst();
        }
        return null;
    }

    public static Message obtainMessage(String toastMessage, OnCustomToastFinishListener finishListener) {
        return new Message(toastMessage, finishListener);
    }

    public void show() {
        // Calling show() while a chain is running does nothing. Messages pushed in the meantime
        // are still shown, because each step takes the next queued message.
        if (!isShowed) {
            showToast();
        }
    }

    /**
     * 显示Toast
     */
    synchronized private void showToast() {
        // Each call removes one message from the queue. An empty queue ends the chain and clears
        // isShowed.
        final Message message = getMessage();
        if (message != null) {
            isShowed = true;
            // The same view is reused for every message, so only its text changes from one message
            // to the next.
            inflaterView(message.getText());
            currentFinishListener = message.getFinishListener();
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    if (!isCanceled) {
                        handler.post(showRunnable);
                    }
                    try {
                        Thread.sleep(animationShowDuration);
                        // Example: with duration 0 the task waits the show animation time plus
                        // 2000 ms before posting dismissal. With LENGTH_LONG it waits the
                        // animation time plus 3500 ms.
                        Thread.sleep((duration > 0) ? duration : LENGTH_SHORT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!isCanceled) {
                        handler.post(dismissRunnable);
                    }
                    try {
                        Thread.sleep(animationDismissDuration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The chain continues only while not canceled. After cancel(), any messages
                    // still queued are never shown.
                    if (!isCanceled) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast();
                            }
                        });
                    }
                }
            });
        } else {
            isShowed = false;
        }
    }

    private Runnable obtainShowRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception while adding the view cancels this toast permanently.
                    if (!isCanceled && context.get() != null && windowManager != null && toastView != null) {
                        windowManager.addView(toastView, windowManagerParams);
                    }
                } catch (Exception e) {
                    cancel();
                }
            }
        };
    }

    private Runnable obtainDismissRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isCanceled && context.get() != null && windowManager != null && toastView != null) {
                        windowManager.removeView(toastView);
                        // A message's own listener takes precedence, and the default listener runs
                        // only when the message has none. Neither runs if removeView throws.
                        if (currentFinishListener != null) {
                            currentFinishListener.onCustomToastFinish();
                        } else if (defaultFinishListener != null) {
                            defaultFinishListener.onCustomToastFinish();
                        }
                    }
                } catch (Exception e) {
                    cancel();
                }
            }
        };
    }

    public void cancel() {
        this.isCanceled = true;
        this.handler.removeCallbacks(showRunnable);
        this.handler.removeCallbacks(dismissRunnable);
        // windowManager and toastView are cleared only when removeView succeeds. If it throws, the
        // exception is swallowed and both references stay set.
        if (windowManager != null && toastView != null) {
            try {
                windowManager.removeView(toastView);
                windowManager = null;
                toastView = null;
            } catch (Exception e) {
            }
        }
    }

    private WindowManager.LayoutParams createWindowManagerParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = ActionBar.LayoutParams.WRAP_CONTENT;
        params.width = ActionBar.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = R.style.SlideFromTopAnimations;
        // A toast-type window that is not touchable or focusable, so touches and key input go to
        // the windows beneath it.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP;
        params.y = 0;
        return params;
    }

    private void inflaterView(String message) {
        if (toastView == null) {
            // The view is inflated once, on the first message, from the activity held in the weak
            // reference.
            toastView = LayoutInflater.from(context.get()).inflate(R.layout.custom_toast, null);
        }
        if (toastMessage == null) {
            toastMessage = toastView.findViewById(R.id.toast_message);
        }
        toastMessage.setText(message);
    }

    /**
     * One queued entry: the text to show and an optional listener that runs when its view is
     * removed.
     */
    public static class Message {

        private String text;
        private OnCustomToastFinishListener finishListener;

        public Message() {
        }

        public Message(String text) {
            this.text = text;
        }

        public Message(String text, OnCustomToastFinishListener finishListener) {
            this.text = text;
            this.finishListener = finishListener;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public OnCustomToastFinishListener getFinishListener() {
            return finishListener;
        }

        public void setFinishListener(OnCustomToastFinishListener finishListener) {
            this.finishListener = finishListener;
        }
    }


}
