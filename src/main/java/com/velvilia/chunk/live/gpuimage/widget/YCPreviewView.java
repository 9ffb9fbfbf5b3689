/*
 * Shows live camera frames on a GL surface and also feeds them to a video encoder for streaming.
 * Each camera frame lands in an external texture, which a camera input filter turns into a normal
 * texture. The main filter chain then renders that texture, and its output goes to the encoder,
 * which returns encoded H.264 frames through a callback. An optional preview chain, if set, draws
 * to the screen in place of the main chain. Effect changes are queued on the GL thread and applied
 * on the next camera frame. openCamera sets the preview size and texture coordinates, and
 * startVideoEncoder depends on the EGL context captured when the surface is created.
 */
package com.velvilia.chunk.live.gpuimage.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.velvilia.chunk.live.camera.CameraEngine;
import com.velvilia.chunk.live.camera.CameraInfo;
import com.velvilia.chunk.live.camera.MLiveCCFilterType;
import com.velvilia.chunk.live.gpuimage.filter.CCFilterFactory;
import com.velvilia.chunk.live.gpuimage.filter.CCFilterHelper;
import com.velvilia.chunk.live.gpuimage.filter.CameraBeautyFilter;
import com.velvilia.chunk.live.gpuimage.filter.CameraInputFilter;
import com.velvilia.chunk.live.gpuimage.filter.GPUImageFilter;
import com.velvilia.chunk.live.gpuimage.filter.GPUImageFilterGroup;
import com.velvilia.chunk.live.gpuimage.helper.SavePictureTask;
import com.velvilia.chunk.live.gpuimage.utils.OpenGlUtils;
import com.velvilia.chunk.live.gpuimage.utils.Rotation;
import com.velvilia.chunk.live.gpuimage.utils.TextureRotationUtil;
import com.velvilia.chunk.live.gpuimage.video.TextureEncoderListener;
import com.velvilia.chunk.live.gpuimage.video.TextureMovieEncoder;
import com.velvilia.chunk.live.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class YCPreviewView extends YCBasePreviewView implements TextureEncoderListener {
  public static final int LIVE_ORIENTATION_PORTRAIT = 0;   // 竖屏直播
  public static final int LIVE_ORIENTATION_LANDSCAPE = 1;  // 横屏直播

  /**
   * The portrait pair is the fallback encoder output size in startVideoEncoder when either target
   * dimension is not positive.
   */
  private static final int PORTRAIT_OUTPUT_VIDEO_WIDTH = 384;
  private static final int PORTRAIT_OUTPUT_VIDEO_HEIGHT = 640;
  private static final int LANDSCAPE_OUTPUT_VIDEO_WIDTH = 1280;
  private static final int LANDSCAPE_OUTPUT_VIDEO_HEIGHT = 768;

  /**
   * Two filters are created in onSurfaceCreated and both get every size and transform matrix
   * update; onDrawFrame draws through element 0.
   */
  private CameraInputFilter[] cameraInputFilter;
  /**
   * Main filter chain: it renders the camera texture for the encoder, and for the screen when no
   * preview chain exists. setVideoEffectInternal rebuilds it, and onDestroy clears it and sets it
   * to null.
   */
  private GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
  /**
   * Guards rebuilding of filterGroup on the GL thread against getVideoSkinDefaultParameter, which
   * reads the chain on the caller's thread.
   */
  private final Object filterGroupLock = new Object();
  /**
   * Created from the external texture; the camera preview writes into it, and its listener
   * triggers a render for each frame.
   */
  private SurfaceTexture surfaceTexture;
  private boolean bFaceDetect = false;

  private boolean bInForeground = true;

  /**
   * 用于实时预览的滤镜链
   */
  private GPUImageFilterGroup previewFilterGroup;
  /**
   * Own copy of the vertex quad, refilled from gLCubeBuffer before each screen draw.
   */
  private FloatBuffer previewCubeBuffer;

  /**
   * 推流相关的参数
   */
  private int fps, vbr;
  /**
   * Encoder output size in pixels, set by setOutputResolution and defaulted in startVideoEncoder.
   */
  private int targetWidth, targetHeight;
  /**
   * targetBeautyLevel holds the beauty level from the last setVideoEffect, waiting for the next
   * camera frame.
   */
  private int iFrameInterval, targetBeautyLevel;
  /**
   * Filter type currently built into filterGroup; setVideoEffectInternal compares against it so
   * that an unchanged type does not rebuild the chain.
   */
  private MLiveCCFilterType videoFilterType;
  private int videoBeautyLevel;
  /**
   * Null until onSurfaceCreated runs on the GL thread; the encoder receives it when recording
   * starts.
   */
  private EGLContext sharedEglContext;

  /**
   * Receives each encoded H.264 frame; frames are dropped while it is null.
   */
  private H264VideoFrameCallback mH264VideoFrameCallback;

  /**
   * Runs for each new camera frame and is the only place where pending effect requests are picked
   * up.
   */
  private SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
      // A filter change requested by setVideoEffect is applied on the next camera frame. The
      // flag is cleared before the target values are copied, so a newer request sets it again.
      if (YCPreviewView.this.changeFilter) {
        YCPreviewView.this.changeFilter = false;
        MLiveCCFilterType type = targetFilterType;
        int _beautyLevel = targetBeautyLevel;
        int _slimLevel = targetSlimLevel;
        setVideoEffectInternal(type, _beautyLevel, _slimLevel);
      }
      requestRender();
    }
  };

  /**
   * One-shot capture request: savePicture sets it and the next onDrawFrame uses it and clears it.
   */
  private SavePictureTask curSavePictureTask = null;

  public static final int MSG_DEVICE_ERROR = 3002;
  /**
   * Built with the no-looper constructor, so it runs on the looper of the thread that creates the
   * view. The encoder gets it and can post MSG_DEVICE_ERROR to stop recording.
   */
  private Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == MSG_DEVICE_ERROR) {
        stopVideoEncoder();
      }
      return true;
    }
  });
  /**
   * Counters for the once-per-second frame rate log in onDrawFrame.
   */
  private long lastStatTime = 0;
  private int lastFrameCount = 0;
  private int frameCount = 0;

  /**
   * 正在切换前后置摄像头
   */
  private boolean switchingCamera = false;
  /**
   *  直播方向：
   *   - LIVE_ORIENTATION_PORTRAIT - 竖屏直播
   *   - LIVE_ORIENTATION_LANDSCAPE - 横屏直播
   *
   *  默认是竖屏直播
   */
  private int liveOrientation = LIVE_ORIENTATION_PORTRAIT;

  /**
   * Field initializers run in textual order, so handler is already assigned when passed here.
   */
  private TextureMovieEncoder videoEncoder = new TextureMovieEncoder(handler, this);

  /**
   * 标记是否需要切换滤镜
   */
  private boolean changeFilter = false;
  /**
   * 推流时切换的滤镜参数
   */
  private MLiveCCFilterType targetFilterType = MLiveCCFilterType.NONE;
  /**
   * 实时预览时当前使用的滤镜
   */
  private MLiveCCFilterType previewFilterType = MLiveCCFilterType.NONE;

  /**
   * 实时预览时当前使用的瘦脸大小
   */
  private int previewSlimLevel = 0;
  /**
   * 推流时切换瘦脸滤镜的大小
   */
  private int targetSlimLevel = 0;

  /**
   * 实时预览时当前使用的放大大小
   */
  private int currentZoomInScale = 0;
  /**
   * 推流时切换放大滤镜的参数
   */
  private int targetZoomInScale = 0;


  public YCPreviewView(Context context) {
    this(context, null);
  }

  public YCPreviewView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Refused while setCameraFacing is reopening the camera; otherwise returns CameraEngine's
   * result.
   */
  public boolean enableFlashLight(boolean enable) {
    if (switchingCamera) {
      LogUtil.LOGE("camera is switching");
      return false;
    }
    return CameraEngine.enableFlashLight(enable);
  }

  /**
   * Stops recording at once, then calls restartLive on the handler's thread after 1000 ms.
   */
  private void onMediaCodecError() {
    LogUtil.LOGE("onMediaCodecError()");
    videoEncoder.stopRecording();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        restartLive();
      }
    }, 1000);
  }

  /**
   * Taken in kbps: startVideoEncoder multiplies it by 1000, so 800 becomes 800000.
   */
  public void setVideoBitrate(int bitrate) {
    this.vbr = bitrate;
  }

  public void setVideoFramerate(int framerate) {
    this.fps = framerate;
  }

  /**
   * Values outside 1..10 are replaced by 1 when the encoder starts.
   */
  public void setVideoIFrameInterval(int interval) {
    this.iFrameInterval = interval;
  }

  public void setOutputResolution(int width, int height) {
    this.targetWidth = width;
    this.targetHeight = height;
  }

  public boolean isStreaming() {
    return false;
  }

  public int restartLive() {
    return 0;
  }

  /**
   * Needs openCamera to have set the preview size and onSurfaceCreated to have set
   * sharedEglContext. Defaults are written back into the fields, so later calls reuse them.
   * Example: vbr 0 becomes 500 and reaches the encoder as 500000; iFrameInterval 12 becomes 1.
   */
  public void startVideoEncoder() {
    //视频参数提供了默认值
    if (fps <= 0) {
      fps = 15;
    }
    if (vbr <= 0) {
      vbr = 500;
    }
    if (targetWidth <= 0 || targetHeight <= 0) {
      targetWidth = PORTRAIT_OUTPUT_VIDEO_WIDTH;
      targetHeight = PORTRAIT_OUTPUT_VIDEO_HEIGHT;
    }
    if (iFrameInterval <= 0 || iFrameInterval > 10) {
      iFrameInterval = 1;
    }

    CameraInfo cameraInfo = CameraEngine.getCameraInfo();
    videoEncoder.startRecording(previewImageWidth, previewImageHeight, targetWidth, targetHeight, fps, vbr * 1000,
            iFrameInterval, sharedEglContext, cameraInfo);
  }

  public void muteAudio(boolean isMute) {
  }

  public void stopVideoEncoder() {
    videoEncoder.stopRecording();
  }

  @Override
  public void onFrameNew(byte[] frame, long tSize) {
  }

  @Override
  public void onEncoderInit() {
  }

  /**
   * Forwards encoder output unchanged to the registered callback.
   */
  @Override
  public void onH264Frame(ByteBuffer bb, MediaCodec.BufferInfo buffer_info) {
    if (mH264VideoFrameCallback != null) {
      mH264VideoFrameCallback.onH264VideoFrame(bb, buffer_info);
    }
  }

  @Override
  public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    super.onSurfaceCreated(unused, config);

    // Stores the GL thread's current context for the encoder to share.
    sharedEglContext = EGL14.eglGetCurrentContext();
    // 初始化相机输入滤镜
    cameraInputFilter = new CameraInputFilter[2];
    for (int i=0; i<2; i++) {
      cameraInputFilter[i] = new CameraInputFilter();
      if (previewImageWidth > 0 && previewImageHeight > 0) {
        cameraInputFilter[i].onInputSizeChanged(previewImageWidth, previewImageHeight);
      }
      cameraInputFilter[i].init();
    }

    // Without an open camera no texture is made here; openCamera's queued task creates it later.
    if (CameraEngine.getCamera() == null) {
      return;
    }

    // -1 means no texture yet; both this path and openCamera check it so the texture and
    // SurfaceTexture are created only once.
    if (textureId == -1) {
      textureId = OpenGlUtils.getExternalOESTextureID();
      if (textureId != -1) {
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(onFrameAvailableListener);
        CameraEngine.startPreview(surfaceTexture);
      }
    }
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    super.onSurfaceChanged(gl, width, height);
    // The aspect ratio of the surface has changed, so the quad is rescaled.
    updatePreviewVertexCoordinate();
  }

  /**
   * Scales the full-screen quad so the preview keeps its aspect ratio and fills the surface, with
   * the overflow cropped. Example: surface 1080x2160 gives cubeR 0.5 and preview 720x1280 gives
   * texR 0.5625, so x spans ±1.125 and the sides are cropped. A square surface gives cubeR 1, so y
   * spans ±1.778. It returns until both sizes are known, and it runs from onSurfaceChanged and
   * openCamera, so the later of the two fills it.
   */
  private void updatePreviewVertexCoordinate() {
    if (surfaceWidth <= 0 || surfaceHeight <= 0 || previewImageWidth <= 0 || previewImageHeight <= 0) {
      return;
    }

    float cubeR = (float)surfaceWidth / surfaceHeight;
    float texR = (float)previewImageWidth / previewImageHeight;
    float scaleWidth = 1;
    float scaleHeight = 1;
    float[] cubeCoordinate = new float[8];
    if (cubeR > texR) {
      scaleWidth = cubeR / texR;
      // Vertex order is bottom-left, bottom-right, top-left, top-right, as for a triangle strip.
      cubeCoordinate[0] = -1; cubeCoordinate[1] = -scaleWidth;
      cubeCoordinate[2]= 1; cubeCoordinate[3] = -scaleWidth;
      cubeCoordinate[4] = -1; cubeCoordinate[5] = scaleWidth;
      cubeCoordinate[6] = 1; cubeCoordinate[7] = scaleWidth;
    } else {
      scaleHeight = texR / cubeR;
      cubeCoordinate[0] = -scaleHeight; cubeCoordinate[1] = -1;
      cubeCoordinate[2] = scaleHeight; cubeCoordinate[3] = -1;
      cubeCoordinate[4] = -scaleHeight; cubeCoordinate[5] = 1;
      cubeCoordinate[6] = scaleHeight; cubeCoordinate[7] = 1;
    }
    gLCubeBuffer.clear();
    gLCubeBuffer.put(cubeCoordinate).position(0);
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    // Counts draws and logs the count once more than 1000 ms have passed; the first call only
    // seeds the timer.
    frameCount ++;
    final long currentTimeMillis = System.currentTimeMillis();
    if (lastStatTime == 0) {
      lastStatTime = currentTimeMillis;
      lastFrameCount = 0;
    }
    if (currentTimeMillis - lastStatTime > 1000) {
      LogUtil.LOGI("Camera every second " + (frameCount - lastFrameCount) + " frames");
      lastFrameCount = frameCount;
      lastStatTime = currentTimeMillis;
    }
    super.onDrawFrame(gl);

    // Nothing to draw until a camera texture exists.
    if (surfaceTexture == null) {
      return;
    }

    // Latches the newest camera frame into the external texture; its matrix belongs to that frame,
    // so both input filters get it before drawing.
    surfaceTexture.updateTexImage();
    float[] mtx = new float[16];
    surfaceTexture.getTransformMatrix(mtx);
    //设置相机输入滤镜的纹理变换矩阵
    for (int i=0; i<2; i++) {
      cameraInputFilter[i].setTextureTransformMatrix(mtx);
    }

    int previewTextureId = textureId;
    // The local name shadows the field; from here it holds the 2D texture made from the camera
    // frame.
    int textureId = cameraInputFilter[0].onDrawToTexture(previewTextureId);

    // The preview chain reads the camera texture for the screen only; its output never reaches the
    // encoder.
    if (previewFilterGroup != null) {
      //对纹理进行滤镜
      previewFilterGroup.renderToTexture(textureId, gLNormalCubeBuffer, gLTextureBuffer);
    }

    // The main chain also starts from the camera texture, and its result is what the encoder gets
    // below.
    textureId = filterGroup.renderToTexture(textureId, gLNormalCubeBuffer, gLTextureBuffer);

    //准备预览用的顶点坐标
    calculatePreviewTexture();

    if (previewFilterGroup != null) {
      previewFilterGroup.renderToFrame(previewCubeBuffer, null);
    } else {
      filterGroup.renderToFrame(previewCubeBuffer, null);
    }

    // 是否拍照截图
    if (curSavePictureTask != null) {
      // Captures from whichever chain was just drawn to the screen, so a capture matches what the
      // user sees.
      Bitmap bitmap = (previewFilterGroup != null ? previewFilterGroup : filterGroup).captureFrame();
      curSavePictureTask.execute(bitmap);
      curSavePictureTask = null;
    }
    videoEncoder.setTextureId(textureId);
    videoEncoder.frameAvailable(surfaceTexture);
  }

  /**
   * 初始化预览用的顶点缓冲
   */
  private void calculatePreviewTexture() {
    if (this.previewCubeBuffer == null) {
      // 32 bytes hold 8 floats, which is 4 vertices of x and y. The buffer is allocated once and
      // refilled from gLCubeBuffer on every frame, so later updates to gLCubeBuffer reach it.
      this.previewCubeBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
    this.previewCubeBuffer.clear();
    gLCubeBuffer.position(0);
    // A bulk put moves both buffers to their end, so both positions are reset; gLCubeBuffer must
    // be at 0 for later readers.
    this.previewCubeBuffer.put(gLCubeBuffer).position(0);
    gLCubeBuffer.position(0);
    this.previewCubeBuffer.position(0);
  }

  /**
   * Runs on the GL thread. Dropping the preview chain makes the screen show the main chain again.
   * The effect reaches filterGroup two hops later: the flag is read on the next camera frame, and
   * the rebuild is queued again from there.
   */
  public void setVideoEffect(final MLiveCCFilterType _type, final int _beautyLevel, final int _slimLevel) {
    queueEvent(new Runnable() {
      @Override
      public void run() {
        if (previewFilterGroup != null) {
          previewFilterGroup.clear();
          previewFilterGroup = null;
        }

        // The requested type is mapped through CCFilterHelper together with the beauty level
        // before it is stored.
        targetFilterType = CCFilterHelper.getFilterType(_type, _beautyLevel);
        targetBeautyLevel = _beautyLevel;
        targetSlimLevel = _slimLevel;

        changeFilter = true;
      }
    });
  }

  /**
   * Runs on the GL thread. The chain is cleared, refilled and re-initialized only when the type
   * differs, under filterGroupLock. Beauty and slim levels are applied every time, even for the
   * same type.
   */
  private void setVideoEffectInternal(final MLiveCCFilterType type, final int _beautyLevel,
                                      final int _slimLevel) {
    queueEvent(new Runnable() {
      @Override
      public void run() {
        if (type != videoFilterType) {
          videoFilterType = type;
          synchronized (filterGroupLock) {
            if (filterGroup != null) {
              filterGroup.clear();
            }

            CCFilterFactory.initFilters(filterGroup, type);
            onFilterChanged();
          }
        }

        setBeautyLevel(filterGroup, _beautyLevel); //设置美颜程度
        videoBeautyLevel = _beautyLevel;

        setSlimLevel(filterGroup, _slimLevel);  //设置瘦脸程度
      }
    });
  }

  public void setSlimLevel(GPUImageFilterGroup group, int _slimLevel) {
  }

  // 磨皮
  public void setVideoSkinSmooth(final float _smooth) {
    // Queued to the GL thread; changes only the first beauty filter in the main chain, and does
    // nothing if the chain is empty or null.
    queueEvent(new Runnable() {
      @Override
      public void run() {
        if (filterGroup == null || filterGroup.getFilterCount() <= 0)
          return;
        for (int i=0; i<filterGroup.getFilterCount(); i++) {
          GPUImageFilter filter = filterGroup.getFilter(i);
          if (filter != null && filter instanceof CameraBeautyFilter) {
            CameraBeautyFilter beautyFilter = (CameraBeautyFilter) filter;
            beautyFilter.setSkinSmooth(_smooth);
            break;
          }
        }
      }
    });
  }

  // 美白
  public void setVideoSkinWhite(final float _white) {
    // Same pattern as the skin smooth setter: first beauty filter in the main chain only, applied
    // on the GL thread.
    queueEvent(new Runnable() {
      @Override
      public void run() {
        if (filterGroup == null || filterGroup.getFilterCount() <= 0)
          return;
        for (int i=0; i<filterGroup.getFilterCount(); i++) {
          GPUImageFilter filter = filterGroup.getFilter(i);
          if (filter != null && filter instanceof CameraBeautyFilter) {
            CameraBeautyFilter beautyFilter = (CameraBeautyFilter) filter;
            beautyFilter.setSkinWhite(_white);
            break;
          }
        }
      }
    });
  }

  // 亮度
  public void setVideoSkinBrightness(final float _brightness) {
    // Applied on the GL thread to the first beauty filter of filterGroup; the preview chain is
    // left unchanged.
    queueEvent(new Runnable() {
      @Override
      public void run() {
        if (filterGroup == null || filterGroup.getFilterCount() <= 0)
          return;
        for (int i=0; i<filterGroup.getFilterCount(); i++) {
          GPUImageFilter filter = filterGroup.getFilter(i);
          if (filter != null && filter instanceof CameraBeautyFilter) {
            CameraBeautyFilter beautyFilter = (CameraBeautyFilter) filter;
            beautyFilter.setSkinBrightness(_brightness);
            break;
          }
        }
      }
    });
  }

  // 饱和度
  public void setVideoSkinSaturation(final float _saturation) {
    // Queued the same way; it does nothing when the main chain has no beauty filter.
    queueEvent(new Runnable() {
      @Override
      public void run() {
        if (filterGroup == null || filterGroup.getFilterCount() <= 0)
          return;
        for (int i=0; i<filterGroup.getFilterCount(); i++) {
          GPUImageFilter filter = filterGroup.getFilter(i);
          if (filter != null && filter instanceof CameraBeautyFilter) {
            CameraBeautyFilter beautyFilter = (CameraBeautyFilter) filter;
            beautyFilter.setSkinSaturation(_saturation);
            break;
          }
        }
      }
    });
  }

  // 复位默认值
  public void setVideoSkinDefaultParameter() {
    // Resets only the first beauty filter found in the main chain, on the GL thread.
    queueEvent(new Runnable() {
      @Override
      public void run() {
        if (filterGroup == null || filterGroup.getFilterCount() <= 0)
          return;
        for (int i=0; i<filterGroup.getFilterCount(); i++) {
          GPUImageFilter filter = filterGroup.getFilter(i);
          if (filter != null && filter instanceof CameraBeautyFilter) {
            CameraBeautyFilter beautyFilter = (CameraBeautyFilter) filter;
            beautyFilter.setSkinDefaultParameter();
            break;
          }
        }
      }
    });
  }

  // 获取默认值
  public float[] getVideoSkinDefaultParameter() {
    // Runs on the caller's thread, so it holds the same lock as the rebuild; it returns null when
    // there is no beauty filter.
    synchronized (filterGroupLock) {
      if (filterGroup != null && filterGroup.getFilterCount() > 0) {
        for (int i=0; i<filterGroup.getFilterCount(); i++) {
          GPUImageFilter filter = filterGroup.getFilter(i);
          if (filter != null && filter instanceof CameraBeautyFilter) {
            CameraBeautyFilter beautyFilter = (CameraBeautyFilter) filter;
            return beautyFilter.getSkinDefaultParameter();
          }
        }
      }
    }
    return null;
  }

  /**
   * The type is mapped on the caller's thread. The task then creates the preview chain once,
   * rebuilds it and sizes it from the current surface and preview sizes. filterGroup and the
   * encoder output stay unchanged.
   */
  public void setPreviewEffect(MLiveCCFilterType type, final int _beautyLevel, final int _slimLevel) {
    final MLiveCCFilterType _type = CCFilterHelper.getFilterType(type, _beautyLevel);
    queueEvent(new Runnable() {
      @Override
      public void run() {
        if (previewFilterGroup == null) {
          previewFilterGroup = new GPUImageFilterGroup();
        }

        if (previewFilterGroup != null) {
          previewFilterGroup.clear();
        }
        CCFilterFactory.initFilters(previewFilterGroup, _type);

        if (previewFilterGroup != null) {
          previewFilterGroup.initOutputSize(surfaceWidth, surfaceHeight);
          previewFilterGroup.initInputSize(previewImageWidth, previewImageHeight);
          previewFilterGroup.init();
        }
        previewFilterType = _type;

        if (previewFilterGroup != null) {
          setBeautyLevel(previewFilterGroup, _beautyLevel);   //设置美颜程度
          setSlimLevel(previewFilterGroup, _slimLevel);
        }
        previewSlimLevel = _slimLevel;
      }
    });
  }

  /**
   * Sets the level on the first beauty filter only; a null or empty group is ignored.
   */
  public void setBeautyLevel(GPUImageFilterGroup group, int _beautyLevel) {
    if (group != null && group.getFilterCount() > 0) {
      for (int i=0; i<group.getFilterCount(); i++) {
        GPUImageFilter filter = group.getFilter(i);
        if (filter != null && filter instanceof CameraBeautyFilter) {
          CameraBeautyFilter beautyFilter = (CameraBeautyFilter) filter;
          beautyFilter.setBeautyLevel(_beautyLevel); //设置美颜程度
          break;
        }
      }
    }
  }

  /**
   * Opens the camera only if none is open, and returns if opening fails.
   */
  public void openCamera() {
    if (CameraEngine.getCamera() == null) {
      CameraEngine.openCamera();
    }
    if (CameraEngine.getCamera() == null) {
      return;
    }

    CameraInfo cameraInfo = CameraEngine.getCameraInfo();
    // Portrait swaps the camera preview size, so 1280x720 becomes 720x1280; landscape keeps it.
    if (liveOrientation == LIVE_ORIENTATION_PORTRAIT) {
      previewImageWidth = cameraInfo.previewHeight;
      previewImageHeight = cameraInfo.previewWidth;
    } else if (liveOrientation == LIVE_ORIENTATION_LANDSCAPE) {
      previewImageWidth = cameraInfo.previewWidth;
      previewImageHeight = cameraInfo.previewHeight;
    }

    //重新修改输入的尺寸
    if (cameraInputFilter != null) {
      for (int i=0; i<2; i++) {
        cameraInputFilter[i].onInputSizeChanged(previewImageWidth, previewImageHeight);
      }
    }

    // Front camera: 270 for portrait and 180 for landscape. Back camera: 90 and 0. The ternary is
    // always overwritten, because setLiveOrientation accepts only these two values.
    int degree = cameraInfo.isFront ? 270 : 90;
    if (cameraInfo.isFront) {
      if (liveOrientation == LIVE_ORIENTATION_PORTRAIT) {
        degree = 270;
      } else if (liveOrientation == LIVE_ORIENTATION_LANDSCAPE) {
        degree = 180;
      }
    } else {
      if (liveOrientation == LIVE_ORIENTATION_PORTRAIT) {
        degree = 90;
      } else if (liveOrientation == LIVE_ORIENTATION_LANDSCAPE) {
        degree = 0;
      }
    }
    // Front frames are flipped horizontally and back frames vertically.
    boolean flipHorizontal = cameraInfo.isFront;
    boolean flipVertical = !cameraInfo.isFront;
    final float[] textureCords = TextureRotationUtil.getRotation(Rotation.fromInt(degree), flipHorizontal, flipVertical);
    //设置编码器使用的纹理坐标
    videoEncoder.setTextureBuffer(TextureRotationUtil.VIDEO_TEXTURE_BACK);

    // On the GL thread, this loads the new texture coordinates and rescales the quad. It also
    // creates the camera texture if the surface came before the camera. Preview restarts on an
    // existing texture, which attaches a camera reopened by setCameraFacing.
    queueEvent(new Runnable() {
      @Override
      public void run() {
        gLTextureBuffer.clear();
        gLTextureBuffer.put(textureCords).position(0);
        //修正比例
        updatePreviewVertexCoordinate();
        if (textureId == -1) {
          textureId = OpenGlUtils.getExternalOESTextureID();
          if (textureId != -1) {
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(onFrameAvailableListener);
            CameraEngine.startPreview(surfaceTexture);
          }
        }
        if (surfaceTexture != null) {
          CameraEngine.startPreview(surfaceTexture);

        }
      }
    });
  }

  /**
   * Only releases the camera; the SurfaceTexture and the filters are kept for a later openCamera.
   */
  public void closeCamera() {
    CameraEngine.releaseCamera();
  }

  @Override
  protected void onFilterChanged() {
    super.onFilterChanged();
    if (cameraInputFilter != null) {
      for (int i=0; i<2; i++) {
        cameraInputFilter[i].onDisplaySizeChanged(surfaceWidth, surfaceHeight);
        cameraInputFilter[i].initCameraFrameBuffer(previewImageWidth, previewImageHeight);
      }
    }

    if (filterGroup != null) {
      filterGroup.initOutputSize(surfaceWidth, surfaceHeight);
      filterGroup.initInputSize(previewImageWidth, previewImageHeight);
      filterGroup.init();
    }

    if (previewFilterGroup != null) {
      previewFilterGroup.initOutputSize(surfaceWidth, surfaceHeight);
      previewFilterGroup.initInputSize(previewImageWidth, previewImageHeight);
      previewFilterGroup.init();
    }
  }

  public void onResumeMagicView() {
    openCamera();
    bInForeground = true;
  }

  @Override
  public void onDestroy() {
    if (videoEncoder != null) {
      videoEncoder.stopRecording();
      videoEncoder = null;
    }

    queueEvent(new Runnable() {
      @Override
      public void run() {
        if (cameraInputFilter != null) {
          for (int i=0; i<2; i++) {
            if (cameraInputFilter[i] != null) {
              cameraInputFilter[i].destroy();
              cameraInputFilter[i] = null;
            }
          }
          cameraInputFilter = null;
        }

        if (surfaceTexture != null) {
          surfaceTexture.release();
          surfaceTexture = null;
        }

        if (previewFilterGroup != null) {
          previewFilterGroup.clear();
          previewFilterGroup = null;
        }

        synchronized (filterGroupLock) {
          if (filterGroup != null) {
            filterGroup.clear();
            filterGroup = null;
          }
        }
      }
    });

    super.onDestroy();
  }

  public void release() {
    this.onDestroy();
    // Also drops pending handler work, such as a queued restartLive or device error message.
    this.handler.removeCallbacksAndMessages(null);
  }

  /**
   * A second call while a switch runs is ignored. The new facing is stored before the check. The
   * camera is released and reopened on a background thread only when the facing changes, a camera
   * is open and at least two exist. switchingCamera is cleared in every case.
   */
  public void setCameraFacing(int facing) {
    if(switchingCamera){
      return;
    }
    switchingCamera = true;
    int currentFacing = CameraEngine.getCameraFacing();
    CameraEngine.setCameraFacing(facing);
    final boolean shouldSwitchCamera = (currentFacing != facing &&  CameraEngine.getCamera() != null
        && CameraEngine.getCameraCount() >= 2);
    new Thread(new Runnable() {
      @Override
      public void run() {
        if(shouldSwitchCamera){
          CameraEngine.releaseCamera();
          openCamera();
        }
        switchingCamera = false;
      }
    }).start();

  }

  @Override
  public void savePicture(SavePictureTask savePictureTask) {
    // filterGroup可用时从渲染结果截图，否则使用camera.takePicture
    if (curSavePictureTask == null && filterGroup != null) {
      // 在下一帧绘制时截图
      curSavePictureTask = savePictureTask;
      // The rotation and horizontal scale are set only for captures of the rendered frame.
      curSavePictureTask.setRotate(180);
      curSavePictureTask.sethScale(-1f);
    } else {
      // Also used when a capture is already pending, so a second request goes through the camera's
      // own picture path.
      CameraEngine.takePicture(null, null, new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
          Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
          savePictureTask.execute(bitmap);
        }
      });
    }
  }

  public void setLiveOrientation(int orientation) {
    // Other values are ignored; the stored orientation is read only by openCamera, so it applies
    // at the next camera open.
    if (orientation != LIVE_ORIENTATION_PORTRAIT && orientation != LIVE_ORIENTATION_LANDSCAPE) {
      return;
    }
    this.liveOrientation = orientation;
  }

  public void setVideoFrameCallback(H264VideoFrameCallback h264VideoFrameCallback) {
    this.mH264VideoFrameCallback = h264VideoFrameCallback;
  }

  /**
   * Delivers each encoded frame buffer with its codec metadata, as passed to onH264Frame.
   */
  public interface H264VideoFrameCallback {
    void onH264VideoFrame(ByteBuffer bb, MediaCodec.BufferInfo buffer_info);
  }

}
