/*
 * Shared string keys and integer codes. The strings name keyed values such as user, agency, goods
 * and order fields, and the ints are goods action codes, request codes and one custom result code.
 * Some keys hold the same text as others, so they address the same entry wherever both are used.
 * Because the values are plain strings, a typo at a use site compiles but fails silently, so use
 * sites should reference these constants.
 */
package com.ixlanix.live.bean;

/**
 * Silences unused-member warnings for constants that nothing may reference.
 */
@SuppressWarnings("unused")
public class Constants {
    /**
     * An action name and the extra key that goes beside it, kept as two separate strings.
     */
    public static final String ACTION_START_ACTIVITY = "start_activity";
    public static final String ACTION_START_ACTIVITY_EXTRA = "start_activity_extra";

    /**
     * Property names for translation animations. The exact camel-case spelling matters wherever a
     * property is looked up by name.
     */
    public static final String ANIM_TRANSLATION_X = "translationX";
    public static final String ANIM_TRANSLATION_Y = "translationY";

    /**
     * Keys for user and agency profile fields. If these name stored entries, changing a value
     * leaves data saved under the old text unreachable.
     */
    public static final String KEY_UID = "uid";
    public static final String KEY_MOBILE_PHONE = "mobile_phone";
    public static final String KEY_TOKEN_KEY = "token_key";
    public static final String KEY_NAME = "name";
    public static final String KEY_HEAD_IMG = "head_img";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_PROXY_COUNT = "proxy_count";
    public static final String KEY_CHAT_URL = "chat_url";
    public static final String KEY_BIND_ACCOUNT_URL = "bind_account_url";
    public static final String KEY_IS_AGENCY = "is_agency";
    public static final String KEY_AGENCY_NAME = "agency_name";
    public static final String KEY_AGENCY_PHONE = "agency_phone";
    public static final String KEY_AGENCY_USER = "agency_user";
    public static final String KEY_AGENCY_HEAD_PIC = "agency_head_pic";
    public static final String KEY_WX_GHID = "wx_ghid";
    public static final String KEY_INTRODUCTION = "introduction";

    /**
     * Long keys for the social security and provident fund form: the user name, phone, city name
     * list, city id, user id and the front and back ID-card images.
     */
    public static final String KEY_SOCIAL_SECURITY_AND_PROVIDENT_FUND_USER_NAME = "social_security_and_provident_fund_user_name";

    public static final String KEY_SOCIAL_SECURITY_AND_PROVIDENT_FUND_USER_PHONE = "social_security_and_provident_fund_user_phone";

    public static final String KEY_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY_NAME_LIST = "social_security_and_provident_fund_city_name_list";

    public static final String KEY_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY_ID = "social_security_and_provident_fund_city_id";

    public static final String KEY_SOCIAL_SECURITY_AND_PROVIDENT_FUND_USER_ID = "social_security_and_provident_fund_user_id";

    public static final String KEY_SOCIAL_SECURITY_AND_PROVIDENT_FUND_USER_ID_CARD_FRONT_IMAGE = "social_security_and_provident_fund_user_id_card_front_image";

    public static final String KEY_SOCIAL_SECURITY_AND_PROVIDENT_FUND_USER_ID_CARD_BACK_IMAGE = "social_security_and_provident_fund_user_id_card_back_image";

    /**
     * Keys for a download id, a file path and the id of goods being added.
     */
    public static final String KEY_DOWNLOAD_ID = "download_id";
    public static final String KEY_FILE_PATH = "file_path";
    public static final String KEY_ADD_GOODS_ID = "add_goods_id";

    /**
     * KEY_GOODS_ACTION pairs with the four GOODS_ACTION codes below. They run from 1 to 4 and are
     * all distinct, so a receiver can switch on them, and a missing value of 0 matches none of
     * them.
     */
    public static final String KEY_GOODS_ACTION = "goods_action";
    public static final int GOODS_ACTION_ADD = 1;
    public static final int GOODS_ACTION_EDIT = 2;
    public static final int GOODS_ACTION_DELETE = 3;
    public static final int GOODS_ACTION_CANCEL = 4;
    /**
     * KEY_GOODS_ID holds "goods_id", the same text as EXTRA_GOODS_ID, so the two constants address
     * one entry in any map that receives both.
     */
    public static final String KEY_GOODS_ID = "goods_id";
    public static final String KEY_GOODS_POSITION = "goods_position";
    public static final String KEY_GOODS_IS_SHOW = "goods_is_show";
    public static final String KEY_GOODS_JSON = "goods_json";
    public static final String KEY_GOODS_LIST_JSON = "goods_list_json";

    /**
     * Keys for the position and path of a cover image and for a play URL.
     */
    public static final String KEY_COVER_IMAGE_POSITION = "cover_image_position";
    public static final String KEY_COVER_IMAGE_PATH = "cover_image_path";
    public static final String KEY_PLAY_URL = "play_url";

    public static final String KEY_LOAD_USER = "load_user";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_HAS_PASSWORD = "has_password";
    /**
     * Same text as KEY_MOBILE_PHONE, so a value put under one is read back under the other.
     */
    public static final String EXTRA_MOBILE_PHONE = "mobile_phone";
    public static final String KEY_UPDATE_APP = "update_app";
    public static final String KEY_UPDATE_APP_TIME = "update_app_time";
    public static final String KEY_PROPORTION = "proportion";

    /**
     * Extra keys for agency ids and JSON, a web view URL, earnings figures, and the goods type and
     * id. They also cover the three seller proportion levels and the SKU attribute, old attribute,
     * stock and price lists.
     */
    public static final String EXTRA_FROM_LOGIN = "from_login";
    public static final String EXTRA_AGENCY_ID = "agency_id";
    public static final String EXTRA_AGENCY_GROUP_ID = "agency_group_id";
    public static final String EXTRA_AGENCY_GROUP_JSON = "agency_group_json";
    public static final String EXTRA_AGENCY_REMOVE_GOODS_JSON = "agency_remove_goods_json";
    public static final String EXTRA_COMMON_WEB_VIEW_URL = "common_web_view_url";
    public static final String EXTRA_CHECK_HAS_PASSWORD = "check_has_password";
    public static final String EXTRA_CASH_WITHDRAWAL = "cash_withdrawal";
    public static final String EXTRA_PROFIT_TODAY = "profit_today";
    public static final String EXTRA_PENDING_SETTLEMENT = "pending_settlement";
    public static final String EXTRA_GOODS_TYPE = "goods_type";
    public static final String EXTRA_GOODS_TYPE_ID = "goods_type_id";
    public static final String EXTRA_GOODS_ID = "goods_id";
    public static final String EXTRA_GOODS_SELLER_PROPORTION = "goods_seller_proportion";
    public static final String EXTRA_GOODS_SELLER_UP_PROPORTION = "goods_seller_up_proportion";
    public static final String EXTRA_GOODS_SELLER_UP_UP_PROPORTION = "goods_seller_up_up_proportion";
    public static final String EXTRA_GOODS_SKU_DATA = "goods_sku_data";
    public static final String EXTRA_GOODS_SKU_ATTR_DATA_SOURCE = "goods_sku_attr_data_source";
    public static final String EXTRA_GOODS_SKU_ATTR_OLD_DATA_SOURCE = "goods_sku_attr_old_data_source";
    public static final String EXTRA_GOODS_SKU_VALUE_STOCK_LIST = "goods_sku_value_stock_list";
    public static final String EXTRA_GOODS_SKU_VALUE_PRICE_LIST = "goods_sku_value_price_list";
    public static final String EXTRA_TICKET = "ticket";

    /**
     * Order extras: the id, serial, status, type and tab index; one key per list filter (all,
     * pending pay, pending ship, shipped, finished, and the after-sale states); and keys for
     * verification, express and detail payloads.
     */
    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_ORDER_SN = "order_sn";
    public static final String EXTRA_ORDER_STATUS = "order_status";
    public static final String EXTRA_ORDER_TYPE = "order_type";
    public static final String EXTRA_ORDER_TAB_INDEX = "order_tab_index";
    public static final String EXTRA_ORDER_ALL = "order_all";
    public static final String EXTRA_ORDER_PENDING_PAY = "order_pending_pay";
    public static final String EXTRA_ORDER_PENDING_SHIP = "order_pending_ship";
    public static final String EXTRA_ORDER_SHIPPED = "order_shipped";
    public static final String EXTRA_ORDER_FINISHED = "order_finished";
    public static final String EXTRA_ORDER_AFTER_SALE_ALL = "order_after_sale_all";
    public static final String EXTRA_ORDER_AFTER_SALE_REFUNDING = "order_after_sale_refunding";
    public static final String EXTRA_ORDER_AFTER_SALE_REFUNDED = "order_after_sale_refunded";
    public static final String EXTRA_ORDER_AFTER_SALE_REFUND_FAIL = "order_after_sale_refund_fail";
    public static final String EXTRA_ORDER_IS_SHOW_BOTTOM_BUTTON = "order_is_show_bottom_button";
    public static final String EXTRA_ORDER_IS_MY_GOODS = "order_is_my_goods";
    public static final String EXTRA_ORDER_CANCEL_AFTER_VERIFICATION = "order_cancel_after_verification";
    public static final String EXTRA_ORDER_CANCEL_AFTER_VERIFICATION_ERROR_MESSAGE = "order_cancel_after_verification_error_message";
    public static final String EXTRA_ORDER_EXPRESS_TYPE = "order_express_type";
    public static final String EXTRA_ORDER_EXPRESS_SEND_GOODS_TYPE = "order_express_send_goods_type";
    public static final String EXTRA_ORDER_DETAIL_INFO = "order_detail_info";

    /**
     * Keys for the rich editor's hints and HTML, and for a title bar's text.
     */
    public static final String EXTRA_RICH_EDITOR_CANCEL_HINT = "rich_editor_cancel_hint";
    public static final String EXTRA_RICH_EDITOR_HINT = "rich_editor_hint";
    public static final String EXTRA_RICH_EDITOR_HTML = "rich_editor_html";
    public static final String EXTRA_TITLE_BAR_TEXT = "title_bar_text";

    /**
     * Keys for a store receipt id, a record id and its JSON, and a push message's action and
     * target.
     */
    public static final String EXTRA_STORE_RECEIPT_ID = "store_receipt_id";
    public static final String EXTRA_RECORD_ID = "record_id";
    public static final String EXTRA_RECORD_DATA_JSON = "record_data_json";

    public static final String EXTRA_PUSH_MESSAGE_ACTION = "push_message_action";
    public static final String EXTRA_PUSH_MESSAGE_TARGET = "push_message_target";

    /**
     * Request codes: 0 is the default, 1 is for permission checks, 11 to 14 are for album, camera,
     * image and video picking, and 100 to 114 go in steps of one for the named screens. No two
     * share a value, so a result handler can tell them apart, and a new code must take an unused
     * number such as 115.
     */
    public static final int REQUEST_CODE_DEFAULT = 0;
    public static final int REQUEST_CODE_FROM_ALBUM = 11;
    public static final int REQUEST_CODE_FROM_CAMERA = 12;
    public static final int REQUEST_CODE_PICK_IMAGE = 13;
    public static final int REQUEST_CODE_PICK_VIDEO = 14;
    public static final int REQUEST_CODE_CHECK_PERMISSIONS = 1;
    public static final int REQUEST_CODE_RICH_EDITOR = 100;
    public static final int REQUEST_CODE_RECORD_MARK = 101;
    public static final int REQUEST_CODE_RECORD_PICK_GOODS = 102;
    public static final int REQUEST_CODE_RECORD_LINK_GOODS = 103;
    public static final int REQUEST_CODE_RECORD_GOODS_SETTINGS = 104;
    public static final int REQUEST_CODE_RECORD_EDIT_INFO = 105;
    public static final int REQUEST_CODE_ORDER_DETAIL = 106;
    public static final int REQUEST_CODE_EXPRESS_INFO = 107;
    public static final int REQUEST_CODE_GOODS_SKU_ATTR = 108;
    public static final int REQUEST_CODE_GOODS_SKU_VALUE = 109;
    public static final int REQUEST_CODE_GOODS_PROXY_SETTINGS = 110;
    public static final int REQUEST_CODE_GOODS_EDIT = 111;
    public static final int REQUEST_CODE_AGENCY_GROUP_MANAGE = 112;
    public static final int REQUEST_CODE_AGENCY_GROUP = 113;
    public static final int REQUEST_CODE_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY = 114;

    /**
     * A custom result code. Because it is negative, it stays apart from every request code above,
     * all of which are 0 or higher.
     */
    public static final int RESULT_CLEAN = -10;

    /**
     * The private constructor blocks instantiation, since the class holds only static members.
     */
    private Constants() {
    }
}
