// Part of the stand-in for the shop's HTTP API server (stubs/api-server): turns state records into
// the JSON objects the app's YBR*Data parsers read (keys as in shared/api.md, Appendix A).
package apiserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Shapes {
    private Shapes() {}

    /** Item fields that are the server's own bookkeeping, never sent. */
    private static final Set<String> INTERNAL = Set.of("SubItems", "FilterOptions", "Sales", "Keywords", "BrandId",
            "ShopSubCategoryId", "Stock");
    /** Item fields sent only with the detail. */
    private static final Set<String> DETAIL_ONLY = Set.of("ProductImgs", "ItemImgs", "SailDesc");

    static Map<String, Object> image(String url, String width, String height) {
        return Json.obj("ImgUrl", url, "ThumbImgUrl", url, "Width", width, "Height", height);
    }

    // ---- user ----

    /** YBRUserData; token null leaves LoginToken out. */
    static Map<String, Object> user(Map<String, Object> u, String token) {
        String phone = Json.str(u.get("Cellphone"));
        Map<String, Object> m = Json.obj("UserId", Json.str(u.get("UserId")), "Cellphone", phone,
                "CellPhoneStr", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone,
                "Name", Json.str(u.get("Name")), "Gender", Json.str(u.get("Gender")), "Birthday", Json.str(u.get("Birthday")),
                "VipType", Json.str(u.getOrDefault("VipType", "0")), "VipNotice", Json.str(u.get("VipNotice")),
                "Profession", Json.str(u.get("Profession")), "UserStyle", Json.str(u.get("UserStyle")),
                "Labels", Json.str(u.get("Labels")), "SelfRecommendStatus", Json.str(u.getOrDefault("SelfRecommendStatus", "1")),
                "HideChargeFlag", "0", "OneForSignin", Json.str(u.getOrDefault("OneForSignin", "0")),
                "CouponRemind", validCoupons(u) > 0 ? "您有" + validCoupons(u) + "张优惠券可用" : "",
                "OnDoorCount", String.valueOf(countOrders(u, "WAIT_ONDOOR")), "PayedCount", String.valueOf(payedOrders(u)),
                "UserPortrait", image(Json.str(u.getOrDefault("PortraitUrl", "{R}/appstatic/img/portrait.png")), "200", "200"),
                "VipIntroduce", Json.obj("ImgUrl", "{R}/appstatic/img/vip.png", "Width", "690", "Height", "100", "Type", "1", "HtmlUrl", "{R}/wx/vip.html", "HtmlTitle", "会员介绍"),
                "LogoutH5Info", Json.obj("HtmlUrl", "{R}/wx/logout.html", "HtmlTitle", "注销账户"));
        Map<String, Object> svip = AccountActions.svip(u);
        for (String k : List.of("SVIPLevel", "SVIPCardImage", "SVIPIcon", "SVIPNotice", "SVIPMessage")) m.put(k, svip.get(k));
        m.put("VipData", Json.obj("VipH5Info", Json.obj("HtmlUrl", "{R}/wx/vip.html", "HtmlTitle", "会员中心")));
        if (token != null) m.put("LoginToken", token);
        return m;
    }

    static int countOrders(Map<String, Object> u, String status) {
        int n = 0;
        for (Object o : State.userList(u, "Orders")) if (Json.str(Json.map(o).get("OrderStatus")).equals(status)) n++;
        return n;
    }

    static int payedOrders(Map<String, Object> u) {
        int n = 0;
        for (Object o : State.userList(u, "Orders")) if (Json.str(Json.map(o).get("Payed")).equals("1")) n++;
        return n;
    }

    static int validCoupons(Map<String, Object> u) {
        int n = 0;
        for (Object o : State.userList(u, "Coupons")) if (Json.str(Json.map(o).get("CouponStatus")).equals("1")) n++;
        return n;
    }

    // ---- products ----

    /** YBRPreProductData as list entries carry it. */
    static Map<String, Object> product(State st, Map<String, Object> item, Map<String, Object> user) {
        Map<String, Object> m = Json.obj();
        for (Map.Entry<String, Object> e : item.entrySet()) {
            if (!INTERNAL.contains(e.getKey()) && !DETAIL_ONLY.contains(e.getKey())) m.put(e.getKey(), e.getValue());
        }
        m.put("ProductName", Json.str(item.get("Name")));
        m.put("CateId", Json.str(item.get("ShopSubCategoryId")));
        m.put("CoverImgUrlSmall", Json.str(item.get("CoverImgUrl")));
        m.put("ItemCoverImg", image(Json.str(item.get("CoverImgUrl")), "600", "800"));
        m.put("CurrentTime", String.valueOf(st.now()));
        String id = Json.str(item.get("ShopItemId"));
        Map<String, Object> sale = st.saleOfItem(id, "");
        if (sale != null) putSale(st, m, sale, id, user);
        return m;
    }

    /** The flash-sale fields of one item of a sale. */
    static void putSale(State st, Map<String, Object> m, Map<String, Object> sale, String shopItemId, Map<String, Object> user) {
        Map<String, Object> e = State.saleEntry(sale, shopItemId);
        String status = st.saleStatus(sale);
        long start = st.saleStart(sale);
        String itemStatus;
        if (status.equals("1")) {
            itemStatus = st.reminded(user, sale, shopItemId) ? "1" : start - st.now() <= 600 ? "4" : "0";
        } else if (status.equals("2")) {
            itemStatus = Integer.parseInt(Json.str(e.get("Stock"))) > 0 ? "2" : "3";
        } else {
            itemStatus = "3";
        }
        m.put("FlashSaleId", Json.str(sale.get("FlashSaleId")));
        m.put("FlashSalePrice", Json.str(e.get("FlashSalePrice")));
        m.put("FlashSaleLimitCount", Json.str(e.get("LimitCount")));
        m.put("FlashSaleStatus", status);
        m.put("ShopItemStatus", itemStatus);
        m.put("RemindNum", String.valueOf(st.remindCount(sale, shopItemId)));
        m.put("StartTime", String.valueOf(start));
        m.put("EndTime", String.valueOf(st.saleEnd(sale)));
        m.put("CurrentTime", String.valueOf(st.now()));
        m.put("VipType", Json.str(sale.getOrDefault("VipType", "0")));
    }

    /** YBRPreProductData for the product page (getitemdetails). */
    static Map<String, Object> productDetail(State st, Map<String, Object> item, String flashSaleId, Map<String, Object> user) {
        Map<String, Object> m = product(st, item, user);
        String id = Json.str(item.get("ShopItemId"));
        Map<String, Object> sale = st.saleOfItem(id, flashSaleId);
        if (sale != null) putSale(st, m, sale, id, user);
        for (String k : DETAIL_ONLY) if (item.containsKey(k)) m.put(k, item.get(k));
        List<Object> imgs = new ArrayList<>();
        for (Object u : Json.list(item.get("ProductImgs"))) imgs.add(image(Json.str(u), "750", "750"));
        if (imgs.isEmpty()) imgs.add(image(Json.str(item.get("CoverImgUrl")), "750", "750"));
        m.put("ProductImgs", imgs);
        m.put("ItemImgs", imgs);
        Map<String, Object> brand = st.find("Brands", "BrandId", Json.str(item.get("BrandId")));
        if (brand != null) m.put("ItemBrandImg", Json.obj("Name", brand.get("Name"), "ImgUrl", brand.get("ImgUrl"), "Width", "200", "Height", "80"));
        List<Map<String, Object>> comments = comments(st, Json.str(item.get("ItemId")));
        double sum = 0;
        for (Map<String, Object> c : comments) sum += Double.parseDouble(Json.str(c.getOrDefault("Score", "5")));
        m.put("GeneralScore", comments.isEmpty() ? "5.0" : String.format("%.1f", sum / comments.size()));
        if (!comments.isEmpty()) m.put("CommentData", comment(comments.get(0)));
        List<Object> rec = new ArrayList<>();
        for (Map<String, Object> other : st.items()) {
            if (rec.size() < 4 && other != item && Json.str(other.get("ShopSubCategoryId")).equals(Json.str(item.get("ShopSubCategoryId")))) {
                rec.add(product(st, other, user));
            }
        }
        m.put("ShopItemRecommend", rec);
        if (user != null) m.putAll(ProductActions.body(user, item));
        return m;
    }

    static List<Map<String, Object>> comments(State st, String itemId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : st.records("Comments")) if (Json.str(c.get("ItemId")).equals(itemId)) out.add(c);
        return out;
    }

    /** YBRPreProductCommentData. */
    static Map<String, Object> comment(Map<String, Object> c) {
        Map<String, Object> m = Json.obj();
        m.putAll(c);
        List<Object> imgs = new ArrayList<>();
        for (Object u : Json.list(c.get("CommentImages"))) imgs.add(image(Json.str(u), "600", "600"));
        m.put("CommentImages", imgs);
        m.put("HeadImage", image("{R}/appstatic/img/portrait.png", "100", "100"));
        m.put("OneForHasCallBack", Json.str(c.get("CallBackText")).isEmpty() ? "0" : "1");
        return m;
    }

    // ---- processes and fabrics ----

    /** YBRProcessData of one piece (sub item) of an item; count limits FabricData (0 = all). */
    static Map<String, Object> processData(State st, Map<String, Object> item, Map<String, Object> sub, int count) {
        List<Object> processes = new ArrayList<>(), cixiu = new ArrayList<>(), fabrics = new ArrayList<>();
        for (Object pid : Json.list(sub.get("Processes"))) {
            Map<String, Object> p = st.find("Processes", "ProcessId", Json.str(pid));
            if (p == null) continue;
            Map<String, Object> m = Json.obj();
            m.putAll(p);
            m.remove("Cixiu");
            Map<String, Object> first = Json.map(Json.list(p.get("Options")).isEmpty() ? null : Json.list(p.get("Options")).get(0));
            m.put("ValueId", Json.str(first.get("OptionId")));
            m.put("ValueName", Json.str(first.get("OptionName")));
            m.put("ValueImgUrl", Json.str(first.get("OptionImgUrl")));
            ("1".equals(Json.str(p.get("Cixiu"))) ? cixiu : processes).add(m);
        }
        List<Object> codes = Json.list(sub.get("Fabrics"));
        for (Object code : codes) {
            if (count > 0 && fabrics.size() >= count) break;
            Map<String, Object> f = st.find("Fabrics", "FabricCode", Json.str(code));
            if (f != null) fabrics.add(fabric(f));
        }
        Map<String, Object> f0 = codes.isEmpty() ? Json.obj() : Json.map(st.find("Fabrics", "FabricCode", Json.str(codes.get(0))));
        // the embroidery tab's one group (its tab word is ValueName) holding the piece's embroidery processes
        List<Object> cixiuGroups = cixiu.isEmpty() ? List.of() : List.of(Json.obj("ProcessId", "CX", "ProcessName", "刺绣类型",
                "ValueId", "CX-1", "ValueName", "文字刺绣", "ProcessesCixiu", cixiu));
        return Json.obj("ShopSubItemId", Json.str(sub.get("ShopSubItemId")), "Category", Json.str(sub.get("Name")),
                "CategoryId", Json.str(sub.get("CategoryId")), "BigCategoryName", Json.str(sub.get("Name")),
                "ShopSubCategoryName", Json.str(st.subOfItem(item).get("ShopSubCategoryName")),
                "FabricCode", Json.str(f0.get("FabricCode")), "FabricColor", Json.str(f0.get("Color")),
                "FabricImgUrl", Json.str(f0.get("ImgUrl")), "FabricComposition", Json.str(f0.get("ComPosition")),
                "BodyMeasureName", "", "Processes", processes, "ProcessesCixiu", cixiu, "ProcessesCixiuNew", cixiuGroups, "FabricData", fabrics);
    }

    /** YBRProductFabricData (the fabric record without its image lists). */
    static Map<String, Object> fabric(Map<String, Object> f) {
        Map<String, Object> m = Json.obj();
        m.putAll(f);
        m.remove("ModelImages");
        m.remove("DetailImages");
        return m;
    }

    // ---- flash sales ----

    /** YBRFlashSailData; with products, FlashSaleProducts lists the sale's items. */
    static Map<String, Object> flashSale(State st, Map<String, Object> sale, Map<String, Object> user, boolean products) {
        String status = st.saleStatus(sale);
        Map<String, Object> m = Json.obj("FlashSaleId", Json.str(sale.get("FlashSaleId")), "Title", Json.str(sale.get("Title")),
                "FlashSaleTitle", Json.str(sale.get("Title")), "FlashSaleStatus", status,
                "FlashSaleStatusText", status.equals("1") ? "即将开抢" : status.equals("2") ? "抢购中" : "已结束",
                "StartTime", String.valueOf(st.saleStart(sale)), "EndTime", String.valueOf(st.saleEnd(sale)),
                "CurrentTime", String.valueOf(st.now()), "VipType", Json.str(sale.getOrDefault("VipType", "0")),
                "TitleImg", image(Json.str(sale.get("ImgUrl")), "750", "300"));
        if (products) {
            List<Object> list = new ArrayList<>();
            for (Object o : Json.list(sale.get("Items"))) {
                String id = Json.str(Json.map(o).get("ShopItemId"));
                Map<String, Object> item = st.item(id);
                if (item == null) continue;
                Map<String, Object> p = product(st, item, user);
                putSale(st, p, sale, id, user);
                list.add(p);
            }
            m.put("FlashSaleProducts", list);
        }
        return m;
    }
}
