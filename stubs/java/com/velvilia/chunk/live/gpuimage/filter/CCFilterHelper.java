// Stand-in for the live library's filter-type helper (com.velvilia.chunk.live.gpuimage.filter.CCFilterHelper).
package com.velvilia.chunk.live.gpuimage.filter;

import com.velvilia.chunk.live.camera.MLiveCCFilterType;

public class CCFilterHelper {

    /**
     * 美颜程度为0时不使用美颜滤镜
     */
    public static MLiveCCFilterType getFilterType(MLiveCCFilterType type, int beautyLevel) {
        if (type == MLiveCCFilterType.BEAUTY && beautyLevel <= 0) {
            return MLiveCCFilterType.NONE;
        }
        return type;
    }
}
