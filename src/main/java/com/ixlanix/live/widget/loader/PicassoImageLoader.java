/*
 * Adapts Picasso to the image picker's ImageLoader interface by loading local files, given as
 * paths, into ImageViews.
 */
package com.ixlanix.live.widget.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.ixlanix.live.R;
import com.lzy.imagepicker.loader.ImageLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PicassoImageLoader implements ImageLoader {

    /**
     * Left empty because both loads below bypass Picasso's memory cache.
     */
    @Override
    public void clearMemoryCache() {
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Thumbnail load that scales the image to fit inside width by height without cropping,
        // shows placeholder and broken-image drawables, and neither reads from nor writes to the
        // memory cache.
        Picasso.get()
                .load(Uri.fromFile(new File(path)))
                .placeholder(R.drawable.common_default_image)
                .error(R.drawable.common_broken_image)
                .resize(width, height)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);

    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        // Same load as displayImage but with no placeholder or error drawable.
        Picasso.get()
                .load(Uri.fromFile(new File(path)))
                .resize(width, height)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }
}
