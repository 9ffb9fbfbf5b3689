package com.ixlanix.live.util;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import com.ixlanix.live.bean.MediaInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Utilities for media files (MediaMetadataRetriever, MediaExtractor, MediaMuxer)
 */
public class MediaUtils {

    public static final String TAG = "MediaUtils";

    private static final int DEFAULT_SAMPLE_BUFFER_SIZE = 1024 * 1024;

    /**
     * Prevent instantiation
     */
    private MediaUtils() {
    }

    /**
     * 读取视频信息
     * <p>
     * Duration in milliseconds, the stored frame size and the rotation the frames are shown at
     * (MediaInfo turns these into the size as shown). A file that cannot be read gives an info of
     * zeros.
     */
    public static MediaInfo getVideoInfo(String filePath) {
        MediaInfo info = new MediaInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            int duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.setDuration(duration);
            info.setMetadataWidth(width);
            info.setMetadataHeight(height);
            info.setRotation(rotation);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            release(retriever);
        }
        return info;
    }

    /**
     * 获取视频在某一时间的画面
     *
     * @param timeMs time in milliseconds; the nearest key frame is taken
     * @return the frame, or null when the file cannot be read
     */
    public static Bitmap getCoverImageAtTime(String filePath, long timeMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * 合并MP4文件
     * <p>
     * Joins the segments in list order into one MP4. The video and audio formats and the rotation
     * come from the first segment, so all segments must share them (as the segments of one
     * recording do). Each segment's samples are shifted by the length of the segments before it.
     *
     * @throws IOException when a segment cannot be read or the target cannot be written
     */
    public static void mergeMP4(List<String> sourcePaths, String targetPath) throws IOException {
        MediaMuxer muxer = new MediaMuxer(targetPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            int videoTrack = -1;
            int audioTrack = -1;
            int bufferSize = DEFAULT_SAMPLE_BUFFER_SIZE;
            MediaExtractor first = new MediaExtractor();
            try {
                first.setDataSource(sourcePaths.get(0));
                for (int i = 0; i < first.getTrackCount(); i++) {
                    MediaFormat format = first.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime == null) {
                        continue;
                    }
                    if (videoTrack < 0 && mime.startsWith("video/")) {
                        videoTrack = muxer.addTrack(format);
                    } else if (audioTrack < 0 && mime.startsWith("audio/")) {
                        audioTrack = muxer.addTrack(format);
                    } else {
                        continue;
                    }
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            } finally {
                first.release();
            }
            muxer.setOrientationHint(getVideoInfo(sourcePaths.get(0)).getRotation());
            muxer.start();

            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            long videoOffsetUs = 0;
            long audioOffsetUs = 0;
            for (String sourcePath : sourcePaths) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(sourcePath);
                    long videoEndUs = videoOffsetUs;
                    long audioEndUs = audioOffsetUs;
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        boolean isVideo = mime != null && mime.startsWith("video/");
                        boolean isAudio = mime != null && mime.startsWith("audio/");
                        int target = isVideo ? videoTrack : (isAudio ? audioTrack : -1);
                        if (target < 0) {
                            continue;
                        }
                        long offsetUs = isVideo ? videoOffsetUs : audioOffsetUs;
                        long lastUs = 0;
                        extractor.selectTrack(i);
                        int size;
                        while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                            long sampleTimeUs = extractor.getSampleTime();
                            bufferInfo.set(0, size, sampleTimeUs + offsetUs,
                                    (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                                            ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0);
                            muxer.writeSampleData(target, buffer, bufferInfo);
                            lastUs = Math.max(lastUs, sampleTimeUs);
                            extractor.advance();
                        }
                        extractor.unselectTrack(i);
                        // The next segment starts where this track ends: its stated duration, or
                        // just after its last sample when the duration is missing.
                        long lengthUs = format.containsKey(MediaFormat.KEY_DURATION)
                                ? Math.max(format.getLong(MediaFormat.KEY_DURATION), lastUs + 1) : lastUs + 1;
                        if (isVideo) {
                            videoEndUs = offsetUs + lengthUs;
                        } else {
                            audioEndUs = offsetUs + lengthUs;
                        }
                    }
                    videoOffsetUs = videoEndUs;
                    audioOffsetUs = audioEndUs;
                } finally {
                    extractor.release();
                }
            }
            muxer.stop();
        } finally {
            muxer.release();
        }
    }

    private static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
