/*
 * Checks the request that KdNiaoApi.getExpressInfo sends and what it returns, by pointing the
 * JVM's HTTP proxy properties at a local HttpServer. That server records each request and answers
 * it with a set status and body. setUp starts the server before redirecting http.proxyHost and
 * http.proxyPort to its port. The handler copies the URI, method, content type and body into
 * volatile fields, and the test thread reads them once the call has returned. tearDown puts back
 * whatever proxy settings were there before and stops the server. The static helpers decode the
 * form body and rebuild the expected DataSign independently of the code under test.
 */
package com.ixlanix.live.api.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.ixlanix.live.AppConfig;
import com.ixlanix.live.bean.ExpressInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * KdNiaoApi's request and sign. The Kdniao host is reached through a local server set as the
 * JVM's HTTP proxy (okhttp follows the default ProxySelector), so the request arrives with its
 * absolute URL and the code's address stays as it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KdNiaoApiTest {

    private HttpServer server;
    /**
     * The proxy values found before setUp, or null when the property was unset; restore uses null
     * to clear the property instead of setting it.
     */
    private String oldProxyHost;
    private String oldProxyPort;

    /**
     * Volatile because the handler runs on a thread the HttpServer creates, while the assertions
     * read these fields on the test thread.
     */
    private volatile URI requestUri;
    private volatile String requestMethod;
    private volatile String requestContentType;
    private volatile String requestBody;
    /**
     * Stays 200 unless a test changes it before the call; the failure test uses 500. answer has no
     * default, so every test sets it before any request reaches the handler.
     */
    private volatile int answerCode = 200;
    private volatile String answer;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which setUp then reads back for http.proxyPort.
        // A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requestUri = exchange.getRequestURI();
                requestMethod = exchange.getRequestMethod();
                requestContentType = exchange.getRequestHeaders().getFirst("Content-Type");
                // The whole request body is read before the response is sent, so requestBody is
                // complete by the time getExpressInfo returns.
                requestBody = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                // Sends the exact byte length (not the character count) so the client reads
                // precisely the answer body; with the Chinese shipper name, the two counts differ.
                exchange.sendResponseHeaders(answerCode, bytes.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(bytes);
                }
            }
        });
        server.start();
        // System properties are global to the JVM, so the previous values are saved here and
        // reinstated in tearDown; otherwise later tests would still route HTTP through a stopped
        // server.
        oldProxyHost = System.getProperty("http.proxyHost");
        oldProxyPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        restore("http.proxyHost", oldProxyHost);
        restore("http.proxyPort", oldProxyPort);
        server.stop(0);
    }

    @Test
    public void getExpressInfoPostsSignedRecognitionRequestAndAnswersTheBody() throws Exception {
        answer = "{\"EBusinessID\":\"" + AppConfig.KDNIAO_BUSINESS_ID + "\",\"LogisticCode\":\"YT9693083639795\","
                + "\"Success\":true,\"Shippers\":[{\"ShipperCode\":\"YTO\",\"ShipperName\":\"圆通速递\"}]}";

        String data = new KdNiaoApi().getExpressInfo("YT9693083639795");

        // Through a proxy the client sends the absolute URL in the request line, which is why the
        // recorded URI can equal API_URL in full.
        assertEquals(KdNiaoApi.API_URL, requestUri.toString());
        assertEquals("POST", requestMethod);
        assertTrue(requestContentType.startsWith("application/x-www-form-urlencoded"));
        Map<String, String> form = parseForm(requestBody);
        // parseForm fills a LinkedHashMap, so this compares both the field names and their order
        // on the wire.
        assertEquals("[RequestData, EBusinessID, RequestType, DataSign, DataType]", form.keySet().toString());
        String requestData = form.get("RequestData");
        assertEquals("YT9693083639795", JSON.parseObject(requestData).getString("LogisticCode"));
        assertEquals(AppConfig.KDNIAO_BUSINESS_ID, form.get("EBusinessID"));
        assertEquals("2002", form.get("RequestType"));
        assertEquals("2", form.get("DataType"));
        // DataSign is base64 of the lowercase hex md5 of RequestData + AppKey, URL-encoded once on
        // the wire like every form value.
        assertEquals(base64(md5Hex(requestData + AppConfig.KDNIAO_APP_KEY)), form.get("DataSign"));

        // The response body is handed back unchanged; the test then parses it into ExpressInfo to
        // show it is usable JSON.
        assertEquals(answer, data);
        ExpressInfo info = JSON.parseObject(data, ExpressInfo.class);
        assertTrue(info.isSuccess());
        assertEquals("圆通速递", info.getShippers().get(0).getShipperName());
    }

    @Test
    public void getExpressInfoAnswersNullWhenTheServiceFails() {
        // A non-2xx status makes getExpressInfo return null rather than the body "error".
        answerCode = 500;
        answer = "error";

        assertNull(new KdNiaoApi().getExpressInfo("YT9693083639795"));
    }

    /**
     * Splits on '&' and then on the first '=' in each pair, decoding both sides. Each pair is
     * expected to contain '='. Any '=' inside a value arrives percent-encoded, so it cannot be
     * taken for the separator.
     */
    private static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            // Masking with 0xff turns the signed byte into 0..255, so a byte of -1 prints as "ff"
            // rather than a sign-extended value; %02x keeps leading zeros, giving 32 lowercase
            // characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String base64(String text) {
        // Encodes the UTF-8 bytes of the hex text, not the raw digest, so the 32-character hex
        // string becomes 44 base64 characters.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 only at end of stream; until then, each chunk of up to 4096 bytes is
        // appended.
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
        return os.toByteArray();
    }

    private static void restore(String key, String value) {
        // Setting a property to null throws, so an originally absent property is cleared instead.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
