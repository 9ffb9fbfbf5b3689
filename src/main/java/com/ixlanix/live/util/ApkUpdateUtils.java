package com.ixlanix.live.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 应用更新：通过系统的DownloadManager下载新版本的APK
 */
public class ApkUpdateUtils {

    public static final String TAG = "ApkUpdateUtils";

    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * Prevent instantiation
     */
    private ApkUpdateUtils() {
    }

    /**
     * 下载APK
     * <p>
     * The file goes to the app's external download folder as "title.apk", the system shows the
     * progress and completion in a notification, and the download id is saved
     * (ConfigUtils.saveDownloadId) so the install receiver can match the ACTION_DOWNLOAD_COMPLETE
     * broadcast to this download.
     *
     * @param context context
     * @param url     http or https address of the APK
     * @param title   notification title, also the file name
     */
    public static void download(Context context, String url, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType(APK_MIME_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, title + ".apk");
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);
        ConfigUtils.saveDownloadId(context, downloadId);
    }
}
