// Stand-in for the Umeng push SDK's IUmengRegisterCallback (com.umeng.message), which is not
// served here: the answer to PushAgent.register.
package com.umeng.message;

/**
 * 推送注册回调
 */
public interface IUmengRegisterCallback {

    /**
     * @param deviceToken 设备编号
     */
    void onSuccess(String deviceToken);

    /**
     * @param code    错误码
     * @param message 错误信息
     */
    void onFailure(String code, String message);
}
