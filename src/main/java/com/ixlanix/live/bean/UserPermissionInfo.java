/*
 * Holds a server response whose nested Data carries the user's permission codes as integers, on
 * top of the fields BaseInfo supplies. Both classes are Serializable with a fixed
 * serialVersionUID, so an instance can go into an Intent extra or Bundle.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class UserPermissionInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setData is called, so callers check it before reading the permission list.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Permission codes the user holds; AppContext.isContainUserPermission looks a code up
         * here.
         */
        private List<Integer> permission;

        public List<Integer> getPermission() {
            return permission;
        }

        public void setPermission(List<Integer> permission) {
            this.permission = permission;
        }
    }
}
