/*
 * Stands in for the app's HTTP backend (which cannot be had here): village affairs. The services and affairs
 * grids and party articles from the seed; village notices, the village telephone book and village organisation
 * members made through the API (the seed names a few members already approved).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import backend.Req.Refuse;
import backend.Store.Member;
import backend.Store.Notice;
import backend.Store.TelEntry;
import backend.Store.User;

final class VillageApi {

    /** Notices shown in a services page's news strip. */
    private static final int NEWS = 5;

    private VillageApi() {
    }

    static void routes(Backend b) {
        // v2/service: token, village_id -> HomeVillageResp {village_access, service, news: the village's notices}
        b.on("v2/service", r -> {
            String village = village(r);
            JsonObject o = new JsonObject();
            o.add("village_access", r.st.arr("village_access"));
            o.add("service", r.st.arr("village_service"));
            o.add("news", news(r.st, notices(r.st, village), NEWS));
            return o;
        });
        // v2/service/govern: token, town_id -> HomePoliticsResp {access, service, news: the town's links and the
        // notices of its villages}
        b.on("v2/service/govern", r -> {
            String town = r.need("town_id");
            JsonObject t = r.st.town(town);
            if (t == null) throw new Refuse(Req.NOT_FOUND, "乡镇不存在");
            JsonArray news = new JsonArray();
            for (JsonElement e : r.st.arr("town_news"))
                if (town.equals(Store.s(e.getAsJsonObject(), "town_id"))) news.add(e);
            List<Notice> list = new ArrayList<>();
            for (JsonElement v : t.getAsJsonArray("village"))
                list.addAll(notices(r.st, Store.s(v.getAsJsonObject(), "village_id")));
            list.sort((x, y) -> Integer.parseInt(y.notice_id) - Integer.parseInt(x.notice_id));
            news.addAll(news(r.st, list, NEWS));
            JsonObject o = new JsonObject();
            o.add("access", r.st.arr("govern_access"));
            o.add("service", r.st.arr("govern_service"));
            o.add("news", news);
            return o;
        });
        // v2/article: token, type (the category_id of a village_access entry), page -> [PartyBuildResp]
        b.on("v2/article", r -> {
            String type = r.need("type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : r.st.arr("party_articles"))
                if (type.equals(Store.s(e.getAsJsonObject(), "category_id"))) list.add(e.getAsJsonObject());
            JsonArray out = new JsonArray();
            for (JsonObject o : r.page(list, o -> Store.s(o, "article_id"))) out.add(o);
            return out;
        });
        // v2/organization: token, village_id, page -> VillageOrganizationResp {status: the token user's
        // application (0 none, 1 approved, 2 waiting, 3 refused), organization: approved members}
        b.on("v2/organization", r -> {
            String village = village(r);
            User me = r.user();
            List<Member> list = new ArrayList<>();
            int status = 0;
            for (Member m : r.st.members) {
                if (!m.village_id.equals(village)) continue;
                if (m.status == 1) list.add(m);
                if (me != null && me.user_id.equals(m.user_id)) status = m.status;
            }
            JsonArray members = new JsonArray();
            for (Member m : r.page(list, m -> m.member_id)) {
                JsonObject o = new JsonObject();
                o.addProperty("name", m.name);
                o.addProperty("job", m.job);
                o.addProperty("tel", m.tel);
                o.addProperty("head_url", m.head_url);
                members.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.add("organization", members);
            return o;
        });
        // v2/organization/create: token, village_id, user_id, name, job, tel, head_url, identity, identity_front,
        // identity_reverse -> an application waiting for approval
        b.on("v2/organization/create", VillageApi::apply);
        // v2/announcement: token, village_id, page -> [VillageNewsResp], newest first
        b.on("v2/announcement", r -> {
            String village = village(r);
            return news(r.st, r.page(notices(r.st, village), n -> n.notice_id), Store.PAGE);
        });
        // v2/announcement/create: token, title, content, village_id, image_url (list), voice_url (list), type
        // (0/1 text, 2 voice) -> by a villager or an organisation member of that village
        b.on("v2/announcement/create", VillageApi::createNotice);
        // v2/tel: token, village_id, name? (part of a name), page -> [TelephoneBookResp]; a limit-0 number is hidden
        // from all but its owner and the village's organisation members
        b.on("v2/tel", r -> {
            String village = village(r), name = r.opt("name", "");
            User me = r.user();
            Member m = me == null ? null : member(r.st, me, village);
            boolean organisation = m != null && m.status == 1;
            List<TelEntry> list = new ArrayList<>();
            for (TelEntry t : r.st.tels) if (t.village_id.equals(village) && t.name.contains(name)) list.add(t);
            JsonArray out = new JsonArray();
            for (TelEntry t : r.page(list, t -> t.tel_id)) {
                User u = r.st.user(t.user_id);
                JsonObject o = new JsonObject();
                o.addProperty("name", t.name);
                boolean shown = t.limit == 1 || organisation || me != null && t.user_id.equals(me.user_id);
                o.addProperty("phone", shown ? t.phone : t.phone.replaceAll("^(\\d{3})\\d{4}", "$1****"));
                o.addProperty("gender", "1".equals(u.gender) ? 1 : 0);
                o.addProperty("head_url", u.head_url);
                o.addProperty("limit", t.limit);
                out.add(o);
            }
            return out;
        });
        // v2/tel/create: token, village_id, user_id, name, phone, limit (1 villagers, 0 organisation only), code (SMS)
        b.on("v2/tel/create", VillageApi::openTel);
    }

    private static String village(Req r) {
        String v = r.need("village_id");
        if (r.st.village(v) == null) throw new Refuse(Req.NOT_FOUND, "村庄不存在");
        return v;
    }

    private static List<Notice> notices(Store st, String village) {
        List<Notice> list = new ArrayList<>();
        for (int i = st.notices.size() - 1; i >= 0; i--)
            if (st.notices.get(i).village_id.equals(village)) list.add(st.notices.get(i));
        return list;
    }

    /** VillageNewsResp of the first max notices. */
    private static JsonArray news(Store st, List<Notice> list, int max) {
        JsonArray out = new JsonArray();
        for (Notice n : list.subList(0, Math.min(max, list.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("type", n.type);
            o.addProperty("title", n.title);
            o.addProperty("content", n.content);
            o.addProperty("job", n.job);
            o.add("image_url", Req.strings(n.image_url));
            o.add("voice_url", Req.strings(n.voice_url));
            o.addProperty("source_url", "");
            o.addProperty("time", n.time);
            out.add(o);
        }
        return out;
    }

    private static Member member(Store st, User u, String village) {
        for (Member m : st.members)
            if (u.user_id.equals(m.user_id) && m.village_id.equals(village)) return m;
        return null;
    }

    private static Object apply(Req r) {
        User me = r.me();
        String village = village(r);
        if (!r.opt("user_id", me.user_id).equals(me.user_id)) throw new Refuse(Req.NOT_ALLOWED, "用户不一致");
        Member m = member(r.st, me, village);
        if (m != null && m.status == 1) throw new Refuse(Req.NOT_ALLOWED, "您已通过认证");
        if (m != null && m.status == 2) throw new Refuse(Req.NOT_ALLOWED, "认证审核中，请耐心等待");
        if (m == null) {
            m = new Member();
            m.member_id = r.st.next("member");
            m.village_id = village;
            m.user_id = me.user_id;
            r.st.members.add(m);
        }
        m.name = r.need("name");
        m.job = r.need("job");
        m.tel = r.need("tel");
        m.head_url = r.opt("head_url", me.head_url);
        m.identity = r.opt("identity", "");
        m.identity_front = r.opt("identity_front", "");
        m.identity_reverse = r.opt("identity_reverse", "");
        m.status = 2;
        m.time = Store.now();
        r.message = "提交成功，请等待审核";
        return new JsonObject();
    }

    private static Object createNotice(Req r) {
        User me = r.me();
        String village = village(r);
        Member m = member(r.st, me, village);
        boolean official = m != null && m.status == 1;
        if (!official && !village.equals(me.village_id)) throw new Refuse(Req.NOT_ALLOWED, "只能在本村发布公告");
        Notice n = new Notice();
        n.title = r.need("title");
        n.content = r.opt("content", "");
        n.image_url.addAll(r.list("image_url"));
        n.voice_url.addAll(r.list("voice_url"));
        if (n.content.trim().isEmpty() && n.voice_url.isEmpty()) throw new Refuse(Req.BAD_FIELD, "请输入公告内容");
        n.type = r.num("type", 1) == 2 || !n.voice_url.isEmpty() && n.content.trim().isEmpty() ? 2 : 1;
        n.notice_id = r.st.next("notice");
        n.village_id = village;
        n.user_id = me.user_id;
        n.job = official ? m.job : "村民";
        n.time = Store.now();
        r.st.notices.add(n);
        r.message = "发布成功";
        return new JsonObject();
    }

    private static Object openTel(Req r) {
        User me = r.me();
        String village = village(r);
        if (!r.opt("user_id", me.user_id).equals(me.user_id)) throw new Refuse(Req.NOT_ALLOWED, "用户不一致");
        String name = r.need("name"), phone = r.need("phone").replace(" ", "");
        int limit = r.num("limit", 1);
        if (limit != 0 && limit != 1) throw new Refuse(Req.BAD_FIELD, "参数错误：limit");
        UserApi.checkSms(r, phone, r.need("code"));
        TelEntry t = null;
        for (TelEntry x : r.st.tels) if (x.user_id.equals(me.user_id) && x.village_id.equals(village)) t = x;
        if (t == null) {
            t = new TelEntry();
            t.tel_id = r.st.next("tel");
            t.village_id = village;
            t.user_id = me.user_id;
            r.st.tels.add(t);
        }
        t.name = name;
        t.phone = phone;
        t.limit = limit;
        t.time = Store.now();
        r.message = "开通成功";
        return new JsonObject();
    }
}
