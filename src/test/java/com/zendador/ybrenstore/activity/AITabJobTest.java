package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.manager.UserManager;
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

/** Fabric: a user with a paid order and consultant body data opens the item's AI pop-up from add to cart, confirms
 *  the body data, picks another fabric from the item's list (not one out of stock) and puts two pieces of it in the
 *  cart, whose checkout confirms them; or, from buy now, the body data left as filled, picks a fabric straight away,
 *  with no embroidery tab for an item without one, and 确定 orders it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class AITabJobTest {
    private static final String PHONE = "13700000003";
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(PHONE);

    private static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    /** The screen the activity started for a result, built from its intent; its result goes back to it. */
    private static Activity next(Activity from, Class<? extends Activity> type) throws Exception {
        JobSupport.settle(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void back(Activity from, Activity screen) throws Exception {
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(screen).getResultIntent());
        JobSupport.settle(() -> true);
    }

    /** Chooses row i of the AI page's fabric list and confirms it back to the detail. */
    private static void choose(Activity detail, Activity tabs, RecyclerView fabrics, int i) throws Exception {
        JobSupport.row(fabrics, i).findViewById(R.id.ll_item).performClick();
        JobSupport.settle(() -> true);
        tabs.findViewById(R.id.btn_summit).performClick();
        JobSupport.settle(tabs::isFinishing);
        back(detail, tabs);
    }

    /** The item's detail with the AI pop-up its button (add to cart or buy now) opens (the latest dialog), showing the body data body. */
    private static ProductDetailActivity withAiPop(String shopItemId, String body, int button) throws Exception {
        YBRPreProductData product = new YBRPreProductData();
        product.setmShopItemId(shopItemId);
        SysApplicationImpl.getInstance().setObjectData(product);
        UserManager.getInstance().getUserInfo().setMPayedCount("0"); // an earlier test's count is not this page's answer
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, new Intent()).setup().get();
        JobSupport.settle(() -> "1".equals(UserManager.getInstance().getUserInfo().getMPayedCount()));
        detail.findViewById(button).performClick();
        JobSupport.settle(() -> ShadowDialog.getLatestDialog() != null);
        Dialog pop = ShadowDialog.getLatestDialog();
        assertEquals(body, text(pop.getWindow().getDecorView(), R.id.measure_data));
        return detail;
    }

    @Test
    public void theChosenFabricOfTheItemsListGoesIntoTheCartAndItsCheckout() throws Exception {
        ProductDetailActivity detail = withAiPop("1001", "王强", R.id.btn_addToPackage);
        Dialog pop = ShadowDialog.getLatestDialog();

        assertEquals("选择身材数据", text(pop.getWindow().getDecorView(), R.id.ai_btn_addToPackage_btn));
        JobSupport.tap(pop.findViewById(R.id.ai_btn_addToPackage)); // the item's pieces load, then the body data list opens
        Activity measures = next(detail, MeasureListActivity.class);
        RecyclerView sets = measures.findViewById(R.id.recycleview_layout);
        JobSupport.settle(() -> sets.getAdapter().getItemCount() == 1 && sets.getChildCount() == 1);
        CheckBox tick = sets.getChildAt(0).findViewById(R.id.mall_package_checkbox); // the default set shows ticked
        Drawable ticked = tick.getButtonDrawable().getCurrent();
        tick.setSelected(false);
        assertNotSame(ticked, tick.getButtonDrawable().getCurrent());
        JobSupport.tap(tick); // the row takes the tap on its box
        JobSupport.settle(measures::isFinishing);
        back(detail, measures);

        pop.findViewById(R.id.btn_select_process).performClick();
        Activity tabs = next(detail, AITabActivity.class);
        RecyclerView fabrics = fabrics(tabs, 3);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < 3; i++) codes.add(text(JobSupport.row(fabrics, i), R.id.product_code));
        assertEquals(List.of("F001", "F002", "F003"), codes); // the coat's pieces as the catalogue has them
        JobSupport.row(fabrics, 2).findViewById(R.id.ll_item).performClick(); // F003 (no stock) cannot be chosen
        JobSupport.settle(() -> true);
        assertEquals("当前面料不可选", text(ShadowToast.getLatestToast().getView(), R.id.itemValue));
        choose(detail, tabs, fabrics, 1);
        assertEquals("面料：F002", text(pop.getWindow().getDecorView(), R.id.btn_fabric));

        JobSupport.tap(pop.findViewById(R.id.next)); // two pieces
        assertEquals("加入购物袋", text(pop.getWindow().getDecorView(), R.id.summit_text));
        JobSupport.tap(pop.findViewById(R.id.ai_btn_addToPackage_cart));
        JobSupport.settle(() -> "3".equals(text(detail.getWindow().getDecorView(), R.id.mypackage_count))); // and the unsold line's
        Map<String, Object> line = (Map<String, Object>) ((List<Object>) server.api().user(PHONE).get("Cart")).get(1);
        assertEquals(List.of("1001", "601", "2"), List.of(line.get("ShopItemId"), line.get("BodyMeasureId"), line.get("ItemNum")));
        assertTrue(String.valueOf(line.get("OrderDetails")).contains("\"FabricCode\":\"F002\""));

        MallPackageActivity cart = Robolectric.buildActivity(MallPackageActivity.class, new Intent()).setup().get();
        RecyclerView lines = cart.findViewById(R.id.mallLayout);
        JobSupport.settle(() -> lines.getChildCount() > 1);
        assertEquals("藏青商务西服套装", text(lines.getChildAt(1), R.id.item_name));
        JobSupport.tap(lines.getChildAt(1).findViewById(R.id.mall_package_checkbox_layout));
        JobSupport.tap(cart.findViewById(R.id.commit_btn)); // 结算
        JobSupport.settle(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderInfoSureActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("2", ((YBROrderResultData) confirm.getSerializableExtra("IntentSerialObject")).getMProducts().get(0).getMProductCount());
    }

    @Test
    public void withTheBodyDataAsFilledAFabricIsChosenStraightAwayAndBuyNowsConfirmOrdersIt() throws Exception {
        ProductDetailActivity detail = withAiPop("1005", "王强", R.id.btn_summit);
        Dialog pop = ShadowDialog.getLatestDialog();
        pop.findViewById(R.id.btn_select_process).performClick(); // the item's pieces load, then the fabric list opens
        Activity tabs = next(detail, AITabActivity.class);
        RecyclerView fabrics = fabrics(tabs, 2);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.radio_1).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.radio_2).getVisibility()); // the shirt has no embroidery
        choose(detail, tabs, fabrics, 1);
        assertEquals("面料：F004", text(pop.getWindow().getDecorView(), R.id.btn_fabric));
        assertEquals("确定", text(pop.getWindow().getDecorView(), R.id.ai_btn_addToPackage_btn));
        JobSupport.tap(pop.findViewById(R.id.ai_btn_addToPackage));
        JobSupport.settle(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderInfoSureActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("459.00", ((YBROrderResultData) confirm.getSerializableExtra("IntentSerialObject")).getMProducts().get(0).getMProductPrice());
    }

    /** The fabric list, once the tab, added when the pieces have loaded, lists count fabrics. */
    private static RecyclerView fabrics(Activity tabs, int count) throws Exception {
        JobSupport.settle(() -> {
            RecyclerView list = tabs.findViewById(R.id.listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return tabs.findViewById(R.id.listview);
    }

    /** The view of the tab fragment shown now. */
    private static View shownTab(Activity tabs) {
        return ((AITabActivity) tabs).getSupportFragmentManager().getFragments().stream().filter(f -> f.isVisible()).findFirst().get().getView();
    }

    @Test
    public void craftAndEmbroideryTabsShowTheItemsPieces() throws Exception {
        ProductDetailActivity detail = withAiPop("1002", "王强", R.id.btn_addToPackage);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_process).performClick();
        Activity tabs = next(detail, AITabActivity.class);
        JobSupport.settle(() -> tabs.findViewById(R.id.radio_2).getVisibility() == View.VISIBLE);
        tabs.findViewById(R.id.radio_1).performClick();
        JobSupport.settle(() -> true);
        View craft = shownTab(tabs);
        assertEquals(View.GONE, craft.findViewById(R.id.retry_layout).getVisibility()); // no "加载失败"
        assertEquals(View.VISIBLE, craft.findViewById(R.id.check_2).getVisibility()); // a header tab a piece
        tabs.findViewById(R.id.radio_2).performClick();
        JobSupport.settle(() -> true);
        View embroidery = shownTab(tabs);
        assertEquals(View.VISIBLE, embroidery.findViewById(R.id.check_2).getVisibility());
        assertEquals(List.of("上衣", "西裤"), List.of(text(embroidery, R.id.checktitle_1), text(embroidery, R.id.checktitle_2)));
        assertEquals(1, ((RecyclerView) embroidery.findViewById(R.id.recycleView)).getAdapter().getItemCount()); // the jacket's 刺绣位置
    }

    /** The AI-customised women's suit (ProductType 3) with its AI pop-up from add to cart, showing a body of its gender. */
    private ProductDetailActivity womensSuit() throws Exception {
        server.api().addToUser(PHONE, "BodyMeasures", Map.of("BodyMeasureId", "602", "BodyMeasureType", "3", "Name", "李梅",
                "Relative", "家人", "Gender", "女", "Default", "0", "BodyDatas", List.of()));
        return withAiPop("1009", "李梅", R.id.btn_addToPackage);
    }

    @Test
    public void theEmbroideryChosenGoesIntoTheCartLine() throws Exception {
        ProductDetailActivity detail = womensSuit();
        Dialog pop = ShadowDialog.getLatestDialog();
        pop.findViewById(R.id.btn_select_process).performClick();
        Activity tabs = next(detail, AITabActivity.class);
        JobSupport.settle(() -> tabs.findViewById(R.id.radio_2).getVisibility() == View.VISIBLE);
        tabs.findViewById(R.id.radio_2).performClick();
        JobSupport.settle(() -> true);
        View embroidery = shownTab(tabs);
        RecyclerView place = JobSupport.row(embroidery.findViewById(R.id.recycleView), 0).findViewById(R.id.gridview); // 刺绣位置
        JobSupport.row(place, 2).findViewById(R.id.itemLayout).performClick(); // 左袖口
        JobSupport.tap(embroidery.findViewById(R.id.completeTextBtn));
        JobSupport.settle(tabs::isFinishing);
        back(detail, tabs);
        JobSupport.tap(pop.findViewById(R.id.ai_btn_addToPackage_cart));
        JobSupport.settle(() -> ((List<Object>) server.api().user(PHONE).get("Cart")).size() == 2);
        List<Object> cart = (List<Object>) server.api().user(PHONE).get("Cart");
        String details = String.valueOf(((Map<String, Object>) cart.get(1)).get("OrderDetails"));
        assertTrue(details, details.contains("\"CX-1\"") && details.contains("\"P9-2\""));
    }

    @Test
    public void theAiProductsBodyDataPickOffersANewSet() throws Exception {
        ProductDetailActivity detail = womensSuit();
        ShadowDialog.getLatestDialog().findViewById(R.id.measure_data).performClick();
        Activity measures = next(detail, MeasureListActivity.class);
        TextView add = measures.findViewById(R.id.right_btn);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals("新增", add.getText().toString());
        JobSupport.pastThrottle();
        add.performClick();
        assertEquals(MeasureDataAddActivity.class.getName(), shadowOf(measures).getNextStartedActivity().getComponent().getClassName());
    }
}
