package com.ixlanix.live.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static com.ixlanix.live.stubserver.Http.ApiError;
import static com.ixlanix.live.stubserver.Http.BAD_INPUT;
import static com.ixlanix.live.stubserver.Http.CONFLICT;
import static com.ixlanix.live.stubserver.Http.FORBIDDEN;
import static com.ixlanix.live.stubserver.Http.NOT_FOUND;
import static com.ixlanix.live.stubserver.Http.ok;

/**
 * Stand-in for the app's file host (upload_img), its media host (http://media.example, which
 * serves what was uploaded and draws the seed's pictures), the API host's short videos (records),
 * live shows and Qiniu upload parameters, the push host (stop_live, liveurl_changed), and Qiniu
 * itself: the zone query of its SDK (https://uc.qbox.me/v2/query) and the upload host that query
 * names (form upload, and mkblk/bput/mkfile for files above the SDK's 4 MB threshold).
 *
 * <p>The live stream itself is a device link (RTMP) and is not carried: a show starts when the app
 * reports it connected (play=1) and ends, as an entry of the play list, when it reports it
 * disconnected or tells the push host it stopped.
 */
final class Media {

    private static final long QINIU_TOKEN_MILLIS = 60 * 60 * 1000L;

    private Media() {
    }

    static void register(StubServer server, final Store store) {
        String api = StubServer.API_HOST;

        // ---- uploads and the media host -----------------------------------------------------

        server.route(StubServer.FILE_HOST, "/index/index/upload_img", req -> {
            String code = req.need("path_code");
            String field;
            String dir;
            if ("4".equals(code)) {
                field = "imgs[]";
                dir = "/uploads/goods";
            } else if ("16".equals(code)) {
                field = "headpic[]";
                dir = "/uploads/image";
            } else if ("17".equals(code)) {
                field = "headpic[]";
                dir = "/uploads/video";
            } else {
                throw new ApiError(BAD_INPUT, "参数格式错误：path_code");
            }
            Http.Part part = req.part(field);
            if (part == null || part.bytes.length == 0) {
                throw new ApiError(BAD_INPUT, "请选择要上传的文件");
            }
            return ok("上传成功", store(store, dir, part));
        });

        server.route(StubServer.MEDIA_HOST, "/*", req -> {
            Store.StoredFile file = store.files.get(req.path);
            if (file != null) {
                return new Http.Raw(200, file.contentType, file.bytes);
            }
            if (req.path.startsWith("/seed/") && req.path.endsWith(".png")) {
                return new Http.Raw(200, "image/png", picture(req.path, 240));
            }
            if (req.path.startsWith("/qrcode/") && req.path.endsWith(".png")) {
                int size = 430;
                if (req.has("size")) {
                    size = Math.max(100, Math.min(1280, req.needInt("size")));
                }
                String name = req.path.substring("/qrcode/".length(), req.path.length() - ".png".length());
                // agent/<uid>: a proxy's invitation; bind/<token>: an agency's bind link
                String link = name.startsWith("agent/") ? Agencies.proxyLink(name.substring("agent/".length()))
                        : Agencies.bindLink(name.substring(name.indexOf('/') + 1));
                return new Http.Raw(200, "image/png", qrCode(link, size));
            }
            return Http.Raw.text(404, "text/plain; charset=utf-8", "not found: " + req.path);
        });

        // ---- records (short videos) ----------------------------------------------------------

        server.route(api, "/api/v1/short_video_list", req -> {
            int uid = req.needInt("uid");
            int page = Math.max(1, req.optInt("page", 1));
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject r : store.records.values()) {
                if (r.getIntValue("uid") == uid) {
                    mine.add(r);
                }
            }
            Orders.sortNewestFirst(mine);
            JSONArray list = new JSONArray();
            for (JSONObject r : Store.page(mine, page)) {
                JSONObject item = new JSONObject(true);
                item.put("id", r.getIntValue("id"));
                item.put("uid", r.getIntValue("uid"));
                item.put("title", r.getString("title"));
                item.put("cover", Accounts.nonNull(r.getString("cover")));
                item.put("length", String.valueOf(r.getIntValue("length")));
                item.put("views", r.getIntValue("views"));
                item.put("thumbsup_number", r.getIntValue("thumbsup_number"));
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("total_count", mine.size());
            data.put("total_page", Store.totalPage(mine.size()));
            data.put("list", list);
            return ok(data);
        });

        server.route(api, "/api/v1/short_video_data", req -> {
            JSONObject user = store.auth(req);
            return ok(recordInfo(store, record(store, user, req.needInt("id"))));
        });

        server.route(api, "/api/v2/add_short_video", req -> {
            JSONObject user = store.auth(req);
            String url = req.need("url");
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                throw new ApiError(BAD_INPUT, "视频地址无效");
            }
            JSONObject r = new JSONObject(true);
            r.put("id", store.nextId("record", Store.maxKey(store.records)));
            r.put("uid", user.getIntValue("uid"));
            r.put("title", title(req));
            r.put("url", url);
            r.put("cover", req.need("cover"));
            int length = req.needInt("length");
            if (length <= 0) {
                throw new ApiError(BAD_INPUT, "视频时长无效");
            }
            r.put("length", length);
            r.put("width", req.optInt("width", 0));
            r.put("height", req.optInt("height", 0));
            r.put("rotate", req.optInt("rotate", 0));
            r.put("cover_time", req.has("cover_time") ? req.needNumber("cover_time") : 0);
            r.put("share_title", req.has("share_title") ? req.need("share_title") : r.getString("title"));
            r.put("share_desc", shareDesc(req));
            r.put("goods", linkedGoods(store, user, req.get("goods")));
            r.put("views", 0);
            r.put("thumbsup_number", 0);
            r.put("created", store.now());
            store.records.put(r.getIntValue("id"), r);
            JSONObject data = new JSONObject(true);
            data.put("id", r.getIntValue("id"));
            data.put("title", r.getString("title"));
            data.put("cover", r.getString("cover"));
            data.put("share_url", "http://live.example/mobile/video/" + r.getIntValue("id"));
            data.put("share_desc", r.getString("share_desc"));
            return ok("发布成功", data);
        });

        server.route(api, "/api/v1/edit_short_video", req -> {
            JSONObject user = store.auth(req);
            JSONObject r = record(store, user, req.needInt("id"));
            String title = title(req);
            String shareDesc = shareDesc(req);
            JSONArray goods = linkedGoods(store, user, req.get("goods"));
            r.put("title", title);
            r.put("share_title", req.has("share_title") ? req.need("share_title") : title);
            r.put("share_desc", shareDesc);
            r.put("goods", goods);
            return ok("保存成功", recordInfo(store, r));
        });

        server.route(api, "/api/v1/del_short_video", req -> {
            JSONObject user = store.auth(req);
            JSONObject r = record(store, user, req.needInt("svid"));
            store.records.remove(r.getIntValue("id"));
            return ok("已删除", null);
        });

        // ---- live shows --------------------------------------------------------------------

        server.route(api, "/api/v1/live_url", req -> {
            JSONObject user = store.auth(req);
            JSONObject state = liveState(store, user);
            JSONObject data = new JSONObject(true);
            data.put("live_url", store.live.getString("rtmp_url") + user.getIntValue("uid") + "?key="
                    + state.getString("stream_key"));
            for (String key : new String[] {"preview_resolution_width", "preview_resolution_height",
                    "output_resolution_width", "output_resolution_height", "video_frame_rate", "video_bitrate",
                    "iframe_interval"}) {
                data.put(key, store.live.getIntValue(key));
            }
            return ok(data);
        });

        server.route(api, "/api/v1/play", req -> {
            JSONObject user = store.auth(req);
            JSONObject state = liveState(store, user);
            String play = req.need("play");
            if ("1".equals(play)) {
                if (!"live".equals(state.getString("status")) && !"pause".equals(state.getString("status"))) {
                    String title = req.get("title") == null ? "" : req.get("title").trim();
                    state.put("title", title.isEmpty() ? user.getString("name") + "的直播" : title);
                    state.put("started", store.now());
                }
                state.put("status", "live");
                return ok("直播已开始", null);
            } else if ("0".equals(play)) {
                endShow(store, user, state);
                return ok("直播已结束", null);
            }
            throw new ApiError(BAD_INPUT, "参数格式错误：play");
        });

        server.route(api, "/api/v1/play_list", req -> {
            int uid = req.needInt("roomId");
            int page = Math.max(1, req.optInt("page", 1));
            List<JSONObject> shows = new ArrayList<JSONObject>();
            for (JSONObject v : store.videos.values()) {
                if (v.getIntValue("uid") == uid) {
                    shows.add(v);
                }
            }
            Orders.sortNewestFirst(shows);
            JSONArray list = new JSONArray();
            for (JSONObject v : Store.page(shows, page)) {
                JSONObject item = new JSONObject(true);
                item.put("vid", v.getIntValue("vid"));
                item.put("title", v.getString("title"));
                item.put("create_time", Store.time(v, "created"));
                item.put("vlen", v.getIntValue("vlen"));
                item.put("views", v.getIntValue("views"));
                list.add(item);
            }
            JSONObject data = new JSONObject(true);
            data.put("total_count", shows.size());
            data.put("total_page", Store.totalPage(shows.size()));
            data.put("list", list);
            return ok(data);
        });

        server.route(api, "/api/v1/del_video", req -> {
            JSONObject user = store.auth(req);
            List<JSONObject> chosen = new ArrayList<JSONObject>();
            for (String id : req.need("play_id").split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                JSONObject v;
                try {
                    v = store.videos.get(Integer.parseInt(id.trim()));
                } catch (NumberFormatException e) {
                    throw new ApiError(BAD_INPUT, "参数格式错误：play_id");
                }
                if (v == null) {
                    throw new ApiError(NOT_FOUND, "视频不存在");
                }
                if (v.getIntValue("uid") != user.getIntValue("uid")) {
                    throw new ApiError(FORBIDDEN, "不是您的视频");
                }
                chosen.add(v);
            }
            for (JSONObject v : chosen) {
                store.videos.remove(v.getIntValue("vid"));
            }
            return ok("已删除" + chosen.size() + "个视频", null);
        });

        server.route(api, "/api/v1/video_info", req -> {
            JSONObject v = store.videos.get(req.needInt("vid"));
            if (v == null) {
                throw new ApiError(NOT_FOUND, "视频不存在");
            }
            String base = store.live.getString("play_url") + v.getIntValue("vid");
            JSONObject data = new JSONObject(true);
            data.put("hls_url", base + ".m3u8");
            data.put("flv_url", base + ".flv");
            data.put("title", v.getString("title"));
            data.put("vlen", v.getIntValue("vlen"));
            return ok(data);
        });

        // the live room's chat page the app shows beside the camera (UserInfo.im_url)
        server.route(api, "/mobile/im", req -> {
            JSONObject user = store.user(req.needInt("uid"));
            if (user == null) {
                throw new ApiError(NOT_FOUND, "用户不存在");
            }
            JSONObject state = store.liveState.get(user.getIntValue("uid"));
            String status = state == null || !"live".equals(state.getString("status")) ? "未开播"
                    : "直播中：" + state.getString("title");
            return Http.Raw.text(200, "text/html; charset=utf-8",
                    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>直播间</title></head><body><p>"
                            + user.getString("name") + " 的直播间 · " + status + "</p></body></html>");
        });

        server.route(StubServer.PUSH_HOST, "/api/v1/stop_live", req -> {
            JSONObject user = store.auth(req);
            JSONObject state = liveState(store, user);
            String status = req.need("live_status");
            if ("pause".equals(status)) {
                if ("live".equals(state.getString("status"))) {
                    state.put("status", "pause");
                }
                return ok("已通知暂停", null);
            } else if ("stop".equals(status)) {
                endShow(store, user, state);
                return ok("已通知停播", null);
            }
            throw new ApiError(BAD_INPUT, "参数格式错误：live_status");
        });

        server.route(StubServer.PUSH_HOST, "/api/v1/liveurl_changed", req -> {
            JSONObject user = store.auth(req);
            JSONObject state = liveState(store, user);
            state.put("url_changed", store.now());
            StubServer.log("live url of " + user.getIntValue("uid") + " reported changed");
            return ok("已通知直播地址变更", null);
        });

        // ---- Qiniu -------------------------------------------------------------------------

        server.route(api, "/api/v1/qiniu_upload_params", req -> {
            JSONObject user = store.auth(req);
            String key = "record/" + user.getIntValue("uid") + "/"
                    + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(store.now()))
                    + store.randomHex(3) + ".mp4";
            long deadline = (store.now() + QINIU_TOKEN_MILLIS) / 1000;
            JSONObject policy = new JSONObject(true);
            policy.put("scope", store.qiniu.getString("bucket") + ":" + key);
            policy.put("deadline", deadline);
            String encodedPolicy = urlSafe(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
            String token = store.qiniu.getString("access_key") + ":"
                    + urlSafe(hmacSha1(store.qiniu.getString("secret_key"), encodedPolicy)) + ":" + encodedPolicy;
            JSONObject issued = new JSONObject(true);
            issued.put("key", key);
            issued.put("deadline", deadline * 1000);
            store.qiniuTokens.put(token, issued);
            JSONObject data = new JSONObject(true);
            data.put("token", token);
            data.put("key", key);
            data.put("visit_url", store.qiniu.getString("visit_base") + key);
            return ok(data);
        });

        final String uc = store.qiniu.getString("uc_host");
        final String up = store.qiniu.getString("up_host");

        server.route(uc, "/v2/query", req -> {
            if (!store.qiniu.getString("access_key").equals(req.get("ak"))
                    || !store.qiniu.getString("bucket").equals(req.get("bucket"))) {
                JSONObject error = new JSONObject();
                error.put("error", "no such bucket");
                return new Http.Raw(612, "application/json", error.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject hosts = new JSONObject(true);
            JSONArray main = new JSONArray();
            main.add(up);
            JSONObject entry = new JSONObject(true);
            entry.put("main", main);
            for (String kind : new String[] {"acc", "src", "old_acc", "old_src"}) {
                hosts.put(kind, entry);
            }
            JSONObject answer = new JSONObject(true);
            answer.put("ttl", 86400);
            answer.put("up", hosts);
            return Http.Raw.json(answer);
        });

        // form upload: token, key, file (and crc32 when the SDK checks it)
        server.route(up, "/", req -> {
            JSONObject issued = qiniuToken(store, req.get("token"));
            String key = req.has("key") ? req.get("key") : issued.getString("key");
            Http.Part file = req.part("file");
            if (file == null) {
                return qiniuError(400, "file is empty");
            }
            if (!key.equals(issued.getString("key"))) {
                return qiniuError(403, "key doesn't match with scope");
            }
            if (req.has("crc32") && crc32(file.bytes) != Long.parseLong(req.get("crc32"))) {
                return qiniuError(406, "crc32 not match");
            }
            return qiniuStored(store, key, file.bytes, file.contentType);
        });

        server.route(up, "/mkblk/*", req -> {
            // The block size that follows /mkblk/ in the path is never read here; it is only the
            // first chunk's bytes that open the block. Qiniu's own mkblk path carries the size of
            // the whole block.
            qiniuToken(store, upToken(req));
            String ctx = store.randomHex(8);
            java.io.ByteArrayOutputStream block = new java.io.ByteArrayOutputStream();
            block.write(req.body, 0, req.body.length);
            store.qiniuBlocks.put(ctx, block);
            return qiniuChunk(up, ctx, req.body, block.size());
        });

        server.route(up, "/bput/*", req -> {
            qiniuToken(store, upToken(req));
            String[] parts = req.path.split("/");
            if (parts.length < 4) {
                return qiniuError(400, "bad bput");
            }
            String ctx = parts[2];
            java.io.ByteArrayOutputStream block = store.qiniuBlocks.get(ctx);
            if (block == null) {
                return qiniuError(701, "invalid ctx");
            }
            if (Long.parseLong(parts[3]) != block.size()) {
                return qiniuError(701, "offset does not match");
            }
            block.write(req.body, 0, req.body.length);
            return qiniuChunk(up, ctx, req.body, block.size());
        });

        server.route(up, "/mkfile/*", req -> {
            JSONObject issued = qiniuToken(store, upToken(req));
            String[] parts = req.path.split("/");
            long size = Long.parseLong(parts[2]);
            String key = issued.getString("key");
            String mimeType = "application/octet-stream";
            // The path is read as name/value pairs after the size, and only key and mimeType are
            // taken. Any other pair Qiniu's mkfile accepts, such as x: user variables, is stepped
            // over without effect.
            for (int i = 3; i + 1 < parts.length; i += 2) {
                if ("key".equals(parts[i])) {
                    key = new String(Base64.getUrlDecoder().decode(parts[i + 1]), StandardCharsets.UTF_8);
                } else if ("mimeType".equals(parts[i])) {
                    mimeType = new String(Base64.getUrlDecoder().decode(parts[i + 1]), StandardCharsets.UTF_8);
                }
            }
            if (!key.equals(issued.getString("key"))) {
                return qiniuError(403, "key doesn't match with scope");
            }
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (String ctx : new String(req.body, StandardCharsets.UTF_8).split(",")) {
                java.io.ByteArrayOutputStream block = store.qiniuBlocks.remove(ctx.trim());
                if (block == null) {
                    return qiniuError(701, "invalid ctx");
                }
                block.writeTo(whole);
            }
            if (whole.size() != size) {
                return qiniuError(400, "file size does not match");
            }
            return qiniuStored(store, key, whole.toByteArray(), mimeType);
        });
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Keeps an uploaded part on the media host under dir; answers its path. */
    static String store(Store store, String dir, Http.Part part) {
        String name = part.fileName == null ? "" : part.fileName;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && name.length() - dot <= 6 ? name.substring(dot).toLowerCase() : extension(part.contentType);
        String path = dir + "/" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(store.now())) + "/"
                + store.randomHex(8) + ext;
        store.files.put(path, new Store.StoredFile(part.bytes, part.contentType));
        return path;
    }

    private static String extension(String contentType) {
        if (contentType == null) {
            return "";
        }
        if (contentType.startsWith("image/png")) {
            return ".png";
        }
        if (contentType.startsWith("image/jpeg")) {
            return ".jpg";
        }
        if (contentType.startsWith("video/mp4")) {
            return ".mp4";
        }
        return "";
    }

    private static JSONObject liveState(Store store, JSONObject user) {
        JSONObject state = store.liveState.get(user.getIntValue("uid"));
        if (state == null) {
            state = new JSONObject(true);
            state.put("status", "idle");
            state.put("stream_key", store.randomHex(6));
            store.liveState.put(user.getIntValue("uid"), state);
        }
        return state;
    }

    /** Ends a running or paused show: it joins the play list with its length. */
    private static void endShow(Store store, JSONObject user, JSONObject state) {
        String status = state.getString("status");
        if ("live".equals(status) || "pause".equals(status)) {
            JSONObject v = new JSONObject(true);
            v.put("vid", store.nextId("video", Store.maxKey(store.videos)));
            v.put("uid", user.getIntValue("uid"));
            v.put("title", state.getString("title"));
            v.put("vlen", (int) ((store.now() - state.getLongValue("started")) / 1000));
            v.put("views", 0);
            v.put("created", state.getLongValue("started"));
            store.videos.put(v.getIntValue("vid"), v);
        }
        state.put("status", "stop");
        state.put("stream_key", store.randomHex(6));
    }

    private static JSONObject record(Store store, JSONObject user, int id) {
        JSONObject r = store.records.get(id);
        if (r == null) {
            throw new ApiError(NOT_FOUND, "视频不存在");
        }
        if (r.getIntValue("uid") != user.getIntValue("uid")) {
            throw new ApiError(FORBIDDEN, "不是您的视频");
        }
        return r;
    }

    private static String title(Http.Req req) {
        String title = req.need("title");
        if (title.length() > 30) {
            throw new ApiError(BAD_INPUT, "标题不能超过30个字");
        }
        return title;
    }

    private static String shareDesc(Http.Req req) {
        String desc = req.get("share_desc") == null ? "" : req.get("share_desc").trim();
        if (desc.length() > 40) {
            throw new ApiError(BAD_INPUT, "分享描述不能超过40个字");
        }
        return desc;
    }

    /** The goods field: a JSON array of goods entries with is_show and show_time; kept as links. */
    private static JSONArray linkedGoods(Store store, JSONObject user, String json) {
        JSONArray links = new JSONArray();
        if (json == null || json.trim().isEmpty()) {
            return links;
        }
        JSONArray in;
        try {
            in = JSON.parseArray(json);
        } catch (JSONException e) {
            throw new ApiError(BAD_INPUT, "商品数据格式错误");
        }
        if (in.size() > 6) {
            throw new ApiError(BAD_INPUT, "每个视频最多关联6个商品");
        }
        for (int i = 0; i < in.size(); i++) {
            JSONObject item = in.getJSONObject(i);
            JSONObject g = store.goods(item.getIntValue("goods_id"));
            if (g == null || g.getIntValue("uid") != user.getIntValue("uid")) {
                throw new ApiError(NOT_FOUND, "商品不存在：" + item.getIntValue("goods_id"));
            }
            JSONObject link = new JSONObject(true);
            link.put("goods_id", g.getIntValue("goods_id"));
            link.put("is_show", item.getBooleanValue("is_show"));
            link.put("show_time", item.getIntValue("show_time"));
            links.add(link);
        }
        return links;
    }

    private static JSONObject recordInfo(Store store, JSONObject r) {
        JSONObject data = new JSONObject(true);
        data.put("id", r.getIntValue("id"));
        data.put("title", r.getString("title"));
        data.put("cover", Accounts.nonNull(r.getString("cover")));
        data.put("share_title", Accounts.nonNull(r.getString("share_title")));
        data.put("share_desc", Accounts.nonNull(r.getString("share_desc")));
        JSONArray goods = new JSONArray();
        JSONArray links = r.getJSONArray("goods");
        for (int i = 0; links != null && i < links.size(); i++) {
            JSONObject link = links.getJSONObject(i);
            JSONObject g = store.goods(link.getIntValue("goods_id"));
            if (g == null) {
                continue; // the goods was deleted since
            }
            JSONObject item = store.goodsItem(g);
            item.put("is_show", link.getBooleanValue("is_show"));
            item.put("show_time", link.getIntValue("show_time"));
            goods.add(item);
        }
        data.put("goods", goods);
        return data;
    }

    // ---- Qiniu helpers ---------------------------------------------------------------------

    private static String upToken(Http.Req req) {
        String auth = req.headers.get("authorization");
        return auth != null && auth.startsWith("UpToken ") ? auth.substring("UpToken ".length()).trim() : null;
    }

    private static JSONObject qiniuToken(Store store, String token) {
        JSONObject issued = token == null ? null : store.qiniuTokens.get(token);
        if (issued == null) {
            throw new QiniuError(401, "bad token");
        }
        if (issued.getLongValue("deadline") < store.now()) {
            throw new QiniuError(401, "token out of date");
        }
        return issued;
    }

    /** Qiniu answers errors as {"error": ...} with its own status codes, not as the app's envelope. */
    static final class QiniuError extends ApiError {
        private static final long serialVersionUID = 1L;

        QiniuError(int status, String message) {
            super(status, message);
        }
    }

    private static Http.Raw qiniuError(int status, String message) {
        JSONObject error = new JSONObject();
        error.put("error", message);
        return new Http.Raw(status, "application/json", error.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static Http.Raw qiniuChunk(String up, String ctx, byte[] chunk, int offset) {
        JSONObject answer = new JSONObject(true);
        answer.put("ctx", ctx);
        answer.put("checksum", sha1Base64(chunk));
        answer.put("crc32", crc32(chunk));
        answer.put("offset", offset);
        answer.put("host", "http://" + up);
        answer.put("expired_at", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        return Http.Raw.json(answer);
    }

    private static Http.Raw qiniuStored(Store store, String key, byte[] bytes, String contentType) {
        store.files.put("/" + key, new Store.StoredFile(bytes, contentType == null ? "video/mp4" : contentType));
        StubServer.log("qiniu stored " + key + " (" + bytes.length + " bytes)");
        JSONObject answer = new JSONObject(true);
        answer.put("key", key);
        // The hash here is the URL-safe base64 of a plain SHA-1 of the stored bytes. Qiniu answers
        // with its etag instead. For a file of one 4 MB block, the etag puts a 0x16 byte before
        // the SHA-1. For a larger file, it puts 0x96 before the SHA-1 of the blocks' SHA-1s. So
        // these values never equal Qiniu's.
        answer.put("hash", sha1Base64(bytes));
        return Http.Raw.json(answer);
    }

    private static long crc32(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, bytes.length);
        return crc.getValue();
    }

    private static String sha1Base64(byte[] bytes) {
        try {
            return urlSafe(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmacSha1(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlSafe(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    // ---- pictures --------------------------------------------------------------------------

    /** A PNG drawn from the path: the seed's avatars, goods and covers get a coloured tile. */
    private static byte[] picture(String path, int size) throws IOException {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(path.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int color = ((hash[0] & 0xff) << 16) | ((hash[1] & 0xff) << 8) | (hash[2] & 0xff);
        int light = color | 0x808080;
        int dark = (color >> 1) & 0x7f7f7f;
        int grid = 16;
        int cell = Math.max(1, size / grid);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int cx = Math.min(grid - 1, x / cell);
                int cy = Math.min(grid - 1, y / cell);
                int bitIndex = (cy * grid + cx) % (hash.length * 8);
                boolean bit = ((hash[bitIndex / 8] >> (bitIndex % 8)) & 1) == 1;
                image.setRGB(x, y, ((cx + cy) % 2 == 0) ? light : (bit ? dark : light));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * A PNG of a QR code of the link, made as the app makes the agency card's code (zxing, UTF-8, a
     * quiet zone of one module). It stands in for WeChat's mini-program codes, which can't be had
     * here.
     */
    private static byte[] qrCode(String link, int size) throws IOException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
