// Stand-in for the Umeng push SDK's PushAgent (com.umeng.message), which is not served here. A
// push host is a network service that can't be had here, so registering makes a device token of
// its own (random, kept in the app's preferences so it stays the same across starts) and answers
// it on the main thread. Messages reach the app by starting the service class set here (a
// PushBaseIntentService subclass) with the message's JSON in PushBaseIntentService.EXTRA_MESSAGE.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

/**
 * 推送代理：注册设备并保存设备编号。
 */
public class PushAgent {

    private static final String PREFERENCES_NAME = "push_agent";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    /**
     * 设备编号长度（十六进制字符数）
     */
    private static final int DEVICE_TOKEN_BYTES = 22;

    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Class<?> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * 设置接收推送消息的service（PushBaseIntentService的子类）
     */
    public void setPushIntentServiceClass(Class<?> pushIntentServiceClass) {
        this.pushIntentServiceClass = pushIntentServiceClass;
    }

    /**
     * Makes the device token on the first registration (and keeps it), then answers it to the
     * callback on the main thread.
     */
    public void register(final IUmengRegisterCallback callback) {
        final String deviceToken = obtainDeviceToken();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    /**
     * 设备编号；未注册过时为空字符串
     */
    public String getRegistrationId() {
        return preferences().getString(KEY_DEVICE_TOKEN, "");
    }

    private synchronized String obtainDeviceToken() {
        String deviceToken = preferences().getString(KEY_DEVICE_TOKEN, null);
        if (deviceToken == null) {
            byte[] bytes = new byte[DEVICE_TOKEN_BYTES];
            new SecureRandom().nextBytes(bytes);
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(String.format("%02x", b & 0xff));
            }
            deviceToken = builder.toString();
            preferences().edit().putString(KEY_DEVICE_TOKEN, deviceToken).apply();
        }
        return deviceToken;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
