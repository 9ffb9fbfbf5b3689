// Stand-in for the Umeng share SDK's UMAuthListener (com.umeng.socialize), which is not served
// here: the answer to UMShareAPI.doOauthVerify.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 授权回调
 */
public interface UMAuthListener {

    void onStart(SHARE_MEDIA platform);

    /**
     * @param data 授权得到的帐号信息（openid、accessToken、name、iconurl等）
     */
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
