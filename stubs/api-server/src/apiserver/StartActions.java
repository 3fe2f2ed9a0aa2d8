// Part of the stand-in for the shop's HTTP API server (stubs/api-server): what the app asks for at
// start and on the mall home (splash/CMS config, home modules, dictionary, version, keywords, badges).
package apiserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StartActions {
    private StartActions() {}

    static void register(Router r) {
        r.pub("publicEnum", "getCpms", StartActions::getCpms);
        r.pub("AppIndex", "getIndex", StartActions::getIndex);
        r.pub("publicEnum", "getDataDictionaryVersion", StartActions::getDataDictionaryVersion);
        r.pub("publicEnum", "checkApkVersion", StartActions::checkApkVersion);
        r.pub("AppItem", "getSearchKeywordRecommend", q -> new ArrayList<>(Json.list(q.state.data.get("SearchKeywords"))));
        r.pub("publicEnum", "getUserMessageStatus", StartActions::getUserMessageStatus);
    }

    /** YBRCpmsData + DurationTime; the one-key login stays off (no carrier service here). */
    static Object getCpms(Req q) {
        Map<String, Object> m = Json.obj();
        m.putAll(Json.map(q.state.data.get("Cpms")));
        m.remove("RegisterImage");
        m.put("OneForOneKeyLogin", "0");
        if (q.user != null) {
            if (!q.p("ClientID").isEmpty()) q.user.put("ClientID", q.p("ClientID"));
            m.put("NoLoginNotice", "");
            if (!State.userList(q.user, "Orders").isEmpty()) m.remove("NewUserInfo");
            m.put("Labels", Json.str(q.user.get("Labels")));
        }
        return m;
    }

    /** EventFeatureList modules (items and flash sales filled in from the state) and the home ItemList. */
    static Object getIndex(Req q) {
        State st = q.state;
        Map<String, Object> index = Json.map(st.data.get("Index"));
        List<Object> modules = new ArrayList<>();
        for (Object o : Json.list(index.get("Modules"))) {
            Map<String, Object> m = Json.obj();
            m.putAll(Json.map(o));
            if (Json.str(m.get("ModuType")).equals("8")) {
                Map<String, Object> sale = st.find("FlashSales", "FlashSaleId", Json.str(m.get("FlashSaleId")));
                if (sale == null || st.saleStatus(sale).equals("3")) continue;
                m.putAll(Shapes.flashSale(st, sale, q.user, true));
            }
            if (m.containsKey("ItemIds")) m.put("ItemList", products(q, Json.list(m.remove("ItemIds"))));
            modules.add(m);
        }
        return Json.obj("EventFeatureList", modules, "ItemList", products(q, Json.list(index.get("ItemIds"))));
    }

    private static List<Object> products(Req q, List<Object> ids) {
        List<Object> out = new ArrayList<>();
        for (Object id : ids) {
            Map<String, Object> item = q.state.item(Json.str(id));
            if (item != null) out.add(Shapes.product(q.state, item, q.user));
        }
        return out;
    }

    static Object getDataDictionaryVersion(Req q) {
        Map<String, Object> m = Json.obj();
        Json.map(q.state.data.get("Dictionary")).forEach((k, v) -> m.put(k, Json.str(v)));
        return m;
    }

    /** IsUp "1" when the version the client names is older than the one in the data. */
    static Object checkApkVersion(Req q) {
        Map<String, Object> apk = Json.map(q.state.data.get("Apk"));
        String latest = Json.str(apk.get("Version"));
        String mine = q.p("AppVersionParam").trim(); // every request names the app's version (ApiRequest)
        boolean older = !mine.isEmpty() && compareVersions(mine, latest) < 0;
        return Json.obj("IsUp", older ? "1" : "0", "Content", Json.str(apk.get("Content")), "Version", latest,
                "DownUrl", Json.str(apk.get("DownUrl")));
    }

    static int compareVersions(String x, String y) {
        String[] a = x.split("\\."), b = y.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = Integer.compare(part(a, i), part(b, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] p, int i) {
        try {
            return i < p.length ? Integer.parseInt(p[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "1" where the user has unread entries of that kind. */
    static Object getUserMessageStatus(Req q) {
        Map<String, Object> u = q.user == null ? Json.obj() : q.user;
        return Json.obj("OrderHelpStatus", unread(u, "UnreadOrderHelp"), "ActivityNoticeStatus", unread(u, "UnreadActivityNotice"),
                "ActivityServerStatus", unread(u, "UnreadActivityServer"));
    }

    private static String unread(Map<String, Object> u, String key) {
        return Json.str(u.getOrDefault(key, "0")).matches("0*") ? "0" : "1";
    }
}
