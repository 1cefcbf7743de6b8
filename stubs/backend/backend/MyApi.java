/*
 * Stands in for the app's HTTP backend (which cannot be had here): the personal centre and the message centre.
 * Own commented / liked / collected posts, follow and follower lists, the black list, reports, feedback, gold
 * coins, and the notification lists computed from what others did to the user's posts and account.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import backend.Req.Refuse;
import backend.Store.Dynamic;
import backend.Store.Mark;
import backend.Store.User;

final class MyApi {

    private MyApi() {
    }

    static void routes(Backend b) {
        // v1/dynamic/self-comment: token, page -> [HomeDynamicResp] the user commented on, latest comment first
        b.on("v1/dynamic/self-comment", r -> {
            User me = r.me();
            List<Dynamic> list = new ArrayList<>();
            for (int i = r.st.comments.size() - 1; i >= 0; i--) {
                Store.Comment c = r.st.comments.get(i);
                Dynamic d = r.st.dynamic(c.dynamic_id);
                if (c.user_id.equals(me.user_id) && d != null && !list.contains(d)) list.add(d);
            }
            return HomeApi.dynamicArray(r.st, r.page(list, d -> d.dynamic_id), me);
        });
        // v1/dynamic/self-support: token, page -> [HomeDynamicResp] the user liked, latest first
        b.on("v1/dynamic/self-support", r -> marked(r, r.st.supports));
        // v1/collect: token, page -> [HomeDynamicResp] the user collected, latest first
        b.on("v1/collect", r -> marked(r, r.st.collects));
        // v1/follow: token, user_id (absent: the token's user), page -> [UserResp] that user follows
        b.on("v1/follow", r -> relation(r, true));
        // v1/follow/follower: token, user_id (absent: the token's user), page -> [UserResp] following that user
        b.on("v1/follow/follower", r -> relation(r, false));
        // v1/black/list: token, page -> [BlackListResp]
        b.on("v1/black/list", r -> {
            User me = r.me();
            JsonArray out = new JsonArray();
            for (Mark m : r.page(latest(r.st.blacks, me.user_id), m -> m.target_id)) {
                User u = r.st.user(m.target_id);
                JsonObject o = new JsonObject();
                o.addProperty("user_id", u.user_id);
                o.addProperty("nick_name", u.nick_name);
                o.addProperty("town", UserApi.nz(r.st.townName(u.town_id)));
                o.addProperty("village", UserApi.nz(r.st.villageName(u.village_id)));
                o.addProperty("gender", u.gender);
                o.addProperty("head_url", u.head_url);
                out.add(o);
            }
            return out;
        });
        // v1/black: token, user_id, type (1 black, 0 undo); blacking also ends the user's follow of that user
        b.on("v1/black", r -> {
            User me = r.me();
            User u = r.st.user(r.need("user_id"));
            if (u == null) throw new Refuse(Req.NOT_FOUND, "用户不存在");
            if (u == me) throw new Refuse(Req.NOT_ALLOWED, "不能拉黑自己");
            boolean on = r.num("type", 1) == 1;
            r.st.mark(r.st.blacks, me.user_id, u.user_id, on);
            if (on) r.st.mark(r.st.follows, me.user_id, u.user_id, false);
            r.message = on ? "已拉黑" : "已解除拉黑";
            return new JsonObject();
        });
        // v1/report/create: token, id (the reported post), type (reason 1..6), kind (2 = a post)
        b.on("v1/report/create", r -> {
            User me = r.me();
            String id = r.need("id");
            int type = r.num("type", 0);
            if (type < 1 || type > 6) throw new Refuse(Req.BAD_FIELD, "请选择举报原因");
            if (r.num("kind", 2) == 2) HomeApi.dynamic(r, id);
            JsonObject o = new JsonObject();
            o.addProperty("report_id", r.st.next("report"));
            o.addProperty("user_id", me.user_id);
            o.addProperty("id", id);
            o.addProperty("type", type);
            o.addProperty("kind", r.num("kind", 2));
            o.addProperty("time", Store.now());
            r.st.reports.add(o);
            r.message = "举报成功，我们会尽快处理";
            return o;
        });
        // v1/feedback/create: token, content
        b.on("v1/feedback/create", r -> {
            User me = r.me();
            JsonObject o = new JsonObject();
            o.addProperty("feedback_id", r.st.next("feedback"));
            o.addProperty("user_id", me.user_id);
            o.addProperty("content", r.need("content"));
            o.addProperty("time", Store.now());
            r.st.feedbacks.add(o);
            r.message = "感谢您的反馈";
            return o;
        });
        // v2/gold/total: token -> the user's gold coins, a string
        b.on("v2/gold/total", r -> String.valueOf(r.me().gold));
        // v2/gold/buy: token, gold_num (one of the seed's gold packages) -> the order id, a string (paid by v2/pay/wx)
        b.on("v2/gold/buy", r -> {
            User me = r.me();
            String gold = r.need("gold_num");
            boolean known = false;
            for (JsonElement e : r.st.arr("gold_packages")) if (e.getAsString().equals(gold)) known = true;
            if (!known) throw new Refuse(Req.BAD_FIELD, "请选择充值金额");
            Store.Order o = BusinessApi.order(r.st, me, "gold", gold);
            o.gold_num = gold;
            r.message = "下单成功";
            return o.order_id;
        });
        // v2/message/get-list: token, type (1 all, 2 comments and replies, 3 likes, 4 new followers), page -> [ImMsgResp]
        b.on("v2/message/get-list", MyApi::messages);
    }

    /** The marks a user made, latest first. */
    private static List<Mark> latest(List<Mark> marks, String user_id) {
        List<Mark> list = new ArrayList<>();
        for (Mark m : marks) if (m.user_id.equals(user_id)) list.add(m);
        list.sort(Comparator.comparingInt(m -> -m.seq));
        return list;
    }

    private static Object marked(Req r, List<Mark> marks) {
        User me = r.me();
        List<Dynamic> list = new ArrayList<>();
        for (Mark m : latest(marks, me.user_id)) {
            Dynamic d = r.st.dynamic(m.target_id);
            if (d != null) list.add(d);
        }
        return HomeApi.dynamicArray(r.st, r.page(list, d -> d.dynamic_id), me);
    }

    private static Object relation(Req r, boolean following) {
        User me = r.user();
        String id = r.opt("user_id", null);
        if (id == null) id = r.me().user_id;
        User u = r.st.user(id);
        if (u == null) throw new Refuse(Req.NOT_FOUND, "用户不存在");
        List<User> list = new ArrayList<>();
        List<Mark> all = new ArrayList<>(r.st.follows);
        all.sort(Comparator.comparingInt(m -> -m.seq));
        for (Mark m : all) {
            if (following && m.user_id.equals(id)) list.add(r.st.user(m.target_id));
            if (!following && m.target_id.equals(id)) list.add(r.st.user(m.user_id));
        }
        JsonArray out = new JsonArray();
        for (User x : r.page(list, x -> x.user_id)) out.add(UserApi.userView(r.st, x, me));
        return out;
    }

    /**
     * ImMsgResp rows for the user, newest first, made from what others did: sst_type 100 a like of the user's
     * post, 101 a comment on it, 102 a reply to the user's comment or reply, 103 a new follower. The list type
     * 1 holds them all, 2 comments and replies, 3 likes, 4 followers.
     */
    private static Object messages(Req r) {
        Store st = r.st;
        User me = r.me();
        int type = r.num("type", 1);
        TreeMap<Integer, JsonObject> bySeq = new TreeMap<>(Collections.reverseOrder());
        if (type == 1 || type == 3)
            for (Mark m : st.supports) {
                Dynamic d = st.dynamic(m.target_id);
                if (d != null && d.user_id.equals(me.user_id) && !m.user_id.equals(me.user_id))
                    bySeq.put(m.seq, message(st, 100, m.user_id, d, "", m.time, me));
            }
        if (type == 1 || type == 2) {
            for (Store.Comment c : st.comments) {
                Dynamic d = st.dynamic(c.dynamic_id);
                if (d.user_id.equals(me.user_id) && !c.user_id.equals(me.user_id))
                    bySeq.put(c.seq, message(st, 101, c.user_id, d, c.content, c.time, me));
            }
            for (Store.Reply x : st.replies)
                if (x.to_uid.equals(me.user_id) && !x.user_id.equals(me.user_id))
                    bySeq.put(x.seq, message(st, 102, x.user_id, st.dynamic(st.comment(x.comment_id).dynamic_id),
                            x.content, x.time, me));
        }
        if (type == 1 || type == 4)
            for (Mark m : st.follows)
                if (m.target_id.equals(me.user_id)) bySeq.put(m.seq, message(st, 103, m.user_id, null, "", m.time, me));
        JsonArray out = new JsonArray();
        for (JsonObject o : r.page(new ArrayList<>(bySeq.values()), null)) out.add(o);
        return out;
    }

    private static JsonObject message(Store st, int sst, String from, Dynamic d, String comment, String time, User me) {
        User u = st.user(from);
        JsonObject o = new JsonObject();
        o.addProperty("sst_type", sst);
        o.addProperty("user_id", u.user_id);
        o.addProperty("nick_name", u.nick_name);
        o.addProperty("head_url", u.head_url);
        o.addProperty("time", time);
        o.addProperty("comment", comment);
        if (d != null) {
            o.addProperty("dynamic_id", d.dynamic_id);
            o.addProperty("content", d.content);
            o.addProperty("image_url", d.image_url.isEmpty() ? "" : d.image_url.get(0));
        }
        o.addProperty("is_follow", st.has(st.follows, me.user_id, u.user_id) ? 1 : 0);
        return o;
    }
}
