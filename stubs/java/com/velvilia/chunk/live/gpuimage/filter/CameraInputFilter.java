// Stand-in for the live library's camera input filter (com.velvilia.chunk.live.gpuimage.filter.CameraInputFilter),
// which turns the camera's OES texture into a plain texture. No GL here: the texture passes through.
package com.velvilia.chunk.live.gpuimage.filter;

public class CameraInputFilter extends GPUImageFilter {

    private float[] textureTransformMatrix;
    private int frameBufferWidth;
    private int frameBufferHeight;

    public void setTextureTransformMatrix(float[] mtx) {
        textureTransformMatrix = mtx;
    }

    public void initCameraFrameBuffer(int width, int height) {
        frameBufferWidth = width;
        frameBufferHeight = height;
    }

    /**
     * 绘制到帧缓冲, 返回输出纹理ID (这里没有GPU, 原样返回输入纹理)
     */
    public int onDrawToTexture(int textureId) {
        return textureId;
    }
}
