/*
 * Delivers a push-message action number to the registered listener, but only when that listener is
 * the activity the broadcast names as its target.
 */
package com.ixlanix.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlanix.live.base.BaseActivity;

public class PushMessageReceiver extends BroadcastReceiver {

    private OnPushMessageReceiveListener onPushMessageReceiveListener;

    public void setOnPushMessageReceiveListener(OnPushMessageReceiveListener onPushMessageReceiveListener) {
        this.onPushMessageReceiveListener = onPushMessageReceiveListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the push_message_action extra delivers 1.
        int action = intent.getIntExtra("push_message_action", 1);

        String target = intent.getStringExtra("push_message_target");
        // The target must equal the listener's fully qualified runtime class name, and the
        // listener must be a BaseActivity. A missing target never matches.
        if(onPushMessageReceiveListener != null && onPushMessageReceiveListener instanceof BaseActivity &&
                onPushMessageReceiveListener.getClass().getName().equals(target)) {
            onPushMessageReceiveListener.onPushMessageReceive(action);
        }
    }
}
