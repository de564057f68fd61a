package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP membership screens: member page, buying (never confirmed: no payment channel answers paid
 * here, so the level stays), activation codes (the server issues none and refuses every one), member
 * data, team and rights. The level is the number in the user's rice_level ("V2" -> 2; 0 = not a member).
 * Tables: vipCards (one card per level with its rights), vipInvites (inviter mobile -> member mobile).
 * Members/riceRecord is MineApi's.
 */
final class VipApi {
    private VipApi() {
    }

    static void register(StubServer s) {
        s.on("Members/memberInfo", c -> {
            JsonObject u = c.user();
            int level = level(u);
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject k : c.store.rows("vipCards")) {
                JsonObject o = J.pick(k, "price", "text_1", "text_2", "text_3", "color_1", "color_2", "color_3", "pic_back", "pic_icon");
                o.addProperty("is_current", J.i(k, "level") == level ? 1 : 0);
                o.add("rights_and_interests", k.has("rights") ? k.get("rights").deepCopy() : new com.google.gson.JsonArray());
                cards.add(o);
            }
            return J.o("head", J.s(u, "head"), "nickname", J.s(u, "nickname"), "mobile", J.s(u, "mobile"),
                    "rice_grain", J.money(J.n(u, "rice_grain")), "rice_level", String.valueOf(level),
                    "exchange_instructions", Values.param(c.store, "exchange_instructions"), "card_list", cards);
        });
        s.on("Members/activMember", c -> {
            c.user();
            int buy = c.intParam("buy_type", 0);
            String code = c.param("active_code", "").trim();
            if (buy == 3 || !code.isEmpty()) {
                if (code.isEmpty()) throw new ApiError("请输入激活码");
                throw new ApiError("激活码无效或已被使用");
            }
            if (buy == 1) throw new ApiError("微信支付未完成，会员未开通");
            if (buy == 2) throw new ApiError("支付宝支付未完成，会员未开通");
            throw new ApiError("请选择支付方式");
        });
        s.on("Members/memDataManager", c -> {
            JsonObject u = c.user();
            JsonObject inv = c.store.find("vipInvites", "mobile", Values.mobile(u));
            String referee = "无";
            if (inv != null) {
                JsonObject who = c.store.user(J.s(inv, "inviter"));
                referee = who != null ? J.s(who, "nickname") : mask(J.s(inv, "inviter"));
            }
            return J.o("level", "V" + level(u), "team_num", String.valueOf(team(c.store, Values.mobile(u)).size()), "referee", referee);
        });
        s.on("Members/myTeam", c -> {
            JsonObject u = c.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject inv : team(c.store, Values.mobile(u))) {
                String m = J.s(inv, "mobile");
                JsonObject who = c.store.user(m);
                double used = 0;
                if (who != null) {
                    for (JsonObject r : c.store.rows("riceRecords", "user_id", J.s(who, "user_id"))) {
                        double v = J.n(r, "money");
                        if (v < 0) used -= v;
                    }
                }
                out.add(J.o("head", J.s(who, "head"), "nickname", who != null ? J.s(who, "nickname") : "用户" + m.substring(7),
                        "mobile", mask(m), "team_num", String.valueOf(team(c.store, m).size()), "used_rice", J.money(used)));
            }
            return J.page(out, c.page(), c.show(20));
        });
        s.on("Members/vipRights", c -> {
            JsonObject u = c.user();
            int level = level(u);
            List<JsonObject> out = new ArrayList<>();
            JsonObject card = c.store.find("vipCards", "level", level);
            if (card != null) {
                for (JsonObject r : J.list(card.getAsJsonArray("rights"))) {
                    out.add(J.o("title", J.s(r, "title"), "code", "", "status", 0)); // no code is issued here
                }
            }
            return J.o("vip_info", Values.param(c.store, "exchange_instructions"), "list", out);
        });
    }

    /** Membership level: the number in rice_level ("V3" -> 3), 0 when none. */
    static int level(JsonObject u) {
        String d = J.s(u, "rice_level").replaceAll("\\D", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }

    private static List<JsonObject> team(Store st, String mobile) {
        return st.rows("vipInvites", "inviter", mobile);
    }

    private static String mask(String m) {
        return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m;
    }
}
