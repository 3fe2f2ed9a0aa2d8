/*
 * Checks the invoice links of the order screens under Robolectric, with the rule's server given
 * user 13800000001. openedPage waits until a screen has started an activity, checks that it is
 * WebViewActivity, and returns the YBRImageDataWithHtml it carries, whose title and URL the tests
 * compare. The first test also builds WebViewActivity from a page and reads the URL its WebView
 * last loaded, to check the login parameters added to it. The second test takes its orders from
 * OrderJobTest.order and finds their rows with OrderJobTest.row.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.manager.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The order list's invoice link asks the server for the invoice page and opens it in the web view, with the user's
 * login; a paid order's row opens the invoice application, an order whose invoice was asked for opens its invoice from its
 * row and from its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class InvoiceJobTest {
    @Rule
    public final JobSupport.Server server = new JobSupport.Server("13800000001");

    /** The page the screen has just opened in the web view. */
    private static YBRImageDataWithHtml openedPage(Activity from) throws InterruptedException {
        // peek leaves the intent in place while waiting, and get then takes it, so the next call
        // sees only a later start.
        JobSupport.settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent web = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        return (YBRImageDataWithHtml) web.getSerializableExtra("IntentSerialObject");
    }

    @Test
    public void invoiceLinkOpensTheInvoicePage() throws Exception {
        // The order list is opened on tab 0.
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("intent_flag_ordertab", 0)).setup().get();
        JobSupport.settle(() -> true);
        // zhuiluLayout holds the list's invoice link.
        list.findViewById(R.id.zhuiluLayout).performClick();
        YBRImageDataWithHtml page = openedPage(list);
        assertEquals("发票", page.getmHtmlTitle());
        assertTrue(page.getmHtmlUrl().endsWith("/wx/invoice.html"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("IntentSerialObject", page)).setup().get();
        // The loaded URL must carry the logged-in user's phone, LoginUserIdParam 10001 and the
        // current login token as query parameters.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("&CellPhoneParam=13800000001&LoginUserIdParam=10001&LoginTokenParam="
                + UserManager.getInstance().getmUserData().getMLoginToken()));
        YBRImageDataWithHtml outside = new YBRImageDataWithHtml(); // a page of another site, as a banner may link
        outside.setmHtmlUrl("https://pages.example/offer.html");
        WebViewActivity other = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("IntentSerialObject", outside)).setup().get();
        String otherUrl = shadowOf((WebView) other.findViewById(R.id.webView)).getLastLoadedUrl();
        // For another site's page, the user id and token parameters are sent empty.
        assertTrue(otherUrl, otherUrl.contains("&LoginUserIdParam=&LoginTokenParam=&"));
    }

    @Test
    public void paidOrderAsksForItsInvoiceAndAnInvoicedOneShowsItFromItsRowAndDetail() throws Exception {
        // Two orders awaiting receipt. Only the second carries an Invoice, with IsInvoice 1,
        // InvoiceType 3 and title 张三.
        server.api().addToUser("13800000001", "Orders", OrderJobTest.order("2024000008", "WAIT_RECEIVE", "1"));
        Map<String, Object> order = new HashMap<>(OrderJobTest.order("2024000009", "WAIT_RECEIVE", "1"));
        order.put("Invoice", Map.of("IsInvoice", "1", "InvoiceType", "3", "InvoiceTitle", "张三"));
        server.api().addToUser("13800000001", "Orders", order);
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("intent_flag_ordertab", 0)).setup().get();
        JobSupport.settle(() -> list.findViewById(R.id.orderItemView) != null);
        View paid = OrderJobTest.row(list, "2024000008"), invoiced = OrderJobTest.row(list, "2024000009");
        // An order without an invoice shows the apply link and hides the view link, and the
        // invoiced one below shows the reverse.
        assertEquals(View.GONE, paid.findViewById(R.id.orderproduct_invoiceview).getVisibility());
        assertEquals(View.VISIBLE, paid.findViewById(R.id.orderproduct_invoice).getVisibility()); // 申请发票
        paid.findViewById(R.id.orderproduct_invoice).performClick();
        // The apply page gets the paid order's id as OrderId.
        assertTrue(openedPage(list).getmHtmlUrl().endsWith("/wx/invoice.html?OrderId=2024000008"));
        assertEquals(View.GONE, invoiced.findViewById(R.id.orderproduct_invoice).getVisibility());
        assertEquals(View.VISIBLE, invoiced.findViewById(R.id.orderproduct_invoiceview).getVisibility()); // 查看发票
        invoiced.findViewById(R.id.orderproduct_invoiceview).performClick();
        YBRImageDataWithHtml shown = openedPage(list);
        assertEquals("开票详情", shown.getmHtmlTitle());
        // The view page gets the invoiced order's id as OrderId.
        assertTrue(shown.getmHtmlUrl().endsWith("/wx/invoiceView.html?OrderId=2024000009"));

        invoiced.findViewById(R.id.orderItemView).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        // Tapping the row starts the order detail, which is built from the captured intent.
        OrderDetailListActivity detail = Robolectric.buildActivity(OrderDetailListActivity.class, detailIntent).setup().get();
        JobSupport.settle(() -> detail.findViewById(R.id.itemName) != null);
        // The detail shows an invoice entry that opens the same 开票详情 page as the row's link.
        assertTrue(detail.findViewById(R.id.invoice_layout).isShown());
        detail.findViewById(R.id.invoice_layout).performClick();
        YBRImageDataWithHtml invoice = openedPage(detail);
        assertEquals("开票详情", invoice.getmHtmlTitle());
        assertTrue(invoice.getmHtmlUrl().endsWith("/wx/invoiceView.html?OrderId=2024000009"));
    }
}
