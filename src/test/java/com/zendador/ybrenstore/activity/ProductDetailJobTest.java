/*
 * Tests the product detail screen under Robolectric against a JobSupport.Server started with no
 * user; tests that need a user log in through JobSupport.logIn. open passes the product the way
 * the screen reads it, through SysApplicationImpl's shared object data. It then builds the
 * activity and waits until the item name is filled, which signals that the detail has loaded. Each
 * test then clicks a button and checks what followed: the intent started, a dialog or toast, the
 * view state, or the user's records on the server such as Cart, InventOrders, BodyAttr and Orders.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.zendador.ybrenstore.DataModule.Data.YBRProductDapeiData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData;
import com.zendador.ybrenstore.DataModule.Data.YBRParamOptionData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.adapter.ProductDapeiPageAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.manager.UserManager;
import org.junit.Rule;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The Mall's item shows its name and price; add to cart counts it; a new-user item's buy-now takes the chosen
 * process option to order confirmation; with a booked visit, buy now adds the item to it; the flash-sale button buys
 * at the sale price or sets the start reminder; logged out, add to cart opens the login screen; the coupon bar's × closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class ProductDetailJobTest {
    /**
     * The account logged in for most tests, and the key for reading its records back.
     */
    private static final String PHONE = "13800000001";
    /**
     * No user is logged in at the start, so each test decides whether to be logged in or out.
     */
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(null);

    /** Opens the detail as the Mall's item click (msg 240) does: the list's product goes through the shared data. */
    private static ProductDetailActivity open(String shopItemId) throws InterruptedException {
        // An empty flash sale id opens the item as a plain Mall item.
        return open(shopItemId, "");
    }

    /** The item as a flash sale's list opens it (message 218), with its sale. */
    private static ProductDetailActivity open(String shopItemId, String flashSaleId) throws InterruptedException {
        // Only the ids are set; the screen loads the rest of the product itself.
        YBRPreProductData product = new YBRPreProductData();
        product.setmShopItemId(shopItemId);
        product.setmFlashSaleId(flashSaleId);
        // This is shared application state, so each open replaces the product that the previous
        // open set.
        SysApplicationImpl.getInstance().setObjectData(product);
        SysApplicationImpl.getInstance().setSourcePage("APP-firstpageReccomendation");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, new Intent()).setup().get();
        // A non-empty name shows the detail has loaded; callers read prices and buttons only after
        // this.
        JobSupport.settle(() -> text(detail, R.id.itemName).length() > 0);
        return detail;
    }

    private static String text(ProductDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addToCartPutsTheItemInTheCartAndRaisesTheCount() throws Exception {
        // The login happens before opening, so the page loads with this user.
        JobSupport.logIn(server.api(), PHONE);
        ProductDetailActivity detail = open("1001");
        assertEquals("藏青商务西服套装", text(detail, R.id.itemName));
        assertEquals("￥2999.00", text(detail, R.id.vipPrice));

        detail.findViewById(R.id.btn_addToPackage).performClick();
        // The count badge stays hidden until the add succeeds, so its becoming visible marks the
        // end of the add.
        JobSupport.settle(() -> detail.findViewById(R.id.mypackage_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(detail, R.id.mypackage_count));
        // The server's cart holds one line, keyed by the item's ShopItemId.
        List<Object> cart = (List<Object>) server.api().user(PHONE).get("Cart");
        assertEquals(1, cart.size());
        assertEquals("1001", ((Map<String, Object>) cart.get(0)).get("ShopItemId"));
        JobSupport.settle(() -> detail.findViewById(R.id.slipeView).isShown());
        assertTrue(detail.findViewById(R.id.slipeView).isShown()); // the member coupon bar: a coupon is unclaimed
        JobSupport.tap(detail.findViewById(R.id.back)); // “<”
        // The back arrow only finishes the screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aLookWithoutPairedProductsIgnoresTapsOnItsProductBlocks() throws Exception {
        // No login here, because the look's blocks are tested on their own.
        ProductDetailActivity detail = open("1001");
        // A look whose ItemList is empty, so neither block has a product behind it.
        YBRProductDapeiData look = new YBRProductDapeiData(new JSONObject("{\"LookItemId\":\"L1\",\"ItemList\":[]}"));
        // Drops whatever open may have started, so the final check sees only starts caused by the
        // two clicks.
        shadowOf(detail).clearNextStartedActivities();
        // The adapter is built directly with this one look, and page 0 is created in a throwaway
        // container, outside the detail's own pager.
        ProductDapeiPageAdapter pages = new ProductDapeiPageAdapter(detail, new ArrayList<>(List.of(look)));
        View page = (View) pages.instantiateItem(new FrameLayout(detail), 0);
        // pastThrottle runs before each click so the second click is not dropped as a repeat. A
        // null next activity therefore means the blocks ignored both taps.
        JobSupport.pastThrottle();
        page.findViewById(R.id.layoutTop).performClick();
        JobSupport.pastThrottle();
        page.findViewById(R.id.layoutBottom).performClick();
        assertNull(shadowOf(detail).peekNextStartedActivity());
    }

    /** The view under root showing text (null when none does). */
    private static View shown(View root, String text) {
        // Searches depth-first. A TextView matches only on exact text while isShown, so a hidden
        // view with the same text is skipped. Only ViewGroups are searched into, and the first
        // match in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void buyNowOfANewUserItemTakesTheChosenProcessOptionToOrderConfirmation() throws Exception {
        JobSupport.logIn(server.api(), PHONE);
        // Buy now on item 1007 opens the process list rather than going straight to confirmation.
        ProductDetailActivity detail = open("1007");
        detail.findViewById(R.id.btn_summit).performClick();
        JobSupport.settle(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductProcesslListActivity.class.getName(), next.getComponent().getClassName());
        ProductProcesslListActivity process = Robolectric.buildActivity(ProductProcesslListActivity.class, next).setup().get();
        View root = process.getWindow().getDecorView();
        // Waits until the option is visible, not just created.
        JobSupport.settle(() -> shown(root, "牛角扣") != null);
        assertNull(shown(root, "平驳头")); // a process the coat does not have is not offered
        // The loop below climbs from the caption up to its itemLayout ancestor, the row that takes
        // the tap.
        View option = shown(root, "牛角扣");
        assertTrue(option.getWidth() > 0); // the caption has room in its row
        while (option.getId() != R.id.itemLayout) option = (View) option.getParent();
        JobSupport.tap(option);
        JobSupport.settle(() -> true);
        // With the option picked, submitting goes on to order confirmation.
        process.findViewById(R.id.btn_summit).performClick();
        JobSupport.settle(() -> shadowOf(process).peekNextStartedActivity() != null);
        assertEquals(OrderInfoSureActivity.class.getName(), shadowOf(process).getNextStartedActivity().getComponent().getClassName());
        List<Object> invent = (List<Object>) server.api().user(PHONE).get("InventOrders");
        // The last InventOrders entry is the one this buy now created; its first line carries the
        // item and the chosen process.
        Map<String, Object> line = (Map<String, Object>) ((List<Object>) ((Map<String, Object>) invent.get(invent.size() - 1)).get("Lines")).get(0);
        assertEquals("1007", line.get("ShopItemId"));
        // A plain substring check, so the three fields must appear next to each other and in this
        // order in the sent JSON.
        assertTrue(String.valueOf(line.get("OrderDetails")).contains("\"ProcessText\":\"牛角扣\",\"ProcessId\":\"P2\",\"ProcessValueId\":\"P2-3\""));
    }

    /** A new-user item that asks for body parameters: buy now opens their dialog, and its confirm sends what was typed. */
    @Test
    public void buyNowOfANewUserItemSendsTheTypedBodyParameters() throws Exception {
        JobSupport.logIn(server.api(), PHONE);
        ProductDetailActivity detail = open("1007");
        // Adds a height parameter to the loaded product's new-user list, so buy now asks for body
        // parameters first.
        YBRParamOptionData height = new YBRParamOptionData();
        height.setMParamID("1");
        height.setMParamName("身高");
        detail.dataObject.getMNewUserParam().add(height);
        detail.findViewById(R.id.btn_summit).performClick();
        // Waits for the parameter dialog, recognised by its positive button.
        JobSupport.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn) != null);
        Dialog params = ShadowDialog.getLatestDialog();
        ((EditText) params.findViewById(R.id.value)).setText("175");
        params.findViewById(R.id.positiveBtn).performClick();
        // BodyAttr appears on the server only after the confirm's request has arrived.
        JobSupport.settle(() -> server.api().user(PHONE).get("BodyAttr") != null);
        List<Object> sent = (List<Object>) server.api().user(PHONE).get("BodyAttr");
        assertNotNull(sent);
        assertEquals("175", ((Map<String, Object>) sent.get(0)).get("ParamValue"));
    }

    @Test
    public void buyNowWithABookedVisitAddsTheItemToTheVisitOrder() throws Exception {
        JobSupport.logIn(server.api(), PHONE);
        // An unpaid order waiting for the visit gives this user one booked visit.
        server.api().addToUser(PHONE, "Orders", Map.of("OrderId", "2024000001", "OrderStatus", "WAIT_ONDOOR", "Payed", "0", "Products", List.of()));
        UserManager.getInstance().getUserInfo().setMOnDoorCount("0"); // an earlier test's count is not this page's answer
        ProductDetailActivity detail = open("1001");
        // The page's own fetch sets the count to "1"; buy now is clicked only once the page holds
        // that count.
        JobSupport.settle(() -> "1".equals(UserManager.getInstance().getUserInfo().getMOnDoorCount()));
        detail.findViewById(R.id.btn_summit).performClick();
        JobSupport.settle(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // With a visit booked, buy now leads to the order detail list instead of confirmation.
        assertEquals(OrderDetailListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The seeded visit order now lists item 1001 among its products.
        Map<String, Object> visit = (Map<String, Object>) ((List<Object>) server.api().user(PHONE).get("Orders")).get(0);
        assertEquals("1001", ((Map<String, Object>) ((List<Object>) visit.get("Products")).get(0)).get("ShopItemId"));
    }

    @Test
    public void theFlashSaleButtonBuysARunningSaleAtItsPriceAndSetsAComingSalesReminder() throws Exception {
        JobSupport.logIn(server.api(), PHONE);
        // Sale 501 on item 1003 is running, so its button offers to buy.
        ProductDetailActivity running = open("1003", "501");
        assertEquals("马上抢", text(running, R.id.flashsale_btn));
        running.findViewById(R.id.btn_FlashSaleBottomLayout).performClick();
        JobSupport.settle(() -> shadowOf(running).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(running).getNextStartedActivity();
        assertEquals(OrderInfoSureActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirmation intent carries the order as a serializable extra, and its first product
        // is priced at the sale's 999.00.
        assertEquals("999.00", ((YBROrderResultData) confirm.getSerializableExtra("IntentSerialObject")).getMProducts().get(0).getMProductPrice());

        // Sale 502 on item 1006 has not started, so the same button sets a reminder. This open
        // replaces the shared product set by the first one.
        ProductDetailActivity coming = open("1006", "502");
        assertEquals("开抢提醒", text(coming, R.id.flashsale_btn));
        assertEquals("12", coming.dataObject.getMRemindNum());
        coming.findViewById(R.id.btn_FlashSaleBottomLayout).performClick();
        // The button turns to its cancel text once the reminder has been set.
        JobSupport.settle(() -> text(coming, R.id.flashsale_btn).equals("取消提醒"));
        assertEquals("13", coming.dataObject.getMRemindNum()); // as the server counts it
    }

    @Test
    public void aNonMembersReminderOnAMembersSaleIsRefused() throws Exception {
        // A different account, which this sale refuses.
        JobSupport.logIn(server.api(), "13900000002");
        ProductDetailActivity coming = open("1006", "502");
        coming.findViewById(R.id.btn_FlashSaleBottomLayout).performClick();
        // Waits for any toast, then checks that it is the refusal.
        JobSupport.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("本场秒杀仅限会员参与", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString());
        // The button keeps its reminder text, so no reminder was set.
        assertEquals("开抢提醒", text(coming, R.id.flashsale_btn));
    }

    @Test
    public void theCouponBarsCrossClosesIt() throws Exception {
        JobSupport.logIn(server.api(), PHONE);
        ProductDetailActivity detail = open("1001");
        View bar = detail.findViewById(R.id.slipeView);
        // The bar must be showing before its × can be tapped.
        JobSupport.settle(() -> bar.getVisibility() == View.VISIBLE);
        JobSupport.tap(detail.findViewById(R.id.noticeClose)); // ×
        // The × opens a dialog first; the latest dialog is that one, and its positive button
        // closes the bar.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        JobSupport.settle(() -> bar.getVisibility() == View.GONE);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void addToCartLoggedOutOpensTheLoginScreen() throws Exception {
        // UserManager is shared through getInstance, so a login left over from another test in the
        // run would otherwise still apply.
        UserManager.getInstance().clear(); // as the logout does
        ProductDetailActivity detail = open("1001");
        detail.findViewById(R.id.btn_addToPackage).performClick();
        JobSupport.settle(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // Logged out, add to cart goes to the login check instead of adding the item.
        assertEquals(CheckLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The server still knows the PHONE user, and that user's cart stayed empty.
        assertTrue(((List<Object>) server.api().user(PHONE).get("Cart")).isEmpty());
    }

    @Test
    public void exchangeButtonHandsTheExchangeBackToTheOrder() throws Exception {
        JobSupport.logIn(server.api(), PHONE);
        YBRPreProductData product = new YBRPreProductData(); // as order confirmation opens an exchange item (message 249)
        product.setMExchangeProduct("1");
        product.setmShopItemId("1001");
        // The exchange item is passed through setPreProductData, not the setObjectData that open
        // uses.
        SysApplicationImpl.getInstance().setPreProductData(product);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, new Intent()).setup().get();
        JobSupport.settle(() -> text(detail, R.id.itemName).length() > 0);
        JobSupport.tap(detail.findViewById(R.id.btn_summit_rechange)); // 立即兑换
        // The exchange finishes the screen with RESULT_OK for the screen that opened it.
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }
}
