package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import apiserver.ApiServer;

/** J6: an item opened from the Mall shows the catalogue's name and price; "add to cart" puts it in the cart and the badge counts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class ProductDetailJobTest {
    private static final String PHONE = "13800000001";
    private ApiServer server;

    @Before
    public void setUp() {
        server = JobSupport.startServer();
    }

    @After
    public void tearDown() {
        JobSupport.stopServer(server);
    }

    /** Opens the detail as the Mall's item click (msg 240) does: the list's product goes through the shared data. */
    private static ProductDetailActivity open(String shopItemId) throws InterruptedException {
        YBRPreProductData product = new YBRPreProductData();
        product.setmShopItemId(shopItemId);
        SysApplicationImpl.getInstance().setObjectData(product);
        SysApplicationImpl.getInstance().setSourcePage("APP-firstpageReccomendation");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, new Intent()).setup().get();
        JobSupport.settle(() -> text(detail, R.id.itemName).length() > 0);
        return detail;
    }

    private static String text(ProductDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void addToCartPutsTheItemInTheCartAndRaisesTheCount() throws Exception {
        JobSupport.logIn(server, PHONE);
        ProductDetailActivity detail = open("1001");
        assertEquals("藏青商务西服套装", text(detail, R.id.itemName));
        assertEquals("￥2999.00", text(detail, R.id.vipPrice));

        detail.findViewById(R.id.btn_addToPackage).performClick();
        JobSupport.settle(() -> detail.findViewById(R.id.mypackage_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(detail, R.id.mypackage_count));
        List<Object> cart = (List<Object>) server.user(PHONE).get("Cart");
        assertEquals(1, cart.size());
        assertEquals("1001", ((Map<String, Object>) cart.get(0)).get("ShopItemId"));
    }

}
