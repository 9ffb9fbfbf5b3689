// Stand-in for the live library's filter factory (com.velvilia.chunk.live.gpuimage.filter.CCFilterFactory).
package com.velvilia.chunk.live.gpuimage.filter;

import com.velvilia.chunk.live.camera.MLiveCCFilterType;

public class CCFilterFactory {

    /**
     * 按滤镜类型向滤镜链中加入滤镜: BEAUTY加入美颜滤镜, NONE不加
     */
    public static void initFilters(GPUImageFilterGroup group, MLiveCCFilterType type) {
        if (type == MLiveCCFilterType.BEAUTY) {
            group.addFilter(new CameraBeautyFilter());
        }
    }
}
