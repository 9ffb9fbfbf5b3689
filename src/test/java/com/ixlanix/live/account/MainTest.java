/*
 * Checks MainActivity against the test server: the statistics it shows, the screens its menu and
 * buttons open, the publish dialog, and a menu cut down by permissions. Each test puts a user in
 * place before opening the screen, either with storeSeedUser or through a real password login.
 * Tests that open screens grant permissions first with allowPermissions. Started Intents are
 * compared by short class name.
 */
package com.ixlanix.live.account;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.ixlanix.live.AppContext;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.ScreenTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The main screen: the server's statistics, and the menu as the user's permissions allow. */
public class MainTest extends ScreenTestBase {

    /**
     * getShortClassName drops the package prefix when the class lies under the component's
     * package. This gives names such as ".app.SettingsActivity".
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getShortClassName();
    }

    /** Yesterday's orders are those the seed dates between yesterday's and today's midnight, so they follow the clock. */
    @Test
    public void theSeedUsersStatisticsAndUnreadCountsAreShown() {
        storeSeedUser();
        MainActivity main = open(MainActivity.class, null);
        // The expected figures come from the same statistics call, made with the seed token and
        // this device's token.
        JSONObject yesterday = answer(callBack -> main.getIxlanixApi().getStatisticsInfo(SEED_TOKEN, AppContext.getDeviceToken(), callBack));
        // The screen shows the amount with a yen sign in front of the server's value.
        assertEquals("¥" + yesterday.getString("yesterday_order_amount"), text(main, R.id.order_payment_amount_text));
        assertEquals(yesterday.getString("yesterday_order_num"), text(main, R.id.order_payment_count_text));
        // For the seed user the test expects fixed counts: 3 unread messages and 7 orders pending
        // shipment.
        assertEquals("3", text(main, R.id.message_list_unread_text));
        assertEquals("7", text(main, R.id.main_pending_ship_count_text));
    }

    /** Every menu item and button opens its screen; the counts go on to the order list. */
    @Test
    public void theMenuAndButtonsOpenTheirScreens() {
        storeSeedUser();
        allowPermissions();
        MainActivity main = open(MainActivity.class, null);
        GridView grid = main.findViewById(R.id.main_container);
        ListAdapter menu = grid.getAdapter();
        List<String> opened = new ArrayList<>();
        // Each grid position is clicked with its adapter id. settle() then gives the screen that
        // the click started.
        for (int i = 0; i < menu.getCount(); i++) {
            grid.performItemClick(null, i, menu.getItemId(i));
            opened.add(screen(settle()));
        }
        // The head image and the settings button both open SettingsActivity, so it appears twice
        // in the expected list.
        for (int id : new int[] {R.id.main_head_image, R.id.settings_button, R.id.message_list_button}) {
            opened.add(screen(click(main, id)));
        }
        // With every permission allowed, the fixed order is eleven menu items followed by the
        // three buttons.
        assertEquals(Arrays.asList(".app.CancelAfterVerificationActivity", ".app.GoodsListActivity",
                ".app.OrderListActivity", ".app.ProfitActivity", ".app.AgencyManageActivity", ".app.ProxyManageActivity",
                ".app.RecordHistoryActivity", ".app.LiveHistoryActivity", ".app.RecordDraftsActivity", ".app.OrderAfterSaleListActivity",
                ".app.StoreReceiptListActivity", ".app.SettingsActivity", ".app.SettingsActivity",
                ".app.MessageListActivity"), opened);

        Intent orders = click(main, R.id.order_pending_ship_button);
        assertEquals(".app.OrderListActivity", screen(orders));
        // The pending-ship button opens the order list on tab 2. getIntExtra falls back to 0 here,
        // so a missing extra fails this check.
        assertEquals(2, orders.getIntExtra("order_tab_index", 0));
        // The count travels as a string extra, matching the "7" shown on the main screen.
        assertEquals("7", orders.getStringExtra("order_pending_ship"));
    }

    /** 发布 offers going live and recording, once the permissions are granted. */
    @Test
    public void publishingOffersALiveShowOrARecording() {
        storeSeedUser();
        allowPermissions();
        MainActivity main = open(MainActivity.class, null);
        // The publish button opens a dialog, not a screen, so the click itself returns no Intent.
        assertNull(click(main, R.id.publisher_button));
        assertEquals(".app.LiveActivity", screen(clickInDialog(R.id.live_button)));
        // The dialog is opened again with a direct performClick before recording is chosen.
        main.findViewById(R.id.publisher_button).performClick();
        assertEquals(".app.RecordActivity", screen(clickInDialog(R.id.record_button)));
    }

    /** A social-security seller (permissions 3 and 101) has no agency, proxy or receipt items. */
    @Test
    public void theMenuFollowsTheUsersPermissions() {
        passwordLogin("13800000002", "123456");
        MainActivity main = open(MainActivity.class, null);
        ListAdapter menu = ((GridView) main.findViewById(R.id.main_container)).getAdapter();
        // This user gets 8 items. Each item's id is the string resource of its label, so position
        // 3 is checked by the profit label's id.
        assertEquals(8, menu.getCount());
        assertEquals(R.string.profit_text, menu.getItemId(3));
    }
}
