package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Mine tab: notices, follow list, wallet and rice records, withdrawal. */
final class MineApi {
    private MineApi() {
    }

    static void register(StubServer s) {
        s.on("my_user_info/notice", c -> {
            c.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : newestFirst(c.store.rows("notices"))) {
                JsonObject o = J.pick(n, "notice_id", "title", "briefly_content", "web_url", "create_time");
                if (J.s(n, "web_url").isEmpty()) o.add("web_url", com.google.gson.JsonNull.INSTANCE); // no page: the app opens none
                o.addProperty("is_read", 0);
                out.add(o);
            }
            return J.page(out, c.page(), c.show(20));
        });
        s.on("my_user_info/followList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : newestFirst(c.store.rows("follows", "user_id", c.uid()))) {
                JsonObject u = c.store.userById(J.s(f, "follow_id"));
                if (u != null) out.add(J.o("warranty_id", J.i(u, "user_id"), "user_id", J.i(u, "user_id"),
                        "nickname", J.s(u, "nickname"), "head", J.s(u, "head")));
            }
            return J.o("list", J.page(out, c.page(), c.show(20)));
        });
        s.on("my_user_info/myWallet", c -> {
            JsonObject u = c.user();
            return J.o("head", J.s(u, "head"), "nickname", J.s(u, "nickname"),
                    "rice_grain", J.money(J.n(u, "rice_grain")), "can_withdraw", J.money(J.n(u, "can_withdraw")),
                    "have_withdraw", J.money(J.n(u, "have_withdraw")), "wait_withdraw", J.money(J.n(u, "wait_withdraw")),
                    "withdraw_text", J.s(c.store.config(), "withdraw_text"));
        });
        s.on("Members/riceRecord", c -> {
            String type = c.param("type", "0"); // 0 (unset): every record
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : newestFirst(c.store.rows("riceRecords", "user_id", c.uid()))) {
                if ("0".equals(type) || J.eq(r, "type", type)) out.add(J.pick(r, "title", "money", "types", "ctime"));
            }
            return J.page(out, c.page(), c.show(20));
        });
        s.on("my_user_info/riceGrainWithdrawal", c -> {
            JsonObject u = c.user();
            double m = J.d(c.param("money"));
            if (Double.isNaN(m) || m <= 0) throw new ApiError("请输入提现金额");
            if (m > J.n(u, "can_withdraw")) throw new ApiError("可提现米粒不足");
            u.addProperty("can_withdraw", J.n(u, "can_withdraw") - m);
            u.addProperty("rice_grain", J.n(u, "rice_grain") - m);
            u.addProperty("wait_withdraw", J.n(u, "wait_withdraw") + m);
            riceRecord(c.store, J.s(u, "user_id"), 1, "提现", "-" + J.money(m), "2");
            c.message = "提现申请已提交，请等待审核";
            return null;
        });
    }

    static void riceRecord(Store st, String uid, int type, String title, String money, String types) {
        st.table("riceRecords").add(J.o("user_id", Integer.parseInt(uid), "type", type, "title", title,
                "money", money, "types", types, "ctime", J.now()));
    }

    /** Rows in reverse table order (the newest added last). */
    static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> l = new ArrayList<>(rows);
        Collections.reverse(l);
        return l;
    }
}
