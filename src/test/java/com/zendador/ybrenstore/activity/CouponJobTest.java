/*
 * Builds CouponListActivity and JintieListActivity against the test server, adding records to the
 * user with addToUser before each screen loads. The coupon test checks the list's header row and
 * cards. It measures the first card by hand to check that its button and expiry line fit inside
 * the card background, then follows the card buttons and two links to the activities they start.
 * The allowance test checks the total and the lists of two tabs, finding the shown list among the
 * activity's fragments.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** The Mine tab's coupons list the user's coupons, "use" opens the booking screen; the allowance shows its amount and records by type. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class CouponJobTest {
    /**
     * The same phone is written out again in each addToUser call; they must match.
     */
    @Rule
    public final JobSupport.Server server = new JobSupport.Server("13800000001");

    /**
     * Throws ClassCastException if the view found is not a TextView, and NullPointerException if
     * the id is absent.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's height, which six coupons fill
    public void couponsListedAndUseOpensTheBooking() throws Exception {
        for (int i = 3; i <= 6; i++) { // six coupons: the list scrolls, 优惠券使用规则 and 津贴 stay below it
            // Ids run "7003" to "7006", so four coupons are added to the ones the server already
            // has.
            server.api().addToUser("13800000001", "Coupons", Map.of("CouponId", "700" + i, "CouponName", "满500减50",
                    "Discount", "50.00", "CouponType", "1", "BeginDate", "2024-01-01", "ExpireDate", "2099-12-31", "CouponStatus", "1"));
        }
        CouponListActivity coupons = Robolectric.buildActivity(CouponListActivity.class, new Intent()).setup().get();
        XRecyclerView list = coupons.findViewById(R.id.listview);
        // More than one item means the user's coupons have arrived, beyond the header row.
        JobSupport.settle(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);

        // row 0 of the code's list is its "no coupon" entry, counting the user's coupons
        assertEquals(7, list.getAdapter().getItemCount());
        // The header counts six coupons: the four added plus two the server holds, whose titles
        // are checked below; with the header row that gives the 7 items asserted above.
        assertEquals("优惠券（6张）", text(JobSupport.row(list, 0), R.id.menu_next));
        View first = JobSupport.row(list, 1);
        // The first card is one the server already had, listed ahead of the added 满500减50 coupons.
        assertEquals("满1000减100", text(first, R.id.title));
        assertEquals("到期时间：2099-12-31", text(first, R.id.time));
        assertEquals("立即使用", text(first, R.id.actionButton));
        assertEquals("衬衫9折券", text(JobSupport.row(list, 2), R.id.title));
        assertEquals(View.GONE, coupons.findViewById(R.id.empty_layout).getVisibility());
        assertFalse(coupons.findViewById(R.id.empty_layout_img).isShown()); // no "no coupon" line above the list
        // The card is measured at the list's exact width with unconstrained height and laid out at
        // its measured size, so its children get real positions for the checks below.
        first.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        first.layout(0, 0, first.getMeasuredWidth(), first.getMeasuredHeight());
        View use = first.findViewById(R.id.actionButton); // inside the card the adapter gives its height
        // The button must have height and end within the card background.
        assertTrue(use.getHeight() > 0 && use.getBottom() <= first.findViewById(R.id.layout_bg).getHeight());
        // A rect of the expiry line's height at its own origin is shifted into layout_bg's
        // coordinates, so its bottom is the line's lower edge inside the card.
        Rect time = new Rect(0, 0, 0, first.findViewById(R.id.time).getHeight()); // and so does its expiry line
        ((ViewGroup) first.findViewById(R.id.layout_bg)).offsetDescendantRectToMyCoords(first.findViewById(R.id.time), time);
        assertTrue(time.bottom <= first.findViewById(R.id.layout_bg).getHeight());

        first.findViewById(R.id.actionButton).performClick();
        // getNextStartedActivity consumes the intent, so later checks see only later starts.
        Intent next = shadowOf(coupons).getNextStartedActivity();
        assertEquals(ArrangementNewActivity.class.getName(), next.getComponent().getClassName());

        JobSupport.pastThrottle();
        JobSupport.row(list, 2).findViewById(R.id.actionButton).performClick(); // the shirt coupon lists the goods of its type
        // Robolectric records the started intent without launching it, so the goods screen is
        // built from that intent here.
        ProductGridActivity goods = Robolectric.buildActivity(ProductGridActivity.class, shadowOf(coupons).getNextStartedActivity()).setup().get();
        RecyclerView grid = goods.findViewById(R.id.gridGallery);
        JobSupport.settle(() -> grid.getAdapter().getItemCount() > 0);
        // The shirt coupon's goods list holds three items.
        assertEquals(3, grid.getAdapter().getItemCount());

        JobSupport.tap(coupons.findViewById(R.id.couponProtocol)); // 优惠券使用规则
        next = shadowOf(coupons).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The rules page is passed as a Serializable extra whose title is checked.
        assertEquals("使用规则", ((YBRImageDataWithHtml) next.getSerializableExtra("IntentSerialObject")).getmHtmlTitle());
        JobSupport.tap(coupons.findViewById(R.id.jintie_layout)); // 津贴
        assertEquals(JintieListActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allowanceShowsItsAmountAndRecordsByType() throws Exception {
        // One used allowance record is added; with the record the server already has, the first
        // tab shows two rows.
        server.api().addToUser("13800000001", "Jintie", Map.of("Price", "20.00", "Detail", "已用于订单", "Status", "2", "StartData", "2024-02-01",
                "ReceiveData", "2024-02-01", "UsedData", "2024-03-01", "Source", "活动", "FromOrderId", "", "UseControl", "全场通用"));
        JintieListActivity jintie = Robolectric.buildActivity(JintieListActivity.class, new Intent()).setup().get();
        TextView money = jintie.findViewById(R.id.money);
        // Waits for the total to arrive and for the shown tab's list to hold both records.
        JobSupport.settle(() -> money.getText().toString().equals("50.00") && visibleList(jintie) != null
                && visibleList(jintie).getAdapter().getItemCount() == 2);
        assertEquals("50.00", money.getText().toString());
        RecyclerView all = visibleList(jintie); // 全部
        assertEquals(2, all.getAdapter().getItemCount());
        // Row 0 is the server's own record and row 1 the one added above.
        assertEquals("定制商品满1000元可用", text(JobSupport.row(all, 0), R.id.cUseControl));
        assertEquals("全场通用", text(JobSupport.row(all, 1), R.id.cUseControl));

        // radio_two switches to the records tab.
        jintie.findViewById(R.id.radio_two).performClick();
        JobSupport.settle(() -> {
            RecyclerView shown = visibleList(jintie);
            // shown != all makes the wait end on the new tab's list, not on the one shown before.
            return shown != null && shown != all && shown.getAdapter().getItemCount() > 0;
        });
        RecyclerView records = visibleList(jintie);
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("订单返津贴", text(JobSupport.row(records, 0), R.id.cDetail));
    }

    /** The record list of the tab shown now. */
    private static RecyclerView visibleList(JintieListActivity a) {
        // Returns the first visible fragment that has a listview, or null when none does; callers
        // check for null while waiting.
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getView().findViewById(R.id.listview) != null) {
                return f.getView().findViewById(R.id.listview);
            }
        }
        return null;
    }
}
