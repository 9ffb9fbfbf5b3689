/*
 * Tracks one video compression job and sits between the compressor and an optional outer listener.
 * It records the paths, the start and finish times and a finished flag, then forwards each
 * callback. The start time is taken when the object is built, so elapsed time runs from
 * construction to the success or failure callback. The compressor should be given the object
 * returned by getCompressListener, so that this bookkeeping runs before forwarding.
 */
package com.ixlanix.live.bean;

import com.ixlanix.live.service.MediaService;

public class CompressInfo implements MediaService.OnVideoCompressListener {

    private String inputFilePath;
    private String outputFilePath;
    private long compressStartTime;
    private long compressFinishTime;
    private long compressTime;
    private boolean isCompressFinish;
    private boolean isCompressCancel;
    private MediaService.OnVideoCompressListener compressListener;

    public CompressInfo() {
        compressStartTime = System.currentTimeMillis();
    }

    public CompressInfo(String inputFilePath, String outputFilePath) {
        this();
        this.inputFilePath = inputFilePath;
        this.outputFilePath = outputFilePath;
        isCompressFinish = false;
        isCompressCancel = false;
    }

    public CompressInfo(String inputFilePath, String outputFilePath, boolean isCompressFinish, MediaService.OnVideoCompressListener compressListener) {
        this(inputFilePath, outputFilePath);
        this.isCompressFinish = isCompressFinish;
        this.compressListener = compressListener;
    }

    public String getInputFilePath() {
        return inputFilePath;
    }

    public void setInputFilePath(String inputFilePath) {
        this.inputFilePath = inputFilePath;
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public void setOutputFilePath(String outputFilePath) {
        this.outputFilePath = outputFilePath;
    }

    public boolean isCompressFinish() {
        return isCompressFinish;
    }

    public boolean isCompressCancel() {
        return isCompressCancel;
    }

    public void setCompressCancel() {
        isCompressCancel = true;
    }

    /**
     * Returns this object, not the stored listener, so whoever registers it gets the recording
     * wrapper. The stored listener is reached only through the forwarding callbacks below.
     */
    public MediaService.OnVideoCompressListener getCompressListener() {
        return this;
    }

    public void setCompressListener(MediaService.OnVideoCompressListener compressListener) {
        this.compressListener = compressListener;
    }

    public long getCompressStartTime() {
        return compressStartTime;
    }

    public long getCompressFinishTime() {
        return compressFinishTime;
    }

    public long getCompressTime() {
        return compressTime;
    }

    @Override
    public void onProgress(int progress) {
        if (null != compressListener) {
            compressListener.onProgress(progress);
        }
    }

    @Override
    public void onSuccess(String outputPath) {
        isCompressFinish = true;
        outputFilePath = outputPath;
        compressFinishTime = System.currentTimeMillis();
        // Elapsed time in milliseconds since construction. For example, built at 1000 and finished
        // at 4500 gives 3500. Both this value and compressFinishTime stay 0 until a success or
        // failure callback arrives.
        compressTime = compressFinishTime - compressStartTime;
        if (null != compressListener) {
            compressListener.onSuccess(outputPath);
        }
    }

    @Override
    public void onFail(String outputPath) {
        // Unlike onSuccess, this leaves outputFilePath as it was and only records the finish and
        // timing.
        isCompressFinish = true;
        compressFinishTime = System.currentTimeMillis();
        compressTime = compressFinishTime - compressStartTime;
        if (null != compressListener) {
            compressListener.onFail(outputPath);
        }
    }

    @Override
    public boolean isCancel(String outputPath) {
        if (null != compressListener) {
            return compressListener.isCancel(outputPath);
        }

        return isCompressCancel;
    }

}
