// Part of the stand-in for the shop's HTTP API server (stubs/api-server): SMS codes, log-in and
// log-out, and the user's own summary (base info, order/asset counts).
package apiserver;

import java.util.ArrayList;
import java.util.Map;

final class LoginActions {
    private LoginActions() {}

    static void register(Router r) {
        r.pub("publicEnum", "isCellphoneregistered", LoginActions::isCellphoneregistered);
        r.pub("publicEnum", "loginCellphone", LoginActions::loginCellphone);
        r.pub("publicEnum", "login", LoginActions::login);
        r.pub("publicEnum", "oneKeyLogin", q -> {
            throw Req.fail("一键登录暂不可用，请使用验证码登录");
        });
        r.pub("user", "updatePassword", LoginActions::updatePassword);
        r.user("user", "logout", q -> {
            q.state.endSession(q.token);
            return Json.obj();
        });
        r.user("user", "setUserPrivateProcess", q -> {
            q.user.put("PrivateProcess", q.p("Result"));
            return new ArrayList<>();
        });
        r.user("user", "sendPaySms", LoginActions::sendSmsToUser);
        r.user("user", "sendWithdrawSms", LoginActions::sendSmsToUser);
        r.user("AppUserPublic", "getUserBaseInfo", q -> Shapes.user(q.user, q.token));
        r.user("AppUserCenter", "getUserOrderAssetInfo", LoginActions::getUserOrderAssetInfo);
        r.user("AppItem", "testingOrders", q -> Json.obj("OnDoorCount", String.valueOf(Shapes.countOrders(q.user, "WAIT_ONDOOR")),
                "PayedCount", String.valueOf(Shapes.payedOrders(q.user))));
    }

    static String phone(Req q) {
        String phone = q.p("Cellphone").trim();
        if (phone.isEmpty()) throw Req.fail("请输入手机号");
        if (!phone.matches("1\\d{10}")) throw Req.fail("手机号格式不正确");
        return phone;
    }

    /**
     * Type register: the phone must be new; forgetPassword: it must be known; loginCellphone: any.
     * Each sends a code. result is "1" when the phone belongs to a user.
     */
    static Object isCellphoneregistered(Req q) {
        String phone = phone(q);
        boolean known = q.state.userByPhone(phone) != null;
        String type = q.p("Type");
        if (type.equals("register") && known) throw Req.fail("该手机号已注册");
        if (type.equals("forgetPassword") && !known) throw Req.fail("该手机号尚未注册");
        q.state.sendSms(phone);
        return Json.obj("result", known ? "1" : "0");
    }

    /** A right code logs the user in; an unknown phone becomes a new user (isRegistered "1"). */
    static Object loginCellphone(Req q) {
        String phone = phone(q);
        if (!q.state.useSms(phone, q.p("Code"))) throw Req.fail("验证码错误");
        Map<String, Object> u = q.state.userByPhone(phone);
        boolean created = u == null;
        if (created) u = q.state.registerUser(phone);
        Map<String, Object> m = Shapes.user(u, q.state.newSession(u));
        m.put("isRegistered", created ? "1" : "0");
        m.put("RegisterImage", Json.map(Json.map(q.state.data.get("Cpms")).get("RegisterImage")));
        return m;
    }

    /** Password arrives as lower-case MD5 hex and is compared with the stored hex. */
    static Object login(Req q) {
        String phone = phone(q);
        Map<String, Object> u = q.state.userByPhone(phone);
        if (u == null) throw Req.fail("该手机号尚未注册");
        String stored = Json.str(u.get("Password"));
        if (stored.isEmpty() || !stored.equalsIgnoreCase(q.p("Password").trim())) throw Req.fail("密码错误");
        return Shapes.user(u, q.state.newSession(u));
    }

    /** Sets a new password (MD5 hex) for Cellphone after a right SMS code; logs the user in. */
    static Object updatePassword(Req q) {
        String phone = phone(q);
        Map<String, Object> u = q.state.userByPhone(phone);
        if (u == null) throw Req.fail("该手机号尚未注册");
        if (q.p("Password").trim().isEmpty()) throw Req.fail("请输入密码");
        if (!q.state.useSms(phone, q.p("Code"))) throw Req.fail("验证码错误");
        u.put("Password", q.p("Password").trim().toLowerCase());
        return Shapes.user(u, q.state.newSession(u));
    }

    /** sendPaySms / sendWithdrawSms: a code to the logged-in user's phone. */
    static Object sendSmsToUser(Req q) {
        q.state.sendSms(Json.str(q.user.get("Cellphone")));
        return Json.obj();
    }

    static Object getUserOrderAssetInfo(Req q) {
        Map<String, Object> u = q.user;
        int bag = 0;
        for (Object line : State.userList(u, "Cart")) {
            try {
                bag += Integer.parseInt(Json.str(Json.map(line).getOrDefault("ItemNum", "1")));
            } catch (NumberFormatException e) {
                bag++;
            }
        }
        return Json.obj("ValidCouponCount", String.valueOf(Shapes.validCoupons(u)),
                "Balance", Json.str(Json.map(u.get("Wallet")).getOrDefault("Balance", "0.00")),
                "WaitPayCount", String.valueOf(Shapes.countOrders(u, "WAIT_PAY")),
                "WaitReceiveCount", String.valueOf(Shapes.countOrders(u, "WAIT_RECEIVE")),
                "WaitVisitCount", String.valueOf(Shapes.countOrders(u, "WAIT_ONDOOR")),
                "WaitRateCount", String.valueOf(Shapes.countOrders(u, "WAIT_EVALUATE")),
                "SubsidyAmount", Json.str(u.getOrDefault("SubsidyAmount", "0.00")),
                "CardsCount", String.valueOf(State.userList(u, "Cards").size()),
                "ShoppingBagCount", String.valueOf(bag));
    }
}
