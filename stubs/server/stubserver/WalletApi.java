package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Chain wallet of the merchant centre: wallet overview, assets, asset changes, receive
 * address, saved transfer-out addresses, transfer out, transaction history.
 * A user's wallet address is computed from the mobile ("0x" + 40 hex of sha-256); the trade password is
 * the user's payment password (pay_pwd, set through my_user_info/upPwd). There is no chain host: a
 * transfer moves the quantity in the store (to another user when the address is theirs) and records a
 * transaction with its own sha-256 hash and the next block number.
 * Tables: walletAssets (asset_id, asset_name, icon, is_withdraw, min, fee, fee_type 1 = percent / 2 = fixed),
 * userAssets (mobile, asset_id, quantity, lock), assetRecords (mobile, asset_id, name, num_type 1 in / 2 out,
 * num, before, time), chainTxs (transaction_type 1 out / 2 in), chainAddresses (mobile, name, address).
 */
final class WalletApi {
    private WalletApi() {
    }

    static final int PAGE = 20;

    static void register(StubServer s) {
        s.on("Data/walletIndex", c -> {
            JsonObject u = c.user();
            return J.o("item", J.o("address", address(Values.mobile(u)), "help_url", Values.param(c.store, "help_url"),
                    "password_flag", J.s(u, "pay_pwd").isEmpty() ? 0 : 1));
        });
        s.on("Data/allWalletIndex", c -> {
            String m = Values.mobile(c.user());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : c.store.rows("walletAssets")) out.add(assetBean(c.store, m, a));
            return J.o("list", Values.slice(out, Math.max(0, c.intParam("page", 0)) * PAGE, PAGE)); // page is 0-based
        });
        s.on("Data/assetList", c -> {
            String text = c.param("text", "").trim();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : c.store.rows("walletAssets")) {
                if (J.contains(J.s(a, "asset_name"), text)) out.add(J.pick(a, "asset_id", "asset_name"));
            }
            return J.o("list", out);
        });
        s.on("Data/assetRecordList", c -> {
            String m = Values.mobile(c.user());
            String asset = c.param("asset_id", "");
            long from = c.param("start", "").isEmpty() ? Long.MIN_VALUE : Values.epoch(c.param("start"));
            long to = c.param("end", "").isEmpty() ? Long.MAX_VALUE : Values.epoch(c.param("end"));
            if (from == -1 || to == -1) throw new ApiError("日期格式不正确");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : Values.newest(c.store.rows("assetRecords", "mobile", m), "time")) {
                long t = Values.epoch(J.s(r, "time"));
                if (!asset.isEmpty() && !J.eq(r, "asset_id", asset)) continue;
                if (t < from || t > to) continue;
                JsonObject a = c.store.find("walletAssets", "asset_id", J.s(r, "asset_id"));
                out.add(J.o("name", J.s(r, "name"), "asset_name", J.s(a, "asset_name"), "num_type", J.i(r, "num_type"),
                        "num", Values.num(J.n(r, "num")), "before_num", Values.num(J.n(r, "before")), "ctime", t));
            }
            return Values.slice(out, Math.max(0, c.intParam("page", 0)) * PAGE, PAGE);
        });
        s.on("Data/userAssetDetails", c -> {
            String m = Values.mobile(c.user());
            JsonObject a = c.store.get("walletAssets", "asset_id", c.param("asset_id"), "资产不存在");
            return J.o("list", assetBean(c.store, m, a));
        });
        s.on("Data/withdrawPage", c -> {
            String m = Values.mobile(c.user());
            JsonObject a = c.store.get("walletAssets", "asset_id", c.param("asset_id"), "资产不存在");
            String name = J.s(a, "asset_name"), fee = J.s(a, "fee");
            String hint = ("1".equals(J.s(a, "fee_type")) ? "手续费为转出数量的" + fee + "%" : "每笔手续费" + fee + " " + name)
                    + "，最少转出" + J.s(a, "min") + " " + name;
            return J.o("list", J.o("balance", Values.num(balance(c.store, m, J.s(a, "asset_id"))), "service_fee", fee,
                    "service_fee_type", J.s(a, "fee_type"), "service_hit", hint));
        });
        s.on("Data/getUserAddressList", c -> {
            String m = Values.mobile(c.user());
            return J.o("list", Values.slice(addresses(c.store, m), Math.max(0, c.intParam("page", 0)) * PAGE, PAGE));
        });
        s.on("Business/newUserAddress", c -> {
            String m = Values.mobile(c.user());
            if ("2".equals(c.param("type"))) {
                JsonObject a = c.store.get("chainAddresses", "address_id", c.param("address_id"), "地址不存在");
                if (!J.eq(a, "mobile", m)) throw new ApiError("地址不存在");
                c.store.remove("chainAddresses", a);
                c.message = "删除成功";
            } else {
                String name = c.need("name", "请输入地址名称");
                String addr = c.need("address", "请输入钱包地址");
                if (!validAddress(addr)) throw new ApiError("钱包地址格式不正确");
                if (addr.equalsIgnoreCase(address(m))) throw new ApiError("不能添加自己的钱包地址");
                for (JsonObject a : c.store.rows("chainAddresses", "mobile", m)) {
                    if (J.s(a, "address").equalsIgnoreCase(addr)) throw new ApiError("该地址已存在");
                }
                c.store.insert("chainAddresses", "address_id", J.o("mobile", m, "name", name, "address", addr));
                c.message = "添加成功";
            }
            return J.o("list", addresses(c.store, m));
        });
        s.on("Business/chainWithdraw", WalletApi::withdraw);
        s.on("Data/chainTransactionList", c -> {
            String m = Values.mobile(c.user());
            String asset = c.param("asset_id", ""), tr = c.param("tr_type", "0");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : Values.newest(c.store.rows("chainTxs", "mobile", m), "time")) {
                if (!asset.isEmpty() && !J.eq(t, "asset_id", asset)) continue;
                int type = J.i(t, "transaction_type"); // 2 = in, 1 = out
                if ("1".equals(tr) && type != 2 || "2".equals(tr) && type != 1) continue;
                out.add(J.o("quantity", Values.num(J.n(t, "quantity")), "transaction_type", type, "status", J.i(t, "status"),
                        "transaction_id", J.s(t, "transaction_id"), "address", type == 2 ? J.s(t, "from") : J.s(t, "to"),
                        "format_time", J.s(t, "time"), "ctime", Values.epoch(J.s(t, "time"))));
            }
            return J.o("list", Values.slice(out, Math.max(0, c.intParam("page", 0)) * PAGE, PAGE));
        });
        s.on("Data/chainTransactionDetails", c -> {
            String m = Values.mobile(c.user());
            JsonObject t = c.store.find("chainTxs", "transaction_id", c.param("transaction_id"));
            if (t == null || !J.eq(t, "mobile", m)) throw new ApiError("交易不存在");
            boolean in = J.i(t, "transaction_type") == 2;
            JsonObject a = c.store.find("walletAssets", "asset_id", J.s(t, "asset_id"));
            return J.o("list", J.o("quantity", Values.num(J.n(t, "quantity")), "block", J.s(t, "block"), "hash", J.s(t, "hash"),
                    "from", J.s(t, "from"), "to", J.s(t, "to"), "gas_used", J.s(t, "gas_used"), "memo", J.s(t, "memo"),
                    "hint", (in ? "转入 " : "转出 ") + J.s(a, "asset_name"), "format_time", J.s(t, "time"), "status", J.i(t, "status")));
        });
    }

    /** The wallet address of a mobile: "0x" + the first 40 hex digits of sha-256("wallet:" + mobile). */
    static String address(String mobile) {
        return "0x" + Values.sha256("wallet:" + mobile).substring(0, 40);
    }

    static boolean validAddress(String a) {
        return a != null && a.matches("0x[0-9a-fA-F]{40}");
    }

    static JsonObject userAsset(Store st, String mobile, String assetId) {
        for (JsonObject r : st.rows("userAssets", "mobile", mobile)) if (J.eq(r, "asset_id", assetId)) return r;
        return null;
    }

    /** Spendable quantity (quantity minus locked). */
    static double balance(Store st, String mobile, String assetId) {
        JsonObject r = userAsset(st, mobile, assetId);
        return r == null ? 0 : round(J.n(r, "quantity") - J.n(r, "lock"));
    }

    /** Adds delta (negative = spend) to a user's asset and records the change under name. */
    static void change(Store st, String mobile, String assetId, double delta, String name) {
        JsonObject r = userAsset(st, mobile, assetId);
        if (r == null) {
            r = J.o("mobile", mobile, "asset_id", assetId, "quantity", 0, "lock", 0);
            st.table("userAssets").add(r);
        }
        double before = J.n(r, "quantity");
        if (before + delta < -1e-9) throw new ApiError("余额不足");
        r.addProperty("quantity", round(before + delta));
        st.table("assetRecords").add(J.o("mobile", mobile, "asset_id", assetId, "name", name, "num_type", delta >= 0 ? 1 : 2,
                "num", round(Math.abs(delta)), "before", round(before), "time", J.now()));
    }

    /** The WIN asset (what codes are paid with), or null. */
    static JsonObject win(Store st) {
        return st.find("walletAssets", "asset_name", "WIN");
    }

    static double round(double v) {
        return Math.round(v * 1e8) / 1e8;
    }

    /** The next block number of this stand-in's chain record (transfers and traceability steps share it). */
    static long nextBlock(Store st) {
        long max = 1024000;
        for (JsonObject t : st.rows("chainTxs")) max = Math.max(max, (long) J.n(t, "block"));
        for (JsonObject t : st.rows("xmSteps")) max = Math.max(max, (long) J.n(t, "block"));
        return max + 1;
    }

    /** AllWalletIndexBean for one asset of a user. */
    private static JsonObject assetBean(Store st, String mobile, JsonObject a) {
        JsonObject r = userAsset(st, mobile, J.s(a, "asset_id"));
        return J.o("asset_id", J.s(a, "asset_id"), "asset_name", J.s(a, "asset_name"), "icon", J.s(a, "icon"),
                "is_withdraw", J.s(a, "is_withdraw"), "quantity", Values.num(J.n(r, "quantity")),
                "lock_quantity", Values.num(J.n(r, "lock")), "address", address(mobile));
    }

    private static List<JsonObject> addresses(Store st, String mobile) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : MineApi.newestFirst(st.rows("chainAddresses", "mobile", mobile))) {
            out.add(J.pick(a, "address_id", "name", "address"));
        }
        return out;
    }

    private static JsonObject userByAddress(Store st, String addr) {
        for (JsonObject u : st.rows("users")) if (address(J.s(u, "mobile")).equalsIgnoreCase(addr)) return u;
        return null;
    }

    private static Object withdraw(Call c) {
        JsonObject u = c.user();
        String m = Values.mobile(u);
        JsonObject a = c.store.get("walletAssets", "asset_id", c.param("asset_id"), "资产不存在");
        String aid = J.s(a, "asset_id"), name = J.s(a, "asset_name");
        if (!"1".equals(J.s(a, "is_withdraw"))) throw new ApiError("该资产暂不支持转出");
        String pwd = c.need("transaction_password", "请输入交易密码");
        if (J.s(u, "pay_pwd").isEmpty()) throw new ApiError("请先设置交易密码");
        if (!pwd.equals(J.s(u, "pay_pwd"))) throw new ApiError("交易密码错误");
        String to = c.need("to", "请输入转出地址");
        if (!validAddress(to)) throw new ApiError("钱包地址格式不正确");
        if (to.equalsIgnoreCase(address(m))) throw new ApiError("不能转给自己");
        double q = J.d(c.param("quantity"));
        if (Double.isNaN(q) || q <= 0) throw new ApiError("请输入转出数量");
        q = round(q);
        double min = J.n(a, "min");
        if (q < min) throw new ApiError("最少转出" + J.s(a, "min") + " " + name);
        double fee = "1".equals(J.s(a, "fee_type")) ? round(q * J.n(a, "fee") / 100) : J.n(a, "fee");
        if (q + fee > balance(c.store, m, aid) + 1e-9) throw new ApiError(name + "余额不足");
        String from = address(m), time = J.now();
        change(c.store, m, aid, -q, "链上转出");
        if (fee > 0) change(c.store, m, aid, -fee, "转出手续费");
        long block = nextBlock(c.store);
        int id = c.store.nextId("chainTxs", "transaction_id");
        String hash = "0x" + Values.sha256(id + "|" + aid + "|" + from + "|" + to + "|" + q + "|" + time);
        String gas = Values.num(fee);
        c.store.table("chainTxs").add(J.o("transaction_id", String.valueOf(id), "mobile", m, "asset_id", aid,
                "transaction_type", 1, "quantity", q, "from", from, "to", to, "hash", hash, "block", block,
                "gas_used", gas, "status", 1, "memo", "", "time", time));
        JsonObject peer = userByAddress(c.store, to);
        if (peer != null) {
            String pm = Values.mobile(peer);
            change(c.store, pm, aid, q, "链上转入");
            c.store.table("chainTxs").add(J.o("transaction_id", String.valueOf(id + 1), "mobile", pm, "asset_id", aid,
                    "transaction_type", 2, "quantity", q, "from", from, "to", to, "hash", hash, "block", block,
                    "gas_used", gas, "status", 1, "memo", "", "time", time));
        }
        c.message = "转账成功";
        return J.o("transaction_id", String.valueOf(id));
    }
}
