// Part of the stand-in for the shop's HTTP API server (stubs/api-server): delivery addresses and
// the area tables. A user's addresses are the "Addresses" list of the user record; each holds
// AddressId, Name, Cellphone, Province, City, District, Address and IsDefault ("1"/"0").
package apiserver;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class AddressActions {
    private AddressActions() {}

    static void register(Router r) {
        r.pub("publicEnum", "getAllArea", q -> q.state.data.get("Areas"));
        r.user("user", "getUserAddresses", q -> State.userList(q.user, "Addresses"));
        r.user("user", "addUserAddress", AddressActions::add);
        r.user("user", "changeUserAddress", AddressActions::change);
        r.user("user", "deleteUserAddress", AddressActions::delete);
        r.user("user", "setOrderDeliveryAddress", AddressActions::setOrderAddress);
    }

    static Map<String, Object> address(Map<String, Object> user, String addressId) {
        for (Object o : State.userList(user, "Addresses")) {
            if (Json.str(Json.map(o).get("AddressId")).equals(addressId)) return Json.map(o);
        }
        throw Req.fail("地址不存在");
    }

    /** The default address, else the first one, else null. */
    static Map<String, Object> defaultAddress(Map<String, Object> user) {
        List<Object> all = State.userList(user, "Addresses");
        for (Object o : all) if (Json.str(Json.map(o).get("IsDefault")).equals("1")) return Json.map(o);
        return all.isEmpty() ? null : Json.map(all.get(0));
    }

    /** Copies the form fields into a; a default address takes the mark from the others. */
    private static void fill(Req q, Map<String, Object> a) {
        for (String k : new String[]{"Name", "Cellphone", "Address", "Province", "City", "District"}) {
            if (q.p(k).trim().isEmpty()) throw Req.fail("请填写完整的收货信息");
            a.put(k, q.p(k).trim());
        }
        boolean def = q.p("IsDefault").equals("1");
        if (def) for (Object o : State.userList(q.user, "Addresses")) Json.map(o).put("IsDefault", "0");
        a.put("IsDefault", def ? "1" : "0");
    }

    static Object add(Req q) {
        List<Object> all = State.userList(q.user, "Addresses");
        long max = 0;
        for (Object o : all) max = Math.max(max, Long.parseLong(Json.str(Json.map(o).get("AddressId"))));
        Map<String, Object> a = Json.obj("AddressId", String.valueOf(max + 1));
        fill(q, a);
        if (all.isEmpty()) a.put("IsDefault", "1");
        all.add(a);
        return a;
    }

    static Object change(Req q) {
        Map<String, Object> a = address(q.user, q.p("AddressId"));
        fill(q, a);
        return a;
    }

    static Object delete(Req q) {
        address(q.user, q.p("AddressId"));
        for (Iterator<Object> it = State.userList(q.user, "Addresses").iterator(); it.hasNext(); ) {
            if (Json.str(Json.map(it.next()).get("AddressId")).equals(q.p("AddressId"))) it.remove();
        }
        return Json.obj();
    }

    /** OrderId names an order or an invent order of the user; it gets a copy of the address. */
    static Object setOrderAddress(Req q) {
        Map<String, Object> a = address(q.user, q.p("AddressId"));
        Map<String, Object> order = OrderActions.anyOrder(q.user, q.p("OrderId"));
        order.put("ShippingAddress", Json.obj());
        Json.map(order.get("ShippingAddress")).putAll(a);
        return a;
    }
}
