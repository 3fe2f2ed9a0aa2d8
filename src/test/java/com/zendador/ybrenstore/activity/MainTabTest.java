package com.zendador.ybrenstore.activity;

import static com.zendador.ybrenstore.JobSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

/** The main tab: Mine's entries by touch, its counts, a non-member's member card, the login entries of Mine and the Mall,
 * the tabs following a login, the Mall's banners and flash sale strip, a poster share and the online service's badge. */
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
        entries.put(R.id.wallet_charge_image, WebViewActivity.class); // the 会员介绍 banner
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

    /** A non-member's Mine shows the member card's image, and a tap on the header's name opens the member page. */
    @Test
    public void aNonMembersMineShowsTheMemberCardAndItsHeaderOpensTheMemberPage() throws Exception {
        JobSupport.logIn(server.api(), "13900000002");
        MainTabActivity main = openMine(Robolectric.buildActivity(MainTabActivity.class));
        View mine = tab(main, MineFragment.class).getView();
        ImageView card = mine.findViewById(R.id.cardImg);
        JobSupport.settle(() -> card.getDrawable() != null);
        assertNotNull(card.getDrawable());
        tap(mine.findViewById(R.id.login_name));
        JobSupport.settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + server.api().port() + "/wx/vip.html",
                ((YBRImageDataWithHtml) page.getSerializableExtra("IntentSerialObject")).getmHtmlUrl());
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

    /** The Mall's banners, the measuring image and the shirts module open their pages: a web page, or the product;
     *  a swipe on the flash sale strip keeps its covers in view. */
    @Test
    @Config(qualifiers = "w360dp-h1280dp-xhdpi")
    public void mallBannersOpenTheirPages() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        JobSupport.settle(() -> tab(main, MallFragment.class) != null);
        RecyclerView list = tab(main, MallFragment.class).getView().findViewById(R.id.mallLayout);
        JobSupport.settle(() -> list.getAdapter().getItemCount() > 0);
        StringBuilder opened = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int type = list.getChildViewHolder(row).getItemViewType();
            int[] images = type == 2 ? new int[] {R.id.item_image1, R.id.item_image2}
                    : type == 0 ? new int[] {R.id.item_title} : type == 4 ? new int[] {R.id.item_image} : new int[0];
            for (int image : images) {
                row.findViewById(image).performClick();
                opened.append(simpleName(next(main))).append(' ');
            }
            if (type == 8) { // 今日秒杀: a swipe keeps the covers in view
                RecyclerView strip = row.findViewById(R.id.recyclerView);
                strip.scrollBy(strip.getWidth(), 0);
                assertEquals(0, ((LinearLayoutManager) strip.getLayoutManager()).findFirstVisibleItemPosition());
            }
        }
        assertEquals("WebViewActivity ProductDetailActivity WebViewActivity WebViewActivity ", opened.toString());
    }

    private static String simpleName(String className) {
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /** A banner of the poster-share type (flatJump 11) on the main tab loads the share and shows its sheet. */
    @Test
    public void posterShareBannerShowsTheShareOnTheMainTab() throws Exception {
        server.api().addToUser(PHONE, "Cards", Map.of("CardNumber", "8801", "ShareId", "S8801", "Name", "礼品卡",
                "SenderName", "张三", "Blessing", "生日快乐", "Img", Map.of("ImgUrl", "")));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        YBRImageDataWithHtml banner = new YBRImageDataWithHtml();
        banner.setmShareID("S8801");
        main.flatJump(main, false, false, "11", banner);
        JobSupport.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** Opening the online service marks its notice read: the main tab hears the broadcast and Mine's badge goes. */
    @Test
    public void onlineServiceClearsMinesBadge() throws Exception {
        UserManager.getInstance().getStatusData().setmActivityServerStatus("1");
        MainTabActivity main = openMine(Robolectric.buildActivity(MainTabActivity.class));
        View badge = tab(main, MineFragment.class).getView().findViewById(R.id.server_new);
        assertEquals(View.VISIBLE, badge.getVisibility());
        tap(tab(main, MineFragment.class).getView().findViewById(R.id.server));
        JobSupport.settle(() -> badge.getVisibility() == View.GONE);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
