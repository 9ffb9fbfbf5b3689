/*
 * Holds a list of city settings: unlike the other answers in this package, data is a List of Data
 * directly, with no page wrapper or counts. Each Data carries an int id, the city name, two
 * service charges and three earnings, every money value as text. All types are Serializable, so
 * the list can pass through Java serialization.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class SocialSecurityAndProvidentFundCityListInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the answer lacks data, while an empty list holds no cities at all.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Settings of one city. The service charges and the three proxy proportions are text;
     * reserve_service_charge may be null or empty when the city sells no provident fund.
     */
    public static class Data extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Stays 0 when absent.
         */
        private int id;
        private String city;
        private String month_service_charge;
        /**
         * A caller must test both null and "" before parsing, since new BigDecimal("") throws
         * NumberFormatException just as a null value fails.
         */
        private String reserve_service_charge;
        /**
         * These three earnings are the proportions the class comment names; as text they keep the
         * server's digits exactly, e.g. "0.10" stays "0.10", where a float would turn it into 0.1.
         */
        private String sell_earning;
        private String parent_earning;
        private String grandpa_earning;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getMonth_service_charge() {
            return month_service_charge;
        }

        public void setMonth_service_charge(String month_service_charge) {
            this.month_service_charge = month_service_charge;
        }

        public String getReserve_service_charge() {
            return reserve_service_charge;
        }

        public void setReserve_service_charge(String reserve_service_charge) {
            this.reserve_service_charge = reserve_service_charge;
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
