package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory state, seeded from stubs/server/seed.json. Every top-level array of the seed is a table of
 * JsonObject rows (users, goods, orders, addresses, carts, collects, follows ...); "config" holds single
 * records (coupon url, version, about, ...). Tests read state through these accessors, e.g.
 * store().user("13800000000"), store().rows("orders", "user_id", uid), store().smsCode(mobile).
 */
public final class Store {
    public final JsonObject data = new JsonObject();
    final Map<String, String> tokens = new HashMap<>();      // token -> user_id
    final Map<String, String> smsCodes = new HashMap<>();    // mobile -> last code sent
    final Map<String, byte[]> blobs = new HashMap<>();       // PUT path "/bucket/key" -> bytes
    final Map<String, String> blobTypes = new HashMap<>();   // PUT path -> Content-Type
    private final SecureRandom random = new SecureRandom();
    private final StubServer server;

    Store(StubServer server) {
        this.server = server;
        reset();
    }

    /** Back to the seed: reloads seed.json and forgets tokens, SMS codes and uploads. */
    public synchronized void reset() {
        JsonObject seed = JsonParser.parseString(readSeed().replace("{base}", server.url())).getAsJsonObject();
        for (String k : new ArrayList<>(data.keySet())) data.remove(k);
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) data.add(e.getKey(), e.getValue());
        tokens.clear();
        smsCodes.clear();
        blobs.clear();
        blobTypes.clear();
    }

    /** seed.json: -Dstubserver.seed=<file>, else stubs/server/seed.json from the cwd, else near the classes. */
    private static String readSeed() {
        List<File> tries = new ArrayList<>();
        String prop = System.getProperty("stubserver.seed");
        if (prop != null) tries.add(new File(prop));
        tries.add(new File("stubs/server/seed.json"));
        try {
            File dir = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (File d = dir; d != null; d = d.getParentFile()) tries.add(new File(d, "stubs/server/seed.json"));
        } catch (Exception ignored) {
        }
        for (File f : tries) {
            if (f.isFile()) {
                try {
                    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("stubs/server/seed.json not found (cwd " + new File(".").getAbsolutePath() + ")");
    }

    // ---- tables ----

    /** A table (top-level array of seed.json); created empty when the seed has none. */
    public JsonArray table(String name) {
        JsonElement e = data.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            data.add(name, e);
        }
        return e.getAsJsonArray();
    }

    public List<JsonObject> rows(String table) {
        return J.list(table(table));
    }

    /** Rows whose field key equals value (compared as text). */
    public List<JsonObject> rows(String table, String key, Object value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : rows(table)) if (J.eq(r, key, value)) l.add(r);
        return l;
    }

    /** The first row whose field key equals value, or null. */
    public JsonObject find(String table, String key, Object value) {
        for (JsonObject r : rows(table)) if (J.eq(r, key, value)) return r;
        return null;
    }

    /** find() or code 400 with the message. */
    public JsonObject get(String table, String key, Object value, String missing) {
        JsonObject r = find(table, key, value);
        if (r == null) throw new ApiError(missing);
        return r;
    }

    /** Adds a row, giving it idKey = 1 + the largest id of the table (unless idKey is null). */
    public JsonObject insert(String table, String idKey, JsonObject row) {
        if (idKey != null) row.addProperty(idKey, nextId(table, idKey));
        table(table).add(row);
        return row;
    }

    public int nextId(String table, String idKey) {
        int max = 0;
        for (JsonObject r : rows(table)) max = Math.max(max, J.i(r, idKey));
        return max + 1;
    }

    public boolean remove(String table, JsonObject row) {
        return table(table).remove(row);
    }

    public int removeWhere(String table, String key, Object value) {
        int n = 0;
        for (JsonObject r : rows(table, key, value)) if (remove(table, r)) n++;
        return n;
    }

    /** Single records: coupon_url, version, about, head, share, location ... */
    public JsonObject config() {
        JsonElement c = data.get("config");
        return c != null && c.isJsonObject() ? c.getAsJsonObject() : new JsonObject();
    }

    // ---- users, tokens, sms ----

    public JsonObject user(String mobile) {
        return find("users", "mobile", mobile);
    }

    public JsonObject userById(Object userId) {
        return find("users", "user_id", userId);
    }

    public JsonObject userByToken(String token) {
        String id = tokens.get(token);
        return id == null ? null : userById(id);
    }

    /** Issues a new token for the user (login). */
    public String issueToken(JsonObject user) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, J.s(user, "user_id"));
        return t;
    }

    /**
     * For tests of screens behind the login: what User/login answers (a UserBean with a fresh token) for the
     * mobile, creating the user as a first login does.
     */
    public synchronized JsonObject login(String mobile) {
        JsonObject u = user(mobile);
        if (u == null) u = AccountApi.newUser(this, mobile);
        return AccountApi.userBean(u, issueToken(u));
    }

    /** The token of a logged-in user (the last one issued), or null. */
    public String tokenOf(String mobile) {
        JsonObject u = user(mobile);
        String last = null;
        for (Map.Entry<String, String> e : tokens.entrySet()) if (u != null && e.getValue().equals(J.s(u, "user_id"))) last = e.getKey();
        return last;
    }

    /** Makes, keeps and prints a random 6-digit code for the mobile. */
    public String newSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
        return code;
    }

    /** The last SMS code sent to the mobile, or null. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Checks and uses up a code (a code works once). */
    public boolean useSmsCode(String mobile, String code) {
        String c = smsCodes.get(mobile);
        if (c == null || code == null || !c.equals(code.trim())) return false;
        smsCodes.remove(mobile);
        return true;
    }

    /** Bytes stored by a PUT (OSS upload) under the path, e.g. "/dami-images/android/dami/<hex>" (or null). */
    public synchronized byte[] blob(String path) {
        return blobs.get(path.startsWith("/") ? path : "/" + path);
    }

    /**
     * Whether an upload exists for a URL the app built from an object key ("https://images.example/" + key): the
     * URL's path after the host (or a bare key) must end an uploaded "/bucket/key" path.
     */
    public synchronized boolean uploaded(String urlOrKey) {
        String key = urlOrKey.replaceFirst("^[a-zA-Z]+://[^/]*", "");
        if (!key.startsWith("/")) key = "/" + key;
        for (String p : blobs.keySet()) if (p.endsWith(key) && key.length() > 1) return true;
        return false;
    }

    public Map<String, byte[]> blobs() {
        return blobs;
    }

    /** The server's base URL (for URLs it hands out). */
    public String baseUrl() {
        return server.url();
    }
}
