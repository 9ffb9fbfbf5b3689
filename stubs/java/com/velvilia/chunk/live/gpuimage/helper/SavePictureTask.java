// Stand-in for the live library's picture-saving task (com.velvilia.chunk.live.gpuimage.helper.SavePictureTask).
// Nothing in the app creates one (YCPreviewView only passes it through), so it carries just the
// members YCPreviewView calls and has no file to save to.
package com.velvilia.chunk.live.gpuimage.helper;

import android.graphics.Bitmap;

public class SavePictureTask {

    private int rotate;
    private float hScale = 1f;

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void sethScale(float hScale) {
        this.hScale = hScale;
    }

    /**
     * 保存截图 (没有保存目标, 不做处理)
     */
    public void execute(Bitmap bitmap) {
    }
}
