/*
 * Carries a goods item together with a flag for whether it is shown and a show time, and is
 * Serializable along with those fields.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

public class RecordMark extends GoodsListInfo.DataItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean is_show;
    private int show_time;

    /**
     * Leaves is_show false and show_time 0, plus whatever defaults the superclass gives.
     */
    public RecordMark() {
    }

    /**
     * Copies nine values from item through its getters into the superclass constructor, then adds
     * the two new ones; item must not be null.
     */
    public RecordMark(GoodsListInfo.DataItem item, boolean is_show, int show_time) {
        super(item.getGoods_id(), item.getType(), item.getGoods_name(), item.getImage(),
              item.getPrice(), item.getOverhead(), item.getStock(), item.getSale_num(), item.getIs_custom());
        this.is_show = is_show;
        this.show_time = show_time;
    }

    public boolean isIs_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public int getShow_time() {
        return show_time;
    }

    public void setShow_time(int show_time) {
        this.show_time = show_time;
    }
}
