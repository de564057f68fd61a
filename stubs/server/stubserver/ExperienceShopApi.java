package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Experience-shop owner screens: application and its status, goods to link, stocking goods in my
 * shop, editing stock. Tables: exApplications (by mobile; status "0" under review, "2" rejected with its
 * reason), exGoodsApplies (goods asked for by a shop owner), experienceShops (shared with NearApi).
 * The shop list with is_own=1 is NearApi's experience_shop/exShopList.
 */
final class ExperienceShopApi {
    private ExperienceShopApi() {
    }

    static void register(StubServer s) {
        s.on("experience_shop/exStatus", c -> {
            JsonObject u = c.user();
            JsonObject ap = application(c.store, u);
            String st = status(c.store, u);
            return J.o("status", st, "reason", "2".equals(st) ? J.s(ap, "reason") : "");
        });
        s.on("experience_shop/applyGoodsList", c -> {
            String jidi = c.param("jidi_id", "0");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : GoodsApi.onSale(c.store)) {
                if (!"0".equals(jidi) && !J.eq(g, "shop_id", jidi)) continue;
                out.add(J.o("gid", J.s(g, "gid"), "good_name", J.s(g, "good_name"), "price", GoodsApi.price(g),
                        "thumb", J.s(g, "thumb"), "select", 0));
            }
            return out;
        });
        s.on("experience_shop/applyExperienceShop", ExperienceShopApi::apply);
        s.on("Experience_Shop/experienceGoods", c -> {
            JsonObject shop = ownShop(c.store, c.user());
            if (shop == null) throw new ApiError("您还没有体验店");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : GoodsApi.onSale(c.store)) {
                String gid = J.s(g, "gid");
                String st = inShop(shop, gid) != null ? "1" : applied(c.store, shop, gid) ? "2" : "0";
                out.add(J.o("gid", gid, "good_name", J.s(g, "good_name"), "price", GoodsApi.price(g),
                        "thumb", J.s(g, "thumb"), "status", st));
            }
            return out;
        });
        s.on("Experience_Shop/applyExperienceGoods", c -> {
            JsonObject u = c.user();
            JsonObject shop = ownShop(c.store, u);
            if (shop == null) throw new ApiError("您还没有体验店");
            String gid = c.need("goods_id", "请选择商品");
            JsonObject g = c.store.find("goods", "gid", gid);
            if (g == null || J.i(g, "on_sale") != 1) throw new ApiError("商品不存在或已下架");
            if (inShop(shop, gid) != null) throw new ApiError("该商品已在体验店中");
            if (applied(c.store, shop, gid)) throw new ApiError("已申请，请等待审核");
            c.store.table("exGoodsApplies").add(J.o("mobile", Values.mobile(u), "experience_id", J.i(shop, "experience_id"),
                    "gid", J.i(g, "gid"), "ctime", J.now()));
            c.message = "申请成功，请等待审核";
            return null;
        });
        s.on("experience_shop/saveStock", c -> {
            JsonObject u = c.user();
            JsonObject shop = c.store.get("experienceShops", "experience_id", c.param("experience_id"), "体验店不存在");
            if (!J.eq(shop, "user_id", J.s(u, "user_id"))) throw new ApiError("无权修改该体验店");
            JsonObject line = inShop(shop, c.need("goods_id", "请选择商品"));
            if (line == null) throw new ApiError("该商品不在体验店中");
            int n = c.intParam("stock", -1);
            if (n < 0) throw new ApiError("库存不能小于0");
            line.addProperty("stock", n);
            c.message = "修改成功";
            return null;
        });
    }

    /**
     * The user's experience-shop state as the app reads it (my_user_info/myUserInfo exStatus and
     * experience_shop/exStatus): "1" has a shop, "0" application under review, "2" rejected, "-1" none.
     */
    static String status(Store st, JsonObject u) {
        if (ownShop(st, u) != null) return "1";
        JsonObject ap = application(st, u);
        return ap == null ? "-1" : J.s(ap, "status");
    }

    /** The user's latest application, or null. */
    static JsonObject application(Store st, JsonObject u) {
        List<JsonObject> l = st.rows("exApplications", "mobile", Values.mobile(u));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    static JsonObject ownShop(Store st, JsonObject u) {
        return st.find("experienceShops", "user_id", J.s(u, "user_id"));
    }

    private static JsonObject inShop(JsonObject shop, String gid) {
        for (JsonObject eg : J.list(shop.getAsJsonArray("goods"))) if (J.eq(eg, "gid", gid)) return eg;
        return null;
    }

    private static boolean applied(Store st, JsonObject shop, String gid) {
        for (JsonObject a : st.rows("exGoodsApplies", "experience_id", J.s(shop, "experience_id"))) {
            if (J.eq(a, "gid", gid)) return true;
        }
        return false;
    }

    private static Object coord(String v) {
        double d = J.d(v);
        return Double.isNaN(d) ? "" : (Object) d;
    }

    private static Object apply(Call c) {
        JsonObject u = c.user();
        String st = status(c.store, u);
        if ("1".equals(st)) throw new ApiError("您已开通体验店");
        if ("0".equals(st)) throw new ApiError("您的申请正在审核中");
        String name = c.need("shop_name", "请输入店铺名称");
        String address = c.param("address", "").trim(), details = c.param("addressDetails", "").trim();
        if (address.isEmpty() && details.isEmpty()) throw new ApiError("请选择店铺地址");
        String keeper = c.need("shopKeeper", "请输入店主姓名");
        String phone = c.need("shop_phone", "请输入联系电话");
        if (!Values.isMobile(phone)) throw new ApiError("请输入正确的手机号");
        List<String> pics = J.csv(c.param("shop_log"));
        String logo = c.param("log_pic", "").trim();
        if (pics.isEmpty() && logo.isEmpty()) throw new ApiError("请添加图片");
        JsonArray gids = new JsonArray();
        for (String id : J.csv(c.param("goods_id"))) {
            c.store.get("goods", "gid", id, "关联的商品不存在");
            gids.add(id);
        }
        JsonObject ap = J.o("mobile", Values.mobile(u), "status", "0", "reason", "", "shop_name", name,
                "address", address, "address_details", details, "lat", coord(c.param("lat")), "lng", coord(c.param("lng")),
                "shopkeeper", keeper, "shop_phone", phone, "shop_log", String.join(",", pics),
                "log_pic", logo.isEmpty() ? pics.get(0) : logo, "goods_id", String.join(",", J.strings(gids)), "ctime", J.now());
        c.store.insert("exApplications", "ap_id", ap);
        c.message = "提交成功，请等待审核";
        return null;
    }
}
