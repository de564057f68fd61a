package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Small JSON helpers for handlers (rows are Gson JsonObjects). */
public final class J {
    private J() {
    }

    /** J.o("k1", v1, "k2", v2 ...) -> {"k1":v1,...}; values go through Gson (null stays null). */
    public static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    public static JsonElement tree(Object v) {
        if (v == null) return com.google.gson.JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return StubServer.GSON.toJsonTree(v);
    }

    /** A field as text ("" when missing or null). */
    public static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int i(JsonObject o, String k) {
        double d = d(s(o, k));
        return Double.isNaN(d) ? 0 : (int) d;
    }

    /** A field as a number (0 when missing). */
    public static double n(JsonObject o, String k) {
        double d = d(s(o, k));
        return Double.isNaN(d) ? 0 : d;
    }

    public static double d(String s) {
        try {
            return s == null || s.trim().isEmpty() ? Double.NaN : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Whether o's field k, as text, equals v's text (ids may be numbers or strings). */
    public static boolean eq(JsonObject o, String k, Object v) {
        return v != null && s(o, k).equals(String.valueOf(v));
    }

    public static JsonObject copy(JsonObject o) {
        return o == null ? new JsonObject() : o.deepCopy();
    }

    /** A new object holding only the named fields of src (missing ones become ""). */
    public static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src != null && src.has(k) ? src.get(k).deepCopy() : new JsonPrimitive(""));
        return o;
    }

    public static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) l.add(e.getAsJsonObject());
        return l;
    }

    public static JsonArray arr(Collection<?> c) {
        JsonArray a = new JsonArray();
        for (Object v : c) a.add(tree(v));
        return a;
    }

    public static List<String> strings(JsonElement e) {
        List<String> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsString());
        return l;
    }

    /** "3,7,,9" -> [3, 7, 9] */
    public static List<String> csv(String s) {
        List<String> l = new ArrayList<>();
        if (s != null) for (String p : s.split(",")) if (!p.trim().isEmpty()) l.add(p.trim());
        return l;
    }

    /** Page p (1-based; 0 counts as 1) of size show (show <= 0: everything). */
    public static <T> List<T> page(List<T> all, int p, int show) {
        if (show <= 0) return new ArrayList<>(all);
        int from = (Math.max(p, 1) - 1) * show;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + show)));
    }

    /** 12.5 -> "12.50" */
    public static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** URL-encodes a query value. */
    public static String url(String v) {
        try {
            return java.net.URLEncoder.encode(v, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return v;
        }
    }

    public static boolean contains(String hay, String word) {
        return word == null || word.isEmpty() || (hay != null && hay.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT)));
    }
}
