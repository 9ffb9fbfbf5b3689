/*
 * Carries the answer holding a goods' base data: the BaseInfo state plus a Data object with its
 * id, name, description and image list. The form class GoodsBaseData carries the same four values
 * under camelCase names, including goodsName and goodsImages, so copying between the two means
 * mapping each field by hand.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsBaseInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Base data of the social security goods: bid is its id, work_name its name and goods_imgs the
     * addresses of its images.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private String bid;
        private String work_name;
        private String desc;
        /**
         * Null when the answer has no images. Each entry is kept as given, with no check on its
         * form.
         */
        private List<String> goods_imgs;

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public String getWork_name() {
            return work_name;
        }

        public void setWork_name(String work_name) {
            this.work_name = work_name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public List<String> getGoods_imgs() {
            return goods_imgs;
        }

        public void setGoods_imgs(List<String> goods_imgs) {
            this.goods_imgs = goods_imgs;
        }
    }
}
