package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One SKU: its attribute values, price and stock. Price and stock are text as typed, so an empty
 * string means not filled in.
 */
public class GoodsSkuData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AttrItem> attrs;
    private String price;
    private String stock;

    public List<AttrItem> getAttrs() {
        return attrs;
    }

    public void setAttrs(List<AttrItem> attrs) {
        this.attrs = attrs;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * One attribute value of a SKU: attr_id is the attribute it belongs to, value the text of the
     * value.
     */
    public static class AttrItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private String attr_id;
        private String value;

        public AttrItem() {
        }

        public AttrItem(String attr_id, String value) {
            this.attr_id = attr_id;
            this.value = value;
        }

        public String getAttr_id() {
            return attr_id;
        }

        public void setAttr_id(String attr_id) {
            this.attr_id = attr_id;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
