package com.ixlanix.live.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class RecordInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * One published record with the goods linked to it.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;
        private String title;
        private String cover;
        private String share_desc;
        private List<DataItem> goods;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public void setShare_desc(String share_desc) {
            this.share_desc = share_desc;
        }

        public List<DataItem> getGoods() {
            return goods;
        }

        public void setGoods(List<DataItem> goods) {
            this.goods = goods;
        }
    }

    /**
     * A goods linked to a record: the goods entry plus whether it is recommended while the record
     * plays (is_show) and from which time into the video on, in milliseconds (show_time). This is
     * also the shape the goods are sent back to the server in.
     */
    public static class DataItem extends GoodsListInfo.DataItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private boolean is_show;
        private int show_time;

        public DataItem() {
        }

        /**
         * Copies the goods entry; the goods starts out not shown, at second 0.
         */
        public DataItem(GoodsListInfo.DataItem item) {
            super(item.getGoods_id(), item.getType(), item.getGoods_name(), item.getImage(),
                  item.getPrice(), item.getOverhead(), item.getStock(), item.getSale_num(), item.getIs_custom());
        }

        /**
         * Copies the goods entry together with the mark's show state and time.
         */
        public DataItem(RecordMark mark) {
            this((GoodsListInfo.DataItem) mark);
            this.is_show = mark.isIs_show();
            this.show_time = mark.getShow_time();
        }

        @JSONField(name = "is_show")
        public boolean isShow() {
            return is_show;
        }

        @JSONField(name = "is_show")
        public void setIsShow(boolean is_show) {
            this.is_show = is_show;
        }

        public int getShow_time() {
            return show_time;
        }

        public void setShow_time(int show_time) {
            this.show_time = show_time;
        }
    }
}
