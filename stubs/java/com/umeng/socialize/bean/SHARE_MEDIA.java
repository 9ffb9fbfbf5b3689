// Stand-in for the Umeng share SDK's SHARE_MEDIA (com.umeng.socialize.bean), which is not served
// here: the sign-in and share platforms the app names.
package com.umeng.socialize.bean;

/**
 * 分享、授权平台
 */
public enum SHARE_MEDIA {
    /**
     * 微信
     */
    WEIXIN,
    /**
     * 微信朋友圈
     */
    WEIXIN_CIRCLE,
    /**
     * QQ
     */
    QQ,
    /**
     * QQ空间
     */
    QZONE
}
