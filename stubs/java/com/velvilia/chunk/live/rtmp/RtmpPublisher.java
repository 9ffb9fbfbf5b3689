// Stand-in for the live library's RTMP link (com.velvilia.chunk.live.rtmp.RtmpPublisher).
// A network link is a device here: connect opens no socket, it reports connecting and then
// connected to the event handler on the main thread, as a link that came up would; close ends the
// link quietly (the caller reports its own disconnect).
package com.velvilia.chunk.live.rtmp;

import android.os.Handler;
import android.os.Looper;

import com.velvilia.chunk.live.utils.LogUtil;

public class RtmpPublisher {

    /**
     * 推流事件回调
     */
    public interface EventHandler {

        void onRtmpConnecting(String msg);

        void onRtmpConnected(String msg);

        void onRtmpVideoStreaming(String msg);

        void onRtmpAudioStreaming(String msg);

        void onRtmpStopped(String msg);

        void onRtmpVideoBitrate(double bitrate);

        void onRtmpAudioBitrate(double bitrate);

        void onRtmpOutputFps(double fps);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EventHandler eventHandler;
    private boolean connected;

    public RtmpPublisher(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void connect(final String url) {
        LogUtil.LOGI("rtmp connect " + url);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onRtmpConnecting("Connecting to " + url);
                connected = true;
                eventHandler.onRtmpConnected("Connected to " + url);
            }
        });
    }

    public void close() {
        LogUtil.LOGI("rtmp close");
        handler.removeCallbacksAndMessages(null);
        connected = false;
    }

    /**
     * 链接是否已建立
     */
    public boolean isConnected() {
        return connected;
    }
}
