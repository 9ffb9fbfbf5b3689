/*
 * Holds one goods entry's image, photo name, attribute text, quantity and price; every setter
 * stores its argument unchanged and nothing is validated or derived.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

public class OrderBaseGoods extends BaseItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String image;
    private String photo_name;
    private String sku_attr;
    /**
     * Quantity and price are kept as strings, so callers must parse them before any arithmetic; a
     * null or non-numeric value passes through here untouched.
     */
    private String num;
    private String goods_price;
    /**
     * Reads as 0 when never set.
     */
    private int is_custom;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPhoto_name() {
        return photo_name;
    }

    public void setPhoto_name(String photo_name) {
        this.photo_name = photo_name;
    }

    public String getSku_attr() {
        return sku_attr;
    }

    public void setSku_attr(String sku_attr) {
        this.sku_attr = sku_attr;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public int getIs_custom() {
        return is_custom;
    }

    public void setIs_custom(int is_custom) {
        this.is_custom = is_custom;
    }
}
