package com.ixlanix.live.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixlanix.live.stubserver.Http.ApiError;
import static com.ixlanix.live.stubserver.Http.BAD_INPUT;
import static com.ixlanix.live.stubserver.Http.FORBIDDEN;
import static com.ixlanix.live.stubserver.Http.NOT_FOUND;
import static com.ixlanix.live.stubserver.Http.ok;

/**
 * Stand-in for the app's API host, customer chat part: the conversation list, one conversation's
 * messages, sending a text and sending an image (stored on the media host).
 *
 * <p>A conversation is asked for with the id of the last message the app shows: id 0 gives the
 * whole conversation, a later id only the customer's messages after it (the app shows the ones it
 * sent itself already). Messages handed out this way count as read.
 */
final class Messages {

    private Messages() {
    }

    static void register(StubServer server, final Store store) {
        String api = StubServer.API_HOST;

        server.route(api, "/api/v1/customer_msg_list", req -> {
            JSONObject user = store.auth(req);
            int uid = user.getIntValue("uid");
            // latest message and unread count per customer, newest conversation first
            Map<Integer, JSONObject> latest = new LinkedHashMap<Integer, JSONObject>();
            Map<Integer, Integer> unread = new LinkedHashMap<Integer, Integer>();
            for (JSONObject m : store.messages) {
                if (m.getIntValue("seller_uid") != uid) {
                    continue;
                }
                int customer = m.getIntValue("customer_uid");
                JSONObject last = latest.get(customer);
                if (last == null || m.getLongValue("created") >= last.getLongValue("created")) {
                    latest.put(customer, m);
                }
                int count = unread.containsKey(customer) ? unread.get(customer) : 0;
                if (m.getIntValue("is_customer") == 1 && !m.getBooleanValue("read")) {
                    count++;
                }
                unread.put(customer, count);
            }
            List<JSONObject> lasts = new ArrayList<JSONObject>(latest.values());
            Orders.sortNewestFirst(lasts);
            JSONArray data = new JSONArray();
            for (JSONObject m : lasts) {
                int customer = m.getIntValue("customer_uid");
                JSONObject c = store.user(customer);
                JSONObject item = new JSONObject(true);
                item.put("uid", String.valueOf(customer));
                item.put("username", c == null ? "" : c.getString("name"));
                item.put("head_pic", c == null ? "" : Accounts.nonNull(c.getString("head_pic")));
                item.put("content", m.getString("content"));
                item.put("msg_type", m.getIntValue("msg_type"));
                item.put("create_time", Store.time(m, "created"));
                item.put("unread_num", String.valueOf(unread.get(customer)));
                data.add(item);
            }
            return ok(data);
        });

        server.route(api, "/api/v1/customer_msg", req -> {
            JSONObject user = store.auth(req);
            int uid = user.getIntValue("uid");
            int customer = customer(store, req);
            int after = req.optInt("id", 0);
            JSONArray list = new JSONArray();
            int otherUnread = 0;
            for (JSONObject m : store.messages) {
                if (m.getIntValue("seller_uid") != uid) {
                    continue;
                }
                if (m.getIntValue("customer_uid") != customer) {
                    if (m.getIntValue("is_customer") == 1 && !m.getBooleanValue("read")) {
                        otherUnread++;
                    }
                    continue;
                }
                boolean fromCustomer = m.getIntValue("is_customer") == 1;
                if (after <= 0 || (m.getIntValue("id") > after && fromCustomer)) {
                    list.add(item(store, user, m));
                    if (fromCustomer) {
                        m.put("read", true);
                    }
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("unread_num", otherUnread);
            data.put("list", list);
            return ok(data);
        });

        server.route(api, "/api/v1/send_customer_msg", req -> {
            JSONObject user = store.auth(req);
            int customer = customer(store, req);
            String content = req.need("content");
            if (content.length() > 500) {
                throw new ApiError(BAD_INPUT, "消息不能超过500个字");
            }
            add(store, user, customer, 0, content);
            return ok("发送成功", null);
        });

        server.route(api, "/index/index/send_customer_img", req -> {
            JSONObject user = store.auth(req);
            if (!String.valueOf(user.getIntValue("uid")).equals(req.need("zb_id"))) {
                throw new ApiError(FORBIDDEN, "发送者与登录用户不符");
            }
            int customer = customer(store, req);
            Http.Part part = req.part("content");
            if (part == null || part.bytes.length == 0) {
                throw new ApiError(BAD_INPUT, "缺少图片");
            }
            String path = Media.store(store, "/chat/" + user.getIntValue("uid"), part);
            add(store, user, customer, 1, StubServer.MEDIA_URL + path);
            return ok("发送成功", null);
        });
    }

    private static int customer(Store store, Http.Req req) {
        int customer = req.needInt("uid");
        if (store.user(customer) == null) {
            throw new ApiError(NOT_FOUND, "用户不存在");
        }
        return customer;
    }

    private static JSONObject add(Store store, JSONObject seller, int customer, int type, String content) {
        JSONObject m = new JSONObject(true);
        m.put("id", store.nextId("message", 0));
        m.put("seller_uid", seller.getIntValue("uid"));
        m.put("customer_uid", customer);
        m.put("is_customer", 0);
        m.put("msg_type", type);
        m.put("content", content);
        m.put("read", true);
        m.put("created", store.now());
        store.messages.add(m);
        return m;
    }

    private static JSONObject item(Store store, JSONObject seller, JSONObject m) {
        boolean fromCustomer = m.getIntValue("is_customer") == 1;
        JSONObject sender = fromCustomer ? store.user(m.getIntValue("customer_uid")) : seller;
        JSONObject item = new JSONObject(true);
        item.put("id", m.getIntValue("id"));
        item.put("uid", String.valueOf(m.getIntValue("customer_uid")));
        item.put("head_pic", sender == null ? "" : Accounts.nonNull(sender.getString("head_pic")));
        item.put("content", m.getString("content"));
        item.put("msg_type", m.getIntValue("msg_type"));
        item.put("create_time", Store.time(m, "created"));
        item.put("is_customer", m.getIntValue("is_customer"));
        return item;
    }
}
