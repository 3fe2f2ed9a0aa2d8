/*
 * Drives the redeem-code screen under Robolectric against the JobSupport.Server rule, then checks
 * the screen's dialog or toast and the user's coupon list as the server api reports it. The first
 * test redeems one code twice and then opens the exchange log from the same screen. The second
 * submits a code the server does not know. Each test reads the coupon count from the server after
 * acting, so the expected counts include the coupons the user already holds at start.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** A redeem code the server holds gives the user its coupon once and appears in the exchange log. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class RedeemCodeJobTest {
    private static final String PHONE = "13800000001";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    /**
     * Reads the itemValue view inside the latest toast's custom layout. It throws if no toast
     * exists yet, which is why every settle condition that calls it checks getLatestToast for null
     * first.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString();
    }

    /** Types code on the Mine tab's redeem screen and presses "redeem". */
    private static void redeem(RedeemCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.redeemcode)).setText(code);
        screen.findViewById(R.id.register_commit).performClick();
    }

    @Test
    public void codeGivesItsCouponOnceAndIsLogged() throws Exception {
        RedeemCodeActivity screen = Robolectric.buildActivity(RedeemCodeActivity.class, new Intent()).setup().get();
        redeem(screen, "YBR2024");
        // A dialog alone is not enough: the wait is for the latest dialog to be the one with a
        // positive button, so the message is not read from an earlier dialog.
        JobSupport.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("兑换成功!", ((TextView) done.findViewById(R.id.message)).getText().toString());
        assertEquals("查看优惠券", ((TextView) done.findViewById(R.id.btn_positive)).getText().toString());
        List<Object> coupons = (List<Object>) server.api().user(PHONE).get("Coupons");
        // Three coupons: the two the user holds at start, as the unknown-code test's count of 2
        // shows, plus the redeemed one, which is appended at index 2.
        assertEquals(3, coupons.size());
        assertEquals("兑换券满500减50", ((Map<String, Object>) coupons.get(2)).get("CouponName"));
        // Dismissing by the negative button keeps the test on the same redeem screen for the
        // second attempt.
        done.findViewById(R.id.btn_negative).performClick();

        redeem(screen, "YBR2024");
        // The condition matches the exact text, because the latest toast could still be an earlier
        // one.
        JobSupport.settle(() -> ShadowToast.getLatestToast() != null && toast().equals("该兑换码已使用"));
        assertEquals("该兑换码已使用", toast());
        // Still three, so a code that is already used adds no coupon.
        assertEquals(3, ((List<Object>) server.api().user(PHONE).get("Coupons")).size());

        screen.findViewById(R.id.redeem_list).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RedeemCodeListActivity.class.getName(), next.getComponent().getClassName());
        RedeemCodeListActivity log = Robolectric.buildActivity(RedeemCodeListActivity.class, next).setup().get();
        ListView list = log.findViewById(R.id.list);
        // The log fills its adapter later, so it is empty until settle sees a first row. Exactly
        // one row is expected, since the code was credited only once.
        JobSupport.settle(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        assertEquals("兑换券满500减50", name.getText().toString());
    }

    @Test
    public void unknownCodeShowsTheServersMessage() throws Exception {
        RedeemCodeActivity screen = Robolectric.buildActivity(RedeemCodeActivity.class, new Intent()).setup().get();
        redeem(screen, "NOSUCHCODE");
        JobSupport.settle(() -> ShadowToast.getLatestToast() != null && toast().equals("兑换码无效"));
        assertEquals("兑换码无效", toast());
        // The count stays at the user's starting two.
        assertEquals(2, ((List<Object>) server.api().user(PHONE).get("Coupons")).size());
    }
}
