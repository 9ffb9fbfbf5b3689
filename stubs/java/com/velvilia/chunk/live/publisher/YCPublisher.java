// Stand-in for the live library's publisher (com.velvilia.chunk.live.publisher.YCPublisher), the base
// of the app's LivePublisher. It drives the preview view (camera, orientation, beauty effect and
// encoder settings) and hands publishing to the RTMP link stand-in and recording to the MP4 writer
// stand-in, which report their events to the handlers set here.
package com.velvilia.chunk.live.publisher;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.velvilia.chunk.live.camera.MLiveCCFilterType;
import com.velvilia.chunk.live.gpuimage.widget.YCPreviewView;
import com.velvilia.chunk.live.rtmp.RtmpPublisher;

import java.io.File;

public class YCPublisher {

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
        previewView.setCameraFacing(face);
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
        previewView.startVideoEncoder();
    }

    public void stopPublish() {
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
