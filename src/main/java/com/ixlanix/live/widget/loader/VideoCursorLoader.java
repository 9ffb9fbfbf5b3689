/*
 * CursorLoader that queries the given URI in the background for video rows whose mime_type matches
 * one of four listed types, returning ID, bucket, duration and data path, newest first.
 */
package com.ixlanix.live.widget.loader;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class VideoCursorLoader extends CursorLoader {
    private Context context;
    private Uri uri;

    private String[] columns = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA};
    /**
     * Each ? is bound in order to an entry of selectionArgs, so the two must keep the same count.
     */
    private String selection = "mime_type=? or mime_type=? or mime_type=? or mime_type=?";
    private String[] selectionArgs = {"video/mpeg", "video/mp4", "video/3gpp", "video/avi"};
    /**
     * DESC puts the most recently added videos first.
     */
    private String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";

    public VideoCursorLoader(Context context, Uri uri) {
        super(context);
        this.context = context;
        this.uri = uri;
    }

    @Override protected Cursor onLoadInBackground() {
        return context.getContentResolver().query(uri, columns, selection, selectionArgs, sortOrder);
    }
}
