/*
 * Wraps the details of one store receipt in a Data object that holds the money, type, pay time, sn
 * and remark, all as Strings.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

public class StoreReceiptDetailInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setData runs, so a screen must check it before reading the receipt.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * One store receipt. Every value, the amount included, is text shown as it is.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private String money;
        /**
         * Each field stays null when absent, and a caller that concatenates it, as in "" +
         * getType(), prints the word "null".
         */
        private String type;
        private String pay_time;
        /**
         * Kept as text, so a long sn keeps all its digits and any leading zeros.
         */
        private String sn;
        private String remark;

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
