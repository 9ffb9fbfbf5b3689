// Stand-in for the Umeng push SDK's UMessage (com.umeng.message.entity), which is not served here.
// It reads a push message from its JSON: {"msg_id": "...", "custom": "<the app's own payload>"};
// custom may also be a JSON object, which is kept as its JSON text.
package com.umeng.message.entity;

import org.json.JSONObject;

/**
 * 推送消息
 */
public class UMessage {

    /**
     * 消息id
     */
    public String msg_id;
    /**
     * 自定义消息内容（应用自己的JSON）
     */
    public String custom;

    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        this.msg_id = raw.optString("msg_id", null);
        this.custom = raw.optString("custom", null);
    }

    /**
     * 原始JSON
     */
    public JSONObject getRaw() {
        return raw;
    }
}
