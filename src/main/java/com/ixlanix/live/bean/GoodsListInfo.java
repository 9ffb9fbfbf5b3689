package com.ixlanix.live.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class GoodsListInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * One page of goods; has_next tells whether another page follows.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private int page;
        private boolean has_next;
        private List<DataItem> list;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public boolean isHas_next() {
            return has_next;
        }

        public void setHas_next(boolean has_next) {
            this.has_next = has_next;
        }

        public List<DataItem> getList() {
            return list;
        }

        public void setList(List<DataItem> list) {
            this.list = list;
        }
    }

    /**
     * One goods entry. type is the goods kind (1 entity, 2 service, 3 consult, 4 subscribe, the
     * tabs of GoodsListActivity, and 5), is_custom its origin label (0 distribution, 1 custom, 3
     * agency, 4 proxy), and overhead is above 0 while the goods is pinned to the top. price is
     * text, as the server formats it.
     */
    public static class DataItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private int goods_id;
        private int type;
        private String goods_name;
        private String image;
        private String price;
        private int overhead;
        private int stock;
        private int sale_num;
        private int is_custom;
        private int parent_id;
        private String desc;

        public DataItem() {
        }

        public DataItem(int goods_id, int type, String goods_name, String image, String price,
                        int overhead, int stock, int sale_num, int is_custom) {
            this.goods_id = goods_id;
            this.type = type;
            this.goods_name = goods_name;
            this.image = image;
            this.price = price;
            this.overhead = overhead;
            this.stock = stock;
            this.sale_num = sale_num;
            this.is_custom = is_custom;
        }

        /**
         * The goods kind, the same value as type. Not written to JSON, since type already carries it.
         */
        @JSONField(serialize = false)
        public int getGoodsType() {
            return type;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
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

        public int getOverhead() {
            return overhead;
        }

        public void setOverhead(int overhead) {
            this.overhead = overhead;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getSale_num() {
            return sale_num;
        }

        public void setSale_num(int sale_num) {
            this.sale_num = sale_num;
        }

        public int getIs_custom() {
            return is_custom;
        }

        public void setIs_custom(int is_custom) {
            this.is_custom = is_custom;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * The same goods when goods_id matches, so a selection passed on as JSON is found again
         * in a freshly loaded list.
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof DataItem && ((DataItem) o).goods_id == goods_id;
        }

        @Override
        public int hashCode() {
            return goods_id;
        }
    }
}
