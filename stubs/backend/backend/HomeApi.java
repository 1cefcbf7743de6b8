/*
 * Stands in for the app's HTTP backend (which cannot be had here): the home and friend-circle side. Banners and
 * categories from the seed; dynamics (posts), comments, replies, supports (likes), collects and follows made
 * through the API; news articles, search and the recommend page; recruit positions, resumes, recruitments and
 * car shares.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import backend.Req.Refuse;
import backend.Store.Comment;
import backend.Store.Dynamic;
import backend.Store.Reply;
import backend.Store.User;

final class HomeApi {

    /** Items per section of the recommend page and of the "all" search. */
    private static final int SECTION = 3;

    private HomeApi() {
    }

    static void routes(Backend b) {
        // v1/banner: type (1 home, 2 village, 3 category, 4 politics, 5 business, 6 business category),
        // category_id?, village_id?, town_id?, business_category_id? -> [HomeBannerResp]
        b.on("v1/banner", HomeApi::banners);
        // v1/category: type (1 home, 5 convenient) -> [HomeCategoryResp]
        b.on("v1/category", r -> {
            String type = String.valueOf(r.num("type", 1));
            JsonArray out = new JsonArray();
            for (JsonElement e : r.st.arr("categories")) {
                JsonObject c = e.getAsJsonObject();
                for (JsonElement t : c.getAsJsonArray("types"))
                    if (t.getAsString().equals(type)) out.add(category(c));
            }
            return out;
        });
        // v1/category/top: token -> [HomeTopCategoryResp] (the news tabs)
        b.on("v1/category/top", r -> r.st.arr("top_categories"));
        // v1/category/child: category_id -> [CategoryChildResp]
        b.on("v1/category/child", r -> {
            JsonObject c = r.st.category(r.need("category_id"));
            if (c == null) throw new Refuse(Req.NOT_FOUND, "分类不存在");
            return c.has("children") ? c.get("children") : new JsonArray();
        });
        // v1/dynamic: type (1 by category, 2 hot, 4 followed users, 5 convenient, 6 video), last_id, category_id
        // ("0" or "" = all), page, village_id? ("0" or absent = all), scope (ignored), user_id? (one user's posts,
        // as MyModel.getReleaseDynamicList sends with no type) -> [HomeDynamicResp]
        b.on("v1/dynamic", HomeApi::dynamics);
        // v1/dynamic/view: dynamic_id, sort (1 oldest first, 0 newest first) -> HomeDynamicDetailsResp
        b.on("v1/dynamic/view", HomeApi::details);
        // v1/dynamic/create: content, longitude, latitude, location, category_id, image_url (list), village_id,
        // vedio_url, width, height, classify_id, phone -> {dynamic_id}
        b.on("v1/dynamic/create", HomeApi::createDynamic);
        // v1/dynamic/delete: dynamic_id (own posts only)
        b.on("v1/dynamic/delete", HomeApi::deleteDynamic);
        // v1/comment: dynamic_id, page, sort -> [CommentResp]
        b.on("v1/comment", r -> {
            Dynamic d = dynamic(r, r.need("dynamic_id"));
            JsonArray out = new JsonArray();
            for (Comment c : r.page(comments(r.st, d, r.num("sort", 1)), c -> c.comment_id))
                out.add(commentView(r.st, c));
            return out;
        });
        // v1/comment/create: dynamic_id, content -> {comment_id}
        b.on("v1/comment/create", HomeApi::createComment);
        // v1/comment/delete: comment_id (its author or the post's author)
        b.on("v1/comment/delete", HomeApi::deleteComment);
        // v1/reply: comment_id, page -> [ReplyResp], oldest first
        b.on("v1/reply", r -> {
            Comment c = comment(r, r.need("comment_id"));
            JsonArray out = new JsonArray();
            for (Reply x : r.page(replies(r.st, c), x -> x.reply_id)) out.add(replyView(r.st, x));
            return out;
        });
        // v1/reply/create: comment_id, reply_id ("" or absent: to the comment itself), content -> {reply_id}
        b.on("v1/reply/create", HomeApi::createReply);
        // v1/reply/delete: reply_id (its author, the comment's or the post's author)
        b.on("v1/reply/delete", HomeApi::deleteReply);
        // v1/support/create: dynamic_id, type (1 like, 0 undo) -> {is_support, support_num}
        b.on("v1/support/create", r -> {
            User me = r.me();
            Dynamic d = dynamic(r, r.need("dynamic_id"));
            boolean on = r.num("type", 1) == 1;
            r.st.mark(r.st.supports, me.user_id, d.dynamic_id, on);
            r.message = on ? "点赞成功" : "已取消点赞";
            JsonObject o = new JsonObject();
            o.addProperty("is_support", on ? 1 : 0);
            o.addProperty("support_num", String.valueOf(r.st.count(r.st.supports, d.dynamic_id)));
            return o;
        });
        // v1/collect/update: dynamic_id, type (1 collect, 0 undo) -> {is_collect}
        b.on("v1/collect/update", r -> {
            User me = r.me();
            Dynamic d = dynamic(r, r.need("dynamic_id"));
            boolean on = r.num("type", 1) == 1;
            r.st.mark(r.st.collects, me.user_id, d.dynamic_id, on);
            r.message = on ? "收藏成功" : "已取消收藏";
            JsonObject o = new JsonObject();
            o.addProperty("is_collect", on ? 1 : 0);
            return o;
        });
        // v1/follow/create: user_id (the one to follow), type (1 follow, 0 undo) -> {is_follow}
        b.on("v1/follow/create", r -> {
            User me = r.me();
            User u = r.st.user(r.need("user_id"));
            if (u == null) throw new Refuse(Req.NOT_FOUND, "用户不存在");
            if (u == me) throw new Refuse(Req.NOT_ALLOWED, "不能关注自己");
            boolean on = r.num("type", 1) == 1;
            if (on && r.st.has(r.st.blacks, u.user_id, me.user_id)) throw new Refuse(Req.NOT_ALLOWED, "对方已将你拉黑");
            r.st.mark(r.st.follows, me.user_id, u.user_id, on);
            r.message = on ? "关注成功" : "已取消关注";
            JsonObject o = new JsonObject();
            o.addProperty("is_follow", on ? 1 : 0);
            return o;
        });
        // v2/article/list: cat_id, page -> [HomeArticleResp] of that news tab
        b.on("v2/article/list", r -> {
            String cat = r.need("cat_id");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : r.st.arr("articles"))
                if (cat.equals(Store.s(e.getAsJsonObject(), "cat_id"))) list.add(e.getAsJsonObject());
            return array(r.page(list, a -> Store.s(a, "article_id")));
        });
        // v3/search/recommend: page -> SearchResp, SECTION items of each kind per page
        b.on("v3/search/recommend", r -> {
            int page = Math.max(1, r.num("page", 1));
            return search(r, "", 0, (page - 1) * SECTION, SECTION);
        });
        // v3/search: page (0 or 1 = first), keyword, type (0 all, 1 service, 2 friends_dynamic, 3 friends, 4 news,
        // 5 shop, 6 activity) -> SearchResp with the sections of that type
        b.on("v3/search", r -> {
            String keyword = r.opt("keyword", "").trim();
            if (keyword.isEmpty()) throw new Refuse(Req.BAD_FIELD, "请输入搜索内容");
            int type = r.num("type", 0), page = Math.max(1, r.num("page", 1));
            return type == 0 ? search(r, keyword, 0, 0, SECTION)
                    : search(r, keyword, type, (page - 1) * Store.PAGE, Store.PAGE);
        });
        // v3/recruit/category: token -> [PositionResp]
        b.on("v3/recruit/category", r -> r.st.arr("positions"));
        // v3/resume/create: name, head_url, gender, price, experience, position, education, phone, des, year, type
        b.on("v3/resume/create", r -> form(r, r.st.resumes, "resume_id", "简历发布成功", "name", "position", "phone"));
        // v3/recruit/create: shop_id, position, type, num, welfare, gender, price, company_name, experience,
        // education, phone, des, age, location, longitude, latitude, contact
        b.on("v3/recruit/create", r -> form(r, r.st.recruits, "recruit_id", "招聘发布成功", "company_name", "position", "phone"));
        // v3/car/create: type ("1" car seeks people, "2" people seek a car), start_time, end_time, from, to, phone,
        // remark, seat, every_day (boolean) -> kept, and shown as a post of category 102 (car sharing)
        b.on("v3/car/create", HomeApi::createCar);
    }

    // ---- banners and categories ----

    private static Object banners(Req r) {
        String type = String.valueOf(r.num("type", 1));
        JsonArray out = new JsonArray();
        for (JsonElement e : r.st.arr("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (!type.equals(Store.s(b, "type"))) continue;
            boolean match = true;
            for (String key : new String[]{"category_id", "village_id", "town_id", "business_category_id"})
                if (b.has(key) && !Store.s(b, key).equals(r.opt(key, ""))) match = false;
            if (!match) continue;
            JsonObject o = new JsonObject();
            o.addProperty("banner_pic", Store.s(b, "banner_pic"));
            o.addProperty("banner_url", Store.s(b, "banner_url"));
            out.add(o);
        }
        return out;
    }

    private static JsonObject category(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("category_id", Store.s(c, "category_id"));
        o.addProperty("name", Store.s(c, "name"));
        o.addProperty("icon", Store.s(c, "icon"));
        return o;
    }

    /** Whether a category is listed under a category type (e.g. 5, the convenient services). */
    static boolean ofType(Store st, String category_id, String type) {
        JsonObject c = st.category(category_id);
        if (c == null) return false;
        for (JsonElement t : c.getAsJsonArray("types")) if (t.getAsString().equals(type)) return true;
        return false;
    }

    // ---- dynamics ----

    static Dynamic dynamic(Req r, String id) {
        Dynamic d = r.st.dynamic(id);
        if (d == null) throw new Refuse(Req.NOT_FOUND, "动态不存在或已删除");
        return d;
    }

    /** Posts newest first, without those of users the viewer has blacked. */
    static List<Dynamic> visible(Store st, User viewer) {
        List<Dynamic> list = new ArrayList<>();
        for (int i = st.dynamics.size() - 1; i >= 0; i--) {
            Dynamic d = st.dynamics.get(i);
            if (viewer == null || !st.has(st.blacks, viewer.user_id, d.user_id)) list.add(d);
        }
        return list;
    }

    private static Object dynamics(Req r) {
        Store st = r.st;
        User me = r.user();
        int type = r.num("type", 1);
        String category = r.opt("category_id", "0"), village = r.opt("village_id", "0"), user = r.opt("user_id", "");
        List<Dynamic> list = new ArrayList<>();
        for (Dynamic d : visible(st, me)) {
            if (!user.isEmpty() && !user.equals(d.user_id)) continue;
            if (!village.equals("0") && !village.equals(d.village_id)) continue;
            boolean all = category.equals("0");
            switch (type) {
                case 4:
                    if (me == null || !st.has(st.follows, me.user_id, d.user_id)) continue;
                    break;
                case 5:
                    if (all ? !ofType(st, d.category_id, "5") : !category.equals(d.category_id)) continue;
                    break;
                case 6:
                    if (d.vedio_url == null || d.vedio_url.isEmpty()) continue;
                    break;
                default:
                    if (!all && !category.equals(d.category_id)) continue;
            }
            list.add(d);
        }
        if (type == 2)
            list.sort(Comparator.comparingInt((Dynamic d) -> -(st.count(st.supports, d.dynamic_id)
                    + comments(st, d, 1).size())).thenComparing(d -> -Integer.parseInt(d.dynamic_id)));
        JsonArray out = new JsonArray();
        for (Dynamic d : r.page(list, d -> d.dynamic_id)) out.add(dynamicView(st, d, me));
        return out;
    }

    /** HomeDynamicResp: counts as numeric strings, image_size as JSON text. */
    static JsonObject dynamicView(Store st, Dynamic d, User viewer) {
        JsonObject o = base(st, d);
        o.addProperty("comment_num", String.valueOf(comments(st, d, 1).size()));
        o.addProperty("support_num", String.valueOf(st.count(st.supports, d.dynamic_id)));
        o.addProperty("browse_num", String.valueOf(d.browse_num));
        o.addProperty("is_support", viewer != null && st.has(st.supports, viewer.user_id, d.dynamic_id) ? 1 : 0);
        return o;
    }

    private static JsonObject base(Store st, Dynamic d) {
        User a = st.user(d.user_id);
        JsonObject o = new JsonObject();
        o.addProperty("dynamic_id", d.dynamic_id);
        o.addProperty("user_id", d.user_id);
        o.addProperty("head_url", a.head_url);
        o.addProperty("nick_name", a.nick_name);
        o.addProperty("gender", a.gender);
        o.addProperty("category_id", d.category_id);
        JsonObject c = st.category(d.category_id);
        o.addProperty("category_name", c == null ? "" : Store.s(c, "name"));
        String town = d.village_id.isEmpty() ? a.town_id : Store.s(st.village(d.village_id), "town_id");
        o.addProperty("town", UserApi.nz(st.townName(town)));
        o.addProperty("time", d.time);
        o.addProperty("content", d.content);
        o.add("image_url", Req.strings(d.image_url));
        if (d.width > 0 && d.height > 0)
            o.addProperty("image_size", "{\"width\":" + d.width + ",\"height\":" + d.height + "}");
        o.addProperty("location", d.location);
        o.addProperty("vedio_url", d.vedio_url);
        return o;
    }

    private static Object details(Req r) {
        Store st = r.st;
        User me = r.user();
        Dynamic d = dynamic(r, r.need("dynamic_id"));
        d.browse_num++;
        JsonObject o = base(st, d);
        List<Comment> list = comments(st, d, r.num("sort", 1));
        o.addProperty("browse_num", d.browse_num);
        o.addProperty("comment_num", list.size());
        o.addProperty("support_num", st.count(st.supports, d.dynamic_id));
        o.addProperty("is_support", me != null && st.has(st.supports, me.user_id, d.dynamic_id) ? 1 : 0);
        o.addProperty("is_collect", me != null && st.has(st.collects, me.user_id, d.dynamic_id) ? 1 : 0);
        o.addProperty("is_follow", me != null && st.has(st.follows, me.user_id, d.user_id) ? 1 : 0);
        JsonArray info = new JsonArray();
        for (Comment c : list.subList(0, Math.min(Store.PAGE, list.size()))) info.add(commentView(st, c));
        o.add("comment_info", info);
        return o;
    }

    private static Object createDynamic(Req r) {
        Store st = r.st;
        User me = r.me();
        Dynamic d = new Dynamic();
        d.content = r.opt("content", "");
        d.image_url.addAll(r.list("image_url"));
        d.vedio_url = r.opt("vedio_url", "");
        if (d.content.trim().isEmpty() && d.image_url.isEmpty() && d.vedio_url.isEmpty())
            throw new Refuse(Req.BAD_FIELD, "请输入要发布的内容");
        d.category_id = r.opt("category_id", "101");
        JsonObject c = st.category(d.category_id);
        if (c == null) throw new Refuse(Req.NOT_FOUND, "分类不存在");
        d.classify_id = r.opt("classify_id", "");
        if (!d.classify_id.isEmpty()) {
            boolean known = false;
            if (c.has("children"))
                for (JsonElement e : c.getAsJsonArray("children"))
                    if (d.classify_id.equals(Store.s(e.getAsJsonObject(), "classify_id"))) known = true;
            if (!known) throw new Refuse(Req.NOT_FOUND, "子分类不存在");
        }
        d.village_id = r.opt("village_id", "");
        if (!d.village_id.isEmpty() && st.village(d.village_id) == null) throw new Refuse(Req.NOT_FOUND, "村庄不存在");
        d.location = r.opt("location", "");
        d.longitude = r.opt("longitude", "");
        d.latitude = r.opt("latitude", "");
        d.phone = r.opt("phone", "");
        d.width = r.num("width", 0);
        d.height = r.num("height", 0);
        return publish(r, d, me, "发布成功");
    }

    private static JsonObject publish(Req r, Dynamic d, User me, String message) {
        d.dynamic_id = r.st.next("dynamic");
        d.user_id = me.user_id;
        d.time = Store.now();
        r.st.dynamics.add(d);
        r.message = message;
        JsonObject o = new JsonObject();
        o.addProperty("dynamic_id", d.dynamic_id);
        return o;
    }

    private static Object deleteDynamic(Req r) {
        Store st = r.st;
        User me = r.me();
        Dynamic d = dynamic(r, r.need("dynamic_id"));
        if (!d.user_id.equals(me.user_id)) throw new Refuse(Req.NOT_ALLOWED, "只能删除自己的动态");
        for (Comment c : comments(st, d, 1)) removeComment(st, c);
        st.supports.removeIf(m -> m.target_id.equals(d.dynamic_id));
        st.collects.removeIf(m -> m.target_id.equals(d.dynamic_id));
        st.dynamics.remove(d);
        r.message = "删除成功";
        return new JsonObject();
    }

    private static Object createCar(Req r) {
        User me = r.me();
        String type = r.need("type");
        if (!type.equals("1") && !type.equals("2")) throw new Refuse(Req.BAD_FIELD, "参数错误：type");
        JsonObject car = (JsonObject) form(r, r.st.cars, "car_id", "发布成功", "start_time", "from", "to", "phone");
        boolean everyday = "true".equals(r.str("every_day")) || "1".equals(r.str("every_day"));
        StringBuilder s = new StringBuilder(type.equals("1") ? "【车找人】" : "【人找车】");
        s.append(r.str("from")).append(" → ").append(r.str("to")).append("\n出发时间：")
                .append(everyday ? "每天 " : "").append(r.str("start_time"));
        if (r.opt("end_time", null) != null) s.append(" - ").append(r.str("end_time"));
        if (r.str("seat") != null) s.append("\n").append(type.equals("1") ? "空座：" : "人数：").append(r.str("seat"));
        s.append("\n电话：").append(r.str("phone"));
        if (r.opt("remark", null) != null) s.append("\n备注：").append(r.str("remark"));
        Dynamic d = new Dynamic();
        d.content = s.toString();
        d.category_id = "102";
        d.classify_id = "";
        d.village_id = "";
        d.vedio_url = "";
        d.location = "";
        d.phone = r.str("phone");
        JsonObject o = publish(r, d, me, "发布成功");
        car.addProperty("dynamic_id", o.get("dynamic_id").getAsString());
        return car;
    }

    /** Keeps a form (resume, recruitment, car share) as sent, with its id, user and time. */
    static Object form(Req r, List<JsonObject> into, String idKey, String message, String... required) {
        User me = r.me();
        for (String k : required) r.need(k);
        JsonObject o = r.body.deepCopy();
        o.remove("token");
        o.addProperty(idKey, r.st.next(idKey));
        o.addProperty("user_id", me.user_id);
        o.addProperty("time", Store.now());
        into.add(o);
        r.message = message;
        return o;
    }

    // ---- comments and replies ----

    static Comment comment(Req r, String id) {
        Comment c = r.st.comment(id);
        if (c == null) throw new Refuse(Req.NOT_FOUND, "评论不存在或已删除");
        return c;
    }

    /** A post's comments, oldest first for sort 1, else newest first. */
    static List<Comment> comments(Store st, Dynamic d, int sort) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : st.comments) if (c.dynamic_id.equals(d.dynamic_id)) list.add(c);
        if (sort != 1) Collections.reverse(list);
        return list;
    }

    static List<Reply> replies(Store st, Comment c) {
        List<Reply> list = new ArrayList<>();
        for (Reply x : st.replies) if (x.comment_id.equals(c.comment_id)) list.add(x);
        return list;
    }

    /** CommentResp with reply_count and the first three replies. */
    static JsonObject commentView(Store st, Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.comment_id);
        o.addProperty("dynamic_id", c.dynamic_id);
        author(st, o, c.user_id);
        o.addProperty("time", c.time);
        o.addProperty("content", c.content);
        List<Reply> list = replies(st, c);
        o.addProperty("reply_count", list.size());
        JsonArray preview = new JsonArray();
        for (Reply x : list.subList(0, Math.min(3, list.size()))) preview.add(replyView(st, x));
        o.add("reply", preview);
        return o;
    }

    static JsonObject replyView(Store st, Reply x) {
        JsonObject o = new JsonObject();
        o.addProperty("reply_id", x.reply_id);
        o.addProperty("comment_id", x.comment_id);
        o.addProperty("to_reply_id", x.to_reply_id);
        author(st, o, x.user_id);
        o.addProperty("time", x.time);
        o.addProperty("content", x.content);
        o.addProperty("to_uid", x.to_uid);
        User to = st.user(x.to_uid);
        o.addProperty("to_nick_name", to == null ? "" : to.nick_name);
        return o;
    }

    private static void author(Store st, JsonObject o, String user_id) {
        User u = st.user(user_id);
        o.addProperty("user_id", user_id);
        o.addProperty("head_url", u.head_url);
        o.addProperty("nick_name", u.nick_name);
        o.addProperty("gender", u.gender);
        o.addProperty("town", UserApi.nz(st.townName(u.town_id)));
    }

    private static Object createComment(Req r) {
        User me = r.me();
        Dynamic d = dynamic(r, r.need("dynamic_id"));
        String content = r.need("content");
        if (r.st.has(r.st.blacks, d.user_id, me.user_id)) throw new Refuse(Req.NOT_ALLOWED, "对方已将你拉黑");
        Comment c = new Comment();
        c.comment_id = r.st.next("comment");
        c.dynamic_id = d.dynamic_id;
        c.user_id = me.user_id;
        c.content = content;
        c.time = Store.now();
        c.seq = r.st.seq();
        r.st.comments.add(c);
        r.message = "评论成功";
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.comment_id);
        return o;
    }

    private static Object deleteComment(Req r) {
        User me = r.me();
        Comment c = comment(r, r.need("comment_id"));
        Dynamic d = r.st.dynamic(c.dynamic_id);
        if (!c.user_id.equals(me.user_id) && !d.user_id.equals(me.user_id))
            throw new Refuse(Req.NOT_ALLOWED, "只能删除自己的评论");
        removeComment(r.st, c);
        r.message = "删除成功";
        return new JsonObject();
    }

    private static void removeComment(Store st, Comment c) {
        st.replies.removeIf(x -> x.comment_id.equals(c.comment_id));
        st.comments.remove(c);
    }

    private static Object createReply(Req r) {
        User me = r.me();
        Comment c = comment(r, r.need("comment_id"));
        String content = r.need("content");
        String to = r.opt("reply_id", "");
        Reply x = new Reply();
        x.to_uid = c.user_id;
        if (!to.isEmpty()) {
            Reply target = r.st.reply(to);
            if (target == null || !target.comment_id.equals(c.comment_id))
                throw new Refuse(Req.NOT_FOUND, "回复不存在或已删除");
            x.to_uid = target.user_id;
        }
        if (r.st.has(r.st.blacks, x.to_uid, me.user_id)) throw new Refuse(Req.NOT_ALLOWED, "对方已将你拉黑");
        x.reply_id = r.st.next("reply");
        x.comment_id = c.comment_id;
        x.to_reply_id = to;
        x.user_id = me.user_id;
        x.content = content;
        x.time = Store.now();
        x.seq = r.st.seq();
        r.st.replies.add(x);
        r.message = "回复成功";
        JsonObject o = new JsonObject();
        o.addProperty("reply_id", x.reply_id);
        return o;
    }

    private static Object deleteReply(Req r) {
        User me = r.me();
        Reply x = r.st.reply(r.need("reply_id"));
        if (x == null) throw new Refuse(Req.NOT_FOUND, "回复不存在或已删除");
        Comment c = r.st.comment(x.comment_id);
        Dynamic d = r.st.dynamic(c.dynamic_id);
        if (!x.user_id.equals(me.user_id) && !c.user_id.equals(me.user_id) && !d.user_id.equals(me.user_id))
            throw new Refuse(Req.NOT_ALLOWED, "只能删除自己的回复");
        r.st.replies.remove(x);
        r.message = "删除成功";
        return new JsonObject();
    }

    // ---- search and recommend ----

    private static boolean hit(String keyword, String... texts) {
        if (keyword.isEmpty()) return true;
        for (String t : texts) if (t != null && t.contains(keyword)) return true;
        return false;
    }

    private static <T> List<T> slice(List<T> all, int from, int size) {
        if (from >= all.size()) return new ArrayList<>();
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** SearchResp: the sections of a type (0 = all), each sliced [from, from + size). */
    private static JsonObject search(Req r, String keyword, int type, int from, int size) {
        Store st = r.st;
        User me = r.user();
        JsonObject o = new JsonObject();
        List<Dynamic> posts = visible(st, me);
        if (type == 0 || type == 1) {
            List<Dynamic> list = new ArrayList<>();
            for (Dynamic d : posts)
                if (ofType(st, d.category_id, "5") && hit(keyword, d.content)) list.add(d);
            o.add("service", dynamicArray(st, slice(list, from, size), me));
        }
        if (type == 0 || type == 2) {
            List<Dynamic> list = new ArrayList<>();
            for (Dynamic d : posts)
                if (d.category_id.equals("101") && (d.vedio_url.isEmpty() || !keyword.isEmpty()) && hit(keyword, d.content))
                    list.add(d);
            o.add("friends_dynamic", dynamicArray(st, slice(list, from, size), me));
        }
        if (type == 0 && keyword.isEmpty()) {
            List<Dynamic> list = new ArrayList<>();
            for (Dynamic d : posts) if (!d.vedio_url.isEmpty()) list.add(d);
            o.add("friends_dynamic_video", dynamicArray(st, slice(list, from, size), me));
            JsonArray rec = new JsonArray();
            for (JsonObject x : slice(reversed(st.recruits), from, size)) rec.add(x);
            o.add("recruit", rec);
        }
        if (type == 0 || type == 3) {
            List<User> list = new ArrayList<>();
            for (User u : st.users)
                if (u != me && (me == null || !st.has(st.blacks, me.user_id, u.user_id)) && hit(keyword, u.nick_name))
                    list.add(0, u);
            if (keyword.isEmpty())
                list.sort(Comparator.comparingInt((User u) -> -st.count(st.follows, u.user_id)));
            JsonArray a = new JsonArray();
            for (User u : slice(list, from, size)) a.add(UserApi.userView(st, u, me));
            o.add("friends", a);
        }
        if (type == 0 || type == 4) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.arr("articles"))
                if (hit(keyword, Store.s(e.getAsJsonObject(), "title"))) list.add(e.getAsJsonObject());
            o.add("news", array(slice(list, from, size)));
        }
        if (type == 0 || type == 5) {
            List<Store.Shop> list = new ArrayList<>();
            for (int i = st.shops.size() - 1; i >= 0; i--)
                if (hit(keyword, st.shops.get(i).shop_name, st.shops.get(i).introduce)) list.add(st.shops.get(i));
            JsonArray a = new JsonArray();
            for (Store.Shop s : slice(list, from, size)) a.add(BusinessApi.shopView(st, s));
            o.add("shop", a);
        }
        if (type == 0 || type == 6) {
            List<Store.Product> list = new ArrayList<>();
            for (int i = st.products.size() - 1; i >= 0; i--) {
                Store.Product p = st.products.get(i);
                if (p.original_price != null && !p.original_price.isEmpty() && hit(keyword, p.product_name)) list.add(p);
            }
            JsonArray a = new JsonArray();
            for (Store.Product p : slice(list, from, size)) a.add(BusinessApi.activityView(st, p));
            o.add("activity", a);
        }
        return o;
    }

    private static <T> List<T> reversed(List<T> list) {
        List<T> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    static JsonArray dynamicArray(Store st, List<Dynamic> list, User viewer) {
        JsonArray a = new JsonArray();
        for (Dynamic d : list) a.add(dynamicView(st, d, viewer));
        return a;
    }

    /** Seed articles as HomeArticleResp (the seed's own keys such as cat_id ride along). */
    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }
}
