// Part of the stand-in for the shop's HTTP API server (stubs/api-server): the product page's own
// actions (self-buy check, body data, AI fabric check), the SVIP/activity coupons, editing a cart
// line, and the invent orders (orders waiting for confirmation) made from an item or from the cart.
// Invent orders are made with OrderActions.newInventOrder (shape described there).
package apiserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ProductActions {
    private ProductActions() {}

    static void register(Router r) {
        r.user("publicEnum", "selfBuyUnitedJudge", ProductActions::selfBuyUnitedJudge);
        r.pub("AppItem", "checkAiIsUsableFabricByStature", ProductActions::checkAiIsUsableFabric);
        r.user("user", "getDefaultUserBodyByProductType", ProductActions::defaultBody);
        r.user("user", "setUserBodyAttr", ProductActions::setUserBodyAttr);
        r.user("appUserSvip", "getCouponNotice", ProductActions::couponNotice);
        r.user("appUserSvip", "sendSvipCoupon", ProductActions::sendSvipCoupon);
        r.user("AppUserCenter", "sendActivityCoupon", ProductActions::sendActivityCoupon);
        r.user("AppShoppingCart", "getCratDetail", ProductActions::cartDetail);
        r.user("AppInventOrder", "creatInventOrderFromShopItem", ProductActions::fromShopItem);
        r.user("AppInventOrder", "creatSelfInventOrderFromShopItem", ProductActions::fromShopItem);
        r.user("AppInventOrder", "creatInventOrderFromCart", ProductActions::fromCart);
    }

    static Map<String, Object> item(Req q) {
        Map<String, Object> item = q.state.item(q.p("ShopItemId"));
        if (item == null) throw Req.fail("商品不存在");
        return item;
    }

    /** Self-buy items only; the answer confirms the flag the page then buys with. */
    static Object selfBuyUnitedJudge(Req q) {
        Map<String, Object> item = item(q);
        if (!Json.str(item.get("SelfBuy")).equals("1")) throw Req.fail("该商品不支持自助购买");
        return Json.obj("SelfBuy", "1");
    }

    /** Fabric can be chosen when the piece ShopSubItemId of the item lists fabrics. */
    static Object checkAiIsUsableFabric(Req q) {
        Map<String, Object> item = item(q);
        for (Object o : Json.list(item.get("SubItems"))) {
            Map<String, Object> sub = Json.map(o);
            if (Json.str(sub.get("ShopSubItemId")).equals(q.p("ShopSubItemId")) && !Json.list(sub.get("Fabrics")).isEmpty()) {
                return Json.obj("IsUsableFabric", "1", "UsableFabricNotice", "");
            }
        }
        return Json.obj("IsUsableFabric", "0", "UsableFabricNotice", "当前身材数据暂无可用面料");
    }

    static Object defaultBody(Req q) {
        return body(q.user, item(q));
    }

    /** The user's default body data of the item's Gender ("Default" "1", else the first one), or empty fields; the
     *  product page carries it too. */
    static Map<String, Object> body(Map<String, Object> user, Map<String, Object> item) {
        Map<String, Object> pick = null;
        for (Object o : State.userList(user, "BodyMeasures")) {
            Map<String, Object> m = Json.map(o);
            if (!Json.str(m.get("Gender")).equals(Json.str(item.get("Gender")))) continue;
            if (pick == null || Json.str(m.get("Default")).equals("1")) pick = m;
        }
        if (pick == null) return Json.obj("AIOneForHasBodyMeasureId", "", "AIOneForHasBodyMeasureName", "", "AIOneForHasBodyMeasureType", "");
        return Json.obj("AIOneForHasBodyMeasureId", Json.str(pick.get("BodyMeasureId")),
                "AIOneForHasBodyMeasureName", Json.str(pick.get("Name")),
                "AIOneForHasBodyMeasureType", Json.str(pick.get("BodyMeasureType")));
    }

    /** NewUserParam: JSON [{ParamID, ParamName, ParamValue}], kept on the user; each value is needed. */
    static Object setUserBodyAttr(Req q) {
        item(q);
        Object params = q.json("NewUserParam");
        if (!(params instanceof List)) throw Req.fail("请填写身体参数");
        for (Object o : Json.list(params)) {
            if (Json.str(Json.map(o).get("ParamValue")).trim().isEmpty()) throw Req.fail("请填写" + Json.str(Json.map(o).get("ParamName")));
        }
        q.user.put("BodyAttr", params);
        return Json.obj();
    }

    /** couponMode "0" once the user took the SVIP coupon (the page then shows no notice). */
    static Object couponNotice(Req q) {
        if (Json.str(q.user.get("SvipCouponSent")).equals("1")) return Json.obj("couponMode", "0", "couponName", "", "couponDesc", "");
        return Json.obj("couponMode", "1", "couponName", "SVIP专享券", "couponDesc", "领取后下单立减200元");
    }

    static Object sendSvipCoupon(Req q) {
        if (Json.str(q.user.get("SvipCouponSent")).equals("1")) throw Req.fail("您已领取过该优惠券");
        q.user.put("SvipCouponSent", "1");
        State.userList(q.user, "Coupons").add(Json.obj("CouponId", "S" + q.user.get("UserId"), "CouponName", "SVIP专享券",
                "Discount", "200.00", "CouponType", "1", "BeginDate", "2024-01-01", "ExpireDate", "2099-12-31", "CouponStatus", "1"));
        return Json.obj();
    }

    /** ActivityId, CouponId: one coupon of an activity per user. */
    static Object sendActivityCoupon(Req q) {
        String id = q.p("ActivityId") + "-" + q.p("CouponId");
        if (q.p("CouponId").isEmpty()) throw Req.fail("优惠券不存在");
        List<Object> coupons = State.userList(q.user, "Coupons");
        for (Object o : coupons) if (Json.str(Json.map(o).get("CouponId")).equals(id)) throw Req.fail("您已领取过该优惠券");
        coupons.add(Json.obj("CouponId", id, "CouponName", "活动优惠券", "Discount", "100.00", "CouponType", "1",
                "BeginDate", "2024-01-01", "ExpireDate", "2099-12-31", "CouponStatus", "1"));
        return Json.obj();
    }

    /** D[YBRProcessData] of the cart line's item (as getitemsetting), for editing the line. */
    static Object cartDetail(Req q) {
        Map<String, Object> line = CartActions.line(q, q.p("CartId"));
        Map<String, Object> item = q.state.item(Json.str(line.get("ShopItemId")));
        if (item == null) throw Req.fail("商品已失效");
        List<Object> out = new ArrayList<>();
        for (Object sub : Json.list(item.get("SubItems"))) out.add(Shapes.processData(q.state, item, Json.map(sub), q.num("Count", 0)));
        return out;
    }

    static Map<String, Object> line(Req q, String shopItemId, String num, String details) {
        return Json.obj("ShopItemId", shopItemId, "ItemNum", num, "OrderDetails", details, "BodyMeasureId", q.p("BodyMeasureId"),
                "ProductType", q.p("ProductType"), "FlashSaleId", q.p("FlashSaleId"));
    }

    /** ShopItemId (else the one in OrderDetails, as the app sends it), ProductNum (default 1), OrderDetails; a members' sale
     *  named by FlashSaleId takes no order from a non-member. */
    static Object fromShopItem(Req q) {
        String id = q.p("ShopItemId");
        if (id.isEmpty() && q.json("OrderDetails") instanceof Map) id = Json.str(Json.map(q.json("OrderDetails")).get("ShopItemId"));
        if (q.state.item(id) == null) throw Req.fail("商品不存在");
        int num = q.num("ProductNum", 1);
        if (num < 1) throw Req.fail("商品数量不能少于1件");
        Map<String, Object> sale = q.state.find("FlashSales", "FlashSaleId", q.p("FlashSaleId"));
        if (sale != null && CatalogueActions.membersOnly(sale, q.user)) throw Req.fail(CatalogueActions.MEMBERS_ONLY);
        List<Object> lines = new ArrayList<>();
        lines.add(line(q, id, String.valueOf(num), q.p("OrderDetails")));
        Map<String, Object> o = OrderActions.newInventOrder(q.user, lines, q.a.equals("creatSelfInventOrderFromShopItem") ? "1" : "0");
        return invent(q, o);
    }

    /** CartIds: JSON array of the chosen cart lines (they stay in the cart until the order is paid). */
    static Object fromCart(Req q) {
        Object ids = q.json("CartIds");
        if (!(ids instanceof List) || Json.list(ids).isEmpty()) throw Req.fail("请选择商品");
        List<Object> lines = new ArrayList<>();
        for (Object id : Json.list(ids)) {
            Map<String, Object> l = CartActions.line(q, Json.str(id));
            if (q.state.item(Json.str(l.get("ShopItemId"))) == null) throw Req.fail("商品已失效");
            Map<String, Object> m = line(q, Json.str(l.get("ShopItemId")), Json.str(l.get("ItemNum")), Json.str(l.get("OrderDetails")));
            m.put("BodyMeasureId", Json.str(l.get("BodyMeasureId")));
            m.put("FlashSaleId", Json.str(l.get("FlashSaleId")));
            m.put("CartId", Json.str(l.get("CartId")));
            lines.add(m);
        }
        Map<String, Object> o = OrderActions.newInventOrder(q.user, lines, "0");
        return invent(q, o);
    }

    /** D{YBROrderResultData}: the new invent order as getInventOrderDetail shows it. */
    static Map<String, Object> invent(Req q, Map<String, Object> o) {
        Map<String, Object> m = OrderActions.inventShape(q, o, false);
        m.put("Tips", "");
        return m;
    }
}
