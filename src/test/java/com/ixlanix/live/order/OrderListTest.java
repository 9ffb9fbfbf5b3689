/*
 * Tests the merchant's order list, opened on tab 1 as the home screen opens it. Each status tab
 * must match its header count and hold only orders of that status. Each test then works on a seed
 * order: cancel, finish a service, check a pick-up code, ship by form or own delivery, and open
 * details. Success is read from the toasts and the updated counts and tabs. A last test starts the
 * list with a bad token and expects the login screen.
 */
package com.ixlanix.live.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.LoginActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.app.ExpressInfoActivity;
import com.ixlanix.live.app.OrderDetailActivity;
import com.ixlanix.live.app.OrderExpressMessageActivity;
import com.ixlanix.live.app.OrderListActivity;
import com.ixlanix.live.app.ServiceOrderDetailActivity;
import com.ixlanix.live.app.ServicePackagesOrderDetailActivity;
import com.ixlanix.live.app.SubscribeOrderDetailActivity;
import com.ixlanix.live.bean.OrderListInfo;
import com.ixlanix.live.launcher.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The order list (我的订单): tabs by status, and the actions on each order. */
public class OrderListTest extends OrderScreens {

    private OrderListActivity screen;

    @Before
    public void openAsTheHomeScreenDoes() {
        storeSeedUser();
        // Tab index 1 plus an "order_all" of "0" are the extras the home screen passes in.
        screen = open(OrderListActivity.class, new Intent().putExtra("order_tab_index", 1).putExtra("order_all", "0"));
    }

    @Test
    public void eachTabListsTheOrdersOfItsStatusWithTheServerCount() {
        assertEquals("17", text(screen, R.id.order_all_count_text));
        // The "all" tab shows only 10 of the 17 orders the header counts, so it is not compared
        // with its header the way the status tabs are.
        assertEquals(10, orders(screen, 0).size());
        int[] headers = {R.id.order_pending_pay_count_text, R.id.order_pending_ship_count_text,
                R.id.order_shipped_count_text, R.id.order_finished_count_text};
        // Statuses 1 to 4 match the headers array at index status-1. For example, status 3 is
        // checked against the shipped count.
        for (int status = 1; status <= 4; status++) {
            assertEquals(text(screen, headers[status - 1]), String.valueOf(orders(screen, status).size()));
            for (OrderListInfo.DataItem order : orders(screen, status)) {
                assertEquals(status, order.getOrderStatus());
            }
        }
    }

    @Test
    public void cancellingAnUnpaidOrderAsksFirstThenEmptiesThePendingTab() {
        row(screen, 1, "3001").findViewById(R.id.order_cancel_button).performClick();
        // Choosing the negative button leaves the order in place, which the next line confirms
        // before the cancel is repeated and accepted.
        clickInDialog(R.id.dialog_negative_button);
        assertEquals(1, orders(screen, 1).size());
        row(screen, 1, "3001").findViewById(R.id.order_cancel_button).performClick();
        clickInDialog(R.id.dialog_positive_button);
        assertTrue(toasts(screen).contains("订单已取消"));
        assertEquals("0", text(screen, R.id.order_pending_pay_count_text));
        assertEquals(0, orders(screen, 1).size());
    }

    @Test
    public void finishingAServiceAndCheckingAPickUpCodeMoveTheOrdersToFinished() {
        // The finished count is read first, because the two actions below each move one order from
        // status 2 into it.
        int finished = orders(screen, 4).size();
        row(screen, 2, "3004").findViewById(R.id.order_service_finish_button).performClick();
        settle();
        assertTrue(toasts(screen).contains("服务已完成"));
        row(screen, 2, "3003").findViewById(R.id.order_cancel_after_verification_button).performClick();
        clickInDialog(R.id.dialog_positive_button);
        assertTrue(toasts(screen).contains("核销成功"));
        assertEquals(String.valueOf(finished + 2), text(screen, R.id.order_finished_count_text));
        assertEquals(finished + 2, orders(screen, 4).size());
    }

    @Test
    public void shippingGoesByTheExpressFormOrByOwnDelivery() {
        row(screen, 2, "3002").findViewById(R.id.order_send_goods_button).performClick();
        Intent form = pickMenu(R.string.express_send_goods_type_default_text);
        // The express form is started for a result with request code 107. That is the code the
        // list waits for before it reloads.
        assertEquals(107, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        ExpressInfoActivity express = open(ExpressInfoActivity.class, form);
        // a carrier named in part is sent under its full name
        type(express, R.id.express_name_text, "中通");
        type(express, R.id.express_sn_text, "731234567891");
        click(express, R.id.send_goods_button);
        // The form's result code is passed back by hand, so the list sees what it would after a
        // real send and moves 3002 to tab 3.
        shadowOf(screen).receiveResult(form, shadowOf(express).getResultCode(), null);
        settle();
        row(screen, 3, "3002").findViewById(R.id.order_express_message_button).performClick();
        Activity tracking = open(OrderExpressMessageActivity.class, settle());
        // Typing "中通" is stored as "中通快递", as the tracking screen shows.
        assertEquals("物流公司：中通快递", text(tracking, R.id.order_express_name_text));

        row(screen, 2, "3015").findViewById(R.id.order_send_goods_button).performClick();
        // Own delivery skips the form and asks for confirmation in a dialog instead.
        pickMenu(R.string.express_send_goods_type_own_text);
        clickInDialog(R.id.dialog_positive_button);
        assertTrue(toasts(screen).contains("发货成功"));
        // An order shipped by its own delivery has no tracking, so its tracking button is hidden
        // in the shipped tab.
        assertEquals(View.GONE, row(screen, 3, "3015").findViewById(R.id.order_express_message_button).getVisibility());
    }

    @Test
    public void aGroupBuyStillGatheringOffersNoAction() {
        View bottom = row(screen, 2, "3017").findViewById(R.id.order_bottom_container);
        assertEquals("拼团中，还差2人", text(bottom, R.id.order_status_text));
        for (int id : new int[] {R.id.order_send_goods_button, R.id.order_cancel_button, R.id.order_custom_button}) {
            assertEquals(View.GONE, bottom.findViewById(id).getVisibility());
        }
    }

    @Test
    public void tappingAnOrderOpensTheDetailScreenOfItsType() {
        // The two arrays pair up by index: each order id must open the detail screen class at the
        // same position.
        String[] ids = {"3002", "3004", "3012", "3013"};
        Class<?>[] screens = {OrderDetailActivity.class, ServiceOrderDetailActivity.class,
                SubscribeOrderDetailActivity.class, ServicePackagesOrderDetailActivity.class};
        for (int i = 0; i < ids.length; i++) {
            row(screen, 2, ids[i]).findViewById(R.id.order_list_goods_container).performClick();
            Intent detail = settle();
            assertEquals(screens[i].getName(), className(detail));
            assertEquals(ids[i], detail.getStringExtra("order_id"));
            assertEquals(2, detail.getIntExtra("order_status", 0));
        }
    }

    @Test
    public void anExpiredTokenLogsOutToLogin() {
        // A token the stub server refuses makes any authorised call on the list fail, and the app
        // then sends the user to login.
        AppContext.getUser_2().setTokenkey("expired");
        Launcher.start(new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class));
        assertEquals(LoginActivity.class.getName(), className(settle()));
    }
}
