package com.ixlanix.live.bean;

import java.io.Serializable;

public class RegisterTicketInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Ticket the server issues after the phone code is verified; ResetPasswordActivity sends it
     * back with the new password.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private String ticket;

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }
    }
}
