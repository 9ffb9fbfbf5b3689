package com.ixlanix.live.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.ixlanix.live.stubserver.Http.ApiError;
import static com.ixlanix.live.stubserver.Http.BAD_INPUT;
import static com.ixlanix.live.stubserver.Http.CONFLICT;
import static com.ixlanix.live.stubserver.Http.FORBIDDEN;
import static com.ixlanix.live.stubserver.Http.NOT_FOUND;
import static com.ixlanix.live.stubserver.Http.ok;

/**
 * Stand-in for the app's API host, order part: orders by status (0 all, 1 to pay, 2 to ship, 3
 * shipped, 4 finished, 5 after-sale, 6 refunding, 7 refunded, 8 refund refused), cancel, finish,
 * refund, shipping, detail and the pick-up code check; the statistics of the home screen, the
 * profit log and the store receipts.
 *
 * <p>An order belongs to the shop it was bought in (seller_uid) and, for agency goods, also to the
 * supplier whose goods it is (supplier_uid), who ships it. Finishing an order credits the profit
 * log. An unpaid order is cancelled two hours after it was placed.
 */
final class Orders {

    static final long PAY_WINDOW_MILLIS = 2 * 60 * 60 * 1000L;

    private Orders() {
    }

    static void register(StubServer server, final Store store) {
        String api = StubServer.API_HOST;

        server.route(api, "/api/v1/anchor_order_data", req -> {
            JSONObject user = store.auth(req);
            int status = req.optInt("status", 0);
            int page = Math.max(1, req.optInt("page", 1));
            if (status < -1 || status > 8) {
                throw new ApiError(BAD_INPUT, "参数格式错误：status");
            }
            List<JSONObject> matching = new ArrayList<JSONObject>();
            for (JSONObject o : visible(store, user)) {
                int s = o.getIntValue("status");
                if (status == 0 || s == status || (status == 5 && s >= 6 && s <= 8)) {
                    matching.add(o);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject o : Store.page(matching, page)) {
                list.add(listItem(store, user, o));
            }
            JSONObject data = new JSONObject(true);
            data.put("total_count", matching.size());
            data.put("total_page", Store.totalPage(matching.size()));
            data.put("list", list);
            return ok(data);
        });

        server.route(api, "/api/v1/order_detail", req -> {
            JSONObject user = store.auth(req);
            return ok(detail(store, user, order(store, user, req.need("order_id"))));
        });

        server.route(api, "/api/v1/cancel_order", req -> {
            JSONObject user = store.auth(req);
            JSONObject o = order(store, user, req.need("order_id"));
            if (o.getIntValue("status") != 1) {
                throw new ApiError(CONFLICT, "只能取消待付款的订单");
            }
            o.put("status", -1);
            o.put("cancel_time", store.now());
            return ok("订单已取消", null);
        });

        server.route(api, "/api/v1/finish_order", req -> {
            JSONObject user = store.auth(req);
            JSONObject o = order(store, user, req.need("order_id"));
            if (o.getIntValue("status") != 2 || o.getIntValue("is_goods") != 0) {
                throw new ApiError(CONFLICT, "该订单不能完成服务");
            }
            finish(store, o);
            return ok("服务已完成", null);
        });

        server.route(api, "/api/v1/check_order", req -> {
            JSONObject user = store.auth(req);
            String sn = req.need("order_sn");
            JSONObject found = null;
            for (JSONObject o : visible(store, user)) {
                if (sn.equalsIgnoreCase(sn(o)) || sn.equals(o.getString("order_id"))) {
                    found = o;
                }
            }
            if (found == null) {
                throw new ApiError(NOT_FOUND, "消费码无效");
            }
            if (found.getIntValue("is_goods") != 2) {
                throw new ApiError(CONFLICT, "该订单不是到店自提订单");
            }
            if (found.getIntValue("status") != 2) {
                throw new ApiError(CONFLICT, "该消费码已使用或订单不可核销");
            }
            finish(store, found);
            return ok("核销成功", null);
        });

        server.route(api, "/api/v1/refund", req -> {
            JSONObject user = store.auth(req);
            JSONObject o = order(store, user, req.need("order_id"));
            int status = o.getIntValue("status");
            if (status != 6 && status != 8) {
                throw new ApiError(CONFLICT, "该订单没有待处理的退款申请");
            }
            o.put("status", 7);
            o.put("return_time", store.now());
            return ok("已同意退款", null);
        });

        server.route(api, "/api/v1/shipping_order", req -> {
            JSONObject user = store.auth(req);
            JSONObject o = order(store, user, req.need("order_id"));
            if (supplier(o) != user.getIntValue("uid")) {
                throw new ApiError(FORBIDDEN, "该订单由供货商发货");
            }
            if (o.getIntValue("status") != 2 || o.getIntValue("is_goods") != 1) {
                throw new ApiError(CONFLICT, "该订单不是待发货的快递订单");
            }
            int type = req.needInt("shipping_type");
            if (type == 0) {
                o.put("shipping_name", req.need("shipping_name"));
                o.put("shipping_sn", req.need("shipping_sn"));
            } else if (type == 1) {
                o.remove("shipping_name");
                o.remove("shipping_sn");
            } else {
                throw new ApiError(BAD_INPUT, "参数格式错误：shipping_type");
            }
            o.put("shipping_type", type);
            o.put("status", 3);
            o.put("shipping_time", store.now());
            return ok("发货成功", null);
        });

        server.route(api, "/api/v1/statistics_data", req -> {
            JSONObject user = store.auth(req);
            int uid = user.getIntValue("uid");
            int[] counts = new int[9];
            int all = 0;
            int preProduce = 0;
            double awaitSettlement = 0;
            double yesterdayAmount = 0;
            int yesterdayNum = 0;
            long todayStart = startOfDay(store.now());
            long yesterdayStart = todayStart - 24 * 60 * 60 * 1000L;
            for (JSONObject o : visible(store, user)) {
                int s = o.getIntValue("status");
                all++;
                if (s >= 1 && s <= 8) {
                    counts[s]++;
                }
                if (s == 2 && "subscribe".equals(o.getString("type"))) {
                    preProduce++;
                }
                if (s == 2 || s == 3) {
                    awaitSettlement += money(store, o);
                }
                long created = o.getLongValue("created");
                if (created >= yesterdayStart && created < todayStart && o.containsKey("pay_time")) {
                    yesterdayAmount += money(store, o);
                    yesterdayNum++;
                }
            }
            double today = 0;
            for (JSONObject p : store.profitLog) {
                double change = Store.number(p.getString("balance_change"));
                if (p.getIntValue("uid") == uid && p.getLongValue("created") >= todayStart && change > 0) {
                    today += change;
                }
            }
            int goodsCount = 0;
            for (JSONObject g : store.goods.values()) {
                if (g.getIntValue("uid") == uid && "sale".equals(g.getString("status"))) {
                    goodsCount++;
                }
            }
            int unread = 0;
            for (JSONObject m : store.messages) {
                if (m.getIntValue("seller_uid") == uid && m.getIntValue("is_customer") == 1 && !m.getBooleanValue("read")) {
                    unread++;
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("all_order", String.valueOf(all));
            data.put("await_pay", String.valueOf(counts[1]));
            data.put("paid", String.valueOf(counts[2]));
            data.put("delivered", String.valueOf(counts[3]));
            data.put("received", String.valueOf(counts[4]));
            data.put("pre_produce", String.valueOf(preProduce));
            data.put("refund", String.valueOf(counts[6] + counts[7] + counts[8]));
            data.put("refunding", String.valueOf(counts[6]));
            data.put("refunded", String.valueOf(counts[7]));
            data.put("refund_fail", String.valueOf(counts[8]));
            data.put("goods_count", String.valueOf(goodsCount));
            data.put("unread_num", String.valueOf(unread));
            data.put("balance", Store.money(store.balance(uid)));
            data.put("today_earnings", Store.money(today));
            data.put("await_settlement", Store.money(awaitSettlement));
            data.put("yesterday_order_amount", Store.money(yesterdayAmount));
            data.put("yesterday_order_num", String.valueOf(yesterdayNum));
            return ok(data);
        });

        server.route(api, "/api/v1/fund_log", req -> {
            JSONObject user = store.auth(req);
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject p : store.profitLog) {
                if (p.getIntValue("uid") == user.getIntValue("uid")) {
                    mine.add(p);
                }
            }
            sortNewestFirst(mine);
            JSONArray list = new JSONArray();
            for (JSONObject p : mine) {
                JSONObject item = new JSONObject(true);
                item.put("type", p.getIntValue("type"));
                item.put("create_time", Store.time(p, "created"));
                item.put("balance_change", p.getString("balance_change"));
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            return ok(data);
        });

        server.route(api, "/api/v1/get_receipt_list", req -> {
            JSONObject user = store.auth(req);
            int page = Math.max(1, req.optInt("page", 1));
            List<JSONObject> mine = new ArrayList<JSONObject>();
            double total = 0;
            for (JSONObject r : store.receipts.values()) {
                if (r.getIntValue("uid") == user.getIntValue("uid")) {
                    mine.add(r);
                    total += Store.number(r.getString("money"));
                }
            }
            sortNewestFirst(mine);
            JSONArray list = new JSONArray();
            for (JSONObject r : Store.page(mine, page)) {
                JSONObject item = new JSONObject(true);
                item.put("id", r.getLongValue("id"));
                item.put("type", r.getString("type"));
                item.put("money", r.getString("money"));
                item.put("pay_time", Store.time(r, "created"));
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("total_count", mine.size());
            data.put("total_page", Store.totalPage(mine.size()));
            data.put("total_money", Store.money(total));
            data.put("list", list);
            return ok(data);
        });

        server.route(api, "/api/v1/get_receipt_detail", req -> {
            JSONObject user = store.auth(req);
            long id;
            try {
                id = Long.parseLong(req.need("id"));
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_INPUT, "参数格式错误：id");
            }
            JSONObject r = store.receipts.get(id);
            if (r == null || r.getIntValue("uid") != user.getIntValue("uid")) {
                throw new ApiError(NOT_FOUND, "收款记录不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("money", r.getString("money"));
            data.put("type", r.getString("type"));
            data.put("pay_time", Store.time(r, "created"));
            data.put("sn", r.getString("sn"));
            data.put("remark", Accounts.nonNull(r.getString("remark")));
            return ok(data);
        });
    }

    // ---- orders -----------------------------------------------------------------------------

    private static int supplier(JSONObject o) {
        return o.containsKey("supplier_uid") ? o.getIntValue("supplier_uid") : o.getIntValue("seller_uid");
    }

    /** The user's orders (as shop or as supplier), newest first, unpaid ones past the window cancelled. */
    private static List<JSONObject> visible(Store store, JSONObject user) {
        int uid = user.getIntValue("uid");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject o : store.orders.values()) {
            if (o.getIntValue("seller_uid") == uid || supplier(o) == uid) {
                expire(store, o);
                list.add(o);
            }
        }
        sortNewestFirst(list);
        return list;
    }

    private static JSONObject order(Store store, JSONObject user, String orderId) {
        JSONObject o = store.orders.get(orderId);
        if (o == null) {
            throw new ApiError(NOT_FOUND, "订单不存在");
        }
        int uid = user.getIntValue("uid");
        if (o.getIntValue("seller_uid") != uid && supplier(o) != uid) {
            throw new ApiError(FORBIDDEN, "不是您的订单");
        }
        expire(store, o);
        return o;
    }

    private static void expire(Store store, JSONObject o) {
        long deadline = o.getLongValue("created") + PAY_WINDOW_MILLIS;
        if (o.getIntValue("status") == 1 && store.now() >= deadline) {
            o.put("status", -1);
            o.put("cancel_time", deadline);
        }
    }

    static String sn(JSONObject o) {
        return "LV" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(o.getLongValue("created")))
                + o.getString("order_id");
    }

    private static double goodsAmount(JSONObject o) {
        double sum = 0;
        JSONArray goods = o.getJSONArray("goods");
        for (int i = 0; i < goods.size(); i++) {
            JSONObject g = goods.getJSONObject(i);
            sum += Store.number(g.getString("goods_price")) * g.getIntValue("num");
        }
        return sum;
    }

    /** What the buyer pays: goods, shipping, less the bonus. */
    private static double money(Store store, JSONObject o) {
        return goodsAmount(o) + Store.number(o.getString("shipping_fee")) - Store.number(o.getString("bonus"));
    }

    /** The agency member's or promoter's commission on the order. */
    private static double commission(Store store, JSONObject o) {
        if (o.getIntValue("is_custom") == 3) {
            JSONObject seller = store.user(o.getIntValue("seller_uid"));
            JSONObject group = seller == null ? null : store.agencyGroups.get(seller.getIntValue("agency_group_id"));
            return group == null ? 0 : goodsAmount(o) * group.getIntValue("proportion") / 100.0;
        }
        if (o.getIntValue("is_custom") == 4) {
            double sum = 0;
            JSONArray goods = o.getJSONArray("goods");
            for (int i = 0; i < goods.size(); i++) {
                JSONObject line = goods.getJSONObject(i);
                JSONObject g = store.goods(line.getIntValue("goods_id"));
                double rate = g == null ? 0 : Store.number(store.source(g).getString("sell_earning"));
                sum += Store.number(line.getString("goods_price")) * line.getIntValue("num") * rate / 100.0;
            }
            return sum;
        }
        return 0;
    }

    /** Status 4, and the money goes to the profit log of those it belongs to. */
    private static void finish(Store store, JSONObject o) {
        o.put("status", 4);
        o.put("confirm_time", store.now());
        double money = money(store, o);
        double commission = commission(store, o);
        String type = o.getString("type");
        int profitType = "goods".equals(type) ? 1 : "subscribe".equals(type) ? 9
                : "social_security".equals(type) ? 10 : 6;
        store.addProfit(supplier(o), profitType, money - commission);
        if (o.getIntValue("is_custom") == 3 && commission > 0) {
            store.addProfit(o.getIntValue("seller_uid"), 3, commission);
            o.put("commission_time", store.now());
        } else if (o.getIntValue("is_custom") == 4 && commission > 0 && o.containsKey("promoter_uid")) {
            store.addProfit(o.getIntValue("promoter_uid"), 4, commission);
            o.put("commission_time", store.now());
        }
    }

    private static String statusText(JSONObject o) {
        int s = o.getIntValue("status");
        switch (s) {
            case 1:
                return "待付款";
            case 2:
                if (o.getIntValue("is_custom") == 5 && o.getIntValue("remain_people") > 0) {
                    return "拼团中，还差" + o.getIntValue("remain_people") + "人";
                }
                if ("subscribe".equals(o.getString("type"))) {
                    return "已预约";
                }
                return o.getIntValue("is_goods") == 0 ? "待服务" : o.getIntValue("is_goods") == 2 ? "待自提" : "待发货";
            case 3:
                return "已发货";
            case 4:
                return "已完成";
            case -1:
                return "已取消";
            case 6:
                return "退款中";
            case 7:
                return "已退款";
            case 8:
                return "已拒绝退款";
            default:
                return "";
        }
    }

    private static JSONArray goodsLines(Store store, JSONObject o) {
        JSONArray out = new JSONArray();
        JSONArray goods = o.getJSONArray("goods");
        for (int i = 0; i < goods.size(); i++) {
            JSONObject line = goods.getJSONObject(i);
            JSONObject g = store.goods(line.getIntValue("goods_id"));
            JSONObject src = g == null ? null : store.source(g);
            JSONObject item = new JSONObject(true);
            item.put("image", line.containsKey("image") ? line.getString("image") : src == null ? "" : Store.firstImage(src));
            item.put("photo_name", line.containsKey("photo_name") ? line.getString("photo_name")
                    : src == null ? "已删除的商品" : src.getString("goods_name"));
            item.put("sku_attr", Accounts.nonNull(line.getString("sku_attr")));
            item.put("num", String.valueOf(line.getIntValue("num")));
            item.put("goods_price", line.getString("goods_price"));
            item.put("is_custom", o.getIntValue("is_custom"));
            out.add(item);
        }
        return out;
    }

    private static JSONObject listItem(Store store, JSONObject user, JSONObject o) {
        JSONObject item = new JSONObject(true);
        item.put("order_id", o.getString("order_id"));
        item.put("sn", sn(o));
        item.put("type", o.getString("type"));
        item.put("orderStatus", o.getIntValue("status"));
        item.put("zhuangtai", statusText(o));
        item.put("username", store.userName(o.getIntValue("buyer_uid")));
        item.put("mobile", Accounts.nonNull(o.getString("mobile")));
        item.put("is_goods", o.getIntValue("is_goods"));
        item.put("shipping_type", o.getIntValue("shipping_type"));
        item.put("shipping_fee", Store.money(Store.number(o.getString("shipping_fee"))));
        item.put("order_money", Store.money(money(store, o)));
        item.put("total_service_price", Store.money(serviceCharge(store, o)));
        item.put("subscribe_time", Accounts.nonNull(o.getString("subscribe_time")));
        item.put("is_custom", o.getIntValue("is_custom"));
        item.put("remain_people", o.getIntValue("remain_people"));
        item.put("is_my_goods", supplier(o) == user.getIntValue("uid") ? "yes" : "no");
        item.put("goods", goodsLines(store, o));
        return item;
    }

    private static JSONObject detail(Store store, JSONObject user, JSONObject o) {
        int uid = user.getIntValue("uid");
        int status = o.getIntValue("status");
        JSONObject buyer = store.user(o.getIntValue("buyer_uid"));
        JSONObject d = new JSONObject(true);
        d.put("order_id", o.getString("order_id"));
        d.put("sn", sn(o));
        d.put("createtime", Store.time(o, "created"));
        d.put("createtime_unix", String.valueOf(o.getLongValue("created") / 1000));
        d.put("zhuangtai", statusText(o));
        d.put("is_goods", o.getIntValue("is_goods"));
        d.put("is_custom", o.getIntValue("is_custom"));
        d.put("is_my_goods", supplier(o) == uid ? "yes" : "no");
        d.put("remain_people", o.getIntValue("remain_people"));
        d.put("buy_type", o.getString("type"));
        d.put("buy_type_status", String.valueOf(status));
        d.put("supplier_id", String.valueOf(supplier(o)));
        d.put("buser_name", store.userName(o.getIntValue("seller_uid")));
        d.put("uid", String.valueOf(o.getIntValue("buyer_uid")));
        d.put("username", buyer == null ? "" : buyer.getString("name"));
        d.put("user_mobile", buyer == null ? "" : buyer.getString("mobile_phone"));
        d.put("consignee", Accounts.nonNull(o.getString("consignee")));
        d.put("mobile", Accounts.nonNull(o.getString("mobile")));
        for (String key : new String[] {"province", "city", "district", "address"}) {
            d.put(key, Accounts.nonNull(o.getString(key)));
        }
        d.put("full_address", Accounts.nonNull(o.getString("province")) + Accounts.nonNull(o.getString("city"))
                + Accounts.nonNull(o.getString("district")) + Accounts.nonNull(o.getString("address")));
        d.put("remark", Accounts.nonNull(o.getString("remark")));
        d.put("message", Accounts.nonNull(o.getString("remark")));
        d.put("pay_name", Accounts.nonNull(o.getString("pay_name")));
        d.put("pay_time", Store.time(o, "pay_time"));
        double money = money(store, o);
        d.put("order_money", Store.money(money));
        d.put("money_paid", Store.money(o.containsKey("pay_time") ? money : 0));
        d.put("shipping_fee", Store.money(Store.number(o.getString("shipping_fee"))));
        d.put("bonus", o.getString("bonus") == null ? "" : Store.money(Store.number(o.getString("bonus"))));
        d.put("what_bonus", o.getString("bonus") == null ? "" : "店铺优惠");
        d.put("gift_goods_name", Accounts.nonNull(o.getString("gift_goods_name")));
        d.put("shipping_type", o.getIntValue("shipping_type"));
        d.put("shipping_name", Accounts.nonNull(o.getString("shipping_name")));
        d.put("shipping_sn", Accounts.nonNull(o.getString("shipping_sn")));
        d.put("shipping_time", Store.time(o, "shipping_time"));
        d.put("confirm_time", Store.time(o, "confirm_time"));
        d.put("receive_time", Store.time(o, "confirm_time"));
        d.put("cancel_time", Store.time(o, "cancel_time"));
        d.put("refund_time", Store.time(o, "refund_time"));
        d.put("return_time", Store.time(o, "return_time"));
        d.put("commission_time", Store.time(o, "commission_time"));
        if (status == 8) {
            d.put("rejection_time", Store.time(o.getLongValue("refund_time") + 60 * 60 * 1000L));
        }
        if (status == 1) {
            long remain = Math.max(0, o.getLongValue("created") + PAY_WINDOW_MILLIS - store.now()) / 1000;
            d.put("remain_time", String.valueOf(remain));
        } else {
            d.put("remain_time", "0");
        }
        for (String key : new String[] {"refund_reason", "refund_contact_person", "refund_contact_phone",
                "refund_shipping_name", "refund_shipping_sn", "subscribe_time"}) {
            d.put(key, Accounts.nonNull(o.getString(key)));
        }
        if ("subscribe".equals(o.getString("type")) || "service_packages".equals(o.getString("type"))) {
            d.put("use_begin_time", Store.time(o, "pay_time"));
            d.put("use_end_time", o.containsKey("pay_time")
                    ? Store.time(o.getLongValue("pay_time") + 30L * 24 * 60 * 60 * 1000) : null);
        }
        // agency and promotion
        double commission = commission(store, o);
        d.put("total_commission", Store.money(commission));
        JSONObject agent = null;
        String proportion = "";
        if (o.getIntValue("is_custom") == 3) {
            JSONObject seller = store.user(o.getIntValue("seller_uid"));
            agent = supplier(o) == uid ? seller : store.user(supplier(o));
            JSONObject group = seller == null ? null : store.agencyGroups.get(seller.getIntValue("agency_group_id"));
            proportion = group == null ? "0" : String.valueOf(group.getIntValue("proportion"));
        } else if (o.getIntValue("is_custom") == 4 && o.containsKey("promoter_uid")) {
            agent = store.user(o.getIntValue("promoter_uid"));
        }
        d.put("agent_account", agent == null ? "" : agent.getString("mobile_phone"));
        d.put("agent_name", agent == null ? "" : agent.getString("name"));
        d.put("proportion", proportion);
        if ("social_security".equals(o.getString("type"))) {
            socialSecurity(store, o, d);
        }
        d.put("goods", goodsLines(store, o));
        d.put("wuliu", tracking(store, o));
        return d;
    }

    /** The monthly service charges of a social-security order, for its months. */
    private static double serviceCharge(Store store, JSONObject o) {
        if (!"social_security".equals(o.getString("type"))) {
            return 0;
        }
        JSONObject city = store.cities.get(o.getIntValue("city_id"));
        if (city == null) {
            return 0;
        }
        int months = o.getJSONArray("goods").getJSONObject(0).getIntValue("num");
        double perMonth = Store.number(city.getString("month_service_charge"));
        if ("1".equals(o.getString("buy_accmulation_fund"))) {
            perMonth += Store.number(city.getString("reserve_service_charge"));
        }
        return perMonth * months;
    }

    private static void socialSecurity(Store store, JSONObject o, JSONObject d) {
        for (String key : new String[] {"identity_card_number", "identity_card_front", "identity_card_reverse",
                "buy_city", "family_register", "social_security_lowest", "buied_social_security",
                "buy_accmulation_fund", "accmulation_fund_number", "from_time"}) {
            d.put(key, Accounts.nonNull(o.getString(key)));
        }
        d.put("total_service_price", Store.money(serviceCharge(store, o)));
        JSONObject city = store.cities.get(o.getIntValue("city_id"));
        JSONObject fee = new JSONObject(true);
        double social = 0;
        double fund = 0;
        JSONArray detail = new JSONArray();
        if (city != null) {
            for (String key : new String[] {"social_security_setting", "accumulation_fund_setting"}) {
                JSONArray settings = city.getJSONArray(key);
                boolean isFund = key.startsWith("accumulation");
                if (isFund && !"1".equals(o.getString("buy_accmulation_fund"))) {
                    continue;
                }
                for (int i = 0; settings != null && i < settings.size(); i++) {
                    JSONObject s = settings.getJSONObject(i);
                    double cardinal = isFund && o.getString("accmulation_fund_number") != null
                            && !o.getString("accmulation_fund_number").isEmpty()
                            ? Store.number(o.getString("accmulation_fund_number")) : s.getDoubleValue("cardinal_number");
                    double charge = cardinal * s.getDoubleValue("rate") / 100.0;
                    if (isFund) {
                        fund += charge;
                    } else {
                        social += charge;
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("assurance_type", s.getString("assurance_type"));
                    item.put("cardinal_number", cardinal);
                    item.put("rate", s.getDoubleValue("rate"));
                    detail.add(item);
                }
            }
        }
        fee.put("social_security_charge", round(social));
        fee.put("month_service_charge", city == null ? 0 : Store.number(city.getString("month_service_charge")));
        fee.put("accumulation_fund_charge", round(fund));
        fee.put("reserve_service_charge", city == null || !"1".equals(o.getString("buy_accmulation_fund")) ? 0
                : Store.number(city.getString("reserve_service_charge")));
        fee.put("pay_duration_id", o.getJSONArray("goods").getJSONObject(0).getIntValue("num"));
        fee.put("from_time", Accounts.nonNull(o.getString("from_time")));
        fee.put("month_service_detail", detail);
        d.put("item_detail", fee);
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Tracking lines of an express order, newest first, as far as time has come. */
    private static JSONArray tracking(Store store, JSONObject o) {
        JSONArray out = new JSONArray();
        if (!o.containsKey("shipping_time") || o.getIntValue("shipping_type") != 0 || o.getIntValue("is_goods") != 1) {
            return out;
        }
        long shipped = o.getLongValue("shipping_time");
        String city = Accounts.nonNull(o.getString("city"));
        if (o.containsKey("confirm_time")) {
            out.add(line(o.getLongValue("confirm_time"), "已签收，签收人：" + Accounts.nonNull(o.getString("consignee")), city));
        }
        long arrived = shipped + 12 * 60 * 60 * 1000L;
        if (arrived < store.now() && (!o.containsKey("confirm_time") || arrived < o.getLongValue("confirm_time"))) {
            out.add(line(arrived, "快件已到达" + city + "转运中心", city));
        }
        out.add(line(shipped, "卖家已发货，" + Accounts.nonNull(o.getString("shipping_name")) + "已揽收，运单号 "
                + Accounts.nonNull(o.getString("shipping_sn")), ""));
        return out;
    }

    private static JSONObject line(long time, String context, String location) {
        JSONObject item = new JSONObject(true);
        item.put("time", Store.time(time));
        item.put("ftime", Store.time(time));
        item.put("context", context);
        item.put("location", location);
        return item;
    }

    static void sortNewestFirst(List<JSONObject> list) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("created"), a.getLongValue("created"));
            }
        });
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
