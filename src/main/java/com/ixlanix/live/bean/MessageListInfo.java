/*
 * Carries the conversation list: the BaseInfo state plus data, a flat list with one entry per
 * conversation and no paging wrapper.
 */
package com.ixlanix.live.bean;

import java.io.Serializable;
import java.util.List;

public class MessageListInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the answer has no data key, while an empty list means there are no conversations.
     */
    private List<DataItem> data;

    public List<DataItem> getData() {
        return data;
    }

    public void setData(List<DataItem> data) {
        this.data = data;
    }

    /**
     * Latest message of one conversation. unread_num is text holding a whole number.
     */
    public static class DataItem extends BaseItem implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Text, as in MessageInfo.DataItem, so match conversations with equals rather than ==.
         */
        private String uid;
        private String username;
        private String head_pic;
        private String content;
        private int msg_type;
        /**
         * Kept as the server formats it; nothing here parses it or sorts by it.
         */
        private String create_time;
        /**
         * Text here but an int in MessageInfo.Data. Integer.parseInt turns "3" into 3 but throws
         * NumberFormatException on null, empty or non-numeric text, so guard the value before
         * parsing it.
         */
        private String unread_num;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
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

        public String getUnread_num() {
            return unread_num;
        }

        public void setUnread_num(String unread_num) {
            this.unread_num = unread_num;
        }
    }
}
