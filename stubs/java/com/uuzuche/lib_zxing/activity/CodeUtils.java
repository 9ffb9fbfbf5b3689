// Stand-in for the lib_zxing library's CodeUtils (com.uuzuche.lib_zxing.activity), which is not
// served here: the scan fragment's layout argument, its flashlight switch and its result callback.
// Decoding is done by CaptureFragment with zxing core.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * 扫码工具
 */
public class CodeUtils {

    /**
     * 扫码界面布局id的参数名
     */
    static final String LAYOUT_ID = "layout_id";

    /**
     * 设置扫码界面的布局
     */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        Bundle bundle = new Bundle();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }

    /**
     * 闪光灯开关。The camera and its light are a device here, so there is no light to switch.
     */
    public static void isLightEnable(boolean isEnable) {
    }

    /**
     * 解析结果回调
     */
    public interface AnalyzeCallback {

        /**
         * @param mBitmap 解析的图片
         * @param result  码的内容
         */
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
