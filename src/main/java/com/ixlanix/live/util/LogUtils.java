package com.ixlanix.live.util;

import android.content.Context;
import android.util.Log;

import com.ixlanix.live.helper.FileDirManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具
 * <p>
 * Every line goes to logcat at once and into a memory buffer; flush appends the buffer to a file
 * named by the day in the private log folder (FileDirManager.getPrivateLogDir), e.g.
 * logs/20240131.log. Before init, flush only empties the buffer.
 */
public class LogUtils {

    public static final String TAG = "LogUtils";

    private static final SimpleDateFormat FILE_SDF = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
    private static final SimpleDateFormat LINE_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);

    private static final StringBuilder BUFFER = new StringBuilder();
    private static File logDir;

    /**
     * Prevent instantiation
     */
    private LogUtils() {
    }

    /**
     * 初始化，确定日志目录
     *
     * @param context the application
     */
    public static synchronized void init(Context context) {
        logDir = FileDirManager.getPrivateLogDir();
    }

    /**
     * 记录错误日志
     *
     * @param message text of the line
     */
    public static synchronized void e(String message) {
        Log.e(TAG, message);
        BUFFER.append(LINE_SDF.format(new Date())).append(' ').append(message).append('\n');
    }

    /**
     * 把缓存的日志写入文件
     */
    public static synchronized void flush() {
        if (BUFFER.length() == 0) {
            return;
        }
        if (logDir != null) {
            OutputStream os = null;
            try {
                os = new FileOutputStream(new File(logDir, FILE_SDF.format(new Date()) + ".log"), true);
                os.write(BUFFER.toString().getBytes("UTF-8"));
                os.flush();
            } catch (IOException e) {
                Log.e(TAG, "flush: " + e.getMessage());
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        BUFFER.setLength(0);
    }
}
