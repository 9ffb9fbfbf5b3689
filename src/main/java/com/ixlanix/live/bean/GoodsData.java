/*
 * Goods form bean that extends GoodsBaseData with a name, type id, SKU text, shipping fee, price,
 * stock and three seller proportion levels, all kept as strings. Only the three proportion setters
 * change their input: each turns null or empty text into "0" before storing it. This means a
 * reader after a setter call gets a number-like string rather than null.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

public class GoodsData extends GoodsBaseData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String goodsName;
    private String goodsTypeId;
    private String skus;
    private String shippingFee;
    private String price;
    private String stock;

    /**
     * These fields are null until their setters run, because the "0" default is applied only
     * inside the setters.
     */
    private String sellerProportion;
    private String sellerUpProportion;
    private String sellerUpUpProportion;

    /**
     * Overrides the parent accessors and keeps the name in this class's own field.
     */
    @Override
    public String getGoodsName() {
        return goodsName;
    }

    @Override
    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsTypeId() {
        return goodsTypeId;
    }

    public void setGoodsTypeId(String goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
    }

    public String getSkus() {
        return skus;
    }

    public void setSkus(String skus) {
        this.skus = skus;
    }

    public String getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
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

    public String getSellerProportion() {
        return sellerProportion;
    }

    public void setSellerProportion(String sellerProportion) {
        // Trims before the blank check, so null, "" and "   " all become "0". Any other text, such
        // as " 0.3", is stored unchanged and untrimmed.
        if (null == sellerProportion || "".equals(sellerProportion.trim())) {
            sellerProportion = "0";
        }
        this.sellerProportion = sellerProportion;
    }

    public String getSellerUpProportion() {
        return sellerUpProportion;
    }

    public void setSellerUpProportion(String sellerUpProportion) {
        // No trim here, unlike setSellerProportion: "" becomes "0", but "   " is stored as three
        // spaces.
        if (null == sellerUpProportion || "".equals(sellerUpProportion)) {
            sellerUpProportion = "0";
        }
        this.sellerUpProportion = sellerUpProportion;
    }

    public String getSellerUpUpProportion() {
        return sellerUpUpProportion;
    }

    public void setSellerUpUpProportion(String sellerUpUpProportion) {
        // Same rule as the setter above: only null or exactly "" becomes "0", and whitespace is
        // kept.
        if (null == sellerUpUpProportion || "".equals(sellerUpUpProportion)) {
            sellerUpUpProportion = "0";
        }
        this.sellerUpUpProportion = sellerUpUpProportion;
    }

}
