/*
 * Receives upload progress as a whole-number percentage of the file sent.
 */
package com.ixlanix.live.api;

public interface ApiHttpClientUploadCallBack {
    void onProgress(int value);
}
