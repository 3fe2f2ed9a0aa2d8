// Part of the stand-in for the shop's HTTP API server (stubs/api-server): actions behind the app's
// request helpers that no screen's file holds: an order's invoice details, likes of custom designs,
// and the Alipay order strings and WeChat prepay fields of wallet recharge, VIP fee and activity payments
// (stand-in values: no payment is made with them, so nothing is paid or credited).
package apiserver;

import java.util.List;
import java.util.Map;

final class RequestActions {
    private RequestActions() {}

    static void register(Router r) {
        r.user("user", "setInvoiceApp", RequestActions::setInvoice);
        r.user("user", "DingZhilike", RequestActions::like);
        String[][] alipay = {{"AppPay", "AliRechargePay"}, {"AppPay", "vipFeeAlipay"}, {"AppPay", "activityAlipay"}, {"user", "AliPay"}};
        for (String[] pay : alipay) {
            r.user(pay[0], pay[1], q -> Json.obj("AlipayUri", "standin-" + pay[1] + "=" + q.p("PayOrderId")));
        }
        for (String wx : new String[]{"WxRechargePay", "vipFeeWxpay"}) {
            r.user("AppPay", wx, q -> Json.obj("prepay_id", "standin-" + q.p("PayOrderId"), "nonce_str", "standin",
                    "sign", "standin", "timeStamp", String.valueOf(q.state.now())));
        }
    }

    /** Keeps the invoice fields on the order or invent order named by OrderId. */
    static Object setInvoice(Req q) {
        Map<String, Object> order = OrderActions.anyOrder(q.user, q.p("OrderId"));
        Map<String, Object> invoice = Json.obj();
        for (String key : new String[]{"IsInvoice", "InvoiceType", "InvoiceTitle", "InvoiceNum", "CompanyAddr",
                "CompanyCellphone", "Bank", "BankAccount", "Recipient", "RecipientCellphone", "RecipientAddr", "InvoiceSource"}) {
            invoice.put(key, q.p(key));
        }
        order.put("Invoice", invoice);
        return Json.obj();
    }

    /** The user's liked design ids ("LikedDesigns"): Type like adds DingZhiId, unlike removes it. */
    static Object like(Req q) {
        List<Object> liked = State.userList(q.user, "LikedDesigns");
        liked.remove(q.p("DingZhiId"));
        if (q.p("Type").equals("like")) liked.add(q.p("DingZhiId"));
        return Json.obj();
    }
}
