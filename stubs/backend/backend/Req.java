/*
 * Stands in for the app's HTTP backend (which cannot be had here): one request to the replacement server, i.e.
 * the JSON body the app's models post (or the form of a multipart upload), with the helpers every handler shares:
 * fields, the token's user, refusals and pages of 15.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {

    /** A refused request: answered with a non-zero code and this message. */
    static final class Refuse extends RuntimeException {
        final int code;

        Refuse(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final int NOT_LOGGED_IN = 1001, BAD_FIELD = 1002, BAD_CODE = 1003, NOT_FOUND = 1004, NOT_ALLOWED = 1005;

    static final class Part {
        String name, filename, contentType;
        byte[] bytes;
    }

    final Store st;
    final String path;
    final JsonObject body;
    final List<Part> files = new ArrayList<>();
    /** The reply's message; handlers set it for what they did. */
    String message = "请求成功";

    Req(Store st, String path, String contentType, byte[] raw) {
        this.st = st;
        this.path = path;
        JsonObject b = new JsonObject();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            for (Part p : parts(contentType, raw)) {
                if (p.filename == null) b.addProperty(p.name, new String(p.bytes, StandardCharsets.UTF_8));
                else files.add(p);
            }
        } else if (raw.length > 0) {
            try {
                JsonElement e = new JsonParser().parse(new String(raw, StandardCharsets.UTF_8));
                if (e.isJsonObject()) b = e.getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refuse(BAD_FIELD, "请求格式错误");
            }
        }
        body = b;
    }

    String str(String key) {
        return Store.s(body, key);
    }

    /** The field, or def when it is absent or empty. */
    String opt(String key, String def) {
        String v = str(key);
        return v == null || v.isEmpty() ? def : v;
    }

    String need(String key) {
        String v = str(key);
        if (v == null || v.trim().isEmpty()) throw new Refuse(BAD_FIELD, "缺少参数：" + key);
        return v;
    }

    int num(String key, int def) {
        String v = str(key);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Refuse(BAD_FIELD, "参数错误：" + key);
        }
    }

    double dbl(String key, double def) {
        String v = str(key);
        try {
            return v == null || v.trim().isEmpty() ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * A list field as the models send it: a JSON array, a string holding JSON array text (gson.toJson of a
     * list), a string of List.toString() ("[a, b]", as org.json writes a raw java.util.List), or one value.
     */
    List<String> list(String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = body.get(key);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonPrimitive()) {
            String s = e.getAsString().trim();
            if (s.isEmpty() || s.equals("null")) return out;
            try {
                JsonElement p = new JsonParser().parse(s);
                if (p.isJsonArray()) e = p;
            } catch (RuntimeException ignored) {
            }
            if (e.isJsonPrimitive()) {
                if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
                for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
                return out;
            }
        }
        for (JsonElement x : e.getAsJsonArray())
            if (!x.isJsonNull()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
        return out;
    }

    /** The token's user, or null when there is no (valid) token. */
    Store.User user() {
        String t = str("token");
        return t == null ? null : st.tokens.get(t);
    }

    /** The token's user; refuses a request without a valid token. */
    Store.User me() {
        String t = str("token");
        if (t == null || t.isEmpty()) throw new Refuse(NOT_LOGGED_IN, "请先登录");
        Store.User u = st.tokens.get(t);
        if (u == null) throw new Refuse(NOT_LOGGED_IN, "登录已失效，请重新登录");
        return u;
    }

    /**
     * One page of 15 of an ordered list. Page 1 (or 0) is the head whatever last_id says; a later page starts
     * after the item whose id is last_id when that is still in the list, else at (page - 1) * 15.
     */
    <T> List<T> page(List<T> all, Function<T, String> id) {
        int page = Math.max(1, num("page", 1));
        int from = (page - 1) * Store.PAGE;
        String last = str("last_id");
        if (page > 1 && last != null && !last.isEmpty() && id != null)
            for (int i = 0; i < all.size(); i++)
                if (last.equals(id.apply(all.get(i)))) {
                    from = i + 1;
                    break;
                }
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Store.PAGE)));
    }

    /** The parts of a multipart/form-data body. */
    private static List<Part> parts(String contentType, byte[] raw) {
        List<Part> out = new ArrayList<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return out;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(raw, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 2 > raw.length || (raw[start] == '-' && raw[start + 1] == '-')) break;
            start += 2; // CRLF after the delimiter
            int end = indexOf(raw, delim, start);
            if (end < 0) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) break;
            Part p = new Part();
            for (String h : new String(raw, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = h.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    p.name = attr(h, "name");
                    p.filename = attr(h, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = h.substring(13).trim();
                }
            }
            int dataEnd = end - 2; // CRLF before the next delimiter
            p.bytes = Arrays.copyOfRange(raw, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            if (p.name != null) out.add(p);
            at = end;
        }
        return out;
    }

    private static String attr(String header, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }
}
