/*
 * Drives a full checkout under Robolectric against a local JobSupport.Server, whose user records
 * (orders, wallet, coupons, cart) the tests read back as maps. setUp seeds those records through
 * the server's HTTP API with call. placeOrder then walks the cart, confirmation, address list,
 * coupon list and payment screens in order. On that path, next builds each screen from the intent
 * its predecessor started, and receiveResult hands the picked address or coupon back to
 * confirmation. The tests then pay, either from the balance through the code dialog or with
 * Alipay, and check screen text, toasts and the server's records.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.manager.UserManager;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Two AI shirt lines in the cart (as the product page's AI choice adds them) checked out, the second of two
 *  addresses, then a coupon and the allowance picked in confirmation, the order placed and paid from the wallet balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class OrderPayJobTest {
    /**
     * The account the server rule is created for, and the key for reading that user's records back
     * through server.api().user.
     */
    private static final String PHONE = "13800000001";
    /**
     * JUnit builds a new test instance for each test, so each test runs inside its own rule and
     * server.
     */
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    /**
     * Runs before each test and adds two cart lines and two addresses in this order. placeOrder
     * relies on the first address (王五) being the default and the second being at list position 1.
     */
    @Before
    public void setUp() throws Exception {
        call("AppShoppingCart", "addShoppingCart", "ShopItemId", "1004", "ProductType", "3", "OrderDetails", "[]");
        call("AppShoppingCart", "addShoppingCart", "ShopItemId", "1005", "ProductType", "3", "OrderDetails", "[]");
        call("user", "addUserAddress", "Name", "王五", "Cellphone", "13912345678", "Province", "北京市", "City", "北京市", "District", "朝阳区", "Address", "幸福路1号");
        call("user", "addUserAddress", "Name", "赵六", "Cellphone", "13912345678", "Province", "北京市", "City", "北京市", "District", "朝阳区", "Address", "光明街2号");
    }

    /**
     * Sends one GET to the server's index.php with c, a and the current login token, followed by
     * the pairs in kv in order. kv must hold an even count, since kv[i + 1] is read for each key.
     */
    private void call(String c, String a, String... kv) throws Exception {
        StringBuilder q = new StringBuilder("c=" + c + "&a=" + a + "&LoginToken=" + UserManager.getInstance().getUserData().getMLoginToken());
        // Only values are URL-encoded, as UTF-8; keys go in as written, so "OrderDetails","[]"
        // becomes &OrderDetails=%5B%5D.
        for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        // getResponseCode is what sends the request; only the status is checked, and the body is
        // never read.
        assertEquals(200, ((HttpURLConnection) new URL("http://127.0.0.1:" + server.api().port() + "/app/index.php?" + q).openConnection()).getResponseCode());
    }

    /**
     * Waits until from has started an activity, then takes that intent off the queue. A later next
     * on the same activity therefore sees the following start, not this one again.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        JobSupport.settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the new screen through create, start and resume, so its own loading begins
        // here.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
    /**
     * Clicks, then settles on a condition that is already met; used where no particular view state
     * marks the end of the click's work.
     */
    private static void tap(View v) throws InterruptedException { v.performClick(); JobSupport.settle(() -> true); }
    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    /**
     * Reads the toast's text from the itemValue view of its custom layout. It gives an empty
     * string while no toast has been shown, so settle conditions can test it without a null check.
     */
    private static String toast() { return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString(); }
    /**
     * The user's first order, which these tests treat as the one placeOrder submitted.
     */
    private Map<?, ?> order() { return (Map<?, ?>) ((List<?>) server.api().user(PHONE).get("Orders")).get(0); }
    /** Cart: checks the AI group, checks out; confirmation: shows the default address, the second one picked, then
     *  the first coupon (its price refresh keeps the pick) and the user's 50.00 allowance, submits. */
    private OrderPayActivity placeOrder() throws Exception {
        MallPackageActivity cart = Robolectric.buildActivity(MallPackageActivity.class, new Intent()).setup().get();
        // The checkbox appears only once the cart has loaded, so the tap waits for it.
        JobSupport.settle(() -> cart.findViewById(R.id.mall_package_checkbox) != null);
        tap(cart.findViewById(R.id.mall_package_checkbox));
        JobSupport.tap(cart.findViewById(R.id.commit_btn));
        OrderInfoSureActivity confirm = next(cart, OrderInfoSureActivity.class);
        // 958.00 is the two lines with no coupon or allowance. The later waits trace 958.00 −
        // 100.00 = 858.00 after the coupon and 858.00 − 50.00 = 808.00 after the allowance.
        JobSupport.settle(() -> text(confirm, R.id.order_final_price).equals("￥958.00"));
        assertEquals("王五", text(confirm, R.id.name));
        JobSupport.tap(confirm.findViewById(R.id.select_address_layout));
        AddressListActivity list = next(confirm, AddressListActivity.class);
        var listView = list.getId_listview();
        // Both seeded addresses must be in the adapter before a row is tapped.
        JobSupport.settle(() -> listView.getAdapter().getCount() == 2);
        JobSupport.tap(listView.getChildAt(1)); // the row takes the tap, not its buttons' focus
        // Picking a row finishes the list; waiting for that ensures its result is set before it is
        // read.
        JobSupport.settle(list::isFinishing);
        // Robolectric does not pass results between screens on its own. receiveResult matches the
        // list's intent to the request confirm made, then runs confirm's result handling with the
        // list's code and data.
        shadowOf(confirm).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        tap(confirm.findViewById(R.id.coupon_layout));
        CouponListActivity coupons = next(confirm, CouponListActivity.class);
        var rows = coupons.getId_listview();
        // Waits for rows to be laid out. The loop scans only laid-out children, so if no title
        // matches, no row is tapped and the wait for 858.00 is never met.
        JobSupport.settle(() -> rows.getChildCount() > 2);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getText().toString().equals("满1000减100")) { tap(rows.getChildAt(i)); break; }
        }
        tap(coupons.findViewById(R.id.submit_arrange));
        JobSupport.settle(coupons::isFinishing);
        // The coupon result is forwarded the same way as the address result.
        shadowOf(confirm).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        JobSupport.settle(() -> text(confirm, R.id.order_final_price).equals("￥858.00"));
        JobSupport.tap(confirm.findViewById(R.id.jingtie_btn));
        JobSupport.settle(() -> text(confirm, R.id.order_final_price).equals("￥808.00"));
        // The second address is still shown after both price refreshes, so they did not reset the
        // pick.
        assertEquals("赵六", text(confirm, R.id.name));
        JobSupport.tap(confirm.findViewById(R.id.submit_btn));
        OrderPayActivity pay = next(confirm, OrderPayActivity.class);
        // The pay screen shows the same 808.00 without the currency sign.
        JobSupport.settle(() -> text(pay, R.id.order_price).equals("808.00"));
        return pay;
    }

    /** Pays from the balance; the code dialog takes the code the server sent, or another. */
    private void payWithBalance(OrderPayActivity pay, boolean rightCode) throws InterruptedException {
        tap(pay.findViewById(R.id.submit_btn));
        // Waits for the code dialog, recognised by its positive button.
        JobSupport.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn) != null);
        var dialog = ShadowDialog.getLatestDialog();
        // The next line types either the server's last code for this phone or a different one. The
        // wrong code is "0000", or "1111" when "0000" was the code sent, so it never matches.
        String sent = server.api().lastSmsCode(PHONE);
        ((TextView) dialog.findViewById(R.id.message)).setText(rightCode ? sent : "0000".equals(sent) ? "1111" : "0000");
        tap(dialog.findViewById(R.id.positiveBtn));
    }

    @Test
    public void confirmingPlacesTheOrderAtTheChosenAddressWithTheCouponAndTheBalancePaysItAndEmptiesTheCart() throws Exception {
        OrderPayActivity pay = placeOrder();
        assertEquals("808.00", order().get("FinalPrice"));
        assertEquals("0.00", server.api().user(PHONE).get("SubsidyAmount")); // the allowance used up
        assertEquals("光明街2号", ((Map<?, ?>) order().get("ShippingAddress")).get("Address"));
        assertEquals("2", ((Map<?, ?>) ((List<?>) server.api().user(PHONE).get("Coupons")).get(0)).get("CouponStatus")); // used
        // The balance is 1288.00 before paying, so paying 808.00 leaves 1288.00 − 808.00 = 480.00,
        // as checked after payment.
        assertEquals("可用余额 ¥1288.00", text(pay, R.id.radio_yue_count));
        payWithBalance(pay, true);
        next(pay, BuySuccessActivity.class);
        assertEquals("支付成功", toast());
        // Payed turns to "1" only after the balance payment goes through.
        assertEquals("1", order().get("Payed"));
        assertEquals("480.00", ((Map<?, ?>) server.api().user(PHONE).get("Wallet")).get("Balance"));
        // List.equals compares contents, so any empty list matches List.of().
        assertEquals(List.of(), server.api().user(PHONE).get("Cart"));
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndAlipayTheCodesOwnAndTheOrderStaysUnpaid() throws Exception {
        OrderPayActivity pay = placeOrder();
        payWithBalance(pay, false);
        // Waits for any toast, then checks that it carries the server's refusal text.
        JobSupport.settle(() -> !toast().isEmpty());
        assertEquals("验证码错误", toast());
        // Switches the method to Alipay and submits again for the same order.
        tap(pay.findViewById(R.id.radio_alipay_layout));
        tap(pay.findViewById(R.id.submit_btn));
        JobSupport.settle(() -> toast().equals("支付失败"));
        assertEquals("支付失败", toast()); // the served Alipay SDK answers a failure here
        // Neither attempt paid: the order stays unpaid, the balance stays at 1288.00 and both cart
        // lines remain.
        assertEquals("0", order().get("Payed"));
        assertEquals("1288.00", ((Map<?, ?>) server.api().user(PHONE).get("Wallet")).get("Balance"));
        assertEquals(2, ((List<?>) server.api().user(PHONE).get("Cart")).size());
    }
}
