/*
 * Plain holder for the snapshot filled by CameraEngine.getCameraInfo: facing, orientation, preview
 * and picture sizes.
 */
package com.velvilia.chunk.live.camera;

public class CameraInfo {

    public boolean isFront;
    public int orientation;
    public int previewWidth;
    public int previewHeight;
    public int pictureWidth;
    public int pictureHeight;
}
