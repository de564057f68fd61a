package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Production lines and traceability screens: lines with their process steps (xmLines.process:
 * pr_id, name), goods on a line (xmGoods) and one step record per goods and process (xmSteps: xp_id,
 * done, photo, place, device, operator, hash, block). There is no chain host: filling a step marks it
 * done with its own hash (sha-256 of the step's content) and the next block number, and uses one unit of
 * the project's chain quota. The authentication code is given only once every step is done.
 */
final class TraceApi {
    private TraceApi() {
    }

    static void register(StubServer s) {
        s.on("Newapi/makeProductionLine", c -> {
            JsonObject p = EnterpriseApi.owned(c.store, c.user(), c.param("xm_id"));
            String name = c.need("pl_name", "请输入生产线名称");
            JsonElement proc = Values.json(c.param("process"));
            if (proc == null || !proc.isJsonArray() || proc.getAsJsonArray().size() == 0) throw new ApiError("请添加工序");
            for (JsonObject l : c.store.rows("xmLines", "xm_id", J.s(p, "xm_id"))) {
                if (J.eq(l, "name", name)) throw new ApiError("该生产线已存在");
            }
            int next = 0;
            for (JsonObject l : c.store.rows("xmLines")) for (JsonObject pr : J.list(l.getAsJsonArray("process"))) next = Math.max(next, J.i(pr, "pr_id"));
            JsonArray steps = new JsonArray();
            int n = 0;
            for (JsonElement e : proc.getAsJsonArray()) {
                n++;
                String t = e.isJsonPrimitive() ? e.getAsString().trim() : "";
                if (t.isEmpty()) throw new ApiError("请输入第" + n + "道工序名称");
                steps.add(J.o("pr_id", ++next, "name", t));
            }
            JsonObject line = c.store.insert("xmLines", "pl_id", J.o("xm_id", J.i(p, "xm_id"), "name", name, "process", steps));
            line.addProperty("serial_number", String.format("PL%04d", J.i(line, "pl_id")));
            c.message = "创建成功";
            return null;
        });
        s.on("Newapi/getProductionLineList", c -> {
            JsonObject p = EnterpriseApi.access(c.store, c.user(), c.param("xm_id"));
            String q = c.param("search", "").trim();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : c.store.rows("xmLines", "xm_id", J.s(p, "xm_id"))) {
                if (J.contains(J.s(l, "name"), q) || J.contains(J.s(l, "serial_number"), q)) {
                    out.add(J.o("id", J.s(l, "pl_id"), "name", J.s(l, "name"), "serial_number", J.s(l, "serial_number")));
                }
            }
            return J.o("list", out);
        });
        s.on("Newapi/addProcessGoods", c -> {
            JsonObject l = c.store.get("xmLines", "pl_id", c.param("pl_id"), "生产线不存在");
            EnterpriseApi.owned(c.store, c.user(), J.s(l, "xm_id"));
            String title = c.need("goods_title", "请输入商品名称");
            for (JsonObject g : c.store.rows("xmGoods", "pl_id", J.s(l, "pl_id"))) {
                if (J.eq(g, "goods_title", title)) throw new ApiError("该商品已存在");
            }
            JsonObject g = c.store.insert("xmGoods", "xg_id", J.o("xm_id", J.i(l, "xm_id"), "pl_id", J.i(l, "pl_id"),
                    "goods_title", title, "code", "", "finish_time", ""));
            for (JsonObject pr : J.list(l.getAsJsonArray("process"))) {
                c.store.insert("xmSteps", "xp_id", J.o("xg_id", J.i(g, "xg_id"), "pr_id", J.i(pr, "pr_id"), "name", J.s(pr, "name"), "done", 0));
            }
            c.message = "添加成功";
            return null;
        });
        s.on("Newapi/getXGoods", c -> {
            JsonObject l = c.store.get("xmLines", "pl_id", c.param("pl_id"), "生产线不存在");
            EnterpriseApi.access(c.store, c.user(), J.s(l, "xm_id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : MineApi.newestFirst(c.store.rows("xmGoods", "pl_id", J.s(l, "pl_id")))) {
                out.add(J.o("xg_id", J.s(g, "xg_id"), "xm_id", J.s(g, "xm_id"), "pl_id", J.s(g, "pl_id"),
                        "goods_title", J.s(g, "goods_title"), "code", J.s(g, "code").isEmpty() ? 0 : 1));
            }
            return J.o("list", J.page(out, c.page(), c.show(10)));
        });
        s.on("Newapi/goodsChainManage", c -> {
            JsonObject g = goods(c);
            EnterpriseApi.access(c.store, c.user(), J.s(g, "xm_id"));
            List<JsonObject> steps = steps(c.store, g);
            List<JsonObject> out = new ArrayList<>();
            int done = 0;
            for (JsonObject st : steps) {
                if (J.i(st, "done") != 1) continue;
                done++;
                out.add(J.o("name", J.s(st, "name"), "goods_title", J.s(g, "goods_title"), "user_name", J.s(st, "user_name"),
                        "chain_code", hash(st), "height", J.s(st, "block"), "proportion", done + "/" + steps.size(),
                        "order_code", J.s(g, "code").isEmpty() ? "工序" + done : J.s(g, "code")));
            }
            return J.o("list", out);
        });
        s.on("Newapi/chainNow", c -> {
            JsonObject g = goods(c);
            JsonObject u = c.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : steps(c.store, g)) {
                boolean done = J.i(st, "done") == 1;
                out.add(J.o("xp_id", J.s(st, "xp_id"), "pr_id", J.s(st, "pr_id"), "name", J.s(st, "name"),
                        "can_be_chain", !done && u != null && mayFill(c.store, u, g, st) ? "1" : "0", "is_chain", done ? "1" : "0"));
            }
            return J.o("list", out, "all_done", allDone(c.store, g) ? "1" : "0", "code", J.s(g, "code").isEmpty() ? "0" : "1");
        });
        s.on("Newapi/fillMyPl", TraceApi::fill);
        s.on("Newapi/generateCode", c -> {
            JsonObject g = goods(c);
            EnterpriseApi.access(c.store, c.user(), J.s(g, "xm_id"));
            if ("1".equals(c.param("type"))) {
                if (!allDone(c.store, g)) throw new ApiError("工序尚未全部上链，不能生成认证编号");
                if (J.s(g, "code").isEmpty()) {
                    String day = J.s(g, "finish_time").replaceAll("\\D", "");
                    g.addProperty("code", "ZX" + (day.length() >= 8 ? day.substring(0, 8) : "00000000") + String.format("%06d", J.i(g, "xg_id")));
                }
                c.message = "认证编号已生成";
            } else if (J.s(g, "code").isEmpty()) {
                throw new ApiError("尚未生成认证编号");
            }
            // img: no image host here; the app draws the QR code of "code" itself
            return J.o("xg_id", J.s(g, "xg_id"), "goods_title", J.s(g, "goods_title"), "finish_time", J.s(g, "finish_time"),
                    "img", "", "code", J.s(g, "code"));
        });
        s.on("Newapi/getPrUpInfo", c -> {
            JsonObject st = c.store.get("xmSteps", "xp_id", c.param("xp_id"), "工序不存在");
            if (J.i(st, "done") != 1) throw new ApiError("该工序尚未上链");
            JsonArray pics = new JsonArray();
            if (!J.s(st, "pic").isEmpty()) pics.add(J.s(st, "pic"));
            return J.o("name", J.s(st, "name"), "time", J.s(st, "time"), "machine", J.s(st, "machine"), "address", J.s(st, "address"),
                    "lat_lng", J.s(st, "lat_lng"), "user_name", J.s(st, "user_name"), "hash", hash(st),
                    "chain_code", J.s(st, "block"), "http_url", explorer(c.store, st), "pic_list", pics);
        });
        s.on("Newapi/getSourceTheList", c -> {
            JsonObject g = goods(c);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : steps(c.store, g)) {
                if (J.i(st, "done") != 1) continue;
                out.add(J.o("xp_id", J.i(st, "xp_id"), "pic", J.s(st, "pic"), "pr_name", J.s(st, "name"), "create_time", J.s(st, "time"),
                        "address", J.s(st, "address"), "lat_lng", J.s(st, "lat_lng"), "machine", J.s(st, "machine"),
                        "chain_code", J.i(st, "block"), "chain_address", hash(st), "user_name", J.s(st, "user_name"),
                        "http_url", explorer(c.store, st)));
            }
            return J.o("list", out);
        });
        s.on("Newapi/getProductionLineAll", c -> {
            String code = c.param("code", "").trim();
            JsonObject u = c.userOrNull();
            String xm = null;
            if (code.isEmpty()) { // no code: the goods of my own (is_ginseng 1) or the named project (2)
                if (u == null) throw new ApiError(401, "请先登录");
                xm = c.intParam("is_ginseng", 1) == 2 ? J.s(EnterpriseApi.access(c.store, u, c.param("xm_id")), "xm_id")
                        : J.s(EnterpriseApi.own(c.store, u), "xm_id");
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : MineApi.newestFirst(c.store.rows("xmGoods"))) {
                if (xm != null && !J.eq(g, "xm_id", xm)) continue;
                if (!code.isEmpty() && !(J.contains(J.s(g, "code"), code) && !J.s(g, "code").isEmpty())) continue;
                JsonObject p = c.store.find("xmProjects", "xm_id", J.s(g, "xm_id"));
                List<JsonObject> steps = steps(c.store, g);
                int done = 0;
                String pic = "";
                for (JsonObject st : steps) if (J.i(st, "done") == 1) {
                    done++;
                    if (pic.isEmpty()) pic = J.s(st, "pic");
                }
                out.add(J.o("xg_id", J.i(g, "xg_id"), "xm_id", J.i(g, "xm_id"), "goods_title", J.s(g, "goods_title"),
                        "code", J.s(g, "code"), "finish_time", J.s(g, "finish_time"), "numbers", done + "/" + steps.size(),
                        "chain_pic", pic, "auth", J.i(p, "auth"), "xm_name", EnterpriseApi.name(p),
                        "all_done", done == steps.size() && done > 0 ? 1 : 0));
            }
            return J.o("list", J.page(out, c.page(), 10));
        });
        // the "block explorer" of this stand-in: a page with one step record
        s.on("Newapi/chainExplorer", c -> {
            JsonObject st = null;
            for (JsonObject x : c.store.rows("xmSteps")) if (J.i(x, "done") == 1 && hash(x).equals(c.param("hash", ""))) st = x;
            if (st == null) return new StubServer.Html(Values.html("未找到该记录", ""));
            JsonObject g = c.store.find("xmGoods", "xg_id", J.s(st, "xg_id"));
            StringBuilder b = new StringBuilder("<table>");
            String[][] rows = {{"商品", J.s(g, "goods_title")}, {"工序", J.s(st, "name")}, {"区块", J.s(st, "block")},
                    {"哈希", hash(st)}, {"时间", J.s(st, "time")}, {"地点", J.s(st, "address")},
                    {"经纬度", J.s(st, "lat_lng")}, {"设备", J.s(st, "machine")}, {"操作人", J.s(st, "user_name")},
                    {"图片哈希", J.s(st, "pic_hash")}};
            for (String[] r : rows) b.append("<tr><td>").append(r[0]).append("</td><td>").append(Values.esc(r[1])).append("</td></tr>");
            return new StubServer.Html(Values.html("上链记录", b.append("</table>").toString()));
        });
    }

    /** The step records of a goods, in the line's process order. */
    static List<JsonObject> steps(Store st, JsonObject g) {
        List<JsonObject> l = st.rows("xmSteps", "xg_id", J.s(g, "xg_id"));
        l.sort((a, b) -> Integer.compare(J.i(a, "pr_id"), J.i(b, "pr_id")));
        return l;
    }

    static boolean allDone(Store st, JsonObject g) {
        List<JsonObject> l = steps(st, g);
        for (JsonObject s : l) if (J.i(s, "done") != 1) return false;
        return !l.isEmpty();
    }

    private static JsonObject goods(Call c) {
        return c.store.get("xmGoods", "xg_id", c.param("xg_id"), "商品不存在");
    }

    /** The owner fills every step; staff fill the steps they hold. */
    private static boolean mayFill(Store st, JsonObject u, JsonObject g, JsonObject step) {
        JsonObject p = st.find("xmProjects", "xm_id", J.s(g, "xm_id"));
        if (p == null) return false;
        String role = EnterpriseApi.role(st, u, p);
        if ("1".equals(role)) return true;
        return "0".equals(role) && EnterpriseApi.held(EnterpriseApi.staffOf(st, u, p)).contains(J.s(step, "xp_id"));
    }

    /** A done step's hash: sha-256 of its content (goods, step, photo and its hash, place, device, operator, time, block), kept once made. */
    static String hash(JsonObject step) {
        if (J.s(step, "hash").isEmpty()) {
            JsonObject content = J.o("xg_id", J.s(step, "xg_id"), "xp_id", J.s(step, "xp_id"), "name", J.s(step, "name"),
                    "pic", J.s(step, "pic"), "pic_hash", J.s(step, "pic_hash"), "address", J.s(step, "address"),
                    "lat_lng", J.s(step, "lat_lng"), "machine", J.s(step, "machine"), "user_name", J.s(step, "user_name"),
                    "time", J.s(step, "time"), "block", J.s(step, "block"));
            step.addProperty("hash", Values.sha256(content.toString()));
        }
        return J.s(step, "hash");
    }

    private static String explorer(Store st, JsonObject step) {
        return st.baseUrl() + "Newapi/chainExplorer?hash=" + hash(step);
    }

    private static Object fill(Call c) {
        JsonObject u = c.user();
        JsonObject st = c.store.get("xmSteps", "xp_id", c.param("xp_id"), "工序不存在");
        if (!c.param("pr_id", "").isEmpty() && !J.eq(st, "pr_id", c.param("pr_id"))) throw new ApiError("工序不存在");
        JsonObject g = c.store.get("xmGoods", "xg_id", J.s(st, "xg_id"), "商品不存在");
        if (!mayFill(c.store, u, g, st)) throw new ApiError("暂无权限");
        if (J.i(st, "done") == 1) throw new ApiError("该工序已上链");
        String pic = c.need("pic", "请上传照片");
        JsonObject p = c.store.find("xmProjects", "xm_id", J.s(g, "xm_id"));
        if (J.i(p, "quantity") <= 0) throw new ApiError("上链可用量不足");
        String time = J.now();
        st.addProperty("pic", pic);
        st.addProperty("pic_hash", c.param("pic_hash", ""));
        st.addProperty("address", c.param("address", ""));
        st.addProperty("lat_lng", c.param("lat_lng", ""));
        st.addProperty("machine", c.param("machine_lc", ""));
        st.addProperty("user_name", c.param("user_name", ""));
        st.addProperty("time", time);
        st.addProperty("block", WalletApi.nextBlock(c.store));
        st.addProperty("done", 1);
        st.remove("hash");
        hash(st);
        p.addProperty("quantity", J.i(p, "quantity") - 1);
        if (allDone(c.store, g)) g.addProperty("finish_time", time);
        c.message = "上链成功";
        return null;
    }
}
