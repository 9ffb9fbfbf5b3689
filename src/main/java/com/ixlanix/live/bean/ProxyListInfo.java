/*
 * Holds one page of people: the outer object wraps a Data page with a total count, a page count
 * and a list of DataItem entries. Each entry has a name, a head picture address, a mobile phone
 * and an invited time, all as text. All three types are Serializable with serialVersionUID 1L, so
 * the object can pass through Java serialization.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class ProxyListInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setData runs, so a reader must check it first.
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

        /**
         * Both counts stay 0 when their keys are absent, and nothing here checks them against the
         * size of list.
         */
        private int total_count;
        private int total_page;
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
     * All four fields are Strings, so invited_time reaches callers unparsed, in whatever format
     * the answer uses.
     */
    public static class DataItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private String name;
        private String head_pic;
        /**
         * Kept as text, which holds leading zeros and a leading plus sign that an int would drop.
         */
        private String mobile_phone;
        private String invited_time;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }

        public void setMobile_phone(String mobile_phone) {
            this.mobile_phone = mobile_phone;
        }

        public String getInvited_time() {
            return invited_time;
        }

        public void setInvited_time(String invited_time) {
            this.invited_time = invited_time;
        }
    }
}
