/*
 * Drives the new-goods form and its child screens through GoodsTestBase. submit clicks the title
 * bar's right button and, when given a message, compares the last toast with that string. fill
 * builds a form that needs only prices and stock or SKUs before it publishes. Child screens such
 * as the type picker, proxy settings and rich editor either run as dialogs or return their result
 * through receiveResult. Published goods are checked by reopening GoodsListActivity and finding
 * their row.
 */
package com.ixlanix.live.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixlanix.live.R;
import com.ixlanix.live.app.GoodsListActivity;
import com.ixlanix.live.app.GoodsProxySettingsActivity;
import com.ixlanix.live.app.GoodsPublishActivity;
import com.ixlanix.live.app.GoodsSkuAttrActivity;
import com.ixlanix.live.base.RichEditorActivity;
import com.ixlanix.live.view.WheelView;

import org.junit.Test;

import java.io.IOException;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsPublishTest extends GoodsTestBase {

    @Test
    public void theFormRefusesWhatIsMissingThenPublishesToTheList() throws IOException {
        GoodsPublishActivity form = open(GoodsPublishActivity.class, null);
        // Each submit is followed by supplying the field it refused, so the refusals come in
        // order: image, name, type, price, description.
        submit(form, R.string.goods_image_empty);
        addImage(form, false);
        // The name hint is formatted with 30 as its argument.
        submit(form, R.string.goods_name_hint, 30);
        type(form, R.id.goods_name_text, "亚麻围裙");
        submit(form, R.string.goods_type_empty);
        pickType(form);
        assertEquals("服饰 / 女装", text(form, R.id.goods_type_text));
        type(form, R.id.goods_shipping_fee_text, "5");
        type(form, R.id.goods_price_text, "0");
        type(form, R.id.goods_stock_text, "30");
        // A price of 0 is refused even with shipping fee and stock filled in.
        submit(form, R.string.goods_price_zero_hint);
        type(form, R.id.goods_price_text, "49.9");
        submit(form, R.string.goods_desc_edit_hint);
        describe(form);
        submit(form, 0);
        assertEquals("商品发布成功", lastToast(form));
        // The result intent carries the new goods' id, which must be positive.
        assertTrue(shadowOf(form).getResultIntent().getIntExtra("add_goods_id", -1) > 0);
        // 49.9 is listed as ¥49.90, with no sales yet and the typed stock of 30.
        assertTrue(rows(open(GoodsListActivity.class, null)).contains("亚麻围裙|自营|¥49.90|销量：0|库存：30"));
    }

    @Test
    public void anImageTheServerRefusesMakesPublishingOfferARetry() throws IOException {
        // fill(true) adds an image that the upload refuses; that upload error is the first toast.
        GoodsPublishActivity form = fill(true);
        assertEquals("请选择要上传的文件", toasts(form).get(0));
        type(form, R.id.goods_shipping_fee_text, "0");
        type(form, R.id.goods_price_text, "12");
        type(form, R.id.goods_stock_text, "3");
        submit(form, 0);
        // The failed upload makes publishing show a retry dialog, and the form stays open.
        assertEquals(string(R.string.goods_publish_fail_hint), dialogText(R.id.dialog_message));
        assertFalse(form.isFinishing());
    }

    @Test
    public void skuRowsMustDifferAndArePublishedAsTheSkus() throws IOException {
        GoodsPublishActivity form = fill(false);
        click(form, R.id.goods_sku_add_container);
        click(form, R.id.goods_sku_add_container);
        fillSku(form, 0, "大号", "59", "3");
        fillSku(form, 1, "大号", "69", "4");
        // Two SKU rows both named 大号 are refused as a repeat; renaming the second to 小号 lets it
        // publish.
        submit(form, R.string.goods_sku_repeat_hint);
        fillSku(form, 1, "小号", "69", "4");
        submit(form, 0);
        assertTrue(form.isFinishing());
        // The row shows ¥59.00 from the first SKU (also the lower price) and stock 7, which is 3 +
        // 4.
        assertTrue(rows(open(GoodsListActivity.class, null)).contains("亚麻围裙|自营|¥59.00|销量：0|库存：7"));
    }

    @Test
    public void aSkuRowIsPublishedAsTypedWhileItsLastFieldKeepsTheFocus() throws IOException {
        GoodsPublishActivity form = fill(false);
        click(form, R.id.goods_sku_add_container);
        // The stock field keeps the focus, yet the typed 6 is still published.
        typeSku(form, 0, "均码", "88", "6");
        submit(form, 0);
        assertTrue(form.isFinishing());
        assertTrue(rows(open(GoodsListActivity.class, null)).contains("亚麻围裙|自营|¥88.00|销量：0|库存：6"));
    }

    @Test
    public void theTypePickerOpensOnThePickedTypeAndKeepsIt() {
        GoodsPublishActivity form = open(GoodsPublishActivity.class, null);
        click(form, R.id.goods_type_container);
        // Position 1 on both wheels gives 食品 / 茶饮; confirming without spinning gives the first
        // entry, 服饰 / 女装.
        spin(R.id.goods_type_picker_left_container, 1);
        spin(R.id.goods_type_picker_right_container, 1);
        clickInDialog(R.id.goods_type_picker_confirm_button);
        assertEquals("食品 / 茶饮", text(form, R.id.goods_type_text));
        // Reopening and confirming without spinning keeps 食品 / 茶饮, so the picker opened on the
        // current type.
        pickType(form);
        assertEquals("食品 / 茶饮", text(form, R.id.goods_type_text));
    }

    @Test
    public void anAttributeGoesInOneSlotOnly() {
        GoodsSkuAttrActivity attrs = open(GoodsSkuAttrActivity.class, new Intent().putExtra("goods_type_id", 101));
        click(attrs, R.id.goods_sku_attr1_select_button);
        // Both slots are confirmed on the wheel's default, so they would hold the same attribute;
        // the second is refused and its button stays empty.
        clickInDialog(R.id.wheel_picker_confirm_button);
        click(attrs, R.id.goods_sku_attr2_select_button);
        clickInDialog(R.id.wheel_picker_confirm_button);
        assertEquals(string(R.string.goods_sku_attr_select_repeat_hint), lastToast(attrs));
        assertEquals("", text(attrs, R.id.goods_sku_attr2_select_button));
    }

    @Test
    public void proxyProportionsMustStayUnder100InAll() {
        GoodsPublishActivity form = open(GoodsPublishActivity.class, null);
        Intent intent = click(form, R.id.goods_proxy_settings_container);
        GoodsProxySettingsActivity settings = open(GoodsProxySettingsActivity.class, intent);
        type(settings, R.id.goods_proxy_settings_seller_proportion_text, "50");
        type(settings, R.id.goods_proxy_settings_seller_up_proportion_text, "30");
        type(settings, R.id.goods_proxy_settings_seller_up_up_proportion_text, "20");
        // 50 + 30 + 20 is 100, which is refused. With 19.5 the total is 99.5, which is accepted.
        submit(settings, R.string.proxy_proportion_count_hint);
        type(settings, R.id.goods_proxy_settings_seller_up_up_proportion_text, "19.5");
        submit(settings, 0);
        // The proportion comes back as the typed text "19.5", not reformatted.
        assertEquals("19.5", shadowOf(settings).getResultIntent().getStringExtra("goods_seller_up_up_proportion"));
        shadowOf(form).receiveResult(intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        assertEquals(string(R.string.already_set_hint), text(form, R.id.goods_proxy_settings_hint));
    }

    @Test
    public void theRichEditorGivesBackWhatWasWrittenCentred() throws Exception {
        Intent intent = click(open(GoodsPublishActivity.class, null), R.id.goods_desc_container);
        RichEditorActivity editor = open(RichEditorActivity.class, intent);
        WebView page = (WebView) ((ViewGroup) editor.findViewById(R.id.common_rich_editor_container)).getChildAt(0);
        // what the editor's page reports as the user types
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "re-callback://" + URLEncoder.encode("纯亚麻<b>手工</b>", "UTF-8"));
        submit(editor, 0);
        // The returned HTML wraps what was written in a centred paragraph.
        assertEquals("<p style='text-align:center; margin:0px;' >纯亚麻<b>手工</b></p>",
                shadowOf(editor).getResultIntent().getStringExtra("rich_editor_html"));
    }

    /** Submits, and checks the screen's refusal when a message is given. */
    private static void submit(Activity screen, int message, Object... args) {
        click(screen, R.id.title_bar_right_button);
        if (message != 0) {
            assertEquals(string(message, args), lastToast(screen));
        }
    }

    /** A new goods form with an image, a name, the first type and a description. */
    private static GoodsPublishActivity fill(boolean emptyImage) throws IOException {
        GoodsPublishActivity form = open(GoodsPublishActivity.class, null);
        addImage(form, emptyImage);
        type(form, R.id.goods_name_text, "亚麻围裙");
        pickType(form);
        describe(form);
        return form;
    }

    static void pickType(Activity form) {
        click(form, R.id.goods_type_container);
        clickInDialog(R.id.goods_type_picker_confirm_button);
    }

    static void describe(Activity form) {
        Intent editor = click(form, R.id.goods_desc_container);
        // Skips the editor screen by delivering its result, the rich_editor_html extra, straight
        // to the form.
        shadowOf(form).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("rich_editor_html", "<p>纯亚麻</p>"));
    }

    private static void spin(int containerId, int position) {
        WheelView wheel = dialog().findViewById(containerId).findViewById(R.id.custom_wheel);
        // Scrolls by position times the height of the wheel's first item, then sends ACTION_UP so
        // the wheel settles on that item.
        wheel.scrollTo(0, position * ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight());
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settleAfterToast();
    }

    /** Types into a SKU row, then moves the focus out of it. */
    private static void fillSku(Activity form, int row, String... values) {
        typeSku(form, row, values);
        // Moves the focus to the name field so the SKU row loses it, as when a user leaves the
        // row.
        form.findViewById(R.id.goods_name_text).requestFocus();
    }

    /** Types into a SKU row, each field taking the focus in turn as a tap gives it; the last keeps it. */
    private static void typeSku(Activity form, int row, String... values) {
        View item = ((ViewGroup) form.findViewById(R.id.goods_sku_container)).getChildAt(row);
        int[] ids = {R.id.goods_sku_text, R.id.goods_price_text, R.id.goods_stock_text};
        for (int i = 0; i < 3; i++) {
            EditText field = item.findViewById(ids[i]);
            // Focus is requested before the text is set, matching a tap and then typing.
            field.requestFocus();
            field.setText(values[i]);
        }
    }
}
