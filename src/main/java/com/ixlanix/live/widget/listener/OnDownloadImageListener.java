/*
 * Base for image-download callbacks: subclasses must handle the Bitmap, may override the empty
 * failure hook, and can decode a file path through BitmapUtils.
 */
package com.ixlanix.live.widget.listener;

import android.graphics.Bitmap;

import com.ixlanix.live.util.BitmapUtils;

public abstract class OnDownloadImageListener {
    public abstract void onDownloadImage(Bitmap bitmap);

    public void onDownloadImageFailure() {
    }

    public Bitmap decodeToBitmap(String pathName) {
        return BitmapUtils.decodeToBitmap(pathName);
    }
}
