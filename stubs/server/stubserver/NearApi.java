package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Communities (binding, nearby list) and experience shops (nearby list, detail). */
final class NearApi {
    private NearApi() {
    }

    static void register(StubServer s) {
        s.on("Members/isBindCommunity", c -> {
            JsonObject com = c.store.find("communities", "id", J.s(c.user(), "community_id"));
            return J.o("status", com == null ? "0" : "1", "community_name", J.s(com, "name"));
        });
        s.on("Members/nearMe", c -> {
            String kw = c.param("keywords", "").trim();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : byDistance(c, c.store.rows("communities"))) {
                if (J.contains(J.s(m, "name"), kw) || J.contains(J.s(m, "address"), kw)) out.add(community(c, m));
            }
            return J.o("list", J.page(out, c.page(), c.show(20)));
        });
        s.on("Members/bindCommunity", c -> {
            JsonObject u = c.user();
            String name = c.need("name", "请输入社区名称");
            JsonObject m = c.store.find("communities", "name", name);
            if (m == null) {
                if ("1".equals(c.param("source"))) throw new ApiError("该社区不存在");
                m = c.store.insert("communities", "id", J.o("name", name, "address", name,
                        "lat", Double.isNaN(c.lat()) ? J.n(c.store.config().getAsJsonObject("location"), "lat") : c.lat(),
                        "lng", Double.isNaN(c.lng()) ? J.n(c.store.config().getAsJsonObject("location"), "lng") : c.lng(),
                        "pcode", c.param("pcode", ""), "cityCode", c.param("cityCode", ""), "adcode", c.param("adCode", ""),
                        "head_user_id", 0, "photos", new JsonArray()));
                m.addProperty("community_no", "C" + String.format("%04d", J.i(m, "id")));
            }
            u.addProperty("community_id", J.i(m, "id"));
            c.message = "绑定成功";
            return null;
        });
        s.on("experience_shop/exShopList", c -> {
            boolean own = "1".equals(c.param("is_own"));
            String jidi = c.param("jidi_id", "0");
            String uid = own ? c.uid() : null;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : byDistance(c, c.store.rows("experienceShops"))) {
                if (own && !J.eq(e, "user_id", uid)) continue;
                if (!"0".equals(jidi) && !J.eq(e, "jidi_id", jidi)) continue;
                JsonObject o = J.pick(e, "experience_id", "shop_name", "shop_log", "address_details");
                o.addProperty("juli", c.juli(e));
                o.add("goods_list", J.arr(exGoods(c.store, e, own ? 99 : 3)));
                out.add(o);
            }
            int from = Math.max(0, c.intParam("page", 0)); // the app sends an offset (page * 20)
            return from >= out.size() ? new ArrayList<>() : out.subList(from, Math.min(out.size(), from + 20));
        });
        s.on("experience_shop/exDetails", c -> {
            JsonObject e = c.store.get("experienceShops", "experience_id", c.param("experience_id"), "体验店不存在");
            JsonObject u = c.userOrNull();
            JsonObject o = J.pick(e, "experience_id", "shop_name", "shop_log", "address_details", "lat", "lng", "banners", "jidi_id");
            o.addProperty("juli", c.juli(e));
            o.addProperty("is_collect", u != null && GoodsApi.collected(c.store, u, 3, J.s(e, "experience_id")) ? 1 : 0);
            o.add("goods_list", J.arr(exGoods(c.store, e, 99)));
            return o;
        });
    }

    /** The experience shop's goods (at most max), in the shapes the list and detail read. */
    static List<JsonObject> exGoods(Store st, JsonObject e, int max) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject eg : J.list(e.getAsJsonArray("goods"))) {
            JsonObject g = st.find("goods", "gid", J.s(eg, "gid"));
            if (g == null || l.size() >= max) continue;
            JsonObject shop = st.find("shops", "shop_id", J.s(g, "shop_id"));
            JsonObject mass = st.userById(J.s(shop, "mass_uid"));
            l.add(J.o("goods_id", J.s(g, "gid"), "gid", J.s(g, "gid"), "good_name", J.s(g, "good_name"),
                    "price", GoodsApi.price(g), "thumb", J.s(g, "thumb"), "index", J.s(g, "index"),
                    "mass_user_name", J.s(mass, "nickname"), "stock", J.i(eg, "stock")));
        }
        return l;
    }

    /** NearMeBean.ListDTO */
    private static JsonObject community(Call c, JsonObject m) {
        JsonObject head = c.store.userById(J.s(m, "head_user_id"));
        List<JsonObject> photos = new ArrayList<>();
        for (String p : J.strings(m.get("photos"))) photos.add(J.o("url", p));
        return J.o("id", J.i(m, "id"), "name", J.s(m, "name"), "address", J.s(m, "address"),
                "location", J.s(m, "lng") + "," + J.s(m, "lat"), "cityCode", J.s(m, "cityCode"),
                "adcode", J.s(m, "adcode"), "pcode", J.s(m, "pcode"), "community_no", J.s(m, "community_no"),
                "juli", c.juli(m), "photos", photos,
                "colonel", J.o("user_name", J.s(head, "nickname"), "pic", J.s(head, "head"), "jing_yan", J.s(head, "jingyan")),
                "shop_list_url", c.store.baseUrl() + "AppWeb/page?title=" + J.url(J.s(m, "name")));
    }

    static List<JsonObject> byDistance(Call c, List<JsonObject> rows) {
        List<JsonObject> l = new ArrayList<>(rows);
        l.sort(Comparator.comparingDouble(r -> {
            double km = c.km(r);
            return Double.isNaN(km) ? Double.MAX_VALUE : km;
        }));
        return l;
    }
}
