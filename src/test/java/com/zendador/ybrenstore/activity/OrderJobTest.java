/*
 * Covers the order list and detail screens against the user data held by the JobSupport.Server
 * rule. setUp seeds the default user with an unpaid and a shipped order built by order(). Tests
 * reach the list either through the Mine tab (openFromMine) or directly on one tab (openTab), find
 * a row by its order number with row(), and open its detail with openDetail. Each screen is built
 * from the intent the one before started. The effect of an action such as cancelling or confirming
 * receipt is checked in the server's own data through serverOrder. Other tests add orders of each
 * state for a second user, or items lacking a field.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.fragment.MineFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Mine's order entries open the list on the tab of the orders' state; each tab lists its orders with their buttons, an
 * empty one offers a visit booking; the detail shows an order's items, price and address; an unpaid order is cancelled
 * with a reason, a shipped one's product is confirmed received and its review page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class OrderJobTest {
    private static final String PHONE = "13800000001";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    @Before
    public void setUp() {
        SysApplicationImpl.getInstance().initSdks(); // as WelcomeActivity does once the privacy terms are agreed (the Mall tab's images)
        // The two seeded orders differ in status and Payed flag, so each Mine entry used below
        // finds exactly one order on its tab.
        server.api().addToUser(PHONE, "Orders", order("2024000001", "WAIT_PAY", "0"));
        server.api().addToUser(PHONE, "Orders", order("2024000002", "WAIT_RECEIVE", "1"));
    }

    /** An order as the server keeps it once placed (OrderActions.placeOrder): one suit, sent to an address. */
    static Map<String, Object> order(String id, String status, String payed) {
        // Map.of gives an immutable map, so the tests that change a field copy it into a HashMap
        // first. The single product's ProductId is the order id plus "-1", for example
        // 2024000002-1, which the review URL later ends with.
        return Map.of("OrderId", id, "OrderDate", "2026-12-01 10:00:00", "OrderStatus", status, "Payed", payed, "OrderType", "0",
                "TotalPrice", "2999.00", "Discount", "0.00", "FinalPrice", "2999.00", "ShippingAddress", Map.of("Name", "张三",
                        "Cellphone", PHONE, "Province", "浙江省", "City", "杭州市", "District", "西湖区", "Address", "文三路1号"),
                "Products", List.of(Map.of("ProductId", id + "-1", "ShopItemId", "1001", "ItemId", "2001", "ProductName", "藏青商务西服套装",
                        "ProductPrice", "2999.00", "ProductCount", "1", "ReceiptStatus", "未确认收货")));
    }

    private Map<?, ?> serverOrder(String id) {
        // Scans the user's Orders list for the first map with a matching OrderId and returns null
        // when none matches, which is how the tests see that a cancelled order has gone.
        return ((List<?>) server.api().user(PHONE).get("Orders")).stream().map(o -> (Map<?, ?>) o).filter(o -> id.equals(o.get("OrderId")))
                .findFirst().orElse(null);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // Waits for a started intent, checks the class it targets, then builds and sets up that
        // activity from the same intent so that its extras reach the new screen.
        JobSupport.settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    /** The order list on one of its five tabs (0 全部 … 4 待评价), once the server has answered. */
    private static OrderListActivity openTab(int tab) throws InterruptedException {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("intent_flag_ordertab", tab)).setup().get();
        // The wait ends on either a first order row or an empty-list button; because && binds
        // tighter than ||, the button has to be both present and shown.
        JobSupport.settle(() -> list.findViewById(R.id.orderItemView) != null || list.findViewById(R.id.empty_refresh) != null
                && list.findViewById(R.id.empty_refresh).isShown());
        return list;
    }

    /** The list's row of the order, bound as the list binds it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View row(Activity list, String orderId) {
        RecyclerView rows = list.findViewById(R.id.listview);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View v = JobSupport.row(rows, i);
            // Rows without an order_code view are skipped, and an order that is not found fails
            // the test with its id in the message.
            if (v.findViewById(R.id.order_code) != null && orderId.equals(text(v, R.id.order_code))) return v;
        }
        throw new AssertionError("no row of " + orderId);
    }

    /** Taps a list row: the detail of its order, once its items have loaded. */
    private static OrderDetailListActivity openDetail(Activity list, View row) throws InterruptedException {
        row.findViewById(R.id.orderItemView).performClick();
        OrderDetailListActivity detail = next(list, OrderDetailListActivity.class);
        // The detail's items load after setup, so the wait is for the item name view to exist.
        JobSupport.settle(() -> detail.findViewById(R.id.itemName) != null);
        return detail;
    }

    /** Mine tab, then one of its order entries: the list on that entry's tab, then the detail of its only order. */
    private OrderDetailListActivity openFromMine(int entry, String orderId) throws InterruptedException {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_radio_tab3).performClick();
        // A settle whose condition is already true only lets pending work run, so the Mine
        // fragment is attached before findFirst().get() looks for it, which would throw if it were
        // missing.
        JobSupport.settle(() -> true);
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment).findFirst().get()
                .getView().findViewById(entry).performClick();
        OrderListActivity list = next(main, OrderListActivity.class);
        JobSupport.settle(() -> list.findViewById(R.id.orderItemView) != null);
        StringBuilder captions = new StringBuilder();
        // The five tab ids are read in the order of their positions, so the joined captions also
        // check which caption sits at which index.
        for (int tab : new int[] {R.id.radio_all, R.id.radio_comming, R.id.radio_nopay, R.id.radio_payed, R.id.radio_nocomment}) {
            assertTrue(list.findViewById(tab).getWidth() > 0); // each order tab has a share of the row to tap
            captions.append(text(list.getWindow().getDecorView(), tab)).append(' ');
        }
        assertEquals("全部 待上门 待付款 待收货 待评价 ", captions.toString()); // as the list reads positions 0 to 4
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.listview)).getAdapter().getItemCount());
        assertEquals("西服", text(row(list, orderId), R.id.order_product)); // the order's product line: its top category
        OrderDetailListActivity detail = openDetail(list, row(list, orderId));
        View page = detail.getWindow().getDecorView();
        assertEquals("藏青商务西服套装", text(page, R.id.itemName));
        assertEquals("￥2999.00", text(page, R.id.product_price));
        assertEquals("￥2999.00", text(page, R.id.order_price));
        // The address line joins the province, city, district and street after the label with no
        // separators.
        assertEquals("收货地址：浙江省杭州市西湖区文三路1号", text(page, R.id.logistic_address));
        return detail;
    }

    @Test
    public void unpaidOrderIsCancelledWithAReason() throws Exception {
        OrderDetailListActivity detail = openFromMine(R.id.order_unpay, "2024000001");
        detail.findViewById(R.id.btn_cancel).performClick();
        // The wait needs the latest dialog to carry positiveBtn, which identifies the reason
        // picker.
        JobSupport.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn) != null);
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.positiveBtn).performClick(); // no reason chosen yet
        JobSupport.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您还未选择取消原因", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString());
        ListView listView = reasons.findViewById(R.id.listview);
        // Row 1 is built through the adapter and its text view is clicked, which chooses the
        // second reason without the row being attached to the list.
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.text).performClick();
        // The second confirm tap comes right after the first and the reason tap, so it has to
        // clear the click throttle.
        JobSupport.pastThrottle();
        reasons.findViewById(R.id.positiveBtn).performClick();
        // A cancelled order is no longer in the server's Orders list, so serverOrder returns null
        // for it.
        JobSupport.settle(() -> serverOrder("2024000001") == null);
        assertNull(serverOrder("2024000001"));
    }

    @Test
    public void shippedProductIsConfirmedReceived() throws Exception {
        OrderDetailListActivity detail = openFromMine(R.id.order_payed, "2024000002");
        detail.findViewById(R.id.pay_received).performClick();
        JobSupport.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否已收到该商品？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.findViewById(R.id.btn_positive).performClick();
        // Confirming receipt moves the order to WAIT_EVALUATE and marks its one product as
        // received; the detail then goes on to start the review page.
        JobSupport.settle(() -> "WAIT_EVALUATE".equals(serverOrder("2024000002").get("OrderStatus")));
        assertEquals("WAIT_EVALUATE", serverOrder("2024000002").get("OrderStatus"));
        assertEquals("已确认收货", ((Map<?, ?>) ((List<?>) serverOrder("2024000002").get("Products")).get(0)).get("ReceiptStatus"));
        JobSupport.settle(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The review page is a web page described by the YBRImageDataWithHtml extra, and its URL
        // ends with the product id, which is 2024000002-1 here.
        YBRImageDataWithHtml review = (YBRImageDataWithHtml) shadowOf(detail).getNextStartedActivity().getSerializableExtra("IntentSerialObject");
        assertEquals("商品评价", review.getmHtmlTitle());
        assertTrue(review.getmHtmlUrl().endsWith("/wx/comment.html?ProductId=2024000002-1"));
    }

    /** 13700000003's paid order (70001, in the data), with an unpaid order, a visit booking and an order to review of its own. */
    private void logInWithOrdersOfEachState() {
        // Order 70001 is already in the server's data for this user; the three added orders give
        // each of the other tabs one order.
        JobSupport.logIn(server.api(), "13700000003");
        server.api().addToUser("13700000003", "Orders", order("2024000003", "WAIT_PAY", "0"));
        server.api().addToUser("13700000003", "Orders", order("2024000004", "WAIT_ONDOOR", "0"));
        server.api().addToUser("13700000003", "Orders", order("2024000005", "WAIT_EVALUATE", "1"));
    }

    @Test
    public void allTabShowsEachOrderWithItsButtons() throws Exception {
        logInWithOrdersOfEachState();
        OrderListActivity list = openTab(0);
        // A WAIT_ONDOOR order counts as a visit booking, so its row labels the number as a booking
        // number, while the paid order's row labels it as an order number.
        assertEquals("预约编号：", text(row(list, "2024000004"), R.id.order_code_title));
        assertEquals("订单编号：", text(row(list, "70001"), R.id.order_code_title));
        assertEquals("支付", text(row(list, "2024000003"), R.id.order_commit));
        assertEquals(View.GONE, row(list, "70001").findViewById(R.id.order_commit).getVisibility());
        OrderDetailListActivity paid = openDetail(list, row(list, "70001"));
        assertEquals("收货地址：上海市上海市浦东新区世纪大道100号", text(paid.getWindow().getDecorView(), R.id.logistic_address));
        // The same list is used a second time; the first started intent was already taken by
        // next(), so this call gets the one started by the new tap.
        OrderDetailListActivity unpaid = openDetail(list, row(list, "2024000003"));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void aPaidOrderWithoutAPayFlagShowsNoPayButton() throws Exception {
        Map<String, Object> unflagged = new HashMap<>(order("2024000006", "WAIT_RECEIVE", "1"));
        // An empty CouldPay stands for a missing pay flag, and the row must still hide its pay
        // button for a paid order.
        unflagged.put("CouldPay", ""); // the server gives no pay flag
        server.api().addToUser(PHONE, "Orders", unflagged);
        OrderListActivity list = openTab(0);
        assertEquals(View.GONE, row(list, "2024000006").findViewById(R.id.order_commit).getVisibility());
    }

    @Test
    public void eachTabListsItsOrderAndAReviewRowOpensTheCustomDetail() throws Exception {
        logInWithOrdersOfEachState();
        // The array is indexed by tab number; tab 0 is skipped, so null fills its slot. Tabs 1 to
        // 4 each expect exactly one order: the booking, the unpaid order, 70001 and the order to
        // review.
        String[] orderOfTab = {null, "2024000004", "2024000003", "70001", "2024000005"};
        OrderListActivity list = null;
        for (int tab = 1; tab < orderOfTab.length; tab++) {
            list = openTab(tab);
            assertEquals(1, ((RecyclerView) list.findViewById(R.id.listview)).getAdapter().getItemCount());
            row(list, orderOfTab[tab]);
        }
        // After the loop, list holds tab 4's screen, and a row there opens
        // ProductProcesslSelectedActivity and not the order detail.
        row(list, "2024000005").findViewById(R.id.orderItemView).performClick();
        ProductProcesslSelectedActivity custom = next(list, ProductProcesslSelectedActivity.class);
        JobSupport.settle(() -> "F001".equals(text(custom.getWindow().getDecorView(), R.id.fabric_code)));
        assertEquals("F001", text(custom.getWindow().getDecorView(), R.id.fabric_code)); // the item's first fabric, as getOrderProductSettings answers
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsOnceTheServerIsBack() throws Exception {
        String up = System.getProperty("ybr.server");
        // Binding port 0 takes a free port, and the try block closes the socket again, so nothing
        // listens on that port when the list loads.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("ybr.server", "http://127.0.0.1:" + closed.getLocalPort()); // nothing answers there
        }
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, new Intent()).setup().get();
        View retry = list.findViewById(R.id.fail_refresh);
        JobSupport.settle(retry::isShown);
        assertTrue(retry.isShown());
        // The property is restored before the retry tap, so the reload reaches the working server.
        System.setProperty("ybr.server", up);
        JobSupport.tap(retry);
        JobSupport.settle(() -> list.findViewById(R.id.orderItemView) != null);
        row(list, "2024000001");
        // After a successful retry the failure layout has to be gone, and not just covered by the
        // rows.
        assertEquals(View.GONE, list.findViewById(R.id.fail_layout).getVisibility());
    }

    @Test
    public void emptyTabOffersAVisitBooking() throws Exception {
        // The default user has no WAIT_ONDOOR order, so tab 1 loads empty and shows the booking
        // button.
        OrderListActivity list = openTab(1);
        assertTrue(list.findViewById(R.id.empty_refresh).isShown());
        list.findViewById(R.id.empty_refresh).performClick();
        JobSupport.settle(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(ArrangementNewActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** An item that the server sends with no mark image (MarkImg null) still shows its name and price in the detail. */
    @Test
    @SuppressWarnings("unchecked")
    public void itemWithoutAMarkImageShowsItsNameInTheDetail() throws Exception {
        Map<String, Object> order = new HashMap<>(order("2024000006", "WAIT_RECEIVE", "1"));
        Map<String, Object> item = new HashMap<>((Map<String, Object>) ((List<?>) order.get("Products")).get(0));
        // A HashMap accepts the null value that Map.of rejects, which is why the order and its
        // item are copied before MarkImg is set to null.
        item.put("MarkImg", null);
        order.put("Products", List.of(item));
        server.api().addToUser(PHONE, "Orders", order);
        OrderListActivity list = openTab(0);
        View page = openDetail(list, row(list, "2024000006")).getWindow().getDecorView();
        assertEquals("藏青商务西服套装", text(page, R.id.itemName));
        assertEquals("￥2999.00", text(page, R.id.product_price));
    }

    /** A received suit whose after-sale may cover some of its parts: the detail's after-sale button asks which. */
    @Test
    @SuppressWarnings("unchecked")
    public void afterSaleOfAReceivedSuitAsksWhichPartsItCovers() throws Exception {
        Map<String, Object> order = new HashMap<>(order("2024000007", "WAIT_RECEIVE", "1"));
        Map<String, Object> item = new HashMap<>((Map<String, Object>) ((List<?>) order.get("Products")).get(0));
        item.put("ReceiptStatus", "已确认收货");
        // The item is marked received and given an after-sale URL and two parts in
        // selectedProduct, and the popup is expected to list one row for each part, so 2 rows.
        item.put("ApplyAfterSaleUrl", "{R}/wx/afterSale.html?");
        item.put("selectedProduct", List.of(Map.of("TCPBH", "A", "TCPMC", "上衣"), Map.of("TCPBH", "B", "TCPMC", "裤子")));
        order.put("Products", List.of(item));
        server.api().addToUser(PHONE, "Orders", order);
        OrderListActivity list = openTab(0);
        OrderDetailListActivity detail = openDetail(list, row(list, "2024000007"));
        JobSupport.tap(detail.findViewById(R.id.serve_serviceback));
        // getGuiderWindow stays null until the after-sale tap has opened the popup, so the wait is
        // for it to be set.
        JobSupport.settle(() -> detail.getGuiderWindow() != null);
        ListView parts = detail.getGuiderWindow().getContentView().findViewById(R.id.listview);
        assertEquals(2, parts.getAdapter().getCount());
    }
}
