// Stand-in for the Umeng share SDK's UMShareAPI (com.umeng.socialize), which is not served here.
// Sign-in through Weixin or QQ is a network service that can't be had here, so every platform
// counts as installed and an authorisation answers an account of its own making for that
// platform: an open id kept in the app's preferences (the same account on every sign-in), a fresh
// access token each time, a name, and an avatar picture written to the app's cache. The app then
// signs in to its own server with that open id and token. Callbacks come on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享、授权入口
 */
public class UMShareAPI {

    /**
     * onComplete的action：授权
     */
    private static final int ACTION_AUTHORIZE = 0;
    private static final String PREFERENCES_NAME = "share_accounts";
    private static final int AVATAR_SIZE = 100;

    private static UMShareAPI instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * 平台客户端是否已安装：这里每个平台都算已安装
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /**
     * 授权：回调onStart，再以本平台的帐号回调onComplete
     */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<>();
        String openid = getOpenid(platform);
        data.put("openid", openid);
        data.put("accessToken", randomHex(32));
        data.put("name", getPlatformName(platform) + "用户" + openid.substring(openid.length() - 4));
        data.put("iconurl", writeAvatar(platform, openid));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_AUTHORIZE, data);
            }
        });
    }

    /**
     * No platform screen is opened, so there is no result to take here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Drops the callbacks not yet delivered, so none reaches a screen that has gone.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Posts a callback on the main thread, after those already posted (used by ShareAction).
     */
    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 本平台的openid：第一次授权时生成并保存
     */
    private synchronized String getOpenid(SHARE_MEDIA platform) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String openid = preferences.getString(platform.name(), null);
        if (openid == null) {
            openid = randomHex(16).toUpperCase();
            preferences.edit().putString(platform.name(), openid).apply();
        }
        return openid;
    }

    /**
     * 头像：一张平台颜色的方图，写到缓存目录，答其文件地址；写不成时为空字符串
     */
    private String writeAvatar(SHARE_MEDIA platform, String openid) {
        File file = new File(context.getCacheDir(), "avatar_" + openid + ".png");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE
                    ? Color.rgb(0x12, 0xb7, 0xf5) : Color.rgb(0x07, 0xc1, 0x60));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return "";
            } finally {
                bitmap.recycle();
            }
        }
        return Uri.fromFile(file).toString();
    }

    private static String getPlatformName(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "QQ";
            default:
                return "微信";
        }
    }

    private String randomHex(int byteCount) {
        byte[] bytes = new byte[byteCount];
        random.nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
