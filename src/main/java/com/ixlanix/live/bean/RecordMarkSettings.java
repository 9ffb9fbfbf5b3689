/*
 * Keeps a time value, the mm:ss text derived from it, and a position, all Serializable.
 */
package com.ixlanix.live.bean;

import com.ixlanix.live.util.DateUtils;

import java.io.Serializable;

public class RecordMarkSettings extends BaseItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int time;
    private String timeKey;
    private int position;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        // Recomputing timeKey here keeps the text in step with time; a later setTimeKey call can
        // make the two disagree.
        this.time = time;
        this.timeKey = DateUtils.formatTimeMmss(time);
    }

    public String getTimeKey() {
        return timeKey;
    }

    public void setTimeKey(String timeKey) {
        this.timeKey = timeKey;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
