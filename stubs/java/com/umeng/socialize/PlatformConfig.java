// Stand-in for the Umeng share SDK's PlatformConfig (com.umeng.socialize), which is not served
// here. There is no platform to present the keys to, so the keys are not kept.
package com.umeng.socialize;

/**
 * 分享平台配置
 */
public class PlatformConfig {

    /**
     * @param appId  QQ应用id
     * @param appKey QQ应用key
     */
    public static void setQQZone(String appId, String appKey) {
    }

    /**
     * @param appId     微信应用id
     * @param appSecret 微信应用密钥
     */
    public static void setWeixin(String appId, String appSecret) {
    }
}
