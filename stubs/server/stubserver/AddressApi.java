/*
 * Keeps each user's shipping addresses as rows of the Store's addresses table and lists regions by
 * parent id. makeDefault clears the flag on all of the user's rows and then sets it on one. It
 * runs when an address is saved with the default flag or while the user has no default. The list
 * puts default rows first.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Shipping addresses (one default per user) and the region cascade (also the area switch: pid 0, with icons). */
final class AddressApi {
    private AddressApi() {
    }

    static void register(StubServer s) {
        s.on("my_user_info/addressList", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : c.store.rows("addresses", "user_id", c.uid())) {
                if (J.i(a, "is_default") == 1) out.add(0, bean(a));
                else out.add(bean(a));
            }
            return J.o("list", out);
        });
        s.on("my_user_info/addressOperation", c -> {
            String uid = c.uid();
            JsonObject a = c.store.find("addresses", "address_id", c.param("address_id"));
            if (a == null || !J.eq(a, "user_id", uid)) throw new ApiError("地址不存在");
            switch (c.intParam("operation_type", 0)) {
                case 1:
                    c.store.remove("addresses", a);
                    c.message = "删除成功";
                    break;
                case 2:
                    makeDefault(c.store, uid, a);
                    c.message = "设置成功";
                    break;
                case 3:
                    a.addProperty("is_default", 0);
                    c.message = "已取消默认地址";
                    break;
                default:
                    throw new ApiError("操作类型错误");
            }
            return null;
        });
        s.on("my_user_info/editAddress", c -> {
            String uid = c.uid();
            String name = c.need("post_user_name", "请输入收货人姓名");
            String mobile = c.param("post_mobile", "").trim();
            if (!mobile.matches("1\\d{10}")) throw new ApiError("请输入正确的手机号");
            String city = c.need("address_city", "请选择所在地区"), detail = c.need("address", "请输入详细地址");
            JsonObject a;
            if (c.param("address_id", "").isEmpty()) {
                a = c.store.insert("addresses", "address_id", J.o("user_id", Integer.parseInt(uid), "is_default", 0));
                c.message = "添加成功";
            } else {
                a = c.store.find("addresses", "address_id", c.param("address_id"));
                if (a == null || !J.eq(a, "user_id", uid)) throw new ApiError("地址不存在");
                c.message = "修改成功";
            }
            a.addProperty("post_user_name", name);
            a.addProperty("post_mobile", mobile);
            a.addProperty("address_city", city);
            a.addProperty("address", detail);
            if (c.intParam("is_default", 0) == 1 || defaultAddress(c.store, uid) == null) makeDefault(c.store, uid, a);
            else a.addProperty("is_default", 0);
            return null;
        });
        s.on("Publicpart/cityLinkage", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : c.store.rows("regions", "pid", String.valueOf(c.intParam("pid", 0)))) {
                JsonObject o = J.pick(r, "city_id", "city_name");
                if (r.has("icon")) o.addProperty("icon", J.s(r, "icon"));
                out.add(o);
            }
            return J.o("list", out);
        });
    }

    /** AddressBean */
    static JsonObject bean(JsonObject a) {
        JsonObject o = J.pick(a, "address_id", "post_user_name", "post_mobile", "address_city", "address");
        o.addProperty("address_id", J.s(a, "address_id"));
        o.addProperty("is_default", J.i(a, "is_default"));
        return o;
    }

    static JsonObject defaultAddress(Store st, String uid) {
        for (JsonObject a : st.rows("addresses", "user_id", uid)) if (J.i(a, "is_default") == 1) return a;
        return null;
    }

    private static void makeDefault(Store st, String uid, JsonObject a) {
        for (JsonObject x : st.rows("addresses", "user_id", uid)) x.addProperty("is_default", 0);
        a.addProperty("is_default", 1);
    }
}
