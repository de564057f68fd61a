package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Goods tab: header, banners, categories, goods lists and detail, freight, shops, collections. */
final class GoodsApi {
    private GoodsApi() {
    }

    static void register(StubServer s) {
        s.on("Publicpart/head", c -> {
            JsonObject head = c.store.config().getAsJsonObject("head");
            int paid = 0;
            for (JsonObject o : c.store.rows("orders")) if (J.i(o, "status") >= 2 && J.i(o, "status") <= 4) paid++;
            return J.o("title", J.s(head, "title"), "title_url", J.s(head, "title_url"),
                    "block_height", String.valueOf(J.i(head, "block_height") + paid),
                    "chain_company", String.valueOf(c.store.rows("shops").size()),
                    "province_info", area(c));
        });
        s.on("Publicpart/getBanners", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : c.store.rows("banners", "type", c.param("type", "2"))) {
                out.add(J.pick(b, "url", "link_type", "gid", "article_id", "shop_id"));
            }
            return out;
        });
        s.on("Goods/getGoodsTypeClassFy", c -> c.store.table("categories"));
        s.on("Goods/getGoodsListByType", c -> {
            String tid = c.param("tid", "0");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : onSale(c.store)) if ("0".equals(tid) || J.eq(g, "tid", tid)) out.add(goodsBean(g));
            return J.page(out, c.page(), c.show(20));
        });
        s.on("Goods/newProductGoods", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : MineApi.newestFirst(onSale(c.store))) out.add(goodsBean(g));
            return J.page(out, c.page(), c.show(20));
        });
        s.on("home/index", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject sh : c.store.rows("shops")) {
                JsonObject mass = c.store.userById(J.s(sh, "mass_uid"));
                List<JsonObject> reco = new ArrayList<>();
                for (JsonObject g : onSale(c.store)) {
                    if (!J.eq(g, "shop_id", J.s(sh, "shop_id")) || reco.size() >= 4) continue;
                    JsonObject r = J.pick(g, "gid", "good_name", "thumb", "contribution_value", "index");
                    r.addProperty("price", price(g));
                    r.addProperty("mass_uid", J.i(sh, "mass_uid"));
                    r.addProperty("mass_user_name", J.s(mass, "nickname"));
                    reco.add(r);
                }
                out.add(J.o("id", J.i(sh, "shop_id"), "shop_name", J.s(sh, "shop_name"), "intro", J.s(sh, "intro"),
                        "shop_images", first(sh.get("shop_images")), "mass_uid", J.i(sh, "mass_uid"),
                        "type_id", J.s(sh, "type_name"), "province_title", J.s(sh, "province_title"),
                        "mass_user_name", J.s(mass, "nickname"), "buyer_num", J.i(sh, "buyer_num"), "reco_goods", reco));
            }
            return J.page(out, c.page(), c.show(20));
        });
        s.on("Goods/getGoodsInfo", GoodsApi::goodsInfo);
        s.on("Goods/getLogisticsInfoByAddress", c -> {
            JsonObject a = c.store.find("addresses", "address_id", c.param("address_id"));
            if (a == null || !J.eq(a, "user_id", c.uid())) throw new ApiError("收货地址不存在");
            return freight(c.store, a, J.csv(c.param("shop_id")));
        });
        s.on("Goods/collectWhat", c -> {
            JsonObject u = c.user();
            int type = c.intParam("type", 0);
            String id = c.need("any_id", "参数错误");
            String[][] t = {{"goods", "gid"}, {"shops", "shop_id"}, {"articles", "article_id"}, {"experienceShops", "experience_id"}};
            if (type < 0 || type > 3) throw new ApiError("收藏类型错误");
            c.store.get(t[type][0], t[type][1], id, "收藏的内容不存在");
            JsonObject row = collect(c.store, u, type, id);
            if (c.intParam("op_type", 1) == 1) {
                if (row == null) c.store.table("collects").add(J.o("user_id", J.i(u, "user_id"), "type", type, "any_id", Integer.parseInt(id)));
                c.message = "收藏成功";
            } else {
                if (row != null) c.store.remove("collects", row);
                c.message = "已取消收藏";
            }
            return null;
        });
        s.on("Goods/collectList", GoodsApi::collectList);
        s.on("Publicpart/promotionRules", c -> c.store.config().get("promotion_rules"));
        s.on("Shop/getShopInfo", c -> {
            JsonObject sh = c.store.get("shops", "shop_id", c.param("shop_id"), "基地不存在");
            JsonObject u = c.userOrNull();
            JsonObject info = J.pick(sh, "shop_id", "shop_name", "intro", "shop_images", "type_name", "province_title");
            info.addProperty("is_collect", u != null && collected(c.store, u, 1, J.s(sh, "shop_id")) ? 1 : 0);
            List<JsonObject> goods = new ArrayList<>();
            for (JsonObject g : onSale(c.store)) if (J.eq(g, "shop_id", J.s(sh, "shop_id"))) goods.add(goodsBean(g));
            JsonObject ex = J.o("experience_id", "0", "shop_name", "", "shop_log", "", "address_details", "", "juli", "", "banners", new ArrayList<>());
            for (JsonObject e : NearApi.byDistance(c, c.store.rows("experienceShops", "jidi_id", J.s(sh, "shop_id")))) {
                ex = J.pick(e, "experience_id", "shop_name", "shop_log", "address_details", "banners");
                ex.addProperty("juli", c.juli(e));
                break;
            }
            return J.o("shop_info", info, "goods_list", goods, "ex_detali", ex, "live_info", sh.get("live"));
        });
    }

    // ---- shapes ----

    static List<JsonObject> onSale(Store st) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : st.rows("goods")) if (J.i(g, "on_sale") == 1) l.add(g);
        return l;
    }

    /** The lowest SKU price. */
    static String price(JsonObject g) {
        double min = Double.MAX_VALUE;
        for (JsonObject k : J.list(g.getAsJsonArray("sku_list"))) min = Math.min(min, J.n(k, "price"));
        return J.money(min == Double.MAX_VALUE ? 0 : min);
    }

    /** GoodsBean (lists). */
    static JsonObject goodsBean(JsonObject g) {
        JsonObject o = J.pick(g, "gid", "good_name", "thumb", "quality_name", "contribution_value", "shop_id", "index");
        o.addProperty("price", price(g));
        o.addProperty("good_thumb", J.s(g, "thumb"));
        return o;
    }

    static JsonObject sku(JsonObject g, String aid) {
        for (JsonObject k : J.list(g.getAsJsonArray("sku_list"))) if (J.eq(k, "aid", aid)) return k;
        return null;
    }

    /** SkuBean: one SKU of goods g, with the cart/order quantity and selection. */
    static JsonObject skuBean(JsonObject g, JsonObject k, int number, int isSelect) {
        String img = J.s(g, "thumb");
        return J.o("aid", J.i(k, "aid"), "gid", J.s(g, "gid"), "good_name", J.s(g, "good_name"),
                "title", J.s(k, "title"), "sku_name", J.s(k, "title"), "price", J.s(k, "price"), "sku_price", J.s(k, "price"),
                "good_num", J.i(k, "good_num"), "sku_img", img, "sku_logo", img, "number", number, "is_select", isSelect,
                "index_key", J.s(g, "shop_id") + ":" + J.s(g, "gid") + ":" + J.s(k, "aid"));
    }

    static String first(JsonElement arr) {
        List<String> l = J.strings(arr);
        return l.isEmpty() ? "" : l.get(0);
    }

    /** Province info for the header: city_code param, else cityCode header (a region city_id, as the area switch
     *  returns), else the default location's adCode; matched to a province (pid 0) by code or its first 2 digits. */
    private static JsonObject area(Call c) {
        List<JsonObject> provinces = c.store.rows("regions", "pid", "0");
        String code = c.param("city_code", c.header("cityCode"));
        for (String want : new String[]{code, J.s(c.store.config().getAsJsonObject("location"), "adCode")}) {
            if (want == null || want.length() != 6) continue;
            for (JsonObject p : provinces) {
                if (J.eq(p, "city_id", want) || J.s(p, "city_id").startsWith(want.substring(0, 2))) {
                    return J.o("code", J.s(p, "city_id"), "title", J.s(p, "city_name"), "icon", J.s(p, "icon"));
                }
            }
        }
        return J.o("code", "", "title", "", "icon", "");
    }

    private static Object goodsInfo(Call c) {
        JsonObject g = c.store.get("goods", "gid", c.param("gid"), "商品不存在");
        if (J.i(g, "on_sale") != 1) throw new ApiError("商品已下架");
        JsonObject u = c.userOrNull();
        JsonObject sh = c.store.find("shops", "shop_id", J.s(g, "shop_id"));
        List<JsonObject> skus = new ArrayList<>();
        for (JsonObject k : J.list(g.getAsJsonArray("sku_list"))) skus.add(skuBean(g, k, 1, 0));
        JsonObject dist = J.o("title", null, "post", "1");
        if (u != null) {
            JsonObject a = AddressApi.defaultAddress(c.store, J.s(u, "user_id"));
            if (a != null) dist = freight(c.store, a, java.util.Collections.singletonList(J.s(g, "shop_id")));
        }
        JsonObject live = null;
        for (JsonObject l : c.store.rows("lives")) {
            if (J.i(l, "live_status") == 1 && J.strings(l.get("gids")).contains(J.s(g, "gid"))) live = l;
        }
        JsonObject o = J.pick(g, "gid", "good_name", "quality_name", "vice_intro", "service", "index",
                "thumb_images", "detail_images", "marketing_area");
        o.addProperty("price", price(g));
        o.add("sku_list", J.arr(skus));
        o.add("shop_info", J.o("shop_id", J.s(sh, "shop_id"), "shop_name", J.s(sh, "shop_name"),
                "shop_images", first(sh == null ? null : sh.get("shop_images")), "type_name", J.s(sh, "type_name")));
        o.add("distribution", dist);
        o.addProperty("is_collect", u != null && collected(c.store, u, 0, J.s(g, "gid")) ? 1 : 0);
        o.addProperty("live_status", live == null ? 0 : 1);
        o.addProperty("live_url", J.s(live, "live_url"));
        o.addProperty("jingyan", J.s(u, "jingyan"));
        o.addProperty("head_test", "");
        o.addProperty("is_colonel_popup", 0);
        o.addProperty("colonel_content", "");
        o.addProperty("jump_url", "");
        return o;
    }

    /** FreightBean {title, post}: post "0" when one of the shops does not deliver to the address. */
    static JsonObject freight(Store st, JsonObject a, List<String> shopIds) {
        boolean ok = true;
        double post = 0;
        for (String id : shopIds) {
            JsonObject sh = st.find("shops", "shop_id", id);
            if (sh == null) continue;
            if (!delivers(sh, a)) ok = false;
            post += J.n(sh, "post_price");
        }
        return J.o("title", "至 " + J.s(a, "address_city") + " " + J.s(a, "address"), "post", ok ? J.money(post) : "0");
    }

    static boolean delivers(JsonObject shop, JsonObject address) {
        for (String p : J.strings(shop.get("no_delivery"))) if (J.s(address, "address_city").startsWith(p)) return false;
        return true;
    }

    static JsonObject collect(Store st, JsonObject u, int type, String id) {
        for (JsonObject r : st.rows("collects", "user_id", J.s(u, "user_id"))) {
            if (J.i(r, "type") == type && J.eq(r, "any_id", id)) return r;
        }
        return null;
    }

    static boolean collected(Store st, JsonObject u, int type, String id) {
        return collect(st, u, type, id) != null;
    }

    private static Object collectList(Call c) {
        JsonObject u = c.user();
        int type = c.intParam("type", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : MineApi.newestFirst(c.store.rows("collects", "user_id", J.s(u, "user_id")))) {
            if (J.i(r, "type") != type) continue;
            String id = J.s(r, "any_id");
            JsonObject o;
            if (type == 0) {
                JsonObject g = c.store.find("goods", "gid", id);
                if (g == null) continue;
                o = goodsBean(g);
            } else if (type == 1) {
                JsonObject sh = c.store.find("shops", "shop_id", id);
                if (sh == null) continue;
                o = J.o("shop_id", J.i(sh, "shop_id"), "shop_name", J.s(sh, "shop_name"), "thumb", first(sh.get("shop_images")), "juli", c.juli(sh));
            } else if (type == 2) {
                JsonObject a = c.store.find("articles", "article_id", id);
                if (a == null) continue;
                o = ContentApi.articleItem(c.store, a, u);
            } else {
                JsonObject e = c.store.find("experienceShops", "experience_id", id);
                if (e == null) continue;
                o = J.pick(e, "experience_id", "shop_name", "shop_log", "address_details");
                double km = c.km(e);
                o.addProperty("distance", Double.isNaN(km) ? 0 : (int) Math.round(km * 1000));
                o.addProperty("juli", c.juli(e));
            }
            o.addProperty("any_id", Integer.parseInt(id));
            out.add(o);
        }
        return J.page(out, c.page(), c.show(20));
    }
}
