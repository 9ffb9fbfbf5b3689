package com.ixlanix.live.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Utilities for vibrate of android
 */
public class VibratorUtils {
    /**
     * Vibrate
     *
     * @param context the context of vibrate
     */
    public static void vibrate(Context context) {
        // The default duration is 200 ms.
        vibrate(context, 200);
    }

    /**
     * Vibrate
     *
     * @param context the context
     * @param time    the time of vibrate
     */
    public static void vibrate(Context context, long time) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(time);
    }

    /**
     * Vibrate
     *
     * @param context the context
     * @param pattern patter of vibrate
     * @param repeat  is repeat
     */
    public static void vibrate(Context context, long[] pattern, boolean repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // With repeat, playback loops from pattern index 1, so the initial delay at index 0 plays
        // only once; -1 plays the pattern a single time.
        vibrator.vibrate(pattern, repeat ? 1 : -1);
    }
}
