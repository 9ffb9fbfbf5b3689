// Stand-in for the live library's filter chain (com.velvilia.chunk.live.gpuimage.filter.GPUImageFilterGroup).
// It keeps its filters and sizes; with no GPU nothing is drawn, so a texture passes through unchanged.
package com.velvilia.chunk.live.gpuimage.filter;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public int getFilterCount() {
        return filters.size();
    }

    public GPUImageFilter getFilter(int index) {
        return filters.get(index);
    }

    /**
     * 销毁并移除所有滤镜
     */
    public void clear() {
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
        filters.clear();
    }

    @Override
    public void init() {
        super.init();
        for (GPUImageFilter filter : filters) {
            filter.init();
        }
    }

    public void initInputSize(int width, int height) {
        onInputSizeChanged(width, height);
        for (GPUImageFilter filter : filters) {
            filter.onInputSizeChanged(width, height);
        }
    }

    public void initOutputSize(int width, int height) {
        onDisplaySizeChanged(width, height);
        for (GPUImageFilter filter : filters) {
            filter.onDisplaySizeChanged(width, height);
        }
    }

    /**
     * 对纹理依次应用滤镜, 返回结果纹理ID (这里没有GPU, 原样返回)
     */
    public int renderToTexture(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        return textureId;
    }

    /**
     * 把最后的结果画到屏幕上 (这里没有GPU, 不绘制)
     */
    public void renderToFrame(FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
    }

    /**
     * 截取当前输出画面; 没有绘制任何内容, 所以是一张输出尺寸的空白图
     */
    public Bitmap captureFrame() {
        return Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
    }
}
