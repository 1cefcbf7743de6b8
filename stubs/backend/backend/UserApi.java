/*
 * Stands in for the app's HTTP backend (which cannot be had here): accounts. WeChat sign-in, SMS codes, phone
 * binding, profile and address, the app version, devices, hot users, invitations and file uploads.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import backend.Req.Refuse;
import backend.Store.User;

final class UserApi {

    private UserApi() {
    }

    static void routes(Backend b) {
        // v1/user/create: code (the WeChat sign-in code), invite_id? (inviting user) -> the account with its token
        // and the user's own IM password (made with the account; the IM server keeps it from the first IM login)
        b.on("v1/user/create", UserApi::create);
        // v1/sms/code: phone, type -> a new code is kept for the phone
        b.on("v1/sms/code", UserApi::smsCode);
        // v1/user/phone: token, phone, code (SMS code) -> binds the phone
        b.on("v1/user/phone", UserApi::bindPhone);
        // v1/user/view: token, user_id? (absent: the token's user) -> UserResp
        b.on("v1/user/view", r -> userView(r.st, r.opt("user_id", null) != null ? other(r, r.str("user_id")) : r.me(),
                r.user()));
        // v1/country: token -> all towns with their villages
        b.on("v1/country", r -> r.st.arr("towns"));
        // v1/user/update: token, and only the fields present of: town_id, village_id, nick_name, gender, sign,
        // birthday, head_url, current_city, longitude, latitude, profession (user_id, if sent, must be the token's)
        b.on("v1/user/update", UserApi::update);
        // v1/user/logout: token -> the token stops working
        b.on("v1/user/logout", r -> {
            User me = r.me();
            r.st.tokens.remove(me.token);
            me.token = null;
            r.message = "已退出登录";
            return new JsonObject();
        });
        // v1/version: token?, version (installed version name) -> the current version of the seed
        b.on("v1/version", r -> r.st.seed.get("version"));
        // v1/device/create: token, user_id -> the device of the signed-in user is kept
        b.on("v1/device/create", r -> {
            User me = r.me();
            JsonObject d = new JsonObject();
            d.addProperty("user_id", me.user_id);
            d.addProperty("time", Store.now());
            r.st.devices.add(d);
            return d;
        });
        // v1/user/hot: token?, page? -> users by followers, then posts (15 a page)
        b.on("v1/user/hot", UserApi::hot);
        // v1/user/invite-list: token, page -> users who signed in with the token user's invitation
        b.on("v1/user/invite-list", r -> {
            User me = r.me();
            List<User> list = new ArrayList<>();
            for (User u : r.st.users) if (me.user_id.equals(u.invite_by)) list.add(0, u);
            JsonArray out = new JsonArray();
            for (User u : r.page(list, u -> u.user_id)) out.add(userView(r.st, u, me));
            return out;
        });
        // v1/image/upload: multipart img[] (files), type, token -> the URLs this server serves them under
        b.on("v1/image/upload", r -> upload(b, r));
        // v3/oss/get-token: token -> where and until when the user may upload (the app only stores it)
        b.on("v3/oss/get-token", r -> {
            User me = r.me();
            JsonObject o = new JsonObject();
            o.addProperty("upload_url", b.address() + "v1/image/upload");
            o.addProperty("dir", "user/" + me.user_id + "/");
            o.addProperty("expire", String.valueOf(Long.parseLong(Store.now()) + 3600));
            return o;
        });
    }

    private static User other(Req r, String user_id) {
        User u = r.st.user(user_id);
        if (u == null) throw new Refuse(Req.NOT_FOUND, "用户不存在");
        return u;
    }

    private static Object create(Req r) {
        Store st = r.st;
        String code = r.need("code");
        User u = null;
        for (User x : st.users) if (code.equals(x.openid)) u = x;
        if (u == null) {
            u = new User();
            u.user_id = st.next("user");
            // The WeChat sign-in code is kept as the openid itself, with no call to WeChat, so
            // signing in again with the same code finds the same account. The real WeChat sign-in
            // exchanges a one-time code for the user's openid, so each new code would still lead
            // to that same account.
            u.openid = code;
            u.im_password = st.newToken();
            u.nick_name = "微信用户" + u.user_id;
            u.time = Store.now();
            String inviter = r.str("invite_id");
            if (st.user(inviter) != null) u.invite_by = inviter;
            st.users.add(u);
        }
        if (u.token == null) {
            u.token = st.newToken();
            st.tokens.put(u.token, u);
        }
        r.message = "登录成功";
        return userView(st, u, u);
    }

    private static Object smsCode(Req r) {
        String phone = r.need("phone").replace(" ", "");
        if (!phone.matches("1\\d{10}")) throw new Refuse(Req.BAD_FIELD, "手机号格式不正确");
        // No text message is sent. The code is only kept in the store under the phone, and tests
        // read it through TestBackend.store().smsCode(phone).
        String code = String.valueOf(1000 + r.st.random.nextInt(9000));
        r.st.smsCodes.put(phone, code);
        r.message = "验证码已发送";
        return new JsonObject();
    }

    /** Refuses a wrong SMS code; a right one is used up. */
    static void checkSms(Req r, String phone, String code) {
        String kept = r.st.smsCodes.get(phone);
        if (kept == null || !kept.equals(code)) throw new Refuse(Req.BAD_CODE, "验证码错误");
        r.st.smsCodes.remove(phone);
    }

    private static Object bindPhone(Req r) {
        User me = r.me();
        String phone = r.need("phone").replace(" ", "");
        checkSms(r, phone, r.need("code"));
        for (User u : r.st.users)
            if (u != me && phone.equals(u.phone)) throw new Refuse(Req.NOT_ALLOWED, "该手机号已绑定其他账号");
        me.phone = phone;
        r.message = "绑定成功";
        return userView(r.st, me, me);
    }

    private static Object update(Req r) {
        Store st = r.st;
        User me = r.me();
        if (r.str("user_id") != null && !r.str("user_id").isEmpty() && !r.str("user_id").equals(me.user_id))
            throw new Refuse(Req.NOT_ALLOWED, "不能修改他人资料");
        String town = r.str("town_id"), village = r.str("village_id");
        if (village != null && !village.isEmpty() && !village.equals(me.village_id)) {
            JsonObject v = st.village(village);
            if (v == null) throw new Refuse(Req.NOT_FOUND, "村庄不存在");
            if (town != null && !town.isEmpty() && !town.equals(Store.s(v, "town_id")))
                throw new Refuse(Req.BAD_FIELD, "村庄不属于所选乡镇");
            if (!me.village_id.isEmpty()) me.is_updated_village = 1;
            me.village_id = village;
            me.town_id = Store.s(v, "town_id");
        } else if (town != null && !town.isEmpty() && (village == null || village.isEmpty())) {
            if (st.town(town) == null) throw new Refuse(Req.NOT_FOUND, "乡镇不存在");
            me.town_id = town;
        }
        if (r.str("nick_name") != null) {
            if (r.str("nick_name").trim().isEmpty()) throw new Refuse(Req.BAD_FIELD, "昵称不能为空");
            me.nick_name = r.str("nick_name");
        }
        if (r.str("gender") != null) me.gender = r.str("gender");
        if (r.str("sign") != null) me.sign = r.str("sign");
        if (r.str("birthday") != null) me.birthday = r.str("birthday");
        if (r.str("head_url") != null) me.head_url = r.str("head_url");
        if (r.str("current_city") != null) me.current_city = r.str("current_city");
        if (r.str("longitude") != null) me.longitude = r.str("longitude");
        if (r.str("latitude") != null) me.latitude = r.str("latitude");
        if (r.str("profession") != null) me.profession = r.str("profession");
        r.message = "修改成功";
        return userView(st, me, me);
    }

    private static Object hot(Req r) {
        Store st = r.st;
        User me = r.user();
        List<User> list = new ArrayList<>();
        for (User u : st.users)
            if (u != me && (me == null || !st.has(st.blacks, me.user_id, u.user_id))) list.add(u);
        list.sort(Comparator.comparingInt((User u) -> -st.count(st.follows, u.user_id))
                .thenComparingInt(u -> -posts(st, u))
                .thenComparing(u -> -Integer.parseInt(u.user_id)));
        JsonArray out = new JsonArray();
        for (User u : r.page(list, u -> u.user_id)) out.add(userView(st, u, me));
        return out;
    }

    private static Object upload(Backend b, Req r) {
        User me = r.me();
        if (r.files.isEmpty()) throw new Refuse(Req.BAD_FIELD, "缺少参数：img[]");
        JsonArray out = new JsonArray();
        for (Req.Part p : r.files) {
            Store.Upload u = new Store.Upload();
            u.upload_id = r.st.next("upload");
            String name = p.filename.replace('\\', '/');
            name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
            u.name = name.isEmpty() ? "file" : name;
            u.content_type = Backend.contentType(u.name, p.contentType);
            u.bytes = p.bytes;
            u.user_id = me.user_id;
            u.type = r.str("type");
            r.st.uploads.put(u.upload_id, u);
            out.add(b.fileUrl(u));
        }
        r.message = "上传成功";
        return out;
    }

    static int posts(Store st, User u) {
        int n = 0;
        for (Store.Dynamic d : st.dynamics) if (d.user_id.equals(u.user_id)) n++;
        return n;
    }

    /** UserResp (and, for the user's own view, the Account fields with token, IM password and phone). */
    static JsonObject userView(Store st, User u, User viewer) {
        boolean self = viewer != null && viewer.user_id.equals(u.user_id);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.user_id);
        if (self) {
            o.addProperty("token", u.token);
            o.addProperty("im_password", u.im_password);
            o.addProperty("phone", u.phone);
        }
        o.addProperty("siyou_id", String.valueOf(100000 + Integer.parseInt(u.user_id)));
        o.addProperty("nick_name", u.nick_name);
        o.addProperty("head_url", u.head_url);
        o.addProperty("gender", u.gender);
        o.addProperty("sign", u.sign);
        o.addProperty("birthday", u.birthday);
        o.addProperty("age", age(u.birthday));
        o.addProperty("town_id", u.town_id);
        o.addProperty("town", nz(st.townName(u.town_id)));
        o.addProperty("village_id", u.village_id);
        o.addProperty("village", nz(st.villageName(u.village_id)));
        o.addProperty("current_city", u.current_city);
        o.addProperty("longitude", u.longitude);
        o.addProperty("latitude", u.latitude);
        o.addProperty("profession", u.profession);
        o.addProperty("is_updated_village", u.is_updated_village);
        o.addProperty("is_follow", viewer != null && st.has(st.follows, viewer.user_id, u.user_id) ? "1" : "0");
        o.addProperty("is_auth", String.valueOf(isMember(st, u) ? 1 : u.is_auth));
        Store.Shop shop = st.shop(u.shop_id);
        o.addProperty("shop_id", shop == null ? "0" : shop.shop_id);
        o.addProperty("shop_name", shop == null ? "" : shop.shop_name);
        o.addProperty("shop_image", shop == null || shop.shop_image.isEmpty() ? "" : shop.shop_image.get(0));
        int posts = posts(st, u), supports = 0, invites = 0;
        for (Store.Mark m : st.supports) {
            Store.Dynamic d = st.dynamic(m.target_id);
            if (d != null && d.user_id.equals(u.user_id)) supports++;
        }
        for (User x : st.users) if (u.user_id.equals(x.invite_by)) invites++;
        int follow = 0;
        for (Store.Mark m : st.follows) if (m.user_id.equals(u.user_id)) follow++;
        o.addProperty("dynamic_num", String.valueOf(posts));
        o.addProperty("support_num", String.valueOf(supports));
        o.addProperty("follow_num", String.valueOf(follow));
        o.addProperty("follower_num", String.valueOf(st.count(st.follows, u.user_id)));
        o.addProperty("invite_num", String.valueOf(invites));
        JsonObject level = null;
        for (JsonElement e : st.arr("levels"))
            if (posts + supports >= e.getAsJsonObject().get("score").getAsInt()) level = e.getAsJsonObject();
        o.addProperty("grade_name", level == null ? "" : Store.s(level, "grade_name"));
        o.addProperty("level_pic", level == null ? "" : Store.s(level, "level_pic"));
        int isPhone = 1;
        for (Store.TelEntry t : st.tels)
            if (t.user_id.equals(u.user_id) && t.village_id.equals(u.village_id)) isPhone = 2;
        if (self) o.addProperty("is_phone", isPhone);
        return o;
    }

    static boolean isMember(Store st, User u) {
        for (Store.Member m : st.members)
            if (u.user_id.equals(m.user_id) && m.status == 1) return true;
        return false;
    }

    private static String age(String birthday) {
        long secs;
        try {
            secs = Long.parseLong(birthday);
        } catch (NumberFormatException e) {
            return "";
        }
        if (secs == 0) return "";
        Calendar born = Calendar.getInstance(), now = Calendar.getInstance();
        born.setTimeInMillis(secs * 1000);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) age--;
        return String.valueOf(Math.max(0, age));
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
