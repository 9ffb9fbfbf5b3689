/*
 * The constructor turns each seed array into a map keyed by the entity's own id field, or, for
 * messages and the profit log, into a list numbered from 1. It replaces each user's plain password
 * with its MD5 hex. Every order whose status is not 1 gets a pay time two minutes after it was
 * created, unless its status is -1 and it has no pay_name. New ids come from per-kind counters
 * that start at the highest seed message and profit ids, or otherwise at the floor the caller
 * passes. Prices and stocks are read from text, where blank or unparsable text counts as 0. Lists
 * are cut into one-based pages of ten.
 */
package com.ixlanix.live.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's servers: their whole state, in memory. Loaded once from the seed file
 * (stubs/server/seed.json); every handler reads and changes it under the store's lock. Entities are
 * kept as fastjson objects with the keys of the seed; seed times ("minutes_ago" and the like) become
 * epoch milliseconds at load.
 */
final class Store {

    static final int PAGE_SIZE = 10;

    final long startedAt = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();

    final JSONObject app;
    final JSONObject live;
    final JSONObject qiniu;
    final JSONObject kdniao;
    final JSONArray goodsTypes;
    final JSONArray skuAttrs;

    final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
    final Map<String, Integer> tokens = new HashMap<String, Integer>();
    final Map<Integer, JSONObject> goods = new LinkedHashMap<Integer, JSONObject>();
    final Map<Integer, JSONObject> goodsBase = new LinkedHashMap<Integer, JSONObject>();
    final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    final List<JSONObject> messages = new ArrayList<JSONObject>();
    final Map<Integer, JSONObject> agencyGroups = new LinkedHashMap<Integer, JSONObject>();
    final List<JSONObject> profitLog = new ArrayList<JSONObject>();
    final Map<Long, JSONObject> receipts = new LinkedHashMap<Long, JSONObject>();
    final Map<Integer, JSONObject> cities = new LinkedHashMap<Integer, JSONObject>();
    final Map<Integer, JSONObject> records = new LinkedHashMap<Integer, JSONObject>();
    final Map<Integer, JSONObject> videos = new LinkedHashMap<Integer, JSONObject>();
    /** Live state per uid: status (live, pause, stop), title, started, stream key. */
    final Map<Integer, JSONObject> liveState = new HashMap<Integer, JSONObject>();
    /** SMS codes per phone: code, act, expires. */
    final Map<String, JSONObject> smsCodes = new HashMap<String, JSONObject>();
    /** Password reset tickets: ticket to phone. */
    final Map<String, String> tickets = new HashMap<String, String>();
    /** Files the media host serves: path to {bytes, type}. */
    final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
    /** Qiniu upload tokens handed out: token to {key, uid}. */
    final Map<String, JSONObject> qiniuTokens = new HashMap<String, JSONObject>();
    /** Qiniu resumable blocks in progress: ctx to the bytes so far. */
    final Map<String, java.io.ByteArrayOutputStream> qiniuBlocks = new HashMap<String, java.io.ByteArrayOutputStream>();

    private final Map<String, Integer> nextIds = new HashMap<String, Integer>();

    static final class StoredFile {
        final byte[] bytes;
        final String contentType;

        StoredFile(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    Store(String seedJson) {
        JSONObject seed = JSON.parseObject(seedJson, Feature.OrderedField);
        app = seed.getJSONObject("app");
        live = seed.getJSONObject("live");
        qiniu = seed.getJSONObject("qiniu");
        kdniao = seed.getJSONObject("kdniao");
        goodsTypes = seed.getJSONArray("goods_types");
        skuAttrs = seed.getJSONArray("sku_attrs");

        for (JSONObject u : objects(seed, "users")) {
            u.put("password_md5", md5(u.getString("password")));
            u.remove("password");
            moveTime(u, "bind_minutes_ago", "bindtime");
            moveTime(u, "invited_minutes_ago", "invited_time");
            users.put(u.getInteger("uid"), u);
        }
        for (JSONObject t : objects(seed, "tokens")) {
            tokens.put(t.getString("tokenkey"), t.getInteger("uid"));
        }
        for (JSONObject g : objects(seed, "agency_groups")) {
            agencyGroups.put(g.getInteger("id"), g);
        }
        for (JSONObject g : objects(seed, "goods")) {
            moveTime(g, "minutes_ago", "created");
            goods.put(g.getInteger("goods_id"), g);
        }
        for (JSONObject b : objects(seed, "goods_base")) {
            goodsBase.put(b.getInteger("uid"), b);
        }
        for (JSONObject o : objects(seed, "orders")) {
            moveTime(o, "minutes_ago", "created");
            moveTime(o, "shipped_minutes_ago", "shipping_time");
            moveTime(o, "finished_minutes_ago", "confirm_time");
            moveTime(o, "cancelled_minutes_ago", "cancel_time");
            moveTime(o, "refund_minutes_ago", "refund_time");
            if (o.getIntValue("status") != 1 && !(o.getIntValue("status") == -1 && o.getString("pay_name") == null)) {
                // paid two minutes after it was placed
                o.put("pay_time", o.getLongValue("created") + 2 * 60 * 1000L);
            }
            orders.put(o.getString("order_id"), o);
        }
        int messageId = 0;
        for (JSONObject m : objects(seed, "messages")) {
            moveTime(m, "minutes_ago", "created");
            m.put("id", ++messageId);
            messages.add(m);
        }
        nextIds.put("message", messageId);
        int profitId = 0;
        for (JSONObject p : objects(seed, "profit_log")) {
            moveTime(p, "minutes_ago", "created");
            p.put("id", ++profitId);
            profitLog.add(p);
        }
        nextIds.put("profit", profitId);
        for (JSONObject r : objects(seed, "receipts")) {
            moveTime(r, "minutes_ago", "created");
            receipts.put(r.getLong("id"), r);
        }
        for (JSONObject c : objects(seed, "cities")) {
            cities.put(c.getInteger("id"), c);
        }
        for (JSONObject r : objects(seed, "records")) {
            moveTime(r, "minutes_ago", "created");
            records.put(r.getInteger("id"), r);
        }
        for (JSONObject v : objects(seed, "videos")) {
            moveTime(v, "minutes_ago", "created");
            videos.put(v.getInteger("vid"), v);
        }
    }

    // ---- ids, time, money -------------------------------------------------------------------

    /** The next id of a kind, above every id the seed used for it. */
    int nextId(String kind, int atLeast) {
        Integer last = nextIds.get(kind);
        int next = Math.max(last == null ? 0 : last, atLeast) + 1;
        nextIds.put(kind, next);
        return next;
    }

    static <V> int maxKey(Map<Integer, V> map) {
        int max = 0;
        for (Integer k : map.keySet()) {
            max = Math.max(max, k);
        }
        return max;
    }

    long now() {
        return System.currentTimeMillis();
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** A time field of an entity, formatted, or null when the entity has none. */
    static String time(JSONObject entity, String key) {
        return entity.containsKey(key) ? time(entity.getLongValue(key)) : null;
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static double number(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users ------------------------------------------------------------------------------

    /** The user the token belongs to; an unknown or logged-out token answers 10401. */
    JSONObject userByToken(String token) {
        Integer uid = token == null ? null : tokens.get(token);
        if (uid == null || !users.containsKey(uid)) {
            throw new Http.ApiError(Http.TOKEN_TIMEOUT, "登录已过期，请重新登录");
        }
        return users.get(uid);
    }

    JSONObject auth(Http.Req req) {
        return userByToken(req.get("tokenkey"));
    }

    JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("mobile_phone"))) {
                return u;
            }
        }
        return null;
    }

    JSONObject user(int uid) {
        return users.get(uid);
    }

    String userName(int uid) {
        JSONObject u = users.get(uid);
        return u == null ? "" : u.getString("name");
    }

    /** A new user, as an SMS or third-party login creates one. */
    JSONObject newUser(String phone, String name) {
        int uid = nextId("user", Math.max(maxKey(users), 3000));
        JSONObject u = new JSONObject(true);
        u.put("uid", uid);
        u.put("mobile_phone", phone == null ? "" : phone);
        u.put("name", name);
        u.put("realname", "");
        u.put("head_pic", "");
        u.put("introduction", "");
        u.put("permission", new JSONArray());
        users.put(uid, u);
        return u;
    }

    String issueToken(JSONObject user) {
        String token = randomHex(16);
        tokens.put(token, user.getInteger("uid"));
        return token;
    }

    /** Checks and consumes the SMS code last sent to the phone. */
    void useSmsCode(String phone, String code) {
        JSONObject sent = smsCodes.get(phone);
        if (sent == null || !sent.getString("code").equals(code)) {
            throw new Http.ApiError(Http.BAD_INPUT, "验证码错误");
        }
        if (sent.getLongValue("expires") < now()) {
            smsCodes.remove(phone);
            throw new Http.ApiError(Http.BAD_INPUT, "验证码已过期，请重新获取");
        }
        smsCodes.remove(phone);
    }

    // ---- goods ------------------------------------------------------------------------------

    JSONObject goods(int id) {
        return goods.get(id);
    }

    /** The goods an entry shows: an agency copy (is_custom 3) shows its source goods. */
    JSONObject source(JSONObject g) {
        if (g.getIntValue("is_custom") == 3 && goods.containsKey(g.getIntValue("parent_id"))) {
            return goods.get(g.getIntValue("parent_id"));
        }
        return g;
    }

    /** Lowest SKU price, or the goods' own price. */
    static double price(JSONObject g) {
        JSONArray skus = g.getJSONArray("skus");
        if (skus != null && !skus.isEmpty()) {
            double min = Double.MAX_VALUE;
            for (int i = 0; i < skus.size(); i++) {
                min = Math.min(min, number(skus.getJSONObject(i).getString("price")));
            }
            return min;
        }
        return number(g.getString("price"));
    }

    /** Sum of the SKU stocks, or the goods' own stock. */
    static int stock(JSONObject g) {
        JSONArray skus = g.getJSONArray("skus");
        if (skus != null && !skus.isEmpty()) {
            int sum = 0;
            for (int i = 0; i < skus.size(); i++) {
                sum += (int) number(skus.getJSONObject(i).getString("stock"));
            }
            return sum;
        }
        return (int) number(g.getString("stock"));
    }

    static String firstImage(JSONObject g) {
        JSONArray imgs = g.getJSONArray("goods_imgs");
        return imgs == null || imgs.isEmpty() ? "" : imgs.getString(0);
    }

    /** A goods entry as GoodsListInfo.DataItem reads it. */
    JSONObject goodsItem(JSONObject g) {
        JSONObject src = source(g);
        JSONObject item = new JSONObject(true);
        item.put("goods_id", g.getIntValue("goods_id"));
        item.put("type", g.getIntValue("type"));
        item.put("goods_name", src.getString("goods_name"));
        item.put("image", firstImage(src));
        item.put("price", money(price(src)));
        item.put("overhead", g.getIntValue("overhead"));
        item.put("stock", stock(src));
        item.put("sale_num", g.getIntValue("sale_num"));
        item.put("is_custom", g.getIntValue("is_custom"));
        item.put("parent_id", g.getIntValue("parent_id"));
        item.put("desc", src.getString("desc"));
        return item;
    }

    // ---- profit -----------------------------------------------------------------------------

    void addProfit(int uid, int type, double change) {
        JSONObject p = new JSONObject(true);
        p.put("id", nextId("profit", 0));
        p.put("uid", uid);
        p.put("type", type);
        p.put("balance_change", money(change));
        p.put("created", now());
        profitLog.add(p);
    }

    double balance(int uid) {
        double sum = 0;
        for (JSONObject p : profitLog) {
            if (p.getIntValue("uid") == uid) {
                sum += number(p.getString("balance_change"));
            }
        }
        return sum;
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static List<JSONObject> objects(JSONObject seed, String key) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = seed.getJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getJSONObject(i));
            }
        }
        return list;
    }

    private void moveTime(JSONObject entity, String minutesKey, String timeKey) {
        if (entity.containsKey(minutesKey)) {
            entity.put(timeKey, startedAt - entity.getLongValue(minutesKey) * 60 * 1000L);
            entity.remove(minutesKey);
        }
    }

    /** One page (1-based) of a list. */
    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static int totalPage(int count) {
        return (count + PAGE_SIZE - 1) / PAGE_SIZE;
    }
}
