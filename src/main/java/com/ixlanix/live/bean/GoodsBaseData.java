package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Form of the base goods data sent to the server: bid is the goods id (null or empty for new
 * goods), goodsImages the uploaded image addresses.
 */
public class GoodsBaseData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String bid;
    private String goodsName;
    private String desc;
    private List<String> goodsImages;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<String> getGoodsImages() {
        return goodsImages;
    }

    public void setGoodsImages(List<String> goodsImages) {
        this.goodsImages = goodsImages;
    }
}
