/*
 * Serves the content tab from the Store's articles, follows, collects, lives and classRooms
 * tables, with paging through J.page. Feeds and homepages sort articles newest first by ctime and
 * shape each one through articleItem, whose follow and ownership flags depend on the optional
 * viewer. Publishing is open only to users with is_mass 1: it inserts a row, fills it from the
 * form, and removes the row if fill refuses. Editing fills the author's own row and copies a saved
 * snapshot back when fill refuses. Deleting an article also drops the type-2 collect rows that
 * point at it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Content tab: articles (feed, detail, publish, edit, delete), follows, user homepages, lives, lecture hall. */
final class ContentApi {
    private ContentApi() {
    }

    static void register(StubServer s) {
        s.on("Article/getArticleList", c -> {
            JsonObject viewer = c.userOrNull();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : newest(c.store.rows("articles"))) out.add(articleItem(c.store, a, viewer));
            return J.page(out, c.page(), c.show(10));
        });
        s.on("Article/getArticleInfo", c -> {
            JsonObject a = c.store.get("articles", "article_id", c.param("article_id"), "文章不存在");
            JsonObject viewer = c.userOrNull();
            JsonObject o = articleItem(c.store, a, viewer);
            o.addProperty("lat", J.s(a, "lat"));
            o.addProperty("lng", J.s(a, "lng"));
            o.addProperty("is_collect", viewer != null && GoodsApi.collected(c.store, viewer, 2, J.s(a, "article_id")) ? 1 : 0);
            return o;
        });
        s.on("Article/publishArticle", c -> {
            JsonObject u = c.user();
            if (J.i(u, "is_mass") != 1) throw new ApiError("您还不是推荐官，不能发布文章");
            JsonObject a = c.store.insert("articles", "article_id", J.o("user_id", J.i(u, "user_id"),
                    "ctime", System.currentTimeMillis() / 1000, "is_choicest", 0));
            try {
                fill(c, a);
            } catch (ApiError e) {
                c.store.remove("articles", a);
                throw e;
            }
            c.message = "发布成功";
            return J.s(a, "article_id");
        });
        s.on("Article/editArticle", c -> {
            JsonObject a = own(c, "无权编辑该文章");
            JsonObject backup = a.deepCopy();
            try {
                fill(c, a);
            } catch (ApiError e) {
                for (String k : backup.keySet()) a.add(k, backup.get(k));
                throw e;
            }
            c.message = "修改成功";
            return J.s(a, "article_id");
        });
        s.on("Article/deleteArticle", c -> {
            JsonObject a = own(c, "无权删除该文章");
            c.store.remove("articles", a);
            for (JsonObject r : c.store.rows("collects", "any_id", J.s(a, "article_id"))) {
                if (J.i(r, "type") == 2) c.store.remove("collects", r);
            }
            c.message = "删除成功";
            return null;
        });
        s.on("Article/getRelationGoodsList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : GoodsApi.onSale(c.store)) {
                if (!J.contains(J.s(g, "good_name"), c.param("search", ""))) continue;
                JsonObject o = J.pick(g, "gid", "good_name", "thumb");
                o.addProperty("price", GoodsApi.price(g));
                o.addProperty("sku_title", J.s(J.list(g.getAsJsonArray("sku_list")).get(0), "title"));
                o.addProperty("select", 0);
                out.add(o);
            }
            return J.page(out, c.page(), c.show(10));
        });
        s.on("Members/followsWho", c -> {
            JsonObject u = c.user();
            JsonObject who = c.store.userById(c.param("user_id"));
            if (who == null) throw new ApiError("用户不存在");
            if (J.eq(who, "user_id", J.s(u, "user_id"))) throw new ApiError("不能关注自己");
            JsonObject row = follow(c.store, u, J.s(who, "user_id"));
            if (c.intParam("op_type", 1) == 1) {
                if (row == null) c.store.table("follows").add(J.o("user_id", J.i(u, "user_id"), "follow_id", J.i(who, "user_id")));
                c.message = "关注成功";
            } else {
                if (row != null) c.store.remove("follows", row);
                c.message = "已取消关注";
            }
            return null;
        });
        s.on("Members/whoHomePage", c -> {
            JsonObject who = c.store.userById(c.param("user_id"));
            if (who == null) throw new ApiError("用户不存在");
            JsonObject viewer = c.userOrNull();
            String id = J.s(who, "user_id");
            List<JsonObject> mine = newest(c.store.rows("articles", "user_id", id));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : J.page(mine, c.page(), c.show(10))) {
                JsonObject o = articleItem(c.store, a, viewer);
                o.addProperty("create_time", J.i(a, "ctime"));
                list.add(o);
            }
            boolean me = viewer != null && J.eq(viewer, "user_id", id);
            JsonObject info = J.o("user_id", J.i(who, "user_id"), "nickname", J.s(who, "nickname"), "head", J.s(who, "head"),
                    "follows", String.valueOf(c.store.rows("follows", "user_id", id).size()),
                    "collects", String.valueOf(c.store.rows("collects", "user_id", id).size()),
                    "total", mine.size(), "is_me", me ? 1 : 0,
                    "is_follow", viewer != null && follow(c.store, viewer, id) != null ? 1 : 0);
            return J.o("user_info", info, "list", list);
        });
        s.on("Members/liveList", c -> {
            boolean mine = "1".equals(c.param("is_me"));
            String uid = mine ? c.uid() : null;
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : MineApi.newestFirst(c.store.rows("lives"))) {
                if (mine && !J.eq(l, "user_id", uid)) continue;
                JsonObject o = J.pick(l, "live_id", "cover_pic", "live_title", "live_type", "live_url", "live_start", "live_end", "live_status");
                JsonObject who = c.store.userById(J.s(l, "user_id"));
                o.addProperty("nickname", J.s(who, "nickname"));
                o.addProperty("head", J.s(who, "head"));
                out.add(o);
            }
            return J.o("list", J.page(out, c.page(), c.show(10)));
        });
        s.on("class_room/classRoomList", c -> J.page(c.store.rows("classRooms"), c.page(), c.show(5)));
    }

    /** Sets an article's fields from the publish/edit form (same rules for both). */
    private static void fill(Call c, JsonObject a) {
        String title = c.param("title", "").trim();
        if (title.isEmpty()) throw new ApiError("请输入标题");
        List<String> imgs = J.csv(c.param("details_img"));
        if (imgs.isEmpty()) throw new ApiError("请添加图片");
        if (c.param("place_str", "").trim().isEmpty()) throw new ApiError("请添加地点");
        JsonArray gids = new JsonArray();
        for (String id : J.csv(c.param("goods_id_list"))) {
            c.store.get("goods", "gid", id, "关联的商品不存在");
            gids.add(Integer.parseInt(id));
        }
        a.addProperty("title", title);
        a.addProperty("content", c.param("content", ""));
        a.add("details_img", J.arr(imgs));
        a.addProperty("place_str", c.param("place_str").trim());
        a.addProperty("lat", c.param("lat", ""));
        a.addProperty("lng", c.param("lng", ""));
        a.add("goods_id_list", gids);
    }

    private static JsonObject own(Call c, String why) {
        JsonObject a = c.store.get("articles", "article_id", c.param("article_id"), "文章不存在");
        if (!J.eq(a, "user_id", c.uid())) throw new ApiError(why);
        return a;
    }

    static JsonObject follow(Store st, JsonObject u, String whoId) {
        for (JsonObject r : st.rows("follows", "user_id", J.s(u, "user_id"))) if (J.eq(r, "follow_id", whoId)) return r;
        return null;
    }

    static List<JsonObject> newest(List<JsonObject> articles) {
        List<JsonObject> l = new ArrayList<>(articles);
        l.sort((x, y) -> Long.compare((long) J.n(y, "ctime"), (long) J.n(x, "ctime")));
        return l;
    }

    /** An article as the feed, search, collection and detail beans read it (viewer may be null). */
    static JsonObject articleItem(Store st, JsonObject a, JsonObject viewer) {
        JsonObject author = st.userById(J.s(a, "user_id"));
        String content = J.s(a, "content");
        List<JsonObject> goods = new ArrayList<>();
        for (String gid : J.strings(a.get("goods_id_list"))) {
            JsonObject g = st.find("goods", "gid", gid);
            if (g != null) {
                JsonObject o = J.pick(g, "gid", "good_name", "thumb");
                o.addProperty("price", GoodsApi.price(g));
                goods.add(o);
            }
        }
        boolean me = viewer != null && J.eq(viewer, "user_id", J.s(a, "user_id"));
        return J.o("article_id", J.i(a, "article_id"), "user_id", J.i(a, "user_id"), "title", J.s(a, "title"),
                "content", content, "briefly_content", content.length() > 40 ? content.substring(0, 40) + "…" : content,
                "create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date((long) J.n(a, "ctime") * 1000)),
                "head", J.s(author, "head"), "nickname", J.s(author, "nickname"), "is_choicest", J.i(a, "is_choicest"),
                "is_follow", viewer != null && follow(st, viewer, J.s(a, "user_id")) != null ? 1 : 0,
                "jurisdiction", me ? 1 : 0, "place_str", J.s(a, "place_str"),
                "show_img", GoodsApi.first(a.get("details_img")), "details_img", a.get("details_img"), "goods_list", goods);
    }
}
