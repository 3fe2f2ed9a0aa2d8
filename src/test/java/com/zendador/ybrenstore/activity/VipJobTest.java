package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** J17: buying membership without ticking the agreement shows the code's message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class VipJobTest {
    private static final String PHONE = "13800000001";
    private ApiServer server;

    @Before
    public void setUp() {
        server = JobSupport.startServer();
        JobSupport.logIn(server, PHONE);
    }

    @After
    public void tearDown() {
        JobSupport.stopServer(server);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString();
    }

    /** The membership price screen (TaskCenter case "7", CMS jump 12) with its fee loaded. */
    private static VipPriceActivity priceScreen() throws Exception {
        VipPriceActivity price = Robolectric.buildActivity(VipPriceActivity.class, new Intent()).setup().get();
        TextView fee = price.findViewById(R.id.vip_price_discount);
        JobSupport.settle(() -> fee.getText().toString().equals("299.00"));
        return price;
    }

    @Test
    public void payingWithoutTheAgreementShowsTheCodesMessage() throws Exception {
        VipPriceActivity price = priceScreen();
        price.findViewById(R.id.pay_btn).performClick();
        JobSupport.settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您需要先同意栖木VIP用户协议", toast());
        assertEquals(null, shadowOf(price).getNextStartedActivity());
    }
}
