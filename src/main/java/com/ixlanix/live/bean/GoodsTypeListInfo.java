/*
 * Response bean that extends BaseInfo and holds a goods type tree. Top-level entries are Data,
 * which extends DataItem with a child list, and children are typed as DataItem, which has no child
 * list of its own. Every node inherits BaseItem's id and selection flags.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class GoodsTypeListInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class DataItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private int goods_id;
        private int parentid;
        private String goods_name;
        /**
         * Kept as a string, not a boolean, so callers compare its text.
         */
        private String is_custom;

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getParentid() {
            return parentid;
        }

        public void setParentid(int parentid) {
            this.parentid = parentid;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getIs_custom() {
            return is_custom;
        }

        public void setIs_custom(String is_custom) {
            this.is_custom = is_custom;
        }

    }

    /**
     * Because Data is a DataItem, a top-level entry can be passed anywhere a child entry is
     * expected.
     */
    public static class Data extends DataItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private List<DataItem> child;

        /**
         * Leaves child null. BaseItem's no-argument constructor still runs, giving id 0,
         * unchecked, with the first-load flag set.
         */
        public Data() {
        }

        public Data(List<DataItem> child) {
            this.child = child;
        }

        public List<DataItem> getChild() {
            return child;
        }

        public void setChild(List<DataItem> child) {
            this.child = child;
        }

    }

}
