/*
 * Forwards ACTION_CLOSE_SYSTEM_DIALOGS broadcasts to the listener set with
 * setOnHomePressedListener, choosing the callback from the broadcast's reason extra.
 */
package com.ixlanix.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Home键监听：系统关闭系统对话框的广播（ACTION_CLOSE_SYSTEM_DIALOGS）带有原因，
 * "homekey" 为按下Home键，"recentapps" 为长按Home键（打开最近任务）。
 */
public class HomePressedReceiver extends BroadcastReceiver {
    public final static String TAG = "HomePressedReceiver";

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private OnHomePressedListener onHomePressedListener;

    public void setOnHomePressedListener(OnHomePressedListener onHomePressedListener) {
        this.onHomePressedListener = onHomePressedListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If no listener is set, or the action is anything else, the broadcast is ignored.
        if (onHomePressedListener != null && Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // The constant is the receiver of equals, so a missing reason extra (null) matches
            // neither case and no callback runs; any other reason is ignored too.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                onHomePressedListener.onHomePressed();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                onHomePressedListener.onHomeLongPressed();
            }
        }
    }
}
