// Part of the stand-in for the shop's HTTP API server (stubs/api-server): checkout (invent orders),
// orders, payment from the wallet balance, receipt, feedback and after-sale.
package apiserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * An invent order (a checkout not yet placed) is a map in the user's "InventOrders" list:
 * InventOrderId, SelfBuy, Lines [{ShopItemId, ItemNum, OrderDetails, BodyMeasureId, ProductType,
 * FlashSaleId}], Exchanges [{ShopItemId, ExChangeId, ChangeBuyCount}], CouponId. Other actions
 * make them with {@link #newInventOrder}. Placing one makes an order in "Orders" (see State), whose
 * Products hold ProductId, ShopItemId, ProductCount, ProductPrice and ReceiptStatus (未确认收货/已确认收货).
 */
final class OrderActions {
    private OrderActions() {}

    static final Map<String, String> STATUS_TEXT = Map.of("WAIT_ONDOOR", "待上门", "WAIT_PAY", "待付款",
            "WAIT_RECEIVE", "待收货", "WAIT_EVALUATE", "待评价", "DONE", "已完成");

    static void register(Router r) {
        r.user("AppInventOrder", "getInventOrderDetail", q -> inventShape(q, invent(q), q.p("UseSubsidy").equals("Yes")));
        r.user("AppInventOrder", "getInventOrderPrice", q -> {
            invent(q).put("UseSubsidy", q.p("UseSubsidy"));
            return inventShape(q, invent(q), q.p("UseSubsidy").equals("Yes"));
        });
        r.user("AppInventOrder", "getInventOrderCouponOptions", OrderActions::couponOptions);
        r.user("AppInventOrder", "setInventOrderCoupon", OrderActions::setCoupon);
        r.user("AppInventOrder", "removeInventOrderCoupon", q -> {
            invent(q).put("CouponId", "");
            return Json.obj();
        });
        r.user("ExChangeBuy", "getExchangeItemList", q -> Json.obj("ExChangeTitle", "", "ExChangeProducts", new ArrayList<>()));
        r.user("AppInventOrder", "addExchangeProductToInventOrder", OrderActions::addExchange);
        r.user("AppInventOrder", "createSelfNoVisitOrderFromInvent", OrderActions::placeOrder);
        r.user("AppInventOrder", "createNoVisitOrderFromInvent", OrderActions::placeOrder);

        r.user("user", "getOrdersByType", OrderActions::ordersByType);
        r.user("AppOrderInfo", "getOrderDetail", q -> orderDetail(q, order(q.user, q.p("OrderId"))));
        r.user("user", "getPayPage", OrderActions::payPage);
        r.user("user", "getPayOrder", OrderActions::payOrder);
        r.user("user", "getOrderPrices", q -> prices(q, payable(q), q.p("UseBalance").equals("Yes")));
        r.user("user", "balancePay", OrderActions::balancePay);
        // WeChat Pay issues the prepay_id and signs an app payment, but here prepay_id is built
        // from PayOrderId and nonce_str and sign are fixed text, so WeChat Pay is never asked and
        // the order is only marked paid by balancePay.
        r.user("AppPay", "WxOrderPay", q -> Json.obj("prepay_id", "standin-" + q.p("PayOrderId"), "nonce_str", "standin",
                "sign", "standin", "timeStamp", String.valueOf(q.state.now())));
        // An Alipay app payment needs a signed order string from Alipay, but here AlipayUri is
        // only fixed text around PayOrderId, and nothing is sent to Alipay.
        r.user("AppPay", "AliOrderPay", q -> Json.obj("AlipayUri", "standin-order=" + q.p("PayOrderId")));
        r.user("user", "deleteOrder", OrderActions::deleteOrder);
        r.pub("publicEnum", "getCommonReason", q -> List.of("信息填写错误", "不想买了", "重复下单", "其他原因"));
        r.user("AppUserPublic", "setOrderQuick", q -> {
            order(q.user, q.p("OrderId"));
            return Json.obj();
        });
        r.user("AppOrderHandle", "orderProductConfirmReceive", OrderActions::confirmReceive);
        r.user("AppOrderHandle", "saveAddOrderInfo", q -> {
            order(q.user, q.p("OrderId")).put("HomeDelivery", q.p("HomeDelivery"));
            return Json.obj();
        });
        r.user("user", "getInvoiceAddr", q -> Json.obj("AfterSailH5", Json.obj("Name", "申请发票", "HtmlTitle", "发票", "HtmlUrl", "{R}/wx/invoice.html")));
        r.user("user", "getLastInvoiceInfoApp", q -> {
            Map<String, Object> o = order(q.user, q.p("OrderId")), invoice = Json.map(o.get("Invoice")), m = invoicePage(o, false);
            m.putAll(Json.obj("InventOrderId", q.p("OrderId"), "IsInvoice", Json.str(invoice.getOrDefault("IsInvoice", "0")),
                    "InvoiceType", Json.str(invoice.getOrDefault("InvoiceType", "3"))));
            return m;
        });
        r.user("user", "getOrderProductSettings", OrderActions::productSettings);
        r.user("user", "createFeedback", OrderActions::createFeedback);
        r.user("userCallBack", "getOrderPayedRelateGoods", OrderActions::payedRelateGoods);

        r.user("AppOrderHandle", "getShouhouFlagByUser", q -> Json.obj(
                "ShouhouCount", State.userList(q.user, "AfterSales").isEmpty() ? "0" : "1",
                "CanApplyNums", String.valueOf(applicable(q.user).size())));
        r.user("AppSaleInfo", "getAfterSaleOrderV2", OrderActions::afterSales);
        r.user("AppSaleInfo", "cancelRefundApply", OrderActions::cancelRefund);
    }

    // ---- lookup and numbers ----

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", Math.max(0, v)); }

    static double num(Object o) {
        try {
            return Double.parseDouble(Json.str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String today() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()); }

    static long nextId(List<Object> list, String key, long base) {
        long max = base;
        for (Object o : list) {
            try {
                max = Math.max(max, Long.parseLong(Json.str(Json.map(o).get(key))));
            } catch (NumberFormatException ignored) {
                // ids that are not numbers do not take part
            }
        }
        return max + 1;
    }

    static Map<String, Object> order(Map<String, Object> user, String orderId) {
        for (Object o : State.userList(user, "Orders")) {
            if (Json.str(Json.map(o).get("OrderId")).equals(orderId)) return Json.map(o);
        }
        throw Req.fail("订单不存在");
    }

    /** The pay page's order: one of the user's orders, or else a physical-card order in an order's keys. */
    static Map<String, Object> payable(Req q) {
        try {
            return order(q.user, q.p("OrderId"));
        } catch (Router.Fail e) {
            return AccountActions.getPhysicalCardDetail(q.user, q.p("OrderId"));
        }
    }

    /** The stored physical-card order that payable shaped, or null when the id is one of the user's orders. */
    static Map<String, Object> cardOrder(Req q) {
        try {
            order(q.user, q.p("OrderId"));
            return null;
        } catch (Router.Fail e) {
            return AccountActions.physicalCard(q.user, q.p("OrderId"));
        }
    }

    /** An order is paid once Payed is "1"; a physical-card order while its CouldPay is not "1". */
    static boolean paid(Map<String, Object> o, Map<String, Object> card) {
        return card == null ? Json.str(o.get("Payed")).equals("1") : !Json.str(card.get("CouldPay")).equals("1");
    }

    static Map<String, Object> invent(Req q) {
        for (Object o : State.userList(q.user, "InventOrders")) {
            if (Json.str(Json.map(o).get("InventOrderId")).equals(q.p("InventOrderId"))) return Json.map(o);
        }
        throw Req.fail("订单不存在");
    }

    /** An order or an invent order of the user by id. */
    static Map<String, Object> anyOrder(Map<String, Object> user, String id) {
        for (String list : new String[]{"Orders", "InventOrders"}) {
            for (Object o : State.userList(user, list)) {
                Map<String, Object> m = Json.map(o);
                if (Json.str(m.get("OrderId")).equals(id) || Json.str(m.get("InventOrderId")).equals(id)) return m;
            }
        }
        throw Req.fail("订单不存在");
    }

    /** A new invent order of the given lines (maps with ShopItemId, ItemNum, ...); returns it. */
    static Map<String, Object> newInventOrder(Map<String, Object> user, List<Object> lines, String selfBuy) {
        List<Object> all = State.userList(user, "InventOrders");
        Map<String, Object> o = Json.obj("InventOrderId", String.valueOf(nextId(all, "InventOrderId", 80000)), "SelfBuy", selfBuy,
                "Lines", lines, "Exchanges", new ArrayList<>(), "CouponId", "");
        all.add(o);
        return o;
    }

    /** The unit price of a line: the flash-sale price while its sale runs, else the shop price. */
    static double unitPrice(State st, Map<String, Object> line) {
        Map<String, Object> item = st.item(Json.str(line.get("ShopItemId")));
        String saleId = Json.str(line.get("FlashSaleId"));
        if (!saleId.isEmpty()) {
            Map<String, Object> sale = st.saleOfItem(Json.str(line.get("ShopItemId")), saleId);
            if (sale != null && st.saleStatus(sale).equals("2")) {
                return num(State.saleEntry(sale, Json.str(line.get("ShopItemId"))).get("FlashSalePrice"));
            }
        }
        return item == null ? 0 : num(item.get("ShopPrice"));
    }

    static int count(Map<String, Object> line) {
        int n = (int) num(line.getOrDefault("ItemNum", "1"));
        return n < 1 ? 1 : n;
    }

    static Map<String, Object> coupon(Map<String, Object> user, String couponId) {
        for (Object o : State.userList(user, "Coupons")) {
            if (Json.str(Json.map(o).get("CouponId")).equals(couponId)) return Json.map(o);
        }
        return null;
    }

    /** Type 1 takes Discount off, type 2 multiplies by it. */
    static double couponOff(Map<String, Object> c, double total) {
        if (c == null) return 0;
        double d = num(c.get("Discount"));
        return Math.min(total, Json.str(c.get("CouponType")).equals("2") ? total * (1 - d) : d);
    }

    // ---- checkout ----

    static Map<String, Object> inventShape(Req q, Map<String, Object> inv, boolean useSubsidy) {
        State st = q.state;
        List<Object> products = new ArrayList<>();
        double total = 0;
        for (Object o : Json.list(inv.get("Lines"))) {
            Map<String, Object> l = Json.map(o);
            Map<String, Object> item = Json.map(st.item(Json.str(l.get("ShopItemId"))));
            double price = unitPrice(st, l);
            total += price * count(l);
            products.add(Json.obj("ShopItemId", Json.str(l.get("ShopItemId")), "ProductName", Json.str(item.get("Name")),
                    "ProductPicUrl", Json.str(item.get("CoverImgUrl")), "ProductPrice", money(price),
                    "ProductCount", String.valueOf(count(l)), "ProductType", Json.str(item.get("ProductType")),
                    "Gender", Json.str(item.get("Gender")), "BodyMeasureId", Json.str(l.get("BodyMeasureId")), "FabricCode", "",
                    "CartId", Json.str(l.get("CartId"))));
        }
        for (Object o : Json.list(inv.get("Exchanges"))) total += num(Json.map(o).get("ChangeBuyPrice")) * num(Json.map(o).get("ChangeBuyCount"));
        Map<String, Object> c = coupon(q.user, Json.str(inv.get("CouponId")));
        double off = couponOff(c, total);
        String expected = money(Math.min(num(q.user.get("SubsidyAmount")), total - off));
        double subsidy = useSubsidy ? num(expected) : 0;
        Map<String, Object> address = inv.get("ShippingAddress") instanceof Map ? Json.map(inv.get("ShippingAddress"))
                : AddressActions.defaultAddress(q.user);
        boolean anyCoupon = false;
        for (Object o : State.userList(q.user, "Coupons")) anyCoupon |= Json.str(Json.map(o).get("CouponStatus")).equals("1");
        return Json.obj("InventOrderId", Json.str(inv.get("InventOrderId")), "SelfBuy", Json.str(inv.get("SelfBuy")),
                "TotalPrice", money(total), "Discount", money(off), "PromotionPrice", money(off),
                "SubsidyPrice", money(subsidy), "ExpectedSubsidyPrice", expected,
                "OrderFinalPrice", money(total - off - subsidy), "InvoiceType", "0", "HomeDeliverySelect", "0",
                "AddressStatus", address == null ? "0" : "1", "OneForShowEmptyAddress", address == null ? "1" : "0",
                "ShippingAddressInfo", address == null ? Json.obj("Name", "", "Cellphone", "", "Province", "", "City", "", "District", "", "Address", "") : address,
                "CouponInfo", Json.obj("ExitCouldUseCoupon", anyCoupon ? "是" : "否", "CouponId", c == null ? "" : Json.str(c.get("CouponId")),
                        "CouponName", c == null ? "" : Json.str(c.get("CouponName"))),
                "SubsidyInfo", Json.obj("SubsidyAmount", Json.str(q.user.get("SubsidyAmount")),
                        "SubsidyContent", "可用" + expected + "元", "isShow", num(expected) > 0 ? "1" : "0", "isOn", useSubsidy ? "1" : "0"),
                "Products", products, "ExChangeProducts", new ArrayList<>());
    }

    static Object couponOptions(Req q) {
        Map<String, Object> inv = invent(q);
        List<Object> usable = new ArrayList<>();
        for (Object o : State.userList(q.user, "Coupons")) if (Json.str(Json.map(o).get("CouponStatus")).equals("1")) usable.add(o);
        return Json.obj("CouponId", Json.str(inv.get("CouponId")), "Coupons", usable);
    }

    static Object setCoupon(Req q) {
        Map<String, Object> c = coupon(q.user, q.p("CouponId"));
        if (c == null || !Json.str(c.get("CouponStatus")).equals("1")) throw Req.fail("优惠券不可用");
        invent(q).put("CouponId", q.p("CouponId"));
        return Json.obj();
    }

    /** Products: JSON [{ShopItemId, ExChangeId, ChangeBuyCount}]. */
    static Object addExchange(Req q) {
        Map<String, Object> inv = invent(q);
        Object p = q.json("Products");
        inv.put("Exchanges", p instanceof List ? p : new ArrayList<>());
        return Json.obj();
    }

    /** Makes the order of an invent order (AddressId, HomeDelivery); the coupon is used up. */
    static Object placeOrder(Req q) {
        Map<String, Object> inv = invent(q);
        if (q.p("AddressId").isEmpty()) throw Req.fail("收货地址不能为空");
        Map<String, Object> address = AddressActions.address(q.user, q.p("AddressId"));
        Map<String, Object> shape = inventShape(q, inv, Json.str(inv.get("UseSubsidy")).equals("Yes"));
        List<Object> orders = State.userList(q.user, "Orders");
        String orderId = String.valueOf(nextId(orders, "OrderId", 2024000000L));
        List<Object> products = new ArrayList<>();
        int i = 1;
        for (Object o : Json.list(shape.get("Products"))) {
            Map<String, Object> p = Json.map(o);
            Map<String, Object> item = Json.map(q.state.item(Json.str(p.get("ShopItemId"))));
            p.put("ProductId", orderId + "-" + i++);
            p.put("ItemId", Json.str(item.get("ItemId")));
            p.put("ReceiptStatus", "未确认收货");
            products.add(p);
        }
        Map<String, Object> c = coupon(q.user, Json.str(inv.get("CouponId")));
        if (c != null) c.put("CouponStatus", "2");
        q.user.put("SubsidyAmount", money(num(q.user.get("SubsidyAmount")) - num(shape.get("SubsidyPrice"))));
        Map<String, Object> order = Json.obj("OrderId", orderId, "OrderDate", today(), "OrderStatus", "WAIT_PAY", "Payed", "0",
                "OrderType", "0", "TotalPrice", shape.get("TotalPrice"), "Discount", shape.get("Discount"),
                "FinalPrice", shape.get("OrderFinalPrice"), "SubsidyPrice", shape.get("SubsidyPrice"), "CouponId", Json.str(inv.get("CouponId")),
                "HomeDelivery", q.p("HomeDelivery"), "ShippingAddress", Json.obj(), "Products", products);
        Json.map(order.get("ShippingAddress")).putAll(address);
        orders.add(0, order);
        State.userList(q.user, "InventOrders").remove(inv);
        return Json.obj("OrderId", orderId, "InventOrderId", Json.str(inv.get("InventOrderId")), "AlertType", "0", "FlashSaleResult", "");
    }

    // ---- orders ----

    static Map<String, Object> orderShape(Req q, Map<String, Object> o) {
        List<Object> products = Json.list(o.get("Products"));
        Map<String, Object> first = products.isEmpty() ? Json.obj() : Json.map(products.get(0));
        String status = Json.str(o.get("OrderStatus"));
        boolean unpaid = Json.str(o.get("Payed")).equals("0");
        boolean invoiced = o.get("Invoice") instanceof Map;
        String id = Json.str(o.get("OrderId"));
        Set<String> categories = new LinkedHashSet<>(); // the top categories of the order's products, the row's product line
        for (Object p : products) categories.add(categoryName(q.state, Json.map(p)));
        Map<String, Object> m = Json.obj("OrderId", id, "OrderDate", Json.str(o.get("OrderDate")),
                "OrderTime", Json.str(o.get("OrderDate")), "PaymentDate", Json.str(o.get("PaymentDate")),
                "OrderStatus", STATUS_TEXT.getOrDefault(status, status), "OrderFlag", unpaid ? "2000" : "4000",
                "CouldPay", Json.str(o.getOrDefault("CouldPay", status.equals("WAIT_PAY") ? "1" : "-1")), "OrderBeanType", status, "InvoiceStatus", invoiced ? "2" : unpaid ? "0" : "1",
                "InvoiceType", Json.str(Json.map(o.get("Invoice")).getOrDefault("InvoiceType", "0")),
                "InvoiceViewH5", invoicePage(o, unpaid),
                "ProductName", Json.str(first.get("ProductName")), "OrderPicUrl", Json.str(first.get("ProductPicUrl")),
                "ProductPrice", Json.str(o.get("TotalPrice")), "OrderPrice", Json.str(o.get("TotalPrice")),
                "TotalPrice", Json.str(o.get("TotalPrice")), "Discount", Json.str(o.get("Discount")),
                "PromotionPrice", Json.str(o.get("Discount")), "FinalPrice", Json.str(o.get("FinalPrice")),
                "OrderFinalPrice", Json.str(o.get("FinalPrice")), "PaidPrice", unpaid ? "0.00" : Json.str(o.get("FinalPrice")),
                "ProductId", Json.str(first.get("ProductId")), "ItemId", Json.str(first.get("ItemId")),
                "ReciveTime", Json.str(first.get("ReciveTime")), "GradeStatus", "0", "OneForShowWuliu", "0",
                "BigCategoryList", String.join(",", categories), "BigCategoryName", categoryName(q.state, first));
        if (status.equals("WAIT_EVALUATE")) m.putAll(reviewPage(first));
        return m;
    }

    /** An invoiced order shows its invoice, another the application (none while unpaid). */
    static Map<String, Object> invoicePage(Map<String, Object> o, boolean unpaid) {
        String id = Json.str(o.get("OrderId"));
        return o.get("Invoice") instanceof Map ? Json.obj("HtmlTitle", "开票详情", "HtmlUrl", "{R}/wx/invoiceView.html?OrderId=" + id)
                : unpaid ? Json.obj() : Json.obj("HtmlTitle", "发票", "HtmlUrl", "{R}/wx/invoice.html?OrderId=" + id);
    }

    /** The name of the top category of an order's product. */
    static String categoryName(State st, Map<String, Object> product) {
        Map<String, Object> item = st.item(Json.str(product.get("ShopItemId")));
        Map<String, Object> cat = item == null ? null : st.categoryOfSub(Json.str(item.get("ShopSubCategoryId")));
        return cat == null ? "" : Json.str(cat.get("Name"));
    }

    /** The review page of an order's product, which the app opens after a receipt and from a 待评价 row. */
    static Map<String, Object> reviewPage(Map<String, Object> product) {
        return Json.obj("HtmlTitle", "商品评价", "HtmlUrl", "{R}/wx/comment.html?ProductId=" + Json.str(product.get("ProductId")));
    }

    static Object ordersByType(Req q) {
        String type = q.p("Type");
        List<Object> out = new ArrayList<>();
        for (Object o : State.userList(q.user, "Orders")) {
            Map<String, Object> m = Json.map(o);
            if (type.isEmpty() || type.equals("ALL") || Json.str(m.get("OrderStatus")).equals(type)) out.add(orderShape(q, m));
        }
        int from = Math.min(out.size(), Math.max(0, q.num("Position", 0)));
        int to = Math.min(out.size(), from + Math.max(1, q.num("Count", 20)));
        return new ArrayList<>(out.subList(from, to));
    }

    static Object orderDetail(Req q, Map<String, Object> o) {
        Map<String, Object> m = orderShape(q, o);
        m.put("CouldDelete", Json.str(o.get("Payed")).equals("0") ? "1" : "0");
        m.put("OrderPriceObj", Json.obj("TotalPrice", Json.str(o.get("TotalPrice")), "Discount", Json.str(o.get("Discount")),
                "FinalPrice", Json.str(o.get("FinalPrice"))));
        m.put("ShippingAddress", o.get("ShippingAddress"));
        List<Object> products = new ArrayList<>();
        for (Object p : Json.list(o.get("Products"))) {
            Map<String, Object> pm = Json.obj();
            pm.putAll(Json.map(p));
            pm.put("CategoryType", categoryName(q.state, pm));
            boolean received = Json.str(pm.get("ReceiptStatus")).equals("已确认收货");
            pm.put("ProductStatus", received ? "已收货" : STATUS_TEXT.get(Json.str(o.get("OrderStatus"))));
            pm.put("StatusList", !received && Json.str(o.get("OrderStatus")).equals("WAIT_RECEIVE")
                    ? List.of(Json.obj("StatusText", "确认收货", "Status", "1", "DateText", "")) : List.of());
            products.add(pm);
        }
        m.put("Products", products);
        return m;
    }

    static double balance(Map<String, Object> user) { return num(Json.map(user.get("Wallet")).get("Balance")); }

    static Map<String, Object> prices(Req q, Map<String, Object> o, boolean useBalance) {
        double fin = num(o.get("FinalPrice"));
        double bal = useBalance ? Math.min(balance(q.user), fin) : 0;
        return Json.obj("OrderId", Json.str(o.get("OrderId")), "TotalPrice", Json.str(o.get("TotalPrice")),
                "Discount", Json.str(o.get("Discount")), "PromotionPrice", Json.str(o.get("Discount")),
                "OrderFinalPrice", money(fin), "Balance", money(balance(q.user)), "FinalPrice", money(fin - bal),
                "Payed", Json.str(o.get("Payed")));
    }

    /** UserBalance carries the order's prices with the wallet balance (the app reads only it). */
    static Object payPage(Req q) {
        Map<String, Object> o = payable(q);
        Map<String, Object> b = orderShape(q, o);
        b.putAll(prices(q, o, false));
        Map<String, Object> w = Json.map(q.user.get("Wallet"));
        b.put("Balance", Json.str(w.get("Balance")));
        b.put("CashBalance", Json.str(w.get("CashBalance")));
        b.put("PromotionBalance", Json.str(w.get("PromotionBalance")));
        return Json.obj("UserBalance", b, "RechargeActivity", new ArrayList<>());
    }

    /**
     * A new PayOrderId for the order; FinalPrice is what is left after the balance part. A balance
     * pay sends the SMS code its code dialog asks for (the dialog opens with the resend wait running).
     */
    static Object payOrder(Req q) {
        Map<String, Object> o = payable(q), card = cardOrder(q), kept = card == null ? o : card;
        if (paid(o, card)) throw Req.fail("订单已支付");
        if (q.p("PayType").equals("balance")) q.state.sendSms(Json.str(q.user.get("Cellphone")));
        String payOrderId = "P" + Json.str(o.get("OrderId")) + "-" + q.state.now();
        kept.put("PayOrderId", payOrderId);
        kept.put("PayType", q.p("PayType"));
        Map<String, Object> m = prices(q, o, q.p("UseBalance").equals("Yes"));
        m.put("PayOrderId", payOrderId);
        return m;
    }

    /** Code: the SMS code sent by sendPaySms. Lowers the balance (promotion part first); the paid cart lines leave the cart. */
    static Object balancePay(Req q) {
        Map<String, Object> o = payable(q), card = cardOrder(q), kept = card == null ? o : card;
        if (!Json.str(kept.get("PayOrderId")).equals(q.p("PayOrderId"))) throw Req.fail("支付单不存在");
        if (paid(o, card)) throw Req.fail("订单已支付");
        if (!q.state.useSms(Json.str(q.user.get("Cellphone")), q.p("Code"))) throw Req.fail("验证码错误");
        double due = num(o.get("FinalPrice"));
        Map<String, Object> w = Json.map(q.user.get("Wallet"));
        if (num(w.get("Balance")) < due) throw Req.fail("账户余额不足");
        double promo = num(w.get("PromotionBalance"));
        double fromPromo = Math.min(promo, due);
        w.put("PromotionBalance", money(promo - fromPromo));
        w.put("CashBalance", money(num(w.get("CashBalance")) - (due - fromPromo)));
        w.put("Balance", money(num(w.get("Balance")) - due));
        State.userList(q.user, "WalletRecords").add(0, Json.obj("Title", "订单支付", "Amount", "-" + money(due),
                "OrderId", Json.str(o.get("OrderId")), "Time", today()));
        o.put("Payed", "1");
        o.put("PaymentDate", today());
        o.put("OrderStatus", "WAIT_RECEIVE");
        if (card != null) {
            card.put("CouldPay", "0");
            card.put("cardOrderStatus", "待发货");
        }
        List<String> paid = new ArrayList<>();
        for (Object p : Json.list(o.get("Products"))) paid.add(Json.str(Json.map(p).get("CartId")));
        State.userList(q.user, "Cart").removeIf(l -> paid.contains(Json.str(Json.map(l).get("CartId"))));
        return Json.obj("Payed", "1", "PayOrderId", q.p("PayOrderId"), "OrderSaveStatus", "1", "FlashSaleResult", "",
                "NoticeText", "支付成功");
    }

    /** Only an unpaid order can be deleted. */
    static Object deleteOrder(Req q) {
        Map<String, Object> o = order(q.user, q.p("OrderId"));
        if (Json.str(o.get("Payed")).equals("1")) throw Req.fail("已支付的订单不能删除");
        State.userList(q.user, "Orders").remove(o);
        Map<String, Object> c = coupon(q.user, Json.str(o.get("CouponId")));
        if (c != null) c.put("CouponStatus", "1");
        return Json.obj();
    }

    /** Marks one product received; the order waits for a review once all are. */
    static Object confirmReceive(Req q) {
        for (Object oo : State.userList(q.user, "Orders")) {
            Map<String, Object> o = Json.map(oo);
            for (Object p : Json.list(o.get("Products"))) {
                Map<String, Object> pm = Json.map(p);
                if (!Json.str(pm.get("ProductId")).equals(q.p("ProductId"))) continue;
                if (!Json.str(o.get("OrderStatus")).equals("WAIT_RECEIVE")) throw Req.fail("该商品当前不能确认收货");
                pm.put("ReceiptStatus", "已确认收货");
                pm.put("ReciveTime", today());
                boolean all = true;
                for (Object x : Json.list(o.get("Products"))) all &= Json.str(Json.map(x).get("ReceiptStatus")).equals("已确认收货");
                if (all) o.put("OrderStatus", "WAIT_EVALUATE");
                Map<String, Object> out = Json.obj();
                out.putAll(pm);
                out.put("ProductStatus", "已收货");
                out.putAll(reviewPage(pm));
                return out;
            }
        }
        throw Req.fail("商品不存在");
    }

    static Object productSettings(Req q) {
        Map<String, Object> item = q.state.itemByItemId(q.p("ItemId"));
        if (item == null) throw Req.fail("商品不存在");
        List<Object> subs = Json.list(item.get("SubItems"));
        Map<String, Object> m = Shapes.processData(q.state, item, subs.isEmpty() ? Json.obj() : Json.map(subs.get(0)), q.num("Count", 0));
        m.put("ProductId", q.p("ProductId"));
        m.put("ProductName", Json.str(item.get("Name")));
        m.put("ProductPicUrl", Json.str(item.get("CoverImgUrl")));
        m.put("ShopItemId", Json.str(item.get("ShopItemId")));
        m.put("ItemId", Json.str(item.get("ItemId")));
        m.put("ProductPrice", Json.str(item.get("ShopPrice")));
        return m;
    }

    /** Content and Imgs[] (files) are kept in the user's "Feedbacks" list. */
    static Object createFeedback(Req q) {
        if (q.p("Content").trim().isEmpty()) throw Req.fail("请填写反馈内容");
        List<Object> names = new ArrayList<>();
        for (List<Multipart.Upload> ups : q.files.values()) for (Multipart.Upload u : ups) names.add(u.fileName());
        State.userList(q.user, "Feedbacks").add(Json.obj(
                "UserId", Json.str(q.user.get("UserId")), "ProductId", q.p("ProductId"), "Content", q.p("Content"),
                "Imgs", names, "Time", today()));
        return Json.obj();
    }

    static Object payedRelateGoods(Req q) {
        Map<String, Object> cons = q.state.find("Consultants", "ConsultantId", Json.str(q.user.get("ConsultantId")));
        if (cons == null) cons = Json.obj();
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> it : q.state.items()) {
            if (items.size() >= Math.max(1, q.num("Count", 200))) break;
            items.add(Shapes.product(q.state, it, q.user));
        }
        return Json.obj("RealName", Json.str(cons.get("RealName")), "NickName", Json.str(cons.get("NickName")),
                "PhotoUrl", Json.str(cons.get("PhotoUrl")), "Description", Json.str(cons.get("Description")),
                "ServiceCount", Json.str(cons.get("ServiceCount")), "ItemList", items);
    }

    // ---- after-sale: the user's "AfterSales" list (SaleNo, OrderId, ProductId, AfterSaleStatus, Type) ----

    /** Type 1 lists the received products with no after-sale record yet; the others the records of that Type, in progress (2) with 取消售后. */
    static Object afterSales(Req q) {
        String type = q.p("Type");
        if (type.equals("1")) return applicable(q.user);
        List<Object> out = new ArrayList<>();
        for (Object o : State.userList(q.user, "AfterSales")) {
            Map<String, Object> m = Json.obj();
            m.putAll(Json.map(o));
            if (Json.str(m.get("Type")).equals("2")) m.put("StatusList", List.of(Json.obj("btnName", "取消售后")));
            if (type.isEmpty() || type.equals("0") || Json.str(m.get("Type")).equals(type)) out.add(m);
        }
        return out;
    }

    static List<Object> applicable(Map<String, Object> user) {
        List<Object> out = new ArrayList<>();
        List<String> applied = new ArrayList<>();
        for (Object a : State.userList(user, "AfterSales")) applied.add(Json.str(Json.map(a).get("ProductId")));
        for (Object o : State.userList(user, "Orders")) {
            for (Object p : Json.list(Json.map(o).get("Products"))) {
                Map<String, Object> pm = Json.map(p);
                if (!Json.str(pm.get("ReceiptStatus")).equals("已确认收货") || applied.contains(Json.str(pm.get("ProductId")))) continue;
                out.add(Json.obj("OrderId", Json.str(Json.map(o).get("OrderId")), "ProductId", Json.str(pm.get("ProductId")),
                        "ProductName", Json.str(pm.get("ProductName")), "OrderPicUrl", Json.str(pm.get("ProductPicUrl")),
                        "ProductCount", Json.str(pm.get("ProductCount")), "ProductPrice", Json.str(pm.get("ProductPrice")),
                        "ReciveTime", Json.str(pm.get("ReciveTime")), "AfterSaleStatus", "0", "ApplyAfterSaleUrl", "{R}/wx/afterSale.html?"));
            }
        }
        return out;
    }

    static Object cancelRefund(Req q) {
        for (Iterator<Object> it = State.userList(q.user, "AfterSales").iterator(); it.hasNext(); ) {
            if (Json.str(Json.map(it.next()).get("SaleNo")).equals(q.p("saleNo"))) {
                it.remove();
                return Json.obj();
            }
        }
        throw Req.fail("售后单不存在");
    }
}
