/*
 * Opens the system package installer when a download finishes, but only for the download whose id
 * ConfigUtils stored.
 */
package com.ixlanix.live.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixlanix.live.util.ApkUpdateUtils;
import com.ixlanix.live.util.ConfigUtils;

/**
 * 新版本APK下载完成（DownloadManager.ACTION_DOWNLOAD_COMPLETE）后打开安装界面。
 * 只处理 ApkUpdateUtils 保存的那次下载。
 */
public class ApkInstallReceiver extends BroadcastReceiver {
    public final static String TAG = "ApkInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // -1 is what getLongExtra returns when the broadcast carries no id, so it can never match
        // a real download.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Comparing with the saved id means completions of any other download, from this app or
        // another, are ignored.
        if (downloadId == -1 || downloadId != ConfigUtils.loadDownloadId(context)) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // 下载失败时为 null
        Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
        if (apkUri != null) {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(apkUri, ApkUpdateUtils.APK_MIME_TYPE);
            // NEW_TASK is required because a receiver's context is not an activity; the read grant
            // lets the installer open the download's content URI.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(installIntent);
        }
    }
}
