// Part of the stand-in for the shop's HTTP API server (stubs/api-server): the user's own account
// pages reached from the Mine tab: coupons, allowance (津贴), redeem codes, wallet records and
// withdrawal, the recharge and VIP result pages, profile changes, messages, consultant, task centre
// and sign-in, VIP info and gifts, gift cards, physical-card orders and their shares, clipboard
// reward codes, outfit looks and their shares, and the screen events. Lists that belong to a user
// live in the user map (State.userList); shared lists (redeem codes, banks, tasks, cards on sale,
// looks, reward codes) are read from the data file and,
// when the data has none, from the small defaults below (added to the data on first use).
package apiserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AccountActions {
    private AccountActions() {}

    static void register(Router r) {
        // coupons, allowance, redeem codes
        r.user("AppUserCenter", "getUserCoupons", AccountActions::getUserCoupons);
        r.user("AppUserCenter", "getJingtieAmount", q -> Json.obj("Subsidy",
                Json.obj("SubsidyAmount", Json.str(q.user.getOrDefault("SubsidyAmount", "0.00")))));
        r.user("AppUserCenter", "getJingtieListByType", AccountActions::getJingtieListByType);
        r.user("EventApi", "receiveVoucher", AccountActions::receiveVoucher);
        r.user("EventApi", "getExchangeLog", q -> new ArrayList<>(State.userList(q.user, "ExchangeLog")));
        // wallet
        r.user("user", "getUserWalletBalance", q -> balance(q.user));
        r.user("user", "getUserWalletRecords", q -> page(q, State.userList(q.user, "WalletRecords")));
        r.user("AppUserPublic", "getRechargeActivity", AccountActions::getRechargeActivity);
        r.user("user", "getRechargePayCode", AccountActions::getRechargePayCode);
        r.user("AppPay", "getRechargePayedRelateGoods", AccountActions::getRechargePayedRelateGoods);
        r.pub("publicEnum", "getBankList", q -> Json.obj("BankList", seed(q.state, "Banks", () -> Json.obj(
                "622202", "中国工商银行", "621700", "中国建设银行", "622848", "中国农业银行", "621661", "中国银行", "622588", "招商银行"))));
        r.user("user", "withdrawApply", AccountActions::withdrawApply);
        // profile and settings
        r.user("user", "changeUserName", q -> set(q, "Name", "Name", "请输入姓名"));
        r.user("user", "setUserBirthday", q -> set(q, "Birthday", "Birthday", "请选择生日"));
        r.user("user", "setUserProfession", q -> set(q, "Profession", "Profession", "请选择职业"));
        r.user("AppUserPublic", "setUserStyle", q -> set(q, "UserStyle", "UserStyle", "请选择风格"));
        r.user("AppUserCenter", "setUserPersonalisedRecommend", q -> set(q, "SelfRecommendStatus", "SelfRecommendStatus", "参数错误"));
        r.pub("publicEnum", "getProfessionList", q -> new ArrayList<>(Json.list(seed(q.state, "Professions",
                () -> new ArrayList<>(List.of("金融", "互联网", "教育", "医疗", "公务员", "其他"))))));
        r.pub("AppUserPublic", "getStyleList", q -> new ArrayList<>(Json.list(seed(q.state, "Styles",
                () -> new ArrayList<>(List.of("商务", "休闲", "时尚", "经典"))))));
        r.user("AppUserCenter", "uploadPortrait", AccountActions::uploadPortrait);
        // messages and consultant
        r.user("user", "getOrderHelp", q -> {
            q.user.put("UnreadOrderHelp", "0");
            return page(q, State.userList(q.user, "OrderHelp"));
        });
        r.user("user", "getEventNoticeList", q -> {
            q.user.put("UnreadActivityNotice", "0");
            return page(q, Json.list(seed(q.state, "EventNotices", () -> new ArrayList<>(List.of(Json.obj("Name", "新品上市",
                    "Describtion", "春季新品面料到店", "ImgUrl", "{R}/appstatic/img/notice-1.jpg", "HtmlUrl", "{R}/wx/notice-1.html",
                    "Width", "750", "Height", "360"))))));
        });
        r.user("user", "getConsultantInfo", AccountActions::getConsultantInfo);
        // task centre
        r.user("AppUserTaskCenter", "initTaskCenter", q -> taskCenter(q, ""));
        r.user("AppUserTaskCenter", "taskUserSignIn", AccountActions::taskUserSignIn);
        r.user("AppUserTaskCenter", "taskUserIsRemind", q -> {
            q.user.put("TaskNotice", q.p("Flag").equals("ON") ? "1" : "0");
            return Json.obj();
        });
        r.user("AppUserTaskCenter", "receiveTaskReward", AccountActions::receiveTaskReward);
        r.user("AppUserTaskCenter", "taskCompletionReport", AccountActions::taskCompletionReport);
        // VIP
        r.user("AppUserPublic", "getSvipUserInfo", AccountActions::getSvipUserInfo);
        r.user("AppUserPublic", "getSvipUserGrowthInfo", AccountActions::getSvipUserGrowthInfo);
        r.user("user", "getVipPayedRelateGoods", q -> {
            Map<String, Object> m = Json.map(OrderActions.payedRelateGoods(q));
            m.put("OneForHasBirthday", Json.str(q.user.get("Birthday")).isEmpty() ? "0" : "1");
            return m;
        });
        r.user("AppUserPublic", "getSvipPopWindow", q -> Json.obj("SVIPNotice", Json.obj()));
        r.user("AppUserPublic", "getUserUpgradeGift", q -> upgradeGift(q, true));
        r.user("AppUserPublic", "checkUserUpgradeCouponStatus", q -> upgradeGift(q, false));
        r.user("AppUserCenter", "getVipYearFee", q -> Json.obj("PayOrderId", "VIP" + Json.str(q.user.get("UserId")), "Amount", "299.00", "OriginalPrice", "399.00",
                "DisCountPrice", "299.00", "VipType", Json.str(q.user.getOrDefault("VipType", "0")),
                "VipEndTime", Json.str(q.user.get("VipEndTime")), "RightsList", new ArrayList<>(), "VipInstroduce", new ArrayList<>()));
        // gift cards
        r.user("AppUserCenter", "listUserPurchaseEcards", q -> page(q, State.userList(q.user, "Cards")));
        r.user("AppUserCenter", "getCardDetail", q -> card(q, q.p("CardNumber")));
        r.user("purchaseCard", "cardActivate", AccountActions::cardActivate);
        r.user("purchaseCard", "packSend", AccountActions::packSend);
        r.user("purchaseCard", "cancelSend", AccountActions::cancelSend);
        r.pub("purchaseCard", "getNewBlessing", q -> new ArrayList<>(List.of("愿你衣着得体，万事顺意", "一份心意，一身合衬")));
        r.user("purchaseCard", "listPhysicalCard", q -> page(q, State.userList(q.user, "PhysicalCards")));
        r.user("purchaseCard", "getPhysicalCardDetail", q -> getPhysicalCardDetail(q.user, q.p("CardOrderId")));
        r.user("posterShare", "getShareDetailByShareID", AccountActions::getShareDetailByShareID);
        // clipboard reward codes
        r.pub("PwdReward", "getReward", AccountActions::getReward);
        // outfit looks
        r.pub("AppCollocationLook", "getBannerList", q -> new ArrayList<>(Json.list(seed(q.state, "LookBanners", ArrayList::new))));
        r.pub("AppCollocationLook", "getLabelList", q -> new ArrayList<>(Json.list(seed(q.state, "LookLabels",
                () -> new ArrayList<>(List.of(Json.obj("LabelId", "0", "LabelName", "全部"), Json.obj("LabelId", "1", "LabelName", "商务")))))));
        r.pub("AppCollocationLook", "getNewCollocationLookList", AccountActions::getNewCollocationLookList);
        r.pub("publicEnum", "getCollocationLookDetail", AccountActions::getCollocationLookDetail);
        r.pub("AppUserPublic", "getShareDetailByShareID", AccountActions::getLookShare);
        // screen and login events: kept in the user's TrackLog
        r.pub("track", "log", q -> {
            if (q.user != null) State.userList(q.user, "TrackLog").add(Json.obj("EventType", q.p("EventType"), "Time", now()));
            return Json.obj();
        });
    }

    /** Shared data list/map key, created from def when the data file has none. */
    static Object seed(State st, String key, java.util.function.Supplier<Object> def) {
        return st.data.computeIfAbsent(key, k -> def.get());
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static double num(Object v) {
        try {
            return Double.parseDouble(Json.str(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Position / Count paging (Count missing = all). */
    static List<Object> page(Req q, List<Object> all) {
        int from = Math.max(0, q.num("Position", 0)), count = q.num("Count", all.size());
        List<Object> out = new ArrayList<>();
        for (int i = from; i < all.size() && out.size() < count; i++) out.add(all.get(i));
        return out;
    }

    static Object set(Req q, String field, String userKey, String emptyMessage) {
        String v = q.p(field).trim();
        if (v.isEmpty()) throw Req.fail(emptyMessage);
        q.user.put(userKey, v);
        return Json.obj();
    }

    // ---- coupons, allowance, redeem codes ----

    /** Valid: coupons with CouponStatus "1"; Invalid: the rest. */
    static Object getUserCoupons(Req q) {
        List<Object> valid = new ArrayList<>(), invalid = new ArrayList<>();
        for (Object c : State.userList(q.user, "Coupons")) {
            (Json.str(Json.map(c).get("CouponStatus")).equals("1") ? valid : invalid).add(c);
        }
        return Json.obj("Valid", valid, "Invalid", invalid);
    }

    /** Type 1..3 filters by the record's Status; 0 (the 全部 tab) and ALL give every record. */
    static Object getJingtieListByType(Req q) {
        String type = q.p("Type");
        List<Object> out = new ArrayList<>();
        for (Object o : State.userList(q.user, "Jintie")) {
            if (type.isEmpty() || type.equals("0") || type.equals("ALL") || Json.str(Json.map(o).get("Status")).equals(type)) out.add(o);
        }
        return page(q, out);
    }

    /** A code of the data's RedeemCodes gives its coupon (type 1) or wallet credit (type 2) once per user. */
    static Object receiveVoucher(Req q) {
        String code = q.p("RedeemCode").trim();
        if (code.isEmpty()) throw Req.fail("请输入兑换码");
        Map<String, Object> rc = null;
        for (Object o : Json.list(seed(q.state, "RedeemCodes", () -> new ArrayList<>(List.of(
                Json.obj("Code", "YBR2024", "Type", "1", "Coupon", Json.obj("CouponName", "兑换券满500减50", "Discount", "50.00",
                        "CouponType", "1", "BeginDate", "2024-01-01", "ExpireDate", "2099-12-31")),
                Json.obj("Code", "WALLET100", "Type", "2", "Amount", "100.00")))))) {
            if (Json.str(Json.map(o).get("Code")).equalsIgnoreCase(code)) rc = Json.map(o);
        }
        if (rc == null) throw Req.fail("兑换码无效");
        List<Object> used = State.userList(q.user, "UsedRedeemCodes");
        if (used.contains(Json.str(rc.get("Code")))) throw Req.fail("该兑换码已使用");
        used.add(Json.str(rc.get("Code")));
        String type = Json.str(rc.get("Type"));
        String name;
        if (type.equals("2")) {
            double amount = num(rc.get("Amount"));
            credit(q.user, amount, "PromotionBalance", "兑换码充值");
            name = "钱包余额" + money(amount) + "元";
        } else {
            Map<String, Object> coupon = Json.obj();
            coupon.putAll(Json.map(rc.get("Coupon")));
            coupon.put("CouponId", "R" + Json.str(q.user.get("UserId")) + "-" + used.size());
            coupon.put("CouponStatus", "1");
            State.userList(q.user, "Coupons").add(coupon);
            name = Json.str(coupon.get("CouponName"));
        }
        State.userList(q.user, "ExchangeLog").add(0, Json.obj("Coupon", name, "GetTime", now()));
        return Json.obj("type", type);
    }

    // ---- wallet ----

    static Map<String, Object> wallet(Map<String, Object> u) {
        Object w = u.get("Wallet");
        if (!(w instanceof Map)) {
            w = Json.obj("Balance", "0.00", "CashBalance", "0.00", "PromotionBalance", "0.00");
            u.put("Wallet", w);
        }
        return Json.map(w);
    }

    static Object balance(Map<String, Object> u) {
        Map<String, Object> w = wallet(u);
        return Json.obj("Balance", Json.str(w.get("Balance")), "CashBalance", Json.str(w.get("CashBalance")),
                "PromotionBalance", Json.str(w.get("PromotionBalance")), "UsableBalance", Json.str(w.get("Balance")),
                "BlockedBalance", Json.str(w.getOrDefault("BlockedBalance", "0.00")));
    }

    /** Adds amount (negative = takes) to part (CashBalance | PromotionBalance) and the Balance, with a record. */
    static void credit(Map<String, Object> u, double amount, String part, String type) {
        Map<String, Object> w = wallet(u);
        w.put(part, money(num(w.get(part)) + amount));
        w.put("Balance", money(num(w.get("Balance")) + amount));
        State.userList(u, "WalletRecords").add(0, Json.obj("ColorType", amount < 0 ? "支出" : "收入", "Type", type,
                "Amount", (amount < 0 ? "-" : "+") + money(Math.abs(amount)), "Time", now()));
    }

    /** The wallet recharges on offer, RechargeActivityId "W" and the amount. */
    static List<Object> walletRecharges() {
        List<Object> wallet = new ArrayList<>();
        for (String a : List.of("500", "1000", "2000")) {
            wallet.add(Json.obj("RechargeAmount", a, "ShowAmount", a, "GiveAmountDesription", "", "RechargeActivityId", "W" + a,
                    "IsHidden", "0"));
        }
        return wallet;
    }

    static Object getRechargeActivity(Req q) {
        return Json.obj("Notice", "", "ActivityRechargeList", new ArrayList<>(), "WalletRechargeList", walletRecharges(), "Banner", Json.obj());
    }

    /** The consultant and goods of a paid order, with the amounts of the recharge of RechargeActivityId in RechargeDetail. */
    static Object getRechargePayedRelateGoods(Req q) {
        Map<String, Object> m = Json.map(OrderActions.payedRelateGoods(q)), recharge = Json.obj();
        for (Object o : walletRecharges()) {
            if (Json.str(Json.map(o).get("RechargeActivityId")).equals(q.p("RechargeActivityId"))) recharge = Json.map(o);
        }
        m.put("RechargeDetail", Json.obj("RechargeAmount", money(num(recharge.get("RechargeAmount"))), "GiveAmount",
                money(num(recharge.get("GiveAmount"))), "RecommendText", "为您推荐", "ItemList", m.get("ItemList")));
        return m;
    }

    /** A pending recharge; only a paid one would be credited, and the payment stand-ins never pay. */
    static Object getRechargePayCode(Req q) {
        double credit = num(q.p("Credit"));
        if (credit <= 0) throw Req.fail("请选择充值金额");
        List<Object> pending = State.userList(q.user, "Recharges");
        String id = "RC" + Json.str(q.user.get("UserId")) + "-" + (pending.size() + 1);
        pending.add(Json.obj("PayOrderId", id, "Credit", money(credit), "PayType", q.p("PayType"), "Payed", "0"));
        return Json.obj("PayOrderId", id, "Banner", Json.obj());
    }

    static Object withdrawApply(Req q) {
        double amount = num(q.p("Amount"));
        if (amount <= 0) throw Req.fail("请输入提现金额");
        if (q.p("FullName").trim().isEmpty() || q.p("Card").trim().isEmpty() || q.p("BankName").trim().isEmpty()) {
            throw Req.fail("请填写完整的银行卡信息");
        }
        Map<String, Object> banks = Json.map(seed(q.state, "Banks", Json::obj));
        if (!banks.isEmpty() && !banks.containsValue(q.p("BankName").trim()) && !banks.containsKey(q.p("BankName").trim())) {
            throw Req.fail("暂不支持该银行");
        }
        if (amount > num(wallet(q.user).get("CashBalance"))) throw Req.fail("提现金额不能大于可提现金额");
        if (!q.state.useSms(Json.str(q.user.get("Cellphone")), q.p("Code"))) throw Req.fail("验证码错误");
        credit(q.user, -amount, "CashBalance", "提现");
        return Json.obj();
    }

    // ---- profile ----

    /** Stores the upload's size as a record and points the portrait at a served path. */
    static Object uploadPortrait(Req q) {
        List<Multipart.Upload> f = q.files.get("Portrait");
        if (f == null || f.isEmpty()) throw Req.fail("请选择头像");
        String url = "{R}/appstatic/portrait/" + Json.str(q.user.get("UserId")) + "-" + System.currentTimeMillis() + ".jpg";
        q.user.put("PortraitUrl", url);
        return Shapes.image(url, "200", "200");
    }

    static Object getConsultantInfo(Req q) {
        Map<String, Object> c = q.state.find("Consultants", "ConsultantId", Json.str(q.user.get("ConsultantId")));
        if (c == null) return Json.obj("IsExit", "无");
        return Json.obj("IsExit", "有", "RealName", Json.str(c.get("RealName")), "Cellphone", Json.str(c.get("Cellphone")),
                "Wx", Json.str(c.get("Wx")), "PhotoUrl", Json.str(c.get("PhotoUrl")), "Describtion", Json.str(c.get("Description")),
                "ServiceCount", Json.str(c.get("ServiceCount")), "WxQrcode", c.getOrDefault("WxQrcode", Json.obj()));
    }

    // ---- task centre: TaskType "1" sign in daily; others finish on taskCompletionReport ----

    static List<Object> tasks(State st) {
        return Json.list(seed(st, "Tasks", () -> new ArrayList<>(List.of(
                Json.obj("TaskId", "1", "TaskType", "6", "TaskName", "完善个人资料", "TaskMoney", "5.00"),
                Json.obj("TaskId", "2", "TaskType", "4", "TaskName", "浏览搭配", "TaskMoney", "2.00"),
                Json.obj("TaskId", "3", "TaskType", "7", "TaskName", "开通会员", "TaskMoney", "20.00")))));
    }

    /** TaskStatus: "0" to do, "1" finished (reward receivable), "2" reward received. */
    static Object taskCenter(Req q, String signResult) {
        Map<String, Object> done = Json.map(q.user.computeIfAbsent("TaskStatus", k -> Json.obj()));
        List<Object> list = new ArrayList<>();
        for (Object o : tasks(q.state)) {
            Map<String, Object> t = Json.obj();
            t.putAll(Json.map(o));
            String status = Json.str(done.getOrDefault(Json.str(t.get("TaskId")), "0"));
            t.put("TaskStatus", status);
            t.put("TaskBtnText", status.equals("0") ? "去完成" : status.equals("1") ? "领取" : "已领取");
            list.add(t);
        }
        List<Object> days = State.userList(q.user, "SigninDates");
        boolean today = days.contains(LocalDate.now().toString());
        return Json.obj("SigninCount", String.valueOf(days.size()), "SigninPresent", "1.00", "OneForSignin", today ? "1" : "0",
                "OneForTaskNotice", Json.str(q.user.getOrDefault("TaskNotice", "0")), "SignResult", signResult,
                "SignImg", Shapes.image("{R}/appstatic/img/sign-in.png", "600", "700"),
                "CommonTask", new ArrayList<>(), "GennelTask", list);
    }

    static Object taskUserSignIn(Req q) {
        List<Object> days = State.userList(q.user, "SigninDates");
        String today = LocalDate.now().toString();
        if (days.contains(today)) throw Req.fail("今天已经签到过了");
        days.add(today);
        q.user.put("OneForSignin", "1");
        credit(q.user, 1.0, "PromotionBalance", "签到奖励");
        return taskCenter(q, "签到成功");
    }

    static Object taskCompletionReport(Req q) {
        Map<String, Object> done = Json.map(q.user.computeIfAbsent("TaskStatus", k -> Json.obj()));
        for (Object o : tasks(q.state)) {
            Map<String, Object> t = Json.map(o);
            if (Json.str(t.get("TaskType")).equals(q.p("TaskType"))) {
                done.putIfAbsent(Json.str(t.get("TaskId")), "1");
                Map<String, Object> m = Json.obj();
                m.putAll(t);
                m.put("TaskStatus", Json.str(done.get(Json.str(t.get("TaskId")))));
                m.put("ResultNotice", "任务已完成，请到任务中心领取奖励");
                return m;
            }
        }
        throw Req.fail("任务不存在");
    }

    static Object receiveTaskReward(Req q) {
        Map<String, Object> done = Json.map(q.user.computeIfAbsent("TaskStatus", k -> Json.obj()));
        String id = q.p("TaskId");
        for (Object o : tasks(q.state)) {
            Map<String, Object> t = Json.map(o);
            if (!Json.str(t.get("TaskId")).equals(id)) continue;
            String status = Json.str(done.getOrDefault(id, "0"));
            if (status.equals("2")) throw Req.fail("奖励已领取");
            if (!status.equals("1")) throw Req.fail("任务尚未完成");
            done.put(id, "2");
            credit(q.user, num(t.get("TaskMoney")), "PromotionBalance", "任务奖励");
            return taskCenter(q, "");
        }
        throw Req.fail("任务不存在");
    }

    // ---- VIP: the SVIP level follows the user's paid order count ----

    static String level(Map<String, Object> u) {
        int paid = Shapes.payedOrders(u);
        return paid >= 4 ? "40" : paid >= 2 ? "30" : paid >= 1 ? "20" : "10";
    }

    static Map<String, Object> svip(Map<String, Object> u) {
        String level = level(u);
        Map<String, Object> m = Json.obj("Name", Json.str(u.get("Name")), "Gender", Json.str(u.get("Gender")), "Birthday", Json.str(u.get("Birthday")),
                "VipType", Json.str(u.getOrDefault("VipType", "0")),
                "SVIPNotice", "成长值 " + Shapes.payedOrders(u) * 100, "SVIPMessage", "V" + level.charAt(0) + "会员", "SVIPDesc", "累计消费可升级", "SVIPEndDate", "",
                "UserPortrait", Shapes.image(Json.str(u.getOrDefault("PortraitUrl", "{R}/appstatic/img/portrait.png")), "200", "200"),
                "SVIPRights", new ArrayList<>(), "SVIPDescArr", new ArrayList<>());
        m.putAll(levelCard(level));
        return m;
    }

    /** A level's card in the SVIP data's keys: level, name, card image and icon. */
    static Map<String, Object> levelCard(String level) {
        return Json.obj("SVIPLevel", level, "SVIPLevelName", "V" + level.charAt(0),
                "SVIPCardImage", Shapes.image("{R}/appstatic/img/svip-" + level + ".png", "720", "422"),
                "SVIPIcon", Shapes.image("{R}/appstatic/img/svip-icon-" + level + ".png", "60", "60"));
    }

    static Object getSvipUserGrowthInfo(Req q) {
        Map<String, Object> m = svip(q.user);
        List<Object> levels = new ArrayList<>();
        for (String l : List.of("10", "20", "30", "40")) levels.add(levelCard(l));
        m.put("SVIPDetails", levels);
        return m;
    }

    /** The centre's modules (SVIPItems): the data's SvipItems (the SVIP coupon) and the upgrade gifts, untaken ones without CouponId. */
    static Object getSvipUserInfo(Req q) {
        Map<String, Object> m = svip(q.user);
        List<Object> items = new ArrayList<>(Json.list(seed(q.state, "SvipItems", () -> new ArrayList<>(List.of(Json.obj("ModuType", "2",
                "ImgArr", new ArrayList<>(List.of(Json.obj("Name", "1", "ImgUrl", "{R}/appstatic/img/svip-coupon.png", "Width", "670", "Height", "200")))))))));
        List<Object> gifts = new ArrayList<>();
        for (String l : List.of("20", "30", "40")) {
            String id = State.userList(q.user, "UpgradeGifts").contains("UP" + l) ? "UP" + l : "";
            gifts.add(Json.obj("SVIPLevel", l, "CouponId", id, "Status", "0", "ImgUrl", "{R}/appstatic/img/upgrade-gift-" + l + ".png",
                    "Width", "600", "Height", "340"));
        }
        items.add(Json.obj("ModuType", "5", "ImgArr", gifts));
        m.put("SVIPItems", items);
        return m;
    }

    /**
     * getUserUpgradeGift (take): the upgrade coupon of SVIPLevel (up to the user's level), added to the user's coupons once;
     * checkUserUpgradeCouponStatus: the taken coupon CouponId, Status "2" (held).
     */
    static Object upgradeGift(Req q, boolean take) {
        String level = q.p("SVIPLevel").isEmpty() ? level(q.user) : q.p("SVIPLevel");
        String couponId = take ? "UP" + level : q.p("CouponId");
        if (couponId.isEmpty()) throw Req.fail("参数错误");
        List<Object> got = State.userList(q.user, "UpgradeGifts");
        if (take && !got.contains(couponId)) {
            if (level.compareTo(level(q.user)) > 0) throw Req.fail("升级至该等级后可领取");
            got.add(couponId);
            State.userList(q.user, "Coupons").add(Json.obj("CouponId", couponId, "CouponName", "会员升级礼券", "Discount", "100.00",
                    "CouponType", "1", "BeginDate", LocalDate.now().toString(), "ExpireDate", "2099-12-31", "CouponStatus", "1"));
        }
        if (!got.contains(couponId)) throw Req.fail("该礼券尚未领取");
        return Json.obj("CouponId", couponId, "CouponName", "会员升级礼券", "SVIPLevel", couponId.substring(2), "Status", "2",
                "ExpireDate", "2099-12-31", "ImgUrl", "{R}/appstatic/img/upgrade-gift.png", "Width", "600", "Height", "400",
                "ItemImgData", Shapes.image("{R}/appstatic/img/upgrade-gift.png", "600", "400"));
    }

    // ---- gift cards: CardStatus "0" unused, "1" activated, "-2" sent and waiting for the receiver, "2" sent and expired unreceived ----

    static Map<String, Object> card(Req q, String cardNumber) {
        for (Object o : State.userList(q.user, "Cards")) {
            Map<String, Object> c = Json.map(o);
            if (Json.str(c.get("CardNumber")).equals(cardNumber) || Json.str(c.get("CardRecordId")).equals(cardNumber)) return c;
        }
        throw Req.fail("礼赠卡不存在");
    }

    static Object cardActivate(Req q) {
        Map<String, Object> c = card(q, q.p("CardRecordId"));
        String status = Json.str(c.get("CardStatus"));
        if (!status.equals("0") && !status.equals("2")) throw Req.fail("该卡已激活或已赠送");
        c.put("CardStatus", "1");
        c.remove("ShareId");
        credit(q.user, num(c.get("ShowPrice")), "PromotionBalance", "礼赠卡激活");
        return c;
    }

    static Object packSend(Req q) {
        Map<String, Object> c = card(q, q.p("CardNumber").isEmpty() ? q.p("CardNum") : q.p("CardNumber"));
        if (!Json.str(c.get("CardStatus")).equals("0")) throw Req.fail("该卡不能赠送");
        if (q.p("ReceptorName").trim().isEmpty()) throw Req.fail("请输入收礼人");
        c.put("CardStatus", "-2");
        c.put("SenderName", q.p("SenderName"));
        c.put("ReceptorName", q.p("ReceptorName"));
        c.put("Blessing", q.p("Blessing"));
        c.put("CardBlessTime", now());
        String shareId = "S" + Json.str(c.get("CardNumber"));
        c.put("ShareId", shareId);
        return Json.obj("shareId", shareId);
    }

    /** The share a packSend opened for one of the user's cards, in YBRShareData's keys. */
    static Object getShareDetailByShareID(Req q) {
        for (Object o : State.userList(q.user, "Cards")) {
            Map<String, Object> c = Json.map(o);
            if (!q.p("shareId").isEmpty() && Json.str(c.get("ShareId")).equals(q.p("shareId"))) {
                return Json.obj("shareId", q.p("shareId"), "shareTitle", Json.str(c.get("SenderName")) + "送你一张" + Json.str(c.get("Name")),
                        "shareText", Json.str(c.get("Blessing")), "shareImageUrl", Json.str(Json.map(c.get("Img")).get("ImgUrl")),
                        "shareHtmlUrl", "{R}/wx/card.html?share=" + q.p("shareId"), "windowType", "0", "windowTitle", "赠送给亲友");
            }
        }
        throw Req.fail("分享不存在");
    }

    // ---- clipboard reward codes: NoticeStatus "0" receivable, "1" received now, "2" received before ----

    /** Looks a code up; with NoticeStatus "0" the logged-in user receives its amount into the wallet, once. */
    static Object getReward(Req q) {
        Map<String, Object> reward = null;
        for (Object o : Json.list(seed(q.state, "PwdRewards", () -> new ArrayList<>(List.of(
                Json.obj("SecretCode", "HB2024AB", "Amount", "20.00")))))) {
            if (Json.str(Json.map(o).get("SecretCode")).equals(q.p("SecretCode"))) reward = Json.map(o);
        }
        if (reward == null) throw Req.fail("口令不存在或已失效");
        String code = Json.str(reward.get("SecretCode")), amount = money(num(reward.get("Amount")));
        Map<String, Object> m = Json.obj("SecretCode", code, "NewUser", "0",
                "NoticeBg", Shapes.image("{R}/appstatic/img/reward-bg.png", "600", "800"),
                "NoticeBtn", Shapes.image("{R}/appstatic/img/reward-btn.png", "300", "90"),
                "NoticeH5", Json.obj("HtmlUrl", "{R}/wx/reward.html", "HtmlTitle", "我的奖励"));
        List<Object> taken = q.user == null ? new ArrayList<>() : State.userList(q.user, "PwdRewardsTaken");
        if (taken.contains(code)) {
            m.put("NoticeStatus", "2");
            m.put("NoticeMessage", "您已领取过该红包");
        } else if (q.p("NoticeStatus").equals("0")) {
            if (q.user == null) throw Req.fail(Router.NOT_LOGGED_IN);
            taken.add(code);
            credit(q.user, num(amount), "PromotionBalance", "口令红包");
            m.put("NoticeStatus", "1");
            m.put("NewUser", Shapes.payedOrders(q.user) == 0 ? "1" : "0");
            m.put("NoticeMessage", amount + "元红包已存入钱包");
        } else {
            m.put("NoticeStatus", "0");
            m.put("NoticeMessage", "恭喜获得" + amount + "元红包");
        }
        return m;
    }

    /** A physical-card order of the user's PhysicalCards in the order detail's keys, its cards as the one product. */
    static Map<String, Object> getPhysicalCardDetail(Map<String, Object> user, String id) {
        Map<String, Object> c = physicalCard(user, id);
        String price = Json.str(c.get("cardOrderPrice")), status = Json.str(c.get("cardOrderStatus"));
        return Json.obj("OrderId", Json.str(c.get("cardOrderId")), "OrderStatus", status, "CouldPay", Json.str(c.getOrDefault("CouldPay", "0")), "OrderPrice", price,
                "TotalPrice", price, "Discount", "0.00", "PromotionPrice", "0.00", "FinalPrice", price, "OrderFinalPrice", price,
                "PaidPrice", price, "ShippingAddress", c.getOrDefault("ShippingAddress", Json.obj()), "Products", List.of(Json.obj(
                        "ProductName", Json.str(c.get("cardOrderDesc")), "ProductPicUrl", Json.str(c.get("cardOrderImg")),
                        "ProductPrice", price, "ProductCount", "1", "ProductStatus", status)));
    }

    /** The stored entry of the user's PhysicalCards with the order id. */
    static Map<String, Object> physicalCard(Map<String, Object> user, String id) {
        for (Object o : State.userList(user, "PhysicalCards")) {
            if (Json.str(Json.map(o).get("cardOrderId")).equals(id)) return Json.map(o);
        }
        throw Req.fail("订单不存在");
    }

    static Object cancelSend(Req q) {
        Map<String, Object> c = card(q, q.p("CardNum"));
        if (!Json.str(c.get("CardStatus")).equals("2")) throw Req.fail("该卡不在赠送中");
        c.put("CardStatus", "0");
        c.remove("ShareId");
        return Json.obj();
    }

    // ---- outfit looks ----

    static Object getNewCollocationLookList(Req q) {
        String label = q.p("LabelId");
        List<Object> out = new ArrayList<>();
        for (Object o : Json.list(seed(q.state, "Looks", ArrayList::new))) {
            boolean has = false;
            for (Object l : Json.list(Json.map(o).get("LabelList"))) has |= Json.str(Json.map(l).get("LabelId")).equals(label);
            if (label.isEmpty() || label.equals("0") || has) out.add(o);
        }
        return page(q, out);
    }

    /** The share of a look (ShareID "Type=1&LookItemId=..&Cellphone=..") in ShareResultData's keys. */
    static Object getLookShare(Req q) {
        Map<String, String> id = new HashMap<>();
        for (String kv : q.p("ShareID").split("&")) id.put(kv.split("=", 2)[0], kv.contains("=") ? kv.split("=", 2)[1] : "");
        for (Object o : Json.list(seed(q.state, "Looks", ArrayList::new))) {
            Map<String, Object> look = Json.map(o);
            if (!"1".equals(id.get("Type")) || !Json.str(look.get("LookItemId")).equals(id.get("LookItemId"))) continue;
            return Json.obj("miniProgramFlag", "0", "shareEnabledFlag", "1", "title", Json.str(look.get("Title")),
                    "text", Json.str(look.get("LookDesc")), "imageUrl", Json.str(look.get("ImgUrl")),
                    "shareUrl", "{R}/wx/look.html?LookItemId=" + id.get("LookItemId"));
        }
        throw Req.fail("分享不存在");
    }

    /** The look of LookItemId as stored, with its LookBanner[] images and LookItemList[] items. */
    static Object getCollocationLookDetail(Req q) {
        for (Object o : Json.list(seed(q.state, "Looks", ArrayList::new))) {
            if (Json.str(Json.map(o).get("LookItemId")).equals(q.p("LookItemId"))) return o;
        }
        throw Req.fail("该搭配不存在");
    }
}
