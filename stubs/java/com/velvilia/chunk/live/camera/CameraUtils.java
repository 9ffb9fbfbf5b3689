// Stand-in for the live library's camera size helper (com.velvilia.chunk.live.camera.CameraUtils),
// which CameraEngine calls from its own package: picks the largest size the camera supports.
package com.velvilia.chunk.live.camera;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

    /**
     * 相机支持的最大预览尺寸
     */
    public static Camera.Size getLargePreviewSize(Camera camera) {
        return largest(camera.getParameters().getSupportedPreviewSizes());
    }

    /**
     * 相机支持的最大图片尺寸
     */
    public static Camera.Size getLargePictureSize(Camera camera) {
        return largest(camera.getParameters().getSupportedPictureSizes());
    }

    private static Camera.Size largest(List<Camera.Size> sizes) {
        Camera.Size largest = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (size.width * size.height > largest.width * largest.height) {
                largest = size;
            }
        }
        return largest;
    }
}
