/*
 * Drives the cart screen against the test server rule built with PHONE. Items are put in the
 * server-side cart over HTTP before MallPackageActivity is built, and its rows are then found by
 * their item name text. The first test checks row order, raises and lowers quantities, deletes a
 * line through a confirmation dialog and checks that checkout hands one line to
 * OrderInfoSureActivity. Each screen change is checked against the server's cart through pieces.
 * The second test swaps in a bad login token before the screen opens and expects a toast, a
 * finished activity and an unchanged server cart.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.manager.UserManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The cart of a user with a paid order (one with none books a home measurement first) and a line of an item no
 *  longer sold: its valid and invalid lines, a quantity change, a delete, the chosen line's checkout; an expired login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class CartJobTest {
    /**
     * Keys both the Server rule and the server user record that pieces reads, so the two stay the
     * same user.
     */
    private static final String PHONE = "13700000003";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    /** Puts an item in the user's cart on the server, as the product page's "add to cart" does. */
    private void addToCart(String shopItemId) throws Exception {
        // The request is built by hand with the current login token from UserManager, so it only
        // works once the rule has set up that user. OrderDetails is the URL-encoded form of an
        // empty JSON array, "[]".
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.api().port() + "/app/index.php?c=AppShoppingCart"
                + "&a=addShoppingCart&OrderDetails=%5B%5D&ShopItemId=" + shopItemId + "&LoginToken=" + UserManager.getInstance().getUserData().getMLoginToken()).openConnection();
        // Only the status is checked and the body is never read; a non-200 answer fails the test
        // before any screen is built.
        assertEquals(200, c.getResponseCode());
    }

    /** The pieces of shopItemId in the user's cart on the server, null for none. */
    private String pieces(String shopItemId) {
        // Reads the server's in-memory user record directly: "Cart" is a list of maps, each with a
        // ShopItemId and an ItemNum string. The first matching line's count is returned, and null
        // means no line, which is how a deleted line is detected.
        return ((List<Object>) server.api().user(PHONE).get("Cart")).stream().map(l -> (Map<String, Object>) l)
                .filter(l -> l.get("ShopItemId").equals(shopItemId)).map(l -> (String) l.get("ItemNum")).findFirst().orElse(null);
    }

    /** The texts of the cart's rows shown: group titles, item names, the invalid goods' separator. */
    private static List<String> shown(RecyclerView list) {
        // Only children attached to the RecyclerView are visited, so rows outside the laid-out
        // area never appear; the tall h1280dp qualifier in @Config gives room for more rows.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Ids are tried in this order for each row, so a row holding several of them adds
            // several texts and a row holding none adds nothing.
            for (int id : new int[]{R.id.mall_package_name, R.id.item_name, R.id.itemText}) {
                TextView text = list.getChildAt(i).findViewById(id);
                if (text != null) texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Returns the first attached row whose item_name equals name exactly, or null. The invalid
     * line shows an empty name, so row(list, "") finds it.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_name);
            if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Each click through this helper is followed by JobSupport.pastThrottle; the minus button
     * further down uses JobSupport.tap instead.
     */
    private static void click(View view) throws InterruptedException { view.performClick(); JobSupport.pastThrottle(); }

    @Test
    public void theCartListsItsLinesChangesAndDeletesThemAndChecksOutTheChosenOnes() throws Exception {
        // Both items are in the server cart before the screen's first load, each at one piece.
        addToCart("1004");
        addToCart("1005");
        MallPackageActivity cartScreen = Robolectric.buildActivity(MallPackageActivity.class, new Intent()).setup().get();
        RecyclerView list = cartScreen.findViewById(R.id.mallLayout);
        // The shirt row appearing marks the first load as bound.
        JobSupport.settle(() -> row(list, "白色正装衬衫") != null);
        // Expects the group title, the two valid lines, the invalid-goods separator, then the
        // invalid line's empty name; subList throws if fewer than five texts are shown.
        assertEquals(Arrays.asList("顾问量体定制", "白色正装衬衫", "蓝色条纹衬衫", "— 失效商品 —", ""), shown(list).subList(0, 5));
        // The invalid line offers no quantity editor.
        assertEquals(View.GONE, row(list, "").findViewById(R.id.editNumLayout).getVisibility());
        // The line is ticked before its plus button is pressed, and the total checked below is
        // read after the change.
        click(row(list, "白色正装衬衫").findViewById(R.id.mall_package_checkbox_layout));
        click(row(list, "白色正装衬衫").findViewById(R.id.next));
        // Waits until the server records 2 pieces, so the switcher, the total and the server value
        // are all compared after the update.
        JobSupport.settle(() -> "2".equals(pieces("1004")));
        assertEquals("2", ((TextView) row(list, "白色正装衬衫").findViewById(R.id.switcher)).getText().toString());
        assertEquals("￥998", ((TextView) cartScreen.findViewById(R.id.mall_package_allprice)).getText().toString());
        assertEquals("2", pieces("1004"));
        click(row(list, "蓝色条纹衬衫").findViewById(R.id.next)); // a line below the group's first: − after +
        JobSupport.settle(() -> "2".equals(pieces("1005")));
        // The minus press goes through JobSupport.tap, not click.
        JobSupport.tap(row(list, "蓝色条纹衬衫").findViewById(R.id.prev));
        JobSupport.settle(() -> "1".equals(pieces("1005")));
        assertEquals("1", ((TextView) row(list, "蓝色条纹衬衫").findViewById(R.id.switcher)).getText().toString());
        assertEquals("1", pieces("1005"));
        // Delete opens a confirmation dialog, and the latest dialog's positive button confirms it.
        click(row(list, "蓝色条纹衬衫").findViewById(R.id.btn_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The row's disappearance marks the delete as done; afterwards the server must hold no
        // line for 1005.
        JobSupport.settle(() -> row(list, "蓝色条纹衬衫") == null);
        assertNull(row(list, "蓝色条纹衬衫"));
        assertNull(pieces("1005"));
        // The shirt's checkbox is clicked again before checkout; the started intent must then
        // carry exactly this one line.
        click(row(list, "白色正装衬衫").findViewById(R.id.mall_package_checkbox_layout));
        click(cartScreen.findViewById(R.id.commit_btn));
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can
        // consume it on the next line.
        JobSupport.settle(() -> shadowOf(cartScreen).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(cartScreen).getNextStartedActivity();
        assertEquals(OrderInfoSureActivity.class.getName(), confirm.getComponent().getClassName());
        // The order travels as a Serializable extra under "IntentSerialObject".
        YBROrderResultData order = (YBROrderResultData) confirm.getSerializableExtra("IntentSerialObject");
        assertEquals(1, order.getMProducts().size());
        // Name and count are joined as "name xN", so one assertion checks both: the shirt at the
        // quantity 2 set earlier.
        assertEquals("白色正装衬衫 x2", order.getMProducts().get(0).getMProductName() + " x" + order.getMProducts().get(0).getMProductCount());
    }

    @Test
    public void anExpiredLoginShowsTheServersMessageAndClosesTheCart() throws Exception {
        addToCart("1004");
        // The token is replaced after addToCart has used the valid one, so only the screen's own
        // load sees the bad token.
        UserManager.getInstance().getUserData().setMLoginToken("expired-session");
        MallPackageActivity cartScreen = Robolectric.buildActivity(MallPackageActivity.class, new Intent()).setup().get();
        // The screen must finish itself once the server refuses the token.
        JobSupport.settle(cartScreen::isFinishing);
        assertTrue(cartScreen.isFinishing());
        // The toast uses a custom view, so the text is read from its itemValue field.
        assertEquals("您的账户登录已过期", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.itemValue)).getText().toString());
        // The line added earlier is still at one piece: the refused load changed nothing on the
        // server.
        assertEquals("1", pieces("1004"));
    }
}
