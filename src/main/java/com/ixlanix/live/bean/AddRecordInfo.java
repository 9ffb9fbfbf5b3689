/*
 * Holds the server's answer to publishing a record: BaseInfo carries the status, and data carries
 * the new record's id, title, cover and sharing text. fastjson fills the fields through the
 * setters, matching JSON keys by name.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

public class AddRecordInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the answer has no data, such as after a failed request, so read it only once the
     * status check has passed.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The record just published, with what sharing it needs.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;
        private String title;
        private String cover;
        /**
         * Names match the JSON keys, so share_url and share_desc keep their underscores.
         */
        private String share_url;
        private String share_desc;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public void setShare_desc(String share_desc) {
            this.share_desc = share_desc;
        }
    }
}
