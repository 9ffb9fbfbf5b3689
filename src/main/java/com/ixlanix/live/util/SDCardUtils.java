package com.ixlanix.live.util;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SDCard Utilities
 */
public class SDCardUtils {

    /**
     * Prevent instantiation
     */
    private SDCardUtils() {
    }

    /**
     * Check if SDCard is mounted
     *
     * @return Return true if SDCard is mounted.
     */
    public static boolean isSDCardMounted() {
        return android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Get the absolute path of the root directory
     *
     * @return The absolute path of the root directory
     */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

    /**
     * Get the absolute path of the external storage
     *
     * @return the absolute path of the external storage
     */
    public static String getExternalSdCardPath() {
        // Mounted primary external storage always wins; the mount-table scan below runs only when
        // it is not mounted.
        if (isSDCardMounted()) {
            return new File(Environment.getExternalStorageDirectory().getAbsolutePath()).getAbsolutePath();
        }

        String path = null;
        File sdCardFile = null;
        List<String> devMountList = getDevMountList();
        // Entries are checked in order and the first directory that passes the write probe is used.
        for (String devMount : devMountList) {
            File file = new File(devMount);
            if (!file.isDirectory()) {
                continue;
            }
            if (!file.canWrite()) {
                continue;
            }
            if (file.isDirectory()) {
                String tempPath = file.getAbsolutePath();
                String testWritable = DateUtils.currentTime();
                // Writability is confirmed by creating a time-named directory under the mount and
                // deleting it again.
                File temp = new File(tempPath, "test_" + testWritable);
                if (temp.mkdirs()) {
                    temp.delete();
                    path = tempPath;
                    break;
                } else {
                    path = null;
                }
            }
        }

        if (path != null) {
            sdCardFile = new File(path);
            return sdCardFile.getAbsolutePath();
        }

        // Null when no entry passed the probe.
        return null;
    }

    /**
     * Get SD card list.
     *
     * @return SD card list.
     */
    private static List<String> getDevMountList() {
        // The table is split on single spaces; the mount path is read two tokens after any token
        // containing "dev_mount", and only paths that exist are kept.
        String[] toSearch = new String(FileUtils.getFile("/etc/vold.fstab")).split(" ");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < toSearch.length; i++) {
            if (toSearch[i].contains("dev_mount") && new File(toSearch[i + 2]).exists()) {
                out.add(toSearch[i + 2]);
            }
        }
        return out;
    }
}
