// Stand-in for the live library's MP4 writer (com.velvilia.chunk.live.publisher.YCMp4Muxer).
// A muxer is a device here: record creates the file as a plain empty file (no video is encoded)
// and reports the start, stop reports the end, both on the main thread with the file's path.
package com.velvilia.chunk.live.publisher;

import android.os.Handler;
import android.os.Looper;

import com.velvilia.chunk.live.utils.LogUtil;

import java.io.File;
import java.io.IOException;

public class YCMp4Muxer {

    /**
     * 录制事件回调
     */
    public interface EventHandler {

        void onRecordPause(String msg);

        void onRecordResume(String msg);

        void onRecordStarted(String msg);

        void onRecordFinished(String msg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EventHandler eventHandler;
    private File file;

    public YCMp4Muxer(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void record(File outputFile) {
        file = outputFile;
        try {
            file.createNewFile();
        } catch (IOException e) {
            LogUtil.LOGE("create " + file + " failed: " + e.getMessage());
        }
        final String path = file.getAbsolutePath();
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onRecordStarted(path);
            }
        });
    }

    public void stop() {
        final String path = file.getAbsolutePath();
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onRecordFinished(path);
            }
        });
    }
}
