/*
 * CursorLoader that queries the given content URI on a background thread for each row's ID,
 * display name, size and data path, with no selection and no sort order.
 */
package com.ixlanix.live.widget.loader;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ImageCursorLoader extends CursorLoader {
    private Context context;
    private Uri uri;
    private String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA };

    public ImageCursorLoader(Context context, Uri uri) {
        super(context);
        this.context = context;
        this.uri = uri;
    }

    @Override protected Cursor onLoadInBackground() {
        // With no sort order, rows arrive in the provider's default order.
        return context.getContentResolver().query(uri, columns, null, null, null);
    }
}
