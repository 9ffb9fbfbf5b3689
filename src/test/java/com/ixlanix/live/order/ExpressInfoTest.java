/*
 * Tests the shipping form for seed order 3002. It checks what happens to empty or unknown
 * carriers, then covers a scanned waybill number that fills in the carrier name by itself and
 * ships the order, finishing the form.
 */
package com.ixlanix.live.order;

import android.content.Intent;

import com.ixlanix.live.R;
import com.ixlanix.live.app.ExpressInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Shipping an order by express (发货): carrier and number, typed or scanned. */
public class ExpressInfoTest extends OrderScreens {

    private ExpressInfoActivity screen;

    @Before
    public void openAsTheOrderListDoes() {
        storeSeedUser();
        // Order 3002 is passed under "order_id", the extra the form reads, just as the order list
        // does.
        screen = open(ExpressInfoActivity.class, new Intent().putExtra("order_id", "3002"));
    }

    private void send(String carrier, String number) {
        type(screen, R.id.express_name_text, carrier);
        type(screen, R.id.express_sn_text, number);
        click(screen, R.id.send_goods_button);
    }

    @Test
    public void missingOrUnknownCarriersAreRefused() {
        // With both fields blank, both toasts are expected, so the form checks every field rather
        // than stopping at the first blank one.
        send("", "");
        assertTrue(toasts(screen).containsAll(java.util.Arrays.asList("请输入快递公司", "请输入快递单号")));
        send("火星快递", "123");
        // The refused carrier's name is echoed back in the toast.
        assertTrue(toasts(screen).contains("暂不支持快递公司：火星快递"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aScannedNumberFillsTheFormWithTheCarrierKdniaoRecognisesAndShips() {
        screen.findViewById(R.id.express_sn_scan_button).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        // The camera is started with request code 0. The scan helper then routes the result back
        // through the same intent.
        assertEquals(0, scan.requestCode);

        scan(screen, scan.intent, "3123456789012");
        assertEquals("3123456789012", text(screen, R.id.express_sn_text));
        // Kdniao's name for YD, as the carrier list must spell it
        assertEquals("韵达速递", text(screen, R.id.express_name_text));
        click(screen, R.id.send_goods_button);
        assertTrue(toasts(screen).contains("发货成功"));
        assertTrue(screen.isFinishing());
    }
}
