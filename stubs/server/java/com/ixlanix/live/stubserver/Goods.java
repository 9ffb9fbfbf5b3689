/*
 * Serves the goods endpoints of the app's API host from the shared Store, and every handler first
 * resolves the caller with store.auth. One handler covers both publish and edit, telling them
 * apart by the request path. Checks on the requests, such as ownership by uid, field lengths,
 * number ranges and a second-level goods type, throw ApiError before a record is changed. Records
 * are JSONObjects held in Store's maps and changed in place. Pinning gives each pinned goods one
 * more than the highest overhead in the store, and the on-sale list sorts by overhead and then by
 * created, newest first. Deleting goods also removes the agency copies (is_custom 3) that point to
 * them.
 */
package com.ixlanix.live.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ixlanix.live.stubserver.Http.ApiError;
import static com.ixlanix.live.stubserver.Http.BAD_INPUT;
import static com.ixlanix.live.stubserver.Http.FORBIDDEN;
import static com.ixlanix.live.stubserver.Http.NOT_FOUND;
import static com.ixlanix.live.stubserver.Http.ok;

/**
 * Stand-in for the app's API host, goods part: goods types and SKU attributes, publish and edit,
 * detail, list by type, pin to top, off sale, delete, the social-security goods' base info, and the
 * social-security cities with their settings.
 */
final class Goods {

    private Goods() {
    }

    static void register(StubServer server, final Store store) {
        String api = StubServer.API_HOST;

        server.route(api, "/api/v1/get_goods_list", req -> {
            store.auth(req);
            JSONArray data = new JSONArray();
            for (int i = 0; i < store.goodsTypes.size(); i++) {
                JSONObject type = store.goodsTypes.getJSONObject(i);
                JSONObject item = typeItem(type, 0);
                JSONArray children = new JSONArray();
                JSONArray child = type.getJSONArray("child");
                for (int j = 0; child != null && j < child.size(); j++) {
                    children.add(typeItem(child.getJSONObject(j), type.getIntValue("goods_id")));
                }
                item.put("child", children);
                data.add(item);
            }
            return ok(data);
        });

        server.route(api, "/api/v1/attr_goods", req -> {
            store.auth(req);
            int gtid = req.needInt("gtid");
            if (typeName(store, gtid) == null) {
                throw new ApiError(NOT_FOUND, "商品分类不存在");
            }
            JSONArray data = new JSONArray();
            for (int i = 0; i < store.skuAttrs.size(); i++) {
                JSONObject attr = store.skuAttrs.getJSONObject(i);
                if (attr.getJSONArray("gtids").contains(gtid)) {
                    JSONObject item = new JSONObject(true);
                    item.put("gaid", attr.getString("gaid"));
                    item.put("ga_name", attr.getString("ga_name"));
                    data.add(item);
                }
            }
            return ok(data);
        });

        StubServer.Handler publish = req -> {
            JSONObject user = store.auth(req);
            boolean edit = req.path.endsWith("/edit_goods");
            JSONObject g;
            if (edit) {
                g = own(store, user, req.needInt("bid"));
                if (g.getIntValue("is_custom") == 3) {
                    throw new ApiError(FORBIDDEN, "代理商品不能编辑");
                }
            } else {
                g = new JSONObject(true);
                g.put("goods_id", store.nextId("goods", Store.maxKey(store.goods)));
                g.put("uid", user.getIntValue("uid"));
                g.put("type", 1);
                g.put("is_custom", 1);
                g.put("sale_num", 0);
                g.put("overhead", 0);
                g.put("status", "sale");
                g.put("created", store.now());
            }
            String name = req.need("work_name");
            if (name.length() > 30) {
                throw new ApiError(BAD_INPUT, "商品名称不能超过30个字");
            }
            int gtid = req.needInt("gtid");
            if (typeName(store, gtid) == null || parentType(store, gtid) == 0) {
                throw new ApiError(BAD_INPUT, "请选择商品的二级分类");
            }
            JSONArray skus = null;
            String price = null;
            String stock = null;
            if (req.has("skus")) {
                skus = skus(req.get("skus"));
            } else {
                double p = req.needNumber("price");
                if (p <= 0) {
                    throw new ApiError(BAD_INPUT, "商品价格须大于0");
                }
                int s = req.needInt("stock");
                if (s < 0) {
                    throw new ApiError(BAD_INPUT, "库存不能小于0");
                }
                price = Store.money(p);
                stock = String.valueOf(s);
            }
            double shipping = req.has("shipping") ? req.needNumber("shipping") : 0;
            if (shipping < 0) {
                throw new ApiError(BAD_INPUT, "运费不能小于0");
            }
            String desc = req.need("desc");
            List<String> images = req.list("goods_imgs");
            if (images.isEmpty()) {
                throw new ApiError(BAD_INPUT, "请上传商品图片");
            }
            if (images.size() > 5) {
                throw new ApiError(BAD_INPUT, "商品图片最多5张");
            }
            for (String field : new String[] {"sell_earning", "parent_earning", "grandpa_earning"}) {
                if (req.has(field)) {
                    double v = req.needNumber(field);
                    if (v < 0 || v > 100) {
                        throw new ApiError(BAD_INPUT, "分成比例须在0-100之间");
                    }
                    g.put(field, req.need(field));
                }
            }
            g.put("goods_name", name);
            g.put("gtid", gtid);
            g.put("skus", skus);
            g.put("price", price);
            g.put("stock", stock);
            g.put("shipping", Store.money(shipping));
            g.put("desc", desc);
            g.put("goods_imgs", new JSONArray(new ArrayList<Object>(images)));
            store.goods.put(g.getIntValue("goods_id"), g);
            return ok(edit ? "商品已保存" : "商品发布成功", store.goodsItem(g));
        };
        server.route(api, "/api/v1/publish_goods", publish);
        server.route(api, "/api/v1/edit_goods", publish);

        server.route(api, "/api/v1/get_goods_detail", req -> {
            JSONObject user = store.auth(req);
            JSONObject g = own(store, user, req.needInt("goods_id"));
            JSONObject src = store.source(g);
            JSONObject data = new JSONObject(true);
            data.put("work_name", src.getString("goods_name"));
            data.put("gtid", String.valueOf(src.getIntValue("gtid")));
            JSONArray skus = src.getJSONArray("skus");
            data.put("price", Store.money(Store.price(src)));
            data.put("stock", String.valueOf(Store.stock(src)));
            data.put("shipping", Store.money(Store.number(src.getString("shipping"))));
            data.put("desc", src.getString("desc"));
            data.put("sell_earning", src.getString("sell_earning"));
            data.put("parent_earning", src.getString("parent_earning"));
            data.put("grandpa_earning", src.getString("grandpa_earning"));
            data.put("goods_imgs", src.getJSONArray("goods_imgs") == null ? new JSONArray() : src.getJSONArray("goods_imgs"));
            data.put("attr_names", attrNames(store, skus));
            data.put("skus", skus == null ? new JSONArray() : skus);
            return ok(data);
        });

        server.route(api, "/api/v1/goods_list", req -> {
            JSONObject user = store.auth(req);
            int page = Math.max(1, req.optInt("page", 1));
            int type = req.optInt("goods_type", 1);
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject g : store.goods.values()) {
                if (g.getIntValue("uid") == user.getIntValue("uid") && g.getIntValue("type") == type
                        && "sale".equals(g.getString("status"))) {
                    mine.add(g);
                }
            }
            Collections.sort(mine, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int c = Integer.compare(b.getIntValue("overhead"), a.getIntValue("overhead"));
                    return c != 0 ? c : Long.compare(b.getLongValue("created"), a.getLongValue("created"));
                }
            });
            JSONArray list = new JSONArray();
            for (JSONObject g : Store.page(mine, page)) {
                JSONObject item = store.goodsItem(g);
                // the list gives desc as text; the detail keeps the rich editor's HTML
                item.put("desc", Accounts.nonNull(item.getString("desc")).replaceAll("<[^>]*>", ""));
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("page", page);
            data.put("has_next", page < Store.totalPage(mine.size()));
            data.put("list", list);
            return ok(data);
        });

        server.route(api, "/api/v1/goods_update_overhead", req -> {
            JSONObject user = store.auth(req);
            String overhead = req.need("overhead");
            if (!"0".equals(overhead) && !"1".equals(overhead)) {
                throw new ApiError(BAD_INPUT, "参数格式错误：overhead");
            }
            int top = 0;
            for (JSONObject g : store.goods.values()) {
                top = Math.max(top, g.getIntValue("overhead"));
            }
            for (JSONObject g : owned(store, user, req.need("bids"))) {
                // the latest pinned goods sorts first
                g.put("overhead", "1".equals(overhead) ? ++top : 0);
            }
            return ok("1".equals(overhead) ? "已置顶" : "已取消置顶", null);
        });

        server.route(api, "/api/v1/goods_change_status", req -> {
            JSONObject user = store.auth(req);
            String status = req.need("status");
            if (!"depot".equals(status) && !"sale".equals(status)) {
                throw new ApiError(BAD_INPUT, "参数格式错误：status");
            }
            for (JSONObject g : owned(store, user, req.need("bids"))) {
                g.put("status", status);
                if ("depot".equals(status)) {
                    g.put("overhead", 0);
                }
            }
            return ok("depot".equals(status) ? "商品已下架" : "商品已上架", null);
        });

        server.route(api, "/api/v1/goods_delete", req -> {
            JSONObject user = store.auth(req);
            for (JSONObject g : owned(store, user, req.need("bids"))) {
                int id = g.getIntValue("goods_id");
                store.goods.remove(id);
                // agency copies of a deleted goods go with it
                Iterator<JSONObject> it = store.goods.values().iterator();
                while (it.hasNext()) {
                    JSONObject copy = it.next();
                    if (copy.getIntValue("is_custom") == 3 && copy.getIntValue("parent_id") == id) {
                        it.remove();
                    }
                }
            }
            return ok("商品已删除", null);
        });

        server.route(api, "/api/v1/social_security_info", req -> {
            JSONObject user = store.auth(req);
            JSONObject base = store.goodsBase.get(user.getIntValue("uid"));
            if (base == null) {
                return ok(null);
            }
            JSONObject data = new JSONObject(true);
            data.put("bid", base.getString("bid"));
            data.put("work_name", base.getString("work_name"));
            data.put("desc", base.getString("desc"));
            data.put("goods_imgs", base.getJSONArray("goods_imgs"));
            return ok(data);
        });

        server.route(api, "/api/v1/social_security_save", req -> {
            JSONObject user = store.auth(req);
            int uid = user.getIntValue("uid");
            JSONObject base = store.goodsBase.get(uid);
            if (req.has("bid") && (base == null || !req.need("bid").equals(base.getString("bid")))) {
                throw new ApiError(NOT_FOUND, "项目不存在");
            }
            String name = req.need("work_name");
            if (name.length() > 30) {
                throw new ApiError(BAD_INPUT, "项目名称不能超过30个字");
            }
            String desc = req.need("desc");
            List<String> images = req.list("goods_imgs");
            if (images.isEmpty()) {
                throw new ApiError(BAD_INPUT, "请上传项目图片");
            }
            if (base == null) {
                base = new JSONObject(true);
                base.put("uid", uid);
                base.put("bid", String.valueOf(store.nextId("goods", Store.maxKey(store.goods))));
                store.goodsBase.put(uid, base);
            }
            base.put("work_name", name);
            base.put("desc", desc);
            base.put("goods_imgs", new JSONArray(new ArrayList<Object>(images)));
            return ok("项目介绍已保存", null);
        });

        server.route(api, "/api/v1/social_security_city", req -> {
            JSONObject user = store.auth(req);
            JSONArray data = new JSONArray();
            for (JSONObject c : store.cities.values()) {
                if (c.getIntValue("uid") == user.getIntValue("uid")) {
                    data.add(cityItem(c));
                }
            }
            return ok(data);
        });

        server.route(api, "/api/v1/get_city_setting", req -> {
            JSONObject user = store.auth(req);
            JSONObject c = city(store, user, req.needInt("id"));
            JSONObject data = cityItem(c);
            data.put("social_security_setting", settings(c, "social_security_setting"));
            data.put("accumulation_fund_setting", settings(c, "accumulation_fund_setting"));
            return ok(data);
        });

        server.route(api, "/api/v1/save_city_setting", req -> {
            JSONObject user = store.auth(req);
            int uid = user.getIntValue("uid");
            JSONObject c;
            if (req.has("id")) {
                c = city(store, user, req.needInt("id"));
            } else {
                c = new JSONObject(true);
                c.put("id", store.nextId("city", Store.maxKey(store.cities)));
                c.put("uid", uid);
            }
            String name = req.need("city");
            if (name.length() > 20) {
                throw new ApiError(BAD_INPUT, "城市名称不能超过20个字");
            }
            for (JSONObject other : store.cities.values()) {
                if (other.getIntValue("uid") == uid && other != c && name.equals(other.getString("city"))) {
                    throw new ApiError(Http.CONFLICT, "该城市已存在");
                }
            }
            double monthCharge = req.needNumber("month_service_charge");
            if (monthCharge < 0) {
                throw new ApiError(BAD_INPUT, "服务费不能小于0");
            }
            String reserveCharge = "";
            if (req.has("reserve_service_charge")) {
                reserveCharge = numberText(req.needNumber("reserve_service_charge"));
            }
            JSONArray social = settingsFrom(store, req.objects("social_security_setting"), true);
            JSONArray fund = settingsFrom(store, req.objects("accumulation_fund_setting"), false);
            if (social.isEmpty()) {
                throw new ApiError(BAD_INPUT, "请至少设置一项社保险种");
            }
            String[] earnings = new String[3];
            String[] fields = {"sell_earning", "parent_earning", "grandpa_earning"};
            for (int i = 0; i < 3; i++) {
                double v = req.needNumber(fields[i]);
                if (v < 0 || v > 100) {
                    throw new ApiError(BAD_INPUT, "分成比例须在0-100之间");
                }
                earnings[i] = numberText(v);
            }
            c.put("city", name);
            c.put("month_service_charge", numberText(monthCharge));
            c.put("reserve_service_charge", reserveCharge);
            for (int i = 0; i < 3; i++) {
                c.put(fields[i], earnings[i]);
            }
            c.put("social_security_setting", social);
            c.put("accumulation_fund_setting", fund);
            store.cities.put(c.getIntValue("id"), c);
            return ok("城市设置已保存", null);
        });

        server.route(api, "/api/v1/del_city_setting", req -> {
            JSONObject user = store.auth(req);
            JSONObject c = city(store, user, req.needInt("id"));
            store.cities.remove(c.getIntValue("id"));
            return ok("已删除" + c.getString("city"), null);
        });
    }

    private static JSONObject typeItem(JSONObject type, int parentId) {
        JSONObject item = new JSONObject(true);
        item.put("goods_id", type.getIntValue("goods_id"));
        item.put("parentid", parentId);
        item.put("goods_name", type.getString("goods_name"));
        item.put("is_custom", type.getString("is_custom"));
        return item;
    }

    /** Name of a goods type (either level), or null. */
    static String typeName(Store store, int id) {
        for (int i = 0; i < store.goodsTypes.size(); i++) {
            JSONObject type = store.goodsTypes.getJSONObject(i);
            if (type.getIntValue("goods_id") == id) {
                return type.getString("goods_name");
            }
            JSONArray child = type.getJSONArray("child");
            for (int j = 0; child != null && j < child.size(); j++) {
                if (child.getJSONObject(j).getIntValue("goods_id") == id) {
                    return child.getJSONObject(j).getString("goods_name");
                }
            }
        }
        return null;
    }

    /** The parent of a second-level type, 0 for a top-level or unknown one. */
    private static int parentType(Store store, int id) {
        for (int i = 0; i < store.goodsTypes.size(); i++) {
            JSONObject type = store.goodsTypes.getJSONObject(i);
            JSONArray child = type.getJSONArray("child");
            for (int j = 0; child != null && j < child.size(); j++) {
                if (child.getJSONObject(j).getIntValue("goods_id") == id) {
                    return type.getIntValue("goods_id");
                }
            }
        }
        return 0;
    }

    /** The user's own goods with this id. */
    static JSONObject own(Store store, JSONObject user, int id) {
        JSONObject g = store.goods(id);
        if (g == null) {
            throw new ApiError(NOT_FOUND, "商品不存在");
        }
        if (g.getIntValue("uid") != user.getIntValue("uid")) {
            throw new ApiError(FORBIDDEN, "不是您的商品");
        }
        return g;
    }

    /** The user's own goods for a comma-separated id list. */
    private static List<JSONObject> owned(Store store, JSONObject user, String bids) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (String id : bids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            try {
                list.add(own(store, user, Integer.parseInt(id.trim())));
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_INPUT, "参数格式错误：bids");
            }
        }
        if (list.isEmpty()) {
            throw new ApiError(BAD_INPUT, "缺少参数：bids");
        }
        return list;
    }

    /** The skus field: a JSON array of {attrs:[{attr_id, value}], price, stock}. */
    private static JSONArray skus(String json) {
        JSONArray in;
        try {
            in = JSON.parseArray(json);
        } catch (JSONException e) {
            throw new ApiError(BAD_INPUT, "规格数据格式错误");
        }
        if (in == null || in.isEmpty()) {
            throw new ApiError(BAD_INPUT, "规格数据格式错误");
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.size(); i++) {
            JSONObject sku = in.getJSONObject(i);
            JSONArray attrs = sku.getJSONArray("attrs");
            if (attrs == null || attrs.isEmpty()) {
                throw new ApiError(BAD_INPUT, "规格数据格式错误");
            }
            JSONArray cleanAttrs = new JSONArray();
            for (int j = 0; j < attrs.size(); j++) {
                JSONObject a = attrs.getJSONObject(j);
                String value = a.getString("value");
                if (value == null || value.trim().isEmpty()) {
                    throw new ApiError(BAD_INPUT, "请填写规格名称");
                }
                JSONObject clean = new JSONObject(true);
                clean.put("attr_id", a.getString("attr_id") == null ? "0" : a.getString("attr_id"));
                clean.put("value", value.trim());
                cleanAttrs.add(clean);
            }
            double price = Store.number(sku.getString("price"));
            if (price <= 0) {
                throw new ApiError(BAD_INPUT, "规格价格须大于0");
            }
            String stockText = sku.getString("stock");
            if (stockText == null || !stockText.trim().matches("[0-9]+")) {
                throw new ApiError(BAD_INPUT, "请填写规格库存");
            }
            JSONObject clean = new JSONObject(true);
            clean.put("attrs", cleanAttrs);
            clean.put("price", Store.money(price));
            clean.put("stock", stockText.trim());
            out.add(clean);
        }
        return out;
    }

    /** The attributes the SKUs use, each with its distinct values, in order of first use. */
    private static JSONArray attrNames(Store store, JSONArray skus) {
        Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
        for (int i = 0; skus != null && i < skus.size(); i++) {
            JSONArray attrs = skus.getJSONObject(i).getJSONArray("attrs");
            for (int j = 0; j < attrs.size(); j++) {
                String id = attrs.getJSONObject(j).getString("attr_id");
                String value = attrs.getJSONObject(j).getString("value");
                if (!values.containsKey(id)) {
                    values.put(id, new ArrayList<String>());
                }
                if (!values.get(id).contains(value)) {
                    values.get(id).add(value);
                }
            }
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, List<String>> e : values.entrySet()) {
            String name = "规格";
            for (int i = 0; i < store.skuAttrs.size(); i++) {
                if (e.getKey().equals(store.skuAttrs.getJSONObject(i).getString("gaid"))) {
                    name = store.skuAttrs.getJSONObject(i).getString("ga_name");
                }
            }
            JSONArray items = new JSONArray();
            for (int i = 0; i < e.getValue().size(); i++) {
                JSONObject item = new JSONObject(true);
                item.put("gavid", e.getKey() + "_" + (i + 1));
                item.put("gav_name", e.getValue().get(i));
                items.add(item);
            }
            JSONObject attr = new JSONObject(true);
            attr.put("attr_id", e.getKey());
            attr.put("attr_name", name);
            attr.put("values", items);
            out.add(attr);
        }
        return out;
    }

    private static JSONObject city(Store store, JSONObject user, int id) {
        JSONObject c = store.cities.get(id);
        if (c == null) {
            throw new ApiError(NOT_FOUND, "城市不存在");
        }
        if (c.getIntValue("uid") != user.getIntValue("uid")) {
            throw new ApiError(FORBIDDEN, "不是您的城市设置");
        }
        return c;
    }

    private static JSONObject cityItem(JSONObject c) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[] {"id", "city", "month_service_charge", "reserve_service_charge",
                "sell_earning", "parent_earning", "grandpa_earning"}) {
            item.put(key, c.get(key));
        }
        return item;
    }

    private static JSONArray settings(JSONObject c, String key) {
        JSONArray in = c.getJSONArray(key);
        JSONArray out = new JSONArray();
        for (int i = 0; in != null && i < in.size(); i++) {
            JSONObject s = in.getJSONObject(i);
            JSONObject item = new JSONObject(true);
            item.put("id", s.getIntValue("id"));
            item.put("assurance_type", s.getString("assurance_type"));
            item.put("cardinal_number", s.getDoubleValue("cardinal_number"));
            item.put("rate", s.getDoubleValue("rate"));
            out.add(item);
        }
        return out;
    }

    /** Setting rows from the form; a row without an id (or id 0) gets a new one. */
    private static JSONArray settingsFrom(Store store, List<JSONObject> rows, boolean social) {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject item = new JSONObject(true);
            int id = (int) Store.number(row.getString("id"));
            item.put("id", id > 0 ? id : store.nextId("setting", 1000));
            String type = row.getString("assurance_type");
            if (social && (type == null || type.trim().isEmpty())) {
                throw new ApiError(BAD_INPUT, "请填写险种名称");
            }
            item.put("assurance_type", type == null || type.trim().isEmpty() ? "住房公积金" : type.trim());
            double cardinal = Store.number(row.getString("cardinal_number"));
            double rate = Store.number(row.getString("rate"));
            if (cardinal <= 0 || rate < 0 || rate > 100) {
                throw new ApiError(BAD_INPUT, "基数须大于0，比例须在0-100之间");
            }
            item.put("cardinal_number", cardinal);
            item.put("rate", rate);
            out.add(item);
        }
        return out;
    }

    /** A number as the app typed it: no trailing ".0". */
    private static String numberText(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
