/*
 * Stands in for the app's HTTP backend (which cannot be had here): the business side. Industries, shop
 * categories and membership meals from the seed; shops (settled through the API), their products, comments and
 * orders; WeChat pay orders (their parameters are made here; with no WeChat app nothing is ever paid).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import backend.Req.Refuse;
import backend.Store.Order;
import backend.Store.Shop;
import backend.Store.ShopComment;
import backend.Store.User;

final class BusinessApi {

    private BusinessApi() {
    }

    static void routes(Backend b) {
        // v2/category: token -> [BusinessIndustryResp] {business_category_id, name, icon}
        b.on("v2/category", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.st.arr("industries")) {
                JsonObject i = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("business_category_id", Store.s(i, "business_category_id"));
                o.addProperty("name", Store.s(i, "name"));
                o.addProperty("icon", Store.s(i, "icon"));
                out.add(o);
            }
            return out;
        });
        // v2/category/shop-category: token, business_category_id -> [ShopCategoryResp] with shop_num counted
        b.on("v2/category/shop-category", r -> {
            JsonObject industry = industry(r, r.need("business_category_id"));
            JsonArray out = new JsonArray();
            for (JsonElement e : industry.getAsJsonArray("shop_category")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                int n = 0;
                for (Shop s : r.st.shops) if (Store.s(o, "shop_category_id").equals(s.shop_category_id)) n++;
                o.addProperty("shop_num", String.valueOf(n));
                out.add(o);
            }
            return out;
        });
        // v2/category/mix-shop-category: token -> [BusinessCategoryResp] {business_category_id, name, shop_category}
        b.on("v2/category/mix-shop-category", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : r.st.arr("industries")) {
                JsonObject i = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("business_category_id", Store.s(i, "business_category_id"));
                o.addProperty("name", Store.s(i, "name"));
                JsonArray children = new JsonArray();
                for (JsonElement c : i.getAsJsonArray("shop_category")) {
                    JsonObject x = new JsonObject();
                    x.addProperty("shop_category_id", Store.s(c.getAsJsonObject(), "shop_category_id"));
                    x.addProperty("name", Store.s(c.getAsJsonObject(), "name"));
                    children.add(x);
                }
                o.add("shop_category", children);
                out.add(o);
            }
            return out;
        });
        // v2/order/meal: token -> [BusinessOrderMealResp] {meal_id, title}
        b.on("v2/order/meal", r -> r.st.arr("meals"));
        // v2/shop/create: token, user_id, shop_name, address, longitude, latitude, address_info, phone (List text
        // "[138..]"), introduce, shop_image and shop_info_image (JSON array text), start_time, end_time,
        // business_category_id, shop_category_id, area_id, shop_district_id, shop_id?, meal_id
        // -> SettledResp {shop_id, order_id, is_pay: "1" = still to pay by WeChat, "0" = settled}
        b.on("v2/shop/create", BusinessApi::createShop);
        // v2/pay/wx: token, order_id, app_type -> WxPayResp for the WeChat SDK
        b.on("v2/pay/wx", BusinessApi::wxPay);
        // v2/shop: token, type (1 hot, 2 nearby, 3 newest), longitude, latitude, business_category_id?,
        // shop_category_id?, page -> [ShopResp]
        b.on("v2/shop", BusinessApi::shops);
        // v2/shop/view: token, shop_id, app_type -> ShopDetailsResp (counts the visit)
        b.on("v2/shop/view", BusinessApi::details);
        // v2/product: token, shop_id, page, app_type -> [ProductResp]
        b.on("v2/product", r -> {
            Shop s = shop(r, r.need("shop_id"));
            List<Store.Product> list = new ArrayList<>();
            for (int i = r.st.products.size() - 1; i >= 0; i--)
                if (r.st.products.get(i).shop_id.equals(s.shop_id)) list.add(r.st.products.get(i));
            JsonArray out = new JsonArray();
            for (Store.Product p : r.page(list, p -> p.product_id)) {
                JsonObject o = new JsonObject();
                o.addProperty("product_id", p.product_id);
                o.addProperty("product_name", p.product_name);
                o.addProperty("price", p.price);
                o.add("image_url", Req.strings(p.image_url));
                o.addProperty("introduce", p.introduce);
                out.add(o);
            }
            return out;
        });
        // v2/shop/comment: token, shop_id, type (0 all, 1 good: grade > 3, 2 bad: the rest, as the app counts), page, app_type
        // -> [ShopCommentResp]
        b.on("v2/shop/comment", r -> {
            Shop s = shop(r, r.need("shop_id"));
            int type = r.num("type", 0);
            List<ShopComment> list = new ArrayList<>();
            for (int i = r.st.shopComments.size() - 1; i >= 0; i--) {
                ShopComment c = r.st.shopComments.get(i);
                if (c.shop_id.equals(s.shop_id) && (type == 0 || type == 1 && c.grade > 3 || type == 2 && c.grade <= 3))
                    list.add(c);
            }
            JsonArray out = new JsonArray();
            for (ShopComment c : r.page(list, c -> c.comment_id)) {
                User u = r.st.user(c.user_id);
                JsonObject o = new JsonObject();
                o.addProperty("user_id", u.user_id);
                o.addProperty("nick_name", u.nick_name);
                o.addProperty("head_url", u.head_url);
                o.addProperty("content", c.content);
                o.addProperty("grade", c.grade);
                o.add("image_url", Req.strings(c.image_url));
                out.add(o);
            }
            return out;
        });
        // v2/shop/comment-add: token, shop_id, content, image_url (JSON array text, "null" without images), grade
        // (1..5), app_type
        b.on("v2/shop/comment-add", r -> {
            User me = r.me();
            Shop s = shop(r, r.need("shop_id"));
            if (s.user_id.equals(me.user_id)) throw new Refuse(Req.NOT_ALLOWED, "不能评价自己的店铺");
            String content = r.need("content");
            double grade = r.dbl("grade", 0);
            if (grade < 1 || grade > 5) throw new Refuse(Req.BAD_FIELD, "请为店铺评分");
            ShopComment c = new ShopComment();
            c.comment_id = r.st.next("shop_comment");
            c.shop_id = s.shop_id;
            c.user_id = me.user_id;
            c.content = content;
            c.grade = grade;
            c.image_url.addAll(r.list("image_url"));
            c.time = Store.now();
            r.st.shopComments.add(c);
            r.message = "评价成功";
            return new JsonObject();
        });
    }

    private static JsonObject industry(Req r, String id) {
        JsonObject i = r.st.find("industries", "business_category_id", id);
        if (i == null) throw new Refuse(Req.NOT_FOUND, "行业不存在");
        return i;
    }

    private static Shop shop(Req r, String id) {
        Shop s = r.st.shop(id);
        if (s == null) throw new Refuse(Req.NOT_FOUND, "店铺不存在");
        return s;
    }

    static Order order(Store st, User u, String kind, String amount) {
        Order o = new Order();
        o.order_id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.next("order");
        o.user_id = u.user_id;
        o.kind = kind;
        o.amount = amount;
        o.time = Store.now();
        st.orders.add(o);
        return o;
    }

    private static Object createShop(Req r) {
        Store st = r.st;
        User me = r.me();
        if (!r.opt("user_id", me.user_id).equals(me.user_id))
            throw new Refuse(Req.NOT_ALLOWED, "用户不一致");
        String name = r.need("shop_name"), address = r.need("address");
        List<String> phones = r.list("phone");
        if (phones.isEmpty()) throw new Refuse(Req.BAD_FIELD, "缺少参数：phone");
        JsonObject industry = industry(r, r.need("business_category_id"));
        String category = r.need("shop_category_id");
        boolean known = false;
        for (JsonElement e : industry.getAsJsonArray("shop_category"))
            if (category.equals(Store.s(e.getAsJsonObject(), "shop_category_id"))) known = true;
        if (!known) throw new Refuse(Req.NOT_FOUND, "店铺分类不存在");
        JsonObject meal = st.find("meals", "meal_id", r.need("meal_id"));
        if (meal == null) throw new Refuse(Req.NOT_FOUND, "套餐不存在");
        String shopId = r.opt("shop_id", st.shop(me.shop_id) == null ? null : me.shop_id);
        Shop s = shopId == null ? new Shop() : shop(r, shopId);
        if (shopId != null && !s.user_id.equals(me.user_id)) throw new Refuse(Req.NOT_ALLOWED, "只能修改自己的店铺");
        if (shopId == null) {
            s.shop_id = st.next("shop");
            s.user_id = me.user_id;
            s.time = Store.now();
            st.shops.add(s);
            me.shop_id = s.shop_id;
        }
        s.shop_name = name;
        s.address = address;
        s.address_info = r.opt("address_info", "");
        s.longitude = r.opt("longitude", "0");
        s.latitude = r.opt("latitude", "0");
        s.phone = String.join(",", phones);
        s.introduce = r.opt("introduce", "");
        s.shop_image = r.list("shop_image");
        s.shop_info_image = r.list("shop_info_image");
        s.start_time = r.opt("start_time", "");
        s.end_time = r.opt("end_time", "");
        s.business_category_id = Store.s(industry, "business_category_id");
        s.shop_category_id = category;
        s.area_id = r.opt("area_id", "");
        s.shop_district_id = r.opt("shop_district_id", "");
        s.meal_id = Store.s(meal, "meal_id");
        String price = Store.s(meal, "price");
        JsonObject o = new JsonObject();
        o.addProperty("shop_id", s.shop_id);
        if (s.paid || Double.parseDouble(price) == 0) {
            s.paid = true;
            o.addProperty("order_id", "");
            o.addProperty("is_pay", "0");
            r.message = "入驻成功";
        } else {
            Order order = order(st, me, "shop", price);
            order.shop_id = s.shop_id;
            o.addProperty("order_id", order.order_id);
            o.addProperty("is_pay", "1");
            r.message = "请支付入驻费用";
        }
        return o;
    }

    private static Object wxPay(Req r) {
        Store st = r.st;
        User me = r.me();
        String id = r.need("order_id");
        Order order = null;
        for (Order o : st.orders) if (o.order_id.equals(id) && o.user_id.equals(me.user_id)) order = o;
        if (order == null) throw new Refuse(Req.NOT_FOUND, "订单不存在");
        if (order.paid) throw new Refuse(Req.NOT_ALLOWED, "订单已支付");
        JsonObject wx = st.seed.getAsJsonObject("wechat_pay");
        // The prepay id is made on the spot from an MD5 of the order id and a random number, and
        // is kept so that later calls reuse it. With WeChat Pay, a prepay id is issued by WeChat's
        // unified order API, so the WeChat SDK cannot complete a payment with one made here.
        if (order.prepay_id == null) order.prepay_id = "wx" + hex(id + st.random.nextLong()).substring(0, 30);
        JsonObject o = new JsonObject();
        o.addProperty("appid", Store.s(wx, "appid"));
        o.addProperty("partnerid", Store.s(wx, "partnerid"));
        o.addProperty("prepayid", order.prepay_id);
        o.addProperty("nonceStr", hex(String.valueOf(st.random.nextLong())));
        o.addProperty("timeStamp", Store.now());
        o.addProperty("paysign", hex("appid=" + Store.s(o, "appid") + "&noncestr=" + Store.s(o, "nonceStr")
                + "&package=Sign=WXPay&partnerid=" + Store.s(o, "partnerid") + "&prepayid=" + order.prepay_id
                + "&timestamp=" + Store.s(o, "timeStamp") + "&key=" + Store.s(wx, "key")).toUpperCase());
        return o;
    }

    private static String hex(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                out.append(String.format("%02x", x));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object shops(Req r) {
        Store st = r.st;
        int type = r.num("type", 3);
        String industry = r.opt("business_category_id", ""), category = r.opt("shop_category_id", "");
        List<Shop> list = new ArrayList<>();
        for (int i = st.shops.size() - 1; i >= 0; i--) {
            Shop s = st.shops.get(i);
            if ((industry.isEmpty() || industry.equals(s.business_category_id))
                    && (category.isEmpty() || category.equals(s.shop_category_id))) list.add(s);
        }
        if (type == 1) list.sort(Comparator.comparingInt((Shop s) -> -s.browse_num));
        if (type == 2) {
            double lon = r.dbl("longitude", 0), lat = r.dbl("latitude", 0);
            list.sort(Comparator.comparingDouble(s -> distance(s, lon, lat)));
        }
        JsonArray out = new JsonArray();
        for (Shop s : r.page(list, s -> s.shop_id)) out.add(shopView(st, s));
        return out;
    }

    /** Squared degrees from the point; shops without a position come last. */
    private static double distance(Shop s, double lon, double lat) {
        double x, y;
        try {
            x = Double.parseDouble(s.longitude);
            y = Double.parseDouble(s.latitude);
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
        if (x == 0 && y == 0) return Double.MAX_VALUE;
        return (x - lon) * (x - lon) + (y - lat) * (y - lat);
    }

    static double grade(Store st, Shop s) {
        double sum = 0;
        int n = 0;
        for (ShopComment c : st.shopComments)
            if (c.shop_id.equals(s.shop_id)) {
                sum += c.grade;
                n++;
            }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    /** ShopResp. */
    static JsonObject shopView(Store st, Shop s) {
        JsonObject o = new JsonObject();
        o.addProperty("shop_id", s.shop_id);
        o.addProperty("shop_name", s.shop_name);
        o.addProperty("address", s.address);
        o.add("shop_image", Req.strings(s.shop_image));
        o.addProperty("grade", grade(st, s));
        return o;
    }

    private static Object details(Req r) {
        Store st = r.st;
        Shop s = shop(r, r.need("shop_id"));
        s.browse_num++;
        JsonObject o = shopView(st, s);
        o.add("shop_info_image", Req.strings(s.shop_info_image));
        o.addProperty("browse_num", String.valueOf(s.browse_num));
        o.addProperty("start_time", s.start_time);
        o.addProperty("end_time", s.end_time);
        o.addProperty("introduce", s.introduce);
        o.addProperty("phone", s.phone);
        int total = 0, best = 0, low = 0;
        for (ShopComment c : st.shopComments)
            if (c.shop_id.equals(s.shop_id)) {
                total++;
                if (c.grade > 3) best++;
                if (c.grade <= 3) low++;
            }
        o.addProperty("grade_total", total);
        o.addProperty("grade_best_num", best);
        o.addProperty("grade_low_nun", low);
        o.addProperty("longitude", s.longitude);
        o.addProperty("latitude", s.latitude);
        return o;
    }

    /** DiscountProductResp of a product sold below its original price. */
    static JsonObject activityView(Store st, Store.Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("activity_id", p.product_id);
        o.addProperty("product_name", p.product_name);
        Shop s = st.shop(p.shop_id);
        o.addProperty("shop_name", s == null ? "" : s.shop_name);
        o.addProperty("type", "1");
        o.addProperty("low_price", p.price);
        o.addProperty("original_price", p.original_price);
        o.add("image_url", Req.strings(p.image_url));
        return o;
    }
}
