/*
 * Holds one page of store receipts: the outer object wraps a Data page with the counts, the total
 * money as text and a list of DataItem entries. Each entry has a long id, a type, an amount and a
 * pay time. All types are Serializable, so the whole page can pass through Java serialization.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class StoreReceiptListInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setData runs, so a reader must check it before reaching the page.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * One page of receipts with the count and the sum of all of them.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private int total_count;
        private int total_page;
        /**
         * Kept as text and taken from the answer as given; nothing here sums list, which holds one
         * page only.
         */
        private String total_money;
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

        public String getTotal_money() {
            return total_money;
        }

        public void setTotal_money(String total_money) {
            this.total_money = total_money;
        }

        public List<DataItem> getList() {
            return list;
        }

        public void setList(List<DataItem> list) {
            this.list = list;
        }
    }

    public static class DataItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * A long, unlike the int ids in RecordListInfo, so values above Integer.MAX_VALUE
         * (2147483647) still fit.
         */
        private long id;
        private String type;
        /**
         * A String, so summing a page means parsing each value, e.g. "1.50" and "2.25" add up to
         * 3.75 with BigDecimal.
         */
        private String money;
        private String pay_time;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }
    }
}
