/*
 * Wraps a single url in a Data object; data stays null until setData runs and url stays null when
 * the answer lacks it, so both need a check before the image is loaded.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

public class ProxyQRCodeInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * url is the address of the proxy's QR code image.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
