/*
 * Response model holding one Data block of counts and amounts for orders, goods, balance, refunds
 * and earnings. Every field is a String with a plain getter and setter, so nothing is parsed or
 * checked here, and a field never set stays null.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

public class StatisticsInfo extends BaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until setData is called, so callers must check it before reading any count.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Plain value holder; it extends nothing, unlike the DataItem types elsewhere in this package.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * First group: payment, settlement, balance, delivery, goods, order and unread counts.
         * Being strings, they must be parsed before any arithmetic, and Integer.parseInt or
         * Double.parseDouble throws on null or non-numeric text.
         */
        private String await_pay;
        private String await_settlement;
        private String balance;
        private String delivered;
        private String goods_count;
        private String all_order;
        private String unread_num;

        /**
         * Second group: per-status order counts for paid, pre-produce, received and the refund
         * states, under the same string rules as the first group.
         */
        private String paid;
        private String pre_produce;
        private String received;
        private String refund;
        private String refunding;
        private String refunded;
        private String refund_fail;
        /**
         * Earnings and yesterday's order figures are also strings; an amount such as "12.50" needs
         * Double.parseDouble or BigDecimal, not Integer.parseInt.
         */
        private String today_earnings;
        private String yesterday_order_amount;
        private String yesterday_order_num;

        public String getAwait_pay() {
            return await_pay;
        }

        public void setAwait_pay(String await_pay) {
            this.await_pay = await_pay;
        }

        public String getAwait_settlement() {
            return await_settlement;
        }

        public void setAwait_settlement(String await_settlement) {
            this.await_settlement = await_settlement;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getDelivered() {
            return delivered;
        }

        public void setDelivered(String delivered) {
            this.delivered = delivered;
        }

        public String getGoods_count() {
            return goods_count;
        }

        public void setGoods_count(String goods_count) {
            this.goods_count = goods_count;
        }

        public String getAll_order() {
            return all_order;
        }

        public void setAll_order(String all_order) {
            this.all_order = all_order;
        }

        public String getUnread_num() {
            return unread_num;
        }

        public void setUnread_num(String unread_num) {
            this.unread_num = unread_num;
        }

        public String getPaid() {
            return paid;
        }

        public void setPaid(String paid) {
            this.paid = paid;
        }

        public String getPre_produce() {
            return pre_produce;
        }

        public void setPre_produce(String pre_produce) {
            this.pre_produce = pre_produce;
        }

        public String getReceived() {
            return received;
        }

        public void setReceived(String received) {
            this.received = received;
        }

        public String getRefund() {
            return refund;
        }

        public void setRefund(String refund) {
            this.refund = refund;
        }

        public String getRefunding() {
            return refunding;
        }

        public void setRefunding(String refunding) {
            this.refunding = refunding;
        }

        public String getRefunded() {
            return refunded;
        }

        public void setRefunded(String refunded) {
            this.refunded = refunded;
        }

        public String getRefund_fail() {
            return refund_fail;
        }

        public void setRefund_fail(String refund_fail) {
            this.refund_fail = refund_fail;
        }

        public String getToday_earnings() {
            return today_earnings;
        }

        public void setToday_earnings(String today_earnings) {
            this.today_earnings = today_earnings;
        }

        public String getYesterday_order_amount() {
            return yesterday_order_amount;
        }

        public void setYesterday_order_amount(String yesterday_order_amount) {
            this.yesterday_order_amount = yesterday_order_amount;
        }

        public String getYesterday_order_num() {
            return yesterday_order_num;
        }

        public void setYesterday_order_num(String yesterday_order_num) {
            this.yesterday_order_num = yesterday_order_num;
        }
    }
}
