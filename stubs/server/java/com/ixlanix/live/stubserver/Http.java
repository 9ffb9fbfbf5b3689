/*
 * Turns an HttpExchange into a Req and writes a Raw answer back. To build the Req, it lowercases
 * the host (taken from an absolute URI or from the Host header without its port) and keeps the
 * first value of each header under a lowercased name. Query fields, then url-encoded or multipart
 * body fields, go into one params map, where a later duplicate name replaces an earlier one.
 * Handlers read typed fields that throw ApiError with BAD_INPUT, and build answers as the
 * state/data envelope or raw bytes. The writer sends no body for HEAD and then closes the
 * exchange.
 */
package com.ixlanix.live.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's servers: the HTTP plumbing shared by every handler. A request as the
 * handlers see it (host, path, query and form fields, multipart parts), the answer envelope the app
 * reads as BaseInfo ({"state":{"code","msg"},"data"}), and the error a handler throws for bad input.
 */
final class Http {

    /** IxlanixApi.HTTP_SUCCESS */
    static final int OK = 10200;
    /** IxlanixApi.HTTP_TOKEN_TIMEOUT */
    static final int TOKEN_TIMEOUT = 10401;
    /** Missing or malformed parameter. */
    static final int BAD_INPUT = 10400;
    /** The object asked for is not the user's. */
    static final int FORBIDDEN = 10403;
    /** No such object. */
    static final int NOT_FOUND = 10404;
    /** The object is not in a state that allows the action. */
    static final int CONFLICT = 10409;

    private Http() {
    }

    /** A handler's answer to bad input: becomes the envelope with this code and message. */
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One multipart file part. */
    static final class Part {
        final String field;
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Part(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** An answer that is not the JSON envelope (files, pages, third-party APIs). */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Raw json(Object value) {
            return new Raw(200, "application/json; charset=utf-8", JSON.toJSONString(value,
                    SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        }

        static Raw text(int status, String contentType, String text) {
            return new Raw(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A request: where it went and every field it carries (query, form and multipart text). */
    static final class Req {
        final String method;
        final String host;
        final String path;
        final String query;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final List<Part> parts = new ArrayList<Part>();
        final byte[] body;

        Req(String method, String host, String path, String query, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The field's value, or null when absent. */
        String get(String name) {
            return params.get(name);
        }

        boolean has(String name) {
            String v = params.get(name);
            return v != null && !v.trim().isEmpty();
        }

        /** A field that must be present and non-blank. */
        String need(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(BAD_INPUT, "缺少参数：" + name);
            }
            return v.trim();
        }

        int needInt(String name) {
            String v = need(name);
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_INPUT, "参数格式错误：" + name);
            }
        }

        int optInt(String name, int defaultValue) {
            return has(name) ? needInt(name) : defaultValue;
        }

        double needNumber(String name) {
            String v = need(name);
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_INPUT, "参数格式错误：" + name);
            }
        }

        /** Values of name[0], name[1], ... in index order (a PHP-style array field). */
        List<String> list(String name) {
            List<String> values = new ArrayList<String>();
            for (int i = 0; params.containsKey(name + "[" + i + "]"); i++) {
                values.add(params.get(name + "[" + i + "]"));
            }
            return values;
        }

        /** name[i][key] fields as one object per index (a PHP-style array of objects). */
        List<JSONObject> objects(String name) {
            List<JSONObject> values = new ArrayList<JSONObject>();
            String prefix0 = name + "[";
            for (int i = 0; ; i++) {
                String prefix = prefix0 + i + "][";
                JSONObject item = null;
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey().startsWith(prefix) && e.getKey().endsWith("]")) {
                        if (item == null) {
                            item = new JSONObject(true);
                        }
                        item.put(e.getKey().substring(prefix.length(), e.getKey().length() - 1), e.getValue());
                    }
                }
                if (item == null) {
                    return values;
                }
                values.add(item);
            }
        }

        /** The uploaded file of this field, or null. */
        Part part(String field) {
            for (Part p : parts) {
                if (p.field.equals(field)) {
                    return p;
                }
            }
            return null;
        }
    }

    /** The envelope for a success with data (data may be null: no "data" key then). */
    static JSONObject ok(String msg, Object data) {
        JSONObject answer = envelope(OK, msg);
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    static JSONObject ok(Object data) {
        return ok("操作成功", data);
    }

    static JSONObject envelope(int code, String msg) {
        JSONObject state = new JSONObject(true);
        state.put("code", code);
        state.put("msg", msg);
        JSONObject answer = new JSONObject(true);
        answer.put("state", state);
        return answer;
    }

    /** Reads the exchange into a Req: host from the absolute URI or the Host header. */
    static Req read(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "";
            }
            int colon = host.lastIndexOf(':');
            if (colon > 0 && host.indexOf(']') < colon) {
                host = host.substring(0, colon);
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        Req req = new Req(exchange.getRequestMethod(), host.toLowerCase(),
                uri.getRawPath() == null ? "/" : uri.getRawPath(), uri.getRawQuery(), body);
        for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) {
                req.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        parseForm(uri.getRawQuery(), req.params);
        String type = req.headers.get("content-type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        } else if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(type, body, req);
        }
        return req;
    }

    static void write(HttpExchange exchange, Raw raw) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", raw.contentType);
        exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(raw.status, -1);
        } else {
            exchange.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(raw.body);
        }
        exchange.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            throw new ApiError(BAD_INPUT, "参数编码错误");
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(name, value);
        }
    }

    private static void parseMultipart(String contentType, byte[] body, Req req) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            throw new ApiError(BAD_INPUT, "multipart 缺少 boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String field = null;
            String fileName = null;
            String type = "application/octet-stream";
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    field = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            if (field != null) {
                if (fileName != null) {
                    req.parts.add(new Part(field, fileName, type, content));
                } else {
                    req.params.put(field, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String header, String name) {
        String key = name + "=\"";
        int i = 0;
        while ((i = header.indexOf(key, i)) >= 0) {
            // "name=" must not be the tail of "filename="
            if (i == 0 || header.charAt(i - 1) == ' ' || header.charAt(i - 1) == ';') {
                int end = header.indexOf('"', i + key.length());
                return end < 0 ? null : header.substring(i + key.length(), end);
            }
            i += key.length();
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
