// Stand-in for the live library's base filter (com.velvilia.chunk.live.gpuimage.filter.GPUImageFilter).
// A renderer is a device here: the filter keeps its sizes and state but runs no GL program.
package com.velvilia.chunk.live.gpuimage.filter;

public class GPUImageFilter {

    protected int inputWidth;
    protected int inputHeight;
    protected int outputWidth;
    protected int outputHeight;
    protected boolean initialized;

    public void init() {
        initialized = true;
    }

    public void destroy() {
        initialized = false;
    }

    public void onInputSizeChanged(int width, int height) {
        inputWidth = width;
        inputHeight = height;
    }

    public void onDisplaySizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }
}
