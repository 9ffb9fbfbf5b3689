/*
 * Holds compile-time settings shared across the app: SDK keys and IDs, input limits, recording
 * bounds and the validation regexes built from them. Other classes read these constants directly.
 * The mobile pattern has no anchors, so Matcher.matches() requires exactly 11 digits while find()
 * accepts any run of 11 digits inside longer text.
 */
package com.ixlanix.live;

import java.util.regex.Pattern;

public class AppConfig {
    /**
     * 是否为调试模式
     */
    public static final boolean IS_DEBUG = false;

    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String TX_OPEN_ID_KEY = "openid";
    public static final String TX_ACCESS_TOKEN_KEY = "access_token";
    public static final String TX_ACCESS_TOKEN_KEY_NEW = "accessToken";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    public static final String KDNIAO_BUSINESS_ID = "YOUR_KDNIAO_BUSINESS_ID";
    public static final String KDNIAO_APP_KEY = "YOUR_KDNIAO_APP_KEY";

    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * 上传图片的最大大小
     */
    public static final int IMAGE_MAX_SIZE = 2048;

    /**
     * 密码中的最小字符长度
     */
    public static final int PASSWORD_MIN_LENGTH = 6;
    /**
     * Together with PASSWORD_MIN_LENGTH this is spliced into the password regex as
     * ^[0-9a-zA-Z]{6,12}$, so "abc123" passes while "abc12" and "abc_123" fail. Changing either
     * bound changes the pattern, and if the minimum is set above the maximum, Pattern.compile
     * throws while the class initializes.
     */
    public static final int PASSWORD_MAX_LENGTH = 12;
    /**
     * 用于校验密码的正则
     */
    public static final Pattern PASSWORD_PATTERN = Pattern.compile("^[0-9a-zA-Z]{" + PASSWORD_MIN_LENGTH + "," + PASSWORD_MAX_LENGTH + "}$");
    /**用于校验手机格式的正则
     * */
    public static final Pattern MOBILE_PHONE_PATTERN = Pattern.compile("[0-9]{11}");

    /**
     * 昵称的最大长度
     */
    public static final int NICKNAME_MAX_LENGTH = 10;

    /**
     * 城市名的最大长度
     */
    public static final int CITY_NAME_MAX_LENGTH = 20;

    /**
     * 商品名称的最大长度
     */
    public static final int GOODS_NAME_MAX_LENGTH = 30;

    /**
     * 商品SKU的最大长度
     */
    public static final int GOODS_SKU_MAX_LENGTH = 20;

    /**
     * 商品图片的最大数量
     */
    public static final int GOODS_IMAGE_MAX_COUNT = 5;

    /**
     * 录制标题的最大长度
     */
    public static final int RECORD_TITLE_MAX_LENGTH = 30;


    /**
     * 机构名称的最大长度
     */
    public static final int AGENCY_GROUP_NAME_MAX_LENGTH = 6;

    /**
     * 机构描述的最大长度
     */
    public static final int AGENCY_GROUP_DESCRIBE_MAX_LENGTH = 100;

    /**
     * 机构的最大分成比例
     */
    public static final int AGENCY_GROUP_PROPORTION_MAX_SIZE = 100;

    /**
     * 分享文本的最大长度
     */
    public static final int SHARE_DESC_MAX_LENGTH = 40;

    /**
     * 每个录播中挂载商品数量的限制
     */
    public static final int RECORD_LINK_GOODS_MAX_COUNT = 6;

    /**
     * 商品在录播中显示的时长
     */
    public static final int RECORD_GOODS_SHOW_TIME = 3 * 1000;

    /**
     * 默认的人数限制
     */
    public static final int PEOPLE_LIMIT_DEFAULT = 100;

    /**
     * 录制的最大时长
     */
    public static final int RECORD_MAX_TIME = 300;
    /**
     * The seconds limit is scaled by 1000 and 999 is added, so the bound is 300999 and any value
     * whose whole-thousands part is 300 still passes, for example 300500.
     */
    public static final int RECORD_MAX_TIME_FOR_CHECK = RECORD_MAX_TIME * 1000 + 999;

    /**
     * 录制的最小时长
     */
    public static final int RECORD_MIN_TIME = 5;
    /**
     * Unlike the maximum, no slack is added here, so the lower bound is exactly 5000.
     */
    public static final int RECORD_MIN_TIME_FOR_CHECK = RECORD_MIN_TIME * 1000;

    /**
     * 录制的最大允许文件大小
     */
    public static final int RECORD_MAX_SIZE = 200 * 1024;

    /**
     * 录制的最小压缩文件大小
     */
    public static final int RECORD_COMPRESS_MIN_SIZE = 10 * 1024;

    /**
     * 简介的最大长度
     */
    public static final int INTRODUCTION_MAX_LENGTH = 100;

    /**
     * 社保项目名称的最大长度
     */
    public static final int SOCIAL_SECURITY_ITEM_NAME_MAX_LENGTH = 20;

    /**
     * 代理分成比例的最大大小
     */
    public static final int PROXY_PROPORTION_MAX_SIZE = 100;

    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * members.
     */
    private AppConfig() {

    }
}
