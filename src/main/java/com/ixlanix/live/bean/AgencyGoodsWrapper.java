/*
 * List item that holds two agency goods entries side by side, so one BaseItem, with its checked
 * and first-load flags, covers a pair of goods.
 */
package com.ixlanix.live.bean;

public class AgencyGoodsWrapper extends BaseItem {

    /**
     * Either slot stays null until its setter runs, so code that reads the second slot must allow
     * for an unfilled pair.
     */
    private AgencyGoodsListInfo.DataItem agencyGoods1;
    private AgencyGoodsListInfo.DataItem agencyGoods2;

    public AgencyGoodsWrapper() {
        super();
    }

    public AgencyGoodsListInfo.DataItem getAgencyGoods1() {
        return agencyGoods1;
    }

    public void setAgencyGoods1(AgencyGoodsListInfo.DataItem agencyGoods1) {
        this.agencyGoods1 = agencyGoods1;
    }

    public AgencyGoodsListInfo.DataItem getAgencyGoods2() {
        return agencyGoods2;
    }

    public void setAgencyGoods2(AgencyGoodsListInfo.DataItem agencyGoods2) {
        this.agencyGoods2 = agencyGoods2;
    }

}
