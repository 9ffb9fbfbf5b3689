// Stand-in for the live library's log helper (com.velvilia.chunk.live.utils.LogUtil): writes to
// android.util.Log under one tag.
package com.velvilia.chunk.live.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "ChunkLive";

    public static void LOGI(String msg) {
        Log.i(TAG, msg);
    }

    public static void LOGE(String msg) {
        Log.e(TAG, msg);
    }
}
