/*
 * Holds a list of balance changes: the outer object wraps a Data that carries only a list of
 * DataItem, with no page counts. Each item has an int type, a create_time and a signed amount. All
 * three types are Serializable, so the whole object can pass through Java serialization.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class ProfitListInfo extends BaseInfo implements Serializable {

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

        /**
         * Null when the answer has no list, so callers must check it before iterating.
         */
        private List<DataItem> list;

        public List<DataItem> getList() {
            return list;
        }

        public void setList(List<DataItem> list) {
            this.list = list;
        }
    }

    /**
     * One change of the balance. balance_change is a signed amount as text; create_time starts
     * with the year and month ("yyyy-MM").
     */
    public static class DataItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private int type;
        private String create_time;
        /**
         * Kept as text, so the sign and decimal places reach the reader unchanged, and any parsing
         * to a number is left to the caller.
         */
        private String balance_change;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getBalance_change() {
            return balance_change;
        }

        public void setBalance_change(String balance_change) {
            this.balance_change = balance_change;
        }
    }
}
