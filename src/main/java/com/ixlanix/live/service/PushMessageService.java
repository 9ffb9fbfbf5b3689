/*
 * Turns incoming push payloads into in-app broadcasts or system notifications, and only does so
 * while a user is logged in. Each start command carries the payload as a JSON string extra. The
 * service rebuilds the push message from it and parses its custom field into a PushMessage, then
 * routes by action code. Notifications are keyed by chat sender uid or by the target list screen's
 * TAG, and a static map from key to id makes a newer message replace the older one. The static
 * umengMessage holds the latest payload, and both PendingIntents of each notification carry its
 * raw JSON.
 */
package com.ixlanix.live.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.ixlanix.live.AppContext;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.app.MessageActivity;
import com.ixlanix.live.app.OrderAfterSaleListActivity;
import com.ixlanix.live.app.OrderListActivity;
import com.ixlanix.live.app.StoreReceiptListActivity;
import com.ixlanix.live.bean.PushMessage;
import com.ixlanix.live.helper.EmotionHelper;
import com.ixlanix.live.receiver.NotificationReceiver;
import com.ixlanix.live.util.ConfigUtils;
import com.ixlanix.live.util.VibratorUtils;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageService extends Service {
    public static final String TAG = "PushMessageService";

    /**
     * Channel id and name are used only on Android O and later, where a notification must belong
     * to a channel.
     */
    public static final String ID = "channel_1";
    public static final String NAME = "channel_name_1";
    /**
     * Latest push message received. onStartCommand sets it before showNotification runs, which
     * matters because getDismissPendingIntent and the fallback branch of getClickPendingIntent
     * read its raw JSON.
     */
    public static UMessage umengMessage;
    /**
     * Maps a notification key to its notification id. This class only adds entries, so every later
     * message with the same key reuses the same id.
     */
    public static Map<String, Integer> PUSH_MESSAGE_MAP = new HashMap<>();
    public static Random PUSH_MESSAGE_RANDOM = new Random();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null user means the intent is ignored entirely and nothing is tracked or shown.
        if (ConfigUtils.loadUser(this) != null) {
            String message = null;
            if (intent != null) {
                // The payload is read from the extra named by UMessage's simple class name.
                message = intent.getStringExtra(UMessage.class.getSimpleName());
                if (message != null && !"".equals(message)) {
                    try {
                        UMessage pushMessage = new UMessage(new JSONObject(message));
                        // Before the stored message is replaced, the previous one is reported to
                        // UTrack as dismissed, with clearing of the previous message enabled.
                        if (umengMessage != null) {
                            UTrack.getInstance(getApplicationContext()).setClearPrevMessage(true);
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(umengMessage);
                        }
                        umengMessage = pushMessage;
                        // The routing data lives in the message's custom field. A null parse
                        // result skips routing, but umengMessage has already been replaced.
                        PushMessage customMessage = JSON.parseObject(pushMessage.custom, PushMessage.class);
                        if (customMessage != null) {
                            // Action codes that match no case are dropped without any
                            // notification.
                            switch (customMessage.getAct()) {
                                case IxlanixApi.PUSH_MESSAGE_ACTION_CHAT:// 聊天消息
                                    // In the foreground a chat goes to the main activity as a
                                    // broadcast. Otherwise it is keyed by sender uid, so each
                                    // conversation keeps its own single notification.
                                    if (AppContext.getInstance().isApplicationInForeground()) {
                                        sendBroadcast(customMessage.getAct(), MainActivity.class.getName());
                                    } else {
                                        showNotification(customMessage.getUid(), customMessage);
                                    }
                                    break;
                                case IxlanixApi.PUSH_MESSAGE_ACTION_REFUND_ORDER:// 售后服务变化消息
                                    showNotification(OrderAfterSaleListActivity.TAG, customMessage);
                                    break;
                                case IxlanixApi.PUSH_MESSAGE_ACTION_NEW_ORDER:// 订单变化消息
                                    showNotification(OrderListActivity.TAG, customMessage);
                                    break;
                                case IxlanixApi.PUSH_MESSAGE_ACTION_STORE_RECEIPT:// 未确认收款消息
                                    // Store receipts also vibrate and play a sound chosen from the
                                    // message's money value before the notification is shown.
                                    VibratorUtils.vibrate(this);
                                    AppContext.getSoundHelper().play(customMessage.getMoney());
                                    showNotification(StoreReceiptListActivity.TAG, customMessage);
                                    break;
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The broadcast uses the fixed action "push_message_action" and carries the act code plus a
     * target class name, so receivers on that action can check whether it is meant for them.
     */
    private void sendBroadcast(int action, String target) {
        Intent intent = new Intent();
        intent.setAction("push_message_action");
        intent.putExtra("push_message_action", action);
        intent.putExtra("push_message_target", target);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("deprecation")
    private void showNotification(String key, PushMessage pushMessage) {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (PUSH_MESSAGE_MAP.containsKey(key)) {
            nm.cancel(PUSH_MESSAGE_MAP.get(key));
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same channel is created on every call, so a fresh install needs no separate
            // setup step.
            NotificationChannel channel = new NotificationChannel(ID, NAME, NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(this, ID);
        } else {
            //noinspection deprecation
            builder = new Notification.Builder(this);
        }
        // The processed text serves as both the content text and the ticker.
        CharSequence text = EmotionHelper.processText(pushMessage.getMsg());
        builder.setContentTitle(pushMessage.getTitle())
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);
        // getNotification is the deprecated build call, which is why warnings are suppressed on
        // this method.
        Notification notification = builder.getNotification();
        // The click and dismiss intents are set directly on the built Notification's fields, not
        // through the builder.
        PendingIntent contentIntent = getClickPendingIntent(this, pushMessage);
        PendingIntent deleteIntent = getDismissPendingIntent(this, pushMessage);
        notification.contentIntent = contentIntent;
        notification.deleteIntent = deleteIntent;
        // A known key reuses its id so notify replaces the old entry. A new key draws a unique
        // random id and records it before posting.
        Integer pushMessageId = PUSH_MESSAGE_MAP.get(key);
        if (pushMessageId == null) {
            pushMessageId = getRandomPushId();
            PUSH_MESSAGE_MAP.put(key, pushMessageId);
            nm.notify(pushMessageId, notification);
        } else {
            nm.notify(pushMessageId, notification);
        }
    }

    /**
     * Each branch builds an explicit intent for the action's screen. The request code is the
     * current time truncated to int, and FLAG_CANCEL_CURRENT replaces any pending intent that
     * matches. For example, a chat opens MessageActivity with the sender's nickname as title and
     * their uid.
     */
    public PendingIntent getClickPendingIntent(Context context, PushMessage pushMessage) {
        PendingIntent ret;
        // 聊天消息
        if (pushMessage.getAct() == IxlanixApi.PUSH_MESSAGE_ACTION_CHAT) {
            Intent i = new Intent();
            i.setClass(context, MessageActivity.class);
            i.putExtra("title_bar_text", pushMessage.getNickname());
            i.putExtra("uid", pushMessage.getUid());
            ret = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // 订单变化消息
        else if (pushMessage.getAct() == IxlanixApi.PUSH_MESSAGE_ACTION_NEW_ORDER) {
            Intent i = new Intent();
            i.setClass(context, OrderListActivity.class);
            i.putExtra("order_tab_index", OrderListActivity.PENDING_SHIP_TAB_INDEX);
            ret = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // 售后服务变化消息
        else if (pushMessage.getAct() == IxlanixApi.PUSH_MESSAGE_ACTION_REFUND_ORDER) {
            Intent i = new Intent();
            i.setClass(context, OrderAfterSaleListActivity.class);
            i.putExtra("order_tab_index", OrderAfterSaleListActivity.REFUNDING_TAB_INDEX);
            ret = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // 未确认收款消息
        else if (pushMessage.getAct() == IxlanixApi.PUSH_MESSAGE_ACTION_STORE_RECEIPT) {
            Intent i = new Intent();
            i.setClass(context, StoreReceiptListActivity.class);
            ret = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            // Unknown actions fall back to a broadcast to NotificationReceiver carrying the raw
            // stored message with action code 10.
            Intent i = new Intent();
            i.setClass(context, NotificationReceiver.class);
            i.putExtra("MSG", umengMessage.getRaw().toString());
            i.putExtra("ACTION", 10);
            ret = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), i, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        return ret;
    }

    /**
     * The dismiss intent goes to NotificationReceiver with action code 11. Its request code is the
     * time plus one, so that within the same millisecond it stays distinct from a fallback click
     * broadcast to the same receiver.
     */
    public PendingIntent getDismissPendingIntent(Context context, PushMessage pushMessage) {
        Intent i = new Intent();
        i.setClass(context, NotificationReceiver.class);
        i.putExtra("MSG", umengMessage.getRaw().toString());
        i.putExtra("ACTION", 11);
        return PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() + 1), i, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Draws random ints until one is not already assigned to another key, which keeps ids unique
     * across keys.
     */
    private Integer getRandomPushId() {
        Integer pushId = PUSH_MESSAGE_RANDOM.nextInt();
        if (PUSH_MESSAGE_MAP.containsValue(pushId)) {
            return getRandomPushId();
        } else {
            return pushId;
        }
    }
}
