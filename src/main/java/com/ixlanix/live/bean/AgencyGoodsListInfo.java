/*
 * Holds a paged goods list from the parent account. BaseInfo carries the status, Data carries the
 * page count and the items, and each DataItem is one goods with its exist flag. fastjson fills
 * every field through its setter, matching JSON keys by name.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class AgencyGoodsListInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * total_page gives the number of pages, while list holds the items in this answer.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private int total_page;
        /**
         * Stays null when the answer has no list key, so check it before iterating.
         */
        private List<DataItem> list;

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
     * One goods of the parent account. exist is 0 while the goods is not in the user's own list
     * yet and 1 once it is.
     */
    public static class DataItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private int bid;
        private String wname;
        private String image;
        /**
         * Kept as the string the server sends, so it is displayed without any number conversion or
         * rounding.
         */
        private String price;
        private int sale_num;
        private int exist;

        public int getBid() {
            return bid;
        }

        public void setBid(int bid) {
            this.bid = bid;
        }

        public String getWname() {
            return wname;
        }

        public void setWname(String wname) {
            this.wname = wname;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getSale_num() {
            return sale_num;
        }

        public void setSale_num(int sale_num) {
            this.sale_num = sale_num;
        }

        public int getExist() {
            return exist;
        }

        /**
         * Writing 1 here marks the goods as already in the user's own list, as the class comment
         * describes.
         */
        public void setExist(int exist) {
            this.exist = exist;
        }
    }
}
