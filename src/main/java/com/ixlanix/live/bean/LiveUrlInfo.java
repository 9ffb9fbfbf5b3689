/*
 * Wraps one nested Data value that carries a live URL string and integer video settings: preview
 * and output width and height, frame rate, bitrate and an iframe interval. The outer class holds
 * only the Data reference, so getData returns null until setData runs or the object is filled some
 * other way. Data keeps each value exactly as set and derives nothing from them, and an unset int
 * reads as 0.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

public class LiveUrlInfo extends BaseInfo implements Serializable {
    /**
     * Both this class and Data fix serialVersionUID at 1L, so Java serialization accepts streams
     * written before fields were added or removed; a field absent from the stream reads as 0 or
     * null instead of failing.
     */
    private static final long serialVersionUID = 1L;
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        private String live_url;
        private int preview_resolution_width;
        private int preview_resolution_height;
        private int output_resolution_width;
        private int output_resolution_height;
        private int video_frame_rate;
        private int video_bitrate;
        private int iframe_interval;

        public Data() {
        }

        /**
         * Sets only the URL; every video setting stays 0 until its setter is called, so a caller
         * cannot tell an unset value from an explicit 0.
         */
        public Data(String live_url) {
            this.live_url = live_url;
        }

        public String getLive_url() {
            return live_url;
        }

        public void setLive_url(String live_url) {
            this.live_url = live_url;
        }

        public int getPreview_resolution_width() {
            return preview_resolution_width;
        }

        public void setPreview_resolution_width(int preview_resolution_width) {
            this.preview_resolution_width = preview_resolution_width;
        }

        public int getPreview_resolution_height() {
            return preview_resolution_height;
        }

        public void setPreview_resolution_height(int preview_resolution_height) {
            this.preview_resolution_height = preview_resolution_height;
        }

        public int getOutput_resolution_width() {
            return output_resolution_width;
        }

        public void setOutput_resolution_width(int output_resolution_width) {
            this.output_resolution_width = output_resolution_width;
        }

        public int getOutput_resolution_height() {
            return output_resolution_height;
        }

        public void setOutput_resolution_height(int output_resolution_height) {
            this.output_resolution_height = output_resolution_height;
        }

        public int getVideo_frame_rate() {
            return video_frame_rate;
        }

        public void setVideo_frame_rate(int video_frame_rate) {
            this.video_frame_rate = video_frame_rate;
        }

        public int getVideo_bitrate() {
            return video_bitrate;
        }

        public void setVideo_bitrate(int video_bitrate) {
            this.video_bitrate = video_bitrate;
        }

        public int getIframe_interval() {
            return iframe_interval;
        }

        public void setIframe_interval(int iframe_interval) {
            this.iframe_interval = iframe_interval;
        }
    }
}
