/*
 * Covers the VIP centre's level, gifts and coupon, the growth page, and the membership purchase
 * screens, each checked against the JobSupport server's stored user. views() walks a view tree to
 * find every view with a given id, since the gift and coupon items share ids. giftPopUp() finds
 * the showing gift dialog. Gifts and the coupon are each pressed twice and must add one coupon
 * only. The payment screens are expected to leave the user's VipType at "0", and without the
 * agreement box checked no screen opens.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The VIP centre shows the user's level, growth and gifts; an upgrade gift or the SVIP coupon is added to the
 *  user's coupons once; membership through the payment stand-in leaves the user unpaid, or without the agreement
 *  shows the code's message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class VipJobTest {
    private static final String PHONE = "13800000001";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    /**
     * Reads the itemValue view inside the latest toast's custom layout, and throws if no toast
     * exists yet.
     */
    private static String toast() { return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString(); }

    /** The membership price screen (TaskCenter case "7", CMS jump 12) with its fee loaded. */
    private static VipPriceActivity priceScreen() throws Exception {
        VipPriceActivity price = Robolectric.buildActivity(VipPriceActivity.class, new Intent()).setup().get();
        // Waits until the fee text reads 299.00, meaning the price has loaded.
        JobSupport.settle(() -> ((TextView) price.findViewById(R.id.vip_price_discount)).getText().toString().equals("299.00"));
        return price;
    }

    /**
     * Depth-first: the view itself is tested, then every child of a ViewGroup, adding matches in
     * tree order to found. findViewById would return only the first match, so this gathers all
     * repeated item views. Callers pass a new list each time.
     */
    private static List<View> views(View v, int id, List<View> found) {
        if (v.getId() == id) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), id, found);
        return found;
    }

    /** The showing gift pop-up (BaseActivity.showSail), or null. */
    private static Dialog giftPopUp() {
        // getShownDialogs keeps dismissed dialogs too, so only one still showing and holding a
        // close view counts.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.close) != null).findFirst().orElse(null);
    }

    private long coupons(String phone, String name) {
        // Counts the user's coupons whose name matches exactly, so a duplicate would make the
        // count above 1.
        return ((List<Map<String, Object>>) server.api().user(phone).get("Coupons")).stream().filter(c -> name.equals(c.get("CouponName"))).count(); }

    @Test
    public void centreShowsTheLevelAndGivesEachGiftOnce() throws Exception {
        String phone = "13700000003";
        // This test works with another phone's user, logged in through JobSupport, and all its
        // server checks use that phone.
        JobSupport.logIn(server.api(), phone);
        VipCenterActivity centre = Robolectric.buildActivity(VipCenterActivity.class, new Intent()).setup().get();
        View root = centre.getWindow().getDecorView();
        // Gift items appear later, so the wait is for at least one nameItem in the whole window.
        JobSupport.settle(() -> !views(root, R.id.nameItem, new ArrayList<>()).isEmpty());
        assertEquals("王强", ((TextView) centre.findViewById(R.id.name)).getText().toString());
        assertEquals("成长值 100", ((TextView) centre.findViewById(R.id.desc)).getText().toString());
        TextView gift = (TextView) views(root, R.id.nameItem, new ArrayList<>()).get(0);
        assertEquals("免费领取", gift.getText().toString());
        // The same gift is pressed twice; a pop-up shows each time, but the count after the loop
        // must still be 1.
        for (int i = 0; i < 2; i++) {
            ((View) gift.getParent()).findViewById(R.id.imageItem).performClick();
            JobSupport.settle(() -> giftPopUp() != null);
            Dialog popUp = giftPopUp();
            ImageView close = popUp.findViewById(R.id.close); // its close shows its mark and takes the tap
            assertNotNull(close.getDrawable());
            JobSupport.tap(close);
            assertFalse(popUp.isShowing());
        }
        assertEquals(1, coupons(phone, "会员升级礼券"));
        // The first imageItem in tree order is taken as the SVIP coupon's.
        View svipCoupon = views(root, R.id.imageItem, new ArrayList<>()).get(0);
        svipCoupon.performClick();
        JobSupport.settle(() -> ShadowToast.getLatestToast() != null && toast().equals("领取成功"));
        svipCoupon.performClick();
        // The second press must give the already-received message and no second coupon.
        JobSupport.settle(() -> toast().equals("您已领取过该优惠券"));
        assertEquals("您已领取过该优惠券", toast());
        assertEquals(1, coupons(phone, "SVIP专享券"));
    }

    /** Mine's 成长值 opens the growth page: its pager holds the levels, its progress row names them. */
    @Test
    public void growthPageShowsTheLevels() throws Exception {
        VipCenterGrowingActivity growth = Robolectric.buildActivity(VipCenterGrowingActivity.class, new Intent()).setup().get();
        RecyclerView progress = growth.findViewById(R.id.progressRecycle);
        JobSupport.settle(() -> progress.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        // Each progress row's title is read from a row that JobSupport.row gives for index i.
        for (int i = 0; i < progress.getAdapter().getItemCount(); i++) names.add(((TextView) JobSupport.row(progress, i).findViewById(R.id.title)).getText().toString());
        assertEquals(List.of("普通", "银卡", "金卡", "铂金"), names);
        // The banner pager holds four items, one for each level name above.
        assertEquals(4, ((RecyclerView) growth.findViewById(R.id.bannerLayout)).getAdapter().getItemCount());
    }

    @Test
    public void membershipNotPaidLeavesTheUserUnpaid() throws Exception {
        // Logs in as a different user from the rule's phone; its VipType is checked at the end.
        JobSupport.logIn(server.api(), "13900000002");
        VipPriceActivity price = priceScreen();
        ((CheckBox) price.findViewById(R.id.checkbox_btn)).setChecked(true);
        price.findViewById(R.id.pay_btn).performClick();
        OrderPayVipActivity pay = Robolectric.buildActivity(OrderPayVipActivity.class, shadowOf(price).getNextStartedActivity()).setup().get();
        ((RadioButton) pay.findViewById(R.id.radio_alipay)).setChecked(true);
        JobSupport.pastThrottle();
        pay.findViewById(R.id.submit_btn).performClick();
        JobSupport.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付失败", toast());
        // VipType stays "0", so the user did not become a member.
        assertEquals("0", server.api().user("13900000002").get("VipType"));
    }

    @Test
    public void payingWithoutTheAgreementShowsTheCodesMessage() throws Exception {
        VipPriceActivity price = priceScreen();
        price.findViewById(R.id.pay_btn).performClick();
        JobSupport.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您需要先同意栖木VIP用户协议", toast());
        // Without the agreement the pay button starts no screen, so no next activity is recorded.
        assertEquals(null, shadowOf(price).getNextStartedActivity());
    }
}
