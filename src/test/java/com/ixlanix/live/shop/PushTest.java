/*
 * Follows a push message from the push SDK's intent service into the app. PushIntentService
 * receives the JSON and starts PushMessageService, which then shows a notification, speaks a store
 * receipt, or updates the main screen's unread count. The push helper builds the SDK's message,
 * delivers it, and runs the started PushMessageService. Notifications are read back from the
 * shadow NotificationManager, and each one's content intent shows which screen it opens.
 */
package com.ixlanix.live.shop;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.JSONObject;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.app.MessageActivity;
import com.ixlanix.live.app.StoreReceiptListActivity;
import com.ixlanix.live.service.PushIntentService;
import com.ixlanix.live.service.PushMessageService;
import com.ixlanix.live.util.ConfigUtils;
import com.umeng.message.PushBaseIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Pushes: from the push SDK's service to a notification, the receipt speech, or the main screen. */
public class PushTest extends ShopTestBase {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Hands the message to the app's push service as the push SDK does, then runs what it starts. */
    private static void push(String act, String uid, String nickname, String msg, String money) {
        // The custom payload carries the act code and the fields the app reads; the tests send act
        // 1 with chat text, 3 with an order text and 4 with a receipt amount.
        String custom = new JSONObject().fluentPut("act", act).fluentPut("uid", uid).fluentPut("nickname", nickname)
                .fluentPut("title", "小店").fluentPut("msg", msg).fluentPut("money", money).toJSONString();
        Intent intent = new Intent(app(), PushIntentService.class).putExtra(PushBaseIntentService.EXTRA_MESSAGE,
                new JSONObject().fluentPut("msg_id", "m" + System.nanoTime()).fluentPut("custom", custom).toJSONString());
        // onMessage is called directly on a created service, the way the SDK delivers a message.
        Robolectric.buildService(PushIntentService.class, intent).create().get().onMessage(app(), intent);
        Intent started;
        // Other services may have been started first, so the loop takes started intents off the
        // queue until it reaches the one for PushMessageService.
        do {
            started = shadowOf(app()).getNextStartedService();
        } while (!PushMessageService.class.getName().equals(className(started)));
        Robolectric.buildService(PushMessageService.class, started).create().startCommand(0, 1);
        settle();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aReceiptIsSpokenAndItsNotificationOpensTheReceipts() {
        // the device's speech engine speaks Chinese and reports itself ready
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        // The last TextToSpeech created is taken as the app's; firing its init listener with
        // SUCCESS marks it ready before the push arrives.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        push("4", null, null, "门店收款120.00元", "120.00");

        // The spoken text is the receipt label, the money field and the money unit, not the push's
        // msg text, which goes to the notification instead.
        assertEquals(app().getString(R.string.store_receipt_text) + "120.00" + app().getString(R.string.unit_money_chi_text),
                shadowOf(engine).getLastSpokenText());
        Notification shown = notifications().get(0);
        assertEquals("门店收款120.00元", shadowOf(shown).getContentText().toString());
        assertEquals(StoreReceiptListActivity.class.getName(), className(opens(shown)));
    }

    @Test
    public void inTheBackgroundAChatGetsOneNotificationPerCustomerThatOpensTheChat() {
        push("1", "2001", "张三", "在吗", null);
        push("1", "2001", "张三", "还有货吗", null);
        push("1", "2002", "李四", "发货了吗", null);

        // Three chat pushes from two customers give two notifications: the second push from the
        // same customer replaces that customer's first one and shows the latest text.
        assertEquals(2, notifications().size());
        Notification zhang = null;
        for (Notification shown : notifications()) {
            if ("2001".equals(opens(shown).getStringExtra("uid"))) {
                zhang = shown;
            }
        }
        assertEquals("还有货吗", shadowOf(zhang).getContentText().toString());
        Intent chat = opens(zhang);
        assertEquals(MessageActivity.class.getName(), className(chat));
        assertEquals("2001", chat.getStringExtra("uid"));
        assertEquals("张三", chat.getStringExtra("title_bar_text"));
    }

    @Test
    public void inTheForegroundAChatRefreshesTheMainScreensUnreadCount() {
        MainActivity main = open(MainActivity.class, null);
        // The main screen starts at 3 unread, and opening one customer's chat does not change that
        // count by itself.
        assertEquals("3", text(main, R.id.message_list_unread_text));
        open(MessageActivity.class, new Intent().putExtra("uid", "2002"));
        assertEquals("3", text(main, R.id.message_list_unread_text));

        push("1", "2002", "李四", "发货了吗", null);
        // With that customer's chat open, the push refreshes the count, here to 1, and posts no
        // notification.
        assertEquals("1", text(main, R.id.message_list_unread_text));
        assertEquals(0, notifications().size());
    }

    @Test
    public void withNoUserLoggedInAPushIsDropped() {
        // Clearing the stored config leaves no user logged in, so the push shows nothing.
        ConfigUtils.clear(app());
        push("3", null, null, "新订单", null);
        assertEquals(0, notifications().size());
    }
}
