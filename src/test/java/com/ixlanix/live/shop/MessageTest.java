/*
 * Covers the seller's messaging in MessageListActivity and MessageActivity. openFromList taps a
 * conversation and returns the chat intent it produced. Tests check what the server kept by
 * opening a new chat from the same intent and taking its last message. The no-network cases change
 * the proxy port and restore the server as proxy in finally, so later steps and tests reach it
 * again.
 */
package com.ixlanix.live.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.LoginActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.app.MessageActivity;
import com.ixlanix.live.app.MessageListActivity;
import com.ixlanix.live.bean.MessageInfo;
import com.ixlanix.live.launcher.Launcher;
import com.ixlanix.live.stubserver.StubServer;
import com.ixlanix.live.util.BitmapUtils;
import com.ixlanix.live.widget.MessageAdapter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Conversations and the chat: polling, sending text and images, failed sends. */
public class MessageTest extends ShopTestBase {

    /** The chat as a conversation row opens it. */
    private static Intent openFromList(String name) {
        // A fresh list is opened each time, so its rows come from the server's current data.
        MessageListActivity list = open(MessageListActivity.class, null);
        row(list.getListContainer().getContainer(), R.id.message_list_item_name, name).performClick();
        return settle();
    }

    private static MessageInfo.DataItem last(MessageActivity chat) {
        MessageAdapter adapter = (MessageAdapter) list(chat, R.id.message_container).getAdapter();
        // The newest message is the adapter's last item.
        return adapter.getItem(adapter.getItemCount() - 1);
    }

    @Test
    public void aTextSentFromAConversationIsKeptByTheServer() {
        Intent intent = openFromList("张三");
        MessageActivity chat = open(MessageActivity.class, intent);
        assertEquals("张三", text(chat, R.id.title_bar_middle_text));

        // Whitespace alone keeps the send button hidden; only non-blank text shows it.
        type(chat, R.id.message_reply_text, "   ");
        assertEquals(View.GONE, chat.findViewById(R.id.message_send_button).getVisibility());
        type(chat, R.id.message_reply_text, "L 码明天到货");
        click(chat, R.id.message_send_button);

        // A second chat opened from the same intent reloads the conversation, so its last message
        // shows the server stored the text.
        assertEquals("L 码明天到货", last(open(MessageActivity.class, intent)).getContent());
    }

    @Test
    public void theListPollsSoAReadConversationLosesItsBadge() {
        MessageListActivity list = open(MessageListActivity.class, null);
        RecyclerView rows = list.getListContainer().getContainer();
        View badge = row(rows, R.id.message_list_item_name, "李四").findViewById(R.id.message_list_item_unread);
        assertEquals(View.VISIBLE, badge.getVisibility());
        row(rows, R.id.message_list_item_name, "李四").performClick();
        // Opening the chat marks it read. The list itself is not reopened, so the badge
        // disappearing shows the list refreshed on its own.
        open(MessageActivity.class, settle());

        badge = row(rows, R.id.message_list_item_name, "李四").findViewById(R.id.message_list_item_unread);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void aPickedImageIsUploadedToTheMediaHost() {
        Intent intent = openFromList("张三");
        MessageActivity chat = open(MessageActivity.class, intent);
        // The image button hands back the picker intent, and the test answers it with one picked
        // file.
        Intent picker = click(chat, R.id.image_send_button);
        ImageItem item = new ImageItem();
        item.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png").getPath();
        // A 40 × 30 bitmap is written to the cache so the upload has a real file to read.
        BitmapUtils.writeToFile(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), item.path);
        shadowOf(chat).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<ImageItem>(Arrays.asList(item))));
        settle();

        MessageInfo.DataItem sent = last(open(MessageActivity.class, intent));
        // The image arrives as message type 1, and its content is an address on the media host
        // rather than the local path.
        assertEquals(1, sent.getMsg_type());
        assertTrue(sent.getContent(), sent.getContent().startsWith("http://media.example/"));
    }

    @Test
    public void theConversationsAndAChatOpenedWithoutNetworkDropTheirLoadingDialog() {
        System.setProperty("http.proxyPort", "1"); // the network is down
        try {
            open(MessageListActivity.class, null);
            // Even when every request fails, each screen must close its loading dialog.
            assertFalse(dialog().isShowing());
            open(MessageActivity.class, new Intent().putExtra("uid", "2001").putExtra("title_bar_text", "张三"));
            assertFalse(dialog().isShowing());
        } finally {
            StubServer.useAsProxy(server);
        }
    }

    @Test
    public void aTextThatFailsForNoNetworkIsMarkedAndSentAgainOnATap() {
        Intent intent = new Intent().putExtra("uid", "2001").putExtra("title_bar_text", "张三");
        MessageActivity chat = open(MessageActivity.class, intent);
        // The chat is opened before the network is cut, so only the send fails.
        System.setProperty("http.proxyPort", "1"); // the network is down
        try {
            type(chat, R.id.message_reply_text, "在吗");
            click(chat, R.id.message_send_button);
        } finally {
            StubServer.useAsProxy(server);
        }
        RecyclerView messages = list(chat, R.id.message_container);
        // The failed message stays in the list with its result icon showing.
        View failed = row(messages, R.id.message_item_message, "在吗").findViewById(R.id.message_item_result_icon);
        assertEquals(View.VISIBLE, failed.getVisibility());

        // The network is back by now, so the tap resends the message, hides the icon, and the
        // server then holds the text.
        failed.performClick();
        settle();
        assertEquals(View.GONE, row(messages, R.id.message_item_message, "在吗")
                .findViewById(R.id.message_item_result_icon).getVisibility());
        assertEquals("在吗", last(open(MessageActivity.class, intent)).getContent());
    }

    @Test
    public void aTimedOutTokenLogsOutToTheLoginScreen() {
        // The token is replaced with one the server treats as timed out, and loading the list then
        // ends on the login screen.
        AppContext.getUser_2().setTokenkey("expired-token");
        Launcher.start(new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class));
        assertEquals(LoginActivity.class.getName(), className(settle()));
    }
}
