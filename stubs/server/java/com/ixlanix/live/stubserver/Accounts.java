/*
 * Registers the account routes of the API host on a StubServer; each is a lambda that reads
 * request fields through Http.Req, reads and changes the shared Store (users, tokens, SMS codes,
 * tickets), and either answers with ok(...) or throws ApiError with a status and a message for the
 * app. The three login routes (password, SMS code, third-party openid) all end in login, which
 * keeps the device token, issues a token and answers with userData. Codes sent by
 * send_verification are checked by the code login and by register_ticket, and the ticket that
 * register_ticket hands out is removed by reset_password act 2 on first use. Routes for a
 * signed-in user call store.auth(req) first, while userinfo looks the user up by tokenkey
 * directly.
 */
package com.ixlanix.live.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.ixlanix.live.stubserver.Http.ApiError;
import static com.ixlanix.live.stubserver.Http.BAD_INPUT;
import static com.ixlanix.live.stubserver.Http.NOT_FOUND;
import static com.ixlanix.live.stubserver.Http.ok;

/**
 * Stand-in for the app's API host, account part: app version, password, SMS and third-party
 * login, user info and permissions, logout, SMS codes (the SMS is a device: the code is printed on
 * the server's log), password reset and change, profile settings, and the service page.
 */
final class Accounts {

    private static final long SMS_VALID_MILLIS = 10 * 60 * 1000L;

    private Accounts() {
    }

    static void register(StubServer server, final Store store) {
        String api = StubServer.API_HOST;

        server.route(api, "/api/v1/app_update", req -> {
            JSONObject data = new JSONObject(true);
            data.put("app_code", store.app.getIntValue("app_code"));
            data.put("app_url", store.app.getString("app_url"));
            return ok(data);
        });

        server.route(api, "/api/v2/login", req -> {
            String phone = phone(req);
            String password = req.need("password").toLowerCase();
            JSONObject user = store.userByPhone(phone);
            if (user == null) {
                throw new ApiError(NOT_FOUND, "该手机号尚未注册");
            }
            if (user.getString("password_md5") == null || !user.getString("password_md5").equals(password)) {
                throw new ApiError(BAD_INPUT, "手机号或密码错误");
            }
            return login(store, user, req.get("device_token"));
        });

        server.route(api, "/api/v1/phone_vercode_login", req -> {
            String phone = phone(req);
            store.useSmsCode(phone, req.need("ticket_code"));
            JSONObject user = store.userByPhone(phone);
            if (user == null) {
                // A first code login registers the number: with no name and no password yet, so
                // the app goes on to completing the profile and setting a password.
                user = store.newUser(phone, "");
            }
            return login(store, user, req.get("device_token"));
        });

        server.route(api, "/api/v1/mobile_oauth_login", req -> {
            String mediaType = req.need("media_type");
            if (!"1".equals(mediaType) && !"2".equals(mediaType)) {
                throw new ApiError(BAD_INPUT, "不支持的登录方式");
            }
            String openid = req.need("openid");
            req.need("access_token");
            JSONObject user = null;
            for (JSONObject u : store.users.values()) {
                JSONArray oauth = u.getJSONArray("oauth");
                for (int i = 0; oauth != null && i < oauth.size(); i++) {
                    JSONObject o = oauth.getJSONObject(i);
                    if (mediaType.equals(o.getString("media_type")) && openid.equals(o.getString("openid"))) {
                        user = u;
                    }
                }
            }
            if (user == null) {
                String tail = openid.length() > 4 ? openid.substring(openid.length() - 4) : openid;
                user = store.newUser(null, ("2".equals(mediaType) ? "微信用户" : "QQ用户") + tail);
                JSONObject o = new JSONObject(true);
                o.put("media_type", mediaType);
                o.put("openid", openid);
                JSONArray oauth = new JSONArray();
                oauth.add(o);
                user.put("oauth", oauth);
            }
            return login(store, user, req.get("device_token"));
        });

        server.route(api, "/api/v2/userinfo", req -> {
            String token = req.get("tokenkey");
            JSONObject user = store.userByToken(token);
            return ok(userData(store, user, token));
        });

        server.route(api, "/api/v1/get_user_permission", req -> {
            JSONObject user = store.auth(req);
            JSONObject data = new JSONObject(true);
            JSONArray permission = user.getJSONArray("permission");
            data.put("permission", permission == null ? new JSONArray() : permission);
            return ok(data);
        });

        server.route(api, "/api/v1/logout", req -> {
            store.auth(req);
            store.tokens.remove(req.get("tokenkey"));
            return ok("已退出登录", null);
        });

        server.route(api, "/api/v1/send_verification", req -> {
            String act = req.need("act");
            String phone = phone(req);
            JSONObject user = store.userByPhone(phone);
            if ("2".equals(act) && user == null) {
                throw new ApiError(NOT_FOUND, "该手机号尚未注册");
            }
            if (!"1".equals(act) && !"2".equals(act) && !"3".equals(act)) {
                throw new ApiError(BAD_INPUT, "参数格式错误：act");
            }
            JSONObject sent = store.smsCodes.get(phone);
            if (sent != null && store.now() - sent.getLongValue("sent") < 1000L) {
                throw new ApiError(Http.CONFLICT, "发送太频繁，请稍后再试");
            }
            String code = store.randomDigits(6);
            JSONObject entry = new JSONObject(true);
            entry.put("code", code);
            entry.put("act", act);
            entry.put("sent", store.now());
            entry.put("expires", store.now() + SMS_VALID_MILLIS);
            store.smsCodes.put(phone, entry);
            StubServer.log("SMS to " + phone + " (act " + act + "): verification code " + code);
            return ok("验证码已发送", null);
        });

        server.route(api, "/api/v1/register_ticket", req -> {
            String phone = phone(req);
            if (store.userByPhone(phone) == null) {
                throw new ApiError(NOT_FOUND, "该手机号尚未注册");
            }
            store.useSmsCode(phone, req.need("ticket_code"));
            String ticket = store.randomHex(12);
            store.tickets.put(ticket, phone);
            JSONObject data = new JSONObject(true);
            data.put("ticket", ticket);
            return ok("验证成功", data);
        });

        server.route(api, "/api/v1/reset_password", req -> {
            String act = req.need("act");
            if ("1".equals(act)) {
                JSONObject user = store.auth(req);
                String oldPassword = req.need("old_password");
                String newPassword = password(req, "new_password");
                if (!Store.md5(oldPassword).equals(user.getString("password_md5"))) {
                    throw new ApiError(BAD_INPUT, "原密码错误");
                }
                user.put("password_md5", Store.md5(newPassword));
                return ok("密码修改成功", null);
            } else if ("2".equals(act)) {
                String phone = phone(req);
                String password = password(req, "password");
                if (!password.equals(req.need("repeat_password"))) {
                    throw new ApiError(BAD_INPUT, "两次输入的密码不一致");
                }
                String ticket = req.need("ticket");
                if (!phone.equals(store.tickets.get(ticket))) {
                    throw new ApiError(BAD_INPUT, "授权已失效，请重新验证手机号");
                }
                store.tickets.remove(ticket);
                JSONObject user = store.userByPhone(phone);
                if (user == null) {
                    throw new ApiError(NOT_FOUND, "该手机号尚未注册");
                }
                user.put("password_md5", Store.md5(password));
                return ok("密码重置成功，请重新登录", null);
            }
            throw new ApiError(BAD_INPUT, "参数格式错误：act");
        });

        server.route(api, "/api/v1/complete_info", req -> {
            JSONObject user = store.auth(req);
            boolean changed = false;
            if (req.get("head_pic") != null) {
                user.put("head_pic", req.need("head_pic"));
                changed = true;
            }
            if (req.get("name") != null) {
                String name = req.need("name");
                if (name.length() > 10) {
                    throw new ApiError(BAD_INPUT, "昵称不能超过10个字");
                }
                user.put("name", name);
                changed = true;
            }
            if (req.get("introduction") != null) {
                String introduction = req.get("introduction").trim();
                if (introduction.length() > 100) {
                    throw new ApiError(BAD_INPUT, "简介不能超过100个字");
                }
                user.put("introduction", introduction);
                changed = true;
            }
            if (req.get("password") != null) {
                String password = password(req, "password");
                if (!password.equals(req.need("repeat_password"))) {
                    throw new ApiError(BAD_INPUT, "两次输入的密码不一致");
                }
                user.put("password_md5", Store.md5(password));
                changed = true;
            }
            if (!changed) {
                throw new ApiError(BAD_INPUT, "没有要修改的内容");
            }
            return ok("保存成功", null);
        });

        // 服务介绍页面 (the login screen opens it from another host)
        StubServer.Handler servicePage = req -> Http.Raw.text(200, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>服务协议</title></head><body>"
                        + "<h1>服务协议</h1><p>注册用户 " + store.users.size() + " 位。使用本应用即表示同意本协议。</p>"
                        + "</body></html>");
        server.route(api, "/mobile/service", servicePage);
        server.route(StubServer.SERVICE_HOST, "/mobile/service", servicePage);
    }

    /** Issues a token and answers the user as UserInfo. */
    private static Object login(Store store, JSONObject user, String deviceToken) {
        if (deviceToken != null) {
            user.put("device_token", deviceToken);
        }
        String token = store.issueToken(user);
        return ok("登录成功", userData(store, user, token));
    }

    /** UserInfo.Data for the user: every string the app's full save needs is non-null. */
    static JSONObject userData(Store store, JSONObject user, String token) {
        int uid = user.getIntValue("uid");
        JSONObject data = new JSONObject(true);
        data.put("uid", uid);
        data.put("name", user.getString("name"));
        data.put("tokenkey", token);
        data.put("im_url", "http://" + StubServer.API_HOST + "/mobile/im?uid=" + uid);
        data.put("head_pic", nonNull(user.getString("head_pic")));
        data.put("introduction", nonNull(user.getString("introduction")));
        data.put("login_type", 0);
        data.put("balance", Store.money(store.balance(uid)));
        data.put("has_password", user.getString("password_md5") != null);
        data.put("bind_account_url", Agencies.bindLink(Agencies.bindToken(store, user)));
        data.put("is_agency", Agencies.agencyRole(store, user));
        JSONObject parent = user.containsKey("parent_uid") ? store.user(user.getIntValue("parent_uid")) : null;
        data.put("agency_user", parent == null ? "" : parent.getString("mobile_phone"));
        data.put("agency_name", parent == null ? "" : parent.getString("name"));
        data.put("agency_phone", parent == null ? "" : parent.getString("mobile_phone"));
        data.put("agency_head_pic", parent == null ? "" : nonNull(parent.getString("head_pic")));
        JSONObject group = store.agencyGroups.get(user.getIntValue("agency_group_id"));
        data.put("proportion", parent == null || group == null ? 0 : group.getIntValue("proportion"));
        int proxies = 0;
        for (JSONObject u : store.users.values()) {
            if (u.getIntValue("invited_by") == uid) {
                proxies++;
            }
        }
        data.put("agent_users", proxies);
        data.put("wx_ghid", nonNull(user.getString("wx_ghid")));
        return data;
    }

    static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** An 11-digit mobile phone field. */
    static String phone(Http.Req req) {
        String phone = req.need("mobile_phone");
        if (!phone.matches("[0-9]{11}")) {
            throw new ApiError(BAD_INPUT, "手机号格式不正确");
        }
        return phone;
    }

    /** A new password: 6 to 12 letters or digits, as the app checks it. */
    private static String password(Http.Req req, String field) {
        String password = req.need(field);
        if (!password.matches("[0-9a-zA-Z]{6,12}")) {
            throw new ApiError(BAD_INPUT, "密码须为6-12位字母或数字");
        }
        return password;
    }
}
