package com.zendador.ybrenstore.activity;

import static com.zendador.ybrenstore.JobSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.fragment.MallFragment;
import com.zendador.ybrenstore.fragment.MineFragment;
import com.zendador.ybrenstore.manager.UserManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/** The main tab: Mine's entries by touch, its counts, the login entries of Mine and the Mall, the tabs following a login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTabTest {
    private static final String PHONE = "13800000001";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    @Before
    public void setUp() {
        SysApplicationImpl.getInstance().initSdks(); // as WelcomeActivity does once the privacy terms are agreed (the Mall tab's images)
    }

    private static <T extends Fragment> T tab(MainTabActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static MainTabActivity openMine(ActivityController<MainTabActivity> controller) throws InterruptedException {
        MainTabActivity main = controller.setup().get();
        main.findViewById(R.id.main_radio_tab3).performClick();
        JobSupport.settle(() -> tab(main, MineFragment.class) != null);
        return main;
    }

    private static String next(Activity from) throws InterruptedException {
        JobSupport.settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent.getComponent().getClassName();
    }

    /** J-Mine: each entry opens its screen at a tap on its centre; the counts of the user's coupons and balance show. */
    @Test
    public void mineEntriesOpenTheirScreensByTouchAndShowTheCounts() throws Exception {
        MainTabActivity main = openMine(Robolectric.buildActivity(MainTabActivity.class));
        View mine = tab(main, MineFragment.class).getView();
        JobSupport.settle(() -> ((TextView) mine.findViewById(R.id.wallet_count)).getText().toString().equals("￥1288.00"));
        assertEquals("￥1288.00", ((TextView) mine.findViewById(R.id.wallet_count)).getText().toString());
        assertEquals("2", ((TextView) mine.findViewById(R.id.my_coupon)).getText().toString());

        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.history, UserInfoActivity.class);
        entries.put(R.id.message, MessageChooseActivity.class);
        entries.put(R.id.settings, SettingActivity.class);
        entries.put(R.id.task_center, TaskCenterActivity.class);
        entries.put(R.id.mine_bg_layout1, VipCenterActivity.class);
        entries.put(R.id.my_coupon_layout, CouponListActivity.class);
        entries.put(R.id.order_visit, OrderListActivity.class);
        entries.put(R.id.order_commenting, OrderListActivity.class);
        entries.put(R.id.order_served, ShouhouEmptyActivity.class);
        entries.put(R.id.ybr_call, PermissionsActivity.class);
        entries.put(R.id.bodyData, WebViewActivity.class);
        entries.put(R.id.redeemcodeData, RedeemCodeActivity.class);
        entries.put(R.id.feedback_comment, OrderServeFeedBackActivity.class);
        entries.put(R.id.ask, WebViewActivity.class);
        entries.put(R.id.aboutus_comment, AboutUSActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            View view = mine.findViewById(entry.getKey());
            tap(view);
            assertEquals(main.getResources().getResourceEntryName(entry.getKey()), entry.getValue().getName(), next(main));
        }
    }

    /** Mine's and the Mall's login entries open the login; after a login the shown tab follows it on coming back. */
    @Test
    public void loginEntriesOpenTheLoginAndTheTabsFollowIt() throws Exception {
        UserManager.getInstance().clear();
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class);
        MainTabActivity main = controller.setup().get();
        JobSupport.settle(() -> tab(main, MallFragment.class) != null);
        View mall = tab(main, MallFragment.class).getView();
        assertEquals(View.VISIBLE, mall.findViewById(R.id.noLoginLayout).getVisibility());
        logInThrough(controller, mall.findViewById(R.id.noLogin_btn), mall.findViewById(R.id.noLoginLayout));

        UserManager.getInstance().clear();
        main.findViewById(R.id.main_radio_tab3).performClick();
        JobSupport.settle(() -> tab(main, MineFragment.class) != null);
        View mine = tab(main, MineFragment.class).getView();
        logInThrough(controller, mine.findViewById(R.id.login), mine.findViewById(R.id.login));
        assertEquals(PHONE, ((TextView) mine.findViewById(R.id.login_name)).getText().toString());
    }

    /** Taps entry, which opens the login; logs the user in there and comes back to the main tab, where loggedOut goes. */
    private void logInThrough(ActivityController<MainTabActivity> controller, View entry, View loggedOut) throws InterruptedException {
        tap(entry);
        assertEquals(CheckLoginActivity.class.getName(), next(controller.get()));
        JobSupport.logIn(server.api(), PHONE);
        controller.pause().resume();
        JobSupport.settle(() -> loggedOut.getVisibility() == View.GONE);
        assertEquals(View.GONE, loggedOut.getVisibility());
    }
}
