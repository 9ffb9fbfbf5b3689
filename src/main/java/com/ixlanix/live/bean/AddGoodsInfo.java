/*
 * Response bean that extends BaseInfo and carries one goods entry, reusing GoodsListInfo.DataItem
 * as its payload type.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

public class AddGoodsInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private GoodsListInfo.DataItem data;

    public GoodsListInfo.DataItem getData() {
        return data;
    }

    public void setData(GoodsListInfo.DataItem data) {
        this.data = data;
    }

}
