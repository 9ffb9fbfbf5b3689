// Stand-in for the live library's publisher (com.velvilia.chunk.live.publisher.YCPublisher), the base
// of the app's LivePublisher. It drives the preview view (camera, orientation, beauty effect and
// encoder settings) and hands publishing to the RTMP link stand-in and recording to the MP4 writer
// stand-in, which report their events to the handlers set here. A publish starts the encoder once
// the link is up and the camera is open, whichever comes last.
package com.velvilia.chunk.live.publisher;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.velvilia.chunk.live.camera.CameraEngine;
import com.velvilia.chunk.live.camera.MLiveCCFilterType;
import com.velvilia.chunk.live.gpuimage.widget.YCPreviewView;
import com.velvilia.chunk.live.rtmp.RtmpPublisher;

import java.io.File;

public class YCPublisher {

    /**
     * 等待链接建立和摄像头打开时的检查间隔(毫秒)
     */
    private static final long READY_CHECK_INTERVAL = 50;

    /**
     * 主线程Handler, 供子类延时回调
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    private final YCPreviewView previewView;

    private RtmpPublisher.EventHandler publishEventHandler;
    private YCMp4Muxer.EventHandler recordEventHandler;
    private YCEncoder.EventHandler networkEventHandler;

    private RtmpPublisher rtmpPublisher;
    private YCMp4Muxer mp4Muxer;

    /**
     * 切换摄像头前打开的摄像头: YCPreviewView在自己的线程上释放它再打开另一个, 新的打开前不能编码
     */
    private Camera switchedFrom;

    /**
     * 链接已建立且摄像头已打开时开始编码, 否则稍后再查; 两者谁后到都从这里开始
     */
    private final Runnable startEncoderWhenReady = new Runnable() {
        @Override
        public void run() {
            Camera camera = CameraEngine.getCamera();
            if (rtmpPublisher.isConnected() && camera != null && camera != switchedFrom) {
                previewView.startVideoEncoder();
            } else {
                handler.postDelayed(this, READY_CHECK_INTERVAL);
            }
        }
    };

    public YCPublisher(YCPreviewView previewView) {
        this.previewView = previewView;
    }

    public YCPublisher(YCCameraView cameraView) {
        this((YCPreviewView) cameraView);
    }

    public void openCamera() {
        previewView.openCamera();
    }

    public void closeCamera() {
        previewView.closeCamera();
    }

    /**
     * @param face Camera.CameraInfo.CAMERA_FACING_BACK 或 CAMERA_FACING_FRONT
     */
    public void switchCameraFace(int face) {
        Camera camera = CameraEngine.getCamera();
        boolean facingChanged = face != CameraEngine.getCameraFacing();
        previewView.setCameraFacing(face);
        // 方向已记下(没有正在进行的切换)且有两个摄像头时, YCPreviewView释放当前摄像头再打开另一个
        if (facingChanged && CameraEngine.getCameraFacing() == face && CameraEngine.getCameraCount() >= 2) {
            switchedFrom = camera;
        }
    }

    /**
     * @param orientation Configuration.ORIENTATION_PORTRAIT 或 ORIENTATION_LANDSCAPE; 下次打开摄像头时生效
     */
    public void setLiveOrientation(int orientation) {
        previewView.setLiveOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? YCPreviewView.LIVE_ORIENTATION_LANDSCAPE : YCPreviewView.LIVE_ORIENTATION_PORTRAIT);
    }

    /**
     * @param orientation Configuration.ORIENTATION_PORTRAIT 或 ORIENTATION_LANDSCAPE
     */
    public void setScreenOrientation(int orientation) {
        setLiveOrientation(orientation);
    }

    /**
     * 美颜程度, 0为关闭美颜
     */
    public void setBeautyLevel(int level) {
        previewView.setVideoEffect(MLiveCCFilterType.BEAUTY, level, 0);
    }

    public void setNetworkEventHandler(YCEncoder.EventHandler handler) {
        this.networkEventHandler = handler;
    }

    public void setPublishEventHandler(RtmpPublisher.EventHandler handler) {
        this.publishEventHandler = handler;
    }

    public void setRecordEventHandler(YCMp4Muxer.EventHandler handler) {
        this.recordEventHandler = handler;
    }

    /**
     * 预览尺寸由CameraEngine按相机支持的尺寸决定, 这里不做修改
     */
    public void setPreviewResolution(int width, int height) {
    }

    public void setOutputResolution(int width, int height) {
        previewView.setOutputResolution(width, height);
    }

    public void setVideoFrameRate(int frameRate) {
        previewView.setVideoFramerate(frameRate);
    }

    /**
     * @param bitrate kbps
     */
    public void setVideoBitrate(int bitrate) {
        previewView.setVideoBitrate(bitrate);
    }

    public void setVideoIFrameInterval(int interval) {
        previewView.setVideoIFrameInterval(interval);
    }

    /**
     * 平滑码率模式 (没有真实编码器, 不做处理)
     */
    public void setVideoSmoothMode() {
    }

    public void startPublish(String rtmpUrl) {
        rtmpPublisher = new RtmpPublisher(publishEventHandler);
        rtmpPublisher.connect(rtmpUrl);
        handler.post(startEncoderWhenReady);
    }

    public void stopPublish() {
        handler.removeCallbacks(startEncoderWhenReady);
        previewView.stopVideoEncoder();
        if (rtmpPublisher != null) {
            rtmpPublisher.close();
            rtmpPublisher = null;
        }
    }

    public void startRecord(String mp4Path) {
        mp4Muxer = new YCMp4Muxer(recordEventHandler);
        mp4Muxer.record(new File(mp4Path));
        previewView.startVideoEncoder();
    }

    public void stopRecord() {
        previewView.stopVideoEncoder();
        if (mp4Muxer != null) {
            mp4Muxer.stop();
            mp4Muxer = null;
        }
    }
}
