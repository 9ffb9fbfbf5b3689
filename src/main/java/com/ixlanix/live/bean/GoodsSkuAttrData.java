/*
 * Serializable bean for one SKU attribute: an id, a name and its list of values. Each value is an
 * AttrItem, which inherits BaseItem's id, checked flag and one-shot first-load flag, so a
 * selection state travels with every value.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class GoodsSkuAttrData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String attr_id;
    private String attr_name;
    private List<AttrItem> values;

    public String getAttr_id() {
        return attr_id;
    }

    public void setAttr_id(String attr_id) {
        this.attr_id = attr_id;
    }

    public String getAttr_name() {
        return attr_name;
    }

    public void setAttr_name(String attr_name) {
        this.attr_name = attr_name;
    }

    public List<AttrItem> getValues() {
        return values;
    }

    public void setValues(List<AttrItem> values) {
        this.values = values;
    }

    public static class AttrItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private String gavid;
        private String gav_name;

        public AttrItem() {
            super();
        }

        /**
         * Sets only the display name. gavid stays null, and BaseItem gives id 0, unchecked, with
         * the first-load flag set.
         */
        public AttrItem(String gav_name) {
            super();
            this.gav_name = gav_name;
        }

        public String getGavid() {
            return gavid;
        }

        public void setGavid(String gavid) {
            this.gavid = gavid;
        }

        public String getGav_name() {
            return gav_name;
        }

        public void setGav_name(String gav_name) {
            this.gav_name = gav_name;
        }

    }

}
