package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

import java.util.Map;

/** J10: Mine's after-sale entry asks the server for the user's after-sale flag; with none it opens the empty page, else
 * the after-sale tabs listing the user's after-sale orders of each tab's type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class AfterSaleJobTest {
    private static final String PHONE = "13900000002";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    @Before
    public void setUp() {
        SysApplicationImpl.getInstance().initSdks(); // as WelcomeActivity does once the user has agreed to the privacy terms
    }

    /** Mine tab, then its after-sale entry: the screen it starts once the server answers. */
    private Intent openFromMine() throws InterruptedException {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_radio_tab3).performClick();
        JobSupport.settle(() -> true);
        View mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = f.getView();
        }
        mine.findViewById(R.id.order_served).performClick();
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
        server.api().addToUser(PHONE, "AfterSales", Map.of("SaleNo", "S1001", "OrderId", "2024000001", "ProductId", "2024000001-1",
                "ProductName", "藏青商务西服套装", "AfterSaleStatus", "1", "Type", "2"));
        server.api().addToUser(PHONE, "AfterSales", Map.of("SaleNo", "S1002", "OrderId", "2024000001", "ProductId", "2024000001-2",
                "ProductName", "白色正装衬衫", "AfterSaleStatus", "1", "Type", "3"));
        Intent next = openFromMine();
        assertEquals(ServedTabActivity.class.getName(), next.getComponent().getClassName());
        ServedTabActivity served = Robolectric.buildActivity(ServedTabActivity.class, next).setup().get();
        ListView list = served.findViewById(R.id.listview);
        JobSupport.settle(() -> list.getAdapter().getCount() > 0);

        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("藏青商务西服套装", ((TextView) row.findViewById(R.id.serve_content)).getText().toString());
        assertEquals("S1001", ((TextView) row.findViewById(R.id.serve_code)).getText().toString());
    }
}
