package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J27: the order list's invoice link asks the server for the invoice page and opens it in the web view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class InvoiceJobTest {
    @Rule
    public final JobSupport.Server server = new JobSupport.Server("13800000001");

    @Test
    public void invoiceLinkOpensTheInvoicePage() throws Exception {
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class,
                new Intent().putExtra("intent_flag_ordertab", 0)).setup().get();
        JobSupport.settle(() -> true);
        list.findViewById(R.id.zhuiluLayout).performClick();
        JobSupport.settle(() -> shadowOf(list).peekNextStartedActivity() != null);

        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        YBRImageDataWithHtml page = (YBRImageDataWithHtml) web.getSerializableExtra("IntentSerialObject");
        assertEquals("发票", page.getmHtmlTitle());
        assertTrue(page.getmHtmlUrl().endsWith("/wx/invoice.html"));
    }
}
