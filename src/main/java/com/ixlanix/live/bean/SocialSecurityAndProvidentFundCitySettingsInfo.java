/*
 * Response model for a city's social security and housing fund settings: Data extends the city
 * list's Data with two lists of DataItem. Each DataItem holds an id, a type string, a base amount
 * and a rate. equals and hashCode look only at type, base and rate and ignore id, so two items
 * with different ids but the same three values count as equal, for example as keys in a HashSet.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class SocialSecurityAndProvidentFundCitySettingsInfo extends BaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data extends SocialSecurityAndProvidentFundCityListInfo.Data implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Both lists stay null until set; nothing here gives them an empty default.
         */
        private List<DataItem> social_security_setting;
        private List<DataItem> accumulation_fund_setting;

        public List<DataItem> getSocial_security_setting() {
            return social_security_setting;
        }

        public void setSocial_security_setting(List<DataItem> social_security_setting) {
            this.social_security_setting = social_security_setting;
        }

        public List<DataItem> getAccumulation_fund_setting() {
            return accumulation_fund_setting;
        }

        public void setAccumulation_fund_setting(List<DataItem> accumulation_fund_setting) {
            this.accumulation_fund_setting = accumulation_fund_setting;
        }
    }

    public static class DataItem extends BaseItem implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Not part of equals or hashCode, so it does not affect identity.
         */
        private int id;
        private String assurance_type;      //保险类型
        private double cardinal_number;     //基数
        private double rate;                //缴存比例

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAssurance_type() {
            return assurance_type;
        }

        public void setAssurance_type(String assurance_type) {
            this.assurance_type = assurance_type;
        }

        public double getCardinal_number() {
            return cardinal_number;
        }

        public void setCardinal_number(double cardinal_number) {
            this.cardinal_number = cardinal_number;
        }

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // instanceof also accepts subclasses of DataItem and returns false for null.
            if (!(o instanceof DataItem)) return false;

            DataItem item = (DataItem) o;

            // Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0,
            // which agrees with the bit patterns hashCode uses.
            if (Double.compare(item.getCardinal_number(), getCardinal_number()) != 0) return false;
            if (Double.compare(item.getRate(), getRate()) != 0) return false;

            // Throws NullPointerException if this item's type is null; a null type on the other
            // item just gives false.
            return getAssurance_type().equals(item.getAssurance_type());

        }

        @Override
        public int hashCode() {
            int result;
            long temp;
            // Mixes the same three fields as equals with the multiplier 31; each double's 64 bits
            // are folded to 32 by XORing the high and low halves, and a null type throws
            // NullPointerException.
            result = getAssurance_type().hashCode();
            temp = Double.doubleToLongBits(getCardinal_number());
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(getRate());
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }
    }
}
