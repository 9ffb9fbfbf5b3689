/*
 * Holds the settings for one camera publish session: preview and output resolution, frame rate,
 * bitrate, keyframe interval, camera side, beauty level and screen orientation. The three shorter
 * constructors fill in defaults and delegate to the ten-argument one, so every field is first
 * assigned there. setResolution maps a requested width onto one of four fixed tiers and sets
 * bitrate, preview size and output size together so they stay matched. The other setters each
 * change one value and do no checking.
 */
package com.ixlanix.live.bean;

import android.content.res.Configuration;

public class PublishParam {
    /**
     * Width and height pairs for four tiers, largest first; in each pair the width is below the
     * height, so every tier is portrait-shaped, and setResolution compares only against the
     * widths.
     */
    public static final int RESOLUTION_WIDTH_XXH = 1088;
    public static final int RESOLUTION_HEIGHT_XXH = 1920;
    public static final int RESOLUTION_WIDTH_XH = 736;
    public static final int RESOLUTION_HEIGHT_XH = 1280;
    public static final int RESOLUTION_WIDTH_H = 480;
    public static final int RESOLUTION_HEIGHT_H = 800;
    public static final int RESOLUTION_WIDTH_M = 320;
    public static final int RESOLUTION_HEIGHT_M = 480;

    /**
     * Bitrate for each tier, applied alongside the resolution with the same suffix in
     * setResolution; the frame rate and keyframe interval below are the defaults used by the
     * camera-only constructor.
     */
    public static final int VIDEO_BITRATE_XXH = 2000;
    public static final int VIDEO_BITRATE_XH = 1200;
    public static final int VIDEO_BITRATE_H = 800;
    public static final int VIDEO_BITRATE_M = 400;
    public static final int VIDEO_FRAME_RATE = 20;
    public static final int IFRAME_INTERVAL = 1;

    /**
     * Codes stored in cameraFace; the shorter constructors other than the camera-only one always
     * pick CAMERA_REAR.
     */
    public static final int CAMERA_REAR = 0;
    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_NONE = -1;

    /**
     * Every shorter constructor starts at BEAUTY_LEVEL_DEFAULT (2); BEAUTY_LEVEL_NONE (0) must be
     * set explicitly.
     */
    public static final int BEAUTY_LEVEL_NONE = 0;
    public static final int BEAUTY_LEVEL_DEFAULT = 2;

    private int previewResolutionWidth;
    private int previewResolutionHeight;
    private int outputResolutionWidth;
    private int outputResolutionHeight;
    private int videoFrameRate;
    private int videoBitrate;
    private int iframeInterval;

    private int cameraFace;
    private int cameraBeautyLevel;
    /**
     * Holds an android Configuration orientation constant; all shorter constructors start at
     * ORIENTATION_PORTRAIT.
     */
    private int screenOrientation;

    /**
     * Builds the smallest tier, 320x480 for both preview and output at 20 fps with interval 1, but
     * with the H tier's bitrate of 800, so a later setResolution(320) would lower the bitrate to
     * 400.
     */
    public PublishParam(int cameraFace) {
        this(RESOLUTION_WIDTH_M, RESOLUTION_HEIGHT_M, RESOLUTION_WIDTH_M, RESOLUTION_HEIGHT_M,
             VIDEO_FRAME_RATE, VIDEO_BITRATE_H, IFRAME_INTERVAL, cameraFace, BEAUTY_LEVEL_DEFAULT,
             Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Caller supplies all seven video values; camera side, beauty level and orientation take the
     * rear, default and portrait values.
     */
    public PublishParam(int previewResolutionWidth, int previewResolutionHeight, int outputResolutionWidth, int outputResolutionHeight,
                        int videoFrameRate, int videoBitrate, int iframeInterval) {
        this(previewResolutionWidth, previewResolutionHeight, outputResolutionWidth, outputResolutionHeight,
             videoFrameRate, videoBitrate, iframeInterval,
             CAMERA_REAR, BEAUTY_LEVEL_DEFAULT, Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Copies the seven video values from info through its getters, so info must not be null or the
     * first getter throws NullPointerException; the remaining three take the same defaults as the
     * seven-argument constructor.
     */
    public PublishParam(LiveUrlInfo.Data info) {
        this(info.getPreview_resolution_width(), info.getPreview_resolution_height(),
             info.getOutput_resolution_width(), info.getOutput_resolution_height(),
             info.getVideo_frame_rate(), info.getVideo_bitrate(), info.getIframe_interval(),
             CAMERA_REAR, BEAUTY_LEVEL_DEFAULT, Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Stores every argument as given with no range checks, so zero or negative sizes and rates
     * pass straight through.
     */
    public PublishParam(int previewResolutionWidth, int previewResolutionHeight, int outputResolutionWidth, int outputResolutionHeight,
                        int videoFrameRate, int videoBitrate, int iframeInterval,
                        int cameraFace, int cameraBeautyLevel, int screenOrientation) {
        this.previewResolutionWidth = previewResolutionWidth;
        this.previewResolutionHeight = previewResolutionHeight;
        this.outputResolutionWidth = outputResolutionWidth;
        this.outputResolutionHeight = outputResolutionHeight;
        this.videoFrameRate = videoFrameRate;
        this.videoBitrate = videoBitrate;
        this.iframeInterval = iframeInterval;

        this.cameraFace = cameraFace;
        this.cameraBeautyLevel = cameraBeautyLevel;
        this.screenOrientation = screenOrientation;
    }

    public int getPreviewResolutionWidth() {
        return previewResolutionWidth;
    }

    public void setPreviewResolutionWidth(int previewResolutionWidth) {
        this.previewResolutionWidth = previewResolutionWidth;
    }

    public int getPreviewResolutionHeight() {
        return previewResolutionHeight;
    }

    public void setPreviewResolutionHeight(int previewResolutionHeight) {
        this.previewResolutionHeight = previewResolutionHeight;
    }

    /**
     * 同时设置预览分辨率
     * @param previewResolutionWidth
     * @param previewResolutionHeight
     */
    public void setPreviewResolution(int previewResolutionWidth, int previewResolutionHeight) {
        this.previewResolutionWidth = previewResolutionWidth;
        this.previewResolutionHeight = previewResolutionHeight;
    }

    public int getOutputResolutionWidth() {
        return outputResolutionWidth;
    }

    public void setOutputResolutionWidth(int outputResolutionWidth) {
        this.outputResolutionWidth = outputResolutionWidth;
    }

    public int getOutputResolutionHeight() {
        return outputResolutionHeight;
    }

    public void setOutputResolutionHeight(int outputResolutionHeight) {
        this.outputResolutionHeight = outputResolutionHeight;
    }

    /**
     * 同时设置输出分辨率
     * @param outputResolutionWidth
     * @param outputResolutionHeight
     */
    public void setOutputResolution(int outputResolutionWidth, int outputResolutionHeight) {
        this.outputResolutionWidth = outputResolutionWidth;
        this.outputResolutionHeight = outputResolutionHeight;
    }

    /**
     * 同时设置分辨率和视频码率
     * @param width
     */
    public void setResolution(int width) {
        // Thresholds are tested from the largest width down, so the first match wins: width 1000
        // fails 1088, passes 736 and gives 736x1280 at 1200; only the width is consulted, and
        // preview and output always end up identical.
        if (width >= RESOLUTION_WIDTH_XXH) {
            setVideoBitrate(VIDEO_BITRATE_XXH);
            setPreviewResolution(RESOLUTION_WIDTH_XXH, RESOLUTION_HEIGHT_XXH);
            setOutputResolution(RESOLUTION_WIDTH_XXH, RESOLUTION_HEIGHT_XXH);
        } else if (width >= RESOLUTION_WIDTH_XH) {
            setVideoBitrate(VIDEO_BITRATE_XH);
            setPreviewResolution(RESOLUTION_WIDTH_XH, RESOLUTION_HEIGHT_XH);
            setOutputResolution(RESOLUTION_WIDTH_XH, RESOLUTION_HEIGHT_XH);
        } else if (width >= RESOLUTION_WIDTH_H) {
            setVideoBitrate(VIDEO_BITRATE_H);
            setPreviewResolution(RESOLUTION_WIDTH_H, RESOLUTION_HEIGHT_H);
            setOutputResolution(RESOLUTION_WIDTH_H, RESOLUTION_HEIGHT_H);
        } else {
            setVideoBitrate(VIDEO_BITRATE_M);
            setPreviewResolution(RESOLUTION_WIDTH_M, RESOLUTION_HEIGHT_M);
            setOutputResolution(RESOLUTION_WIDTH_M, RESOLUTION_HEIGHT_M);
        }
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getIframeInterval() {
        return iframeInterval;
    }

    public void setIframeInterval(int iframeInterval) {
        this.iframeInterval = iframeInterval;
    }

    public int getCameraFace() {
        return cameraFace;
    }

    public void setCameraFace(int cameraFace) {
        this.cameraFace = cameraFace;
    }

    public int getCameraBeautyLevel() {
        return cameraBeautyLevel;
    }

    public void setCameraBeautyLevel(int cameraBeautyLevel) {
        this.cameraBeautyLevel = cameraBeautyLevel;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
