package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Cart, order confirmation/creation, payment, order lists and actions, logistics, refunds, offline pay.
 * Order status: 1 unpaid, 2 paid (to ship), 3 shipped (to receive), 4 done, 5 cancelled. Payment by balance
 * (type 3) is real; WeChat (1), Alipay (2) and UnionPay (5) only hand out pay parameters: the order stays unpaid.
 */
final class OrderApi {
    private static final String[] STATUS = {"全部", "待付款", "待发货", "待收货", "已完成", "已取消"};

    private OrderApi() {
    }

    static void register(StubServer s) {
        s.on("User/getCartInfo", OrderApi::cartInfo);
        s.on("User/addCart", c -> {
            String uid = c.uid();
            JsonObject[] gk = skuOf(c.store, c.need("index_key", "请选择商品规格"));
            int n = c.intParam("number", 1);
            if (n < 1) throw new ApiError("购买数量至少为1");
            JsonObject line = cartLine(c.store, uid, key(gk));
            int total = c.intParam("type", 1) == 0 || line == null ? n : J.i(line, "number") + n;
            if (total > J.i(gk[1], "good_num")) throw new ApiError("库存不足");
            if (line == null) {
                c.store.table("carts").add(J.o("user_id", Integer.parseInt(uid), "shop_id", J.i(gk[0], "shop_id"),
                        "gid", J.i(gk[0], "gid"), "aid", J.i(gk[1], "aid"), "number", total));
            } else {
                line.addProperty("number", total);
            }
            c.message = "添加成功";
            return null;
        });
        s.on("User/replaceCartSku", c -> {
            String uid = c.uid();
            JsonObject from = cartLine(c.store, uid, c.need("source_index_key", "参数错误"));
            if (from == null) throw new ApiError("购物车中没有该商品");
            JsonObject[] gk = skuOf(c.store, c.need("index_key", "请选择商品规格"));
            if (!J.eq(from, "gid", J.s(gk[0], "gid"))) throw new ApiError("规格不属于该商品");
            JsonObject to = cartLine(c.store, uid, key(gk));
            if (to == from) return null;
            int n = J.i(from, "number") + (to == null ? 0 : J.i(to, "number"));
            if (n > J.i(gk[1], "good_num")) throw new ApiError("库存不足");
            if (to != null) {
                to.addProperty("number", n);
                c.store.remove("carts", from);
            } else {
                from.addProperty("aid", J.i(gk[1], "aid"));
            }
            c.message = "修改成功";
            return null;
        });
        s.on("user/delCartGoods", c -> {
            String uid = c.uid();
            for (String k : J.csv(c.need("index_key", "请选择要删除的商品"))) {
                JsonObject line = cartLine(c.store, uid, k);
                if (line != null) c.store.remove("carts", line);
            }
            c.message = "删除成功";
            return null;
        });
        s.on("User/clearCartInvalidGoods", c -> {
            boolean all = c.intParam("type", 0) == 1;
            for (JsonObject line : c.store.rows("carts", "user_id", c.uid())) {
                if (all || !valid(c.store, line)) c.store.remove("carts", line);
            }
            c.message = "删除成功";
            return null;
        });
        s.on("Order/confirmOrder", c -> {
            JsonObject u = c.user();
            List<JsonObject> lines = lines(c, u);
            JsonObject a = AddressApi.defaultAddress(c.store, J.s(u, "user_id"));
            JsonObject bean = priced(c.store, lines);
            bean.add("address", a == null ? new JsonObject() : AddressApi.bean(a));
            bean.add("pay_type", J.o("mi", 1, "wx", 1, "ali", 1));
            bean.addProperty("order_list", "");
            List<String> keys = new ArrayList<>();
            for (JsonObject l : lines) keys.add(J.s(l, "shop_id") + ":" + J.s(l, "gid") + ":" + J.s(l, "aid"));
            bean.addProperty("index_key", String.join(",", keys));
            return bean;
        });
        s.on("Order/createOrder", OrderApi::createOrder);
        s.on("Order/pay", OrderApi::pay);
        s.on("Order/getOrderList", c -> {
            JsonObject u = c.user();
            int status = c.intParam("status", 0);
            String search = c.param("search", "").trim();
            List<JsonObject> out = new ArrayList<>();
            if ("1".equals(c.param("is_exchange"))) return out; // no exchange code is ever accepted
            for (JsonObject o : MineApi.newestFirst(c.store.rows("orders", "user_id", J.s(u, "user_id")))) {
                if (status != 0 && J.i(o, "status") != status) continue;
                JsonObject item = orderItem(c.store, o);
                StringBuilder text = new StringBuilder(J.s(item, "shop_name") + " " + J.s(item, "order_list"));
                for (JsonObject k : J.list(item.getAsJsonArray("sku_list"))) text.append(' ').append(J.s(k, "good_name")).append(' ').append(J.s(k, "sku_name"));
                if (!J.contains(text.toString(), search)) continue;
                out.add(item);
            }
            return J.page(out, c.page(), c.show(20));
        });
        s.on("Order/getOrderInfo", c -> {
            JsonObject o = order(c);
            JsonObject item = orderItem(c.store, o);
            int st = J.i(o, "status");
            String[] msg = {"", "30", "商家正在备货", "商品已发出，请注意查收", "订单已完成", "订单已取消"};
            item.addProperty("cancel_button", st == 1 ? 1 : 0);
            item.addProperty("mobile", J.s(c.user(), "mobile"));
            item.addProperty("pay_type", J.s(o, "pay_type"));
            for (String k : new String[]{"post_user_name", "post_mobile", "post_address_city", "post_address", "post_price"}) {
                item.addProperty(k, J.s(o, k));
            }
            item.addProperty("sum_order_price", J.money(goodsTotal(o) + J.n(o, "post_price")));
            item.addProperty("sum_price", J.money(goodsTotal(o)));
            item.add("top_msg", J.o("title", STATUS[Math.min(st, 5)], "msg", msg[Math.min(st, 5)]));
            return item;
        });
        s.on("Order/cancelOrder", c -> {
            JsonObject o = order(c);
            int st = J.i(o, "status"); // unpaid, or paid and not shipped yet (the balance paid goes back)
            if (st != 1 && st != 2) throw new ApiError("当前订单不能取消");
            if (st == 2 && "米粒支付".equals(J.s(o, "pay_type"))) {
                JsonObject u = c.user();
                double paid = goodsTotal(o) + J.n(o, "post_price");
                u.addProperty("rice_grain", J.n(u, "rice_grain") + paid);
                MineApi.riceRecord(c.store, J.s(u, "user_id"), 1, "订单取消退款", "+" + J.money(paid), "1");
            }
            o.addProperty("status", 5);
            for (JsonObject g : J.list(o.getAsJsonArray("goods"))) stock(c.store, g, J.i(g, "number"));
            c.message = "订单取消成功";
            return null;
        });
        s.on("Order/confirmReceipt", c -> {
            JsonObject o = order(c);
            if (J.i(o, "status") != 3) throw new ApiError("当前订单不能确认收货");
            o.addProperty("status", 4);
            c.message = "确认收货成功";
            return null;
        });
        s.on("Order/logisticsDetails", c -> {
            JsonObject o = order(c);
            if (J.s(o, "di_number").isEmpty() || J.i(o, "status") < 3 || J.i(o, "status") > 4) throw new ApiError("暂无物流信息");
            List<JsonObject> steps = new ArrayList<>(); // newest first: the newest is checked ("3"), the oldest ends ("1")
            long t0 = time(J.s(o, "pay_time"));
            int h = 0;
            List<JsonObject> trace = J.list(c.store.config().getAsJsonArray("logistics"));
            if (J.i(o, "status") == 4) trace.add(J.o("context", "已签收", "names", J.s(o, "post_user_name")));
            for (JsonObject step : trace) {
                JsonObject x = step.deepCopy();
                x.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(t0 + (h += 6) * 3600_000L)));
                x.addProperty("types", steps.isEmpty() ? "1" : "2");
                steps.add(0, x);
            }
            steps.get(0).addProperty("types", "3");
            return J.o("di_name", J.s(o, "di_name"), "di_number", J.s(o, "di_number"), "list", steps);
        });
        s.on("Order/refundReasonType", c -> c.store.config().get("refund_reasons"));
        s.on("Order/applyRefund", c -> {
            JsonObject u = c.user();
            String id = c.need("goodsOrderId", "参数错误");
            JsonObject line = null, order = null;
            for (JsonObject o : c.store.rows("orders", "user_id", J.s(u, "user_id"))) {
                for (JsonObject g : J.list(o.getAsJsonArray("goods"))) {
                    if (J.eq(g, "order_goods_id", id)) {
                        line = g;
                        order = o;
                    }
                }
            }
            if (line == null) throw new ApiError("订单商品不存在");
            if (J.i(order, "status") < 2 || J.i(order, "status") > 4) throw new ApiError("当前订单不能申请退款");
            if (J.i(line, "is_return") != 0) throw new ApiError("该商品已申请退款");
            String type = c.need("refundType", "请选择退款类型"), reason = c.need("reason", "请输入退款原因");
            line.addProperty("is_return", 1);
            c.store.insert("refunds", "refund_id", J.o("user_id", J.i(u, "user_id"), "order_goods_id", Integer.parseInt(id),
                    "order_id", J.i(order, "order_id"), "refundType", type, "reason", reason,
                    "refundPics", J.arr(J.csv(c.param("refundPics"))), "status", "审核中", "ctime", J.now()));
            c.message = "退款申请已提交，请等待审核";
            return null;
        });
        s.on("offline_pay/createPayOrder", c -> {
            JsonObject u = c.user();
            JsonObject sh = c.store.get("shops", "shop_id", c.param("shop_id"), "商家不存在");
            double price = J.d(c.param("price"));
            if (Double.isNaN(price) || price <= 0) throw new ApiError("请输入支付金额");
            JsonObject po = c.store.insert("offlineOrders", "id", J.o("user_id", J.i(u, "user_id"), "shop_id", J.i(sh, "shop_id"),
                    "price", J.money(price), "pay_type", c.param("pay_type", ""), "status", 0, "ctime", J.now()));
            String no = "OP" + String.format("%08d", J.i(po, "id"));
            po.addProperty("order_no", no);
            JsonObject wx = wxParams(no);
            wx.addProperty("order_no", "1".equals(c.param("pay_type")) ? no : aliOrder(no, price));
            return wx;
        });
        s.on("offline_pay/page", c -> { // the offline-pay page WActivity loads (offline_pay_url): pay a shop from the web
            StringBuilder opts = new StringBuilder();
            for (JsonObject sh : c.store.rows("shops")) {
                opts.append("<option value='").append(J.s(sh, "shop_id")).append("'>").append(J.s(sh, "shop_name").replace("<", "")).append("</option>");
            }
            return new StubServer.Html("<html><head><meta charset='utf-8'><title>线下支付</title></head><body><h3>线下支付</h3>"
                    + "<select id='shop'>" + opts + "</select> <input id='price' type='number' placeholder='支付金额'>"
                    + " <button onclick=\"window.android.offlinePay(document.getElementById('shop').value, document.getElementById('price').value)\">付款</button>"
                    + "</body></html>");
        });
        s.on("pay/unionpay", c -> new StubServer.Html("<html><head><meta charset='utf-8'></head><body><h3>银联支付（本机模拟）</h3><p>订单 "
                + c.param("order_list", "").replace("<", "") + " 未支付</p></body></html>"));
    }

    // ---- cart ----

    /** "shop:gid:aid" -> [goods, sku]; refuses unknown or off-sale goods. */
    static JsonObject[] skuOf(Store st, String key) {
        String[] p = key.split(":");
        if (p.length != 3) throw new ApiError("商品参数错误");
        JsonObject g = st.find("goods", "gid", p[1]);
        if (g == null) throw new ApiError("商品不存在");
        if (J.i(g, "on_sale") != 1) throw new ApiError("商品已下架");
        JsonObject k = GoodsApi.sku(g, p[2]);
        if (k == null) throw new ApiError("商品规格不存在");
        return new JsonObject[]{g, k};
    }

    private static String key(JsonObject[] gk) {
        return J.s(gk[0], "shop_id") + ":" + J.s(gk[0], "gid") + ":" + J.s(gk[1], "aid");
    }

    static JsonObject cartLine(Store st, String uid, String key) {
        for (JsonObject l : st.rows("carts", "user_id", uid)) {
            if ((J.s(l, "shop_id") + ":" + J.s(l, "gid") + ":" + J.s(l, "aid")).equals(key.trim())) return l;
        }
        return null;
    }

    /** A line is valid while its goods is on sale and its SKU has stock. */
    static boolean valid(Store st, JsonObject line) {
        JsonObject g = st.find("goods", "gid", J.s(line, "gid"));
        JsonObject k = g == null ? null : GoodsApi.sku(g, J.s(line, "aid"));
        return k != null && J.i(g, "on_sale") == 1 && J.i(k, "good_num") > 0;
    }

    private static Object cartInfo(Call c) {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        List<JsonObject> invalid = new ArrayList<>();
        for (JsonObject line : c.store.rows("carts", "user_id", c.uid())) {
            JsonObject g = c.store.find("goods", "gid", J.s(line, "gid"));
            if (g == null) continue;
            JsonArray skus = new JsonArray();
            for (JsonObject k : J.list(g.getAsJsonArray("sku_list"))) {
                boolean mine = J.eq(k, "aid", J.s(line, "aid"));
                if (valid(c.store, line) || mine) skus.add(GoodsApi.skuBean(g, k, mine ? J.i(line, "number") : 1, mine ? 1 : 0));
            }
            JsonObject item = J.o("gid", J.s(g, "gid"), "good_name", J.s(g, "good_name"), "thumb", J.s(g, "thumb"), "select", false, "sku_list", skus);
            if (!valid(c.store, line)) {
                invalid.add(item);
                continue;
            }
            JsonObject sh = c.store.find("shops", "shop_id", J.s(line, "shop_id"));
            shops.computeIfAbsent(J.s(line, "shop_id"), k -> J.o("shop_id", J.i(sh, "shop_id"), "shop_name", J.s(sh, "shop_name"),
                    "select", false, "goods_list", new JsonArray())).getAsJsonArray("goods_list").add(item);
        }
        return J.o("results", new ArrayList<>(shops.values()), "invalid_list", invalid);
    }

    // ---- orders ----

    /** The lines (shop_id, gid, aid, number) an order confirmation/creation is about, by its type. */
    private static List<JsonObject> lines(Call c, JsonObject u) {
        String uid = J.s(u, "user_id");
        int type = c.intParam("type", 0);
        List<JsonObject> out = new ArrayList<>();
        if (type == 3) {
            c.need("exchange_code", "请输入兑换码");
            throw new ApiError("兑换码无效或已被使用");
        } else if (type == 2) {
            JsonObject o = c.store.find("orders", "order_id", c.param("order_id"));
            if (o == null || !J.eq(o, "user_id", uid)) throw new ApiError("订单不存在");
            for (JsonObject g : J.list(o.getAsJsonArray("goods"))) {
                JsonObject line = J.o("shop_id", J.i(o, "shop_id"), "gid", J.i(g, "gid"), "aid", J.i(g, "aid"), "number", J.i(g, "number"));
                if (valid(c.store, line)) out.add(line);
            }
            if (out.isEmpty()) throw new ApiError("商品已下架或库存不足");
        } else if (type == 1) {
            JsonObject[] gk = skuOf(c.store, c.need("index_key", "请选择商品规格"));
            int n = c.intParam("number", 1);
            if (n < 1) throw new ApiError("购买数量至少为1");
            out.add(J.o("shop_id", J.i(gk[0], "shop_id"), "gid", J.i(gk[0], "gid"), "aid", J.i(gk[1], "aid"), "number", n));
        } else {
            for (String k : J.csv(c.need("index_key", "请选择商品"))) {
                JsonObject l = cartLine(c.store, uid, k);
                if (l == null) throw new ApiError("购物车中没有该商品");
                if (!valid(c.store, l)) throw new ApiError("商品已失效");
                out.add(l.deepCopy());
            }
        }
        for (JsonObject l : out) {
            JsonObject k = GoodsApi.sku(c.store.find("goods", "gid", J.s(l, "gid")), J.s(l, "aid"));
            if (J.i(l, "number") > J.i(k, "good_num")) throw new ApiError("库存不足");
        }
        return out;
    }

    /** ConfirmOrderBean prices and per-shop list for the lines. */
    private static JsonObject priced(Store st, List<JsonObject> lines) {
        Map<String, JsonObject> shops = new LinkedHashMap<>();
        double total = 0, post = 0;
        for (JsonObject l : lines) {
            JsonObject g = st.find("goods", "gid", J.s(l, "gid"));
            JsonObject k = GoodsApi.sku(g, J.s(l, "aid"));
            JsonObject sh = st.find("shops", "shop_id", J.s(l, "shop_id"));
            JsonObject grp = shops.computeIfAbsent(J.s(l, "shop_id"), x -> J.o("shop_id", J.i(sh, "shop_id"),
                    "shop_name", J.s(sh, "shop_name"), "sum", 0, "post", J.n(sh, "post_price"), "goods_list", new JsonArray()));
            JsonObject item = GoodsApi.goodsBean(g);
            item.addProperty("aid", J.s(k, "aid"));
            item.addProperty("sku_name", J.s(k, "title"));
            item.addProperty("price", J.s(k, "price"));
            item.addProperty("sku_thumb", J.s(g, "thumb"));
            item.addProperty("number", J.s(l, "number"));
            grp.getAsJsonArray("goods_list").add(item);
            grp.addProperty("sum", J.n(grp, "sum") + J.n(k, "price") * J.i(l, "number"));
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject grp : shops.values()) {
            double sum = J.n(grp, "sum"), p = J.n(grp, "post");
            total += sum;
            post += p;
            list.add(J.o("shop_id", J.i(grp, "shop_id"), "shop_name", J.s(grp, "shop_name"), "total_price", J.money(sum + p),
                    "post_price", J.money(p), "pay_price", J.money(sum), "goods_list", grp.get("goods_list")));
        }
        return J.o("list", list, "total_price", J.money(total + post), "pay_price", J.money(total + post),
                "payment_item", J.o("total_price", Math.round(total), "post_price", Math.round(post), "pay_price", Math.round(total + post)));
    }

    private static Object createOrder(Call c) {
        JsonObject u = c.user();
        String uid = J.s(u, "user_id");
        if (c.param("address_id", "").isEmpty()) throw new ApiError("请选择收货地址");
        JsonObject a = c.store.find("addresses", "address_id", c.param("address_id"));
        if (a == null || !J.eq(a, "user_id", uid)) throw new ApiError("收货地址不存在");
        List<JsonObject> lines = lines(c, u);
        Map<String, List<JsonObject>> byShop = new LinkedHashMap<>();
        for (JsonObject l : lines) byShop.computeIfAbsent(J.s(l, "shop_id"), x -> new ArrayList<>()).add(l);
        for (String shopId : byShop.keySet()) {
            JsonObject sh = c.store.find("shops", "shop_id", shopId);
            if (sh != null && !GoodsApi.delivers(sh, a)) throw new ApiError("该地区暂不支持配送");
        }
        List<String> nos = new ArrayList<>();
        double total = 0;
        for (Map.Entry<String, List<JsonObject>> e : byShop.entrySet()) {
            JsonObject sh = c.store.find("shops", "shop_id", e.getKey());
            JsonArray goods = new JsonArray();
            int ogId = 0;
            for (JsonObject o : c.store.rows("orders")) for (JsonObject g : J.list(o.getAsJsonArray("goods"))) ogId = Math.max(ogId, J.i(g, "order_goods_id"));
            for (JsonObject l : e.getValue()) {
                JsonObject k = GoodsApi.sku(c.store.find("goods", "gid", J.s(l, "gid")), J.s(l, "aid"));
                goods.add(J.o("order_goods_id", ++ogId, "gid", J.i(l, "gid"), "aid", J.i(l, "aid"),
                        "number", J.i(l, "number"), "sku_price", J.s(k, "price"), "is_return", 0));
                stock(c.store, l, -J.i(l, "number"));
                if (c.intParam("type", 0) == 0) c.store.remove("carts", cartLine(c.store, uid, J.s(l, "shop_id") + ":" + J.s(l, "gid") + ":" + J.s(l, "aid")));
            }
            JsonObject o = c.store.insert("orders", "order_id", J.o("user_id", J.i(u, "user_id"), "shop_id", J.i(sh, "shop_id"),
                    "status", 1, "pay_type", "", "create_time", J.now(), "pay_time", "", "post_price", J.money(J.n(sh, "post_price")),
                    "post_user_name", J.s(a, "post_user_name"), "post_mobile", J.s(a, "post_mobile"),
                    "post_address_city", J.s(a, "address_city"), "post_address", J.s(a, "address"), "goods", goods));
            String no = "WH" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format("%05d", J.i(o, "order_id"));
            o.addProperty("order_list", no);
            nos.add(no);
            total += goodsTotal(o) + J.n(o, "post_price");
        }
        c.message = "下单成功";
        return J.o("order_list", String.join(",", nos), "total_price", J.money(total), "pay_price", J.money(total));
    }

    private static Object pay(Call c) {
        JsonObject u = c.user();
        List<JsonObject> orders = new ArrayList<>();
        double total = 0;
        for (String no : J.csv(c.need("order_list", "订单不存在"))) {
            JsonObject o = c.store.find("orders", "order_list", no);
            if (o == null || !J.eq(o, "user_id", J.s(u, "user_id"))) throw new ApiError("订单不存在");
            if (J.i(o, "status") != 1) throw new ApiError("订单状态已变更，请刷新");
            orders.add(o);
            total += goodsTotal(o) + J.n(o, "post_price");
        }
        String list = c.param("order_list");
        switch (c.intParam("type", 0)) {
            case 3:
                if (J.s(u, "pay_pwd").isEmpty()) throw new ApiError("请先设置支付密码");
                if (!J.s(u, "pay_pwd").equals(c.param("pay_pwd", ""))) throw new ApiError("支付密码错误");
                if (J.n(u, "rice_grain") + 1e-9 < total) throw new ApiError("米粒余额不足");
                u.addProperty("rice_grain", J.n(u, "rice_grain") - total);
                u.addProperty("can_withdraw", Math.min(J.n(u, "can_withdraw"), J.n(u, "rice_grain")));
                for (JsonObject o : orders) {
                    o.addProperty("status", 2);
                    o.addProperty("pay_type", "米粒支付");
                    o.addProperty("pay_time", J.now());
                }
                MineApi.riceRecord(c.store, J.s(u, "user_id"), 1, "购物消费", "-" + J.money(total), "2");
                c.message = "支付成功";
                return J.o("order_list", list, "total_price", J.money(total), "pay_price", J.money(total));
            case 1:
                return J.o("wechat_list", wxParams(list), "order_list", list, "pay_price", J.money(total));
            case 2:
                return J.o("ali_list", aliOrder(list, total), "order_list", list, "pay_price", J.money(total));
            case 5:
                return J.o("t_url", c.store.baseUrl() + "pay/unionpay?order_list=" + list, "order_list", list, "pay_price", J.money(total));
            default:
                throw new ApiError("不支持的支付方式");
        }
    }

    /**
     * The WeChat pay parameters use fixed placeholder appid and partnerid. The prepayid is built
     * from the order number, not issued by WeChat Pay's unified order. The sign comes from the
     * nonce alone, not from a signature over the fields as WeChat Pay's app payment requires. So
     * the result is not a payment request that WeChat Pay would accept.
     */
    private static JsonObject wxParams(String orderNo) {
        String nonce = Long.toHexString(System.nanoTime());
        return J.o("appid", "wx-stub", "partnerid", "stub-partner", "prepayid", "prepay-" + orderNo, "package", "Sign=WXPay",
                "packageValue", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", "stub-" + nonce, "order_no", orderNo);
    }

    /**
     * The Alipay order string has a fixed app_id and no sign or sign_type field. It also puts
     * out_trade_no and total_amount at the top level rather than inside biz_content. A real
     * alipay.trade.app.pay order string is signed by the merchant, and the Alipay SDK needs it
     * that way.
     */
    private static String aliOrder(String orderNo, double total) {
        return "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + orderNo + "&total_amount=" + J.money(total);
    }

    /** The caller's order named by order_id. */
    private static JsonObject order(Call c) {
        JsonObject o = c.store.find("orders", "order_id", c.param("order_id"));
        if (o == null || !J.eq(o, "user_id", c.uid())) throw new ApiError("订单不存在");
        return o;
    }

    static double goodsTotal(JsonObject o) {
        double t = 0;
        for (JsonObject g : J.list(o.getAsJsonArray("goods"))) t += J.n(g, "sku_price") * J.i(g, "number");
        return t;
    }

    /** OrderListBean (also the base of OrderInfoBean). */
    private static JsonObject orderItem(Store st, JsonObject o) {
        JsonObject sh = st.find("shops", "shop_id", J.s(o, "shop_id"));
        List<JsonObject> skus = new ArrayList<>();
        for (JsonObject g : J.list(o.getAsJsonArray("goods"))) {
            JsonObject goods = st.find("goods", "gid", J.s(g, "gid"));
            JsonObject k = goods == null ? null : GoodsApi.sku(goods, J.s(g, "aid"));
            skus.add(J.o("order_goods_id", J.s(g, "order_goods_id"), "gid", J.s(g, "gid"), "aid", J.i(g, "aid"),
                    "good_name", J.s(goods, "good_name"), "sku_name", J.s(k, "title"), "sku_price", J.s(g, "sku_price"),
                    "sku_logo", J.s(goods, "thumb"), "number", J.i(g, "number"), "is_return", J.i(g, "is_return")));
        }
        int st0 = Math.min(J.i(o, "status"), 5);
        return J.o("order_id", J.s(o, "order_id"), "order_list", J.s(o, "order_list"), "shop_id", J.i(o, "shop_id"),
                "shop_name", J.s(sh, "shop_name"), "status", st0, "status_name", STATUS[st0], "tip_msg", STATUS[st0],
                "sum_price", J.money(goodsTotal(o) + J.n(o, "post_price")), "create_time", J.s(o, "create_time"),
                "pay_time", J.s(o, "pay_time"), "sku_list", skus);
    }

    /** Changes the SKU stock of a line (gid, aid) by delta. */
    private static void stock(Store st, JsonObject line, int delta) {
        JsonObject g = st.find("goods", "gid", J.s(line, "gid"));
        JsonObject k = g == null ? null : GoodsApi.sku(g, J.s(line, "aid"));
        if (k != null) k.addProperty("good_num", J.i(k, "good_num") + delta);
    }

    private static long time(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(s).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
