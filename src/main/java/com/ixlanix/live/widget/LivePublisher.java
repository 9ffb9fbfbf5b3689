/*
 * Wraps the camera and streaming base class to drive either an RTMP live stream or an MP4
 * recording from one PublishParam, and tracks progress in a single int state. Each constructor
 * calls initPublisher, which applies the camera face, beauty level and orientation, opens the
 * camera and registers this object as the network handler. startPublish or startRecord registers
 * this object as the event handler, sets the state to STARTING, pushes the encoder settings
 * through setPublishParam and then starts the base class. The base class's RTMP and recording
 * callbacks then move the state and forward to the optional listeners, while bitrate and fps
 * callbacks are only logged.
 */
package com.ixlanix.live.widget;

import android.hardware.Camera;
import android.util.Log;

import com.ixlanix.live.bean.PublishParam;
import com.ixlanix.live.util.LogUtils;
import com.velvilia.chunk.live.gpuimage.widget.YCPreviewView;
import com.velvilia.chunk.live.publisher.YCCameraView;
import com.velvilia.chunk.live.publisher.YCEncoder;
import com.velvilia.chunk.live.publisher.YCMp4Muxer;
import com.velvilia.chunk.live.publisher.YCPublisher;
import com.velvilia.chunk.live.rtmp.RtmpPublisher;

public class LivePublisher extends YCPublisher implements
                            RtmpPublisher.EventHandler,
                            YCEncoder.EventHandler,
                            YCMp4Muxer.EventHandler {
    public static final String TAG = "LivePublisher";

    /**
     * The values are ordered so that isStarted can compare against STATE_STARTING, and STATE_ERROR
     * sits below all of them.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_STARTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_STOPPING = 5;
    public static final int STATE_STOPPED = 6;

    private int state = 0;

    /**
     * Guards openCamera and closeCamera so that repeated calls reach the base class only once per
     * open or close.
     */
    private boolean isCameraOpen = false;

    /**
     * The object is shared with the caller, and turnCameraFace and setBeautyLevel write their
     * changes back into it.
     */
    private PublishParam publishParam;

    private OnRtmpEventListener onRtmpEventListener;

    private OnRecordEventListener onRecordEventListener;

    public LivePublisher(YCPreviewView previewView, PublishParam publishParam) {
        super(previewView);
        this.initPublisher(publishParam);
    }

    public LivePublisher(YCCameraView cameraView, PublishParam publishParam) {
        super(cameraView);
        this.initPublisher(publishParam);
    }

    public interface OnRtmpEventListener {
        public void onRtmpConnected(String msg);

        public void onRtmpException(String errMsg);

        public void onRtmpDisconnected(String msg);

        public void onRtmpConnecting(String msg);
    }

    public interface OnRecordEventListener {
        public void onRecordResume(String msg);

        public void onRecordPause(String msg);

        public void onRecordStarted(String msg);

        public void onRecordFinished(String msg);
    }


    public void setOnRtmpEventListener(OnRtmpEventListener onRtmpEventListener) {
        this.onRtmpEventListener = onRtmpEventListener;
    }

    public void setOnRecordEventListener(OnRecordEventListener onRecordEventListener) {
        this.onRecordEventListener = onRecordEventListener;
    }

    public int getState() {
        return state;
    }

    public boolean isStarted() {
        // True for CONNECTED, PAUSE, STOPPING and STOPPED; false for ERROR, IDLE, INITIALIZED and
        // STARTING.
        return getState() > STATE_STARTING;
    }

    /**
     * 判断是否开播已经建立连接
     */
    public boolean isConnected() {
        return getState() == STATE_CONNECTED;
    }

    /**
     * 开启摄像头
     */
    @Override
    public void openCamera() {
        if(!isCameraOpen) {
            LogUtils.e(TAG + " - openCamera...");

            // Orientation is read from publishParam before the base class opens the camera, so
            // publishParam must already be assigned, as initPublisher does.
            super.setLiveOrientation(publishParam.getScreenOrientation());
            super.openCamera();

            isCameraOpen = true;
        }
    }

    /**
     * 关闭摄像头
     */
    @Override
    public void closeCamera() {
        if(isCameraOpen) {
            LogUtils.e(TAG + " - closeCamera...");

            super.closeCamera();

            isCameraOpen = false;
        }
    }

    public boolean isCameraOpen() {
        return isCameraOpen;
    }

    /**
     * 切换摄像头
     *
     * @return 切换摄像头的方向
     */
    public int turnCameraFace() {
        // Flips between back and front; a face that is neither is passed to the base class
        // unchanged. With no camera present nothing changes and -1 is returned.
        if (Camera.getNumberOfCameras() > 0) {
            if (publishParam.getCameraFace() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                publishParam.setCameraFace(Camera.CameraInfo.CAMERA_FACING_FRONT);
            } else if (publishParam.getCameraFace() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                publishParam.setCameraFace(Camera.CameraInfo.CAMERA_FACING_BACK);
            }

            LogUtils.e(TAG + " - switchCameraFace...");

            super.switchCameraFace(publishParam.getCameraFace());

            return publishParam.getCameraFace();
        }

        return -1;
    }

    @Override
    public void setBeautyLevel(int level) {
        super.setBeautyLevel(level);

        // Storing the level in publishParam lets a later initPublisher with the same parameters
        // restore it.
        publishParam.setCameraBeautyLevel(level);
    }

    /**
     * 开启美颜
     */
    public void openBeautyEffect() {
        LogUtils.e(TAG + " - openBeautyEffect...");

        // Level 2 is the fixed value for turning beauty on, and closeBeautyEffect uses 0.
        this.setBeautyLevel(2);
    }

    //关闭美颜
    public void closeBeautyEffect() {
        LogUtils.e(TAG + " - closeBeautyEffect...");

        this.setBeautyLevel(0);
    }

    public void initPublisher(PublishParam publishParam) {
        LogUtils.e(TAG + " - initPublisher...");

        this.publishParam = publishParam;
        // The state stays IDLE while the setup below runs and becomes INITIALIZED only after the
        // camera is open and the network handler is set.
        this.state = STATE_IDLE;

        switchCameraFace(publishParam.getCameraFace());

        setBeautyLevel(publishParam.getCameraBeautyLevel());
        setScreenOrientation(publishParam.getScreenOrientation());

        openCamera();
        setNetworkEventHandler(this);

        this.state = STATE_INITIALIZED;
    }

    @Override
    public void startPublish(String rtmpUrl) {
        Log.i(TAG, String.format("RTMP URL changed to %s", rtmpUrl));

        setPublishEventHandler(this);
        state = STATE_STARTING;

        // The settings reach the base class before super.startPublish, so the stream starts with
        // them.
        setPublishParam();

        super.startPublish(rtmpUrl);
    }

    private void setPublishParam() {
        LogUtils.e(TAG + " - startPublish...");

        // Each width/height pair is used only if both values are positive; otherwise the medium
        // defaults replace the whole pair, so 1280 by 0 falls back to RESOLUTION_WIDTH_M by
        // RESOLUTION_HEIGHT_M. Frame rate, bitrate and I-frame interval each fall back the same
        // way on their own.
        if (publishParam.getPreviewResolutionWidth() > 0 && publishParam.getPreviewResolutionHeight() > 0) {
            setPreviewResolution(publishParam.getPreviewResolutionWidth(), publishParam.getPreviewResolutionHeight());
        } else {
            setPreviewResolution(PublishParam.RESOLUTION_WIDTH_M, PublishParam.RESOLUTION_HEIGHT_M);
        }
        if (publishParam.getOutputResolutionWidth() > 0 && publishParam.getOutputResolutionHeight() > 0) {
            setOutputResolution(publishParam.getOutputResolutionWidth(), publishParam.getOutputResolutionHeight());
        } else {
            setOutputResolution(PublishParam.RESOLUTION_WIDTH_M, PublishParam.RESOLUTION_HEIGHT_M);
        }

        setVideoFrameRate(publishParam.getVideoFrameRate() > 0 ? publishParam.getVideoFrameRate() : PublishParam.VIDEO_FRAME_RATE);
        setVideoBitrate(publishParam.getVideoBitrate() > 0 ? publishParam.getVideoBitrate() : PublishParam.VIDEO_BITRATE_M);
        setVideoIFrameInterval(publishParam.getIframeInterval() > 0 ? publishParam.getIframeInterval() : PublishParam.IFRAME_INTERVAL);
        setVideoSmoothMode();
    }


    @Override
    public void stopPublish() {
        LogUtils.e(TAG + " - stopPublish...");

        // STOPPED and the disconnect callback follow as soon as super.stopPublish returns, not
        // from an RTMP event.
        state = STATE_STOPPING;

        super.stopPublish();
        LogUtils.e(TAG + " - onRtmpStopped");

        state = STATE_STOPPED;

        if (onRtmpEventListener != null) {
            onRtmpEventListener.onRtmpDisconnected("Rtmp Disconnected.");
        }
    }

    @Override
    public void onRtmpAudioBitrate(double bitrate) {
        int b = (int) bitrate;
        // Integer division picks the unit: 1500 bps gives 1 and logs "1.500000 kbps", while 800
        // gives 0 and logs "800 bps".
        if ((b / 1000) > 0) {
            Log.i(TAG, String.format("Audio bitrate: %f kbps", bitrate / 1000));
        } else {
            Log.i(TAG, String.format("Audio bitrate: %d bps", b));
        }
    }

    @Override
    public void onRtmpAudioStreaming(String msg) {

    }

    @Override
    public void onRtmpConnected(String msg) {
        LogUtils.e(TAG + " - onRtmpConnected");

        state = STATE_CONNECTED;

        if (onRtmpEventListener != null) {
            onRtmpEventListener.onRtmpConnected(msg);
        }
    }

    @Override
    public void onRtmpConnecting(String msg) {
        LogUtils.e(TAG + " - onRtmpConnecting...");

        if (onRtmpEventListener != null) {
            onRtmpEventListener.onRtmpConnecting(msg);
        }
    }

    @Override
    public void onRtmpStopped(String msg) {
        // A stop event from the base class is treated as a failure: the state becomes ERROR and
        // the listener gets onRtmpException, whereas a stop requested through stopPublish reports
        // onRtmpDisconnected.
        state = STATE_ERROR;
        if (onRtmpEventListener != null) {
            onRtmpEventListener.onRtmpException(msg);
        }
    }

    @Override
    public void onRtmpOutputFps(double fps) {
        Log.i(TAG, String.format("Output Fps: %f", fps));
    }

    @Override
    public void onRtmpVideoBitrate(double bitrate) {
        int b = (int) bitrate;
        if ((b / 1000) > 0) {
            Log.i(TAG, String.format("Video bitrate: %f kbps", bitrate / 1000));
        } else {
            Log.i(TAG, String.format("Video bitrate: %d bps", b));
        }
    }

    @Override
    public void onRtmpVideoStreaming(String msg) {

    }

    @Override
    public void startRecord(String mp4Path) {
        Log.i(TAG, String.format("Record path changed to %s", mp4Path));

        setRecordEventHandler(this);
        // Recording shares the state field and the encoder settings with publishing.
        state = STATE_STARTING;

        setPublishParam();

        super.startRecord(mp4Path);
    }

    @Override
    public void stopRecord() {
        // Only STOPPING is set here; STOPPED comes when the base class calls onRecordFinished.
        state = STATE_STOPPING;

        super.stopRecord();
    }

    @Override
    public void onRecordResume(String msg) {
        state = STATE_STARTING;

        if (onRecordEventListener != null) {
            onRecordEventListener.onRecordResume(msg);
        }
    }

    @Override
    public void onRecordPause(String msg) {
        state = STATE_PAUSE;

        if (onRecordEventListener != null) {
            onRecordEventListener.onRecordPause(msg);
        }
    }

    @Override
    public void onRecordStarted(final String msg) {
        // Recording has no connected step, so a started or resumed recording stays in STARTING.
        state = STATE_STARTING;

        if (onRecordEventListener != null) {
            // The listener hears about the start 800 ms later through the inherited handler; the
            // null check runs now, and run reads the field again when it fires.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRecordEventListener.onRecordStarted(msg);
                }
            }, 800L);
        }
    }

    @Override
    public void onRecordFinished(String msg) {
        state = STATE_STOPPED;

        if (onRecordEventListener != null) {
            onRecordEventListener.onRecordFinished(msg);
        }
    }


    @Override
    public void onNetworkResume(String msg) {
        LogUtils.e(TAG + " - onNetworkResume...");
    }

    @Override
    public void onNetworkWeak(String msg) {
        LogUtils.e(TAG + " - onNetworkWeak...");
    }

}
