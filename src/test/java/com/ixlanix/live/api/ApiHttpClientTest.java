/*
 * Runs RequestParams through ApiHttpClient against a JDK HttpServer on a free local port and
 * checks the requests as the server receives them. The /echo context records the method, raw
 * query, Content-Type, channel header and body into a queue, then replies 200 with a state JSON.
 * The /broken context reads the body and replies 500. Each test sends a request and pumps the main
 * looper until a callback reports. Result notes whether every callback ran on the main looper. A
 * new server is started before each test and stopped after it.
 */
package com.ixlanix.live.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ixlanix.live.bean.RequestParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * RequestParams and ApiHttpClient against a local server: how each kind of request goes on the
 * wire, and that every result reaches the callback through the given handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiHttpClientTest {

    /**
     * Holds the uploaded video and the download target. JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Bound in setUp to port 0, so the system picks a free port; baseUrl records that port.
     */
    private HttpServer server;
    private String baseUrl;
    /**
     * Filled on the server's own thread and polled by the test with a timeout. If no request
     * arrives, poll returns null and the test fails at its first field access.
     */
    private final BlockingQueue<Recorded> requests = new LinkedBlockingQueue<>();
    private final ApiHttpClient client = new ApiHttpClient();
    /**
     * Callbacks posted to this handler run only when await idles the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** One request as the server saw it. */
    private static class Recorded {
        String method;
        String rawQuery;
        String contentType;
        String channel;
        byte[] body;
    }

    /** Collects what the client reports, and on which looper. */
    private static class Result implements ApiHttpClientCallBack<String>, ApiHttpClientUploadCallBack {
        /**
         * Set by onSuccess or onFailure, but not by onProgress; await waits on it.
         */
        boolean done;
        String success;
        boolean failed;
        String failure;
        /**
         * Starts true and is only ever ANDed, so a single callback off the main looper leaves it
         * false.
         */
        boolean onMainLooper = true;
        /**
         * Percentages in the order they arrive.
         */
        final List<Integer> progress = new ArrayList<>();

        @Override
        public void onSuccess(String s) {
            check();
            success = s;
            done = true;
        }

        @Override
        public void onFailure(String message) {
            check();
            failed = true;
            failure = message;
            done = true;
        }

        @Override
        public void onProgress(int value) {
            check();
            progress.add(value);
        }

        private void check() {
            onMainLooper &= Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Before
    public void setUp() throws IOException {
        // Backlog 0 lets the server use the system's default queue length.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Recorded recorded = new Recorded();
                recorded.method = exchange.getRequestMethod();
                // The raw query keeps its percent escapes, so the tests can check the client's
                // encoding. It is null when the URL has no query.
                recorded.rawQuery = exchange.getRequestURI().getRawQuery();
                recorded.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                recorded.channel = exchange.getRequestHeaders().getFirst("channel");
                // The body is read fully before the reply, so it is in the record before the
                // response goes out.
                recorded.body = readAll(exchange.getRequestBody());
                requests.add(recorded);
                // 10200 inside state is the body that success checks compare against.
                respond(exchange, 200, "{\"state\":{\"code\":10200}}");
            }
        });
        server.createContext("/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                readAll(exchange.getRequestBody());
                respond(exchange, 500, "server error");
            }
        });
        server.start();
        // The URL uses the port the server actually bound, which is known only after start.
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void getSendsBodyPairsAsQueryAndHeadersAsHeaders() throws Exception {
        RequestParams params = new RequestParams();
        params.setUrl(baseUrl + "/echo");
        params.setHttpGet();
        params.addHeader("channel", "store_a");
        params.addBody("act", "1");
        // The value holds a space, '&' and '=' so that the test covers escaping.
        params.addBody("keyword", "红 茶&k=v");

        Result result = send(params, false);

        Recorded recorded = requests.poll(5, TimeUnit.SECONDS);
        assertEquals("GET", recorded.method);
        assertEquals("store_a", recorded.channel);
        // A GET carries no body; the pairs move into the query.
        assertEquals(0, recorded.body.length);
        // Values are query-encoded, so '&' and '=' inside a value do not split it.
        assertEquals("act=1&keyword=" + "%E7%BA%A2%20%E8%8C%B6%26k%3Dv", recorded.rawQuery);
        assertEquals("{\"state\":{\"code\":10200}}", result.success);
        assertTrue("callbacks run on the handler's looper", result.onMainLooper);
    }

    @Test
    public void postSendsFormInOrderAndSkipsNullPairs() throws Exception {
        RequestParams params = new RequestParams();
        params.setUrl(baseUrl + "/echo");
        params.setHttpPost();
        params.addBody("act", "1");
        // A pair with a null value and a pair with a null name are both left out, so only act and
        // name remain, in the order they were added.
        params.addBody("device_token", null);
        params.addBody(null, "orphan");
        params.addBody("name", "张三");

        Result result = send(params, false);

        Recorded recorded = requests.poll(5, TimeUnit.SECONDS);
        assertEquals("POST", recorded.method);
        // A POST has no query string, so the raw query is null.
        assertNull(recorded.rawQuery);
        assertTrue(recorded.contentType.startsWith("application/x-www-form-urlencoded"));
        String body = new String(recorded.body, StandardCharsets.UTF_8);
        // The body is decoded before the comparison, so the check does not depend on how the
        // client escapes the Chinese name.
        assertEquals("act=1&name=张三", URLDecoder.decode(body, "UTF-8"));
        assertNotNull(result.success);
    }

    @Test
    public void multipartSendsFieldsThenFileAndReportsProgress() throws Exception {
        byte[] content = new byte[10000];
        for (int i = 0; i < content.length; i++) {
            // 31 is odd, so each run of 256 bytes holds every byte value once. A byte that is lost
            // or changed therefore shows up in the substring check.
            content[i] = (byte) (i * 31);
        }
        File video = folder.newFile("clip.mp4");
        try (OutputStream os = new FileOutputStream(video)) {
            os.write(content);
        }
        RequestParams params = new RequestParams();
        params.setUrl(baseUrl + "/echo");
        params.setHttpPost();
        params.setFileData("headpic[]", video, RequestParams.MEDIA_TYPE_MP4);
        params.addBody("path_code", "17");

        // true selects the overload that also takes the upload callback, so progress is reported.
        Result result = send(params, true);

        Recorded recorded = requests.poll(5, TimeUnit.SECONDS);
        assertTrue(recorded.contentType.startsWith("multipart/form-data; boundary="));
        // ISO-8859-1 maps each byte to one char, so the binary file can be matched as a substring
        // and indexes equal byte offsets.
        String body = new String(recorded.body, StandardCharsets.ISO_8859_1);
        int field = body.indexOf("Content-Disposition: form-data; name=\"path_code\"\r\n");
        int file = body.indexOf("Content-Disposition: form-data; name=\"headpic[]\"; filename=\"clip.mp4\"\r\n"
                + "Content-Type: video/mp4\r\n");
        assertTrue("text field sent", field >= 0);
        // The file part must come after the text field, even though the field was added after the
        // file.
        assertTrue("file part after the text fields", file > field);
        assertTrue("file bytes sent whole", body.contains(new String(content, StandardCharsets.ISO_8859_1)));

        // 10000 bytes in 2048-byte steps: 20, 40, 61, 81, 100 percent.
        assertTrue(result.progress.size() > 1);
        // Each report must be strictly greater than the one before, so no percentage repeats.
        for (int i = 1; i < result.progress.size(); i++) {
            assertTrue(result.progress.get(i) > result.progress.get(i - 1));
        }
        // The last report must be exactly 100.
        assertEquals(100, (int) result.progress.get(result.progress.size() - 1));
        assertNotNull(result.success);
        assertTrue(result.onMainLooper);
    }

    @Test
    public void non200StatusReachesOnFailureAsCodeText() throws Exception {
        RequestParams params = new RequestParams();
        params.setUrl(baseUrl + "/broken");
        params.addBody("act", "1");

        Result result = send(params, false);

        assertTrue(result.failed);
        // The status code reaches onFailure as its decimal text, "500".
        assertEquals("500", result.failure);
        assertNull(result.success);
        assertTrue(result.onMainLooper);
    }

    @Test
    public void connectionFailureReachesOnFailure() throws Exception {
        int closedPort;
        // The socket is bound to learn a free port, then closed so that nothing listens there and
        // the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        RequestParams params = new RequestParams();
        params.setUrl("http://127.0.0.1:" + closedPort + "/echo");
        params.addBody("act", "1");

        Result result = send(params, false);

        assertTrue(result.failed);
        assertNull(result.success);
        assertTrue(result.onMainLooper);
    }

    @Test
    public void downloadOfAnErrorPageReachesOnFailure() throws Exception {
        Result result = new Result();
        // The download target lies in the temp folder, and the results are posted through the same
        // main-looper handler.
        client.download(baseUrl + "/broken", new File(folder.getRoot(), "picture.png").getPath(), result, handler);

        await(result);
        // A 500 page is reported as a failure carrying the code text, not saved as a picture.
        assertEquals("500", result.failure);
        assertNull(result.success);
        assertTrue(result.onMainLooper);
    }

    /** Sends and runs the main looper until the client reports a result. */
    private Result send(RequestParams params, boolean withProgress) throws InterruptedException {
        Result result = new Result();
        // The flag chooses between the send overload with an upload callback and the one without.
        if (withProgress) {
            client.send(params, result, result, handler);
        } else {
            client.send(params, result, handler);
        }
        await(result);
        return result;
    }

    /** Runs the main looper until the client reports a result. */
    private static void await(Result result) throws InterruptedException {
        // After 10 seconds the loop stops and the assertion fails, so a missing callback cannot
        // hang the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < deadline) {
            // idle runs callbacks already posted to the main looper. The sleep gives the client's
            // background work time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("a callback was called", result.done);
    }

    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // Reads in 4096-byte chunks until read returns -1 at end of stream.
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
        return os.toByteArray();
    }

    private static void respond(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The length goes into the headers before the body is written, so the reply has a fixed
        // length.
        exchange.sendResponseHeaders(code, bytes.length);
        // Closing the response body stream ends the exchange.
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
