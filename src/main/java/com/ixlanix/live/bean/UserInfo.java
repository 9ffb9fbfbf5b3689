/*
 * Holds the logged-in user answer: the outer object wraps a Data with the user's id, token key,
 * profile, balance, password flag, agency details and counts. check is the one method with logic,
 * and every other member is a plain accessor. Both types are Serializable with serialVersionUID
 * 1L, so the object can pass through Java serialization.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

public class UserInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setData runs, so callers must test it before calling getData().check().
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Current user as the server sends it and as ConfigUtils stores it. Numbers that ConfigUtils
     * stores as ints (uid, login_type, is_agency, proportion, agent_users) default to 0 when
     * absent.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Stays 0 when absent, which makes check return false.
         */
        private int uid;
        private String name;
        /**
         * Stays null when absent, which also makes check return false.
         */
        private String tokenkey;
        private String im_url;
        private String head_pic;
        private String introduction;
        /**
         * 0 for a phone login, otherwise the OAuth platform type the login came from.
         */
        private int login_type;
        /**
         * Kept as text, so it reaches the screen with the server's decimal places, e.g. "12.50"
         * rather than 12.5.
         */
        private String balance;
        /**
         * Defaults to false when the key is absent, so a missing value reads the same as no
         * password.
         */
        private boolean has_password;
        /**
         * bind_account_url and im_url are plain Strings, and nothing here checks that they hold
         * valid addresses.
         */
        private String bind_account_url;
        /**
         * Agency role, one of -1, 0 or 1; AgencyManageActivity picks its layout by it. ConfigUtils
         * reads -1 when none was stored.
         */
        private int is_agency;
        /**
         * The agency_ fields are text and stay null when the answer lacks them.
         */
        private String agency_user;
        private String agency_name;
        private String agency_phone;
        private String agency_head_pic;
        /**
         * Holds whole numbers only, so a value read from here has no decimal part.
         */
        private int proportion;
        private int agent_users;
        private String wx_ghid;

        /**
         * Whether this user can act as the logged-in user: it needs a positive uid and a non-empty
         * token key, which every request sends.
         */
        public boolean check() {
            // The null test must come first, because "".equals(null) is false and without it a
            // null key would pass. For example, uid 0 gives false, uid 7 with "" gives false, uid
            // 7 with "abc" gives true, and any negative uid gives false.
            return uid > 0 && tokenkey != null && !"".equals(tokenkey);
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTokenkey() {
            return tokenkey;
        }

        public void setTokenkey(String tokenkey) {
            this.tokenkey = tokenkey;
        }

        public String getIm_url() {
            return im_url;
        }

        public void setIm_url(String im_url) {
            this.im_url = im_url;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getLogin_type() {
            return login_type;
        }

        public void setLogin_type(int login_type) {
            this.login_type = login_type;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public boolean isHas_password() {
            return has_password;
        }

        public void setHas_password(boolean has_password) {
            this.has_password = has_password;
        }

        public String getBind_account_url() {
            return bind_account_url;
        }

        public void setBind_account_url(String bind_account_url) {
            this.bind_account_url = bind_account_url;
        }

        public int getIs_agency() {
            return is_agency;
        }

        public void setIs_agency(int is_agency) {
            this.is_agency = is_agency;
        }

        public String getAgency_user() {
            return agency_user;
        }

        public void setAgency_user(String agency_user) {
            this.agency_user = agency_user;
        }

        public String getAgency_name() {
            return agency_name;
        }

        public void setAgency_name(String agency_name) {
            this.agency_name = agency_name;
        }

        public String getAgency_phone() {
            return agency_phone;
        }

        public void setAgency_phone(String agency_phone) {
            this.agency_phone = agency_phone;
        }

        public String getAgency_head_pic() {
            return agency_head_pic;
        }

        public void setAgency_head_pic(String agency_head_pic) {
            this.agency_head_pic = agency_head_pic;
        }

        public int getProportion() {
            return proportion;
        }

        public void setProportion(int proportion) {
            this.proportion = proportion;
        }

        public int getAgent_users() {
            return agent_users;
        }

        public void setAgent_users(int agent_users) {
            this.agent_users = agent_users;
        }

        public String getWx_ghid() {
            return wx_ghid;
        }

        public void setWx_ghid(String wx_ghid) {
            this.wx_ghid = wx_ghid;
        }
    }
}
