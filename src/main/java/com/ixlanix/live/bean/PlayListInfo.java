/*
 * Holds one page of past live shows as the server answers with it: the outer object wraps a Data
 * page, which carries two counts and a list of DataItem entries. Bean property names follow the
 * field names, so getTotal_count stands for the property total_count. Every type is Serializable
 * with a fixed serialVersionUID, so the whole object can pass through Java serialization while its
 * fields stay compatible.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class PlayListInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setData runs, so a reader must check it before reaching the page.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Must itself be Serializable, because serializing the outer object walks into this field, and
     * a non-serializable member there throws NotSerializableException.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private int total_count;
        private int total_page;
        /**
         * Null, not an empty list, when the answer carries no list, while the two counts above
         * fall back to 0.
         */
        private List<DataItem> list;

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public List<DataItem> getList() {
            return list;
        }

        public void setList(List<DataItem> list) {
            this.list = list;
        }
    }

    /**
     * One past live show: vid is its video id, vlen its length in seconds and views how many
     * people watched.
     */
    public static class DataItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * vid, vlen and views stay 0 and title and create_time stay null when an entry lacks them,
         * since nothing here sets other defaults.
         */
        private int vid;
        private String title;
        private String create_time;
        private int vlen;
        private int views;

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getVlen() {
            return vlen;
        }

        public void setVlen(int vlen) {
            this.vlen = vlen;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }
    }
}
