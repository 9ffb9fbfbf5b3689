package com.ixlanix.live.api.remote;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixlanix.live.AppConfig;
import com.ixlanix.live.util.MdUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 快递鸟接口
 * <p>
 * Calls are synchronous: they block until the answer arrives, so they must run off the UI thread
 * (ExpressInfoActivity runs them through ThreadManager).
 */
public class KdNiaoApi {

    public static final String TAG = KdNiaoApi.class.getSimpleName();

    // 接口地址
    public static final String API_URL = "http://api.kdniao.com/Ebusiness/EbusinessOrderHandle.aspx";
    // 请求指令：单号识别
    public static final String REQUEST_TYPE_EXPRESS_INFO = "2002";
    // 请求、返回数据类型：JSON
    public static final String DATA_TYPE_JSON = "2";

    /**
     * 请求连接超时时间
     */
    private static final int HTTP_CONN_TIMEOUT = 6 * 1000;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(HTTP_CONN_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();

    /**
     * 单号识别：查询快递单号可能属于的快递公司
     *
     * @param expressSn 快递单号
     * @return the JSON answer (EBusinessID, LogisticCode, Success, Shippers: ShipperCode and
     * ShipperName, most likely first), or null when the request fails or the answer is not 200
     */
    public String getExpressInfo(String expressSn) {
        JSONObject data = new JSONObject();
        data.put("LogisticCode", expressSn);
        String requestData = data.toJSONString();

        // Form fields are sent URL-encoded (UTF-8). DataSign is URL-encoded here already, so it is
        // added as encoded and reaches the server encoded once, like the other fields.
        FormBody body = new FormBody.Builder()
                .add("RequestData", requestData)
                .add("EBusinessID", AppConfig.KDNIAO_BUSINESS_ID)
                .add("RequestType", REQUEST_TYPE_EXPRESS_INFO)
                .addEncoded("DataSign", sign(requestData, AppConfig.KDNIAO_APP_KEY))
                .add("DataType", DATA_TYPE_JSON)
                .build();
        Request request = new Request.Builder()
                .url(API_URL)
                .post(body)
                .build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return response.body().string();
            }
            Log.e(TAG, "getExpressInfo: " + response.code());
        } catch (IOException e) {
            Log.e(TAG, "getExpressInfo: " + e.getMessage());
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return null;
    }

    /**
     * 数据签名：(请求内容 + AppKey) 的MD5（32位小写十六进制）进行Base64编码，再进行URL（UTF-8）编码
     */
    private static String sign(String requestData, String appKey) {
        String md5 = MdUtils.messageMd5(requestData + appKey);
        String base64 = Base64.encodeToString(md5.getBytes(), Base64.NO_WRAP);
        try {
            return URLEncoder.encode(base64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8.
            throw new IllegalStateException(e);
        }
    }
}
