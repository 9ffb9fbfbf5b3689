/*
 * Holds one page of published records: the outer object wraps a Data page with a total count, a
 * page count and a list of DataItem entries. Each entry has ids, a title, a cover, a length and
 * two counters. Every type is Serializable with serialVersionUID 1L, so the object can pass
 * through Java serialization.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class RecordListInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setData runs, so readers must check it before reaching the page.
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

        private int total_count;
        private int total_page;
        /**
         * Null, not empty, when the answer holds no list.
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
     * One published record. length is its length in seconds, as text.
     */
    public static class DataItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Both ids stay 0 when absent.
         */
        private int id;
        private int uid;
        private String title;
        private String cover;
        /**
         * Unlike views and thumbsup_number this is a String, so a caller has to parse it, e.g.
         * Integer.parseInt("90") gives 90 seconds, and has to handle a null or non-numeric value,
         * which makes parseInt throw NumberFormatException.
         */
        private String length;
        private int views;
        /**
         * Stays 0 when absent, like views.
         */
        private int thumbsup_number;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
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

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public int getViews() {
            return views;
        }

        public void setViews(int views) {
            this.views = views;
        }

        public int getThumbsup_number() {
            return thumbsup_number;
        }

        public void setThumbsup_number(int thumbsup_number) {
            this.thumbsup_number = thumbsup_number;
        }
    }
}
