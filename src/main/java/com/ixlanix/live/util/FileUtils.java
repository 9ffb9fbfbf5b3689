package com.ixlanix.live.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utilities for files
 */
public class FileUtils {

    public static final String TAG = "FileUtils";

    /**
     * Prevent instantiation
     */
    private FileUtils() {
    }

    /**
     * 文件是否存在
     *
     * @param filePath path of the file, may be null
     * @return true when the path names an existing file (not a directory)
     */
    public static boolean isFileExists(String filePath) {
        return filePath != null && new File(filePath).isFile();
    }

    /**
     * 获取文件大小
     *
     * @param filePath path of the file
     * @return size in KB, rounded down: 2047 KB and 1023 bytes gives 2047. 0 for a missing file
     */
    public static int getFileSize(String filePath) {
        return (int) (new File(filePath).length() / 1024);
    }

    /**
     * 读取文件的全部内容
     *
     * @param filePath path of the file
     * @return the bytes of the file, or an empty array when it cannot be read
     */
    public static byte[] getFile(String filePath) {
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            return os.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        } finally {
            close(is);
        }
    }

    /**
     * 复制文件
     *
     * @param srcPath  source file
     * @param destPath target file, replaced if present
     * @return true when every byte was copied
     */
    public static boolean copyFile(String srcPath, String destPath) {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(srcPath);
            os = new FileOutputStream(destPath);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(is);
            close(os);
        }
    }

    /**
     * 删除文件
     *
     * @param filePath path of the file, may be null
     * @return true when the file was deleted
     */
    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        return file.isFile() && file.delete();
    }

    /**
     * 删除目录下的全部文件和子目录，目录本身保留
     *
     * @param dirPath path of the directory
     */
    public static void deleteAllFile(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllFile(file.getAbsolutePath());
            }
            file.delete();
        }
    }

    /**
     * 通知媒体库扫描文件，新建的文件会出现在相册中，已删除的文件会从媒体库中移除
     *
     * @param context  context
     * @param filePath path of the file
     */
    public static void scanFile(Context context, String filePath) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{filePath}, null, null);
    }

    /**
     * 通知媒体库扫描文件
     *
     * @param context context
     * @param file    the file
     */
    public static void scanFile(Context context, File file) {
        scanFile(context, file.getAbsolutePath());
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
