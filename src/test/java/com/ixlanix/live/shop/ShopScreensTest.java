/*
 * Tests drive the profit, proxy, invitation card and store receipt screens as the seed user, whom
 * ShopTestBase logs in and grants permissions before each test. A test opens a screen either
 * directly or through the intent that a tap returned, then checks texts, list rows and toasts
 * against the server's seed data. Invitation cards are checked by decoding the shown QR image with
 * the zxing reader, so these tests read what a scanner would read rather than what the screen
 * meant to encode.
 */
package com.ixlanix.live.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixlanix.live.AppContext;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.SplashActivity;
import com.ixlanix.live.app.InvitationCardActivity;
import com.ixlanix.live.app.ProfitActivity;
import com.ixlanix.live.app.ProfitDetailActivity;
import com.ixlanix.live.app.ProxyManageActivity;
import com.ixlanix.live.app.StoreReceiptDetailActivity;
import com.ixlanix.live.app.StoreReceiptListActivity;
import com.ixlanix.live.helper.FileDirManager;
import com.ixlanix.live.launcher.Launcher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Profit, proxies and their invitation cards, store receipts. */
public class ShopScreensTest extends ShopTestBase {

    /** What a reader makes of the code the invitation card shows. */
    private static String decodeCard(InvitationCardActivity card) throws Exception {
        // The cast throws ClassCastException when the image view holds anything but a
        // BitmapDrawable, so a card whose code has not been set fails here.
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.invitation_qr_code_image)).getDrawable()).getBitmap();
        // Copies the ARGB pixels row by row with a stride of the bitmap width, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer thresholds the luminance into black and white; decode throws
        // NotFoundException when no code is found, and the test fails through its throws clause.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    @Test
    public void theProfitScreenShowsTheBalanceAndItsDetailTotalsTheMonth() {
        // pick returns the intent of the screen the grid item started; open sets that intent's
        // class to ProfitActivity, and builds a fresh intent if pick returned null.
        ProfitActivity profit = open(ProfitActivity.class, pick(open(MainActivity.class, null), R.string.profit_text));
        assertEquals("¥565.60", text(profit, R.id.cash_withdrawal_text));

        ProfitDetailActivity detail = open(ProfitDetailActivity.class, click(profit, R.id.profit_detail_button));
        // The expected month comes from the device clock in the yyyy-MM pattern, the same form the
        // detail screen's calendar shows.
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINESE).format(new Date());
        assertEquals(month, text(detail, R.id.calendar_text));
        double sum = 0;
        // Only rows holding a time view are taken, so a footer or header row is skipped; each row
        // must fall in the month, and its balance change is added to the sum.
        for (View row : rows(list(detail, R.id.profit_list_container), R.id.profit_item_time)) {
            assertTrue(text(row, R.id.profit_item_time).startsWith(month));
            sum += Double.parseDouble(text(row, R.id.profit_item_balance_change));
        }
        // An empty total text counts as 0, so a month without rows passes with a sum of 0; the
        // 0.001 delta absorbs rounding from adding decimal amounts as doubles.
        String total = text(detail, R.id.profit_month_text);
        assertEquals(sum, total.isEmpty() ? 0 : Double.parseDouble(total), 0.001);
    }

    @Test
    public void aProxyInvitationCardShowsTheServersCodeAndIsShared() throws Exception {
        // Opened directly: with a null intent, open builds one for the class.
        ProxyManageActivity proxies = open(ProxyManageActivity.class, null);
        assertEquals("共2位推广员", text(proxies, R.id.proxy_count_text));
        assertEquals(Arrays.asList("李四", "王五"), texts(proxies.getListContainer().getContainer(), R.id.proxy_list_item_name));

        // The title bar's right button starts the card screen, and click returns its intent.
        InvitationCardActivity card = open(InvitationCardActivity.class, click(proxies, R.id.title_bar_right_button));
        assertEquals(View.GONE, card.findViewById(R.id.share_qq_button).getVisibility());
        // the server's code opens the page the proxy screen shares
        assertEquals("pages/account?from_uid=" + SEED_UID, decodeCard(card));
        // File.length is 0 for a missing file, so this checks both that the card was saved and
        // that it has content.
        assertTrue(new File(FileDirManager.getPrivatePictureDir(), "invitation_card.jpg").length() > 0);
        // A direct performClick does not move toastsChecked, so assertToast looks from the last
        // tap on the proxy screen; it matches only toasts of this card screen.
        card.findViewById(R.id.share_weixin_button).performClick();
        assertToast(card, card.getString(R.string.share_success));
    }

    @Test
    public void anAgencyInvitationCardEncodesTheBindLink() throws Exception {
        // follow starts the splash and each screen it goes on to open; with the stored user, the
        // last one must be the main screen.
        List<Activity> started = Launcher.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(MainActivity.class, started.get(started.size() - 1).getClass());
        String link = decodeCard(open(InvitationCardActivity.class, null));
        // The card must encode exactly the bind URL that the user data held by AppContext carries
        // after that start.
        assertEquals(AppContext.getUser_2().getBind_account_url(), link);
        assertTrue(link, link.contains("/mobile/bind_account?token="));
    }

    @Test
    public void aReceiptRowOpensItsDetail() {
        // The three amounts add up: 120.00 + 39.90 + 268.00 = 427.90.
        StoreReceiptListActivity receipts = open(StoreReceiptListActivity.class, pick(open(MainActivity.class, null), R.string.store_receipt_text));
        assertEquals("累计收款：¥427.90", text(receipts, R.id.store_receipt_total_text));
        RecyclerView rows = receipts.getListContainer().getContainer();
        assertEquals(Arrays.asList("+ 120.00元", "+ 39.90元", "+ 268.00元"), texts(rows, R.id.store_receipt_list_item_money));

        // performClick is used directly, so the detail screen's intent is taken from settle below.
        rows(rows, R.id.store_receipt_list_item).get(0).performClick();
        StoreReceiptDetailActivity detail = open(StoreReceiptDetailActivity.class, settle());
        assertEquals("120.00元", text(detail, R.id.store_receipt_money_text));
        assertEquals("RC202400018003", text(detail, R.id.store_receipt_sn_text));
    }

    @Test
    public void aReceiptTheServerDoesNotKnowShowsItsMessage() {
        // The seed has no receipt with id 9999; open gives the bare intent its class.
        StoreReceiptDetailActivity detail = open(StoreReceiptDetailActivity.class,
                new Intent().putExtra("store_receipt_id", 9999L));
        // The toast text is the server's own message, shown as it came.
        assertToast(detail, "收款记录不存在");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.common_http_error_container).getVisibility());
    }
}
