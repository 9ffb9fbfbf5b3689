package com.ixlanix.live.bean;

import java.io.Serializable;

/**
 * Custom part of a push. act is its kind: 1 chat message, 2 after-sale change, 3 order change, 4
 * unconfirmed payment. uid is the chat partner, nickname the name shown for the chat and money the
 * amount of a payment.
 */
public class PushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int act;
    private String uid;
    private String nickname;
    private String title;
    private String msg;
    private String money;

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
