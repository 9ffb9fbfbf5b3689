/*
 * Recorder event callbacks; onLiveCreated carries the camera size, video bitrate and frame rate.
 */
package com.velvilia.chunk.live.camera;

public interface CameraRecorderCallback {

    void onVideoFrameTimeout();

    void onAnchorRestart();

    void onCdnDisconnected();

    void onMedaDataError();

    void onLiveCreated(int cameraW, int cameraH, int videoBitrate, int videoFrameRate);

}
