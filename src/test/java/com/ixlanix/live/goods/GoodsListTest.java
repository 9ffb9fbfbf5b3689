/*
 * Tests the seller's goods list through GoodsTestBase against its seed. Tabs filter the goods by
 * type, and each row's menu acts on its goods. An edit passes through the publish form, then the
 * SKU attribute screen, then the SKU value screen. Those screens are chained by hand with
 * receiveResult, in the reverse order of opening. Two more cases cover a social-security seller,
 * who sees cities instead of entity goods, and an expired token, which sends the user to login.
 * act and addValue wrap the repeated menu and dialog clicks.
 */
package com.ixlanix.live.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.LoginActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.app.GoodsListActivity;
import com.ixlanix.live.app.GoodsPublishActivity;
import com.ixlanix.live.app.GoodsPublishBaseActivity;
import com.ixlanix.live.app.GoodsSkuAttrActivity;
import com.ixlanix.live.app.GoodsSkuValueActivity;
import com.ixlanix.live.launcher.Launcher;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsListTest extends GoodsTestBase {

    @Test
    public void eachTabListsTheGoodsOnSaleOfItsType() {
        GoodsListActivity screen = open(GoodsListActivity.class, null);
        // 旧款针织开衫 is off the shelf
        assertEquals(Arrays.asList("碎花雪纺连衣裙", "桂花糕礼盒", "手工编织幸运手链"), names(screen));
        click(screen, R.id.goods_service_tab);
        assertEquals(Arrays.asList("上门收纳整理(3小时)"), names(screen));
    }

    @Test
    public void aSubscribeGoodsRowShowsItsDescWithoutTags() {
        GoodsListActivity screen = open(GoodsListActivity.class, null);
        click(screen, R.id.goods_subscribe_tab);
        // A subscribe row reads name|自营|desc, with no price, sales or stock fields.
        assertEquals("周末手作体验课|自营|周六下午两点，材料包含在内。", rows(screen).get(0));
    }

    @Test
    public void putOnTopComesFirstAndOffShelfOrDeleteLeavesTheList() {
        GoodsListActivity screen = open(GoodsListActivity.class, null);
        clickRow(screen, 1, R.id.goods_list_item); // 桂花糕礼盒, a distribution goods: no edit, no off shelf
        // A distribution goods' menu holds only two actions, since editing and taking off the
        // shelf are not offered.
        assertEquals(2, ((ListView) dialog().findViewById(R.id.custom_menu_container)).getCount());
        dialog().cancel();
        // Putting row 2 (手工编织幸运手链) on top moves it first: 手链, 连衣裙, 桂花糕.
        act(screen, 2, R.string.goods_overhead_true_button_text);
        assertEquals(string(R.string.goods_overhead_true_success), lastToast(screen));
        assertEquals(Arrays.asList("手工编织幸运手链", "碎花雪纺连衣裙", "桂花糕礼盒"), names(screen));
        // Row 0 is now 手链; taking it off the shelf drops it, leaving 连衣裙 and 桂花糕. Deleting row 1
        // (桂花糕) below then leaves only 连衣裙.
        act(screen, 0, R.string.goods_depot_button_text);
        assertEquals(string(R.string.goods_depot_success), lastToast(screen));
        act(screen, 1, R.string.base_delete_text);
        clickInDialog(R.id.dialog_positive_button);
        assertEquals(string(R.string.delete_success), lastToast(screen));
        assertEquals(Arrays.asList("碎花雪纺连衣裙"), names(screen));
        // 连衣裙 is already on top in the seed, so its menu offers cancelling that instead.
        act(screen, 0, R.string.goods_overhead_false_button_text); // on top in the seed
        assertEquals(string(R.string.goods_overhead_false_success), lastToast(screen));
    }

    @Test
    public void anEditRenamesTheGoodsAndANewSizeNeedsItsOwnPrices() {
        GoodsListActivity screen = open(GoodsListActivity.class, null);
        Intent edit = act(screen, 0, R.string.base_edit_text);
        GoodsPublishActivity form = open(GoodsPublishActivity.class, edit);
        type(form, R.id.goods_name_text, "碎花连衣裙(新款)");
        Intent attrIntent = click(form, R.id.goods_sku_old_edit_container);
        GoodsSkuAttrActivity attrs = open(GoodsSkuAttrActivity.class, attrIntent);
        // The goods' second attribute in the seed is 尺码.
        assertEquals("尺码", text(attrs, R.id.goods_sku_attr2_select_button));
        // M is already a value, so it is refused with the exists hint; L is then added.
        addValue(attrs, "M");
        assertEquals(string(R.string.goods_sku_attr_exist_hint), lastToast(attrs));
        addValue(attrs, "L");

        Intent valueIntent = click(attrs, R.id.goods_sku_attr_next_button);
        GoodsSkuValueActivity values = open(GoodsSkuValueActivity.class, valueIntent);
        // the header's and the attribute column's cells keep their text readable
        ViewGroup header = values.findViewById(R.id.goods_sku_value_title_container);
        ViewGroup attrColumn = (ViewGroup) ((ViewGroup) values.findViewById(R.id.goods_sku_value_settings_container)).getChildAt(0);
        // Luminance runs 0 to 1, so a gap over 0.5 means dark text on a light cell, or the
        // reverse, for both the header's first cell and the attribute column's first cell.
        for (TextView cell : Arrays.asList((TextView) header.getChildAt(0), (TextView) attrColumn.getChildAt(0))) {
            float background = Color.luminance(((ColorDrawable) cell.getBackground()).getColor());
            assertTrue(Math.abs(Color.luminance(cell.getCurrentTextColor()) - background) > 0.5f);
        }
        ViewGroup prices = values.findViewById(R.id.goods_sku_value_price_container);
        ViewGroup stocks = values.findViewById(R.id.goods_sku_value_stock_container);
        // Prices already set for existing SKUs carry over: the first cell shows 159.00.
        assertEquals("159.00", ((EditText) prices.getChildAt(0)).getText().toString());
        // Saving with the new L cells still empty is refused.
        click(values, R.id.title_bar_right_button);
        assertEquals(string(R.string.goods_sku_value_empty_hint), lastToast(values));
        // Only empty cells are filled, so the existing SKUs keep their prices and stocks.
        for (int i = 0; i < 6; i++) { // 米白 and 雾蓝 in L are new
            if (((EditText) prices.getChildAt(i)).length() == 0) {
                ((EditText) prices.getChildAt(i)).setText("179");
                ((EditText) stocks.getChildAt(i)).setText("2");
            }
        }
        click(values, R.id.title_bar_right_button);
        // Results go back innermost first: the values reach the attribute screen, then the
        // attributes reach the publish form.
        shadowOf(attrs).receiveResult(valueIntent, Activity.RESULT_OK, shadowOf(values).getResultIntent());
        shadowOf(form).receiveResult(attrIntent, Activity.RESULT_OK, shadowOf(attrs).getResultIntent());
        click(form, R.id.title_bar_right_button);
        assertEquals("商品已保存", lastToast(form));
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        settleAfterToast();
        assertEquals("碎花连衣裙(新款)|自营|¥159.00|销量：35|库存：29", rows(screen).get(0));
    }

    @Test
    public void aSocialSecuritySellerListsCitiesAndSavesTheBaseInfo() {
        passwordLogin("13800000002", "123456");
        GoodsListActivity screen = open(GoodsListActivity.class, null);
        // This seller sells no entity goods, so that tab is hidden and the list shows cities.
        assertFalse(screen.findViewById(R.id.goods_entity_tab).isShown());
        assertEquals(Arrays.asList("上海", "杭州"), names(screen));
        Intent intent = click(screen, R.id.social_security_and_provident_fund_base_button);
        GoodsPublishBaseActivity form = open(GoodsPublishBaseActivity.class, intent);
        assertEquals(string(R.string.already_set_hint), text(form, R.id.goods_desc_hint));
        type(form, R.id.goods_name_text, "灵活就业社保代缴");
        click(form, R.id.title_bar_right_button);
        assertEquals("项目介绍已保存", lastToast(form));
        // Opening the form again with the same intent shows the saved name, so the save reached
        // storage.
        assertEquals("灵活就业社保代缴", text(open(GoodsPublishBaseActivity.class, intent), R.id.goods_name_text));
    }

    @Test
    public void anExpiredTokenLogsOutToLogin() {
        // A token the server rejects; the launch below should end at the login screen.
        AppContext.getUser_2().setTokenkey("expired");
        // Started through Launcher rather than open, so settle() can report where the app
        // redirects.
        Launcher.start(new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class));
        assertEquals(LoginActivity.class.getName(), className(settle()));
    }

    /** Picks the action from the menu of the goods in this row. */
    private static Intent act(Activity screen, int row, int action) {
        clickRow(screen, row, R.id.goods_list_item);
        return pickMenu(action);
    }

    /**
     * Clicks the text of the attribute grid's last cell, types the value into the dialog that
     * opens, and confirms with its negative button.
     */
    private static void addValue(Activity attrs, String value) {
        ViewGroup grid = attrs.findViewById(R.id.goods_sku_attr2_container);
        click(grid.getChildAt(grid.getChildCount() - 1), R.id.goods_sku_attr_item_text);
        typeInDialog(R.id.modify_text, value);
        clickInDialog(R.id.dialog_negative_button);
    }
}
