// Stand-in for the live library's beauty filter (com.velvilia.chunk.live.gpuimage.filter.CameraBeautyFilter):
// keeps the beauty level and the skin parameters, runs no shader.
package com.velvilia.chunk.live.gpuimage.filter;

public class CameraBeautyFilter extends GPUImageFilter {

    /**
     * 默认值: 磨皮, 美白, 亮度, 饱和度
     */
    private static final float[] SKIN_DEFAULT_PARAMETER = {0.5f, 0.3f, 0.0f, 1.0f};

    private int beautyLevel;
    private float skinSmooth = SKIN_DEFAULT_PARAMETER[0];
    private float skinWhite = SKIN_DEFAULT_PARAMETER[1];
    private float skinBrightness = SKIN_DEFAULT_PARAMETER[2];
    private float skinSaturation = SKIN_DEFAULT_PARAMETER[3];

    public void setBeautyLevel(int level) {
        beautyLevel = level;
    }

    public void setSkinSmooth(float smooth) {
        skinSmooth = smooth;
    }

    public void setSkinWhite(float white) {
        skinWhite = white;
    }

    public void setSkinBrightness(float brightness) {
        skinBrightness = brightness;
    }

    public void setSkinSaturation(float saturation) {
        skinSaturation = saturation;
    }

    public void setSkinDefaultParameter() {
        skinSmooth = SKIN_DEFAULT_PARAMETER[0];
        skinWhite = SKIN_DEFAULT_PARAMETER[1];
        skinBrightness = SKIN_DEFAULT_PARAMETER[2];
        skinSaturation = SKIN_DEFAULT_PARAMETER[3];
    }

    public float[] getSkinDefaultParameter() {
        return SKIN_DEFAULT_PARAMETER.clone();
    }
}
