// Stand-in for the live library's MP4 writer (com.velvilia.chunk.live.publisher.YCMp4Muxer).
// A muxer is a device here: record writes a file holding only an MP4 file-type box (no video is
// encoded, but the file is a non-empty MP4 that can be stored and uploaded) and reports the start
// on the main thread; stop reports the end at once, so the segment is complete when stop returns.
// Both report the file's path.
package com.velvilia.chunk.live.publisher;

import android.os.Handler;
import android.os.Looper;

import com.velvilia.chunk.live.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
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

    /**
     * ftyp: 24字节, 主品牌isom, 兼容isom与mp41
     */
    private static final byte[] FILE_TYPE_BOX = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EventHandler eventHandler;
    private File file;

    public YCMp4Muxer(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void record(File outputFile) {
        file = outputFile;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(FILE_TYPE_BOX);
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
        eventHandler.onRecordFinished(file.getAbsolutePath());
    }
}
