package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class MessageInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Messages of one chat newer than the last id asked for, with the user's count of unread
     * messages.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private int unread_num;
        private List<DataItem> list;

        public int getUnread_num() {
            return unread_num;
        }

        public void setUnread_num(int unread_num) {
            this.unread_num = unread_num;
        }

        public List<DataItem> getList() {
            return list;
        }

        public void setList(List<DataItem> list) {
            this.list = list;
        }
    }

    /**
     * One chat message. msg_type 1 is an image, whose content is the image's address or local
     * path; any other type is text. is_customer is 1 for a message from the other side. failed is
     * local only: it marks a message of ours that could not be sent.
     */
    public static class DataItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;
        private String uid;
        private String head_pic;
        private String content;
        private int msg_type;
        private String create_time;
        private int is_customer;
        private boolean failed;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getMsg_type() {
            return msg_type;
        }

        public void setMsg_type(int msg_type) {
            this.msg_type = msg_type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getIs_customer() {
            return is_customer;
        }

        public void setIs_customer(int is_customer) {
            this.is_customer = is_customer;
        }

        public boolean isFailed() {
            return failed;
        }

        public void setFailed(boolean failed) {
            this.failed = failed;
        }
    }
}
