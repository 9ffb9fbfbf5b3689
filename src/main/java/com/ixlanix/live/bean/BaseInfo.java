package com.ixlanix.live.bean;

import java.io.Serializable;

/**
 * Envelope every server answer shares. state stays null until it is set, so an answer without a
 * state object makes getState() return null.
 */
public class BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private State state;

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /**
     * Result code and message. code is compared with IxlanixApi.HTTP_SUCCESS (10200) and
     * IxlanixApi.HTTP_TOKEN_TIMEOUT (10401); msg is the text shown to the user.
     */
    public static class State implements Serializable {

        private static final long serialVersionUID = 1L;

        private int code;
        private String msg;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

    }

}
