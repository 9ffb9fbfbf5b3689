/*
 * Forwards the raw text of each incoming push message to PushMessageService in a new service
 * intent.
 */
package com.ixlanix.live.service;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushBaseIntentService;
import com.umeng.message.entity.UMessage;

/**
 * 推送消息service：把推送SDK收到的每条消息（JSON）交给 {@link PushMessageService} 处理。
 */
public class PushIntentService extends PushBaseIntentService {
    public static final String TAG = "PushIntentService";

    @Override
    public void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra(PushBaseIntentService.EXTRA_MESSAGE);
        Intent messageIntent = new Intent(context, PushMessageService.class);
        // The extra key is UMessage's simple class name, "UMessage", so the receiving service must
        // read that same key. A null message is passed on as null.
        messageIntent.putExtra(UMessage.class.getSimpleName(), message);
        context.startService(messageIntent);
    }
}
