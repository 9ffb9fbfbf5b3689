// Stand-in for the Umeng common SDK's UMConfigure (com.umeng.commonsdk), which is not served
// here. There is no statistics or push host to report to, so init has nothing to set up.
package com.umeng.commonsdk;

import android.content.Context;

/**
 * 友盟基础组件初始化。
 */
public class UMConfigure {

    /**
     * 设备类型：手机
     */
    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * @param context    应用上下文
     * @param appKey     应用key
     * @param channel    渠道
     * @param deviceType 设备类型
     * @param pushSecret 推送密钥
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
