/*
 * Drives the agency screens with GoodsTestBase's helpers against its seeded shop. An owner moves
 * an agency between groups, removes one, and adds and edits groups. A logged-in agency views its
 * shop, leaves it, and picks which goods to sell. Screens that start one another are linked by
 * hand: the Intent a click returns is opened as the next activity. The child's result intent is
 * then delivered to the parent with shadowOf(...).receiveResult, and settleAfterToast runs before
 * the parent is read again.
 */
package com.ixlanix.live.goods;

import android.app.Activity;
import android.content.Intent;

import com.ixlanix.live.R;
import com.ixlanix.live.app.AgencyGoodsListActivity;
import com.ixlanix.live.app.AgencyGroupActivity;
import com.ixlanix.live.app.AgencyGroupManageActivity;
import com.ixlanix.live.app.AgencyManageActivity;
import com.ixlanix.live.app.GoodsListActivity;
import com.ixlanix.live.app.InvitationCardActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AgencyTest extends GoodsTestBase {

    @Test
    public void theCardMovesAnAgencyToAnotherGroup() {
        AgencyManageActivity screen = open(AgencyManageActivity.class, null);
        // Each row is compared as its visible texts joined by '|'; only the first two rows are
        // checked.
        assertEquals(Arrays.asList("王小店|分组：金牌代理|价格比例：20%", "赵小铺|分组：默认分组|价格比例：10%"),
                rows(screen).subList(0, 2));
        // Row 0 (王小店) opens its card dialog, whose phone is then read; the negative button gives
        // the Intent to the group picker.
        clickRow(screen, 0, R.id.agency_list_item);
        assertEquals("13800000001", dialogText(R.id.agency_card_phone_text));
        Intent move = clickInDialog(R.id.dialog_negative_button);
        AgencyGroupManageActivity groups = open(AgencyGroupManageActivity.class, move);
        clickRow(groups, 0, R.id.agency_group_item); // 默认分组
        click(groups, R.id.agency_group_confirm_button);
        // Hands the picker's result to the agency list as if the picker had finished, so the list
        // applies the new group.
        shadowOf(screen).receiveResult(move, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        settleAfterToast();
        // The agency now shows the default group's 10% instead of 金牌代理's 20%.
        assertEquals("王小店|分组：默认分组|价格比例：10%", rows(screen).get(0));
    }

    @Test
    public void anAgencyDeletedFromItsCardLeavesTheListAndAnInvitationShowsTheCard() {
        AgencyManageActivity screen = open(AgencyManageActivity.class, null);
        clickRow(screen, 1, R.id.agency_list_item);
        // Two positive clicks in turn are needed: the card's, then the dialog that follows it.
        clickInDialog(R.id.dialog_positive_button);
        clickInDialog(R.id.dialog_positive_button);
        assertEquals("已移除代理赵小铺", lastToast(screen));
        assertEquals(Arrays.asList("王小店"), names(screen));
        // Adding an agency offers a share dialog; its first custom button leads to the invitation
        // card screen.
        click(screen, R.id.agency_add_button);
        Intent card = clickInDialog(R.id.share_custom1_button);
        assertEquals(InvitationCardActivity.class.getName(), className(card));
    }

    @Test
    public void groupsAreAddedAndEdited() {
        AgencyGroupManageActivity groups = open(AgencyGroupManageActivity.class, null);
        Intent add = click(groups, R.id.agency_group_add_button);
        AgencyGroupActivity form = open(AgencyGroupActivity.class, add);
        // Submitting the empty form yields two toasts, one for the name and one for the
        // proportion.
        click(form, R.id.title_bar_right_button);
        // every field is checked before any is refused
        assertEquals(Arrays.asList(string(R.string.agency_group_name_hint), string(R.string.agency_group_proportion_hint)), toasts(form));
        type(form, R.id.agency_group_name_text, "金牌代理");
        type(form, R.id.agency_group_proportion_text, "30");
        click(form, R.id.title_bar_right_button);
        // 金牌代理 already exists in the seed, so the name is refused until it is changed.
        assertEquals("分组名称已存在", lastToast(form));
        type(form, R.id.agency_group_name_text, "银牌代理");
        click(form, R.id.title_bar_right_button);
        shadowOf(groups).receiveResult(add, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        settleAfterToast();
        assertEquals(Arrays.asList("默认分组", "金牌代理", "银牌代理"), names(groups));

        Intent edit = clickRow(groups, 0, R.id.agency_group_item);
        form = open(AgencyGroupActivity.class, edit);
        // The default group keeps its name; only its proportion can be edited.
        assertFalse(form.findViewById(R.id.agency_group_name_text).isEnabled()); // the default group's
        type(form, R.id.agency_group_proportion_text, "15");
        click(form, R.id.title_bar_right_button);
        shadowOf(groups).receiveResult(edit, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // Reopening the screen reads the saved groups again, so the 15% comes from storage and not
        // from the old screen's list.
        assertEquals("默认分组|价格比例：15%", rows(open(AgencyGroupManageActivity.class, null)).get(0));
    }

    @Test
    public void anAgencySeesItsShopAndCanLeaveIt() {
        // Logs in as the agency whose phone appeared on 王小店's card; its screen shows the parent
        // shop 林小店 and its 20%.
        passwordLogin("13800000001", "123456");
        AgencyManageActivity screen = open(AgencyManageActivity.class, null);
        assertEquals("林小店", text(screen, R.id.agency_name_text));
        assertEquals("20%", text(screen, R.id.agency_proportion_text));
        click(screen, R.id.agency_remove_button);
        clickInDialog(R.id.dialog_positive_button);
        assertEquals("已解除代理关系", lastToast(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAgencySellsItsShopsGoodsAndDropsThem() {
        passwordLogin("13800000001", "123456");
        GoodsListActivity goods = open(GoodsListActivity.class, null);
        click(goods, R.id.title_bar_right_button);
        Intent pick = pickMenu(R.string.goods_add_agency_text);
        AgencyGoodsListActivity offered = open(AgencyGoodsListActivity.class, pick);
        // Each row holds two goods side by side. Each has a button reading 代理 when not yet taken
        // on, or 取消代理 when already sold.
        assertEquals(Arrays.asList("碎花雪纺连衣裙|¥159.00|销量：35|代理|手工编织幸运手链|¥39.90|销量：210|取消代理",
                "桂花糕礼盒|¥28.00|销量：58|代理"), rows(offered).subList(0, 2));
        // Taking on the left goods happens at once, while dropping the right one waits for the
        // dialog's confirmation; the two buttons then swap labels.
        clickRow(offered, 0, R.id.goods_list_item1_button);
        clickRow(offered, 0, R.id.goods_list_item2_button);
        clickInDialog(R.id.dialog_positive_button);
        assertEquals("碎花雪纺连衣裙|¥159.00|销量：35|取消代理|手工编织幸运手链|¥39.90|销量：210|代理", rows(offered).get(0));
        shadowOf(goods).receiveResult(pick, Activity.RESULT_OK, shadowOf(offered).getResultIntent());
        settleAfterToast();
        // The agency's own list gains 碎花雪纺连衣裙 and loses 手工编织幸运手链.
        assertEquals(Arrays.asList("碎花雪纺连衣裙", "自制柠檬蜂蜜茶"), names(goods));
    }

    @Test
    public void aShopWithoutAParentOrAPermissionIsTurnedAway() {
        // The default login has no parent shop, so the offered-goods screen only shows this toast.
        assertEquals("您还不是代理，没有可代理的商品", lastToast(open(AgencyGoodsListActivity.class, null)));
        passwordLogin("13800000002", "123456"); // no agency permission
        // An account without the agency permission has the screen finish as soon as it opens.
        assertTrue(open(AgencyManageActivity.class, null).isFinishing());
    }
}
