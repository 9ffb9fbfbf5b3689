package com.ixlanix.live.bean;

import java.io.Serializable;

public class QiniuUploadInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Upload ticket for the cloud storage: the upload token, the key the file is stored under and
     * the address it can be visited at afterwards.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private String token;
        private String key;
        private String visit_url;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getVisit_url() {
            return visit_url;
        }

        public void setVisit_url(String visit_url) {
            this.visit_url = visit_url;
        }
    }
}
