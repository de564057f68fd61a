package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's back-end (no registry serves it). A JDK HttpServer on 127.0.0.1 that answers
 * every api path the app posts to, from in-memory state seeded by stubs/server/seed.json.
 *
 * <pre>
 * Use:    StubServer s = StubServer.start(18080);  ...  s.stop();      (main(): 18080, waits; README's manual run)
 * State:  s.store().user("13800000001"), .smsCode(mobile), .login(mobile) (UserBean JSON + token, for tests
 *         behind the login), .rows("orders", "user_id", 1), .find("goods", "gid", 1), .config(), .blob(path),
 *         .reset() (back to the seed). Rows are Gson JsonObjects; J.s(row, "key") reads a field as text.
 * Reply:  HTTP 200, {"code":200,"message":"...","data":...}; ApiError -> {"code":400|401|404,"message":why,"data":null}
 *         (401 "请先登录" when a path needs a user and the token header names none; 404 = unknown path, printed).
 * Path:   "/User/login" -> "user/login" (leading '/' stripped, matched case-insensitively)
 * Form:   application/x-www-form-urlencoded (or multipart) body -> Call.param(name); headers token, lat, lng, cityCode.
 * PUT /<bucket>/<key> stores the body and Content-Type (the OSS SDK's PutObject: with an IP endpoint it puts
 *         the bucket in the path, not the host) and answers 200 with an empty body; GET of a stored path serves it back.
 *         store().uploaded("https://images.example/android/dami/<hex>") tells whether that key was uploaded.
 * SMS codes are random 6 digits, printed as "[stub-server] SMS code for <mobile>: <code>".
 *
 * Adding a module (one class per domain):
 *   final class FooApi {
 *       static void register(StubServer s) {
 *           s.on("Foo/bar", c -> { JsonObject u = c.user(); ... c.message = "成功"; return J.o("key", value); });
 *       }
 *   }
 * then add ONE line "FooApi.register(this);" to registerModules() below. Handlers throw new ApiError("why") to
 * refuse. State lives in Store: each top-level array of seed.json is a table (store.table("foo"), rows, find,
 * insert with a fresh id); add a top-level key to seed.json for new data (keep it a flat object of domain keys).
 * </pre>
 */
public final class StubServer {
    /** 18080, the app's server_url setting; -Dstub.port moves it (tests then point EasyConfig at it). */
    public static final int PORT = Integer.getInteger("stub.port", 18080);
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static StubServer running;

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Store store;
    private final HttpServer http;
    final int port;

    private void registerModules() {
        AccountApi.register(this);
        MineApi.register(this);
        NearApi.register(this);
        ContentApi.register(this);
        GoodsApi.register(this);
        OrderApi.register(this);
        AddressApi.register(this);
        SearchApi.register(this);
        ExperienceShopApi.register(this);
        LiveApi.register(this);
        VipApi.register(this);
        WalletApi.register(this);
        EnterpriseApi.register(this);
        TraceApi.register(this);
        OneCodeApi.register(this);
    }

    private StubServer(int port) throws IOException {
        this.port = port;
        store = new Store(this);
        registerModules();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        System.out.println("[stub-server] listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts a server (stopping one this JVM still runs). */
    public static synchronized StubServer start(int port) {
        if (running != null) running.stop();
        try {
            running = new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot bind 127.0.0.1:" + port, e);
        }
        return running;
    }

    public synchronized void stop() {
        http.stop(0);
        if (running == this) running = null;
    }

    public Store store() {
        return store;
    }

    /** Base URL, e.g. http://127.0.0.1:18080/ */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Registers a handler for an api path (case-insensitive). */
    public void on(String path, Handler h) {
        handlers.put(key(path), h);
    }

    static String key(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        return p.toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String rawPath = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if ("PUT".equals(method)) {
                synchronized (store) {
                    store.blobs.put(rawPath, body);
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    store.blobTypes.put(rawPath, type == null ? "application/octet-stream" : type);
                }
                ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                ex.getResponseHeaders().add("x-oss-request-id", Long.toHexString(System.nanoTime()));
                send(ex, 200, null, new byte[0]);
                return;
            }
            if ("GET".equals(method) || "HEAD".equals(method)) {
                byte[] blob;
                String type;
                synchronized (store) {
                    blob = store.blobs.get(rawPath);
                    type = store.blobTypes.get(rawPath);
                }
                if (blob != null) {
                    send(ex, 200, type, "HEAD".equals(method) ? new byte[0] : blob);
                    return;
                }
                if (!handlers.containsKey(key(rawPath))) {
                    send(ex, 404, "text/plain", ("not found: " + rawPath).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            Call c = new Call(this, ex, key(rawPath), body);
            Object reply = dispatch(c);
            if (reply instanceof Html) {
                send(ex, 200, "text/html;charset=utf-8", ((Html) reply).text.getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject err = J.o("code", 500, "message", String.valueOf(e), "data", null);
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Runs the handler for c's path and wraps its result in {code, message, data}. */
    Object dispatch(Call c) {
        Handler h = handlers.get(c.path);
        JsonObject out = new JsonObject();
        try {
            if (h == null) {
                System.out.println("[stub-server] unknown path: " + c.path);
                throw new ApiError(404, "unknown api path: " + c.path);
            }
            Object data;
            synchronized (store) {
                data = h.handle(c);
            }
            if (data instanceof Html) return data;
            out.addProperty("code", 200);
            out.addProperty("message", c.message);
            out.add("data", data == null ? null : GSON.toJsonTree(data));
        } catch (ApiError e) {
            out.addProperty("code", e.code);
            out.addProperty("message", e.getMessage());
            out.add("data", null);
        }
        if (out.get("data") == null) out.add("data", com.google.gson.JsonNull.INSTANCE);
        return out;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02X", x));
            return sb.toString();
        } catch (Exception e) {
            return "0";
        }
    }

    /** A handler result served as a web page instead of JSON (e.g. the UnionPay stand-in page). */
    static final class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    /** Starts the server on 18080 and waits (README's manual run). */
    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        Thread.currentThread().join();
    }
}
