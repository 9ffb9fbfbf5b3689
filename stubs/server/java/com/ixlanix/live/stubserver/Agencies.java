/*
 * Serves the agency endpoints of the app's API host from the shared Store, which register binds to
 * paths on the server. Most handlers first resolve the caller with store.auth, then read or change
 * the users, agencyGroups and goods maps in place. A member is a user whose parent_uid is another
 * user: agencyRole derives the caller's role from that, systemGroup makes the owner's default
 * group on demand, and unbind clears the member's fields and drops its is_custom 3 copies whose
 * source goods belong to the parent or no longer exist. Binding finds the parent by bind_token,
 * consumes the SMS code and creates the user for a new phone. Lists are cut with Store.page and
 * Store.totalPage.
 */
package com.ixlanix.live.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static com.ixlanix.live.stubserver.Http.ApiError;
import static com.ixlanix.live.stubserver.Http.BAD_INPUT;
import static com.ixlanix.live.stubserver.Http.CONFLICT;
import static com.ixlanix.live.stubserver.Http.FORBIDDEN;
import static com.ixlanix.live.stubserver.Http.NOT_FOUND;
import static com.ixlanix.live.stubserver.Http.ok;

/**
 * Stand-in for the app's API host, agency part: a user's agency members (users whose parent_uid is
 * the user) and their groups, binding a member (by the parent's bind link and an SMS code) and
 * removing one, the parent's goods a member may sell (an agency copy, is_custom 3, points at the
 * parent's goods), the user's proxies (users invited_by the user) and the proxy QR code.
 */
final class Agencies {

    private Agencies() {
    }

    /** UserInfo.is_agency: 1 when the user has a parent, 0 when the user has members, else -1. */
    static int agencyRole(Store store, JSONObject user) {
        if (user.containsKey("parent_uid") && store.user(user.getIntValue("parent_uid")) != null) {
            return 1;
        }
        return members(store, user.getIntValue("uid")).isEmpty() ? -1 : 0;
    }

    /** The token in the user's bind link, made on first use. */
    static String bindToken(Store store, JSONObject user) {
        if (user.getString("bind_token") == null) {
            user.put("bind_token", store.randomHex(8));
        }
        return user.getString("bind_token");
    }

    /** UserInfo.bind_account_url: the page that binds a member to the owner of the token. */
    static String bindLink(String token) {
        return "http://" + StubServer.API_HOST + "/mobile/bind_account?token=" + token;
    }

    /** What the proxy QR code opens: the mini-program page the proxy screen shares, for that uid. */
    static String proxyLink(String uid) {
        return "pages/account?from_uid=" + uid;
    }

    static void register(StubServer server, final Store store) {
        String api = StubServer.API_HOST;

        server.route(api, "/api/v1/my_agency", req -> {
            JSONObject user = store.auth(req);
            int page = Math.max(1, req.optInt("page", 1));
            List<JSONObject> members = members(store, user.getIntValue("uid"));
            JSONObject system = systemGroup(store, user.getIntValue("uid"));
            JSONArray list = new JSONArray();
            for (JSONObject m : Store.page(members, page)) {
                JSONObject item = new JSONObject(true);
                item.put("id", m.getIntValue("uid"));
                JSONObject group = store.agencyGroups.get(m.getIntValue("agency_group_id"));
                item.put("agency_group_id", group == null ? system.getIntValue("id") : group.getIntValue("id"));
                item.put("name", m.getString("name"));
                item.put("realname", Accounts.nonNull(m.getString("realname")));
                item.put("head_pic", Accounts.nonNull(m.getString("head_pic")));
                item.put("mobile_phone", Accounts.nonNull(m.getString("mobile_phone")));
                item.put("bindtime", Store.time(m, "bindtime"));
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("total_count", members.size());
            data.put("total_page", Store.totalPage(members.size()));
            data.put("list", list);
            return ok(data);
        });

        server.route(api, "/api/v1/remove_agency", req -> {
            JSONObject user = store.auth(req);
            int uid = user.getIntValue("uid");
            if (req.has("id")) {
                JSONObject member = store.user(req.needInt("id"));
                if (member == null || member.getIntValue("parent_uid") != uid) {
                    throw new ApiError(NOT_FOUND, "该代理不存在");
                }
                unbind(store, member);
                return ok("已移除代理" + member.getString("name"), null);
            }
            if (agencyRole(store, user) == 1) {
                unbind(store, user);
                return ok("已解除代理关系", null);
            }
            List<JSONObject> members = members(store, uid);
            if (members.isEmpty()) {
                throw new ApiError(CONFLICT, "没有可解除的代理关系");
            }
            for (JSONObject m : members) {
                unbind(store, m);
            }
            return ok("已清空全部代理", null);
        });

        server.route(api, "/api/v1/get_agency_groups", req -> {
            JSONObject user = store.auth(req);
            int uid = user.getIntValue("uid");
            systemGroup(store, uid);
            JSONArray data = new JSONArray();
            for (JSONObject g : store.agencyGroups.values()) {
                if (g.getIntValue("uid") == uid) {
                    data.add(groupItem(g));
                }
            }
            return ok(data);
        });

        server.route(api, "/api/v1/add_agency_group", req -> {
            JSONObject user = store.auth(req);
            systemGroup(store, user.getIntValue("uid"));
            JSONObject g = new JSONObject(true);
            g.put("id", store.nextId("agency_group", Store.maxKey(store.agencyGroups)));
            g.put("uid", user.getIntValue("uid"));
            g.put("type", 0);
            fillGroup(store, user, g, req);
            store.agencyGroups.put(g.getIntValue("id"), g);
            JSONObject data = new JSONObject(true);
            data.put("id", g.getIntValue("id"));
            data.put("name", g.getString("name"));
            return ok("分组已创建", data);
        });

        server.route(api, "/api/v1/edit_agency_group", req -> {
            JSONObject user = store.auth(req);
            JSONObject g = group(store, user, req.needInt("id"));
            fillGroup(store, user, g, req);
            return ok("分组已保存", null);
        });

        server.route(api, "/api/v1/bind_agency_group", req -> {
            JSONObject user = store.auth(req);
            JSONObject member = store.user(req.needInt("uid"));
            if (member == null || member.getIntValue("parent_uid") != user.getIntValue("uid")) {
                throw new ApiError(NOT_FOUND, "该代理不存在");
            }
            JSONObject g = group(store, user, req.needInt("agency_group_id"));
            member.put("agency_group_id", g.getIntValue("id"));
            return ok("已移至" + g.getString("name"), null);
        });

        // 通过上级的绑定链接加入代理 (the page behind bind_account_url posts here)
        server.route(api, "/api/v1/bind_account", req -> {
            String token = req.need("token");
            JSONObject parent = null;
            for (JSONObject u : store.users.values()) {
                if (token.equals(u.getString("bind_token"))) {
                    parent = u;
                }
            }
            if (parent == null) {
                throw new ApiError(NOT_FOUND, "邀请链接已失效");
            }
            String phone = Accounts.phone(req);
            store.useSmsCode(phone, req.need("ticket_code"));
            JSONObject member = store.userByPhone(phone);
            if (member == null) {
                member = store.newUser(phone, "用户" + phone.substring(phone.length() - 4));
            }
            if (member == parent) {
                throw new ApiError(CONFLICT, "不能成为自己的代理");
            }
            if (agencyRole(store, member) == 1) {
                throw new ApiError(CONFLICT, "该账号已是其他店铺的代理");
            }
            member.put("parent_uid", parent.getIntValue("uid"));
            member.put("agency_group_id", systemGroup(store, parent.getIntValue("uid")).getIntValue("id"));
            member.put("bindtime", store.now());
            return ok("已成为" + parent.getString("name") + "的代理", null);
        });

        // 代理完善资料
        server.route(api, "/api/v1/edit_bind_agenter", req -> {
            String phone = Accounts.phone(req);
            JSONObject member = store.userByPhone(phone);
            if (member == null || agencyRole(store, member) != 1) {
                throw new ApiError(NOT_FOUND, "该手机号不是代理账号");
            }
            store.useSmsCode(phone, req.need("ticket_code"));
            String name = req.need("name");
            if (name.length() > 10) {
                throw new ApiError(BAD_INPUT, "昵称不能超过10个字");
            }
            member.put("name", name);
            member.put("realname", req.need("realname"));
            return ok("资料已保存", null);
        });

        server.route(api, "/api/v1/bind_account_qrcode", req -> {
            JSONObject user = store.auth(req);
            int size = req.optInt("size", 430);
            if (size < 100 || size > 1280) {
                throw new ApiError(BAD_INPUT, "二维码尺寸须在100-1280之间");
            }
            JSONObject data = new JSONObject(true);
            data.put("url", StubServer.MEDIA_URL + "/qrcode/bind/" + bindToken(store, user) + ".png?size=" + size);
            return ok(data);
        });

        server.route(api, "/mobile/bind_account", req -> {
            String token = req.need("token");
            JSONObject parent = null;
            for (JSONObject u : store.users.values()) {
                if (token.equals(u.getString("bind_token"))) {
                    parent = u;
                }
            }
            String text = parent == null ? "邀请链接已失效"
                    : "填写手机号和验证码，成为「" + parent.getString("name") + "」的代理";
            return Http.Raw.text(parent == null ? 404 : 200, "text/html; charset=utf-8",
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>成为代理</title></head><body><p>"
                            + text + "</p></body></html>");
        });

        server.route(api, "/api/v1/parent_goods_data", req -> {
            JSONObject user = store.auth(req);
            if (agencyRole(store, user) != 1) {
                throw new ApiError(CONFLICT, "您还不是代理，没有可代理的商品");
            }
            int page = Math.max(1, req.optInt("page", 1));
            int parent = user.getIntValue("parent_uid");
            List<JSONObject> offered = new ArrayList<JSONObject>();
            for (JSONObject g : store.goods.values()) {
                if (g.getIntValue("uid") == parent && g.getIntValue("type") == 1 && g.getIntValue("is_custom") != 3
                        && "sale".equals(g.getString("status"))) {
                    offered.add(g);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject g : Store.page(offered, page)) {
                JSONObject item = new JSONObject(true);
                item.put("bid", g.getIntValue("goods_id"));
                item.put("wname", g.getString("goods_name"));
                item.put("image", Store.firstImage(g));
                item.put("price", Store.money(Store.price(g)));
                item.put("sale_num", g.getIntValue("sale_num"));
                item.put("exist", copyOf(store, user.getIntValue("uid"), g.getIntValue("goods_id")) == null ? 0 : 1);
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("total_page", Store.totalPage(offered.size()));
            data.put("list", list);
            return ok(data);
        });

        server.route(api, "/api/v1/sell_agency_goods", req -> {
            JSONObject user = store.auth(req);
            if (agencyRole(store, user) != 1) {
                throw new ApiError(CONFLICT, "您还不是代理");
            }
            int uid = user.getIntValue("uid");
            JSONObject source = store.goods(req.needInt("bid"));
            if (source == null || source.getIntValue("uid") != user.getIntValue("parent_uid")) {
                throw new ApiError(NOT_FOUND, "上级没有这个商品");
            }
            int sell = req.needInt("sell");
            JSONObject copy = copyOf(store, uid, source.getIntValue("goods_id"));
            if (sell == 1) {
                if (copy != null) {
                    throw new ApiError(CONFLICT, "该商品已在您的货架上");
                }
                copy = new JSONObject(true);
                copy.put("goods_id", store.nextId("goods", Store.maxKey(store.goods)));
                copy.put("uid", uid);
                copy.put("type", source.getIntValue("type"));
                copy.put("gtid", source.getIntValue("gtid"));
                copy.put("is_custom", 3);
                copy.put("parent_id", source.getIntValue("goods_id"));
                copy.put("sale_num", 0);
                copy.put("overhead", 0);
                copy.put("status", "sale");
                copy.put("created", store.now());
                store.goods.put(copy.getIntValue("goods_id"), copy);
                return ok("已添加到货架", null);
            } else if (sell == 0) {
                if (copy == null) {
                    throw new ApiError(CONFLICT, "该商品不在您的货架上");
                }
                store.goods.remove(copy.getIntValue("goods_id"));
                return ok("已从货架移除", null);
            }
            throw new ApiError(BAD_INPUT, "参数格式错误：sell");
        });

        server.route(api, "/api/v1/get_business_agent", req -> {
            JSONObject user = store.auth(req);
            int page = Math.max(1, req.optInt("page", 1));
            List<JSONObject> proxies = new ArrayList<JSONObject>();
            for (JSONObject u : store.users.values()) {
                if (u.getIntValue("invited_by") == user.getIntValue("uid")) {
                    proxies.add(u);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject u : Store.page(proxies, page)) {
                JSONObject item = new JSONObject(true);
                item.put("name", u.getString("name"));
                item.put("head_pic", Accounts.nonNull(u.getString("head_pic")));
                item.put("mobile_phone", Accounts.nonNull(u.getString("mobile_phone")));
                item.put("invited_time", Store.time(u, "invited_time"));
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("total_count", proxies.size());
            data.put("total_page", Store.totalPage(proxies.size()));
            data.put("list", list);
            return ok(data);
        });

        server.route(api, "/weixin/authorization/getAgentQrcode", req -> {
            int uid = req.needInt("from_uid");
            if (store.user(uid) == null) {
                throw new ApiError(NOT_FOUND, "用户不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("url", StubServer.MEDIA_URL + "/qrcode/agent/" + uid + ".png");
            return ok(data);
        });
    }

    private static List<JSONObject> members(Store store, int uid) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject u : store.users.values()) {
            if (u.containsKey("parent_uid") && u.getIntValue("parent_uid") == uid) {
                list.add(u);
            }
        }
        return list;
    }

    /** Drops the member from its parent, with the parent's goods it was selling. */
    private static void unbind(Store store, JSONObject member) {
        int parent = member.getIntValue("parent_uid");
        member.remove("parent_uid");
        member.remove("agency_group_id");
        member.remove("bindtime");
        Iterator<JSONObject> it = store.goods.values().iterator();
        while (it.hasNext()) {
            JSONObject g = it.next();
            if (g.getIntValue("uid") == member.getIntValue("uid") && g.getIntValue("is_custom") == 3) {
                JSONObject source = store.goods(g.getIntValue("parent_id"));
                if (source == null || source.getIntValue("uid") == parent) {
                    it.remove();
                }
            }
        }
    }

    /** The user's default group (type 1), made when missing. */
    private static JSONObject systemGroup(Store store, int uid) {
        for (JSONObject g : store.agencyGroups.values()) {
            if (g.getIntValue("uid") == uid && g.getIntValue("type") == 1) {
                return g;
            }
        }
        JSONObject g = new JSONObject(true);
        g.put("id", store.nextId("agency_group", Store.maxKey(store.agencyGroups)));
        g.put("uid", uid);
        g.put("type", 1);
        g.put("name", "默认分组");
        g.put("proportion", 10);
        g.put("desc", "新加入的代理默认在此分组");
        store.agencyGroups.put(g.getIntValue("id"), g);
        return g;
    }

    private static JSONObject group(Store store, JSONObject user, int id) {
        JSONObject g = store.agencyGroups.get(id);
        if (g == null) {
            throw new ApiError(NOT_FOUND, "分组不存在");
        }
        if (g.getIntValue("uid") != user.getIntValue("uid")) {
            throw new ApiError(FORBIDDEN, "不是您的分组");
        }
        return g;
    }

    private static void fillGroup(Store store, JSONObject user, JSONObject g, Http.Req req) {
        String name = req.need("name");
        if (name.length() > 6) {
            throw new ApiError(BAD_INPUT, "分组名称不能超过6个字");
        }
        for (JSONObject other : store.agencyGroups.values()) {
            if (other != g && other.getIntValue("uid") == user.getIntValue("uid") && name.equals(other.getString("name"))) {
                throw new ApiError(CONFLICT, "分组名称已存在");
            }
        }
        int proportion = req.needInt("proportion");
        if (proportion < 0 || proportion > 100) {
            throw new ApiError(BAD_INPUT, "分成比例须在0-100之间");
        }
        String desc = req.get("desc") == null ? "" : req.get("desc").trim();
        if (desc.length() > 100) {
            throw new ApiError(BAD_INPUT, "分组描述不能超过100个字");
        }
        g.put("name", name);
        g.put("proportion", proportion);
        g.put("desc", desc);
    }

    private static JSONObject groupItem(JSONObject g) {
        JSONObject item = new JSONObject(true);
        item.put("id", g.getIntValue("id"));
        item.put("type", g.getIntValue("type"));
        item.put("name", g.getString("name"));
        item.put("proportion", g.getIntValue("proportion"));
        item.put("desc", Accounts.nonNull(g.getString("desc")));
        return item;
    }

    /** The member's agency copy of a parent's goods, or null. */
    private static JSONObject copyOf(Store store, int uid, int sourceId) {
        for (JSONObject g : store.goods.values()) {
            if (g.getIntValue("uid") == uid && g.getIntValue("is_custom") == 3 && g.getIntValue("parent_id") == sourceId) {
                return g;
            }
        }
        return null;
    }
}
