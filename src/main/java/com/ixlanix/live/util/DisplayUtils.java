package com.ixlanix.live.util;

import android.content.Context;

/**
 * Utilities for display
 */
public class DisplayUtils {

    /**
     * Prevent instantiation
     */
    private DisplayUtils() {
    }

    /**
     * dip转px
     *
     * @param context context for the display density
     * @param dipValue value in dip
     * @return value in pixels, rounded to the nearest pixel
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
