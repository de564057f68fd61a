/*
 * Answers the account paths by binding each one to a handler on the StubServer. Every handler
 * reads its Call's form fields and keeps its data in the shared Store. It then sets the reply
 * message and returns the reply's data, or throws ApiError to refuse. Login checks an SMS code,
 * creates a user row for an unknown mobile and returns the user bean with a new token. Profile
 * edits and payment-password changes alter that same user object in place, so later info calls see
 * them.
 */
package stubserver;

import com.google.gson.JsonObject;

/** Login by SMS code, payment password, profile, app-level records (about, version, coupon, share). */
final class AccountApi {
    private AccountApi() {
    }

    static void register(StubServer s) {
        s.on("Publicpart/sendRegisterLoginCode", c -> {
            c.store.newSmsCode(mobile(c));
            c.message = "验证码已发送";
            return null;
        });
        s.on("User/login", c -> {
            String m = mobile(c);
            if (!c.store.useSmsCode(m, c.need("login_code", "请输入验证码"))) throw new ApiError("验证码错误");
            JsonObject u = c.store.user(m);
            if (u == null) u = newUser(c.store, m);
            c.message = "登录成功";
            return userBean(u, c.store.issueToken(u));
        });
        s.on("my_user_info/sendForgetPwdCode", c -> {
            c.store.newSmsCode(J.s(c.user(), "mobile"));
            c.message = "验证码已发送";
            return null;
        });
        s.on("my_user_info/upPwd", AccountApi::upPwd);
        s.on("my_user_info/myUserInfo", c -> userInfo(c.store, c.user()));
        s.on("my_user_info/editSelfInfo", c -> {
            JsonObject u = c.user();
            String nick = c.param("nickname");
            if (nick != null && nick.trim().isEmpty()) throw new ApiError("昵称不能为空");
            for (String k : new String[]{"head", "nickname", "relation_phone", "alipay_acount", "alipayRealName"}) {
                if (c.param(k) != null) u.addProperty(k, c.param(k).trim());
            }
            c.message = "修改成功";
            return null;
        });
        s.on("my_user_info/isMass", c -> J.o("is_mass", J.i(c.user(), "is_mass")));
        s.on("my_user_info/aboutUs", c -> c.store.config().get("about"));
        s.on("Publicpart/checkVersion", c -> c.store.config().get("version"));
        s.on("User/couponUrl", c -> {
            JsonObject u = c.userOrNull();
            String url = u != null && u.has("coupon_url") ? J.s(u, "coupon_url") : J.s(c.store.config(), "coupon_url");
            return J.o("coupon_url", url);
        });
        s.on("my_user_info/sharelist", c -> c.store.config().get("share"));
        // web pages the server hands out (coupon, notices, community shop list, share): a plain page
        s.on("AppWeb/page", c -> {
            String t = c.param("title", "").replace("<", "&lt;");
            return new StubServer.Html("<html><head><meta charset='utf-8'><title>" + t + "</title></head><body><h3>" + t + "</h3></body></html>");
        });
    }

    private static String mobile(Call c) {
        String m = c.param("mobile", "").trim();
        if (m.isEmpty()) throw new ApiError("请输入手机号");
        if (!m.matches("1\\d{10}")) throw new ApiError("请输入正确的手机号");
        return m;
    }

    static JsonObject newUser(Store st, String mobile) {
        JsonObject u = J.o("mobile", mobile, "nickname", "用户" + mobile.substring(7), "head", "",
                "pay_pwd", "", "rice_grain", 0, "can_withdraw", 0, "have_withdraw", 0, "wait_withdraw", 0,
                "community_id", 0, "rice_level", "V0", "is_mass", 0, "is_head", 0, "is_live", 0,
                "asset_hidden", "0", "coupon_num", "0", "jingyan", 0);
        return st.insert("users", "user_id", u);
    }

    /** UserBean: what the app stores after login (pwd "1" when a payment password is set). */
    static JsonObject userBean(JsonObject u, String token) {
        return J.o("user_id", J.s(u, "user_id"), "mobile", J.s(u, "mobile"), "nickname", J.s(u, "nickname"),
                "head", J.s(u, "head"), "token", token, "pwd", J.s(u, "pay_pwd").isEmpty() ? "0" : "1");
    }

    private static Object upPwd(Call c) {
        JsonObject u = c.user();
        String np = c.param("new_pass", ""), cp = c.param("confirm_pass", "");
        if (!np.matches("\\d{6}")) throw new ApiError("请输入6位数字密码");
        if (!np.equals(cp)) throw new ApiError("两次输入的密码不一致");
        boolean had = !J.s(u, "pay_pwd").isEmpty();
        if (!c.param("forget_code", "").isEmpty()) {
            if (!c.store.useSmsCode(J.s(u, "mobile"), c.param("forget_code"))) throw new ApiError("验证码错误");
        } else if (had) {
            if (c.param("old_pass", "").isEmpty()) throw new ApiError("请输入原密码");
            if (!c.param("old_pass").equals(J.s(u, "pay_pwd"))) throw new ApiError("原密码错误");
        }
        u.addProperty("pay_pwd", np);
        c.message = had ? "修改成功" : "设置成功";
        return null;
    }

    /** UserInfoBean for the Mine tab. */
    static JsonObject userInfo(Store st, JsonObject u) {
        String id = J.s(u, "user_id");
        JsonObject com = st.find("communities", "id", J.s(u, "community_id"));
        String coupon = u.has("coupon_url") ? J.s(u, "coupon_url") : J.s(st.config(), "coupon_url");
        return J.o("user_id", id, "mobile", J.s(u, "mobile"), "nickname", J.s(u, "nickname"), "head", J.s(u, "head"),
                "rice_level", J.s(u, "rice_level"),
                "follow_num", String.valueOf(st.rows("follows", "user_id", id).size()),
                "collection_num", String.valueOf(st.rows("collects", "user_id", id).size()),
                "community_name", J.s(com, "name"), "community_no", J.s(com, "community_no"),
                "exStatus", ExperienceShopApi.status(st, u), "asset_hidden", J.s(u, "asset_hidden"),
                "is_mass", J.s(u, "is_mass"), "is_head", J.s(u, "is_head"), "is_live", J.s(u, "is_live"),
                "coupon_num", J.s(u, "coupon_num"), "coupon_url", coupon, "relation_phone", J.s(u, "relation_phone"),
                "alipay_acount", J.s(u, "alipay_acount"), "alipayRealName", J.s(u, "alipayRealName"));
    }
}
