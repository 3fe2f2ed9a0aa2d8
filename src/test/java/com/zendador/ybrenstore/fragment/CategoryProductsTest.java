package com.zendador.ybrenstore.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.MainTabActivity;
import com.zendador.ybrenstore.activity.ProductGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

/** The Category tab lists the server's sub-categories; one opens its catalogue items. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class CategoryProductsTest {
    private ApiServer server;

    @Before
    public void setUp() {
        server = JobSupport.startServer();
    }

    @After
    public void tearDown() {
        JobSupport.stopServer(server);
    }

    /** The views of id in the laid-out rows of list, top to bottom. */
    static List<View> rows(RecyclerView list, int id) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) out.add(v);
        }
        return out;
    }

    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View v : rows(list, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    @Test
    public void subCategoryShowsItsCatalogueItems() throws Exception {
        // the main screen opened on its Category tab
        Intent tab = new Intent().putExtra("INTENT_EXTRA_TAB_SELECTED1", R.id.tab_category);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, tab).setup().get();
        RecyclerView grid = main.findViewById(R.id.content_layout);
        JobSupport.settle(() -> !texts(grid, R.id.itemName).isEmpty());
        assertEquals(Arrays.asList("西服"), texts(grid, R.id.menu_title));
        assertEquals(Arrays.asList("西服套装", "单西"), texts(grid, R.id.itemName));

        // tapping 西服套装 opens the product list of that sub-category with its two suits
        rows(grid, R.id.itemLayout).get(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductGridActivity.class.getName(), next.getComponent().getClassName());
        ProductGridActivity list = Robolectric.buildActivity(ProductGridActivity.class, next).setup().get();
        RecyclerView products = list.findViewById(R.id.gridGallery);
        JobSupport.settle(() -> texts(products, R.id.itemName).size() == 2);
        assertEquals("西服套装", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("藏青商务西服套装", "灰色修身西服套装"), texts(products, R.id.itemName));
    }
}
