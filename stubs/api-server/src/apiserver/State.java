// Part of the stand-in for the shop's HTTP API server (stubs/api-server): the loaded catalogue
// and every piece of mutable state (users, sessions, SMS codes, flash-sale reminders).
package apiserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds catalogue.json as parsed maps and lists; actions read and change it in place (the server
 * runs one action at a time). A user record is the map from "Users"; lists that belong to a user
 * (Orders, Cart, Addresses, Coupons) live in that map under those keys. An order map carries at
 * least OrderId, OrderStatus (WAIT_ONDOOR | WAIT_PAY | WAIT_RECEIVE | WAIT_EVALUATE | DONE), Payed
 * ("1"/"0") and, for flash-sale buys, FlashSaleId and ShopItemId.
 */
public final class State {
    final Map<String, Object> data;
    /** Server start, epoch seconds; flash-sale times in the data are minutes relative to it. */
    final long startSeconds = System.currentTimeMillis() / 1000;
    private final Map<String, String> sessions = new HashMap<>(); // LoginToken -> UserId
    private final Map<String, String> smsCodes = new HashMap<>(); // phone -> last code sent
    /** "userId/flashSaleId/shopItemId" for each reminder a user set. */
    final Set<String> reminders = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    State(Map<String, Object> data) {
        this.data = data;
    }

    static State load(Path file) throws IOException {
        return new State(Json.map(Json.parse(Files.readString(file, StandardCharsets.UTF_8))));
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The maps of a top-level list of the data file. */
    List<Map<String, Object>> records(String key) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : Json.list(data.get(key))) out.add(Json.map(o));
        return out;
    }

    /** The first record of list key whose field idKey equals id, or null. */
    Map<String, Object> find(String key, String idKey, String id) {
        for (Map<String, Object> r : records(key)) {
            if (Json.str(r.get(idKey)).equals(id)) return r;
        }
        return null;
    }

    // ---- users and sessions ----

    Map<String, Object> userById(String id) { return find("Users", "UserId", id); }

    Map<String, Object> userByPhone(String phone) { return find("Users", "Cellphone", phone); }

    Map<String, Object> userByToken(String token) {
        String id = sessions.get(token);
        return id == null ? null : userById(id);
    }

    String newSession(Map<String, Object> user) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        sessions.put(t.toString(), Json.str(user.get("UserId")));
        return t.toString();
    }

    void endSession(String token) { sessions.remove(token); }

    /** Adds a user for a phone that logged in with a right SMS code for the first time. */
    Map<String, Object> registerUser(String phone) {
        long max = 10000;
        for (Map<String, Object> u : records("Users")) {
            try {
                max = Math.max(max, Long.parseLong(Json.str(u.get("UserId"))));
            } catch (NumberFormatException ignored) {
                // non-numeric ids do not take part in numbering
            }
        }
        Map<String, Object> u = Json.obj("UserId", String.valueOf(max + 1), "Cellphone", phone, "Password", "",
                "Name", "用户" + phone.substring(Math.max(0, phone.length() - 4)), "Gender", "", "Birthday", "",
                "VipType", "0", "Wallet", Json.obj("Balance", "0.00", "CashBalance", "0.00", "PromotionBalance", "0.00"),
                "Coupons", new ArrayList<>(), "Orders", new ArrayList<>(), "Cart", new ArrayList<>());
        Json.list(data.computeIfAbsent("Users", k -> new ArrayList<>())).add(u);
        return u;
    }

    /** A user's list (Orders, Cart, Coupons, ...), created empty when missing. */
    static List<Object> userList(Map<String, Object> user, String key) {
        Object l = user.get(key);
        if (!(l instanceof List)) {
            l = new ArrayList<>();
            user.put(key, l);
        }
        return Json.list(l);
    }

    // ---- SMS codes: nothing is sent; the code goes to the console and stays readable here ----

    String sendSms(String phone) {
        String code = String.format("%04d", random.nextInt(10_000)); // the app's code screens take 4 digits
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    String lastSmsCode(String phone) { return smsCodes.get(phone); }

    /** True when code is the last one sent to phone; a matching code is used up. */
    boolean useSms(String phone, String code) {
        String last = smsCodes.get(phone);
        if (last == null || !last.equals(code.trim())) return false;
        smsCodes.remove(phone);
        return true;
    }

    // ---- catalogue ----

    List<Map<String, Object>> items() { return records("Items"); }

    Map<String, Object> item(String shopItemId) { return find("Items", "ShopItemId", shopItemId); }

    Map<String, Object> itemByItemId(String itemId) { return find("Items", "ItemId", itemId); }

    /** The top category of a sub-category id, or null. */
    Map<String, Object> categoryOfSub(String subId) {
        for (Map<String, Object> c : records("Categories")) {
            if (subCategory(c, subId) != null) return c;
        }
        return null;
    }

    static Map<String, Object> subCategory(Map<String, Object> category, String subId) {
        for (Object s : Json.list(category.get("SubCategories"))) {
            if (Json.str(Json.map(s).get("ShopSubCategoryId")).equals(subId)) return Json.map(s);
        }
        return null;
    }

    /** The sub-category record of an item. */
    Map<String, Object> subOfItem(Map<String, Object> item) {
        String subId = Json.str(item.get("ShopSubCategoryId"));
        Map<String, Object> c = categoryOfSub(subId);
        return c == null ? Json.obj() : subCategory(c, subId);
    }

    // ---- flash sales: StartOffsetMinutes / DurationMinutes count from the server start ----

    long saleStart(Map<String, Object> sale) {
        return startSeconds + 60 * Long.parseLong(Json.str(sale.get("StartOffsetMinutes")));
    }

    long saleEnd(Map<String, Object> sale) {
        return saleStart(sale) + 60 * Long.parseLong(Json.str(sale.get("DurationMinutes")));
    }

    /** "1" not started, "2" running, "3" over. */
    String saleStatus(Map<String, Object> sale) {
        long now = now();
        return now < saleStart(sale) ? "1" : now < saleEnd(sale) ? "2" : "3";
    }

    static Map<String, Object> saleEntry(Map<String, Object> sale, String shopItemId) {
        for (Object o : Json.list(sale.get("Items"))) {
            if (Json.str(Json.map(o).get("ShopItemId")).equals(shopItemId)) return Json.map(o);
        }
        return null;
    }

    /** The sale (not over) that offers the item: the given one if it does, else the first. */
    Map<String, Object> saleOfItem(String shopItemId, String flashSaleId) {
        Map<String, Object> first = null;
        for (Map<String, Object> s : records("FlashSales")) {
            if (saleEntry(s, shopItemId) == null || saleStatus(s).equals("3")) continue;
            if (Json.str(s.get("FlashSaleId")).equals(flashSaleId)) return s;
            if (first == null) first = s;
        }
        return first;
    }

    int remindCount(Map<String, Object> sale, String shopItemId) {
        String suffix = "/" + Json.str(sale.get("FlashSaleId")) + "/" + shopItemId;
        int n = 0;
        for (String r : reminders) if (r.endsWith(suffix)) n++;
        Map<String, Object> e = saleEntry(sale, shopItemId);
        return n + (e == null ? 0 : Integer.parseInt(Json.str(e.getOrDefault("RemindNum", "0"))));
    }

    boolean reminded(Map<String, Object> user, Map<String, Object> sale, String shopItemId) {
        return user != null && reminders.contains(Json.str(user.get("UserId")) + "/" + Json.str(sale.get("FlashSaleId")) + "/" + shopItemId);
    }
}
