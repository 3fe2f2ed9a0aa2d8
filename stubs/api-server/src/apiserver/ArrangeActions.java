// Part of the stand-in for the shop's HTTP API server (stubs/api-server): booking a tailor's home
// visit (预约) and adding items to a booked one. A booking is an order with OrderStatus WAIT_ONDOOR
// in the user's "Orders" list, or, for a phone with no user, an entry of the server's "Appointments" list.
package apiserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ArrangeActions {
    private ArrangeActions() {}

    /** City codes where visits are offered (a subset of the data's Areas). */
    static final Set<String> SERVED_CITIES = Set.of("110100", "310100", "440100");
    static final String TIPS = "目前仅北京、上海、广州提供上门量体服务";

    static void register(Router r) {
        r.pub("Cache", "appYuyueArea", q -> Json.obj("YuyueArea", servedArea(q.state), "Tips", TIPS));
        r.pub("Cache", "yuyueData", ArrangeActions::yuyueData);
        r.pub("publicEnum", "getSystemArea", ArrangeActions::systemArea);
        r.pub("publicEnum", "getLastMeasureAddressInfo", ArrangeActions::lastAddress);
        r.pub("publicEnum", "yuyue", q -> book(q, withUser(q), null));
        r.user("user", "createOrder", q -> book(q, q.user, lines(q)));
        r.user("user", "CreateOrderWithMultiShopItems", q -> book(q, q.user, lines(q)));
        r.user("user", "addProductsToOrder", ArrangeActions::addProducts);
        r.user("user", "AddProductsToOrderWithMultiShopItems", ArrangeActions::addProducts);
    }

    /** Province/City/District tables of the served cities only. */
    static Map<String, Object> servedArea(State st) {
        Map<String, Object> all = Json.map(st.data.get("Areas"));
        List<Object> provinces = new ArrayList<>();
        Map<String, Object> cities = Json.obj(), districts = Json.obj();
        for (Object p : Json.list(all.get("Province"))) {
            String code = Json.str(Json.map(p).get("code"));
            List<Object> served = new ArrayList<>();
            for (Object c : Json.list(Json.map(all.get("City")).get(code))) {
                String cc = Json.str(Json.map(c).get("code"));
                if (!SERVED_CITIES.contains(cc)) continue;
                served.add(c);
                districts.put(cc, Json.map(all.get("District")).get(cc));
            }
            if (served.isEmpty()) continue;
            provinces.add(p);
            cities.put(code, served);
        }
        return Json.obj("Province", provinces, "City", cities, "District", districts);
    }

    /** {name, code} of the entry of list named name (a prefix match, as map names drop 省/市). */
    static Map<String, Object> byName(List<Object> list, String name) {
        for (Object o : list) {
            String n = Json.str(Json.map(o).get("name"));
            if (!name.isEmpty() && (n.equals(name) || n.startsWith(name) || name.startsWith(n))) return Json.map(o);
        }
        return null;
    }

    /** The codes of the place names the map reported; region_type "1" where visits are offered. */
    static Object systemArea(Req q) {
        Map<String, Object> all = Json.map(q.state.data.get("Areas"));
        Map<String, Object> p = byName(Json.list(all.get("Province")), q.p("Province"));
        Map<String, Object> c = p == null ? null : byName(Json.list(Json.map(all.get("City")).get(Json.str(p.get("code")))), q.p("City"));
        Map<String, Object> d = c == null ? null : byName(Json.list(Json.map(all.get("District")).get(Json.str(c.get("code")))), q.p("District"));
        if (d == null) throw Req.fail("暂不支持该地区");
        return Json.obj("Tips", TIPS, "region_type", SERVED_CITIES.contains(Json.str(c.get("code"))) ? "1" : "0",
                "Province", p, "City", c, "District", d);
    }

    /** The logged-in user (token optional here), or null. */
    static Map<String, Object> withUser(Req q) {
        return q.token.isEmpty() ? null : q.state.userByToken(q.token);
    }

    /** The address of the user's last booking, else the default address; {} without a user. */
    static Object lastAddress(Req q) {
        Map<String, Object> u = withUser(q);
        if (u == null) return Json.obj();
        for (Object o : State.userList(u, "Orders")) {
            Map<String, Object> a = Json.map(Json.map(o).get("ArrangeAddress"));
            if (!a.isEmpty()) return a;
        }
        Map<String, Object> a = AddressActions.defaultAddress(u);
        return a == null ? Json.obj() : a;
    }

    static Object yuyueData(Req q) {
        int n = 1200;
        for (Map<String, Object> u : q.state.records("Users")) n += Shapes.countOrders(u, "WAIT_ONDOOR");
        n += Json.list(q.state.data.get("Appointments")).size();
        return Json.obj("YuyueNum", String.valueOf(n),
                "YuyueRecord", List.of(Json.obj("Content", "刚刚预约了上门量体", "userName", "李先生",
                        "headImg", Shapes.image("{R}/appstatic/img/portrait.png", "100", "100"))),
                "TopBanner", Shapes.image("{R}/appstatic/img/arrange-top.jpg", "750", "500"),
                "FooterBanner", new ArrayList<>(), "ZhantingAddress", new ArrayList<>());
    }

    /** Ids in a field sent as a JSON array or as comma-separated text. */
    static List<String> ids(Req q, String key) {
        List<String> out = new ArrayList<>();
        String v = q.p(key).trim();
        if (v.startsWith("[")) {
            for (Object id : Json.list(q.json(key))) out.add(Json.str(id));
        } else {
            for (String id : v.split(",")) if (!id.trim().isEmpty()) out.add(id.trim());
        }
        return out;
    }

    /** Items of the booking: the cart lines named by CartIds (taken out of the cart), the items of
     *  ShopItemIds, or those of OrderDetails (ShopItemId / ShopItems). */
    static List<Object> lines(Req q) {
        List<Object> out = new ArrayList<>();
        List<String> cartIds = ids(q, "CartIds");
        if (!cartIds.isEmpty()) {
            for (Iterator<Object> it = State.userList(q.user, "Cart").iterator(); it.hasNext(); ) {
                Map<String, Object> l = Json.map(it.next());
                if (!cartIds.contains(Json.str(l.get("CartId")))) continue;
                out.add(l);
                it.remove();
            }
            return out;
        }
        for (String id : ids(q, "ShopItemIds")) out.add(Json.obj("ShopItemId", id, "ItemNum", "1"));
        if (!out.isEmpty()) return out;
        Map<String, Object> details = Json.map(q.json("OrderDetails"));
        if (details.get("ShopItemId") != null) out.add(Json.obj("ShopItemId", Json.str(details.get("ShopItemId")), "ItemNum", "1"));
        for (Object s : Json.list(details.get("ShopItems"))) {
            if (Json.map(s).get("ShopItemId") != null) out.add(Json.obj("ShopItemId", Json.str(Json.map(s).get("ShopItemId")), "ItemNum", "1"));
        }
        return out;
    }

    /** Result "0" + the open booking's OrderId when one waits and YuyueRepeat is not "1". */
    static Object book(Req q, Map<String, Object> user, List<Object> lines) {
        String phone = q.p("Cellphone").trim();
        if (q.p("Name").trim().isEmpty()) throw Req.fail("请填写名称");
        if (!phone.matches("1\\d{10}")) throw Req.fail("手机号格式不正确");
        if (q.p("Address").trim().isEmpty()) throw Req.fail("请填写详细地址");
        Map<String, Object> area = servedArea(q.state);
        Map<String, Object> p = byName(Json.list(area.get("Province")), q.p("Province"));
        Map<String, Object> c = p == null ? null : byName(Json.list(Json.map(area.get("City")).get(Json.str(p.get("code")))), q.p("City"));
        if (c == null || byName(Json.list(Json.map(area.get("District")).get(Json.str(c.get("code")))), q.p("District")) == null) {
            throw Req.fail("该地区暂未开通上门服务");
        }
        if (user == null) user = q.state.userByPhone(phone);
        Map<String, Object> address = Json.obj("Name", q.p("Name").trim(), "Cellphone", phone, "Province", q.p("Province"),
                "City", q.p("City"), "District", q.p("District"), "Address", q.p("Address").trim());
        if (user == null) {
            List<Object> all = Json.list(q.state.data.computeIfAbsent("Appointments", k -> new ArrayList<>()));
            String id = String.valueOf(OrderActions.nextId(all, "OrderId", 3024000000L));
            all.add(Json.obj("OrderId", id, "ArrangeAddress", address, "Note", q.p("Note"), "Date", OrderActions.today()));
            return success(id);
        }
        List<Object> orders = State.userList(user, "Orders");
        if (!q.p("YuyueRepeat").equals("1")) {
            for (Object o : orders) {
                if (Json.str(Json.map(o).get("OrderStatus")).equals("WAIT_ONDOOR")) {
                    return Json.obj("Result", "0", "OrderId", Json.str(Json.map(o).get("OrderId")));
                }
            }
        }
        String id = String.valueOf(OrderActions.nextId(orders, "OrderId", 2024000000L));
        List<Object> products = new ArrayList<>();
        addLines(q, id, products, lines == null ? List.of() : lines);
        Map<String, Object> order = Json.obj("OrderId", id, "OrderDate", OrderActions.today(), "OrderStatus", "WAIT_ONDOOR",
                "Payed", "0", "OrderType", "0", "TotalPrice", "0.00", "Discount", "0.00", "FinalPrice", "0.00",
                "ArrangeAddress", address, "ShippingAddress", address, "Note", q.p("Note"), "Products", products);
        orders.add(0, order);
        return success(id);
    }

    static Map<String, Object> success(String orderId) {
        return Json.obj("Result", "1", "OrderId", orderId, "CreateOrderSuccessMessage", "预约成功",
                "ArrangeSuccObject", Json.obj("HtmlTitle", "预约成功", "HtmlUrl", "{R}/wx/arrangeSuccess.html?OrderId=" + orderId));
    }

    /** The order products of lines, added to products with ids going on from its size. */
    static void addLines(Req q, String orderId, List<Object> products, List<Object> lines) {
        for (Object o : lines) {
            Map<String, Object> l = Json.map(o);
            Map<String, Object> item = Json.map(q.state.item(Json.str(l.get("ShopItemId"))));
            products.add(Json.obj("ProductId", orderId + "-" + (products.size() + 1), "ShopItemId", Json.str(l.get("ShopItemId")),
                    "ItemId", Json.str(item.get("ItemId")), "ProductName", Json.str(item.get("Name")),
                    "ProductPicUrl", Json.str(item.get("CoverImgUrl")), "ProductPrice", Json.str(item.get("ShopPrice")),
                    "ProductCount", String.valueOf(OrderActions.count(l)), "ReceiptStatus", "未确认收货"));
        }
    }

    /** The items of the request (as lines reads them) join the user's visit order still waiting; D{YBROrderData}. */
    static Object addProducts(Req q) {
        for (Object o : State.userList(q.user, "Orders")) {
            Map<String, Object> order = Json.map(o);
            if (!Json.str(order.get("OrderStatus")).equals("WAIT_ONDOOR")) continue;
            addLines(q, Json.str(order.get("OrderId")), State.userList(order, "Products"), lines(q));
            return OrderActions.orderShape(q, order);
        }
        throw Req.fail("没有待上门的订单");
    }
}
