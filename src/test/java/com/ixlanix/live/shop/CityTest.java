/*
 * Walks the social-security city screens end to end as the seller, who logs in before every test.
 * These are the city list inside GoodsListActivity and the
 * SocialSecurityAndProvidentFundCityActivity editor that it opens. A tap hands back the intent it
 * started; the test opens that intent itself and, for a new city, feeds the result back to the
 * list before checking it. Saved values are read back by opening a fresh editor or reading the
 * list again. The helpers passwordLogin, open, click, type, settle and assertToast come from
 * ShopTestBase.
 */
package com.ixlanix.live.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixlanix.live.R;
import com.ixlanix.live.app.GoodsListActivity;
import com.ixlanix.live.app.SocialSecurityAndProvidentFundCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Social security cities of the social-security seller: list, add, edit, delete. */
public class CityTest extends ShopTestBase {

    private GoodsListActivity goods;

    @Before
    public void logInAsTheSocialSecuritySeller() {
        // Each test starts from this login and a freshly opened goods screen.
        passwordLogin("13800000002", "123456");
        goods = open(GoodsListActivity.class, null);
    }

    private RecyclerView cities() {
        // The list is looked up again on each call, so a check made after settle sees the reloaded
        // rows.
        return list(goods, R.id.social_security_and_provident_fund_list_container);
    }

    private static SocialSecurityAndProvidentFundCityActivity openCity(Intent intent) {
        return open(SocialSecurityAndProvidentFundCityActivity.class, intent);
    }

    /** Fills in one social security row and the three proportions. */
    private static void fill(Activity city, String name, String seller, String parent, String grandpa) {
        // Fills in a valid city: a name, a service fee of 70, and one social security row whose
        // fields only exist after the add button is clicked.
        type(city, R.id.social_security_and_provident_fund_city_name_text, name);
        type(city, R.id.social_security_service_fee_text, "70");
        click(city, R.id.social_security_add_type_button);
        type(city, R.id.social_security_item_name_text, "养老保险");
        type(city, R.id.social_security_item_price_text, "5000");
        type(city, R.id.social_security_item_price_rate_text, "16");
        // The seller, parent and grandparent proportions; their total is checked on save.
        type(city, R.id.order_proxy_settings_seller_proportion_text, seller);
        type(city, R.id.order_proxy_settings_seller_up_proportion_text, parent);
        type(city, R.id.order_proxy_settings_seller_up_up_proportion_text, grandpa);
    }

    @Test
    public void anAddedCityIsSavedAndListed() {
        // click hands back the intent the tap started, and that intent is then opened by hand.
        Intent add = click(goods, R.id.social_security_and_provident_fund_add_city_button);
        SocialSecurityAndProvidentFundCityActivity city = openCity(add);
        fill(city, "广州", "10", "5", "2");
        click(city, R.id.title_bar_right_button);
        assertToast(city, "城市设置已保存");
        assertTrue(city.isFinishing());

        // The editor's OK result is delivered to the list for the add request, and after settling
        // the list shows the new city.
        shadowOf(goods).receiveResult(add, Activity.RESULT_OK, null);
        settle();
        assertTrue(texts(cities(), R.id.social_security_and_provident_fund_item_city_text).contains("广州"));
    }

    @Test
    public void aCityAddedAfterThePhoneIsTurnedIsSaved() {
        Intent add = click(goods, R.id.social_security_and_provident_fund_add_city_button);
        // The intent is pointed at the editor explicitly before it goes to buildActivity.
        add.setClass(goods, SocialSecurityAndProvidentFundCityActivity.class);
        // rebuilt from its saved state, as after a turn
        SocialSecurityAndProvidentFundCityActivity city = Robolectric
                .buildActivity(SocialSecurityAndProvidentFundCityActivity.class, add).setup().recreate().get();
        settle();
        fill(city, "成都", "10", "5", "2");
        click(city, R.id.title_bar_right_button);
        assertToast(city, "城市设置已保存");
        assertTrue(city.isFinishing());
    }

    @Test
    public void theScreenRefusesARepeatedNameMissingRowsAndProportionsOf100() {
        SocialSecurityAndProvidentFundCityActivity city =
                openCity(click(goods, R.id.social_security_and_provident_fund_add_city_button));
        // 杭州 is already in the list, so saving with only that name fails the repeat-name check
        // first.
        type(city, R.id.social_security_and_provident_fund_city_name_text, "杭州");
        click(city, R.id.title_bar_right_button);
        assertToast(city, city.getString(R.string.city_name_repeat_hint));

        // With a new name and a fee but no social security row, the save fails the empty-data
        // check next.
        type(city, R.id.social_security_and_provident_fund_city_name_text, "深圳");
        type(city, R.id.social_security_service_fee_text, "70");
        click(city, R.id.title_bar_right_button);
        assertToast(city, city.formatString(R.string.service_data_empty_hint, city.getString(R.string.social_security_settings_text)));

        // 50 + 30 + 20 = 100, and a total of 100 is refused, so the screen stays open.
        fill(city, "深圳", "50", "30", "20");
        click(city, R.id.title_bar_right_button);
        assertToast(city, city.getString(R.string.proxy_proportion_count_hint));
        assertFalse(city.isFinishing());
    }

    @Test
    public void anEditedCityAsksBeforeLeavingAndKeepsWhatIsSaved() {
        row(cities(), R.id.social_security_and_provident_fund_item_city_text, "上海").performClick();
        // The same edit intent is opened again at the end to read back what was saved.
        Intent edit = settle();
        SocialSecurityAndProvidentFundCityActivity city = openCity(edit);
        assertEquals("上海", text(city, R.id.social_security_and_provident_fund_city_name_text));
        // In edit mode the screen loads the saved values, here a fee of 80.
        assertEquals("80", text(city, R.id.social_security_service_fee_text));

        type(city, R.id.social_security_service_fee_text, "85");
        // With unsaved changes, back brings up a dialog, and its negative button keeps the screen
        // open.
        city.onBackPressed();
        clickInDialog(R.id.dialog_negative_button);
        assertFalse(city.isFinishing());

        // Saving finishes the screen, and a fresh editor opened from the same intent shows the new
        // fee of 85.
        click(city, R.id.title_bar_right_button);
        assertTrue(city.isFinishing());
        assertEquals("85", text(openCity(edit), R.id.social_security_service_fee_text));
    }

    @Test
    public void aFundRowAddedToACityWithoutOneAsksBeforeLeaving() {
        row(cities(), R.id.social_security_and_provident_fund_item_city_text, "杭州").performClick();
        SocialSecurityAndProvidentFundCityActivity city = openCity(settle());
        // Adding an empty fund row counts as a change, so back asks first with the cancel hint.
        click(city, R.id.provident_fund_add_price_button);
        city.onBackPressed();
        assertFalse(city.isFinishing());
        assertEquals(city.getString(R.string.cancel_hint), dialogText(R.id.dialog_message));
    }

    @Test
    public void aDeletedCityLeavesTheList() {
        // The delete button inside the row is clicked and then confirmed in the dialog; the toast
        // names the deleted city.
        click(row(cities(), R.id.social_security_and_provident_fund_item_city_text, "杭州"),
                R.id.social_security_and_provident_fund_item_delete_button);
        clickInDialog(R.id.dialog_positive_button);
        assertToast(goods, "已删除杭州");
        settle();
        assertFalse(texts(cities(), R.id.social_security_and_provident_fund_item_city_text).contains("杭州"));
    }
}
