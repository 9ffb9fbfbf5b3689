/*
 * From Android 6.0, switches the status bar icons between dark and light by setting or clearing
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on the decor view; below that version the call does nothing.
 */
package com.ixlanix.live.helper;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字颜色
 */
public class StatusBarManager {

    private StatusBarManager() {
    }

    /**
     * 设置状态栏文字颜色。Android 6.0 起可设置，之前的版本状态栏文字始终为白色
     *
     * @param isDark true:状态栏文字为黑色，false:状态栏文字为白色
     */
    public static void setStatusBarMode(Activity activity, boolean isDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // The current flags are read and changed bit by bit, so the other system UI flags are
            // kept.
            int visibility = decorView.getSystemUiVisibility();
            if (isDark) {
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(visibility);
        }
    }
}
