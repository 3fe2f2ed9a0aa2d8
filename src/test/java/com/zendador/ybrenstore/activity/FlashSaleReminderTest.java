/*
 * Drives the flash-sale screen under Robolectric against the server that the rule sets up.
 * openSale starts the category tab, feeds a type 20 CMS jump through flatJump, builds
 * FlashSailTabActivity from the intent that flatJump started, and waits until an item row with a
 * reminder control is laid out. The tests then tap and read views through row and text, and hand
 * JobSupport.settle the condition each one waits for before asserting. One test runs its own
 * server on an edited copy of the catalogue data and stops it in a finally block. Another steps
 * the main looper one task at a time to compare the adapter's count with its notifications.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import apiserver.ApiServer;

/** The flash sale, opened by a CMS jump of type 20, shows its items with the countdown; a member sets a start reminder;
 *  another sale's tab shows its items; a non-member buys nothing in a members' sale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class FlashSaleReminderTest {
    /**
     * Built with null, where GiftCardJobTest passes a phone. The member test logs in for itself,
     * and the guest test clears UserManager.
     */
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(null);

    /** Opens the members' sale (starting in two hours) on its shirt, as BaseActivity.flatJump's type 20 does. */
    private FlashSailTabActivity openSale() throws Exception {
        // MainTabActivity is needed only as the activity whose flatJump starts the sale, so it is
        // opened on the category tab.
        Intent tab = new Intent().putExtra("INTENT_EXTRA_TAB_SELECTED1", R.id.tab_category);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, tab).setup().get();
        YBRImageDataWithHtml cms = new YBRImageDataWithHtml();
        // The event id is the JSON holding sale 502 and item 1006, URL-encoded in UTF-8 as the
        // jump expects to receive it.
        cms.setmEventId(URLEncoder.encode("{\"FlashSaleId\":\"502\",\"ShopItemId\":\"1006\"}", "utf-8"));
        // flatJump, not the test, starts the sale, so the intent and its extras are built by the
        // app's own code.
        main.flatJump(main, false, false, "20", cms);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FlashSailTabActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started activities, so the sale is built from the captured
        // intent and set up.
        FlashSailTabActivity sale = Robolectric.buildActivity(FlashSailTabActivity.class, next).setup().get();
        // A non-null row means the sale's items have been bound into the list.
        JobSupport.settle(() -> row(sale) != null);
        return sale;
    }

    /** The laid-out row of the sale's item list. */
    private static View row(FlashSailTabActivity sale) {
        // Looks only at children currently attached to the RecyclerView. It returns the first one
        // that holds flashAlertLayout, or null while none is laid out, which openSale's wait
        // relies on.
        RecyclerView list = sale.findViewById(R.id.sailRecycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.flashAlertLayout) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Fails with a NullPointerException if parent has no view with that id, and with a
     * ClassCastException if that view is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void memberSetsAStartReminderOnTheSalesItem() throws Exception {
        // The reminder needs a logged-in user. Without one, the tap asks the user to log in, as
        // reminderAsksAGuestToLogIn checks.
        JobSupport.logIn(server.api(), "13800000001");
        FlashSailTabActivity sale = openSale();
        View screen = sale.getWindow().getDecorView();
        assertEquals("距开始还有", text(screen, R.id.timeLayoutTitle));
        // The sale starts two hours ahead, so the countdown must read 01 hours and 50 to 59
        // minutes, with full-width colons. The failing text is given as the assertion message.
        assertTrue(text(screen, R.id.timeLayout), text(screen, R.id.timeLayout).matches("01：5\\d：\\d\\d"));
        assertEquals("牛津纺休闲衬衫", text(row(sale), R.id.itemName));
        assertEquals("159.00", text(row(sale), R.id.itemPrice));
        assertEquals("开抢提醒", text(row(sale), R.id.flashAlert));
        assertEquals("12人已设置提醒", text(row(sale), R.id.flashAlertCount));
        RecyclerView list = sale.findViewById(R.id.sailRecycleView);
        // The adapter's last position is taken by count minus one, and JobSupport.row gives its
        // view. Its first child holds the end-of-list text.
        View last = JobSupport.row(list, list.getAdapter().getItemCount() - 1); // the row under the sale's items
        assertEquals("没有更多商品了", ((TextView) ((ViewGroup) last).getChildAt(0)).getText().toString());

        // the tap sets the reminder on the server: the list it sends back counts this user in
        row(sale).findViewById(R.id.flashAlertLayout).performClick();
        // row(sale) is looked up again on every check rather than kept, and the wait ends once the
        // label has flipped to 取消提醒.
        JobSupport.settle(() -> text(row(sale), R.id.flashAlert).equals("取消提醒"));
        assertEquals("取消提醒", text(row(sale), R.id.flashAlert));
        // The count goes from 12 to 13 once this user's reminder is in the returned list.
        assertEquals("13人已设置提醒", text(row(sale), R.id.flashAlertCount));

        // a second tap takes it back
        row(sale).findViewById(R.id.flashAlertLayout).performClick();
        // The second tap removes the reminder, so the label goes back to 开抢提醒 and the count falls
        // back to 12.
        JobSupport.settle(() -> text(row(sale), R.id.flashAlert).equals("开抢提醒"));
        assertEquals("12人已设置提醒", text(row(sale), R.id.flashAlertCount));
    }

    @Test
    public void reminderAsksAGuestToLogIn() throws Exception {
        // Clearing UserManager before the sale opens makes the user a guest.
        UserManager.getInstance().clear();
        FlashSailTabActivity sale = openSale();
        row(sale).findViewById(R.id.flashAlertLayout).performClick();
        // No particular result is awaited here; the checks below read what the tap started.
        JobSupport.settle(() -> true);

        // Instead of setting a reminder, the tap starts CheckLoginActivity.
        Intent login = shadowOf(sale).getNextStartedActivity();
        assertEquals(CheckLoginActivity.class.getName(), login.getComponent().getClassName());
        // The label and count stay at 开抢提醒 and 12, so the guest's tap changed neither.
        assertEquals("开抢提醒", text(row(sale), R.id.flashAlert));
        assertEquals("12人已设置提醒", text(row(sale), R.id.flashAlertCount));
    }

    /** With the members' sale running (a copy of the data starting it an hour ago), its item page's 马上抢 makes a
     *  non-member no order. */
    @Test
    public void aNonMemberBuysNothingInARunningMembersSale() throws Exception {
        // The catalogue file is copied to a temp file with the sale's start offset moved from 120
        // to -60 minutes. The replace matches that exact text, so the copy differs from the file
        // only where the text is found as written.
        Path data = Files.createTempFile("catalogue", ".json");
        Files.writeString(data, Files.readString(Path.of("stubs/api-server/data/catalogue.json"))
                .replace("\"StartOffsetMinutes\": 120", "\"StartOffsetMinutes\": -60"));
        // The property is set only around startServer and cleared right after, so only this server
        // is pointed at the edited copy.
        System.setProperty("apiserver.data", data.toString());
        ApiServer running = JobSupport.startServer();
        System.clearProperty("apiserver.data");
        try {
            // This test logs in on its own server rather than the rule's, as the phone the test
            // treats as a non-member.
            JobSupport.logIn(running, "13900000002");
            FlashSailTabActivity sale = openSale();
            row(sale).findViewById(R.id.itemView).performClick();
            ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
            View screen = page.getWindow().getDecorView();
            // The wait ends when the item page has loaded the running sale and shows 马上抢.
            JobSupport.settle(() -> text(screen, R.id.flashsale_btn).equals("马上抢"));
            page.findViewById(R.id.btn_FlashSaleBottomLayout).performClick();
            JobSupport.settle(() -> ShadowToast.getLatestToast() != null);
            // The toast's message is read from the itemValue view of its custom layout.
            assertEquals("本场秒杀仅限会员参与", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString());
            // Nothing was placed: no screen was started from the page, and the user's InventOrders
            // list on the server is absent or empty.
            assertNull(shadowOf(page).getNextStartedActivity());
            assertTrue(((List<?>) running.user("13900000002").getOrDefault("InventOrders", List.of())).isEmpty());
        } finally {
            // The finally block stops this server even when an assertion fails.
            JobSupport.stopServer(running);
        }
    }

    /** The list the items' adapter shows changes only in the main-thread turn that notifies it, so no layout pass sees it stale. */
    @Test
    public void anotherSalesTabShowsItsItems() throws Exception {
        FlashSailTabActivity sale = openSale();
        RecyclerView.Adapter<?> shown = ((RecyclerView) sale.findViewById(R.id.sailRecycleView)).getAdapter();
        int before = shown.getItemCount();
        // The array lets the anonymous observer write the count. Starting it at before lets the
        // loop tell when a change has been notified.
        int[] notified = {before};
        shown.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notified[0] = shown.getItemCount();
            }
        });
        RecyclerView tabs = sale.findViewById(R.id.topGallery);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView time = tabs.getChildAt(i).findViewById(R.id.radio_time);
            // Only tabs that are laid out are searched. The one whose time label reads 今日秒杀 is
            // tapped.
            if (time != null && time.getText().toString().equals("今日秒杀")) tabs.getChildAt(i).findViewById(R.id.itemLayoutView).performClick();
        }
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs at most 200 rounds. Each round runs one main-looper task, or sleeps 50 ms while the
        // looper is idle so a background reply can arrive. After each round the count the adapter
        // reports must equal the last notified count, so a list changed in a different turn from
        // its notification fails here.
        for (int i = 0; i < 200 && notified[0] == before; i++) {
            if (main.isIdle()) Thread.sleep(50); else main.runOneTask();
            assertEquals(notified[0], shown.getItemCount());
        }
        // If the loop hit its round limit without a notification, notified still equals before and
        // this check fails.
        assertEquals(before + 1, notified[0]); // the day's two items in place of the members' one
    }
}
