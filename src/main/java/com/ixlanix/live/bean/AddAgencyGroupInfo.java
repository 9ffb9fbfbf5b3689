/*
 * Response bean that extends BaseInfo and carries one agency group entry, reusing
 * AgencyListInfo.DataItem as its payload type.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;

public class AddAgencyGroupInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private AgencyListInfo.DataItem data;

    public AgencyListInfo.DataItem getData() {
        return data;
    }

    public void setData(AgencyListInfo.DataItem data) {
        this.data = data;
    }

}
