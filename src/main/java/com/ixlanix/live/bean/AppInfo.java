package com.ixlanix.live.bean;

import java.io.Serializable;

public class AppInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Latest published app version: app_code is compared with the installed version code, app_url
     * is where the apk is downloaded from.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private int app_code;
        private String app_url;

        public int getApp_code() {
            return app_code;
        }

        public void setApp_code(int app_code) {
            this.app_code = app_code;
        }

        public String getApp_url() {
            return app_url;
        }

        public void setApp_url(String app_url) {
            this.app_url = app_url;
        }
    }
}
