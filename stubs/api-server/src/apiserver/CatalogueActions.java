// Part of the stand-in for the shop's HTTP API server (stubs/api-server): categories, product
// lists, search and filters, product pages, process settings, fabrics, comments and flash sales.
package apiserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CatalogueActions {
    private CatalogueActions() {}

    static void register(Router r) {
        r.pub("publicEnum", "getMallCategory", CatalogueActions::getMallCategory);
        r.pub("publicEnum", "getCateChildren", CatalogueActions::getCateChildren);
        r.pub("publicEnum", "getItemListByType", CatalogueActions::getItemListByType);
        r.pub("publicEnum", "getCateFilterList", CatalogueActions::getCateFilterList);
        r.pub("publicEnum", "getRecommendItems", CatalogueActions::getRecommendItems);
        r.pub("AppItem", "searchItemListByKeyword", CatalogueActions::searchItemListByKeyword);
        r.pub("AppItem", "getIntelligentRecommendItemList", q -> products(q, sorted(q.state.items(), "Sort_SalesDown").subList(0,
                Math.min(6, q.state.items().size()))));
        r.pub("publicEnum", "getRankListByCateId", CatalogueActions::getRankListByCateId);
        r.pub("publicEnum", "getitemdetails", q -> Shapes.productDetail(q.state, item(q), q.p("FlashSaleId"), q.user));
        r.pub("publicEnum", "getitemsetting", CatalogueActions::getitemsetting);
        r.pub("publicEnum", "getSelfBuyItemSetting", CatalogueActions::getitemsetting);
        r.pub("productGrade", "productGradeList", CatalogueActions::productGradeList);
        r.pub("AppItem", "getShopSubItemCraftTab", CatalogueActions::getShopSubItemCraftTab);
        r.pub("AppItem", "getFabricListByShopSubItemId", CatalogueActions::getFabricListByShopSubItemId);
        r.pub("AppItem", "getFabricDetails", CatalogueActions::getFabricDetails);
        r.pub("flashSale", "getFlashSaleDetail", CatalogueActions::getFlashSaleDetail);
        r.user("flashSale", "productRemind", CatalogueActions::productRemind);
        r.user("flashSale", "checkUserIsMeet", CatalogueActions::checkUserIsMeet);
    }

    // ---- helpers ----

    static List<Object> products(Req q, List<Map<String, Object>> items) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> i : items) out.add(Shapes.product(q.state, i, q.user));
        return out;
    }

    /** The item named by ShopItemId (or ItemId). */
    static Map<String, Object> item(Req q) {
        Map<String, Object> item = q.p("ShopItemId").isEmpty() ? q.state.itemByItemId(q.p("ItemId")) : q.state.item(q.p("ShopItemId"));
        if (item == null) throw Req.fail("商品不存在或已下架");
        return item;
    }

    /** The items of sub-category subId; a top category's id (the Category tab's "all" button sends it so) gives all its items. */
    static List<Map<String, Object>> inSub(State st, String subId) {
        Map<String, Object> cat = st.find("Categories", "ShopCategoryId", subId);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : st.items()) {
            String sub = Json.str(i.get("ShopSubCategoryId"));
            if (subId.isEmpty() || sub.equals(subId) || cat != null && State.subCategory(cat, sub) != null) out.add(i);
        }
        return out;
    }

    static List<Map<String, Object>> byKeyword(State st, String keyword) {
        String k = keyword.trim().toLowerCase();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : st.items()) if (Json.str(i.get("Name")).toLowerCase().contains(k)) out.add(i);
        return out;
    }

    /** Filter = [{SelectName, OptionData:[OptionId...]}]: an item stays when it has one of each group's options. */
    static List<Map<String, Object>> filtered(List<Map<String, Object>> items, Object filter) {
        List<Map<String, Object>> out = new ArrayList<>(items);
        for (Object g : Json.list(filter)) {
            Set<String> wanted = new HashSet<>();
            for (Object id : Json.list(Json.map(g).get("OptionData"))) wanted.add(Json.str(id));
            if (wanted.isEmpty()) continue;
            out.removeIf(i -> Json.list(i.get("FilterOptions")).stream().noneMatch(o -> wanted.contains(Json.str(o))));
        }
        return out;
    }

    static double num(Object o) {
        try {
            return Double.parseDouble(Json.str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<Map<String, Object>> sorted(List<Map<String, Object>> items, String sort) {
        List<Map<String, Object>> out = new ArrayList<>(items);
        Comparator<Map<String, Object>> price = Comparator.comparingDouble(i -> num(i.get("ShopPrice")));
        Comparator<Map<String, Object>> sales = Comparator.comparingDouble(i -> num(i.get("Sales")));
        switch (sort) {
            case "Sort_PriceUp" -> out.sort(price);
            case "Sort_PriceDown" -> out.sort(price.reversed());
            case "Sort_SalesUp" -> out.sort(sales);
            case "Sort_SalesDown" -> out.sort(sales.reversed());
            default -> { }
        }
        return out;
    }

    static <T> List<T> page(List<T> list, int position, int count) {
        int from = Math.min(Math.max(position, 0), list.size());
        int to = count <= 0 ? list.size() : Math.min(list.size(), from + count);
        return list.subList(from, to);
    }

    // ---- categories and lists ----

    /** YBRSubCategoryTitleData per top category: banner, then one group (its id and rank flag too) holding its sub-categories. */
    static Object getMallCategory(Req q) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : q.state.records("Categories")) {
            String id = Json.str(c.get("ShopCategoryId"));
            List<Object> subs = new ArrayList<>();
            int count = 0;
            for (Object s : Json.list(c.get("SubCategories"))) {
                subs.add(subItem(c, Json.map(s), ""));
                count += inSub(q.state, Json.str(Json.map(s).get("ShopSubCategoryId"))).size();
            }
            List<Object> banner = new ArrayList<>();
            if (c.containsKey("ImgUrl")) banner.add(Shapes.image(Json.str(c.get("ImgUrl")), "750", "250"));
            out.add(Json.obj("Name", Json.str(c.get("Name")), "ShopCategoryId", id, "ShopCategoryRankList", count >= 2 ? "1" : "0",
                    "FirstCategoryNamePicUrl", banner,
                    "CateList", List.of(Json.obj("ShopCategoryName", Json.str(c.get("Name")), "ShopCategoryId", id,
                            "ShopCategoryRankList", count >= 2 ? "1" : "0", "ShopCategoryNamePicUrl", new ArrayList<>(),
                            "ShopSubCategories", subs))));
        }
        return out;
    }

    /** YBRSbCategoryItemData. */
    static Map<String, Object> subItem(Map<String, Object> cat, Map<String, Object> sub, String selectedId) {
        String id = Json.str(sub.get("ShopSubCategoryId"));
        return Json.obj("ShopSubCategoryId", id, "ShopSubCategoryName", Json.str(sub.get("ShopSubCategoryName")),
                "ShopSubCategoryPicUrl", Json.str(sub.get("ShopSubCategoryPicUrl")), "ShopCategoryName", Json.str(cat.get("Name")),
                "ParentName", Json.str(cat.get("Name")), "Selected", id.equals(selectedId) ? "1" : "0",
                "ListType", "0", "CouponLxId", "", "CategoryType", "0");
    }

    /** The sibling sub-categories of ShopSubCategoryId, the asked one selected. */
    static Object getCateChildren(Req q) {
        String subId = q.p("ShopSubCategoryId");
        Map<String, Object> cat = q.state.categoryOfSub(subId);
        if (cat == null) throw Req.fail("分类不存在");
        List<Object> list = new ArrayList<>();
        for (Object s : Json.list(cat.get("SubCategories"))) list.add(subItem(cat, Json.map(s), subId));
        return Json.obj("Title", Json.str(cat.get("Name")), "CateList", list);
    }

    /** The items of ShopSubCategoryId, or with CouponLxId the goods of that coupon type (the data's CouponTypes). */
    static Object getItemListByType(Req q) {
        List<Map<String, Object>> items = inSub(q.state, q.p("ShopSubCategoryId"));
        if (!q.p("CouponLxId").isEmpty()) {
            Map<String, Object> type = q.state.find("CouponTypes", "CouponLxId", q.p("CouponLxId"));
            List<Object> goods = type == null ? List.of() : Json.list(type.get("ShopItemIds"));
            items.removeIf(i -> !goods.contains(Json.str(i.get("ShopItemId"))));
        }
        items = filtered(items, q.json("Filter"));
        return products(q, page(sorted(items, q.p("Sort")), q.num("Position", 0), q.num("Count", 0)));
    }

    /** The filter groups whose options occur among the items of CateId, or of the SearchKeyWord results. */
    static Object getCateFilterList(Req q) {
        List<Map<String, Object>> scope = q.p("CateId").isEmpty() && !q.p("SearchKeyWord").isEmpty()
                ? byKeyword(q.state, q.p("SearchKeyWord")) : inSub(q.state, q.p("CateId"));
        Set<String> present = new HashSet<>();
        for (Map<String, Object> i : scope) for (Object o : Json.list(i.get("FilterOptions"))) present.add(Json.str(o));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : q.state.records("FilterGroups")) {
            List<Object> options = new ArrayList<>();
            for (Object o : Json.list(g.get("Options"))) {
                Map<String, Object> opt = Json.map(o);
                if (present.contains(Json.str(opt.get("OptionId")))) {
                    options.add(Json.obj("OptionId", Json.str(opt.get("OptionId")), "OptionName", Json.str(opt.get("OptionName")),
                            "OptionSelected", "0"));
                }
            }
            if (!options.isEmpty()) {
                out.add(Json.obj("SelectId", Json.str(g.get("SelectId")), "SelectName", Json.str(g.get("SelectName")),
                        "ShowType", Json.str(g.getOrDefault("ShowType", "1")), "SelectType", Json.str(g.getOrDefault("SelectType", "2")),
                        "OptionData", options));
            }
        }
        return out;
    }

    /** Rules = "ShopSubCategoryId=..&Position=..&Count=..": best sellers of that sub-category. */
    static Object getRecommendItems(Req q) {
        Map<String, String> rules = new HashMap<>();
        Multipart.parseQuery(q.p("Rules"), rules);
        Req r = new Req(q.module, q.c, q.a, rules, q.files, q.state);
        return products(q, page(sorted(inSub(q.state, r.p("ShopSubCategoryId")), "Sort_SalesDown"), r.num("Position", 0), r.num("Count", 0)));
    }

    /** Items whose name contains SearchKeyWord; Page is 1-based with Count (default 20) a page. */
    static Object searchItemListByKeyword(Req q) {
        List<Map<String, Object>> items = sorted(filtered(byKeyword(q.state, q.p("SearchKeyWord")), q.json("Filter")), q.p("Sort"));
        int count = q.num("Count", 20);
        return products(q, page(items, Math.max(q.num("Page", 1) - 1, 0) * count + q.num("Position", 0), count));
    }

    /** YBRHotSailData: the top category's items by sales, as the ranked HotSailProducts. */
    static Object getRankListByCateId(Req q) {
        Map<String, Object> cat = q.state.find("Categories", "ShopCategoryId", q.p("ShopCategoryId"));
        if (cat == null) throw Req.fail("分类不存在");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> i : q.state.items()) {
            if (State.subCategory(cat, Json.str(i.get("ShopSubCategoryId"))) != null) items.add(i);
        }
        return Json.obj("ListName", Json.str(cat.get("Name")) + "热销榜", "IconUrl", Json.str(cat.get("ImgUrl")),
                "ShopCategoryId", Json.str(cat.get("ShopCategoryId")),
                "HotSailProducts", products(q, page(sorted(items, "Sort_SalesDown"), 0, 10)), "HotSailProductsMore", new ArrayList<>(),
                "ReconmentProducts", new ArrayList<>());
    }

    // ---- product page: settings, comments, fabrics ----

    /** D[YBRProcessData], one per piece; Count limits the fabrics listed with each. */
    static Object getitemsetting(Req q) {
        Map<String, Object> item = item(q);
        List<Object> out = new ArrayList<>();
        for (Object sub : Json.list(item.get("SubItems"))) out.add(Shapes.processData(q.state, item, Json.map(sub), q.num("Count", 0)));
        return out;
    }

    static Object productGradeList(Req q) {
        List<Map<String, Object>> all = Shapes.comments(q.state, q.p("ItemId"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : page(all, q.num("Position", 0), q.num("Count", 20))) list.add(Shapes.comment(c));
        return Json.obj("CommentData", list, "CommentCount", String.valueOf(all.size()));
    }

    /** The tabs of the customising screen the item has: 面料 (fabrics), 工艺 (processes), 刺绣 (embroidery). */
    static Object getShopSubItemCraftTab(Req q) {
        boolean fabric = false, process = false, cixiu = false;
        for (Object s : Json.list(item(q).get("SubItems"))) {
            Map<String, Object> sub = Json.map(s);
            fabric |= !Json.list(sub.get("Fabrics")).isEmpty();
            for (Object pid : Json.list(sub.get("Processes"))) {
                Map<String, Object> p = q.state.find("Processes", "ProcessId", Json.str(pid));
                if (p != null && "1".equals(Json.str(p.get("Cixiu")))) cixiu = true;
                else if (p != null) process = true;
            }
        }
        List<Object> tabs = new ArrayList<>();
        if (fabric) tabs.add("面料");
        if (process) tabs.add("工艺");
        if (cixiu) tabs.add("刺绣");
        return tabs;
    }

    /** Fabrics of one piece, Page 1-based, Count (default 10) a page; an empty page ends the list. */
    static Object getFabricListByShopSubItemId(Req q) {
        String subId = q.p("ShopSubItemId");
        Map<String, Object> sub = null;
        for (Map<String, Object> i : q.state.items()) {
            for (Object s : Json.list(i.get("SubItems"))) {
                if (Json.str(Json.map(s).get("ShopSubItemId")).equals(subId)) sub = Json.map(s);
            }
        }
        if (sub == null) throw Req.fail("商品不存在或已下架");
        List<Object> fabrics = new ArrayList<>();
        for (Object code : Json.list(sub.get("Fabrics"))) {
            Map<String, Object> f = q.state.find("Fabrics", "FabricCode", Json.str(code));
            if (f != null) fabrics.add(Shapes.fabric(f));
        }
        int count = q.num("Count", 10);
        return new ArrayList<>(page(fabrics, (Math.max(q.num("Page", 1), 1) - 1) * count, count));
    }

    static Object getFabricDetails(Req q) {
        Map<String, Object> f = q.state.find("Fabrics", "FabricCode", q.p("FabricCode"));
        if (f == null) throw Req.fail("面料不存在");
        List<Object> model = new ArrayList<>(), detail = new ArrayList<>();
        for (Object u : Json.list(f.get("ModelImages"))) model.add(Shapes.image(Json.str(u), "750", "1000"));
        for (Object u : Json.list(f.get("DetailImages"))) detail.add(Shapes.image(Json.str(u), "750", "750"));
        if (detail.isEmpty()) detail.add(Shapes.image(Json.str(f.get("ImgUrl")), "750", "750"));
        return Json.obj("FabricDetail", Shapes.fabric(f), "ModelImages", model, "DetailImages", detail);
    }

    // ---- flash sales ----

    /** The asked sale (or the one offering ShopItemId, else the first not over) with the list of sales. */
    static Object getFlashSaleDetail(Req q) {
        State st = q.state;
        List<Map<String, Object>> open = new ArrayList<>();
        for (Map<String, Object> s : st.records("FlashSales")) if (!st.saleStatus(s).equals("3")) open.add(s);
        if (open.isEmpty()) throw Req.fail("暂无秒杀活动");
        Map<String, Object> chosen = null;
        for (Map<String, Object> s : open) if (Json.str(s.get("FlashSaleId")).equals(q.p("FlashSaleId"))) chosen = s;
        if (chosen == null && !q.p("ShopItemId").isEmpty()) chosen = st.saleOfItem(q.p("ShopItemId"), "");
        if (chosen == null) chosen = open.get(0);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : open) {
            Map<String, Object> m = Shapes.flashSale(st, s, q.user, false);
            m.put("Selected", s == chosen ? "1" : "0");
            list.add(m);
        }
        Map<String, Object> m = Shapes.flashSale(st, chosen, q.user, true);
        m.put("Selected", "1");
        m.put("FlashSaleList", list);
        return m;
    }

    static Map<String, Object> sale(Req q, String saleId, String shopItemId) {
        Map<String, Object> sale = q.state.find("FlashSales", "FlashSaleId", saleId);
        if (sale == null || State.saleEntry(sale, shopItemId) == null) throw Req.fail("秒杀活动不存在");
        return sale;
    }

    /** Tag Add sets a start reminder (only before the sale starts), Del removes it. */
    static Object productRemind(Req q) {
        String itemId = q.p("ShopItemId");
        Map<String, Object> sale = sale(q, q.p("FlashSaleId"), itemId);
        String key = Json.str(q.user.get("UserId")) + "/" + Json.str(sale.get("FlashSaleId")) + "/" + itemId;
        if (q.p("Tag").equals("Del")) {
            q.state.reminders.remove(key);
        } else {
            if (!q.state.saleStatus(sale).equals("1")) throw Req.fail("秒杀已开始，无需提醒");
            if (membersOnly(sale, q.user)) throw Req.fail(MEMBERS_ONLY);
            q.state.reminders.add(key);
        }
        Map<String, Object> m = Json.obj();
        Shapes.putSale(q.state, m, sale, itemId, q.user);
        return m;
    }

    static final String MEMBERS_ONLY = "本场秒杀仅限会员参与";

    /** A members' sale (VipType "1") and a user who is no member. */
    static boolean membersOnly(Map<String, Object> sale, Map<String, Object> user) {
        return "1".equals(Json.str(sale.get("VipType"))) && Json.str(user.getOrDefault("VipType", "0")).equals("0");
    }

    /** noticeType "1" with the reason when the user may not buy this item in this sale, else "0". */
    static Object checkUserIsMeet(Req q) {
        String itemId = q.p("shopItemId");
        Map<String, Object> sale = sale(q, q.p("flashSaleId"), itemId);
        Map<String, Object> entry = State.saleEntry(sale, itemId);
        String reason = "";
        int bought = 0;
        for (Object o : State.userList(q.user, "Orders")) {
            Map<String, Object> order = Json.map(o);
            if (Json.str(order.get("FlashSaleId")).equals(Json.str(sale.get("FlashSaleId")))
                    && Json.str(order.get("ShopItemId")).equals(itemId)) bought++;
        }
        int limit = (int) num(entry.get("LimitCount"));
        if (membersOnly(sale, q.user)) {
            reason = MEMBERS_ONLY;
        } else if (q.state.saleStatus(sale).equals("2") && num(entry.get("Stock")) <= 0) {
            reason = "商品已抢光";
        } else if (limit > 0 && bought >= limit) {
            reason = "每人限购" + limit + "件，您已参与过本场秒杀";
        }
        return Json.obj("noticeType", reason.isEmpty() ? "0" : "1", "noticeDesc", reason, "noticeBtn", reason.isEmpty() ? "" : "我知道了");
    }
}
