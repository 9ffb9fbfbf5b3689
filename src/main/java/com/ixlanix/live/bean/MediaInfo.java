package com.ixlanix.live.bean;

import java.io.Serializable;

/**
 * Facts of a video file. metadataWidth and metadataHeight are the frame size as stored and
 * rotation the angle the frames are shown at, so getWidth and getHeight give the size as shown:
 * swapped for 90 and 270 degrees. duration is in milliseconds.
 */
public class MediaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int duration;
    private int metadataWidth;
    private int metadataHeight;
    private int rotation;

    /**
     * Width as shown, after rotation.
     */
    public int getWidth() {
        return isRotated() ? metadataHeight : metadataWidth;
    }

    /**
     * Height as shown, after rotation.
     */
    public int getHeight() {
        return isRotated() ? metadataWidth : metadataHeight;
    }

    private boolean isRotated() {
        return rotation % 180 != 0;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getMetadataWidth() {
        return metadataWidth;
    }

    public void setMetadataWidth(int metadataWidth) {
        this.metadataWidth = metadataWidth;
    }

    public int getMetadataHeight() {
        return metadataHeight;
    }

    public void setMetadataHeight(int metadataHeight) {
        this.metadataHeight = metadataHeight;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
