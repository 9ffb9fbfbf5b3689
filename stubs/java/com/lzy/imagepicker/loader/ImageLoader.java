// Stand-in for the lzy imagepicker library's ImageLoader (com.lzy.imagepicker.loader), which is
// not served here: the app supplies the loader that draws the pictures in the picker's grid.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * 图片加载器
 */
public interface ImageLoader {

    /**
     * 在网格中显示一张本地图片
     */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    /**
     * 显示一张本地图片的预览
     */
    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
