/*
 * Carries the agency-group list answer: the state inherited from BaseInfo plus data, a flat list
 * of groups with no paging wrapper, unlike AgencyListInfo. Each group carries its id, kind, name,
 * price proportion and description.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class AgencyGroupListInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the answer has no data list, so callers must handle a missing list as well as an
     * empty one.
     */
    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }

    public void setData(List<DataItem> data) {
        this.data = data;
    }

    /**
     * One agency group: proportion is its price proportion in percent; type 0 or 1 tells the group
     * kind, and the list sorts by it.
     */
    public static class DataItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;
        /**
         * An int that defaults to 0 when the key is missing, so a missing type reads the same as
         * kind 0.
         */
        private int type;
        private String name;
        private int proportion;
        private String desc;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getProportion() {
            return proportion;
        }

        public void setProportion(int proportion) {
            this.proportion = proportion;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
