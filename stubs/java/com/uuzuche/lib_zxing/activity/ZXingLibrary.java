// Stand-in for the lib_zxing library's ZXingLibrary (com.uuzuche.lib_zxing.activity), which is not
// served here. The library measured the display for its camera viewfinder; the camera is a device
// here and no viewfinder is drawn, so there is nothing to measure.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

/**
 * 二维码库初始化
 */
public class ZXingLibrary {

    public static void initDisplayOpinion(Context context) {
    }
}
