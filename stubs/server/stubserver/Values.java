package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Value helpers (mobiles, sysParams, hashes, dates, numbers, lists, pages, html) shared by the merchant
 * modules (ExperienceShopApi, LiveApi, VipApi, WalletApi, EnterpriseApi, TraceApi, OneCodeApi). Their seed rows name users by mobile (a user row is made at the
 * first login, so its user_id is not known in advance); single values live in seed.json "sysParams".
 */
final class Values {
    private Values() {
    }

    static String mobile(JsonObject u) {
        return J.s(u, "mobile");
    }

    /** A value of seed.json "sysParams" ("" when absent). */
    static String param(Store st, String key) {
        JsonElement p = st.data.get("sysParams");
        return p != null && p.isJsonObject() ? J.s(p.getAsJsonObject(), key) : "";
    }

    static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd HH:mm", "yyyy-MM-dd") -> epoch seconds in this JVM's zone; -1 if unreadable. */
    static long epoch(String time) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.ROOT);
                fmt.setLenient(false);
                return fmt.parse(time.trim()).getTime() / 1000;
            } catch (ParseException | NullPointerException ignored) {
            }
        }
        return -1;
    }

    /** Number with up to 8 decimals, no trailing zeros ("12.5", "0.0021", "3"). */
    static String num(double v) {
        String s = new java.math.BigDecimal(v).setScale(8, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        return "-0".equals(s) ? "0" : s;
    }

    /** A form field holding a JSON value (array/object); null when it is not JSON. */
    static JsonElement json(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A JSON array field as a list of non-empty strings (a plain text becomes one item). */
    static List<String> strings(String text) {
        List<String> l = new ArrayList<>();
        JsonElement e = json(text);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                String s = x.isJsonPrimitive() ? x.getAsString() : x.toString();
                if (!s.trim().isEmpty()) l.add(s.trim());
            }
        } else if (text != null && !text.trim().isEmpty()) {
            l.add(text.trim());
        }
        return l;
    }

    static JsonArray arr(List<String> l) {
        JsonArray a = new JsonArray();
        for (String s : l) a.add(s);
        return a;
    }

    /** Rows from offset `from`, at most `size`. */
    static <T> List<T> slice(List<T> all, int from, int size) {
        from = Math.max(0, from);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Newest first by the text time field key (ties: the row added last first). */
    static List<JsonObject> newest(List<JsonObject> rows, String key) {
        List<JsonObject> l = MineApi.newestFirst(rows);
        l.sort((a, b) -> Long.compare(epoch(J.s(b, key)), epoch(J.s(a, key))));
        return l;
    }

    static boolean isMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    static String html(String title, String body) {
        return "<html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
