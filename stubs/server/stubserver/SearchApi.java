package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Global search over users, goods, bases (shops) and articles, with each user's search history. */
final class SearchApi {
    private SearchApi() {
    }

    static void register(StubServer s) {
        s.on("Article/getSearchInfo", c -> {
            JsonObject u = c.userOrNull();
            List<String> history = new ArrayList<>();
            if (u != null) for (JsonObject h : MineApi.newestFirst(c.store.rows("searchHistory", "user_id", J.s(u, "user_id")))) history.add(J.s(h, "word"));
            return J.o("everyOneSearch", c.store.config().get("hot_search"), "searchDetails", history);
        });
        s.on("Publicpart/delSearchHistory", c -> {
            c.store.removeWhere("searchHistory", "user_id", c.uid());
            c.message = "搜索记录已清除";
            return null;
        });
        s.on("Publicpart/searchFor", SearchApi::search);
    }

    private static Object search(Call c) {
        JsonObject u = c.userOrNull();
        String word = c.param("search", "").trim();
        int type = c.intParam("type", 0);
        if (u != null && !word.isEmpty()) {
            for (JsonObject h : c.store.rows("searchHistory", "user_id", J.s(u, "user_id"))) {
                if (J.eq(h, "word", word)) c.store.remove("searchHistory", h);
            }
            c.store.table("searchHistory").add(J.o("user_id", J.i(u, "user_id"), "word", word));
        }
        List<JsonObject> found = new ArrayList<>(), users = new ArrayList<>();
        if (type == 0 || type == 1) {
            for (JsonObject x : c.store.rows("users")) {
                if (!J.contains(J.s(x, "nickname"), word)) continue;
                boolean me = u != null && J.eq(u, "user_id", J.s(x, "user_id"));
                users.add(J.o("user_id", J.i(x, "user_id"), "nickname", J.s(x, "nickname"), "head", J.s(x, "head"),
                        "is_follow", u != null && ContentApi.follow(c.store, u, J.s(x, "user_id")) != null ? 1 : 0,
                        "jurisdiction", me ? 1 : 0));
            }
        }
        if (type == 1) found = users;
        if (type == 2) {
            for (JsonObject g : GoodsApi.onSale(c.store)) if (J.contains(J.s(g, "good_name"), word)) found.add(GoodsApi.goodsBean(g));
        }
        if (type == 3) {
            for (JsonObject sh : NearApi.byDistance(c, c.store.rows("shops"))) {
                if (!J.contains(J.s(sh, "shop_name"), word) && !J.contains(J.s(sh, "intro"), word)) continue;
                JsonObject o = J.pick(sh, "shop_id", "shop_name", "intro", "province_title", "province_icon");
                o.addProperty("name", J.s(sh, "shop_name"));
                o.addProperty("shop_images", GoodsApi.first(sh.get("shop_images")));
                o.addProperty("juli", c.juli(sh));
                found.add(o);
            }
        }
        if (type == 0 || type == 4) {
            for (JsonObject a : ContentApi.newest(c.store.rows("articles"))) {
                if (J.contains(J.s(a, "title"), word) || J.contains(J.s(a, "content"), word)) found.add(ContentApi.articleItem(c.store, a, u));
            }
        }
        int page = c.page();
        return J.o("search_list", J.page(found, page, 10), "recommend_user_list", type == 0 ? J.page(users, 1, 10) : new ArrayList<>());
    }
}
