/*
 * Response bean that extends BaseInfo and carries a list of SKU attributes. Each one is a gaid and
 * ga_name pair that also inherits BaseItem's checked and first-load flags for selection.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class GoodsSkuAttrListInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setData runs, so readers must handle a missing list.
     */
    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }

    public void setData(List<DataItem> data) {
        this.data = data;
    }

    public static class DataItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private String gaid;
        private String ga_name;

        public String getGaid() {
            return gaid;
        }

        public void setGaid(String gaid) {
            this.gaid = gaid;
        }

        public String getGa_name() {
            return ga_name;
        }

        public void setGa_name(String ga_name) {
            this.ga_name = ga_name;
        }

    }

}
