// Part of the stand-in for the shop's HTTP API server (stubs/api-server): the shopping cart. The
// cart is the user's "Cart" list; each line holds CartId, ShopItemId, ItemNum and OrderDetails.
package apiserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class CartActions {
    private CartActions() {}

    static void register(Router r) {
        r.user("AppShoppingCart", "addShoppingCart", CartActions::add);
        r.user("AppShoppingCart", "getShoppingCartNum", q -> Json.obj("Num", String.valueOf(count(q.user))));
        r.user("AppShoppingCart", "getShoppingCartList", CartActions::list);
        r.user("AppShoppingCart", "delShoppingCart", CartActions::delete);
        r.user("AppShoppingCart", "updateShoppingCartNum", CartActions::updateNum);
        r.user("AppShoppingCart", "saveShoppingCart", CartActions::save);
    }

    static int count(Map<String, Object> user) {
        int n = 0;
        for (Object line : State.userList(user, "Cart")) n += num(Json.map(line));
        return n;
    }

    static int num(Map<String, Object> line) {
        try {
            return Integer.parseInt(Json.str(line.getOrDefault("ItemNum", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static Map<String, Object> line(Req q, String cartId) {
        for (Object o : State.userList(q.user, "Cart")) {
            if (Json.str(Json.map(o).get("CartId")).equals(cartId)) return Json.map(o);
        }
        throw Req.fail("购物车中没有该商品");
    }

    /** A new line for ShopItemId of ProductNum pieces, default 1 (same item and same OrderDetails adds them to the line). */
    static Object add(Req q) {
        String id = q.p("ShopItemId");
        int pieces = q.num("ProductNum", 1);
        if (q.state.item(id) == null) throw Req.fail("商品不存在");
        String details = q.p("OrderDetails");
        List<Object> cart = State.userList(q.user, "Cart");
        for (Object o : cart) {
            Map<String, Object> l = Json.map(o);
            if (Json.str(l.get("ShopItemId")).equals(id) && Json.str(l.get("OrderDetails")).equals(details)) {
                l.put("ItemNum", String.valueOf(num(l) + pieces));
                return Json.obj("Num", String.valueOf(count(q.user)));
            }
        }
        long max = 0;
        for (Object o : cart) max = Math.max(max, Long.parseLong(Json.str(Json.map(o).get("CartId"))));
        cart.add(Json.obj("CartId", String.valueOf(max + 1), "ShopItemId", id, "ItemNum", String.valueOf(pieces), "OrderDetails", details,
                "FlashSaleId", q.p("FlashSaleId"), "ProductType", q.p("ProductType"), "BodyMeasureId", q.p("BodyMeasureId")));
        return Json.obj("Num", String.valueOf(count(q.user)));
    }

    /** Lines of items still in the catalogue are valid; the others invalid. */
    static Object list(Req q) {
        List<Object> valid = new ArrayList<>(), invalid = new ArrayList<>();
        for (Object o : State.userList(q.user, "Cart")) {
            Map<String, Object> l = Json.map(o);
            Map<String, Object> item = q.state.item(Json.str(l.get("ShopItemId")));
            Map<String, Object> m = Json.obj("CartId", Json.str(l.get("CartId")), "ShopItemId", Json.str(l.get("ShopItemId")),
                    "ItemNum", Json.str(l.get("ItemNum")), "BodyMeasureId", Json.str(l.get("BodyMeasureId")),
                    "Status", item == null ? "0" : "1");
            if (item != null) {
                m.put("ItemId", Json.str(item.get("ItemId")));
                m.put("ItemName", Json.str(item.get("Name")));
                m.put("ImgUrl", Json.str(item.get("CoverImgUrl")));
                m.put("ItemPrice", Json.str(item.get("ShopPrice")));
                m.put("OriginalPrice", Json.str(item.get("OriginalPrice")));
                m.put("ItemFabric", Json.str(item.get("ItemFabric")));
                m.put("Gender", Json.str(item.get("Gender")));
                String type = Json.str(l.get("ProductType"));
                m.put("ProductType", type.isEmpty() ? Json.str(item.get("ProductType")) : type);
                valid.add(m);
            } else {
                invalid.add(m);
            }
        }
        return Json.obj("NoticeMsg", "", "VIPUpdateNotice", "", "VipH5Info", Json.obj(), "ValidList", valid, "InvalidList", invalid);
    }

    /** CartIds: JSON array of cart ids. */
    static Object delete(Req q) {
        Object ids = q.json("CartIds");
        if (!(ids instanceof List)) throw Req.fail("请选择商品");
        List<String> remove = new ArrayList<>();
        for (Object id : Json.list(ids)) remove.add(Json.str(id));
        for (Iterator<Object> it = State.userList(q.user, "Cart").iterator(); it.hasNext(); ) {
            if (remove.contains(Json.str(Json.map(it.next()).get("CartId")))) it.remove();
        }
        return Json.obj();
    }

    /** Type add | sub; a line keeps at least one piece. */
    static Object updateNum(Req q) {
        Map<String, Object> l = line(q, q.p("CartId"));
        int n = num(l) + (q.p("Type").equals("add") ? 1 : -1);
        if (n < 1) throw Req.fail("商品数量不能少于1件");
        l.put("ItemNum", String.valueOf(n));
        return Json.obj("Num", String.valueOf(n));
    }

    /** New OrderDetails for the line of ShopItemId. */
    static Object save(Req q) {
        for (Object o : State.userList(q.user, "Cart")) {
            Map<String, Object> l = Json.map(o);
            if (Json.str(l.get("ShopItemId")).equals(q.p("ShopItemId"))) {
                l.put("OrderDetails", q.p("OrderDetails"));
                return Json.obj();
            }
        }
        throw Req.fail("购物车中没有该商品");
    }
}
