/*
 * Handles the intents fired when a push notification is tapped or cleared, choosing what to do
 * from the integer ACTION extra.
 */
package com.ixlanix.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送通知的点击与清除：PushMessageService 发出的通知带有原始消息（"MSG"）和动作（"ACTION"）。
 * 点击（ACTION_CLICK）打开应用，清除（ACTION_DISMISS）把消息记为已清除。
 */
public class NotificationReceiver extends BroadcastReceiver {
    public final static String TAG = "NotificationReceiver";

    public static final int ACTION_CLICK = 10;
    public static final int ACTION_DISMISS = 11;

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("MSG");
        // -1 when the extra is missing, which falls through to the default case and does nothing.
        int action = intent.getIntExtra("ACTION", -1);
        switch (action) {
            case ACTION_CLICK: {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (launchIntent != null) {
                    // NEW_TASK is required to start an activity from a receiver's context; if the
                    // package has no launcher activity, nothing is started.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                }
                break;
            }
            case ACTION_DISMISS: {
                if (message != null) {
                    try {
                        // The MSG extra must hold the push message's JSON; it is rebuilt into a
                        // UMessage so UTrack can report it as dismissed. JSON that cannot be
                        // parsed is only logged.
                        UTrack.getInstance(context).trackMsgDismissed(new UMessage(new JSONObject(message)));
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
