/*
 * Carries one page of orders: the BaseInfo state plus a Data object with the totals across all
 * pages and the orders of this page. Each order holds its identifiers, status, buyer contact,
 * shipping and money fields, and a list of ordered goods. Money values stay as text. is_my_goods
 * also stays as the server's raw text, and only its getter turns it into a boolean.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListInfo extends BaseInfo implements Serializable {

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
         * Totals over all pages, 0 when omitted. list holds only this page and is null when the
         * key is absent.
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
     * One order of the list. Amounts are text, as the server formats them; type is the order kind,
     * such as "social_security".
     */
    public static class DataItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Both identifiers are text, so compare them with equals.
         */
        private String order_id;
        private String sn;
        private String type;
        /**
         * orderStatus is the numeric status and zhuangtai a separate text field; nothing here
         * keeps the two in step.
         */
        private int orderStatus;
        private String zhuangtai;
        private String username;
        private String mobile;
        /**
         * These int flags read 0 when the server omits them, which cannot be told apart from an
         * explicit 0.
         */
        private int is_goods;
        private int shipping_type;
        /**
         * Amounts are text. When adding them, parse with new BigDecimal rather than double, since
         * double cannot hold most decimal cents exactly. Guard against null or empty text first,
         * because the constructor throws on both.
         */
        private String shipping_fee;
        private String order_money;
        private String total_service_price;
        /**
         * Text as the server formats it; nothing here parses it.
         */
        private String subscribe_time;
        private int is_custom;
        private int remain_people;
        private String is_my_goods;
        /**
         * Elements are OrderBaseGoods; the list is null when the key is absent.
         */
        private List<OrderBaseGoods> goods;

        /**
         * True when the server marks the goods as the user's own with "yes", in any case.
         */
        public boolean getIs_my_goods() {
            // Null is checked first, since calling toLowerCase on null would throw. Traced: "YES"
            // and "Yes" become "yes" and give true, while "yes " with a trailing space, "1" or
            // "true" give false.
            return is_my_goods != null && "yes".equals(is_my_goods.toLowerCase());
        }

        /**
         * Takes the raw text, while the getter of the same property returns a boolean, so the two
         * sides of the property have different types.
         */
        public void setIs_my_goods(String is_my_goods) {
            this.is_my_goods = is_my_goods;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getZhuangtai() {
            return zhuangtai;
        }

        public void setZhuangtai(String zhuangtai) {
            this.zhuangtai = zhuangtai;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getIs_goods() {
            return is_goods;
        }

        public void setIs_goods(int is_goods) {
            this.is_goods = is_goods;
        }

        public int getShipping_type() {
            return shipping_type;
        }

        public void setShipping_type(int shipping_type) {
            this.shipping_type = shipping_type;
        }

        public String getShipping_fee() {
            return shipping_fee;
        }

        public void setShipping_fee(String shipping_fee) {
            this.shipping_fee = shipping_fee;
        }

        public String getOrder_money() {
            return order_money;
        }

        public void setOrder_money(String order_money) {
            this.order_money = order_money;
        }

        public String getTotal_service_price() {
            return total_service_price;
        }

        public void setTotal_service_price(String total_service_price) {
            this.total_service_price = total_service_price;
        }

        public String getSubscribe_time() {
            return subscribe_time;
        }

        public void setSubscribe_time(String subscribe_time) {
            this.subscribe_time = subscribe_time;
        }

        public int getIs_custom() {
            return is_custom;
        }

        public void setIs_custom(int is_custom) {
            this.is_custom = is_custom;
        }

        public int getRemain_people() {
            return remain_people;
        }

        public void setRemain_people(int remain_people) {
            this.remain_people = remain_people;
        }

        public List<OrderBaseGoods> getGoods() {
            return goods;
        }

        public void setGoods(List<OrderBaseGoods> goods) {
            this.goods = goods;
        }
    }
}
