package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request: its form fields (query string + body), headers, uploaded files and the store. */
public final class Call {
    public final String path;
    public final Store store;
    public final StubServer server;
    final Map<String, String> params = new LinkedHashMap<>();
    /** multipart parts that carried a filename: field name -> bytes */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new LinkedHashMap<>();
    private final HttpExchange ex;
    /** The reply's "message"; handlers set it when the app shows it. */
    public String message = "操作成功";

    Call(StubServer server, HttpExchange ex, String path, byte[] body) {
        this.server = server;
        this.store = server.store();
        this.ex = ex;
        this.path = path;
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) parseForm(q);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A form field, or null when the request did not send it. */
    public String param(String name) {
        return params.get(name);
    }

    /** A form field, or def when it is absent or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The 1-based page asked for (absent or 0 counts as 1). */
    public int page() {
        return Math.max(1, intParam("page", 1));
    }

    /** The page size asked for, or def when absent or 0 (int fields the app leaves unset arrive as "0"). */
    public int show(int def) {
        int n = intParam("show", def);
        return n > 0 ? n : def;
    }

    /** A field the request must carry (non-empty), else code 400 "<why>". */
    public String need(String name, String why) {
        String v = param(name, "");
        if (v.trim().isEmpty()) throw new ApiError(why);
        return v.trim();
    }

    public String header(String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null || v.isEmpty() ? null : v;
    }

    /** The user the token header names, or code 401 "请先登录". */
    public JsonObject user() {
        JsonObject u = userOrNull();
        if (u == null) throw new ApiError(401, "请先登录");
        return u;
    }

    /** The user the token header names, or null (paths that also answer guests). */
    public JsonObject userOrNull() {
        String t = header("token");
        return t == null ? null : store.userByToken(t);
    }

    public String uid() {
        return J.s(user(), "user_id");
    }

    /**
     * Client position: the lat/lng form fields, else the location field ("lng,lat"), else the lat/lng headers (the
     * app's stored location), else NaN.
     */
    public double lat() {
        return J.d(param("lat", location(1, header("lat"))));
    }

    public double lng() {
        return J.d(param("lng", location(0, header("lng"))));
    }

    private String location(int part, String otherwise) {
        String[] p = param("location", "").split(",");
        return p.length == 2 ? p[part].trim() : otherwise;
    }

    /** Distance text ("1.2km" / "350m") from the client position to a row's lat/lng; "" if unknown. */
    public String juli(JsonObject row) {
        double km = km(row);
        if (Double.isNaN(km)) return "";
        return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
    }

    /** Distance in km from the client position (NaN when either side is unknown). */
    public double km(JsonObject row) {
        double la = J.d(J.s(row, "lat")), ln = J.d(J.s(row, "lng"));
        double cla = lat(), cln = lng();
        if (Double.isNaN(cla) || Double.isNaN(cln)) {
            JsonObject def = store.config().getAsJsonObject("location");
            cla = J.d(J.s(def, "lat"));
            cln = J.d(J.s(def, "lng"));
        }
        if (Double.isNaN(la) || Double.isNaN(ln) || Double.isNaN(cla) || Double.isNaN(cln)) return Double.NaN;
        double r = Math.PI / 180, dla = (la - cla) * r, dln = (ln - cln) * r;
        double a = Math.sin(dla / 2) * Math.sin(dla / 2)
                + Math.cos(la * r) * Math.cos(cla * r) * Math.sin(dln / 2) * Math.sin(dln / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            params.put(dec(k), dec(v));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = Math.max(dataStart, next - 2);
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null) {
                if (file != null) {
                    files.put(name, data);
                    fileNames.put(name, file);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String a) {
        int i = head.indexOf(" " + a + "=\"");
        if (i < 0) i = head.indexOf(";" + a + "=\"");
        if (i < 0) return null;
        i++;
        int j = head.indexOf('"', i + a.length() + 2);
        return j < 0 ? null : head.substring(i + a.length() + 2, j);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
