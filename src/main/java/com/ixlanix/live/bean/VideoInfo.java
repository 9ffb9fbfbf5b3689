/*
 * Response model wrapping one Data with an HLS URL, an FLV URL, a title and an int vlen, all set
 * and read through plain accessors.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

public class VideoInfo extends BaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setData is called.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        private String hls_url;
        private String flv_url;
        private String title;
        /**
         * An int, so it reads 0 when never set; its unit is not defined here.
         */
        private int vlen;

        public String getHls_url() {
            return hls_url;
        }

        public void setHls_url(String hls_url) {
            this.hls_url = hls_url;
        }

        public String getFlv_url() {
            return flv_url;
        }

        public void setFlv_url(String flv_url) {
            this.flv_url = flv_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getVlen() {
            return vlen;
        }

        public void setVlen(int vlen) {
            this.vlen = vlen;
        }
    }
}
