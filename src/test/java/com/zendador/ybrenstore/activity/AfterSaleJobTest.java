/*
 * Drives the after-sale flows against the rule's local server, seeding the PHONE user's AfterSales
 * and Orders lists through server.api() before any screen opens. openFromMine opens
 * MainTabActivity, switches to the Mine tab and clicks its after-sale entry. It returns the intent
 * started once the server answers, and which activity that is depends on whether AfterSales was
 * seeded. Each test builds that activity itself from the intent. applyTab seeds one received order
 * and goes from the empty page to the apply tab. Two tests use it to check the apply URL, the
 * rules prompt when logged out, and the part-selection popup, where only the ticked parts are
 * sent.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
import com.zendador.ybrenstore.DataModule.Data.YBRServedData;
import com.zendador.ybrenstore.DataModule.Data.YBRServedProduct;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.fragment.AfterSaleFragment;
import com.zendador.ybrenstore.fragment.MineFragment;
import com.zendador.ybrenstore.manager.UserManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Mine's after-sale entry asks the server for the user's after-sale flag; with none it opens the empty page, else
 * the after-sale tabs listing the user's after-sale orders of each tab's type; one in progress can be cancelled, and the
 * apply tab lists the received products. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class AfterSaleJobTest {
    /**
     * The seeded data and the server rule are keyed by this number, and the apply URL must carry
     * it as LoginCellphone.
     */
    private static final String PHONE = "13900000002";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    @Before
    public void setUp() {
        // Runs before every test, so each flow below starts with the SDKs already set up.
        SysApplicationImpl.getInstance().initSdks(); // as WelcomeActivity does once the user has agreed to the privacy terms
    }

    /** Mine tab, then its after-sale entry: the screen it starts once the server answers. */
    private Intent openFromMine() throws InterruptedException {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The third radio button selects the tab whose fragment is then looked up as MineFragment.
        main.findViewById(R.id.main_radio_tab3).performClick();
        JobSupport.settle(() -> true);
        View mine = null;
        // The fragment is found by type among all the manager's fragments; if none matches, mine
        // stays null and the click below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = f.getView();
        }
        mine.findViewById(R.id.order_served).performClick();
        // peek leaves the intent in place, so the get that follows returns the same one; the wait
        // lasts until the server's answer has made the entry start something.
        JobSupport.settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void withoutAfterSalesMineOpensTheEmptyPage() throws Exception {
        Intent next = openFromMine();
        assertEquals(ShouhouEmptyActivity.class.getName(), next.getComponent().getClassName());
        ShouhouEmptyActivity empty = Robolectric.buildActivity(ShouhouEmptyActivity.class, next).setup().get();
        assertEquals("当前没有可申请的售后商品", ((TextView) empty.findViewById(R.id.empty_text)).getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.empty_refresh).getVisibility());
    }

    @Test
    public void afterSalesAreListedUnderTheirTab() throws Exception {
        // Two records on the same order differ only in Type, 2 and 3, and the listing below must
        // show just the first.
        server.api().addToUser(PHONE, "AfterSales", Map.of("SaleNo", "S1001", "OrderId", "2024000001", "ProductId", "2024000001-1",
                "ProductName", "藏青商务西服套装", "AfterSaleStatus", "1", "Type", "2"));
        server.api().addToUser(PHONE, "AfterSales", Map.of("SaleNo", "S1002", "OrderId", "2024000001", "ProductId", "2024000001-2",
                "ProductName", "白色正装衬衫", "AfterSaleStatus", "1", "Type", "3"));
        Intent next = openFromMine();
        assertEquals(ServedTabActivity.class.getName(), next.getComponent().getClassName());
        ServedTabActivity served = Robolectric.buildActivity(ServedTabActivity.class, next).setup().get();
        ListView list = served.findViewById(R.id.listview);
        JobSupport.settle(() -> list.getAdapter().getCount() > 0);

        // Exactly one row: S1002, with the other Type, is left out of the tab shown first.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("藏青商务西服套装", ((TextView) row.findViewById(R.id.serve_content)).getText().toString());
        assertEquals("S1001", ((TextView) row.findViewById(R.id.serve_code)).getText().toString());
    }

    @Test
    public void afterSaleInProgressIsCancelled() throws Exception {
        // With this record's status, the row's button must read 取消售后, as asserted below.
        server.api().addToUser(PHONE, "AfterSales", Map.of("SaleNo", "S1001", "OrderId", "2024000001", "ProductId", "2024000001-1",
                "ProductName", "藏青商务西服套装", "AfterSaleStatus", "1", "Type", "2"));
        ServedTabActivity served = Robolectric.buildActivity(ServedTabActivity.class, openFromMine()).setup().get();
        ListView list = served.findViewById(R.id.listview);
        JobSupport.settle(() -> list.getAdapter().getCount() > 0);
        Button cancel = list.getAdapter().getView(0, null, list).findViewById(R.id.serve_showbtn);
        assertEquals("取消售后", cancel.getText().toString());
        cancel.performClick();
        // The click only opens a confirm dialog; the cancel is sent after its positive button is
        // clicked.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否取消售后订单", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        ask.findViewById(R.id.btn_positive).performClick();
        // The wait ends when the server's AfterSales list is empty, so the assertion after it just
        // confirms that the cancel reached the server.
        JobSupport.settle(() -> ((List<?>) server.api().user(PHONE).get("AfterSales")).isEmpty());
        assertTrue(((List<?>) server.api().user(PHONE).get("AfterSales")).isEmpty());
    }

    /** The apply tab, opened from the empty page, once it lists the user's one received product. */
    private SimpleFragmentActivity applyTab() throws InterruptedException {
        // One order holding one received product with a receive time gives the apply tab its row;
        // with no AfterSales seeded, Mine opens the empty page.
        server.api().addToUser(PHONE, "Orders", Map.of("OrderId", "2024000001", "OrderStatus", "WAIT_EVALUATE", "Payed", "1",
                "Products", List.of(Map.of("ProductId", "2024000001-1", "ProductName", "白色正装衬衫", "ProductCount", "1",
                        "ProductPrice", "499.00", "ReceiptStatus", "已确认收货", "ReciveTime", "2026-12-02 10:00:00"))));
        ShouhouEmptyActivity empty = Robolectric.buildActivity(ShouhouEmptyActivity.class, openFromMine()).setup().get();
        // performClick runs the listener whatever the view's visibility; here it starts the
        // activity that hosts the apply tab.
        empty.findViewById(R.id.empty_refresh).performClick();
        Intent next = shadowOf(empty).getNextStartedActivity();
        SimpleFragmentActivity apply = Robolectric.buildActivity(SimpleFragmentActivity.class, next).setup().get();
        // The list view may not exist until the fragment has its view, so the wait checks for it
        // before reading the adapter.
        JobSupport.settle(() -> apply.findViewById(R.id.listview) != null && ((ListView) apply.findViewById(R.id.listview)).getAdapter().getCount() > 0);
        return apply;
    }

    @Test
    public void applyTabListsTheReceivedProduct() throws Exception {
        SimpleFragmentActivity apply = applyTab();
        ListView list = apply.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("白色正装衬衫", ((TextView) row.findViewById(R.id.serve_content)).getText().toString());
        assertEquals("2026-12-02 10:00:00", ((TextView) row.findViewById(R.id.serve_time)).getText().toString());
        // While logged in, the apply button goes straight to the web page, whose URL carries the
        // phone and the product id.
        row.findViewById(R.id.serve_serviceback).performClick();
        String url = ((YBRImageDataWithHtml) shadowOf(apply).getNextStartedActivity().getSerializableExtra("IntentSerialObject")).getmHtmlUrl();
        assertTrue(url, url.endsWith("/wx/afterSale.html?LoginCellphone=" + PHONE + "&ProductId=2024000001-1"));

        UserManager.getInstance().clear(); // logged out, the apply button first asks about the after-sale rules
        // Without this, the second click would fall within the 500 ms throttle after the first and
        // be dropped.
        JobSupport.pastThrottle();
        row.findViewById(R.id.serve_serviceback).performClick();
        TextView rules = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("申请售后前，请先查看售后准则", rules.getText().toString());
        // The message text itself, not a button, is tapped to open the rules page.
        rules.performClick();
        assertEquals(ServedProcessWebActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyingForSomePartsSendsOnlyTheTickedOnes() throws Exception {
        SimpleFragmentActivity apply = applyTab();
        ListView list = apply.findViewById(R.id.listview);
        // The row's data object is changed in place: two parts, both with selected 0, are added to
        // its selected list before the popup reads it.
        YBRServedData served = (YBRServedData) list.getAdapter().getItem(0);
        served.getmSelectedProductList().add(new YBRServedProduct(new JSONObject(Map.of("TCPBH", "A", "TCPMC", "上衣", "selected", "0"))));
        served.getmSelectedProductList().add(new YBRServedProduct(new JSONObject(Map.of("TCPBH", "B", "TCPMC", "裤子", "selected", "0"))));
        list.getAdapter().getView(0, null, list).findViewById(R.id.serve_serviceback).performClick();
        JobSupport.settle(() -> true);
        // The popup comes from AfterSaleFragment's getter; it stays null if no such fragment is
        // present.
        PopupWindow popup = null;
        for (Fragment f : apply.getSupportFragmentManager().getFragments()) {
            if (f instanceof AfterSaleFragment) popup = ((AfterSaleFragment) f).getPopupWindow();
        }
        ListView parts = popup.getContentView().findViewById(R.id.listview);
        for (int tap : new int[] {0, 1, 1}) { // ticks both parts, then unticks the second
            parts.getAdapter().getView(tap, null, parts).findViewById(R.id.item_layout).performClick();
            // Each part tap is followed by pastThrottle so that the next tap, including the repeat
            // on part 1, is not swallowed.
            JobSupport.pastThrottle();
        }
        popup.getContentView().findViewById(R.id.commit_btn).performClick();
        String url = ((YBRImageDataWithHtml) shadowOf(apply).getNextStartedActivity().getSerializableExtra("IntentSerialObject")).getmHtmlUrl();
        // After the third tap only A is still ticked, so the URL must end with selected_ids=A, and
        // B, ticked and then unticked, must not appear.
        assertTrue(url, url.endsWith("&selected_ids=A"));
    }
}
