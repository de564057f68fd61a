package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Enterprise (X-project) screens: enterprise home, certification, company profile,
 * switching company, sub-accounts and their permissions; plus Data/getSysParams and Data/typeList.
 * Every user has one own project (xmProjects, made at the first Newapi/XmeInit); certification is an
 * "apply" record (status 0 under review, 1 approved = auth 1, 2 rejected with "why"). No one reviews
 * here, so a new application stays under review. Staff (xmStaff: st_id, xm_id, mobile, xp_ids) may fill
 * the process steps (xmSteps.xp_id) they hold. Reading a licence image (Newapi/business) can't be done
 * here: it answers no fields and the user types them.
 */
final class EnterpriseApi {
    private EnterpriseApi() {
    }

    static void register(StubServer s) {
        s.on("Data/getSysParams", c -> {
            String attr = c.param("attribute", "").trim();
            String v = Values.param(c.store, attr);
            if (attr.isEmpty() || v.isEmpty()) return new JsonArray(); // the app reads data [] as "none"
            return J.o(attr, v);
        });
        s.on("Data/typeList", c -> J.o("list", J.arr(pickAll(c.store.rows("enterpriseTypes"), "type_id", "name"))));
        s.on("Newapi/XmeInit", c -> {
            JsonObject p = own(c.store, c.user());
            return J.o("xm_id", J.s(p, "xm_id"), "name", name(p), "auth", J.i(p, "auth"),
                    "xm_logo", J.s(info(p), "logo"), "is_one_code", J.s(p, "is_one_code"));
        });
        s.on("Newapi/onclickOpening", c -> {
            JsonObject u = c.user();
            JsonObject p = c.param("xm_id", "").isEmpty() ? own(c.store, u) : access(c.store, u, c.param("xm_id"));
            JsonObject ready = J.i(p, "auth") == 1 ? J.o("id", J.s(p, "xm_id"), "name", name(p)) : new JsonObject();
            JsonObject apply = p.has("apply") && p.get("apply").isJsonObject() ? p.getAsJsonObject("apply").deepCopy() : new JsonObject();
            return J.o("ready_made", ready, "apply", apply, "tips_text", Values.param(c.store, "tips_text"));
        });
        s.on("Newapi/business", c -> {
            c.user();
            c.need("image", "请上传营业执照");
            c.message = "暂不支持营业执照识别，请手动填写";
            return new JsonObject();
        });
        s.on("Newapi/applyXMessage", EnterpriseApi::applyX);
        s.on("Newapi/administration", c -> {
            JsonObject u = c.user();
            JsonObject p = access(c.store, u, c.param("xm_id"));
            return J.o("is_switch", relevant(c.store, u).size() > 1 ? 1 : 0, "quantity", J.i(p, "quantity"),
                    "pl_index", c.store.rows("xmLines", "xm_id", J.s(p, "xm_id")).size());
        });
        s.on("Newapi/getMyRelevantX", c -> {
            JsonObject u = c.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : relevant(c.store, u)) {
                String n = name(p);
                out.add(J.o("xm_id", J.s(p, "xm_id"), "name", n.isEmpty() ? "未认证企业" : n, "auth", J.s(p, "auth"),
                        "mine", J.eq(p, "mobile", Values.mobile(u)) ? "1" : "0"));
            }
            return J.o("list", out);
        });
        s.on("Newapi/getMyStaff", c -> {
            JsonObject p = owned(c.store, c.user(), c.param("xm_id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : c.store.rows("xmStaff", "xm_id", J.s(p, "xm_id"))) {
                out.add(J.o("id", J.i(st, "st_id"), "phone", J.s(st, "mobile")));
            }
            return J.o("list", out);
        });
        s.on("Newapi/deleteStaff", c -> {
            JsonObject st = c.store.get("xmStaff", "st_id", c.param("st_id"), "子账号不存在");
            owned(c.store, c.user(), J.s(st, "xm_id"));
            c.store.remove("xmStaff", st);
            c.message = "删除成功";
            return null;
        });
        s.on("Newapi/getJurisdictionList", c -> {
            JsonObject p = owned(c.store, c.user(), c.param("xm_id"));
            Set<String> held = c.param("st_id", "").isEmpty() ? new HashSet<>() : held(staff(c.store, p, c.param("st_id")));
            JsonArray lines = new JsonArray();
            for (JsonObject l : c.store.rows("xmLines", "xm_id", J.s(p, "xm_id"))) {
                JsonArray goods = new JsonArray();
                for (JsonObject g : c.store.rows("xmGoods", "pl_id", J.s(l, "pl_id"))) {
                    JsonArray ch = new JsonArray();
                    for (JsonObject step : TraceApi.steps(c.store, g)) {
                        boolean locked = held.contains(J.s(step, "xp_id")) || J.i(step, "done") == 1;
                        ch.add(J.o("xp_id", J.i(step, "xp_id"), "name", J.s(step, "name"), "disabled", locked ? 1 : 0));
                    }
                    goods.add(J.o("name", J.s(g, "goods_title"), "is_select", 0, "children", ch));
                }
                lines.add(J.o("name", J.s(l, "name"), "is_select", 0, "goods", goods));
            }
            return J.o("list", lines);
        });
        s.on("Newapi/getJurisdictionListing", c -> {
            JsonObject p = owned(c.store, c.user(), c.param("xm_id"));
            Set<String> held = c.param("st_id", "").isEmpty() ? new HashSet<>() : held(staff(c.store, p, c.param("st_id")));
            JsonArray sets = new JsonArray();
            for (JsonObject l : c.store.rows("xmLines", "xm_id", J.s(p, "xm_id"))) {
                List<JsonObject> goods = c.store.rows("xmGoods", "pl_id", J.s(l, "pl_id"));
                for (JsonObject chosen : goods) { // one permission set per goods holding steps
                    boolean any = false;
                    for (JsonObject step : TraceApi.steps(c.store, chosen)) any |= held.contains(J.s(step, "xp_id"));
                    if (!any) continue;
                    JsonArray ga = new JsonArray();
                    for (JsonObject g : goods) {
                        JsonArray ch = new JsonArray();
                        for (JsonObject step : TraceApi.steps(c.store, g)) {
                            ch.add(J.o("xp_id", J.i(step, "xp_id"), "name", J.s(step, "name"),
                                    "disabled", held.contains(J.s(step, "xp_id")) ? 2 : 0));
                        }
                        ga.add(J.o("name", J.s(g, "goods_title"), "is_select", g == chosen ? 1 : 0, "children", ch));
                    }
                    sets.add(J.o("name", J.s(l, "name"), "is_select", 1, "goods", ga));
                }
            }
            return J.o("list", sets);
        });
        s.on("Newapi/bindJurisdiction", c -> {
            JsonObject u = c.user();
            JsonObject p = owned(c.store, u, c.param("xm_id"));
            String m = c.need("mobile", "请输入手机号");
            if (!Values.isMobile(m)) throw new ApiError("请输入正确的手机号");
            if (m.equals(Values.mobile(u))) throw new ApiError("不能添加自己为子账号");
            for (JsonObject st : c.store.rows("xmStaff", "xm_id", J.s(p, "xm_id"))) {
                if (J.eq(st, "mobile", m)) throw new ApiError("该手机号已是子账号");
            }
            JsonArray ids = steps(c, p);
            c.store.insert("xmStaff", "st_id", J.o("xm_id", J.i(p, "xm_id"), "mobile", m, "xp_ids", ids));
            c.message = "添加成功";
            return null;
        });
        s.on("Newapi/updateStaffJurisdiction", c -> {
            JsonObject p = owned(c.store, c.user(), c.param("xm_id"));
            JsonObject st = staff(c.store, p, c.param("st_id"));
            st.add("xp_ids", steps(c, p));
            c.message = "修改成功";
            return null;
        });
        s.on("Newapi/getXAuthentication", c -> {
            JsonObject p = c.store.get("xmProjects", "xm_id", c.param("xm_id"), "企业不存在");
            if (J.i(p, "auth") != 1) throw new ApiError("该企业尚未认证");
            JsonObject a = p.getAsJsonObject("apply");
            return J.pick(a, "name", "type_name", "address", "legal", "establish", "term", "business_pic", "other_pic");
        });
        s.on("Business/xmOtherInfo", c -> {
            JsonObject p = access(c.store, c.user(), c.param("xm_id"));
            JsonObject i = info(p);
            JsonObject o = J.pick(i, "logo", "phone", "details_address", "details_des");
            o.add("pro_pics", i.has("pro_pics") ? i.get("pro_pics").deepCopy() : new JsonArray());
            return o;
        });
        s.on("Business/xmOtherInfoDeal", c -> {
            JsonObject p = owned(c.store, c.user(), c.param("xm_id"));
            if (J.i(p, "auth") != 1) throw new ApiError("企业尚未认证");
            String logo = c.need("logo", "请上传企业LOGO（1张）");
            String phone = c.need("phone", "请输入联系电话");
            String addr = c.need("details_address", "请输入企业地址");
            String des = c.need("details_des", "请输入企业简介");
            List<String> pics = J.csv(c.param("pro_pics"));
            if (pics.isEmpty()) throw new ApiError("请上传产品展示");
            if (pics.size() > 4) throw new ApiError("产品展示最多4张");
            p.add("info", J.o("logo", logo, "phone", phone, "details_address", addr, "details_des", des, "pro_pics", pics));
            c.message = "提交成功";
            return null;
        });
    }

    // ---- projects ----

    /** The user's own project, made (uncertified, with the default chain quota) when there is none. */
    static JsonObject own(Store st, JsonObject u) {
        JsonObject p = st.find("xmProjects", "mobile", Values.mobile(u));
        if (p == null) {
            int quota = (int) J.d(Values.param(st, "chain_quota").isEmpty() ? "0" : Values.param(st, "chain_quota"));
            p = st.insert("xmProjects", "xm_id", J.o("mobile", Values.mobile(u), "auth", 0, "is_one_code", "0",
                    "quantity", quota, "info", new JsonObject(), "apply", null));
        }
        return p;
    }

    /** The company name: the certified (or applied-for) name, "" when none. */
    static String name(JsonObject p) {
        JsonElement a = p == null ? null : p.get("apply");
        return a != null && a.isJsonObject() ? J.s(a.getAsJsonObject(), "name") : "";
    }

    static JsonObject info(JsonObject p) {
        JsonElement i = p.get("info");
        return i != null && i.isJsonObject() ? i.getAsJsonObject() : new JsonObject();
    }

    /** "1" owner, "0" staff, null neither. */
    static String role(Store st, JsonObject u, JsonObject p) {
        if (J.eq(p, "mobile", Values.mobile(u))) return "1";
        for (JsonObject s : st.rows("xmStaff", "xm_id", J.s(p, "xm_id"))) if (J.eq(s, "mobile", Values.mobile(u))) return "0";
        return null;
    }

    /** A project the user owns or works for, else 400. */
    static JsonObject access(Store st, JsonObject u, String xmId) {
        JsonObject p = st.get("xmProjects", "xm_id", xmId, "企业不存在");
        if (role(st, u, p) == null) throw new ApiError("暂无权限");
        return p;
    }

    /** A project the user owns, else 400 "暂无权限". */
    static JsonObject owned(Store st, JsonObject u, String xmId) {
        JsonObject p = st.get("xmProjects", "xm_id", xmId, "企业不存在");
        if (!"1".equals(role(st, u, p))) throw new ApiError("暂无权限");
        return p;
    }

    /** Own project first, then those the user is staff of. */
    static List<JsonObject> relevant(Store st, JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        l.add(own(st, u));
        for (JsonObject s : st.rows("xmStaff", "mobile", Values.mobile(u))) {
            JsonObject p = st.find("xmProjects", "xm_id", J.s(s, "xm_id"));
            if (p != null && !l.contains(p)) l.add(p);
        }
        return l;
    }

    /** The staff row of the user in the project (null for the owner or others). */
    static JsonObject staffOf(Store st, JsonObject u, JsonObject p) {
        for (JsonObject s : st.rows("xmStaff", "xm_id", J.s(p, "xm_id"))) if (J.eq(s, "mobile", Values.mobile(u))) return s;
        return null;
    }

    static Set<String> held(JsonObject staff) {
        return new HashSet<>(J.strings(staff == null ? null : staff.get("xp_ids")));
    }

    private static JsonObject staff(Store st, JsonObject p, String stId) {
        JsonObject s = st.find("xmStaff", "st_id", stId);
        if (s == null || !J.eq(s, "xm_id", J.s(p, "xm_id"))) throw new ApiError("子账号不存在");
        return s;
    }

    /** xp_id_list of the request: steps of this project, at least one. */
    private static JsonArray steps(Call c, JsonObject p) {
        JsonArray ids = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (String id : J.csv(c.param("xp_id_list"))) {
            JsonObject step = c.store.find("xmSteps", "xp_id", id);
            JsonObject g = step == null ? null : c.store.find("xmGoods", "xg_id", J.s(step, "xg_id"));
            if (g == null || !J.eq(g, "xm_id", J.s(p, "xm_id"))) throw new ApiError("工序不存在");
            if (seen.add(id)) ids.add(J.i(step, "xp_id"));
        }
        if (ids.size() == 0) throw new ApiError("请选择权限");
        return ids;
    }

    private static List<JsonObject> pickAll(List<JsonObject> rows, String... keys) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : rows) l.add(J.pick(r, keys));
        return l;
    }

    private static Object applyX(Call c) {
        JsonObject u = c.user();
        JsonObject p = own(c.store, u);
        if (J.i(p, "auth") == 1) throw new ApiError("企业已认证");
        JsonElement old = p.get("apply");
        if (old != null && old.isJsonObject() && J.i(old.getAsJsonObject(), "status") == 0) throw new ApiError("认证申请审核中");
        String name = c.need("name", "请输入企业名称");
        List<String> types = J.csv(c.param("type"));
        if (types.isEmpty()) throw new ApiError("请选择企业类型");
        List<String> names = new ArrayList<>();
        for (String t : types) names.add(J.s(c.store.get("enterpriseTypes", "type_id", t, "企业类型不存在"), "name"));
        String address = c.need("address", "请输入企业地址");
        String legal = c.need("legal", "请输入法人姓名");
        String establish = c.need("establish", "请输入成立日期");
        String term = c.need("term", "请输入营业期限");
        String pic = c.need("business_pic", "请上传营业执照");
        p.add("apply", J.o("name", name, "type", String.join(",", types), "type_name", String.join(",", names),
                "address", address, "legal", legal, "establish", establish, "term", term, "business_pic", pic,
                "other_pic", J.csv(c.param("other_pic")), "status", 0, "why", ""));
        c.message = "提交成功等待后台审核";
        return null;
    }
}
