package com.ixlanix.live.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Utilities for permissions
 */
public class PermissionUtils {

    /**
     * Prevent instantiation
     */
    private PermissionUtils() {
    }

    /**
     * 是否授权了悬浮窗权限
     * <p>
     * Before Android 6.0 the permission is granted at install time, so it counts as allowed.
     *
     * @param context context
     * @return true when the app may draw over other apps
     */
    public static boolean isAlertWindowAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}
