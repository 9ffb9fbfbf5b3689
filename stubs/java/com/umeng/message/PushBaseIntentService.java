// Stand-in for the Umeng push SDK's base message service (com.umeng.message), which is not served
// here. The app's push service extends it and is named to PushAgent.setPushIntentServiceClass.
// With no push host, a message arrives by starting that service with the message's JSON (the form
// UMessage reads) in the string extra EXTRA_MESSAGE; each start is handed to onMessage on the
// service's worker thread.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * 推送消息service基类：每条消息交给onMessage处理。
 */
@SuppressWarnings("deprecation")
public abstract class PushBaseIntentService extends IntentService {

    /**
     * 消息JSON所在的extra
     */
    public static final String EXTRA_MESSAGE = "body";

    public PushBaseIntentService() {
        super("PushBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    /**
     * @param context 本service
     * @param intent  带有消息JSON（EXTRA_MESSAGE）的intent
     */
    public abstract void onMessage(Context context, Intent intent);
}
