/*
 * Stands in for the app's HTTP backend (the server behind com.base.model.Constants.SERVER_ADDRESS), which cannot
 * be had here. This class is that backend's whole state, kept in memory: users made by WeChat sign-in and their
 * tokens, SMS codes, and everything made through the API. Reference data (towns and villages, categories, banners,
 * industries, the current app version, articles, services ...) is read once from seed.json beside this file.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

    static class User {
        String user_id, token, im_password, openid, phone = "", nick_name, head_url = "", gender = "1", sign = "", birthday = "0";
        String profession = "", current_city = "", longitude = "", latitude = "", town_id = "", village_id = "";
        String invite_by, shop_id = "0", time;
        int is_updated_village, is_phone = 1, is_auth, gold;
    }

    static class Dynamic {
        String dynamic_id, user_id, content, category_id, classify_id, village_id, vedio_url, location, longitude,
                latitude, phone, time;
        List<String> image_url = new ArrayList<>();
        int width, height, browse_num;
    }

    static class Comment {
        String comment_id, dynamic_id, user_id, content, time;
        int seq;
    }

    static class Reply {
        String reply_id, comment_id, user_id, to_reply_id, to_uid, content, time;
        int seq;
    }

    /** One user's support, collect, follow or black of a dynamic or user. */
    static class Mark {
        String user_id, target_id, time;
        int seq;
    }

    static class Shop {
        String shop_id, user_id, shop_name, address, address_info, longitude, latitude, phone, introduce, start_time,
                end_time, business_category_id, shop_category_id, area_id, shop_district_id, meal_id, time;
        List<String> shop_image = new ArrayList<>(), shop_info_image = new ArrayList<>();
        int browse_num;
        boolean paid;
    }

    static class Product {
        String product_id, shop_id, product_name, price, original_price, introduce, time;
        List<String> image_url = new ArrayList<>();
    }

    static class ShopComment {
        String comment_id, shop_id, user_id, content, time;
        List<String> image_url = new ArrayList<>();
        double grade;
    }

    /** An order to pay by WeChat: a shop's meal ("shop") or gold coins ("gold"). */
    static class Order {
        String order_id, user_id, kind, shop_id, amount, gold_num, prepay_id, time;
        boolean paid;
    }

    static class Notice {
        String notice_id, village_id, user_id, title, content, job, time;
        List<String> image_url = new ArrayList<>(), voice_url = new ArrayList<>();
        int type;
    }

    static class TelEntry {
        String tel_id, village_id, user_id, name, phone, time;
        int limit;
    }

    /** A member of a village organisation; status 2 waits for approval, 1 is approved, 3 refused. */
    static class Member {
        String member_id, village_id, user_id, name, job, tel, head_url, identity, identity_front, identity_reverse, time;
        int status;
    }

    static class Upload {
        String upload_id, user_id, name, content_type, type;
        byte[] bytes;
    }

    public static final int PAGE = 15;

    final JsonObject seed = loadSeed();
    final Random random = new SecureRandom();
    private final Map<String, Integer> counters = new HashMap<>();

    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Dynamic> dynamics = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Reply> replies = new ArrayList<>();
    final List<Mark> supports = new ArrayList<>(), collects = new ArrayList<>(), follows = new ArrayList<>(),
            blacks = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>(), feedbacks = new ArrayList<>(), devices = new ArrayList<>(),
            resumes = new ArrayList<>(), recruits = new ArrayList<>(), cars = new ArrayList<>();
    final List<Shop> shops = new ArrayList<>();
    final List<Product> products = new ArrayList<>();
    final List<ShopComment> shopComments = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<TelEntry> tels = new ArrayList<>();
    final List<Member> members = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();

    Store() {
        for (JsonElement e : arr("organization_members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = new Member();
            m.member_id = next("member");
            m.village_id = s(o, "village_id");
            m.name = s(o, "name");
            m.job = s(o, "job");
            m.tel = s(o, "tel");
            m.head_url = s(o, "head_url");
            m.status = 1;
            m.time = now();
            members.add(m);
        }
    }

    /** The SMS code last sent to this phone (reading the SMS is the phone's part), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Products are kept by a shop's own web pages, which the app only links to; a test adds them here. */
    public synchronized String addProduct(String shop_id, String product_name, String price, String original_price,
                                          String introduce, List<String> image_url) {
        Product p = new Product();
        p.product_id = next("product");
        p.shop_id = shop_id;
        p.product_name = product_name;
        p.price = price;
        p.original_price = original_price;
        p.introduce = introduce;
        if (image_url != null) p.image_url.addAll(image_url);
        p.time = now();
        products.add(p);
        return p.product_id;
    }

    /** Sets the app version the backend announces (reference data of the seed); answers the one it replaces. */
    public synchronized JsonObject setVersion(JsonObject version) {
        JsonObject old = seed.getAsJsonObject("version");
        seed.add("version", version);
        return old;
    }

    /** How many devices the backend registered for this user (tests read what the backend keeps). */
    public synchronized int devices(String user_id) {
        int n = 0;
        for (JsonObject d : devices) if (user_id.equals(s(d, "user_id"))) n++;
        return n;
    }

    /** The user a token belongs to (tests read what the backend keeps), or null. */
    public synchronized String userIdOfToken(String token) {
        User u = tokens.get(token);
        return u == null ? null : u.user_id;
    }

    /** The user's latest order as the backend keeps it (paid, and prepay_id once v2/pay/wx was asked), or null. */
    public synchronized JsonObject lastOrder(String user_id) {
        for (int i = orders.size() - 1; i >= 0; i--)
            if (orders.get(i).user_id.equals(user_id)) return Backend.GSON.toJsonTree(orders.get(i)).getAsJsonObject();
        return null;
    }

    // ---- helpers shared by the handlers ----

    String next(String kind) {
        int n = counters.containsKey(kind) ? counters.get(kind) + 1 : 1;
        counters.put(kind, n);
        return String.valueOf(n);
    }

    /** A number that grows with every comment, reply and mark made: the order they were made in. */
    int seq() {
        return Integer.parseInt(next("seq"));
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    User user(String id) {
        if (id == null) return null;
        for (User u : users) if (u.user_id.equals(id)) return u;
        return null;
    }

    Dynamic dynamic(String id) {
        for (Dynamic d : dynamics) if (d.dynamic_id.equals(id)) return d;
        return null;
    }

    Comment comment(String id) {
        for (Comment c : comments) if (c.comment_id.equals(id)) return c;
        return null;
    }

    Reply reply(String id) {
        for (Reply r : replies) if (r.reply_id.equals(id)) return r;
        return null;
    }

    Shop shop(String id) {
        for (Shop s : shops) if (s.shop_id.equals(id)) return s;
        return null;
    }

    boolean has(List<Mark> marks, String user_id, String target_id) {
        for (Mark m : marks) if (m.user_id.equals(user_id) && m.target_id.equals(target_id)) return true;
        return false;
    }

    /** Sets or clears one mark; answers whether anything changed. */
    boolean mark(List<Mark> marks, String user_id, String target_id, boolean on) {
        if (on == has(marks, user_id, target_id)) return false;
        if (on) {
            Mark m = new Mark();
            m.user_id = user_id;
            m.target_id = target_id;
            m.seq = seq();
            m.time = now();
            marks.add(m);
        } else {
            marks.removeIf(m -> m.user_id.equals(user_id) && m.target_id.equals(target_id));
        }
        return true;
    }

    int count(List<Mark> marks, String target_id) {
        int n = 0;
        for (Mark m : marks) if (m.target_id.equals(target_id)) n++;
        return n;
    }

    JsonArray arr(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The seed object of a kind whose field key holds value, or null. */
    JsonObject find(String kind, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : arr(kind))
            if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    JsonObject town(String town_id) {
        return find("towns", "town_id", town_id);
    }

    /** A village of the seed, with the id and name of its town added. */
    JsonObject village(String village_id) {
        if (village_id == null) return null;
        for (JsonElement t : arr("towns"))
            for (JsonElement v : t.getAsJsonObject().getAsJsonArray("village"))
                if (village_id.equals(s(v.getAsJsonObject(), "village_id"))) {
                    JsonObject o = v.getAsJsonObject().deepCopy();
                    o.addProperty("town_id", s(t.getAsJsonObject(), "town_id"));
                    o.addProperty("town", s(t.getAsJsonObject(), "town"));
                    return o;
                }
        return null;
    }

    String townName(String town_id) {
        return s(town(town_id), "town");
    }

    String villageName(String village_id) {
        return s(village(village_id), "village_name");
    }

    /** A category of any kind: top-level categories of the seed and their children. */
    JsonObject category(String id) {
        return find("categories", "category_id", id);
    }

    private static JsonObject loadSeed() {
        try (InputStream in = openSeed()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json of the backend replacement not found", e);
        }
    }

    /** seed.json from the test class path, else found by walking up from the compiled classes to stubs/backend. */
    private static InputStream openSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in != null) return in;
        List<File> starts = new ArrayList<>();
        starts.add(new File("").getAbsoluteFile());
        try {
            starts.add(new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (File d : starts)
            for (; d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/backend/backend/seed.json");
                if (f.isFile()) return new FileInputStream(f);
            }
        throw new IOException("seed.json");
    }
}
