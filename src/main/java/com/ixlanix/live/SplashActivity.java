/*
 * Splash screen that runs one startup task chain before opening the login screen with load_user
 * set. The chain first checks a stored token key by fetching user info, then saves the user or
 * clears the stored config. It then asks for app info for this channel and flags an update when
 * the server's version code is higher. Every path, including network loss, timeout and errors,
 * ends in setTaskSuccessful, so each one reports the task done.
 */
package com.ixlanix.live;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ixlanix.live.api.ApiHttpClientCallBack;
import com.ixlanix.live.api.remote.IxlanixApi;
import com.ixlanix.live.base.BaseSplashActivity;
import com.ixlanix.live.bean.AppInfo;
import com.ixlanix.live.bean.BaseInfo;
import com.ixlanix.live.bean.UserInfo;
import com.ixlanix.live.util.ConfigUtils;

/**
 * 启动界面
 */
public class SplashActivity extends BaseSplashActivity {

    public static final String TAG = "SplashActivity";

    private IxlanixApi ixlanixApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate so the API client already exists if the base class starts
        // the splash task during that call.
        ixlanixApi = new IxlanixApi(new Handler());
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.splash);
    }

    @Override
    protected Intent getHomePageIntent() {
        // The home intent leads to LoginActivity with load_user true rather than straight to the
        // main screen.
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.putExtra("load_user", true);
        return intent;
    }

    @Override
    protected SplashSetting initSetting() {
        SplashSetting splashSetting = new SplashSetting();
        // The task gets 2000 ms; the timeout callback below treats running out as success.
        splashSetting.setTaskTimeout(2000);
        splashSetting.setSplashTask(new Runnable() {
            @Override
            public void run() {
                getUserInfo();
            }
        });
        return splashSetting;
    }

    @Override
    public void onExecuteTaskNetworkUnavailable() {
        // Missing network, timeout and task errors are all reported as success, so the splash
        // still moves on.
        setTaskSuccessful();
    }

    @Override
    public void onExecuteTaskTimeout() {
        setTaskSuccessful();
    }

    @Override
    public void onExecuteTaskError() {
        setTaskSuccessful();
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // With no stored token the user lookup is skipped; either way getAppInfo runs next,
        // including after a failed request.
        String tokenKey = ConfigUtils.getString(this, "token_key");
        if (tokenKey != null) {
            ixlanixApi.getUserInfo(tokenKey, new ApiHttpClientCallBack<String>() {
                @Override
                public void onSuccess(String t) {
                    UserInfo userInfo = parseObject(t, UserInfo.class);
                    if (onBaseInfoIntercept(userInfo)) {
                        // A valid reply stores the user; an invalid one clears the stored config.
                        ConfigUtils.saveUser(SplashActivity.this, userInfo.getData(), false);
                    } else {
                        ConfigUtils.clear(SplashActivity.this);
                    }
                    getAppInfo();
                }

                @Override
                public void onFailure(String strMsg) {
                    getAppInfo();
                }
            });
        } else {
            getAppInfo();
        }
    }

    /**
     * 获取应用信息
     */
    public void getAppInfo() {
        ixlanixApi.getAppInfo(AppContext.getAppChannel(), new ApiHttpClientCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                AppInfo appInfo = parseObject(t, AppInfo.class);
                if (onBaseInfoIntercept(appInfo)) {
                    // Only a strictly higher server version code sets the app info and the update
                    // flag read by MainActivity.checkUpdateApp; an equal or lower code leaves both
                    // unchanged.
                    if (appInfo.getData().getApp_code() > getAppVersionCode()) {
                        AppContext.setAppInfo(appInfo.getData());
                        ConfigUtils.saveUserIsUpdateApp(SplashActivity.this, true);
                    }
                }
                setTaskSuccessful();
            }

            @Override
            public void onFailure(String strMsg) {
                setTaskSuccessful();
            }
        });
    }

    /**
     * 响应拦截
     */
    public boolean onBaseInfoIntercept(BaseInfo res) {
        // A null response, as parseObject returns for a blank or unparsable body, is rejected;
        // only state code 10200 is accepted.
        if (res != null && res.getState().getCode() == 10200) {
            return true;
        }
        return false;
    }

    /**
     * 获得应用版本号
     */
    public int getAppVersionCode() {
        // Falls back to 1 when the package lookup fails.
        int versionCode = 1;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(getPackageName(), 1);
            if (pInfo != null) {
                versionCode = pInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 解析 JSON 到 T对象
     */
    public static <T> T parseObject(String response, Class<T> clazz) {
        try {
            // Null or whitespace-only input returns null without parsing; any parse exception is
            // printed and also yields null.
            if (response != null && !"".equals(response.trim())) {
                return JSON.parseObject(response, clazz);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
