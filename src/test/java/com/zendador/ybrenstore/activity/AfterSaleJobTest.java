package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.fragment.MineFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import apiserver.ApiServer;

/** J10: Mine's after-sale entry asks the server for the user's after-sale flag; with none it opens the empty page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class AfterSaleJobTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = JobSupport.startServer();
        JobSupport.logIn(server, "13900000002");
        SysApplicationImpl.getInstance().initSdks(); // as WelcomeActivity does once the user has agreed to the privacy terms
    }

    @After
    public void tearDown() {
        JobSupport.stopServer(server);
    }

    @Test
    public void withoutAfterSalesMineOpensTheEmptyPage() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.main_radio_tab3).performClick();
        JobSupport.settle(() -> true);
        View mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) mine = f.getView();
        }
        mine.findViewById(R.id.order_served).performClick();
        JobSupport.settle(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ShouhouEmptyActivity.class.getName(), next.getComponent().getClassName());
        ShouhouEmptyActivity empty = Robolectric.buildActivity(ShouhouEmptyActivity.class, next).setup().get();
        assertEquals("当前没有可申请的售后商品", ((TextView) empty.findViewById(R.id.empty_text)).getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.empty_refresh).getVisibility());
    }
}
