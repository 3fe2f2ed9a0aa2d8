package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import android.widget.TextView;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.manager.UserManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import apiserver.ApiServer;

/** J7: the Mine tab's cart with an expired login shows the server's message and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class CartJobTest {
    private static final String PHONE = "13800000001";
    private ApiServer server;
    private String token;

    @Before
    public void setUp() {
        server = JobSupport.startServer();
        JobSupport.logIn(server, PHONE);
        token = UserManager.getInstance().getUserData().getMLoginToken();
    }

    @After
    public void tearDown() { JobSupport.stopServer(server); }

    /** Puts an item in the user's cart on the server, as the product page's "add to cart" does. */
    private void addToCart(String shopItemId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/app/index.php?c=AppShoppingCart&a=addShoppingCart&OrderDetails=%5B%5D&ShopItemId=" + shopItemId + "&LoginToken=" + token).openConnection();
        assertEquals(200, c.getResponseCode());
    }

    private List<Object> cart() {
        return (List<Object>) server.user(PHONE).get("Cart");
    }

    @Test
    public void anExpiredLoginShowsTheServersMessageAndClosesTheCart() throws Exception {
        addToCart("1004");
        UserManager.getInstance().getUserData().setMLoginToken("expired-session");
        MallPackageActivity cartScreen = Robolectric.buildActivity(MallPackageActivity.class, new Intent()).setup().get();
        JobSupport.settle(cartScreen::isFinishing);

        assertTrue(cartScreen.isFinishing());
        assertEquals("您的账户登录已过期", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString());
        assertEquals(1, cart().size());
    }
}
