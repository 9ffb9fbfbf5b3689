/*
 * Tests the input checks in CheckUtils, each passed as a method reference through the Check shape.
 * field builds an EditText on the RulesHost activity, and passes and fails run a check and compare
 * both its return value and the toasts the host collected. Each test then runs its checks on both
 * sides of their limits, one character under and one over.
 */
package com.ixlanix.live.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;
import com.ixlanix.live.util.CheckUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CheckUtils: each check returns the trimmed text, or null after its own toast. */
@RunWith(RobolectricTestRunner.class)
public class CheckUtilsTest {

    /**
     * Matches the single-field checks, a BaseActivity and an EditText in and text or null out, so
     * CheckUtils method references fit it.
     */
    interface Check {
        String run(BaseActivity activity, EditText editText);
    }

    /**
     * Started fresh before each test; the checks toast through it, and takeToasts gives what they
     * showed as one string, empty when none and joined with | when several.
     */
    private RulesHost host;

    @Before
    public void setUp() {
        host = RulesHost.start();
    }

    private EditText field(String text) {
        EditText editText = new EditText(host);
        editText.setText(text);
        return editText;
    }

    /**
     * count copies of one CJK character, made by replacing the NUL chars of a zeroed array;
     * repeat(0) is empty, and each copy is one char, so the limits below are char counts.
     */
    private static String repeat(int count) {
        return new String(new char[count]).replace('\0', '字');
    }

    /** Input that passes comes back trimmed, with no toast. */
    private void passes(Check check, String input, String expected) {
        assertEquals(expected, check.run(host, field(input)));
        assertEquals("", host.takeToasts());
    }

    /** Input that fails gives null and exactly the toast. */
    private void fails(Check check, String input, String toast) {
        assertNull(check.run(host, field(input)));
        assertEquals(toast, host.takeToasts());
    }

    @Test
    public void passwordIsSixToTwelveLettersOrDigits() {
        // Blank input gets the missing-password hint; 5 or 13 characters, or a symbol, get the
        // 6-12 rule; a pass returns the text trimmed.
        String rule = host.getString(R.string.password_rule_hint, "6-12");
        fails(CheckUtils::checkUserPassword, "  ", host.getString(R.string.user_password_hint));
        fails(CheckUtils::checkUserPassword, "abc12", rule);
        fails(CheckUtils::checkUserPassword, "abcdef1234567", rule);
        fails(CheckUtils::checkUserPassword, "abc12!", rule);
        passes(CheckUtils::checkUserPassword, " abc123 ", "abc123");
        passes(CheckUtils::checkUserPassword, "abcdef123456", "abcdef123456");
    }

    @Test
    public void passwordPairMustMatchAndEachFieldShowsItsOwnToast() {
        // Both fields are trimmed before comparing, so " abc123" matches. An empty first field
        // with a one-character second gives both toasts, in field order.
        assertEquals("abc123", CheckUtils.checkUserPassword(host, field("abc123"), field(" abc123")));
        assertEquals("", host.takeToasts());
        assertNull(CheckUtils.checkUserPassword(host, field("abc123"), field("abc124")));
        assertEquals(host.getString(R.string.password_are_different), host.takeToasts());
        assertNull(CheckUtils.checkUserPassword(host, field(""), field("1")));
        assertEquals(host.getString(R.string.user_password_hint) + "|"
                + host.getString(R.string.password_rule_hint, "6-12"), host.takeToasts());
    }

    @Test
    public void lengthLimitedTextsAcceptUpToTheirLimit() {
        // Limits in characters: nickname 10, title 30, share description 40 with blank allowed and
        // returned as "", goods name 30, city 20, agency group name 6 with an over-limit toast of
        // two joined strings, agency description 100.
        String nickname = host.getString(R.string.nickname_rule_hint, 10);
        fails(CheckUtils::checkNickname, " ", nickname);
        fails(CheckUtils::checkNickname, repeat(11), nickname);
        passes(CheckUtils::checkNickname, " " + repeat(10) + " ", repeat(10));

        fails(CheckUtils::checkRecordTitle, "", host.getString(R.string.record_title_empty_hint));
        fails(CheckUtils::checkRecordTitle, repeat(31), host.getString(R.string.record_title_rule_hint, 30));
        passes(CheckUtils::checkRecordTitle, repeat(30), repeat(30));

        passes(CheckUtils::checkShareDesc, "  ", "");
        fails(CheckUtils::checkShareDesc, repeat(41), host.getString(R.string.share_desc_rule_hint, 40));

        String goodsName = host.getString(R.string.goods_name_hint, 30);
        fails(CheckUtils::checkGoodsName, "", goodsName);
        fails(CheckUtils::checkGoodsName, repeat(31), goodsName);
        passes(CheckUtils::checkGoodsName, repeat(30), repeat(30));

        String cityName = host.getString(R.string.city_name_hint, 20);
        fails(CheckUtils::checkCityName, "", cityName);
        fails(CheckUtils::checkCityName, repeat(21), cityName);
        passes(CheckUtils::checkCityName, repeat(20), repeat(20));

        fails(CheckUtils::checkAgencyGroupName, "", host.getString(R.string.agency_group_name_hint));
        fails(CheckUtils::checkAgencyGroupName, repeat(7), host.getString(R.string.agency_group_name_text)
                + host.getString(R.string.agency_group_name_text_hint, 6));
        passes(CheckUtils::checkAgencyGroupName, repeat(6), repeat(6));

        passes(CheckUtils::checkAgencyGroupDescribe, repeat(100), repeat(100));
        fails(CheckUtils::checkAgencyGroupDescribe, repeat(101),
                host.getString(R.string.agency_group_describe_rule_hint, 100));
    }

    @Test
    public void proportionsAreAtMostOneHundred() {
        // The agency proportion accepts up to 100 after trimming; the proxy proportion takes
        // decimals, so 100.01 and a lone dot fail while 12.5 passes.
        fails(CheckUtils::checkAgencyGroupProportion, "", host.getString(R.string.agency_group_proportion_hint));
        fails(CheckUtils::checkAgencyGroupProportion, "101", host.getString(R.string.agency_group_proportion_rule_hint));
        passes(CheckUtils::checkAgencyGroupProportion, " 100 ", "100");

        fails(CheckUtils::checkProxyProportion, "", host.getString(R.string.proxy_proportion_hint));
        fails(CheckUtils::checkProxyProportion, "100.01", host.getString(R.string.proxy_proportion_rule_hint));
        fails(CheckUtils::checkProxyProportion, ".", host.getString(R.string.proxy_proportion_rule_hint));
        passes(CheckUtils::checkProxyProportion, "12.5", "12.5");
    }

    /** A required field refuses blank text with its own hint and passes any text. */
    private void required(Check check, int hint) {
        // Blank here includes a newline between spaces; the digit string passes for every field,
        // so these fields are tested only for blankness.
        fails(check, " \n ", host.getString(hint));
        passes(check, " 13800000000 ", "13800000000");
    }

    @Test
    public void requiredFieldsRefuseBlankWithTheirOwnHint() {
        required(CheckUtils::checkMobilePhone, R.string.user_mobile_phone_hint);
        required(CheckUtils::checkCaptchaCode, R.string.captcha_code_hint);
        required(CheckUtils::checkGoodsSkuItem, R.string.goods_sku_empty_hint);
        required(CheckUtils::checkGoodsSkuAttr, R.string.goods_sku_attr_empty_hint);
        required(CheckUtils::checkExpressName, R.string.express_name_hint);
        required(CheckUtils::checkExpressSn, R.string.express_sn_hint);
        required(CheckUtils::checkSocialSecurityServiceFee, R.string.social_security_fee_empty_hint);
        required(CheckUtils::checkProvidentFundServiceFee, R.string.provident_fund_fee_empty_hint);
        required(CheckUtils::checkOrderNumber, R.string.cancel_after_verification_hint);
        required(CheckUtils::checkMessageSendText, R.string.message_send_hint);
        // check, unlike the others, passes blank input and returns "".
        passes(CheckUtils::check, "  ", "");
    }
}
