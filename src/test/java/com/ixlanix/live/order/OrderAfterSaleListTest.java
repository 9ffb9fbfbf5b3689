/*
 * Tests the after-sale tab of the order list. The seed's refund counts are checked, a refunded
 * order offers only its detail, and granting order 3009's refund moves it from the refunding count
 * to the refunded count and list.
 */
package com.ixlanix.live.order;

import android.content.Intent;
import android.view.View;

import com.ixlanix.live.R;
import com.ixlanix.live.app.OrderAfterSaleListActivity;
import com.ixlanix.live.app.OrderDetailAfterSaleActivity;

import org.junit.Test;

import static org.junit.Assert.*;

/** The after-sale list (售后): refunds by state, granting a refund. */
public class OrderAfterSaleListTest extends OrderScreens {

    @Test
    public void grantingARefundMovesTheOrderFromRefundingToRefunded() {
        storeSeedUser();
        // Tab index 1 here opens the list on its refund tabs, whose lists load order statuses 6
        // and 7.
        OrderAfterSaleListActivity screen = open(OrderAfterSaleListActivity.class, new Intent().putExtra("order_tab_index", 1));
        // Three after-sale orders in all, one of them already refunded.
        assertEquals("3", text(screen, R.id.order_all_count_text));
        assertEquals("1", text(screen, R.id.order_refunded_count_text));
        // a refund already made offers only its detail
        View refunded = row(screen, 7, "3010");
        assertEquals(View.GONE, refunded.findViewById(R.id.order_refund_button).getVisibility());
        refunded.findViewById(R.id.order_detail_button).performClick();
        Intent detail = settle();
        assertEquals(OrderDetailAfterSaleActivity.class.getName(), className(detail));
        // The detail screen gets status 7, the refunded state, so it can show that order without
        // an action.
        assertEquals(7, detail.getIntExtra("order_status", 0));

        // Order 3009 sits in the status-6 tab, so it is still refunding before the grant.
        row(screen, 6, "3009").findViewById(R.id.order_refund_button).performClick();
        clickInDialog(R.id.dialog_positive_button);
        assertTrue(toasts(screen).contains("已同意退款"));
        // After the grant, refunding goes from 1 to 0 and refunded from 1 to 2, and the status-7
        // list now holds both orders.
        assertEquals("0", text(screen, R.id.order_refunding_count_text));
        assertEquals("2", text(screen, R.id.order_refunded_count_text));
        assertEquals(2, orders(screen, 7).size());
    }
}
