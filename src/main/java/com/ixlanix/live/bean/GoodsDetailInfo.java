/*
 * Carries the full details of one published goods: the BaseInfo state plus a Data object. Every
 * number in Data arrives as text, from the type id to prices, stock and earnings. Callers must
 * parse these values before computing with them and must cope with null or empty text. The SKU
 * entries reuse GoodsSkuData, whose attribute values point at attributes by attr_id.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * One goods as it was published. gtid is the goods type id as text. skus holds the SKUs with
     * their attribute values and attr_names the attributes they are made of; without SKUs, price
     * and stock hold the single price and stock. shipping is the shipping fee and the three
     * *_earning values are the proxy proportions, all as text.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Named work_name, as in GoodsBaseInfo.Data, where the form class GoodsBaseData calls it
         * goodsName.
         */
        private String work_name;
        /**
         * Text, not int, unlike the int type of GoodsListInfo.DataItem, so compare it as a string
         * or parse it first.
         */
        private String gtid;
        private List<String> goods_imgs;
        /**
         * Elements are GoodsSkuAttrData. Each SKU's AttrItem entries refer to these attributes
         * through attr_id text.
         */
        private List<GoodsSkuAttrData> attr_names;
        private List<GoodsSkuData> skus;
        /**
         * Text. Integer.parseInt and new BigDecimal both throw on null or empty text, so check for
         * those values before parsing price or stock.
         */
        private String price;
        private String stock;
        private String shipping;
        private String desc;
        /**
         * The three earnings are independent text fields. Nothing here checks that they add up or
         * fall within any range.
         */
        private String sell_earning;
        private String parent_earning;
        private String grandpa_earning;

        public String getWork_name() {
            return work_name;
        }

        public void setWork_name(String work_name) {
            this.work_name = work_name;
        }

        public String getGtid() {
            return gtid;
        }

        public void setGtid(String gtid) {
            this.gtid = gtid;
        }

        public List<String> getGoods_imgs() {
            return goods_imgs;
        }

        public void setGoods_imgs(List<String> goods_imgs) {
            this.goods_imgs = goods_imgs;
        }

        public List<GoodsSkuAttrData> getAttr_names() {
            return attr_names;
        }

        public void setAttr_names(List<GoodsSkuAttrData> attr_names) {
            this.attr_names = attr_names;
        }

        public List<GoodsSkuData> getSkus() {
            return skus;
        }

        public void setSkus(List<GoodsSkuData> skus) {
            this.skus = skus;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getShipping() {
            return shipping;
        }

        public void setShipping(String shipping) {
            this.shipping = shipping;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getSell_earning() {
            return sell_earning;
        }

        public void setSell_earning(String sell_earning) {
            this.sell_earning = sell_earning;
        }

        public String getParent_earning() {
            return parent_earning;
        }

        public void setParent_earning(String parent_earning) {
            this.parent_earning = parent_earning;
        }

        public String getGrandpa_earning() {
            return grandpa_earning;
        }

        public void setGrandpa_earning(String grandpa_earning) {
            this.grandpa_earning = grandpa_earning;
        }
    }
}
