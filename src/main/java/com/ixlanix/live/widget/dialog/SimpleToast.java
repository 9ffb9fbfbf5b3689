/*
 * Shows messages through one shared Toast: a new message replaces the text of the existing one,
 * and a Handler cancels it after 1 second for LENGTH_SHORT or 3 seconds otherwise, each call
 * restarting that timer.
 */
package com.ixlanix.live.widget.dialog;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 默认短定时显示Toast
 */
public class SimpleToast {
    /**
     * Created on first use with that call's context and duration; later calls only change its
     * text.
     */
    private static Toast toast;
    private static Handler handler = new Handler();
    private static Runnable run = new Runnable() {
        public void run() {
            toast.cancel();
        }
    };

    private static void toast(Context context, CharSequence msg, int duration) {
        handler.removeCallbacks(run);
        if (toast != null) {
            toast.setText(msg);
        } else {
            toast = Toast.makeText(context, msg, duration);
        }
        if (duration == Toast.LENGTH_SHORT) {
            handler.postDelayed(run, 1000);
        } else {
            handler.postDelayed(run, 3000);
        }

        toast.show();
    }

    public static void show(Context context, CharSequence hint, int duration) {
        // A negative duration becomes 0, which is LENGTH_SHORT.
        toast(context, hint, duration < 0 ? 0 : duration);
    }


    public static void show(Context context, int hintId, int duration) {
        toast(context, context.getString(hintId), duration < 0 ? 0 : duration);
    }
}
