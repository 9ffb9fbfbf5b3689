package com.ixlanix.live.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's servers: its API host, file host and push host (IxlanixApi), the media
 * host that serves uploaded files (http://media.example), Kdniao's express API (KdNiaoApi) and
 * Qiniu's storage (the qiniu SDK's zone query at https://uc.qbox.me and its upload host).
 *
 * <p>The app reaches it with no change to its hosts: the JVM's proxy properties point at it
 * ({@link #useAsProxy(StubServer)}), so each request arrives with its absolute URL and is routed
 * on host and path. A CONNECT is answered for the Qiniu zone host only, whose TLS is ended here
 * with a certificate made once per JVM (keytool) that the JVM is told to trust; any other CONNECT is
 * refused. State lives in memory, seeded from stubs/server/seed.json (or the file named by the
 * system property {@code stubserver.seed}).
 *
 * <p>Inside: a front socket that reads the first request line of each connection, then pipes the
 * connection (or, for CONNECT, its decrypted stream) to a JDK HttpServer on loopback.
 */
public class StubServer {

    static final String API_HOST = "www.live-api.example";
    static final String FILE_HOST = "files.live-api.example";
    static final String PUSH_HOST = "push.live-api.example";
    static final String MEDIA_HOST = "media.example";
    static final String SERVICE_HOST = "www.live-service.example";
    static final String KDNIAO_HOST = "api.kdniao.com";
    static final String MEDIA_URL = "http://" + MEDIA_HOST;

    private static final String STORE_PASSWORD = "stubserver";

    /** A route's work: answers a JSONObject envelope, or a Raw answer. */
    interface Handler {
        Object handle(Http.Req req) throws Exception;
    }

    private final File seedFile;
    private final Map<String, Map<String, Handler>> routes = new HashMap<String, Map<String, Handler>>();
    private Store store;
    private HttpServer httpServer;
    private ServerSocket front;
    private ExecutorService pool;
    private SSLContext tlsContext;
    private volatile boolean running;

    /**
     * One certificate per host and JVM: the JVM's default SSL context reads its trust store once,
     * so every server started in the same JVM shows the same certificate.
     */
    private static final Map<String, SSLContext> TLS_BY_HOST = new HashMap<String, SSLContext>();
    private static final Map<String, File> TRUST_BY_HOST = new HashMap<String, File>();

    public StubServer() {
        this(defaultSeed());
    }

    public StubServer(File seedFile) {
        this.seedFile = seedFile;
    }

    private static File defaultSeed() {
        String path = System.getProperty("stubserver.seed");
        if (path != null) {
            return new File(path);
        }
        // Maven and the README command run from the project root.
        return new File(System.getProperty("user.dir"), "stubs/server/seed.json");
    }

    /**
     * Starts the server on the given port (0 picks a free one), with its state freshly seeded.
     *
     * @return the port it listens on, on 127.0.0.1
     */
    public synchronized int start(int port) throws IOException {
        if (running) {
            return front.getLocalPort();
        }
        store = new Store(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        routes.clear();
        Accounts.register(this, store);
        Goods.register(this, store);
        Orders.register(this, store);
        Messages.register(this, store);
        Agencies.register(this, store);
        Media.register(this, store);
        Kdniao.register(this, store);

        tlsContext = tls(store.qiniu.getString("uc_host"));

        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        httpServer.createContext("/", this::serve);
        httpServer.setExecutor(pool);
        httpServer.start();

        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        running = true;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        });
        return front.getLocalPort();
    }

    /** Stops listening and drops the state. */
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        try {
            front.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        httpServer.stop(0);
        pool.shutdownNow();
    }

    public int getPort() {
        return front.getLocalPort();
    }

    /** The PKCS12 trust store holding the certificate the server shows for the Qiniu zone host. */
    public String getTrustStorePath() {
        synchronized (TLS_BY_HOST) {
            return TRUST_BY_HOST.get(store.qiniu.getString("uc_host")).getAbsolutePath();
        }
    }

    public String getTrustStorePassword() {
        return STORE_PASSWORD;
    }

    /**
     * The SMS code last sent to the phone and not used yet, or null. The SMS is a device: the code
     * is also printed on the server's log.
     */
    public String smsCode(String phone) {
        synchronized (store) {
            JSONObject sent = store.smsCodes.get(phone);
            return sent == null ? null : sent.getString("code");
        }
    }

    /**
     * Points this JVM's HTTP and HTTPS proxy at the running server and makes the JVM trust its
     * certificate. Call it before the first HTTPS connection of the JVM (the default SSL context
     * reads the trust store once).
     */
    public static void useAsProxy(StubServer server) {
        String port = String.valueOf(server.getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", server.getTrustStorePath());
        System.setProperty("javax.net.ssl.trustStorePassword", server.getTrustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Removes what {@link #useAsProxy(StubServer)} set. */
    public static void clearProxy() {
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"}) {
            System.clearProperty(key);
        }
    }

    /** Starts the server on the port given (default 8089) and says how to point the app at it. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = new StubServer();
        port = server.start(port);
        System.out.println("Stand-in server for the app's hosts listening on 127.0.0.1:" + port);
        System.out.println("Seed: " + server.seedFile.getAbsolutePath()
                + " (log in with 13800000000 / 123456; SMS codes are printed here)");
        System.out.println("Point the app's JVM at it with:");
        System.out.println("  -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + port);
        System.out.println("  -Djavax.net.ssl.trustStore=" + server.getTrustStorePath()
                + " -Djavax.net.ssl.trustStorePassword=" + STORE_PASSWORD + " -Djavax.net.ssl.trustStoreType=PKCS12");
        System.out.println("or, in the same JVM, StubServer.useAsProxy(server). Try:");
        System.out.println("  curl -x http://127.0.0.1:" + port + " 'http://" + API_HOST
                + "/api/v1/app_update?act=1&os_type=0'");
        System.out.println("Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    // ---- routing ----------------------------------------------------------------------------

    /** Registers a handler for host and path; a path ending in "/*" matches everything below it. */
    void route(String host, String path, Handler handler) {
        Map<String, Handler> byPath = routes.get(host);
        if (byPath == null) {
            byPath = new HashMap<String, Handler>();
            routes.put(host, byPath);
        }
        byPath.put(path, handler);
    }

    private Handler find(String host, String path) {
        if ("127.0.0.1".equals(host) || "localhost".equals(host)) {
            host = API_HOST; // plain requests to the server itself go to the API host
        }
        Map<String, Handler> byPath = routes.get(host);
        if (byPath == null) {
            return null;
        }
        Handler exact = byPath.get(path);
        if (exact != null) {
            return exact;
        }
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> e : byPath.entrySet()) {
            String key = e.getKey();
            if (key.endsWith("/*")) {
                String prefix = key.substring(0, key.length() - 1);
                if (path.startsWith(prefix) && prefix.length() > bestLength) {
                    best = e.getValue();
                    bestLength = prefix.length();
                }
            }
        }
        return best;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Http.Raw answer;
        Http.Req req = null;
        try {
            req = Http.read(exchange);
            Handler handler = find(req.host, req.path);
            if (handler == null) {
                answer = new Http.Raw(404, "application/json; charset=utf-8",
                        Http.envelope(Http.NOT_FOUND, "接口不存在：" + req.host + req.path).toJSONString()
                                .getBytes(StandardCharsets.UTF_8));
            } else {
                Object result;
                try {
                    synchronized (store) {
                        result = handler.handle(req);
                    }
                } catch (Media.QiniuError e) {
                    JSONObject error = new JSONObject();
                    error.put("error", e.getMessage());
                    result = new Http.Raw(e.code, "application/json", error.toJSONString().getBytes(StandardCharsets.UTF_8));
                } catch (Http.ApiError e) {
                    result = Http.envelope(e.code, e.getMessage());
                }
                answer = result instanceof Http.Raw ? (Http.Raw) result : Http.Raw.json(result);
            }
        } catch (Http.ApiError e) {
            answer = Http.Raw.json(Http.envelope(e.code, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            answer = Http.Raw.text(500, "text/plain; charset=utf-8", "server error: " + e);
        }
        log(exchange.getRequestMethod() + " " + (req == null ? exchange.getRequestURI() : req.host + req.path)
                + " -> " + answer.status + summary(answer));
        Http.write(exchange, answer);
    }

    private static String summary(Http.Raw answer) {
        if (answer.contentType.startsWith("application/json") && answer.body.length > 0) {
            try {
                JSONObject json = JSONObject.parseObject(new String(answer.body, StandardCharsets.UTF_8));
                JSONObject state = json.getJSONObject("state");
                if (state != null) {
                    return " " + state.getIntValue("code") + " " + state.getString("msg");
                }
            } catch (RuntimeException ignored) {
                // not an envelope
            }
        }
        return " (" + answer.body.length + " bytes)";
    }

    static void log(String line) {
        System.out.println("[stubserver] " + line);
    }

    // ---- the front socket: proxy requests, CONNECT, tunnels --------------------------------

    private void acceptLoop() {
        while (running) {
            final Socket client;
            try {
                client = front.accept();
            } catch (IOException e) {
                return; // closed
            }
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    handleConnection(client);
                }
            });
        }
    }

    private void handleConnection(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String firstLine = readLine(in);
            if (firstLine == null) {
                client.close();
                return;
            }
            if (firstLine.startsWith("CONNECT ")) {
                String target = firstLine.split(" ")[1];
                while (true) { // the CONNECT's headers
                    String header = readLine(in);
                    if (header == null || header.isEmpty()) {
                        break;
                    }
                }
                String host = target.contains(":") ? target.substring(0, target.lastIndexOf(':')) : target;
                OutputStream out = client.getOutputStream();
                if (!host.equalsIgnoreCase(store.qiniu.getString("uc_host"))) {
                    log("CONNECT " + target + " refused");
                    out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    client.close();
                    return;
                }
                log("CONNECT " + target + " accepted");
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) tlsContext.getSocketFactory().createSocket(client, host, 443, true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                pipe(tls, tls.getInputStream(), new byte[0]);
            } else {
                pipe(client, in, (firstLine + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already gone
            }
        }
    }

    /** Connects the client to the inner HttpServer, first sending what was already read. */
    private void pipe(final Socket client, final InputStream clientIn, byte[] alreadyRead) throws IOException {
        final Socket inner = new Socket(InetAddress.getLoopbackAddress(), httpServer.getAddress().getPort());
        final OutputStream innerOut = inner.getOutputStream();
        innerOut.write(alreadyRead);
        innerOut.flush();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                copy(inner, client);
            }
        });
        byte[] buffer = new byte[16384];
        try {
            int n;
            while ((n = clientIn.read(buffer)) != -1) {
                innerOut.write(buffer, 0, n);
                innerOut.flush();
            }
        } catch (IOException ignored) {
            // one side closed
        } finally {
            closeQuietly(inner);
            closeQuietly(client);
        }
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // one side closed
        } finally {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                String s = new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
                return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
            }
            line.write(b);
            if (line.size() > 16384) {
                throw new IOException("request line too long");
            }
        }
        return line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    // ---- TLS for the Qiniu zone host --------------------------------------------------------

    /** The server SSL context for the host, its certificate made on first use in the JVM. */
    private static SSLContext tls(String host) throws IOException {
        synchronized (TLS_BY_HOST) {
            if (!TLS_BY_HOST.containsKey(host)) {
                // Found through a system property, so that a server loaded by another class loader
                // of the same JVM (a test sandbox) shows the same certificate too.
                String property = "stubserver.tls." + host;
                File dir = System.getProperty(property) == null ? null : new File(System.getProperty(property));
                if (dir == null || !new File(dir, "server.p12").isFile()) {
                    dir = Files.createTempDirectory("stubserver").toFile();
                    makeCertificate(host, dir);
                    dir.deleteOnExit(); // deleted last: after the files below
                    for (String name : new String[] {"server.p12", "server.cer", "trust.p12"}) {
                        new File(dir, name).deleteOnExit();
                    }
                    System.setProperty(property, dir.getAbsolutePath());
                }
                TLS_BY_HOST.put(host, serverContext(new File(dir, "server.p12")));
                TRUST_BY_HOST.put(host, new File(dir, "trust.p12"));
            }
            return TLS_BY_HOST.get(host);
        }
    }

    /**
     * Makes a key pair and self-signed certificate for the host with the JDK's keytool, and a
     * trust store holding just the certificate.
     */
    private static void makeCertificate(String host, File dir) throws IOException {
        File keyStore = new File(dir, "server.p12");
        File cert = new File(dir, "server.cer");
        File trustStore = new File(dir, "trust.p12");
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + host, "-ext", "SAN=dns:" + host, "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD);
        keytool("-exportcert", "-alias", "stub", "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD,
                "-file", cert.getPath());
        keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", STORE_PASSWORD);
    }

    /** A server SSL context showing the key store's certificate. */
    private static SSLContext serverContext(File keyStore) throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream(keyStore);
            try {
                ks.load(in, STORE_PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            readJdkTlsGroups(context);
            return context;
        } catch (Exception e) {
            throw new IOException("TLS setup failed", e);
        }
    }

    /**
     * The JDK's TLS reads the parameters of its named EC groups once per JVM, from the first
     * provider that offers EC parameters. A Robolectric sandbox puts Conscrypt first, which knows
     * no binary-field curves, so that first read would fail there and every later handshake of the
     * JDK with it. Let the read happen with the JDK's own providers.
     */
    private static void readJdkTlsGroups(SSLContext context) {
        synchronized (TLS_BY_HOST) {
            java.security.Provider conscrypt = java.security.Security.getProvider("Conscrypt");
            int position = 0;
            java.security.Provider[] providers = java.security.Security.getProviders();
            for (int i = 0; i < providers.length; i++) {
                if (providers[i] == conscrypt) {
                    position = i + 1;
                }
            }
            if (conscrypt != null) {
                java.security.Security.removeProvider(conscrypt.getName());
            }
            try {
                context.createSSLEngine();
            } finally {
                if (conscrypt != null) {
                    java.security.Security.insertProviderAt(conscrypt, position);
                }
            }
        }
    }

    private static void keytool(String... args) throws IOException {
        String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] output = Http.readAll(process.getInputStream());
        try {
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
