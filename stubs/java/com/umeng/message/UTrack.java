// Stand-in for the Umeng push SDK's UTrack (com.umeng.message), which is not served here. It
// would report message events to the push host; with none here it writes them to the log.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * 推送消息统计
 */
public class UTrack {

    private static final String TAG = "UTrack";

    private static UTrack instance;

    private boolean clearPrevMessage;

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    /**
     * 新消息到来时是否把上一条消息记为已清除
     */
    public void setClearPrevMessage(boolean clearPrevMessage) {
        this.clearPrevMessage = clearPrevMessage;
    }

    /**
     * 记录消息被清除
     */
    public void trackMsgDismissed(UMessage message) {
        Log.i(TAG, "dismissed msg_id=" + message.msg_id + " clear_prev=" + clearPrevMessage);
    }
}
