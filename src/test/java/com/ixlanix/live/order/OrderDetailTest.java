/*
 * Opens each kind of order detail screen directly, with the same extras the order lists pass.
 * Every case is checked against the seed data: goods, unpaid, shipped, service, reservation,
 * social security, refund and unknown orders. Actions that close the screen must toast, finish and
 * return RESULT_OK, so the calling list knows to reload. Some tests log in as another seed account
 * first, to see the same orders from that account's side.
 */
package com.ixlanix.live.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixlanix.live.R;
import com.ixlanix.live.app.OrderDetailActivity;
import com.ixlanix.live.app.OrderDetailAfterSaleActivity;
import com.ixlanix.live.app.OrderExpressMessageActivity;
import com.ixlanix.live.app.OrderListActivity;
import com.ixlanix.live.app.ServiceOrderDetailActivity;
import com.ixlanix.live.app.ServicePackagesOrderDetailActivity;
import com.ixlanix.live.app.SocialSecurityAndProvidentFundOrderDetailActivity;
import com.ixlanix.live.app.SocialSecurityAndProvidentFundUserInfoActivity;
import com.ixlanix.live.app.SubscribeOrderDetailActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The order detail screens, opened with the extras the order lists give them. */
public class OrderDetailTest extends OrderScreens {

    @Before
    public void login() {
        storeSeedUser();
    }

    /** As the order lists open a detail screen of an order of the user's own goods. */
    private static <T extends Activity> T detail(Class<T> type, String orderId, String orderType, int status, int expressType, int sendType) {
        // Always marks the goods as the user's own and asks for the bottom buttons, so the action
        // buttons tested below can appear.
        return open(type, new Intent().putExtra("order_id", orderId).putExtra("order_type", orderType)
                .putExtra("order_status", status).putExtra("order_express_type", expressType)
                .putExtra("order_express_send_goods_type", sendType)
                .putExtra("order_is_my_goods", true).putExtra("order_is_show_bottom_button", true));
    }

    /**
     * The RESULT_OK check matters because the list that opened the detail reacts to that code.
     */
    private static void assertClosedWithOk(Activity screen, String toast) {
        assertTrue(toasts(screen).contains(toast));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void aGoodsOrderShowsItsAddressGoodsAndMoney() {
        OrderDetailActivity screen = detail(OrderDetailActivity.class, "3002", "goods", 2, 1, 0);
        assertEquals("收货人：李四", text(screen, R.id.order_address_name_text));
        // The amount paid, ¥253.80, is the order money ¥248.80 plus the ¥5.00 shown in the
        // discount field.
        assertEquals("¥248.80", text(screen, R.id.order_money_text));
        assertEquals("¥5.00", text(screen, R.id.order_discount_text));
        assertEquals("¥253.80", text(screen, R.id.order_money_pay_text));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.order_send_goods_button).getVisibility());
    }

    @Test
    public void anUnpaidOrderCountsDownAndCanBeCancelled() {
        OrderDetailActivity screen = detail(OrderDetailActivity.class, "3001", "goods", 1, 1, 0);
        // The countdown only has to read between 01:30:00 and 01:49:59, so the test passes no
        // matter how many seconds have gone by since the seed was made.
        assertTrue(text(screen, R.id.order_status_pending_pay_hint_text).matches("剩余01:[34]\\d:\\d\\d，超时订单将自动取消"));
        screen.findViewById(R.id.order_cancel_button).performClick();
        clickInDialog(R.id.dialog_positive_button);
        assertClosedWithOk(screen, "订单已取消");
    }

    @Test
    public void onlyAnExpressShipmentHasTrackingToOpen() {
        // Send type 1 is the seller's own delivery: the express line shows a fixed text and has no
        // click listener to open tracking.
        OrderDetailActivity own = detail(OrderDetailActivity.class, "3006", "goods", 3, 1, 1);
        assertEquals("卖家已自行联系物流发货", text(own, R.id.order_express_message_text));
        assertFalse(own.findViewById(R.id.order_express_message_container).hasOnClickListeners());

        // Send type 0 is a shipment by express, whose latest tracking line is shown and can be
        // tapped.
        OrderDetailActivity screen = detail(OrderDetailActivity.class, "3005", "goods", 3, 1, 0);
        assertEquals("快件已到达杭州市转运中心", text(screen, R.id.order_express_message_text));
        screen.findViewById(R.id.order_express_message_container).performClick();
        Intent next = settle();
        // The tracking screen is given the detail as a string extra, not a fresh order id.
        assertNotNull(next.getStringExtra("order_detail_info"));
        Activity express = open(OrderExpressMessageActivity.class, next);
        assertEquals("运单编号：SF1234567890123", text(express, R.id.order_express_sn_text));
        // the two tracking lines and the shipping line
        assertEquals(3, list(express, R.id.order_express_message_container).getAdapter().getItemCount());
    }

    @Test
    public void anAgencyMemberSeesThatTheSupplierShipsTheirSale() {
        // A different seed account, so order 3015 is seen as that user's agency sale instead of as
        // the seller's own.
        passwordLogin("13800000001", "123456");
        OrderListActivity list = open(OrderListActivity.class, new Intent().putExtra("order_tab_index", 2));
        View row = row(list, 2, "3015");
        assertEquals("由供货商发货", text(row, R.id.order_custom_button));
        row.findViewById(R.id.order_list_goods_container).performClick();
        // The detail is opened from the list's own started intent, so the extras tested are the
        // ones the list really sends.
        Activity screen = open(OrderDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        assertEquals(View.GONE, screen.findViewById(R.id.order_send_goods_button).getVisibility());
        // The supplier's account and the member's commission are shown in place of the ship
        // button.
        assertEquals("13800000000(林小店)", text(screen, R.id.order_extra_account_text));
        assertEquals("¥15.96", text(screen, R.id.order_extra_commission_text));
    }

    @Test
    public void aServiceOrderIsFinishedFromItsDetail() {
        // A virtual goods order opens the service detail screen, whose finish button closes it as
        // a finished action.
        ServiceOrderDetailActivity screen = detail(ServiceOrderDetailActivity.class, "3004", "virtual_goods", 2, 0, 0);
        screen.findViewById(R.id.order_service_finish_button).performClick();
        settle();
        assertClosedWithOk(screen, "服务已完成");
    }

    @Test
    public void reservationsShowTheirTime() {
        Activity subscribe = detail(SubscribeOrderDetailActivity.class, "3012", "subscribe", 2, 0, 0);
        assertEquals("预约时间 周六 14:00-16:00", text(subscribe, R.id.order_status_important_text));
        assertEquals("2人", text(subscribe, R.id.order_subscribe_people_count_text));
        Activity packages = detail(ServicePackagesOrderDetailActivity.class, "3013", "service_packages", 2, 0, 0);
        assertEquals("预约时间：明天 20:00", text(packages, R.id.goods_item_sku_attr_text));
    }

    @Test
    public void aSocialSecurityOrderShowsTheInsuredAndTheirPapers() {
        passwordLogin("13800000002", "123456");
        // Order 3018 is only checked under the account logged in on the line above.
        Activity screen = detail(SocialSecurityAndProvidentFundOrderDetailActivity.class, "3018", "social_security", 2, 0, 0);
        assertEquals("3个月", text(screen, R.id.order_social_security_and_provident_fund_length_text));
        assertEquals("2590", text(screen, R.id.order_provident_fund_base_price_text));
        screen.findViewById(R.id.order_service_user_container).performClick();
        Activity user = open(SocialSecurityAndProvidentFundUserInfoActivity.class, settle());
        assertEquals("310101199001011234", text(user, R.id.social_security_and_provident_fund_user_id_text));
    }

    @Test
    public void aRefusedRefundCanStillBeGranted() {
        // Status 8 is a refused refund, which still shows the return waybill and the grant button.
        Activity screen = detail(OrderDetailAfterSaleActivity.class, "3011", "goods", 8, 1, 0);
        assertEquals("YT1234567890123", text(screen, R.id.order_refund_shipping_sn_text));
        screen.findViewById(R.id.order_refund_button).performClick();
        clickInDialog(R.id.dialog_positive_button);
        assertClosedWithOk(screen, "已同意退款");
        // Reopened with status 7, the same order no longer offers the grant button.
        Activity refunded = detail(OrderDetailAfterSaleActivity.class, "3011", "goods", 7, 1, 0);
        assertEquals(View.GONE, refunded.findViewById(R.id.order_refund_button).getVisibility());
    }

    @Test
    public void anUnknownOrderShowsTheServerMessage() {
        // Order 9999 is not in the seed, so the server's message is toasted and the error panel is
        // shown instead of content.
        Activity screen = detail(OrderDetailActivity.class, "9999", "goods", 2, 1, 0);
        assertTrue(toasts(screen).contains("订单不存在"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.common_http_error_container).getVisibility());
    }
}
