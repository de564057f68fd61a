package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One-thing-one-code and double codes (my products, code applications, code batches). A product (omocProducts) is a goods of my project
 * whose steps are all on chain, with media, parameters and an enterprise introduction (omocIntros);
 * its preview page is served here. Code batches (redPackets: code_type 2 security codes with a red
 * envelope of an asset, 1 source codes) are paid in WIN from the chain wallet (WalletApi) at the
 * sysParams prices; the envelope amount is taken from the chosen asset. red_packet "goods_id" is the
 * omoc_id. Each batch's codes are computed (sha-256 of batch and index), listed by its download link.
 */
final class OneCodeApi {
    private OneCodeApi() {
    }

    static void register(StubServer s) {
        s.on("One_Matter_One_Code/getAllDoneList", c -> J.o("list", doneGoods(c.store, c.user(), null)));
        s.on("One_Matter_One_Code/getOneMatterOneCodeInfo", c -> {
            JsonObject u = c.user();
            JsonObject o = product(c, u, c.param("omoc_id"));
            JsonObject out = J.pick(o, "xg_id", "cover_img", "cover_video", "show_img", "parameter", "introduce", "qualifications", "other");
            for (String k : new String[]{"parameter", "qualifications", "other"}) if (!out.get(k).isJsonArray()) out.add(k, new JsonArray());
            out.add("allDoneGoodsList", J.arr(doneGoods(c.store, u, J.s(o, "xg_id"))));
            return out;
        });
        s.on("One_Matter_One_Code/submitMatter", OneCodeApi::submit);
        s.on("One_Matter_One_Code/getXmessageIntroduce", c -> {
            JsonObject u = c.user();
            JsonObject o = product(c, u, c.param("omoc_id"));
            List<JsonObject> list = new ArrayList<>();
            JsonObject def = null;
            for (JsonObject i : c.store.rows("omocIntros", "xm_id", J.s(o, "xm_id"))) {
                JsonObject b = J.pick(i, "xmessage_introduce_id", "title", "content", "link", "contact_us", "code");
                list.add(b);
                if (J.eq(o, "intro_id", J.s(i, "xmessage_introduce_id"))) def = b;
            }
            return J.o("defaults", def, "list", list);
        });
        s.on("One_Matter_One_Code/addXmessageIntroduce", c -> {
            JsonObject u = c.user();
            JsonObject o = product(c, u, c.param("omoc_id"));
            String title = c.need("title", "请输入企业名称");
            JsonElement content = Values.json(c.param("content"));
            if (content == null || !content.isJsonObject()) throw new ApiError("请填写企业介绍");
            String idText = c.param("xmessage_introduce_id", "0");
            JsonObject intro = "0".equals(idText) ? null : c.store.find("omocIntros", "xmessage_introduce_id", idText);
            if (intro != null && !J.eq(intro, "xm_id", J.s(o, "xm_id"))) intro = null;
            if (intro == null) intro = c.store.insert("omocIntros", "xmessage_introduce_id", J.o("xm_id", J.i(o, "xm_id")));
            intro.addProperty("title", title);
            intro.add("content", content);
            intro.addProperty("link", c.param("link", ""));
            intro.addProperty("contact_us", c.param("contact_us", ""));
            intro.addProperty("code", c.param("code", ""));
            o.addProperty("intro_id", J.i(intro, "xmessage_introduce_id"));
            c.message = "提交成功";
            return J.o("omoc_id", J.s(o, "omoc_id"), "web_url", previewUrl(c.store, o));
        });
        s.on("One_Matter_One_Code/getOneMatterOneCodeList", c -> {
            JsonObject u = c.user();
            JsonObject p = EnterpriseApi.own(c.store, u);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : MineApi.newestFirst(c.store.rows("omocProducts", "xm_id", J.s(p, "xm_id")))) {
                JsonObject g = c.store.find("xmGoods", "xg_id", J.s(o, "xg_id"));
                out.add(J.o("omoc_id", J.i(o, "omoc_id"), "show_img", J.s(o, "show_img"), "goods_title", J.s(g, "goods_title"),
                        "create_time", J.s(o, "create_time"),
                        "double_code", c.store.rows("redPackets", "goods_id", J.s(o, "omoc_id")).isEmpty() ? 0 : 1));
            }
            return J.o("list", J.page(out, c.page(), 10));
        });
        // the product page a code leads to (web_url of the result page; each code of a batch adds &code=)
        s.on("One_Matter_One_Code/preview", c -> {
            JsonObject o = c.store.find("omocProducts", "omoc_id", c.param("omoc_id", ""));
            if (o == null) return new StubServer.Html(Values.html("产品不存在", ""));
            JsonObject g = c.store.find("xmGoods", "xg_id", J.s(o, "xg_id"));
            JsonObject p = c.store.find("xmProjects", "xm_id", J.s(o, "xm_id"));
            StringBuilder b = new StringBuilder();
            b.append("<p>").append(Values.esc(EnterpriseApi.name(p))).append(J.i(p, "auth") == 1 ? "（已认证）" : "").append("</p>");
            String code = c.param("code", "");
            if (!code.isEmpty()) {
                JsonObject batch = batchOfCode(c.store, o, code);
                b.append("<p>").append(batch == null ? "未查询到该码，请谨慎购买" : "正品验证通过（" + (J.i(batch, "code_type") == 2 ? "防伪码" : "溯源码") + "）").append("</p>");
            }
            for (String prm : J.strings(o.get("parameter"))) b.append("<p>").append(Values.esc(prm)).append("</p>");
            b.append("<h4>溯源记录</h4><ol>");
            for (JsonObject st : TraceApi.steps(c.store, g)) {
                if (J.i(st, "done") == 1) b.append("<li>").append(Values.esc(J.s(st, "name"))).append(" ").append(Values.esc(J.s(st, "time")))
                        .append(" 区块").append(J.s(st, "block")).append("</li>");
            }
            b.append("</ol>");
            JsonObject intro = c.store.find("omocIntros", "xmessage_introduce_id", J.s(o, "intro_id"));
            if (intro != null) b.append("<h4>").append(Values.esc(J.s(intro, "title"))).append("</h4><p>").append(Values.esc(J.s(intro, "contact_us"))).append("</p>");
            return new StubServer.Html(Values.html(J.s(g, "goods_title"), b.toString()));
        });

        s.on("red_packet/list", c -> {
            JsonObject u = c.user();
            String type = c.param("type", "2");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : MineApi.newestFirst(c.store.rows("redPackets", "goods_id", c.param("goods_id", "")))) {
                if (!J.eq(r, "mobile", Values.mobile(u)) || !J.eq(r, "code_type", type)) continue;
                JsonObject a = c.store.find("walletAssets", "asset_id", J.s(r, "asset_id"));
                out.add(J.o("id", J.s(r, "id"), "type", J.s(r, "code_type"), "asset_name", J.s(a, "asset_name"),
                        "sum_asset_num", Values.num(J.n(r, "sum_asset_num")), "remain_asset_num", Values.num(J.n(r, "remain_asset_num")),
                        "result_asset_num", Values.num(WalletApi.round(J.n(r, "sum_asset_num") - J.n(r, "remain_asset_num"))),
                        "num", J.s(r, "num"), "qrcode_id", J.s(r, "id"), "qrcode", "", "create_time", J.s(r, "create_time")));
            }
            return Values.slice(out, c.intParam("page", 0), 20); // the app sends an offset (page * 20)
        });
        s.on("red_packet/getQrcodeDownloadLink", c -> {
            JsonObject r = batch(c, c.user(), c.param("qrcode_id"));
            return J.o("qrcode", c.store.baseUrl() + "red_packet/codes?qrcode_id=" + J.s(r, "id"));
        });
        // the download behind the link: one code URL a line
        s.on("red_packet/codes", c -> {
            JsonObject r = c.store.find("redPackets", "id", c.param("qrcode_id", ""));
            if (r == null) return new StubServer.Html(Values.html("批次不存在", ""));
            JsonObject o = c.store.find("omocProducts", "omoc_id", J.s(r, "goods_id"));
            StringBuilder b = new StringBuilder("<pre>");
            for (int i = 1; i <= J.i(r, "num"); i++) b.append(previewUrl(c.store, o)).append("&amp;code=").append(code(r, i)).append('\n');
            return new StubServer.Html(Values.html((J.i(r, "code_type") == 2 ? "防伪码" : "溯源码") + "批次" + J.s(r, "id"), b.append("</pre>").toString()));
        });
        s.on("red_packet/redPacketDetail", c -> {
            JsonObject r = batch(c, c.user(), c.param("rid"));
            String day = c.param("time", "").trim();
            JsonObject a = c.store.find("walletAssets", "asset_id", J.s(r, "asset_id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject cl : Values.newest(c.store.rows("redPacketClaims", "rid", J.s(r, "id")), "time")) {
                if (!day.isEmpty() && !J.s(cl, "time").startsWith(day)) continue;
                out.add(J.o("assetName", J.s(a, "asset_name"), "nickName", J.s(cl, "nickname"),
                        "resultNum", Values.num(J.n(cl, "num")), "resultTime", J.s(cl, "time")));
            }
            return Values.slice(out, c.intParam("page", 0), 20);
        });
        s.on("red_packet/getUserWinAsset", c -> {
            String m = Values.mobile(c.user());
            JsonObject win = WalletApi.win(c.store);
            return J.o("user_win_asset_num", Values.num(win == null ? 0 : WalletApi.balance(c.store, m, J.s(win, "asset_id"))),
                    "double_qrcode_price", Values.param(c.store, "double_qrcode_price"), "qrcode_price", Values.param(c.store, "qrcode_price"));
        });
        s.on("red_packet/userAssetList", c -> {
            String m = Values.mobile(c.user());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : c.store.rows("walletAssets")) {
                out.add(J.o("asset_id", J.s(a, "asset_id"), "asset_name", J.s(a, "asset_name"),
                        "asset_num", Values.num(WalletApi.balance(c.store, m, J.s(a, "asset_id")))));
            }
            return out;
        });
        s.on("red_packet/add", c -> {
            JsonObject u = c.user();
            String m = Values.mobile(u);
            JsonObject o = product(c, u, c.param("goods_id"));
            String aid = c.need("asset_id", "请选择红包类型");
            JsonObject a = c.store.get("walletAssets", "asset_id", aid, "请选择红包类型");
            double sum = J.d(c.param("sum_asset_num"));
            if (Double.isNaN(sum) || sum <= 0) throw new ApiError("请输入发放总额");
            int n = c.intParam("sum_num", 0);
            if (n <= 0) throw new ApiError("请输入发放个数");
            sum = WalletApi.round(sum);
            if (sum / n < 0.0001) throw new ApiError("每个红包不能少于0.0001");
            String ptype = "1".equals(c.param("type")) ? "1" : "2";
            double cost = WalletApi.round(n * J.d(Values.param(c.store, "double_qrcode_price")));
            JsonObject win = WalletApi.win(c.store);
            String winId = J.s(win, "asset_id");
            boolean same = aid.equals(winId);
            if (WalletApi.balance(c.store, m, winId) + 1e-9 < cost + (same ? sum : 0)) throw new ApiError("您持有的WIN数值不足");
            if (!same && WalletApi.balance(c.store, m, aid) + 1e-9 < sum) throw new ApiError("您持有的" + J.s(a, "asset_name") + "数值不足");
            WalletApi.change(c.store, m, aid, -sum, "防伪码红包");
            if (cost > 0) WalletApi.change(c.store, m, winId, -cost, "防伪码费用");
            c.store.insert("redPackets", "id", J.o("goods_id", J.i(o, "omoc_id"), "mobile", m, "code_type", 2, "asset_id", aid,
                    "sum_asset_num", sum, "remain_asset_num", sum, "num", n, "packet_type", ptype,
                    "text_mixing", c.param("text_mixing", ""), "create_time", J.now()));
            c.message = "提交成功";
            return null;
        });
        s.on("red_packet/createGoodsQrcode", c -> {
            JsonObject u = c.user();
            String m = Values.mobile(u);
            JsonObject o = product(c, u, c.param("goods_id"));
            int n = c.intParam("num", 0);
            if (n <= 0) throw new ApiError("请输入溯源码数量");
            double cost = WalletApi.round(n * J.d(Values.param(c.store, "qrcode_price")));
            String winId = J.s(WalletApi.win(c.store), "asset_id");
            if (WalletApi.balance(c.store, m, winId) + 1e-9 < cost) throw new ApiError("您持有的WIN数值不足");
            if (cost > 0) WalletApi.change(c.store, m, winId, -cost, "溯源码费用");
            c.store.insert("redPackets", "id", J.o("goods_id", J.i(o, "omoc_id"), "mobile", m, "code_type", 1, "asset_id", "",
                    "sum_asset_num", 0, "remain_asset_num", 0, "num", n, "packet_type", "", "text_mixing", "", "create_time", J.now()));
            c.message = "提交成功";
            return null;
        });
    }

    /** Goods of my own project whose steps are all on chain and that have no product yet (or are keepXg): [{xg_id, goods_title}]. */
    private static List<JsonObject> doneGoods(Store st, JsonObject u, String keepXg) {
        JsonObject p = EnterpriseApi.own(st, u);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : st.rows("xmGoods", "xm_id", J.s(p, "xm_id"))) {
            boolean free = st.rows("omocProducts", "xg_id", J.s(g, "xg_id")).isEmpty() || J.eq(g, "xg_id", keepXg);
            if (free && TraceApi.allDone(st, g)) l.add(J.o("xg_id", J.i(g, "xg_id"), "goods_title", J.s(g, "goods_title")));
        }
        return l;
    }

    /** A product of the user's own project, else 400. */
    private static JsonObject product(Call c, JsonObject u, String omocId) {
        JsonObject o = c.store.find("omocProducts", "omoc_id", omocId == null ? "" : omocId);
        if (o == null || !J.eq(o, "xm_id", J.s(EnterpriseApi.own(c.store, u), "xm_id"))) throw new ApiError("产品不存在");
        return o;
    }

    private static JsonObject batch(Call c, JsonObject u, String id) {
        JsonObject r = c.store.find("redPackets", "id", id == null ? "" : id);
        if (r == null || !J.eq(r, "mobile", Values.mobile(u))) throw new ApiError("批次不存在");
        return r;
    }

    private static String previewUrl(Store st, JsonObject o) {
        return st.baseUrl() + "One_Matter_One_Code/preview?omoc_id=" + J.s(o, "omoc_id");
    }

    /** The i-th code of a batch (1-based). */
    private static String code(JsonObject batch, int i) {
        return Values.sha256("code:" + J.s(batch, "id") + ":" + i).substring(0, 16);
    }

    private static JsonObject batchOfCode(Store st, JsonObject o, String code) {
        for (JsonObject r : st.rows("redPackets", "goods_id", J.s(o, "omoc_id"))) {
            for (int i = 1; i <= J.i(r, "num"); i++) if (code(r, i).equals(code)) return r;
        }
        return null;
    }

    private static Object submit(Call c) {
        JsonObject u = c.user();
        JsonObject p = EnterpriseApi.own(c.store, u);
        if (J.i(p, "auth") != 1) throw new ApiError("企业尚未认证");
        String xg = c.need("xg_id", "请选择商品");
        JsonObject g = c.store.find("xmGoods", "xg_id", xg);
        if (g == null || !J.eq(g, "xm_id", J.s(p, "xm_id"))) throw new ApiError("商品不存在");
        if (!TraceApi.allDone(c.store, g)) throw new ApiError("该商品尚未全部上链");
        JsonObject o = c.param("omoc_id", "").isEmpty() ? null : product(c, u, c.param("omoc_id"));
        for (JsonObject x : c.store.rows("omocProducts", "xg_id", xg)) {
            if (x != o) throw new ApiError("该商品已申请一物一码，请在产品列表中编辑");
        }
        String cover = c.need("cover_img", "请上传视频封面");
        String video = c.need("cover_video", "请上传视频");
        String show = c.need("show_img", "请上传商品展示图");
        List<String> params = Values.strings(c.param("parameter"));
        if (params.isEmpty()) throw new ApiError("请填写商品参数");
        JsonElement intro = Values.json(c.param("introduce"));
        if (intro == null) {
            if (c.param("introduce", "").trim().isEmpty()) throw new ApiError("请填写商品介绍");
            intro = new com.google.gson.JsonPrimitive(c.param("introduce"));
        }
        List<String> quals = Values.strings(c.param("qualifications"));
        if (quals.isEmpty()) throw new ApiError("请上传资质证书");
        JsonElement other = Values.json(c.param("other"));
        if (o == null) o = c.store.insert("omocProducts", "omoc_id", J.o("xm_id", J.i(p, "xm_id"), "intro_id", 0, "create_time", J.now()));
        o.addProperty("xg_id", J.i(g, "xg_id"));
        o.addProperty("cover_img", cover);
        o.addProperty("cover_video", video);
        o.addProperty("show_img", show);
        o.add("parameter", Values.arr(params));
        o.add("introduce", intro);
        o.add("qualifications", Values.arr(quals));
        o.add("other", other != null && other.isJsonArray() ? other : new JsonArray());
        c.message = "保存成功";
        return J.o("omoc_id", J.s(o, "omoc_id"));
    }
}
