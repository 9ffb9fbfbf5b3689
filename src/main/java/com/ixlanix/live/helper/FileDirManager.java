/*
 * Works out, and creates on demand, the folders the app stores files in, all with static methods.
 * Private folders sit under the app's external cache directory, or a path built by hand under
 * Android/data/<package>/cache when the system returns none. Public folders sit under a ROOT_NAME
 * folder at the external storage root. Each getter resolves its root through getFileDir, appends a
 * named subfolder and passes it through mkdirs. isPrivateFile tells the two kinds apart by path
 * prefix.
 */
package com.ixlanix.live.helper;

import android.os.Environment;

import com.ixlanix.live.AppContext;

import java.io.File;

/**
 * 文件管家
 */

public class FileDirManager {

    public static final String FILE_NAME_CAMERA_IMAGE = "camera_image.png";//拍照图片名称
    public static final String FILE_NAME_INVITATION_CARD = "invitation_card.jpg";//邀请卡图片
    public static final String FILE_NAME_DEFAULT_IMAGE = "default_image.png";// 常用图片名称
    public static final String FILE_NAME_SUFFIX_COMPRESS_MEDIA = "_compress.mp4";//压缩视频名称后缀

    public static final String FILE_TYPE_PNG = ".png";// 图片格式
    public static final String FILE_TYPE_JPG = ".jpg";// 图片格式
    public static final String FILE_TYPE_MP4 = ".mp4";// 视频格式
    public static final String FILE_TYPE_DB = ".db";// 数据库格式

    /**
     * getFileDir checks only for FILE_MODE_PUBLIC, so this value, and any value other than 1,
     * selects the cache root.
     */
    public static final int FILE_MODE_PRIVATE = 0;//内部私有
    public static final int FILE_MODE_PUBLIC = 1;//外部共享

    public static final String FOLDER_PICTURES = "pictures";//图片目录
    public static final String FOLDER_MOVIES = "movies";//视频目录
    public static final String FOLDER_WEBS = "webs";//网页保存目录
    public static final String FOLDER_DOWNLOADS = "downloads";//下载目录
    public static final String FOLDER_LOGS = "logs";//日志目录

    public static final String FOLDER_PICTURES_COVER = "cover";//cover保存目录

    /**
     * Name of the top-level folder that public files are placed in under external storage.
     */
    public static final String ROOT_NAME = "yimi";
    public static final String TAG = "FileDirManager";

    private FileDirManager() {
        // 私有化构造函数
    }

    /**
     * 获取缓存文件目录
     */
    private static File getExternalCacheDir() {
        // Context.getExternalCacheDir returns null when shared storage is unavailable; the
        // fallback builds the usual app-specific cache path instead, without creating it.
        File cacheDir = AppContext.getInstance().getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = new File(Environment.getExternalStorageDirectory().getPath() +
                    "/Android/data/" + AppContext.getInstance().getPackageName() + "/cache");
        }
        return cacheDir;
    }

    /**
     * 获取存储文件目录
     */
    private static File getExternalDir() {
        // Resolves to <external storage>/yimi; the folder is not created here.
        File filesDir = new File(Environment.getExternalStorageDirectory().getPath() +
                File.separator + ROOT_NAME);
        return filesDir;
    }

    private static File getFileDir(int fileMode, String folderName) {
        File fileDir = null;

        if(fileMode == FILE_MODE_PUBLIC){
            fileDir = getExternalDir();
        }else{
            fileDir = getExternalCacheDir();
        }

        // Only a File for the subfolder is built here; creating it is left to the public getters
        // through mkdirs.
        return new File(fileDir, folderName);
    }

    /**
     * 获取内部私有文件夹
     */
    public static File getPrivateFileDir(String folderName){
        // Every private getter, both File and path forms, ends up here, so asking for a path also
        // creates the folder.
        return mkdirs(getFileDir(FILE_MODE_PRIVATE, folderName));
    }

    /**
     * 获取内部私有文件夹路径
     */
    public static String getPrivateFilePath(String folderName){
        return getPrivateFileDir(folderName).getAbsolutePath();
    }

    /**
     * 获取内部私有视频文件夹
     */
    public static File getPrivateMovieDir(){
        return getPrivateFileDir(FOLDER_MOVIES);
    }

    /**
     * 获取内部私有视频文件夹路径
     */
    public static String getPrivateMoviePath(){
        return getPrivateFilePath(FOLDER_MOVIES);
    }

    /**
     * 获取内部私有图片文件夹
     */
    public static File getPrivatePictureDir(){
        return getPrivateFileDir(FOLDER_PICTURES);
    }

    /**
     * 获取内部私有图片文件夹路径
     */
    public static String getPrivatePicturePath(){
        return getPrivateFilePath(FOLDER_PICTURES);
    }

    /**
     * 获取内部私有下载文件夹
     */
    public static File getPrivateDownloadDir(){
        return getPrivateFileDir(FOLDER_DOWNLOADS);
    }

    /**
     * 获取内部私有下载文件夹路径
     */
    public static String getPrivateDownloadPath(){
        return getPrivateFilePath(FOLDER_DOWNLOADS);
    }

    /**
     * 获取内部私有网页保存文件夹
     */
    public static File getPrivateWebDir(){
        return getPrivateFileDir(FOLDER_WEBS);
    }

    /**
     * 获取内部私有网页保存文件夹路径
     */
    public static String getPrivateWebPath(){
        return getPrivateFilePath(FOLDER_WEBS);
    }

    /**
     * 获取内部私有日志保存文件夹
     */
    public static File getPrivateLogDir(){
        return getPrivateFileDir(FOLDER_LOGS);
    }

    /**
     * 获取内部私有日志保存文件夹路径
     */
    public static String getPrivateLogPath(){
        return getPrivateFilePath(FOLDER_LOGS);
    }


    /**
     * 获取外部公共文件夹
     */
    public static File getPublicFileDir(String folderName){
        // Every public getter ends up here, under the ROOT_NAME folder rather than the cache
        // directory.
        return mkdirs(getFileDir(FILE_MODE_PUBLIC, folderName));
    }

    /**
     * 获取外部公共文件夹路径
     */
    public static String getPublicFilePath(String folderName){
        return getPublicFileDir(folderName).getAbsolutePath();
    }

    /**
     * 获取外部公共视频文件夹
     */
    public static File getPublicMovieDir(){
        return getPublicFileDir(FOLDER_MOVIES);
    }

    /**
     * 获取外部公共视频文件夹路径
     */
    public static String getPublicMoviePath(){
        return getPublicFilePath(FOLDER_MOVIES);
    }

    /**
     * 获取外部公共图片文件夹
     */
    public static File getPublicPictureDir(){
        return getPublicFileDir(FOLDER_PICTURES);
    }

    /**
     * 获取外部公共图片文件夹路径
     */
    public static String getPublicPicturePath(){
        return getPublicFilePath(FOLDER_PICTURES);
    }

    /**
     * 获取外部公共下载文件夹
     */
    public static File getPublicDownloadDir(){
        return getPublicFileDir(FOLDER_DOWNLOADS);
    }

    /**
     * 获取外部公共下载文件夹路径
     */
    public static String getPublicDownloadPath(){
        return getPublicFilePath(FOLDER_DOWNLOADS);
    }

    /**
     * 获取私有图片封面文件夹
     */
    public static File getPrivatePictureCoverDir(){
        // Creates pictures first through getPrivatePictureDir, then cover inside it, giving
        // <cache>/pictures/cover.
        return mkdirs(new File(getPrivatePictureDir(), FOLDER_PICTURES_COVER));
    }

    /**
     * 获取私有图片封面文件夹路径
     */
    public static String getPrivatePictureCoverPath(){
        return getPrivatePictureCoverDir().getAbsolutePath();
    }

    public static boolean isPrivateFile(String filePath){
        // Compares against the private root as resolved at call time; filePath must not be null.
        return filePath.startsWith(getExternalCacheDir().getAbsolutePath());
    }

    /**
     * 创建目录
     */
    public static File mkdirs(File folder){
        // The File is returned whether or not mkdirs succeeds; an existing folder is returned as
        // it is.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
