package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Live streamer screens (my lives, create a live): what a new live may link and offer, creating and deleting lives. The
 * "lives" table is shared with ContentApi, whose Members/liveList (is_me=1) lists them.
 */
final class LiveApi {
    private LiveApi() {
    }

    static void register(StubServer s) {
        s.on("Members/beforeLive", c -> {
            JsonObject u = c.user();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : linkable(c.store, u)) {
                out.add(J.o("gid", J.s(g, "gid"), "good_name", J.s(g, "good_name"), "thumb", J.s(g, "thumb"),
                        "price", GoodsApi.price(g), "select", 0));
            }
            return J.o("is_show_live", J.i(u, "is_live") == 1 ? 1 : 0, "is_show_work", 1, "goods_list", out);
        });
        s.on("Members/openLive", LiveApi::open);
        s.on("Members/delLive", c -> {
            JsonObject u = c.user();
            JsonObject l = c.store.get("lives", "live_id", c.param("live_id"), "直播不存在");
            if (!J.eq(l, "user_id", J.s(u, "user_id"))) throw new ApiError("无权删除该直播");
            c.store.remove("lives", l);
            c.message = "删除成功";
            return null;
        });
    }

    /** Goods a user may link: those of the bases the user recommends and of the user's experience shop, else every goods on sale. */
    static List<JsonObject> linkable(Store st, JsonObject u) {
        Map<String, JsonObject> m = new LinkedHashMap<>();
        String uid = J.s(u, "user_id");
        for (JsonObject g : GoodsApi.onSale(st)) {
            JsonObject shop = st.find("shops", "shop_id", J.s(g, "shop_id"));
            if (J.eq(shop, "mass_uid", uid)) m.put(J.s(g, "gid"), g);
        }
        JsonObject ex = ExperienceShopApi.ownShop(st, u);
        if (ex != null) {
            for (JsonObject eg : J.list(ex.getAsJsonArray("goods"))) {
                JsonObject g = st.find("goods", "gid", J.s(eg, "gid"));
                if (g != null && J.i(g, "on_sale") == 1) m.put(J.s(g, "gid"), g);
            }
        }
        return m.isEmpty() ? GoodsApi.onSale(st) : new ArrayList<>(m.values());
    }

    private static Object open(Call c) {
        JsonObject u = c.user();
        String cover = c.need("cover_pic", "请添加直播封面图");
        String title = c.need("live_title", "请输入直播标题");
        int type = c.intParam("live_type", -1);
        if (type != 1 && type != 2) throw new ApiError("请选择直播类型");
        if (type == 1 && J.i(u, "is_live") != 1) throw new ApiError("您还没有开通直播权限");
        String url = c.need("live_url", "请输入链接");
        String start = "", end = "";
        int status = 2; // works: a recording ("回放")
        if (type == 1) {
            start = c.need("live_start", "请选择开始时间");
            end = c.need("live_end", "请选择结束时间");
            long a = Values.epoch(start), b = Values.epoch(end);
            if (a < 0) throw new ApiError("开始时间格式不正确");
            if (b < 0) throw new ApiError("结束时间格式不正确");
            if (b <= a) throw new ApiError("结束时间需晚于开始时间");
            long now = System.currentTimeMillis() / 1000;
            status = now < a ? 0 : now <= b ? 1 : 2;
        }
        JsonArray gids = new JsonArray();
        List<JsonObject> allowed = linkable(c.store, u);
        for (String id : J.csv(c.param("live_gids"))) {
            JsonObject g = null;
            for (JsonObject x : allowed) if (J.eq(x, "gid", id)) g = x;
            if (g == null) throw new ApiError("关联的商品不存在");
            gids.add(J.i(g, "gid"));
        }
        c.store.insert("lives", "live_id", J.o("user_id", J.i(u, "user_id"), "cover_pic", cover, "live_title", title,
                "live_type", type, "live_url", url, "live_start", start, "live_end", end, "live_status", status, "gids", gids));
        c.message = "发布成功";
        return null;
    }
}
