/*
 * Bound service that tracks video compression entries by input file path and can run in the
 * foreground with a notification. Clients bind, call getService on the binder to reach the
 * instance, and then query or cancel entries in compressInfoMap. Its synchronized methods share
 * one lock, so remove and clear can call the other lookups while holding it. remove and clear
 * delete a finished entry's output only when FileDirManager reports it private. obtainProgressTime
 * and parseTime turn progress log lines into milliseconds and remember the total in
 * currentDuration.
 */
package com.ixlanix.live.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.ixlanix.live.AppContext;
import com.ixlanix.live.MainActivity;
import com.ixlanix.live.R;
import com.ixlanix.live.bean.CompressInfo;
import com.ixlanix.live.helper.FileDirManager;
import com.ixlanix.live.util.ByteUtils;
import com.ixlanix.live.util.FileUtils;
import com.ixlanix.live.util.MdUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaService extends Service {
    public final static String TAG = MediaService.class.getSimpleName();
    public final static int START_FOREGROUND_ID = 0x01;
    private final static String PROGRESS_DURATION_PREFIX = "Duration: ";
    private final static String PROGRESS_TIME_PREFIX = "time=";
    private final static String PROGRESS_UPDATE_PREFIX = "frame=";

    public final static int CPU_SIZE = Runtime.getRuntime().availableProcessors();
    /**
     * Sized from the processor count: 1 CPU gives 2, 2 or 3 give 4, and 4 or more give 8.
     */
    public final static int CORE_THREAD_SIZE = CPU_SIZE < 2 ? 2 : (CPU_SIZE < 4 ? 4 : 8);

    private boolean isSupportedFFmpeg;
    private MediaServiceBinder serviceBinder;

    private Map<String, CompressInfo> compressInfoMap;
    /**
     * Matches hh:mm:ss, then any one character and two digits, for example 00:01:05.50.
     */
    private static final Pattern PROGRESS_TIME_PATTERN = Pattern.compile("[0-9]{2}:[0-9]{2}:[0-9]{2}.[0-9]{2}");

    /**
     * Milliseconds read from the last Duration line, or -1 when that line held no time.
     */
    private int currentDuration;

    /**
     * Hands back the service itself, so bound clients in the same process call its methods
     * directly.
     */
    public class MediaServiceBinder extends Binder {
        public MediaService getService() {
            return MediaService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_FOREGROUND_ID;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The binder must exist before onBind runs. onDestroy undoes the AppContext registration
        // and drops the foreground notification.
        serviceBinder = new MediaServiceBinder();
        AppContext.getInstance().addService(this);

        compressInfoMap = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        AppContext.getInstance().removeService(this);

        clearNotification();

        super.onDestroy();
    }

    public synchronized void compress(final String filePath) {
    }

    private synchronized void compressByFFmpeg(String filePath) {

    }

    private void loadFFMpegBinary(Runnable runnable) {
    }

    /**
     * An untracked path maps to itself, so callers get a usable path whether or not an entry
     * exists.
     */
    public synchronized String getCompressOutputFilePath(String filePath) {
        if(compressInfoMap.containsKey(filePath)) {
            return compressInfoMap.get(filePath).getOutputFilePath();
        } else {
            return filePath;
        }
    }

    /**
     * An untracked path counts as finished, so remove deletes its private output and forgets it.
     */
    public synchronized boolean isCompressFinish(String filePath){
        if(compressInfoMap.containsKey(filePath)) {
            return compressInfoMap.get(filePath).isCompressFinish();
        } else {
            return true;
        }
    }

    public synchronized void setCompressCancel(String filePath) {
        if(compressInfoMap.containsKey(filePath)) {
            compressInfoMap.get(filePath).setCompressCancel();
        }
    }

    public synchronized void setCompressListener(String filePath, OnVideoCompressListener listener) {
        if(compressInfoMap.containsKey(filePath)) {
            compressInfoMap.get(filePath).setCompressListener(listener);
        }
    }

    /**
     * A finished or untracked path has its private output deleted and its entry dropped. A running
     * one is only flagged to cancel and stays in the map.
     */
    public synchronized void remove(String filePath) {
        if (isCompressFinish(filePath)) {
            String outputFilePath = getCompressOutputFilePath(filePath);
            if (FileDirManager.isPrivateFile(outputFilePath)) {
                FileUtils.deleteFile(outputFilePath);
            }
            compressInfoMap.remove(filePath);
        } else {
            setCompressCancel(filePath);
        }
    }

    public synchronized void clear() {
        // Entries are removed through the iterator to avoid ConcurrentModificationException. Every
        // entry is dropped, including running ones that were only flagged to cancel.
        for (Iterator<String> iterator = compressInfoMap.keySet().iterator(); iterator.hasNext();) {
            String filePath = iterator.next();
            if (isCompressFinish(filePath)) {
                String outputFilePath = getCompressOutputFilePath(filePath);
                if (FileDirManager.isPrivateFile(outputFilePath)) {
                    FileUtils.deleteFile(outputFilePath);
                }
            } else {
                setCompressCancel(filePath);
            }
            iterator.remove();
        }
    }

    /**
     * The output is named by the hex MD5 of the input path, so the same input maps to the same
     * file, <md5hex>_compress.mp4, in the private movie directory.
     */
    public static String getOutputFilePath(String filePath) {
        return FileDirManager.getPrivateMoviePath() + File.separator
                + ByteUtils.byteToHex(MdUtils.md5(filePath)) + "_compress.mp4";
    }

    /**
     * Builds an ongoing notification whose tap opens MainActivity above its parent stack, then
     * moves the service to the foreground. Calling it again with the same id replaces the shown
     * notification.
     */
    public void updateNotification(String title, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setOngoing(true);

        Intent startIntent = new Intent(this, MainActivity.class);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addParentStack(MainActivity.class);
        taskStackBuilder.addNextIntent(startIntent);
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        startForeground(START_FOREGROUND_ID, builder.build());
    }

    public void clearNotification() {
        // Passing true also removes the notification that updateNotification posted.
        stopForeground(true);
    }

    /**
     * Duration lines update currentDuration and return -1. Only lines that start with frame= and
     * contain time= return elapsed milliseconds; everything else returns -1.
     */
    public int obtainProgressTime(String line) {
        if (line != null) {
            if (line.contains(PROGRESS_DURATION_PREFIX)) {
                currentDuration = parseTime(line);
            } else if (line.startsWith(PROGRESS_UPDATE_PREFIX) && line.contains(PROGRESS_TIME_PREFIX)) {
                return parseTime(line);
            }
        }
        return -1;
    }

    /**
     * Converts the first match to milliseconds, counting the last two digits as hundredths times
     * 10. Example: 00:01:05.50 gives 0 + 60000 + 5000 + 500 = 65500. Returns -1 when nothing
     * matches.
     */
    public static int parseTime(String line) {
        Matcher matcher = PROGRESS_TIME_PATTERN.matcher(line);
        if (matcher.find()) {
            String group = matcher.group();
            String[] group1 = group.substring(0, group.lastIndexOf(".")).split(":");
            return Integer.valueOf(group1[0]) * 60 * 60 * 1000 +
                    Integer.valueOf(group1[1]) * 60 * 1000 +
                    Integer.valueOf(group1[2]) * 1000 +
                    Integer.valueOf(group.substring(group.lastIndexOf(".") + 1, group.length())) * 10;
        }
        return -1;
    }

    /**
     * Callbacks attached to a tracked entry through setCompressListener.
     */
    public interface OnVideoCompressListener {
        void onFail(String message);

        void onProgress(int progress);

        boolean isCancel(String filePath);

        void onSuccess(String outputFilePath);
    }
}
