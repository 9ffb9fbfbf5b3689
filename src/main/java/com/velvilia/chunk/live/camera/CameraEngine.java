/*
 * Holds one shared android.hardware.Camera in static fields and wraps opening, configuring,
 * previewing, flash, capture and release around it. openCamera opens the requested facing and
 * applies defaults: autofocus when supported, the supported frame rate nearest 15, and 1280x720
 * preview and 1920x1080 picture sizes, or fallback sizes from CameraUtils that then overwrite the
 * stored sizes. The preview, rotation, capture and info methods need a camera opened by
 * openCamera, and releaseCamera ends that cycle. The instance methods forward to the same static
 * state.
 */
package com.velvilia.chunk.live.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.velvilia.chunk.live.utils.LogUtil;

import java.io.IOException;
import java.util.List;

public class CameraEngine {

    /**
     * Shared by all callers; null while no camera is open.
     */
    private static Camera camera;
    /**
     * Facing used by openCamera; starts as front and is switched to back when the device reports
     * only one camera.
     */
    private static int cameraID = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Requested preview size, replaced by the fallback size when 1280x720 is not supported.
     */
    private static int previewHeight = 720;
    private static int previewWidth = 1280;
    /**
     * Requested picture size, replaced by the fallback size when 1920x1080 is not supported.
     */
    private static int pictureWidth = 1920;
    private static int pictureHeight = 1080;
    /**
     * Target that setDefaultParameters approximates with the nearest supported preview rate.
     */
    private static int frameRate = 15;

    public static Camera getCamera() {
        return camera;
    }

    /**
     * 获取当前摄像头ID
     */
    public static int getCameraFacing() {
        return cameraID;
    }

    /**
     * 设置摄像头ID
     */
    public static void setCameraFacing(int cameraID) {
        // Takes effect only on the next openCamera, because an already open camera is kept as is.
        CameraEngine.cameraID = cameraID;
    }

    public static int getPreviewHeight() {
        return previewHeight;
    }

    public static int getPreviewWidth() {
        return previewWidth;
    }

    public static boolean openCamera() {
        // An already open camera is reported as success without reopening or reconfiguring.
        if (null == camera) {
            try {
                // With a single camera present, back facing is assumed, overriding a front
                // request.
                if (Camera.getNumberOfCameras() == 1) {
                    cameraID = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
                camera = Camera.open(cameraID);
                setDefaultParameters();
                return true;
            } catch (Exception e) {
                // Releases a camera that opened but failed during configuration, so a later
                // openCamera can retry from null.
                if (camera != null) {
                    camera.release();
                }
                camera = null;
                return false;
            }
        }
        return true;
    }

    /**
     * 获取可用摄像头数量
     *
     * @return 返回摄像头的数量
     */
    public static int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * 释放相机资源
     */
    public static void releaseCamera() {
        if (camera != null) {
            // Clears the frame callback before stopping so no further frames are delivered to it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 开启/关闭闪光灯
     */
    public static boolean enableFlashLight(boolean enable) {
        // Only the open back camera is handled; a front or closed camera returns false with no
        // change.
        if (camera != null && cameraID == Camera.CameraInfo.CAMERA_FACING_BACK) {
            Camera.Parameters camParams = camera.getParameters();
            if (camParams != null) {
                //判断是否支持闪光灯
                List<String> flashModes = camParams.getSupportedFlashModes();
                // No listed flash modes means no flash to control, so it reports failure.
                if (flashModes == null || flashModes.size() <= 0) {
                    return false;
                }
                if (enable) {
                    // Parameters are written only when the mode actually changes and torch is
                    // listed; in every other case it still returns true.
                    if (!camParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH) && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        camParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(camParams);
                    }
                } else {
                    if (!camParams.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF) && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        camParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(camParams);
                    }
                }
                return true;
            }
        }
        return false;
    }

    public void resumeCamera() {
        CameraEngine.openCamera();
    }

    /**
     * Requires an open camera.
     */
    public void setParameters(Camera.Parameters params) {
        camera.setParameters(params);
    }

    public Camera.Parameters getParameters() {
        if (null != camera) {
            return camera.getParameters();
        }
        return null;
    }

    /**
     * Returns false when no camera is open or a dimension is not positive; otherwise scans the
     * supported preview sizes for an exact match with the stored preview width and height.
     */
    private static boolean previewSizeSupported(int width, int height) {
        if (camera == null || width <= 0 || height <= 0) {
            return false;
        }
        List<Camera.Size> previewSizes = CameraEngine.camera.getParameters().getSupportedPreviewSizes();
        for (Camera.Size size : previewSizes) {
            if (size.width == previewWidth && size.height == previewHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same check as previewSizeSupported, against supported picture sizes and the stored picture
     * size.
     */
    private static boolean pictureSizeSupported(int width, int height) {
        if (camera == null || width <= 0 || height <= 0) {
            return false;
        }
        List<Camera.Size> picSizes = CameraEngine.camera.getParameters().getSupportedPictureSizes();
        for (Camera.Size size : picSizes) {
            if (size.width == pictureWidth && size.height == pictureHeight) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called right after Camera.open; edits one Parameters copy and applies it in a single
     * setParameters call at the end.
     */
    private static void setDefaultParameters() {
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // minDistance holds the smallest distance so far and closestFps the matching rate. With 10,
        // 20 and 30 supported and a target of 15, 10 wins because ties keep the first.
        int minDistance = Integer.MAX_VALUE;
        int closestFps = 0;
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        List<Integer> fpsList = parameters.getSupportedPreviewFrameRates();

        for (int i : fpsList) {
            int distance = Math.abs(frameRate - i);
            if (distance < minDistance) {
                closestFps = i;
                minDistance = distance;
            }
        }

        // closestFps stays 0 only when no rates are listed, and then the camera's own rate is left
        // unchanged.
        if (closestFps > 0) {
            LogUtil.LOGI("fps=" + closestFps);
            parameters.setPreviewFrameRate(closestFps);
        }

        if (previewSizeSupported(previewWidth, previewHeight)) {
            parameters.setPreviewSize(previewWidth, previewHeight);
        } else {
            // The fallback also overwrites the stored preview size, so getPreviewWidth and
            // getPreviewHeight report the size actually set.
            Camera.Size size = CameraUtils.getLargePreviewSize(camera);
            parameters.setPreviewSize(size.width, size.height);
            previewHeight = size.height;
            previewWidth = size.width;
        }

        if (pictureSizeSupported(pictureWidth, pictureHeight)) {
            parameters.setPictureSize(pictureWidth, pictureHeight);
        } else {
            // The fallback also overwrites the stored picture size so later support checks compare
            // against it.
            Camera.Size size = CameraUtils.getLargePictureSize(camera);
            pictureHeight = size.height;
            pictureWidth = size.width;
            parameters.setPictureSize(size.width, size.height);
        }

        camera.setParameters(parameters);
    }

    private static Camera.Size getPreviewSize() {
        return camera.getParameters().getPreviewSize();
    }

    private static Camera.Size getPictureSize() {
        return camera.getParameters().getPictureSize();
    }

    //开启预览
    public static void startPreview(SurfaceTexture mSurfaceTexture) {
        if (null != camera) {
            try {
                // Binds the texture before starting, then cancels any pending autofocus; IO and
                // runtime failures are printed and swallowed, so callers get no signal.
                camera.setPreviewTexture(mSurfaceTexture);
                camera.startPreview();
                camera.cancelAutoFocus();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
    //开启预览
    public static void startPreview() {
        if (null != camera) {
            camera.startPreview();
        }
    }
    //停止预览
    public static void stopPreview() {
        camera.stopPreview();
    }

    //设置图片角度
    public static void setRotation(int rotation) {
        // Read-modify-write so the other parameters are kept; requires an open camera.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(rotation);
        camera.setParameters(parameters);
    }

    //拍照
    public static void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback pictureCallbackRaw, Camera.PictureCallback jpegPictureCallback) {
        camera.takePicture(shutterCallback, pictureCallbackRaw, jpegPictureCallback);
    }

    /**
     * Sizes come from the live camera parameters rather than the stored fields, and orientation
     * from the info for cameraID; requires an open camera.
     */
    public static CameraInfo getCameraInfo() {
        CameraInfo cameraInfo = new CameraInfo();
        Camera.Size previewSize = getPreviewSize();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraID, info);
        cameraInfo.previewWidth = previewSize.width;
        cameraInfo.previewHeight = previewSize.height;
        cameraInfo.orientation = info.orientation;
        cameraInfo.isFront = cameraID == Camera.CameraInfo.CAMERA_FACING_FRONT;

        Camera.Size pictureSize = getPictureSize();
        cameraInfo.pictureWidth = pictureSize.width;
        cameraInfo.pictureHeight = pictureSize.height;

        return cameraInfo;
    }
}
