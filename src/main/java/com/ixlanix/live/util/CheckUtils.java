/*
 * Validates text typed into EditText fields before the app uses it. Each check method reads its
 * field, trims surrounding whitespace and applies one rule: non-empty, a length cap from
 * AppConfig, a password pattern, or a numeric ceiling. On failure it shows a toast through the
 * given BaseActivity and returns null. On success it returns the trimmed text. Callers treat null
 * as "stop, the user has already been told". The two-field password check is built on the
 * single-field one.
 */
package com.ixlanix.live.util;

import android.widget.EditText;

import com.ixlanix.live.AppConfig;
import com.ixlanix.live.R;
import com.ixlanix.live.base.BaseActivity;

public class CheckUtils {
    /**
     * Holds only static methods, and the private constructor blocks instantiation.
     */
    private CheckUtils() {
    }

    /**
     * Applies no rule, so an empty field comes back as an empty string rather than null.
     */
    public static String check(BaseActivity activity, EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String checkMobilePhone(BaseActivity activity, EditText editText) {
        String content = editText.getText().toString().trim();
        // The comparison happens after trimming, so a field containing only spaces counts as
        // empty.
        if("".equals(content)) {
            activity.showToast(R.string.user_mobile_phone_hint);
            return null;
        }
        return content;
    }

    public static String checkUserPassword(BaseActivity activity, EditText editText) {
        String content = editText.getText().toString().trim();
        if("".equals(content)) {
            activity.showToast(R.string.user_password_hint);
            return null;
        }
        // matches() requires the whole trimmed string to fit the pattern, not just part of it.
        if(!AppConfig.PASSWORD_PATTERN.matcher(content).matches()){
            // The range text "6-12" is supplied here as the hint's format argument and is not read
            // from the pattern. Changing the pattern's rule does not change this message.
            activity.showToast(activity.formatString(R.string.password_rule_hint, "6-12"));
            return null;
        }
        return content;
    }

    public static String checkUserPassword(BaseActivity activity, EditText editText,
                                           EditText confirmEditText) {
        // Both fields are checked even when the first one fails. An empty password and an empty
        // confirmation can therefore each raise a toast in turn.
        String password = checkUserPassword(activity, editText);
        String confirmPassword = checkUserPassword(activity, confirmEditText);
        if(password!=null && confirmPassword!=null) {
            // Equality is tested on trimmed values, so "abc123 " and "abc123" count as the same
            // password.
            if(!password.equals(confirmPassword)) {
                activity.showToast(R.string.password_are_different);
                return null;
            }
            return password;
        }
        return null;
    }

    public static String checkCaptchaCode(BaseActivity activity, EditText editText) {
        String content = editText.getText().toString().trim();
        if("".equals(content)) {
            activity.showToast(R.string.captcha_code_hint);
            return null;
        }
        return content;
    }

    public static String checkNickname(BaseActivity activity, EditText editText) {
        String nickname = editText.getText().toString().trim();
        if("".equals(nickname)) {
            // The empty case and the too-long case share one hint, which is formatted with the
            // maximum length.
            activity.showToast(activity.formatString(R.string.nickname_rule_hint,AppConfig.NICKNAME_MAX_LENGTH));
            return null;
        }
        // length() counts UTF-16 chars, so a character outside the Basic Multilingual Plane, such
        // as many emoji, counts as two toward the limit.
        if(nickname.length()>AppConfig.NICKNAME_MAX_LENGTH){
            activity.showToast(activity.formatString(R.string.nickname_rule_hint,AppConfig.NICKNAME_MAX_LENGTH));
            return null;
        }
        return nickname;
    }

    public static String checkRecordTitle(BaseActivity activity, EditText editText) {
        String title = editText.getText().toString().trim();
        if("".equals(title)) {
            activity.showToast(R.string.record_title_empty_hint);
            return null;
        }
        if(title.length()>AppConfig.RECORD_TITLE_MAX_LENGTH){
            activity.showToast(activity.formatString(R.string.record_title_rule_hint, AppConfig.RECORD_TITLE_MAX_LENGTH));
            return null;
        }
        return title;
    }
    public static String checkShareDesc(BaseActivity activity, EditText editText) {
        String title = editText.getText().toString().trim();
        // There is no emptiness check here, so an empty description passes and is returned as an
        // empty string.
        if(title.length()>AppConfig.SHARE_DESC_MAX_LENGTH){
            activity.showToast(activity.formatString(R.string.share_desc_rule_hint, AppConfig.SHARE_DESC_MAX_LENGTH));
            return null;
        }
        return title;
    }

    /**
     * 商品名称
     *
     * @param activity
     * @param editText
     * @return
     */
    public static String checkGoodsName(BaseActivity activity, EditText editText) {
        String title = editText.getText().toString().trim();
        // As with nicknames, an empty name and an over-long name show the same hint formatted with
        // the cap.
        if("".equals(title)) {
            activity.showToast(activity.formatString(R.string.goods_name_hint, AppConfig.GOODS_NAME_MAX_LENGTH));
            return null;
        }
        if(title.length()>AppConfig.GOODS_NAME_MAX_LENGTH){
            activity.showToast(activity.formatString(R.string.goods_name_hint, AppConfig.GOODS_NAME_MAX_LENGTH));
            return null;
        }
        return title;
    }

    public static String checkGoodsSkuItem(BaseActivity activity, EditText editText) {
        String name = editText.getText().toString().trim();
        if("".equals(name)) {
            activity.showToast(R.string.goods_sku_empty_hint);
            return null;
        }
        return name;
    }

    public static String checkGoodsSkuAttr(BaseActivity activity, EditText editText) {
        String name = editText.getText().toString().trim();
        if("".equals(name)) {
            activity.showToast(R.string.goods_sku_attr_empty_hint);
            return null;
        }
        return name;
    }

    /**
     * 地址
     *
     * @param activity
     * @param editText
     * @return
     */
    public static String checkCityName(BaseActivity activity, EditText editText) {
        String title = editText.getText().toString().trim();
        if("".equals(title)) {
            // The city hint is formatted with the maximum length for both the empty case and the
            // too-long case.
            activity.showToast(activity.formatString(R.string.city_name_hint, AppConfig.CITY_NAME_MAX_LENGTH));
            return null;
        }
        if(title.length()>AppConfig.CITY_NAME_MAX_LENGTH){
            activity.showToast(activity.formatString(R.string.city_name_hint, AppConfig.CITY_NAME_MAX_LENGTH));
            return null;
        }
        return title;
    }

    /**
     * 快递
     *
     * @param activity
     * @param editText
     * @return
     */
    public static String checkExpressName(BaseActivity activity, EditText editText) {
        String title = editText.getText().toString().trim();
        if("".equals(title)) {
            activity.showToast(activity.getString(R.string.express_name_hint));
            return null;
        }
        return title;
    }

    public static String checkExpressSn(BaseActivity activity, EditText editText) {
        String title = editText.getText().toString().trim();
        if("".equals(title)) {
            activity.showToast(activity.getString(R.string.express_sn_hint));
            return null;
        }
        return title;
    }
    //    社保服务费
    public static String checkSocialSecurityServiceFee(BaseActivity activity, EditText editText) {
        String title = editText.getText().toString().trim();
        if("".equals(title)) {
            activity.showToast(R.string.social_security_fee_empty_hint);
            return null;
        }
        return title;
    }
    //    公积金服务费
    public static String checkProvidentFundServiceFee(BaseActivity activity, EditText editText) {
        String title = editText.getText().toString().trim();
        if("".equals(title)) {
            activity.showToast(R.string.provident_fund_fee_empty_hint);
            return null;
        }
        return title;
    }

    public static String checkAgencyGroupName(BaseActivity activity, EditText editText) {
        String name = editText.getText().toString().trim();
        if("".equals(name)) {
            // The hint is resolved to text with getString before it is handed to showToast.
            activity.showToast(activity.getString(R.string.agency_group_name_hint));
            return null;
        }
        if (name.length() > AppConfig.AGENCY_GROUP_NAME_MAX_LENGTH) {
            // The toast is the plain field label followed by the formatted length rule, joined
            // into a single message.
            activity.showToast(activity.getString(R.string.agency_group_name_text) +
                    activity.formatString(R.string.agency_group_name_text_hint, AppConfig.AGENCY_GROUP_NAME_MAX_LENGTH));
            return null;
        }
        return name;
    }

    public static String checkAgencyGroupProportion(BaseActivity activity, EditText editText) {
        String proportion = editText.getText().toString().trim();
        if("".equals(proportion)) {
            activity.showToast(activity.getString(R.string.agency_group_proportion_hint));
            return null;
        }
        // The text must be a plain integer. Otherwise the rule toast is shown and null is
        // returned. Only values above 100 are rejected, so "100" passes and "101"
        // does not.
        int intProportion;
        try {
            // A number beyond the int range, for example "99999999999", also throws
            // NumberFormatException and gets the rule toast.
            intProportion = Integer.parseInt(proportion);
        } catch (NumberFormatException e) {
            activity.showToast(activity.getString(R.string.agency_group_proportion_rule_hint));
            return null;
        }
        if (intProportion > AppConfig.AGENCY_GROUP_PROPORTION_MAX_SIZE) {
            activity.showToast(activity.getString(R.string.agency_group_proportion_rule_hint));
            return null;
        }
        // The original trimmed text is returned, not the parsed number. Input "007" therefore
        // comes back as "007", not "7".
        return proportion;
    }

    public static String checkAgencyGroupDescribe(BaseActivity activity, EditText editText) {
        String describe = editText.getText().toString().trim();
        // As with the share description, empty text passes. Only the length cap is enforced.
        if(describe.length() > AppConfig.AGENCY_GROUP_DESCRIBE_MAX_LENGTH){
            activity.showToast(activity.formatString(R.string.agency_group_describe_rule_hint, AppConfig.AGENCY_GROUP_DESCRIBE_MAX_LENGTH));
            return null;
        }
        return describe;
    }

    public static String checkProxyProportion(BaseActivity activity, EditText editText) {
        String proportion = editText.getText().toString().trim();
        if("".equals(proportion)) {
            activity.showToast(activity.getString(R.string.proxy_proportion_hint));
            return null;
        }
        // Decimals are accepted, e.g. "12.5". "100" passes and "100.01" is rejected. Non-numeric
        // text shows the rule toast and returns null.
        double proportionValue;
        try {
            // parseDouble accepts exponent notation, so "1e1" parses as 10.0 and is compared as
            // such. The text "1e1" is what gets returned.
            proportionValue = Double.parseDouble(proportion);
        } catch (NumberFormatException e) {
            activity.showToast(activity.getString(R.string.proxy_proportion_rule_hint));
            return null;
        }
        if (proportionValue > AppConfig.PROXY_PROPORTION_MAX_SIZE) {
            activity.showToast(activity.getString(R.string.proxy_proportion_rule_hint));
            return null;
        }
        return proportion;
    }

    public static String checkOrderNumber(BaseActivity activity, EditText editText) {
        String orderNumber = editText.getText().toString().trim();
        if("".equals(orderNumber)) {
            activity.showToast(activity.getString(R.string.cancel_after_verification_hint));
            return null;
        }
        return orderNumber;
    }

    public static String checkMessageSendText(BaseActivity activity, EditText editText) {
        String text = editText.getText().toString().trim();
        if("".equals(text)) {
            activity.showToast(activity.getString(R.string.message_send_hint));
            return null;
        }
        return text;
    }
}
