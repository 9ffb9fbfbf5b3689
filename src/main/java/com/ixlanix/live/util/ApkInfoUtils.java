/*
 * Reads the distribution channel name from the app's own installed package. It opens the file at
 * sourceDir as a zip and returns the first entry name containing the channel prefix, with that
 * prefix removed. An empty string comes back when there is no such entry or the file cannot be
 * read, and the zip is closed in every path.
 */
package com.ixlanix.live.util;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkInfoUtils {
    public static final String TAG = "ApkInfoUtils";
    public static final String CHANNEL_PREFIX = "META-INF/channel_";

    private ApkInfoUtils() {

    }

    public static String getChannel(Context context) {
        ZipFile zipFile = null;
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            zipFile = new ZipFile(sourceDir);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String element = ((ZipEntry) entries.nextElement()).getName();
                // An entry named "META-INF/channel_store1" yields "store1". A name equal to the
                // bare prefix leaves nothing, so scanning continues.
                if (element.contains(CHANNEL_PREFIX)) {
                    String channel = element.replace(CHANNEL_PREFIX, "");
                    if (channel != null && channel.length() > 0) {
                        return channel;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
