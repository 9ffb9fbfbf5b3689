/*
 * Passes screen-on and screen-off broadcasts to its listener. Any other action, or a broadcast
 * that arrives before a listener is set, is ignored.
 */
package com.ixlanix.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PowerKeyReceiver extends BroadcastReceiver {
    public final static String TAG = "PowerKeyReceiver";
    private OnPowerKeyListener onPowerKeyListener;

    public void setOnPowerKeyListener(OnPowerKeyListener onPowerKeyListener) {
        this.onPowerKeyListener = onPowerKeyListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // equals is called on action, so a broadcast without an action cannot be handled here.
        if(onPowerKeyListener != null) {
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                onPowerKeyListener.onScreenOn();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                onPowerKeyListener.onScreenOff();
            }
        }
    }
}
