// Stand-in for the live library's texture video encoder (com.velvilia.chunk.live.gpuimage.video.TextureMovieEncoder).
// An encoder is a device here: no MediaCodec and no EGL. It keeps the settings it is started with,
// reports onEncoderInit to its listener when recording starts, and produces no H.264 frames.
package com.velvilia.chunk.live.gpuimage.video;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.os.Handler;

import com.velvilia.chunk.live.camera.CameraInfo;
import com.velvilia.chunk.live.utils.LogUtil;

public class TextureMovieEncoder {

    private final TextureEncoderListener listener;

    private boolean recording;
    private int textureId;
    private float[] textureBuffer;

    /**
     * handler receives device errors (YCPreviewView.MSG_DEVICE_ERROR); this stand-in has none to report.
     */
    public TextureMovieEncoder(Handler handler, TextureEncoderListener listener) {
        this.listener = listener;
    }

    public void startRecording(int inputWidth, int inputHeight, int outputWidth, int outputHeight,
                               int frameRate, int bitrate, int iFrameInterval,
                               EGLContext sharedContext, CameraInfo cameraInfo) {
        LogUtil.LOGI("startRecording " + outputWidth + "x" + outputHeight + " fps=" + frameRate
                + " bitrate=" + bitrate + " iframe=" + iFrameInterval);
        recording = true;
        listener.onEncoderInit();
    }

    public void stopRecording() {
        recording = false;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setTextureBuffer(float[] textureBuffer) {
        this.textureBuffer = textureBuffer;
    }

    /**
     * 通知编码器有新的一帧 (没有编码器, 不产生数据)
     */
    public void frameAvailable(SurfaceTexture surfaceTexture) {
    }
}
