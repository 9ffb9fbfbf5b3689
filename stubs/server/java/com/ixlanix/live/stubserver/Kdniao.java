package com.ixlanix.live.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Pattern;

/**
 * Stand-in for Kdniao's express API (api.kdniao.com, as KdNiaoApi calls it): request type 2002,
 * which tells the carriers an express number may belong to. The form carries RequestData (JSON),
 * EBusinessID, RequestType, DataSign (base64 of the md5 of RequestData + AppKey, URL-encoded) and
 * DataType 2; the business id and key are those of the seed. Carriers are recognised by the
 * seed's number patterns, in the seed's order.
 */
final class Kdniao {

    private Kdniao() {
    }

    static void register(StubServer server, final Store store) {
        server.route(StubServer.KDNIAO_HOST, "/Ebusiness/EbusinessOrderHandle.aspx", req -> {
            String businessId = req.get("EBusinessID");
            JSONObject answer = new JSONObject(true);
            answer.put("EBusinessID", businessId == null ? "" : businessId);
            if (!store.kdniao.getString("EBusinessID").equals(businessId)) {
                return fail(answer, "用户ID不存在或未开通接口");
            }
            if (!"2".equals(req.get("DataType"))) {
                return fail(answer, "DataType只支持2(JSON)");
            }
            String requestData = req.get("RequestData");
            String sign = req.get("DataSign");
            if (requestData == null || sign == null) {
                return fail(answer, "RequestData或DataSign为空");
            }
            String expected = Base64.getEncoder().encodeToString(
                    Store.md5(requestData + store.kdniao.getString("AppKey")).getBytes(StandardCharsets.UTF_8));
            // the sign is URL-encoded before the form encodes it, so it may still be encoded once
            if (!expected.equals(sign) && !(sign.contains("%") && expected.equals(Http.decode(sign)))) {
                return fail(answer, "数据签名验证失败");
            }
            if (!"2002".equals(req.get("RequestType"))) {
                return fail(answer, "不支持的请求指令：" + req.get("RequestType"));
            }
            JSONObject data;
            try {
                data = JSON.parseObject(requestData);
            } catch (JSONException e) {
                return fail(answer, "RequestData不是有效的JSON");
            }
            String code = data == null ? null : data.getString("LogisticCode");
            if (code == null || code.trim().isEmpty()) {
                return fail(answer, "快递单号不能为空");
            }
            code = code.trim().toUpperCase();
            JSONArray shippers = new JSONArray();
            JSONArray rules = store.kdniao.getJSONArray("shippers");
            for (int i = 0; i < rules.size(); i++) {
                JSONObject rule = rules.getJSONObject(i);
                if (Pattern.compile(rule.getString("pattern")).matcher(code).matches()) {
                    JSONObject shipper = new JSONObject(true);
                    shipper.put("ShipperCode", rule.getString("ShipperCode"));
                    shipper.put("ShipperName", rule.getString("ShipperName"));
                    shippers.add(shipper);
                }
            }
            answer.put("LogisticCode", code);
            answer.put("Success", true);
            answer.put("Code", shippers.isEmpty() ? "201" : "100");
            answer.put("Shippers", shippers);
            return Http.Raw.json(answer);
        });
    }

    private static Http.Raw fail(JSONObject answer, String reason) {
        answer.put("Success", false);
        answer.put("Reason", reason);
        return Http.Raw.json(answer);
    }
}
