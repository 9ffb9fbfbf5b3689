/*
 * Builds and sends the app's requests to its backend. Most public methods fill a new RequestParams
 * with a URL constant, an HTTP method and form fields, then pass it to one ApiHttpClient with the
 * caller's callback and the Handler given to the constructor. Nearly every call carries an act
 * field and the caller's tokenkey, and several endpoints serve more than one operation, told apart
 * by act or another field. Files either go through that same client as multipart fields or, in
 * uploadVideoToQiniu, to the Qiniu SDK's UploadManager, which reports to the callbacks itself. The
 * int and String codes for goods types, order states, logins, messages and agencies live here too.
 */
package com.ixlanix.live.api.remote;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixlanix.live.api.ApiHttpClient;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.ApiHttpClientUploadCallBack;
import com.ixlanix.live.bean.GoodsBaseData;
import com.ixlanix.live.bean.GoodsData;
import com.ixlanix.live.bean.RecordData;
import com.ixlanix.live.bean.RecordInfo;
import com.ixlanix.live.bean.RecordMark;
import com.ixlanix.live.bean.RequestParams;
import com.ixlanix.live.bean.SocialSecurityAndProvidentFundCitySettingsInfo;
import com.ixlanix.live.os.ThreadManager;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Each instance owns its own ApiHttpClient, UploadManager and cancel flag, so two instances share
 * no upload cancellation or client state; only the constants are static.
 */
public class IxlanixApi {
    
    /**
     * Used as the log tag in uploadVideoToQiniu; getSimpleName yields the bare class name without
     * the package.
     */
    public static final String TAG = IxlanixApi.class.getSimpleName();
    
    // http协议
    public final static String API_HTTP = "http://";
    // https协议
    public final static String API_HTTPS = "https://";
    // 主机
    public static final String API_SERVICE_HOST = API_HTTP + "www.live-api.example";
    // 主机（上传文件使用）
    public static final String API_FILE_SERVICE_HOST = API_HTTP + "files.live-api.example";
    // 主机（消息推送服务）
    public static final String API_PUSH_SERVICE_HOST = API_HTTP + "push.live-api.example:3000";
    
    // 版本
    public final static String API_VERSION1 = "/api/v1";
    /**
     * Three URLs use this v2 prefix: URL_PASSWORD_LOGIN, URL_USER_INFO and URL_RECORD_PUBLISH.
     * Every other versioned URL uses v1, and a few, such as URL_SERVICE_INFO, URL_UPLOAD_FILE and
     * URL_PROXY_QRCODE, carry no version segment at all.
     */
    public final static String API_VERSION2 = "/api/v2";
    
    // 账户
    // 请求应用信息
    public static final String URL_APP_INFO = API_SERVICE_HOST + API_VERSION1 + "/app_update";
    // 验证码登录
    public static final String URL_CODE_LOGIN = API_SERVICE_HOST + API_VERSION1 + "/phone_vercode_login";
    // 密码登录
    public static final String URL_PASSWORD_LOGIN = API_SERVICE_HOST + API_VERSION2 + "/login";
    // 第三方登录
    public static final String URL_OAUTH_LOGIN = API_SERVICE_HOST + API_VERSION1 + "/mobile_oauth_login";
    // 获取用户信息
    public static final String URL_USER_INFO = API_SERVICE_HOST + API_VERSION2 + "/userinfo";
    // 获取用户权限
    public static final String URL_USER_PERMISSION = API_SERVICE_HOST + API_VERSION1 + "/get_user_permission";
    // 请求退出登录
    public static final String URL_USER_LOGOUT = API_SERVICE_HOST + API_VERSION1 + "/logout";
    // 获取验证码（注册/忘记密码）
    public static final String URL_SEND_VERIFICATION = API_SERVICE_HOST + API_VERSION1 + "/send_verification";
    // 获取忘记密码的ticket码
    public static final String URL_REGISTER_TICKET = API_SERVICE_HOST + API_VERSION1 + "/register_ticket";
    // 修改密码
    public static final String URL_RESET_PASSWORD = API_SERVICE_HOST + API_VERSION1 + "/reset_password";
    // 用户信息设置
    public static final String URL_SAVE_USER = API_SERVICE_HOST + API_VERSION1 + "/complete_info";
    
    
    // 视频
    // 直播地址
    public static final String URL_LIVE_URL = API_SERVICE_HOST + API_VERSION1 + "/live_url";
    // 通知服务器推流状态
    public static final String URL_CHANGE_PLAY_STATE = API_SERVICE_HOST + API_VERSION1 + "/play";
    // 视频列表
    public static final String URL_PLAY_LIST = API_SERVICE_HOST + API_VERSION1 + "/play_list";
    // 删除视频
    public static final String URL_DELETE_VIDEO = API_SERVICE_HOST + API_VERSION1 + "/del_video";
    // 获取视频信息
    public static final String URL_VIDEO_INFO = API_SERVICE_HOST + API_VERSION1 + "/video_info";
    
    
    // 商品
    // 获取商品类型列表
    public static final String URL_GOODS_TYPE_LIST = API_SERVICE_HOST + API_VERSION1 + "/get_goods_list";
    // 获取商品SKU属性列表
    public static final String URL_GOODS_SKU_ATTR_LIST = API_SERVICE_HOST + API_VERSION1 + "/attr_goods";
    // 商品发布
    public static final String URL_GOODS_PUBLISH = API_SERVICE_HOST + API_VERSION1 + "/publish_goods";
    // 商品编辑
    public static final String URL_GOODS_EDIT = API_SERVICE_HOST + API_VERSION1 + "/edit_goods";
    // 商品详情
    public static final String URL_GOODS_DETAIL = API_SERVICE_HOST + API_VERSION1 + "/get_goods_detail";
    // 商品列表
    public static final String URL_GOODS_LIST = API_SERVICE_HOST + API_VERSION1 + "/goods_list";
    // 更新商品排序（置顶）
    public static final String URL_GOODS_UPDATE_OVERHEAD = API_SERVICE_HOST + API_VERSION1 + "/goods_update_overhead";
    // 更新商品状态（上下架）
    public static final String URL_GOODS_CHANGE_STATUS = API_SERVICE_HOST + API_VERSION1 + "/goods_change_status";
    // 删除商品
    public static final String URL_GOODS_DELETE = API_SERVICE_HOST + API_VERSION1 + "/goods_delete";
    
    // 获取商品类基础资料（项目介绍）
    public static final String URL_GOODS_BASE_INFO = API_SERVICE_HOST + API_VERSION1 + "/social_security_info";
    // 更新商品类基础资料（项目介绍）
    public static final String URL_GOODS_BASE_UPDATE = API_SERVICE_HOST + API_VERSION1 + "/social_security_save";
    
    
    // 消息
    // 聊天信息列表
    public static final String URL_MESSAGE = API_SERVICE_HOST + API_VERSION1 + "/customer_msg";
    // 账号列表
    public static final String URL_MESSAGE_LIST = API_SERVICE_HOST + API_VERSION1 + "/customer_msg_list";
    // 发送聊天信息
    public static final String URL_MESSAGE_SEND = API_SERVICE_HOST + API_VERSION1 + "/send_customer_msg";
    
    
    // 统计
    // 数据统计
    public static final String URL_STATISTICS_INFO = API_SERVICE_HOST + API_VERSION1 + "/statistics_data";
    
    
    // 订单
    // 订单列表
    public static final String URL_ORDER_LIST = API_SERVICE_HOST + API_VERSION1 + "/anchor_order_data";
    // 取消订单
    public static final String URL_ORDER_CANCEL = API_SERVICE_HOST + API_VERSION1 + "/cancel_order";
    // 完成订单
    public static final String URL_ORDER_FINISH = API_SERVICE_HOST + API_VERSION1 + "/finish_order";
    // 同意退款
    public static final String URL_ORDER_REFUND = API_SERVICE_HOST + API_VERSION1 + "/refund";
    // 发货
    public static final String URL_ORDER_SHIPPING = API_SERVICE_HOST + API_VERSION1 + "/shipping_order";
    // 订单详情
    public static final String URL_ORDER_DETAIL = API_SERVICE_HOST + API_VERSION1 + "/order_detail";
    // 消费码校验
    public static final String URL_ORDER_CHECK = API_SERVICE_HOST + API_VERSION1 + "/check_order";
    
    // 收据列表
    public static final String URL_STORE_RECEIPT_LIST = API_SERVICE_HOST + API_VERSION1 + "/get_receipt_list";
    // 收据详情
    public static final String URL_STORE_RECEIPT_DETAIL = API_SERVICE_HOST + API_VERSION1 + "/get_receipt_detail";
    
    
    // 短视频
    // 短视频列表
    public static final String URL_RECORD_LIST = API_SERVICE_HOST + API_VERSION1 + "/short_video_list";
    // 获取短视频信息
    public static final String URL_RECORD_INFO = API_SERVICE_HOST + API_VERSION1 + "/short_video_data";
    // 发布短视频
    public static final String URL_RECORD_PUBLISH = API_SERVICE_HOST + API_VERSION2 + "/add_short_video";
    // 编辑短视频
    public static final String URL_RECORD_EDIT = API_SERVICE_HOST + API_VERSION1 + "/edit_short_video";
    // 删除短视频
    public static final String URL_RECORD_DELETE = API_SERVICE_HOST + API_VERSION1 + "/del_short_video";
    
    
    // 收益日志
    public static final String URL_PROFIT_LIST = API_SERVICE_HOST + API_VERSION1 + "/fund_log";
    
    
    // 服务介绍页面
    public static final String URL_SERVICE_INFO = API_SERVICE_HOST + "/mobile/service";
    
    
    // 通知
    // 服务器停播
    public static final String URL_STOP_LIVE = API_PUSH_SERVICE_HOST + API_VERSION1 + "/stop_live";
    // 直播地址变更
    public static final String URL_LIVE_URL_CHANGED = API_PUSH_SERVICE_HOST + API_VERSION1 + "/liveurl_changed";
    
    // 文件上传
    public static final String URL_UPLOAD_FILE = API_FILE_SERVICE_HOST + "/index/index/upload_img";
    // 获取七牛上传参数
    public static final String URL_GET_QINIU_UPLOAD_PARAMS = API_SERVICE_HOST + API_VERSION1 + "/qiniu_upload_params";
    
    
    // 商品Type
    // 分销
    public static final String TYPE_ENTITY = "goods";
    // 服务
    public static final String TYPE_SERVICE = "virtual_goods";
    // 代购
    public static final String TYPE_SUBSCRIBE = "subscribe";
    // 咨询
    public static final String TYPE_CONSULT = "consult";
    // 三金
    public static final String TYPE_SOCIAL_SECURITY_AND_PROVIDENT_FUND = "social_security";
    // 服务套餐
    public static final String TYPE_SERVICE_PACKAGES = "service_packages";
    
    
    // 商品分类
    // 分销
    public static final int GOODS_TYPE_DISTRIBUTION = 0;
    // 实体
    public static final int GOODS_TYPE_ENTITY = 1;
    /**
     * Several goods-type codes share a value. ENTITY and CUSTOM are 1, SERVICE and OWN are 2,
     * AGENCY and CONSULT are 3, PROXY and SUBSCRIBE are 4, and the social-security type and
     * GROUP_BUY are 5. A stored number cannot tell the two members of a pair apart, and a switch
     * cannot list both as case labels, because duplicate case constants do not compile.
     */
    public static final int GOODS_TYPE_CUSTOM = 1;
    // 服务
    public static final int GOODS_TYPE_SERVICE = 2;
    // 自有
    public static final int GOODS_TYPE_OWN = 2;
    // 代理
    public static final int GOODS_TYPE_AGENCY = 3;
    // 代购
    public static final int GOODS_TYPE_PROXY = 4;
    // 咨询
    public static final int GOODS_TYPE_CONSULT = 3;
    // 三金
    public static final int GOODS_TYPE_SOCIAL_SECURITY_AND_PROVIDENT_FUND = 5;
    // 定金团
    public static final int GOODS_TYPE_SUBSCRIBE = 4;
    /**
     * These ints reach the server through getGoodsList as String.valueOf(goodsType). Passing
     * GOODS_TYPE_GROUP_BUY therefore sends "5", the same text as
     * GOODS_TYPE_SOCIAL_SECURITY_AND_PROVIDENT_FUND.
     */
    public static final int GOODS_TYPE_GROUP_BUY = 5;
    
    // 订单状态
    public static final int ORDER_STATUS_AFTER_SALE_REFUNDED = 7; // 售后-已退款
    /**
     * The order-status codes span -1 to 8 and are declared out of numeric order. getOrderList
     * sends one of them as its status field, so ORDER_STATUS_PENDING_SHIP goes out as "2".
     */
    public static final int ORDER_STATUS_AFTER_SALE_REFUNDING = 6; // 售后-售后（取消、退款）
    public static final int ORDER_STATUS_AFTER_SALE_ALL = 5; // 售后
    public static final int ORDER_STATUS_AFTER_SALE_REFUND_FAIL = 8; // 售后-已拒绝
    /**
     * The one negative code. String.valueOf gives "-1" with the sign, so any parsing on the other
     * side must accept a leading minus.
     */
    public static final int ORDER_STATUS_CANCEL = -1; // 取消
    public static final int ORDER_STATUS_ALL = 0; // 全部
    public static final int ORDER_STATUS_PENDING_PAY = 1; // 待付款
    public static final int ORDER_STATUS_PENDING_SHIP = 2; // 待发货
    public static final int ORDER_STATUS_SHIPPED = 3; // 待收货
    public static final int ORDER_STATUS_FINISHED = 4; // 已完成
    
    // 账户状态
    // 手机登陆
    public static final int LOGIN_TYPE_MOBILE = 0;
    // QQ登陆
    public static final int LOGIN_TYPE_QQ = 1;
    // 微信登陆
    public static final int LOGIN_TYPE_WEIXIN = 2;
    
    // 消息类型
    public static final int MESSAGE_TYPE_SELLER = 0;
    public static final int MESSAGE_TYPE_CUSTOMER = 1;
    /**
     * Two independent code pairs reuse 0 and 1: one says who sent a message (seller or customer),
     * the other what it holds (text or image). The same number means different things depending on
     * which field it is read from.
     */
    public static final int MESSAGE_CONTENT_TYPE_TEXT = 0;
    public static final int MESSAGE_CONTENT_TYPE_IMAGE = 1;
    
    // 推送消息动作
    public static final int PUSH_MESSAGE_ACTION_CHAT = 1;
    /**
     * Push actions start at 1, so 0 matches none of these four constants.
     */
    public static final int PUSH_MESSAGE_ACTION_REFUND_ORDER = 2;
    public static final int PUSH_MESSAGE_ACTION_NEW_ORDER = 3;
    public static final int PUSH_MESSAGE_ACTION_STORE_RECEIPT = 4;
    
    // 订单快递单号
    public static final int ORDER_EXPRESS_TYPE_NONE = 0;
    /**
     * ORDER_EXPRESS_TYPE values describe how an order is delivered. They are separate from the two
     * SEND_GOODS_TYPE codes below, which reuse 0 and 1 with other meanings.
     */
    public static final int ORDER_EXPRESS_TYPE_SEND_GOODS = 1;
    public static final int ORDER_EXPRESS_TYPE_PICK_UP_BY_CUSTOMER = 2;
    /**
     * The two shippingOrder overloads send these codes as shipping_type: the courier overload
     * sends DEFAULT as "0", and the pickup overload sends OWN as "1".
     */
    public static final int ORDER_EXPRESS_SEND_GOODS_TYPE_DEFAULT =0;
    public static final int ORDER_EXPRESS_SEND_GOODS_TYPE_OWN = 1;
    
    // 代理类型
    public static final int AGENCY_TYPE_INIT = -1;
    /**
     * INIT is -1, which lies outside the 0 and 1 used by PARENT and CHILD, so it can never equal a
     * real agency type.
     */
    public static final int AGENCY_TYPE_PARENT = 0;
    public static final int AGENCY_TYPE_CHILD = 1;
    public static final int AGENCY_GOODS_STATUS_DEPOT = 0;
    public static final int AGENCY_GOODS_STATUS_SELL = 1;
    
    // 代理分组
    public static final int AGENCY_GROUP_TYPE_SYSTEM = 1;
    /**
     * Here the system group is 1 and the user group is 0, the reverse of the order in which they
     * are declared.
     */
    public static final int AGENCY_GROUP_TYPE_USER = 0;
    
    
    /**
     * uploadImage tests only for UPLOAD_IMAGE_TYPE_GOODS. Any other int, not just 0, takes the
     * default branch.
     */
    public static final int UPLOAD_IMAGE_TYPE_DEFAULT = 0;
    public static final int UPLOAD_IMAGE_TYPE_GOODS = 1;
    
    
    // 代理
    // 获取我的代理
    public static final String URL_PROXY_LIST = API_SERVICE_HOST + API_VERSION1 + "/get_business_agent";
    // 获取代理代购二维码
    public static final String URL_PROXY_QRCODE = API_SERVICE_HOST + "/weixin/authorization/getAgentQrcode";
    
    
    // 上级账号
    // 二维码绑定账号
    public static final String URL_PARENT_ACCOUNT_BIND_QRCODE = API_SERVICE_HOST + API_VERSION1 + "/bind_account_qrcode";
    // 添加验证码绑定账号
    public static final String URL_PARENT_ACCOUNT_BIND = API_SERVICE_HOST + API_VERSION1 + "/bind_account";
    // 代理商品列表
    public static final String URL_PARENT_ACCOUNT_GOODS_LIST = API_SERVICE_HOST + API_VERSION1 + "/parent_goods_data";
    // 添加或从货仓移除代理商品
    public static final String URL_AGENCY_SELL_REMOVE_PARENT_ACCOUNT_GOODS = API_SERVICE_HOST + API_VERSION1 + "/sell_agency_goods";
    
    /**
     * Both are relative mini-program paths that end in an open query parameter, so the caller
     * appends the id. For example, URL_MINI_PROGRAM_AGENCY + 42 gives "pages/video?sid=42".
     */
    public static final String URL_MINI_PROGRAM_AGENCY = "pages/video?sid=";
    public static final String URL_MINI_PROGRAM_PROXY = "pages/account?from_uid=";
    
    
    // 代理
    // 我的代理
    public static final String URL_AGENCY_LIST = API_SERVICE_HOST + API_VERSION1 + "/my_agency";
    // 从代理列表中移除
    public static final String URL_AGENCY_REMOVE = API_SERVICE_HOST + API_VERSION1 + "/remove_agency";
    
    // 代理分组
    // 代理分组列表
    public static final String URL_AGENCY_GROUP_LIST = API_SERVICE_HOST + API_VERSION1 + "/get_agency_groups";
    // 新增代理分组
    public static final String URL_AGENCY_GROUP_ADD = API_SERVICE_HOST + API_VERSION1 + "/add_agency_group";
    // 编辑分组信息
    public static final String URL_AGENCY_GROUP_EDIT = API_SERVICE_HOST + API_VERSION1 + "/edit_agency_group";
    // 绑定代理分组
    public static final String URL_AGENCY_GROUP_BIND = API_SERVICE_HOST + API_VERSION1 + "/bind_agency_group";
    // 获取绑定信息
    public static final String URL_AGENCY_GROUP_BIND_INFO = API_SERVICE_HOST + API_VERSION1 + "/edit_bind_agenter";
    
    
    // 消息
    // 发送图片消息
    public static final String URL_SEND_IMAGE_MESSAGE = API_SERVICE_HOST + "/index/index/send_customer_img";
    
    // 三金中的城市
    public static final String URL_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY = API_SERVICE_HOST + API_VERSION1 + "/social_security_city";
    // 城市参数设置
    public static final String URL_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY_SETTINGS = API_SERVICE_HOST
            + API_VERSION1 + "/get_city_setting";
    // 设置保存
    public static final String URL_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY_SAVE = API_SERVICE_HOST
            + API_VERSION1 + "/save_city_setting";
    // 城市参数删除
    public static final String URL_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY_DELETE = API_SERVICE_HOST
            + API_VERSION1 + "/del_city_setting";
    
    // Http
    public static final int HTTP_SUCCESS = 10200;
    /**
     * 10200 and 10401 lie outside the HTTP status range of 100 to 599, so these are application
     * result codes read from response bodies, not transport statuses. Nothing in this class reads
     * responses; checking these values is left to the callbacks.
     */
    public static final int HTTP_TOKEN_TIMEOUT = 10401;
    public static final int HTTP_ERROR_UNKNOWN = 0;
    
    // 七牛对象
    private boolean isUploadCancelled = false;
    /**
     * AutoZone lets the SDK choose the storage region for each upload instead of a fixed zone.
     * Java runs field initializers in textual order, so this line must stay above uploadManager,
     * which reads uploadConfig.
     */
    private Configuration uploadConfig = new Configuration.Builder().zone(AutoZone.autoZone).build();
    /**
     * One UploadManager per instance serves every uploadVideoToQiniu call. If it were declared
     * before uploadConfig, it would be built with a null configuration.
     */
    private UploadManager uploadManager = new UploadManager(uploadConfig);
    // HttpClient对象
    private ApiHttpClient httpClient = new ApiHttpClient();
    // Handler对象
    private Handler handler;
    
    /**
     * The handler is stored without a null check and passed to every ApiHttpClient call in this
     * class. uploadVideoToQiniu does not use it.
     */
    public IxlanixApi(Handler handler) {
        this.handler = handler;
    }
    
    /**
     * 请求信息
     * 
     * @param channel
     * @param callBack
     */
    public void getAppInfo(String channel, ApiHttpClientCallBack<String> callBack) {
        
        // Every request method builds a new RequestParams, so no headers or fields carry over from
        // one call to the next.
        RequestParams params = new RequestParams();
        params.setUrl(URL_APP_INFO);
        params.setHttpGet();
        // channel goes in a request header rather than through addBody, the only header this class
        // sets.
        params.addHeader("channel", channel);
        params.addBody("act", "1");
        // os_type is fixed at "0" here; the caller cannot change it.
        params.addBody("os_type", "0");
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 验证码登陆
     * 
     * @param mobilePhone
     * @param ticketCode
     * @param deviceToken
     * @param callBack
     */
    public void codeLogin(String mobilePhone, String ticketCode, String deviceToken,
            ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_CODE_LOGIN);
        // Uses the v1 login endpoint. passwordLogin sends the same field set with password in
        // place of ticket_code, but to the v2 endpoint.
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("mobile_phone", mobilePhone);
        params.addBody("ticket_code", ticketCode);
        params.addBody("device_token", deviceToken);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 密码登陆
     * 
     * @param mobilePhone
     * @param password
     * @param deviceToken
     * @param callBack
     */
    public void passwordLogin(String mobilePhone, String password, String deviceToken,
            ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_PASSWORD_LOGIN);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("mobile_phone", mobilePhone);
        // The password is passed to addBody exactly as given; this method neither hashes nor
        // checks it.
        params.addBody("password", password);
        params.addBody("device_token", deviceToken);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 第三方登陆
     * 
     * @param mediaType
     * @param openId
     * @param accessToken
     * @param deviceToken
     * @param callBack
     */
    public void oauthLogin(String mediaType, String openId, String accessToken, String deviceToken,
            ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_OAUTH_LOGIN);
        params.setHttpPost();
        
        // The four values are sent under the keys shown, openid spelled without an underscore, and
        // none is checked or converted here.
        params.addBody("act", "1");
        params.addBody("media_type", mediaType);
        params.addBody("openid", openId);
        params.addBody("access_token", accessToken);
        params.addBody("device_token", deviceToken);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取用户信息
     * 
     * @param tokenKey
     * @param callBack
     */
    public void getUserInfo(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_USER_INFO);
        // Like the other reads in this class, the token travels as a body field through addBody,
        // even though the request is marked GET.
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        httpClient.send(params, callBack, handler);
    }
    
    public static final int USER_PERMISSION_AGENCY = 1;
    public static final int USER_PERMISSION_PROXY = 2;
    public static final int USER_PERMISSION_SOCIAL_SECURITY_AND_PROVIDENT_FUND = 3;
    public static final int USER_PERMISSION_MINI_PROGRAM = 4;
    public static final int USER_PERMISSION_PROFIT = 101;
    
    /**
     * No Javadoc. The USER_PERMISSION codes declared just above sit next to this call, but this
     * method only fetches; it compares no codes itself.
     */
    public void getUserPermission(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_USER_PERMISSION);
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 退出登陆
     * 
     * @param tokenKey
     * @param callBack
     */
    public void logout(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_USER_LOGOUT);
        // Logging out is a POST that carries only act and tokenkey. This class keeps no session
        // state to clear.
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取登陆验证码
     * 
     * @param mobilePhone
     * @param callBack
     */
    public void getLoginCode(String mobilePhone, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_SEND_VERIFICATION);
        params.setHttpGet();
        
        // Shares URL_SEND_VERIFICATION with getRetrieveCode. The two requests differ only in act,
        // 3 here and 2 there, so changing either literal changes which kind of code the server is
        // asked to send.
        params.addBody("act", "3");
        params.addBody("mobile_phone", mobilePhone);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取重置密码验证码
     * 
     * @param mobilePhone
     * @param callBack
     */
    public void getRetrieveCode(String mobilePhone, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_SEND_VERIFICATION);
        params.setHttpGet();
        
        params.addBody("act", "2");
        params.addBody("mobile_phone", mobilePhone);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取临时授权码
     * 
     * @param mobilePhone
     * @param ticketCode
     * @param callBack
     */
    public void getRetrieveTicket(String mobilePhone, String ticketCode, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_REGISTER_TICKET);
        // Sends phone and ticket_code together as a GET. The reply goes to the callback; this
        // class does not keep it for resetPassword, whose ticket argument must be supplied by the
        // caller.
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("mobile_phone", mobilePhone);
        params.addBody("ticket_code", ticketCode);
        
        httpClient.send(params, callBack, handler);
        
    }
    
    /**
     * 修改密码
     * 
     * @param tokenKey
     * @param oldPassword
     * @param newPassword
     * @param callBack
     */
    public void modifyPassword(String tokenKey, String oldPassword, String newPassword,
            ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_RESET_PASSWORD);
        params.setHttpPost();
        
        // modifyPassword and resetPassword post to the same URL. act "1" with tokenkey,
        // old_password and new_password marks the logged-in change, while resetPassword uses act
        // "2" with phone, password pair and ticket.
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("old_password", oldPassword);
        params.addBody("new_password", newPassword);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 重置密码
     * 
     * @param mobilePhone
     * @param password
     * @param repeatPassword
     * @param ticket
     * @param callBack
     */
    public void resetPassword(String mobilePhone, String password, String repeatPassword, String ticket,
            ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_RESET_PASSWORD);
        params.setHttpPost();
        
        params.addBody("act", "2");
        params.addBody("mobile_phone", mobilePhone);
        params.addBody("password", password);
        // password and repeatPassword are sent exactly as given; the method does not compare them,
        // so any mismatch is for the server to reject.
        params.addBody("repeat_password", repeatPassword);
        params.addBody("ticket", ticket);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 修改头像
     * 
     * @param tokenKey
     * @param headPic
     *            String
     * @param callBack
     */
    public void saveUserImage(String tokenKey, String headPic, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_SAVE_USER);
        // All four saveUser* methods post to URL_SAVE_USER with act "1". Each sends one profile
        // field besides the token, so one call carries one change.
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // headPic is a String, not a File; this request includes no file data.
        params.addBody("head_pic", headPic);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 修改昵称
     * 
     * @param tokenKey
     * @param name
     *            String
     * @param callBack
     */
    public void saveUserName(String tokenKey, String name, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_SAVE_USER);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("name", name);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 修改密码
     * 
     * @param tokenKey
     * @param password
     *            String
     * @param callBack
     */
    public void saveUserPassword(String tokenKey, String password, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_SAVE_USER);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // The same value fills both password and repeat_password, so the two fields in this
        // request always match.
        params.addBody("password", password);
        params.addBody("repeat_password", password);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 修改简介
     * 
     * @param tokenKey
     * @param introduction
     *            String
     * @param callBack
     */
    public void saveUserIntroduction(String tokenKey, String introduction, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_SAVE_USER);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // An empty introduction is sent as an empty field rather than left out, because nothing
        // here checks it.
        params.addBody("introduction", introduction);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取推流地址
     * 
     * @param tokenKey
     * @param callBack
     */
    public void getLiveUrl(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_LIVE_URL);
        // Returns nothing itself; the address arrives only in the callback.
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 设置连接推流服务器成功
     * 
     * @param tokenKey
     * @param callBack
     */
    public void sendLiveConnected(String tokenKey, String title, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_CHANGE_PLAY_STATE);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // Connect and disconnect post to the same URL, told apart by play "1" or "0". Only the
        // connect call sends a title.
        params.addBody("play", "1");
        params.addBody("title", title);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 设置断开推流服务器
     * 
     * @param tokenKey
     * @param callBack
     */
    public void sendLiveDisconnected(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_CHANGE_PLAY_STATE);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // title is left out here, so the disconnect request carries just act, token and play.
        params.addBody("play", "0");
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取视频列表
     * 
     * @param roomId
     * @param page
     * @param callBack
     */
    public void getPlayList(int roomId, int page, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_PLAY_LIST);
        // getPlayList and getVideoInfo send neither act nor tokenkey, only their ids. The room key
        // is camel-case roomId, unlike the snake_case keys elsewhere.
        params.setHttpGet();
        
        params.addBody("roomId", String.valueOf(roomId));
        params.addBody("page", String.valueOf(page));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 删除视频
     * 
     * @param tokenKey
     * @param playId
     * @param callBack
     */
    public void deleteVideo(String tokenKey, String playId, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_DELETE_VIDEO);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // playId is a String, while getVideoInfo takes its vid as an int.
        params.addBody("play_id", playId);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取视频信息
     * 
     * @param vid
     * @param callBack
     */
    public void getVideoInfo(int vid, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_VIDEO_INFO);
        params.setHttpGet();
        
        // An int id goes out as decimal text; a vid of 0 is sent as "0" rather than left out.
        params.addBody("vid", String.valueOf(vid));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 商品列表
     * 
     * @param tokenKey
     * @param page
     * @param callBack
     */
    public void getGoodsList(String tokenKey, int page, ApiHttpClientCallBack<String> callBack) {
        // Defaults goods_type to GOODS_TYPE_ENTITY, so getGoodsList(token, 1, cb) requests page 1
        // with goods_type "1".
        getGoodsList(tokenKey, page, GOODS_TYPE_ENTITY, callBack);
    }
    
    /**
     * 商品列表
     * 
     * @param tokenKey
     * @param page
     * @param callBack
     */
    public void getGoodsList(String tokenKey, int page, int goodsType, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_GOODS_LIST);
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // The page number is sent as given. Nothing here clamps it, so 0 or a negative value
        // reaches the server unchanged.
        params.addBody("page", String.valueOf(page));
        params.addBody("goods_type", String.valueOf(goodsType));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 更新删除置顶标记
     * 
     * @param tokenKey
     * @param bids
     * @param overhead
     * @param callBack
     */
    public void updateGoodsOverhead(String tokenKey, String bids, String overhead,
            ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        
        params.setUrl(URL_GOODS_UPDATE_OVERHEAD);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // bids is forwarded as one string. If several goods are meant, the caller must join their
        // ids in whatever format the server expects, and the same applies to updateGoodsStatus and
        // deleteGoods.
        params.addBody("bids", bids);
        params.addBody("overhead", overhead);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 更新上下架状态
     * 
     * @param tokenKey
     * @param bids
     * @param status
     * @param callBack
     */
    public void updateGoodsStatus(String tokenKey, String bids, String status, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        
        params.setUrl(URL_GOODS_CHANGE_STATUS);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("bids", bids);
        // status is a String supplied by the caller; no constant in this class restricts its
        // values.
        params.addBody("status", status);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 删除商品
     * 
     * @param tokenKey
     * @param bids
     * @param callBack
     */
    public void deleteGoods(String tokenKey, String bids, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        
        params.setUrl(URL_GOODS_DELETE);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // Deletion sends only the token and bids, so the same bids string format as the overhead
        // and status calls applies.
        params.addBody("bids", bids);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取商品分类
     * 
     * @param tokenKey
     * @param callBack
     */
    public void getGoodsTypeList(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_GOODS_TYPE_LIST);
        // This list request carries only act and token; getGoodsSkuAttrList adds a gtid.
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取商品sku表头
     * 
     * @param tokenKey
     * @param callBack
     */
    public void getGoodsSkuAttrList(String tokenKey, String gtid, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_GOODS_SKU_ATTR_LIST);
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // gtid is the key publishOrEditGoods also uses for goodsData.getGoodsTypeId(), so both
        // calls refer to the same kind of id.
        params.addBody("gtid", gtid);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 发布或编辑商品
     * 
     * @param tokenKey
     * @param goodsData
     * @param callBack
     */
    public void publishOrEditGoods(String tokenKey, GoodsData goodsData, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        // The URL is set after the method, inside the branch below; RequestParams has no URL until
        // that branch runs.
        params.setHttpPost();
        
        // A bid that is null or "" selects the publish URL. Any other value, even whitespace,
        // selects edit and is sent as bid; a bid of " " therefore posts to the edit endpoint.
        if (goodsData.getBid() != null && !"".equals(goodsData.getBid())) {
            // 如果存在bid的话表示这是编辑商品
            params.setUrl(URL_GOODS_EDIT);
            params.addBody("bid", goodsData.getBid());
        } else {
            // 当不存在bid时，表示这是一个新商品，需要发布
            params.setUrl(URL_GOODS_PUBLISH);
        }
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        params.addBody("work_name", goodsData.getGoodsName());
        params.addBody("gtid", goodsData.getGoodsTypeId());
        
        // With a non-empty skus string, per-SKU data replaces price and stock, and neither field
        // is sent. With null or "", the single price and stock are sent and skus is left out.
        if (goodsData.getSkus() != null && !"".equals(goodsData.getSkus())) {
            params.addBody("skus", goodsData.getSkus());
        } else {
            params.addBody("price", goodsData.getPrice());
            params.addBody("stock", goodsData.getStock());
        }
        
        // shipping carries the caller's fee, while shipping_type and shipping_tpl_id are fixed at
        // "0" on every publish or edit.
        params.addBody("shipping", goodsData.getShippingFee());
        params.addBody("shipping_type", "0");
        params.addBody("shipping_tpl_id", "0");
        
        params.addBody("desc", goodsData.getDesc());
        
        // The three earning fields take the seller, parent and grandparent proportions from
        // goodsData exactly as its getters return them, with no sum or range check here.
        params.addBody("sell_earning", goodsData.getSellerProportion());
        params.addBody("parent_earning", goodsData.getSellerUpProportion());
        params.addBody("grandpa_earning", goodsData.getSellerUpUpProportion());
        
        // A null or empty image list sends no goods_imgs keys at all. A list of two paths sends
        // goods_imgs[0] and goods_imgs[1], keeping list order.
        if (goodsData.getGoodsImages() != null && goodsData.getGoodsImages().size() > 0) {
            for (int i = 0; i < goodsData.getGoodsImages().size(); i++) {
                params.addBody("goods_imgs[" + i + "]", goodsData.getGoodsImages().get(i));
            }
        }
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取商品详情
     * 
     * @param tokenKey
     * @param goodsId
     * @param callBack
     */
    public void getGoodsDetail(String tokenKey, String goodsId, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_GOODS_DETAIL);
        // goodsId is passed as a String under goods_id; the publish and edit calls identify goods
        // by bid instead.
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("goods_id", goodsId);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取短视频列表
     * 
     * @param uid
     * @param page
     * @param callBack
     */
    public void getRecordList(int uid, int page, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_RECORD_LIST);
        params.setHttpGet();
        
        // The short-video list is looked up by uid and page with no token.
        params.addBody("act", "1");
        params.addBody("uid", String.valueOf(uid));
        params.addBody("page", String.valueOf(page));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取短视频信息
     * 
     * @param tokenKey
     * @param id
     * @param callBack
     */
    public void getRecordInfo(String tokenKey, int id, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_RECORD_INFO);
        params.setHttpGet();
        
        // id is an int here, and deleteRecord's svid is an int too.
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("id", String.valueOf(id));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 发布短视频信息
     * 
     * @param tokenKey
     * @param recordData
     * @param callBack
     */
    public void publishRecord(String tokenKey, RecordData recordData, ApiHttpClientCallBack<String> callBack) {
        
        // 将商品标记转换为上传所需的格式
        if (recordData.getGoods() != null && !"".equals(recordData.getGoods())) {
            // Runs only when goods is a non-empty string. Each RecordMark parsed from that JSON
            // array becomes a RecordInfo.DataItem, and the list is serialised back to JSON,
            // keeping the number and order of marks.
            List<RecordInfo.DataItem> datas = new ArrayList<RecordInfo.DataItem>();
            for (RecordMark mark : JSON.parseArray(recordData.getGoods(), RecordMark.class)) {
                RecordInfo.DataItem item = new RecordInfo.DataItem(mark);
                datas.add(item);
            }
            
            // The converted JSON replaces the goods field on the caller's recordData, so after the
            // call that object holds DataItem JSON, not RecordMark JSON.
            recordData.setGoods(JSON.toJSONString(datas));
        }
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_RECORD_PUBLISH);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        params.addBody("url", recordData.getUrl());
        params.addBody("title", recordData.getTitle());
        // Numeric fields go out as decimal text. The value sent as height comes from the getter
        // spelled getHeigth.
        params.addBody("length", String.valueOf(recordData.getLength()));
        params.addBody("width", String.valueOf(recordData.getWidth()));
        params.addBody("height", String.valueOf(recordData.getHeigth()));
        params.addBody("rotate", String.valueOf(recordData.getRotation()));
        // Dividing by 1000.0 gives a double, so 2500 goes out as "2.5" and 3000 as "3.0".
        params.addBody("cover_time", String.valueOf(recordData.getCoverTime() / 1000.0));
        params.addBody("cover", recordData.getCover());
        
        // 分享标题
        params.addBody("share_title", recordData.getShareTitle());
        
        // 分享描述
        params.addBody("share_desc", recordData.getShareDesc());
        
        // goods holds the converted JSON when conversion ran. Otherwise it holds the original null
        // or empty value, which is sent as is.
        params.addBody("goods", recordData.getGoods());
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 编辑短视频信息
     * 
     * @param tokenKey
     * @param recordData
     * @param callBack
     */
    public void editRecord(String tokenKey, RecordData recordData, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_RECORD_EDIT);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        // The id comes from recordData, so it must be set before editing; an unset int getter
        // would send its default.
        params.addBody("id", String.valueOf(recordData.getId()));
        
        params.addBody("title", recordData.getTitle());
        params.addBody("share_title", recordData.getShareTitle());
        params.addBody("share_desc", recordData.getShareDesc());
        // Unlike publishRecord, editRecord sends recordData's goods string as stored, with no
        // RecordMark conversion.
        params.addBody("goods", recordData.getGoods());
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 删除短视频信息
     * 
     * @param tokenKey
     * @param svid
     * @param callBack
     */
    public void deleteRecord(String tokenKey, int svid, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_RECORD_DELETE);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // The id is sent under svid, while getRecordInfo sends it under id.
        params.addBody("svid", String.valueOf(svid));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 通知上传服务器暂停推流
     * 
     * @param tokenKey
     * @param callBack
     */
    public void pushPauseLive(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_STOP_LIVE);
        // pushPauseLive and pushStopLive go to the push service host, not the API host, and share
        // URL_STOP_LIVE. live_status "pause" or "stop" is the only difference between them.
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("live_status", "pause");
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 通知上传服务器停止推流
     * 
     * @param tokenKey
     * @param callBack
     */
    public void pushStopLive(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_STOP_LIVE);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("live_status", "stop");
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 通知上传服务器直播地址变更
     * 
     * @param tokenKey
     * @param callBack
     */
    public void pushLiveUrlChanged(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_LIVE_URL_CHANGED);
        // Sends just act and token; the new address itself is not part of this request.
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取统计数据
     * 
     * @param tokenKey
     * @param deviceToken
     * @param callBack
     */
    public void getStatisticsInfo(String tokenKey, String deviceToken, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_STATISTICS_INFO);
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // Statistics is one of the read calls that also forwards the device token.
        params.addBody("device_token", deviceToken);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取订单列表
     * 
     * @param tokenKey
     * @param page
     * @param status
     * @param callBack
     */
    public void getOrderList(String tokenKey, int page, int status, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_ORDER_LIST);
        // A read that uses POST, as do the receipt, agency and proxy list calls; the getXxx name
        // does not imply GET here.
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("page", String.valueOf(page));
        // status should be one of the ORDER_STATUS codes, but any int is sent unchecked; for
        // example, 5 goes out as "5".
        params.addBody("status", String.valueOf(status));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 取消订单
     * 
     * @param tokenKey
     * @param orderId
     * @param callBack
     */
    public void cancelOrder(String tokenKey, String orderId, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_ORDER_CANCEL);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // cancel, finish and refund each post act, token and order_id under separate URLs, with no
        // other fields.
        params.addBody("order_id", orderId);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 快递订单
     * 
     * @param tokenKey
     * @param orderId
     * @param expressCompanyCode
     * @param expressNumber
     * @param callBack
     */
    public void shippingOrder(String tokenKey, String orderId, String expressCompanyCode, String expressNumber,
            ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_ORDER_SHIPPING);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("order_id", orderId);
        // Courier delivery sets shipping_type to ORDER_EXPRESS_SEND_GOODS_TYPE_DEFAULT ("0") and
        // adds the courier code and tracking number as shipping_name and shipping_sn.
        params.addBody("shipping_type", String.valueOf(ORDER_EXPRESS_SEND_GOODS_TYPE_DEFAULT));
        params.addBody("shipping_name", expressCompanyCode);
        params.addBody("shipping_sn", expressNumber);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 客户自取
     * 
     * @param tokenKey
     * @param orderId
     * @param callBack
     */
    public void shippingOrder(String tokenKey, String orderId, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_ORDER_SHIPPING);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("order_id", orderId);
        // The pickup overload sends shipping_type "1" and no shipping_name or shipping_sn, which
        // is the only thing telling the two overloads apart on the wire.
        params.addBody("shipping_type", String.valueOf(ORDER_EXPRESS_SEND_GOODS_TYPE_OWN));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 完成订单
     * 
     * @param tokenKey
     * @param orderId
     * @param callBack
     */
    public void finishOrder(String tokenKey, String orderId, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_ORDER_FINISH);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // Uses order_id like the other order actions, whereas checkOrder identifies the order by
        // order_sn.
        params.addBody("order_id", orderId);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 退款
     * 
     * @param tokenKey
     * @param orderId
     * @param callBack
     */
    public void refundOrder(String tokenKey, String orderId, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_ORDER_REFUND);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("order_id", orderId);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取订单详情
     * 
     * @param tokenKey
     * @param orderId
     * @param callBack
     */
    public void getOrderDetail(String tokenKey, String orderId, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_ORDER_DETAIL);
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("order_id", orderId);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 校验订单消费码
     * 
     * @param tokenKey
     * @param orderSn
     * @param callBack
     */
    public void checkOrder(String tokenKey, String orderSn, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_ORDER_CHECK);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // The consumption code goes out under order_sn, not order_id.
        params.addBody("order_sn", orderSn);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取收益列表
     * 
     * @param tokenKey
     * @param callBack
     */
    public void getProfitList(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_PROFIT_LIST);
        params.setHttpGet();
        
        // The profit log sends no page, so the whole list comes back in one request.
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 收据列表
     * 
     * @param tokenKey
     * @param page
     * @param callBack
     */
    public void getStoreReceiptList(String tokenKey, int page, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_STORE_RECEIPT_LIST);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // Receipt listing is paged, and getStoreReceiptDetail then takes a long id.
        params.addBody("page", String.valueOf(page));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 收据详情
     * 
     * @param tokenKey
     * @param id
     * @param callBack
     */
    public void getStoreReceiptDetail(String tokenKey, long id, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_STORE_RECEIPT_DETAIL);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // String.valueOf of a long keeps all digits, so ids beyond the int range are sent intact.
        params.addBody("id", String.valueOf(id));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取绑定账号二维码
     * 
     * @param tokenKey
     * @param size
     * @param callBack
     */
    public void bindAccountQRCode(String tokenKey, int size, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_PARENT_ACCOUNT_BIND_QRCODE);
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // size is passed through as decimal text with no bounds check.
        params.addBody("size", String.valueOf(size));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 绑定代理
     * 
     * @param token
     * @param mobilePhone
     * @param verificationCode
     * @param callBack
     */
    public void bindAccount(String token, String mobilePhone, String verificationCode,
            ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_PARENT_ACCOUNT_BIND);
        params.setHttpPost();
        
        params.addBody("act", "1");
        // This call sends the credential under the key token rather than tokenkey, along with the
        // phone and the verification code as ticket_code.
        params.addBody("token", token);
        params.addBody("mobile_phone", mobilePhone);
        params.addBody("ticket_code", verificationCode);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取代理商品列表
     * 
     * @param tokenKey
     * @param page
     * @param callBack
     */
    public void getParentAccountGoodsList(String tokenKey, int page, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_PARENT_ACCOUNT_GOODS_LIST);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // Paged like the agency and proxy lists, and sent as POST.
        params.addBody("page", String.valueOf(page));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 添加或从货仓移除代理商品
     * 
     * @param tokenKey
     * @param bid
     * @param sell
     * @param callBack
     */
    public void sellRemoveParentAccountGoods(String tokenKey, int bid, int sell, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_AGENCY_SELL_REMOVE_PARENT_ACCOUNT_GOODS);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // bid is an int here, unlike the String bids of the goods calls. sell is forwarded as
        // given, so any int is sent.
        params.addBody("bid", String.valueOf(bid));
        params.addBody("sell", String.valueOf(sell));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取代理列表
     * 
     * @param tokenKey
     * @param page
     * @param callBack
     */
    public void getAgencyList(String tokenKey, int page, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_AGENCY_LIST);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("page", String.valueOf(page));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 移除代理
     * 
     * @param tokenKey
     * @param id
     * @param callBack
     */
    public void removeAgencyItem(String tokenKey, int id, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_AGENCY_REMOVE);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // Posts to the same URL as removeAgency and differs only by adding id; leaving id out is
        // what sets removeAgency apart.
        params.addBody("id", String.valueOf(id));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 清空所有
     * 
     * @param tokenKey
     * @param callBack
     */
    public void removeAgency(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_AGENCY_REMOVE);
        params.setHttpPost();
        
        params.addBody("act", "1");
        // No id is sent, which is what distinguishes this call from removeAgencyItem; its Javadoc
        // calls it clearing all.
        params.addBody("tokenkey", tokenKey);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 代理分组列表
     * 
     * @param tokenKey
     * @param callBack
     */
    public void getAgencyGroupList(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_AGENCY_GROUP_LIST);
        // Listing groups needs only the token; no page is sent.
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 添加代理分组
     * 
     * @param tokenKey
     * @param name
     * @param proportion
     * @param desc
     * @param callBack
     */
    public void addAgencyGroup(String tokenKey, String name, String proportion, String desc,
            ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_AGENCY_GROUP_ADD);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("name", name);
        // proportion is a String, so its format and range are left to the caller and the server.
        params.addBody("proportion", proportion);
        params.addBody("desc", desc);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 编辑代理分组
     * 
     * @param tokenKey
     * @param name
     * @param proportion
     * @param desc
     * @param callBack
     */
    public void editAgencyGroup(String tokenKey, int id, String name, String proportion, String desc,
            ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_AGENCY_GROUP_EDIT);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // Editing a group takes the same fields as addAgencyGroup plus the group id.
        params.addBody("id", String.valueOf(id));
        params.addBody("name", name);
        params.addBody("proportion", proportion);
        params.addBody("desc", desc);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 绑定代理到分组
     * 
     * @param tokenKey
     * @param uid
     * @param agencyGroupId
     * @param callBack
     */
    public void bindAgencyGroup(String tokenKey, int uid, int agencyGroupId, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_AGENCY_GROUP_BIND);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("uid", String.valueOf(uid));
        // Both ids go out as decimal text; agency_group_id names the target group.
        params.addBody("agency_group_id", String.valueOf(agencyGroupId));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取绑定
     * 
     * @param mobilePhone
     * @param ticketCode
     * @param name
     * @param realName
     * @param callBack
     */
    public void bindAgencyGroupInfo(String mobilePhone, String ticketCode, String name, String realName,
            ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_AGENCY_GROUP_BIND_INFO);
        params.setHttpPost();
        
        // No token is sent here. The request relies on phone, ticket_code, name and realname
        // alone.
        params.addBody("act", "1");
        params.addBody("mobile_phone", mobilePhone);
        params.addBody("ticket_code", ticketCode);
        params.addBody("name", name);
        params.addBody("realname", realName);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 代购列表
     * 
     * @param tokenKey
     * @param page
     * @param callBack
     */
    public void getProxyList(String tokenKey, int page, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_PROXY_LIST);
        // Although named for proxies, this posts to URL_PROXY_LIST with act, token and page.
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("page", String.valueOf(page));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 消息列表
     * 
     * @param tokenKey
     * @param callBack
     */
    public void getMessageList(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_MESSAGE_LIST);
        // The account list takes no page or id; getMessage narrows down by uid and id.
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 消息详情
     * 
     * @param tokenKey
     * @param uid
     * @param id
     * @param callBack
     */
    public void getMessage(String tokenKey, String uid, int id, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_MESSAGE);
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // uid is already a String, so String.valueOf returns it unchanged, or the text "null" for
        // a null reference.
        params.addBody("uid", String.valueOf(uid));
        params.addBody("id", String.valueOf(id));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 发送消息
     * 
     * @param tokenKey
     * @param uid
     * @param content
     * @param callBack
     */
    public void sendMessage(String tokenKey, String uid, String content, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_MESSAGE_SEND);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("uid", uid);
        // Text content only; image messages go through sendImageMessage as a file.
        params.addBody("content", content);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 三金基础资料
     * 
     * @param tokenKey
     * @param callBack
     */
    public void getGoodsBaseInfo(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_GOODS_BASE_INFO);
        // Reads the base-info record with only the token; updateGoodsBaseInfo writes it back.
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 更新三金基础资料
     * 
     * @param tokenKey
     * @param goodsData
     * @param callBack
     */
    public void updateGoodsBaseInfo(String tokenKey, GoodsBaseData goodsData, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setHttpPost();
        params.setUrl(URL_GOODS_BASE_UPDATE);
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        // A null or empty bid is left out entirely, and the same save URL is used either way,
        // unlike publishOrEditGoods, which switches URLs on bid.
        if (goodsData.getBid() != null && !"".equals(goodsData.getBid())) {
            params.addBody("bid", goodsData.getBid());
        }
        
        params.addBody("work_name", goodsData.getGoodsName());
        params.addBody("desc", goodsData.getDesc());
        
        // Images are indexed from 0 in list order, the same scheme as publishOrEditGoods; a null
        // or empty list sends no image keys.
        if (goodsData.getGoodsImages() != null && goodsData.getGoodsImages().size() > 0) {
            for (int i = 0; i < goodsData.getGoodsImages().size(); i++) {
                params.addBody("goods_imgs[" + i + "]", goodsData.getGoodsImages().get(i));
            }
        }
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 三金城市参数
     * 
     * @param tokenKey
     * @param callBack
     */
    public void getSocialSecurityAndProvidentFundCity(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY);
        // Lists cities with only the token; each city's settings then come from
        // getSocialSecurityAndProvidentFundCitySettings by id.
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 城市参数设置
     * 
     * @param tokenKey
     * @param id
     * @param callBack
     */
    public void getSocialSecurityAndProvidentFundCitySettings(String tokenKey, int id,
            ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY_SETTINGS);
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("id", String.valueOf(id));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * Saves one city's settings. An id greater than 0 is sent, and 0 or below is left out; nested
     * lists are flattened into bracketed form keys, the layout form parsers read as nested arrays.
     */
    public void saveSocialSecurityAndProvidentFundCitySettings(String tokenKey,
            SocialSecurityAndProvidentFundCitySettingsInfo.Data data, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY_SAVE);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        if (data.getId() > 0) {
            params.addBody("id", String.valueOf(data.getId()));
        }
        params.addBody("city", data.getCity());
        params.addBody("month_service_charge", data.getMonth_service_charge());
        
        // reserve_service_charge is sent only when non-null, while month_service_charge is always
        // sent, even when null.
        if (data.getReserve_service_charge() != null) {
            params.addBody("reserve_service_charge", data.getReserve_service_charge());
        }
        
        params.addBody("sell_earning", data.getSell_earning());
        params.addBody("parent_earning", data.getParent_earning());
        params.addBody("grandpa_earning", data.getGrandpa_earning());
        
        // Each entry i produces four keys. Two entries give social_security_setting[0][id] through
        // [0][rate], then [1][id] through [1][rate], and a null or empty list adds none.
        if (data.getSocial_security_setting() != null && data.getSocial_security_setting().size() > 0) {
            for (int i = 0; i < data.getSocial_security_setting().size(); i++) {
                params.addBody("social_security_setting[" + i + "][id]",
                        String.valueOf(data.getSocial_security_setting().get(i).getId()));
                params.addBody("social_security_setting[" + i + "][assurance_type]", data.getSocial_security_setting()
                        .get(i).getAssurance_type());
                // cardinal_number and rate go out through String.valueOf, so their text form
                // depends on their Java types; a double rate of 0.08, for instance, goes out as
                // "0.08".
                params.addBody(
                        "social_security_setting[" + i + "][cardinal_number]",
                        String.valueOf(data.getSocial_security_setting().get(i).getCardinal_number()));
                params.addBody("social_security_setting[" + i + "][rate]",
                        String.valueOf(data.getSocial_security_setting().get(i).getRate()));
            }
        }
        
        // Fund entries follow the same scheme but have no assurance_type, so each one adds three
        // keys instead of four.
        if (data.getAccumulation_fund_setting() != null && data.getAccumulation_fund_setting().size() > 0) {
            for (int i = 0; i < data.getAccumulation_fund_setting().size(); i++) {
                params.addBody("accumulation_fund_setting[" + i + "][id]",
                        String.valueOf(data.getAccumulation_fund_setting().get(i).getId()));
                params.addBody(
                        "accumulation_fund_setting[" + i + "][cardinal_number]",
                        String.valueOf(data.getAccumulation_fund_setting().get(i).getCardinal_number()));
                params.addBody("accumulation_fund_setting[" + i + "][rate]",
                        String.valueOf(data.getAccumulation_fund_setting().get(i).getRate()));
            }
        }
        
        httpClient.send(params, callBack, handler);
    }
    
    public void deleteSocialSecurityAndProvidentFundCitySettings(String tokenKey, int id,
            ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_SOCIAL_SECURITY_AND_PROVIDENT_FUND_CITY_DELETE);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        // Deletion needs only the token and the city setting id.
        params.addBody("id", String.valueOf(id));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * Posts to the un-versioned send_customer_img path with zb_id and uid as body fields and the
     * image attached as a file.
     */
    public void sendImageMessage(String tokenKey, String zbId, String uid, File file, ApiHttpClientCallBack<String> callBack) {
        
        RequestParams params = new RequestParams();
        params.setUrl(URL_SEND_IMAGE_MESSAGE);
        params.setHttpPost();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        params.addBody("zb_id", zbId);
        params.addBody("uid", uid);
        // The file goes under the field name content, the same key sendMessage uses for text.
        params.setFileData("content", file);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 上传图片
     * 
     * @param file
     * @param callBack
     */
    public void uploadImage(File file, ApiHttpClientCallBack<String> callBack) {
        // Defaults to UPLOAD_IMAGE_TYPE_DEFAULT, so the file is sent under headpic[] with
        // path_code "16".
        uploadImage(file, UPLOAD_IMAGE_TYPE_DEFAULT, callBack);
    }
    
    /**
     * 图片上传
     * 
     * @param file
     * @param type
     *            为图片设置文件夹 0 个人资料 1 详情页
     * @param callBack
     */
    public void uploadImage(File file, int type, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_UPLOAD_FILE);
        params.setHttpPost();
        
        // Only type 1 selects the goods folder, path_code "4" with field imgs[]. Every other
        // value, including unexpected ones such as 7, falls to path_code "16" with field
        // headpic[].
        if (type == UPLOAD_IMAGE_TYPE_GOODS) {
            params.addBody("path_code", "4");
            params.setFileData("imgs[]", file);
        } else {
            params.addBody("path_code", "16");
            params.setFileData("headpic[]", file);
        }
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 上传视频
     * 
     * @param file
     * @param callBack
     * @param uploadCallBack
     */
    public void uploadVideo(File file, ApiHttpClientCallBack<String> callBack,
            ApiHttpClientUploadCallBack uploadCallBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_UPLOAD_FILE);
        params.setHttpPost();
        
        // The video goes under the same headpic[] field as a default image but with an MP4 media
        // type and path_code "17". The extra uploadCallBack is passed to httpClient.send so upload
        // progress can be reported.
        params.setFileData("headpic[]", file, RequestParams.MEDIA_TYPE_MP4);
        params.addBody("path_code", "17");
        
        httpClient.send(params, callBack, uploadCallBack, handler);
    }
    
    /**
     * 获取七牛平台需要的校验信息
     * 
     * @param tokenKey
     * @param callBack
     */
    public void getQiniuUploadParams(String tokenKey, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_GET_QINIU_UPLOAD_PARAMS);
        // Fetches through the regular client. uploadVideoToQiniu takes its token and key as
        // separate arguments, so this reply is not fed into it automatically.
        params.setHttpGet();
        
        params.addBody("act", "1");
        params.addBody("tokenkey", tokenKey);
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 获取代理二维码
     */
    public void getProxyQRCode(int fromUid, ApiHttpClientCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.setUrl(URL_PROXY_QRCODE);
        params.setHttpGet();
        
        // Sends only from_uid, with no act and no token, to an un-versioned path on the API host.
        params.addBody("from_uid", String.valueOf(fromUid));
        
        httpClient.send(params, callBack, handler);
    }
    
    /**
     * 文件上传到七牛
     * 
     * @param token
     * @param key
     * @param file
     * @param url
     * @param callBack
     * @param uploadCallBack
     */
    public void uploadVideoToQiniu(String token, String key, File file, final String url,
            final ApiHttpClientCallBack<String> callBack, final ApiHttpClientUploadCallBack uploadCallBack) {
        // Goes through the Qiniu UploadManager instead of httpClient, so the handler is not used.
        // The completion, progress and cancellation callbacks run on whichever thread the SDK
        // calls them from.
        uploadManager.put(file, key, token, new UpCompletionHandler() {
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On success the callback receives the caller's url argument, not anything from
                // the upload response. On failure it gets null and the SDK error is logged.
                if (info.isOK()) {
                    callBack.onSuccess(url);
                    Log.i(TAG, "Upload success");
                } else {
                    callBack.onFailure(null);
                    Log.e(TAG, "Upload fail : " + info.error);
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            public void progress(String key, double percent) {
                // The SDK's fraction is scaled to a percentage and truncated, so 0.457 becomes 45
                // and 0.999 becomes 99.
                uploadCallBack.onProgress(new Double(percent * (double) 100).intValue());
            }
        }, new UpCancellationSignal() {
            public boolean isCancelled() {
                // Returns the instance field each time the SDK asks. The flag is shared by every
                // upload from this instance and nothing here resets it between uploads.
                return isUploadCancelled;
            }
        }));
    }
    
    public void download(final String url, final String target, final ApiHttpClientCallBack<String> callBack) {
        // 只下载 http/https 地址
        if (url == null
                || !(url.toLowerCase().startsWith(API_HTTP) || url.toLowerCase().startsWith(API_HTTPS))) {
            return;
        }
        
        // The actual transfer is handed to ThreadManager.execute as a Runnable; url, target and
        // callBack are final so the anonymous class can capture them.
        ThreadManager.execute(new Runnable() {
            
            @Override
            public void run() {
                // Passes the same handler as the other requests, so the download reports to
                // callBack the same way they do.
                httpClient.download(url, target, callBack, handler);
            }
        });
    }
}
