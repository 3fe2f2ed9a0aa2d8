package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.model.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Booking a tailor's visit in a served area records it on the server; an empty name shows the code's message and books nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class ArrangementJobTest {
    private static final String PHONE = "13800000001";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    @Before
    public void setUp() {
        // a device has an Android id; the order tracking after a booking reads it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The booking screen as BaseActivity.jumpToArrangement opens it, with the name and address typed. */
    private ArrangementNewActivity open(String name) throws Exception {
        ArrangementNewActivity screen = Robolectric.buildActivity(ArrangementNewActivity.class, new Intent()).setup().get();
        JobSupport.settle(() -> ((android.view.ViewGroup) screen.findViewById(R.id.num_layout)).getChildCount() > 0);
        ((EditText) screen.findViewById(R.id.arrang_name)).setText(name);
        ((EditText) screen.findViewById(R.id.arrang_address)).setText("天河路1号");
        return screen;
    }

    @Test
    public void bookingAServedAreaRecordsTheVisit() throws Exception {
        ArrangementNewActivity screen = open("王先生");
        screen.findViewById(R.id.arrang_city).performClick();
        JobSupport.settle(() -> screen.popupWindow != null);
        View wheels = screen.popupWindow.getContentView();
        WheelView provinces = wheels.findViewById(R.id.id_province);
        assertEquals(3, provinces.getViewAdapter().getItemsCount()); // only the served areas: 北京, 上海, 广东
        provinces.setCurrentItem(1);
        wheels.findViewById(R.id.btn_confirm).performClick();
        assertEquals("上海市", ((TextView) screen.findViewById(R.id.address_province)).getText().toString());
        JobSupport.pastThrottle();
        screen.findViewById(R.id.submit_arrange).performClick();
        JobSupport.settle(screen::isFinishing);
        List<Object> orders = (List<Object>) server.api().user(PHONE).get("Orders");
        Map<String, Object> address = (Map<String, Object>) ((Map<String, Object>) orders.get(0)).get("ArrangeAddress");
        assertEquals("上海市", address.get("Province"));
        assertEquals("王先生", address.get("Name"));
        assertEquals(WebViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The area picker closed by back opens again on the next tap of the area field. */
    @Test
    public void theAreaPickerClosedByBackOpensOnTheNextTap() throws Exception {
        ArrangementNewActivity screen = open("王先生");
        screen.findViewById(R.id.arrang_city).performClick();
        JobSupport.settle(() -> screen.popupWindow != null);
        screen.popupWindow.dismiss(); // as the back key does
        JobSupport.pastThrottle();
        screen.findViewById(R.id.arrang_city).performClick();
        JobSupport.settle(() -> screen.popupWindow != null && screen.popupWindow.isShowing());
        assertTrue(screen.popupWindow != null && screen.popupWindow.isShowing());
    }

    /** The booking screen once its booking, sent while another waits, shows the prompt. */
    private ArrangementNewActivity bookingWhileOneWaits() throws Exception {
        server.api().addToUser(PHONE, "Orders", Map.of("OrderId", "2024000001", "OrderStatus", "WAIT_ONDOOR", "Payed", "0", "Products", List.of()));
        ArrangementNewActivity screen = open("王先生");
        screen.findViewById(R.id.arrang_city).performClick();
        JobSupport.settle(() -> screen.popupWindow != null);
        screen.popupWindow.getContentView().findViewById(R.id.btn_confirm).performClick();
        JobSupport.pastThrottle();
        screen.findViewById(R.id.submit_arrange).performClick();
        JobSupport.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative) != null);
        return screen;
    }

    /** A booking while another waits: the prompt says so, and 再次预约 books again. */
    @Test
    public void aSecondBookingWhileOneWaitsAsksBeforeBookingAgain() throws Exception {
        ArrangementNewActivity screen = bookingWhileOneWaits();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您已有一个预约正在等待上门，是否再次预约？", ((TextView) ask.findViewById(R.id.message)).getText().toString());
        assertEquals("查看预约", ((TextView) ask.findViewById(R.id.btn_negative)).getText().toString());
        TextView again = ask.findViewById(R.id.btn_positive);
        assertEquals("再次预约", again.getText().toString());
        again.performClick();
        JobSupport.settle(screen::isFinishing);
        assertEquals(2, ((List<Object>) server.api().user(PHONE).get("Orders")).size());
    }

    /** 查看预约 opens the waiting booking as the 待上门 list's row does. */
    @Test
    public void viewingTheWaitingBookingShowsItAsABooking() throws Exception {
        ArrangementNewActivity screen = bookingWhileOneWaits();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        OrderDetailListActivity shown = Robolectric.buildActivity(OrderDetailListActivity.class, detail).setup().get();
        assertEquals("预约详情", ((TextView) shown.findViewById(R.id.title)).getText().toString());
    }

    /** The booking's map pick, as its map button names it, searches places as the user types. */
    @Test
    public void theMapPicksPlaceSearchRuns() throws Exception {
        SysApplicationImpl.getInstance().initSdks(); // as WelcomeActivity does once the privacy terms are agreed
        GaodLocationActivity map = Robolectric.buildActivity(GaodLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GaodLocationActivity.class)).setup().get();
        ((EditText) map.findViewById(R.id.title)).setText("天河路");
        assertEquals(View.VISIBLE, map.findViewById(R.id.progress_layout).getVisibility());
        JobSupport.settle(() -> map.findViewById(R.id.progress_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, map.findViewById(R.id.progress_layout).getVisibility()); // AMap's servers can't be reached: its failure callback
    }

    @Test
    public void emptyNameShowsTheCodesMessage() throws Exception {
        ArrangementNewActivity screen = open("");
        screen.findViewById(R.id.submit_arrange).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请填写名称", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(0, ((List<Object>) server.api().user(PHONE).get("Orders")).size());
    }
}
