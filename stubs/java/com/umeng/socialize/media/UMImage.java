// Stand-in for the Umeng share SDK's UMImage (com.umeng.socialize.media), which is not served
// here: an image to share, from bytes, a bitmap, a web address or a local file, with the
// compression the sender asks for.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * 分享图片
 */
public class UMImage {

    /**
     * 压缩方式
     */
    public enum CompressStyle {
        /**
         * 按大小缩放
         */
        SCALE
    }

    public CompressStyle compressStyle;
    public Bitmap.CompressFormat compressFormat;

    private byte[] bytes;
    private Bitmap bitmap;
    private String url;
    private File file;

    public UMImage(Context context, byte[] bytes) {
        this.bytes = bytes;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, File file) {
        this.file = file;
    }

    /**
     * 图片来源的描述，用于日志
     */
    @Override
    public String toString() {
        if (bytes != null) {
            return "UMImage(" + bytes.length + " bytes)";
        } else if (bitmap != null) {
            return "UMImage(" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
        } else if (url != null) {
            return "UMImage(" + url + ")";
        }
        return "UMImage(" + file + ")";
    }
}
