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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Category tab lists the server's sub-categories; one (or the "all" button) opens its catalogue items, which a filter narrows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class CategoryProductsTest {
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(null);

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

    /** The main screen opened on its Category tab, its sub-categories shown. */
    private static MainTabActivity categoryTab() throws Exception {
        Intent tab = new Intent().putExtra("INTENT_EXTRA_TAB_SELECTED1", R.id.tab_category);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, tab).setup().get();
        RecyclerView grid = main.findViewById(R.id.content_layout);
        JobSupport.settle(() -> !texts(grid, R.id.itemName).isEmpty());
        return main;
    }

    /** Taps the first view of id on the Category tab and opens the product list it starts, once it shows count items. */
    private static ProductGridActivity open(MainTabActivity main, int id, int count) throws Exception {
        rows(main.findViewById(R.id.content_layout), id).get(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductGridActivity.class.getName(), next.getComponent().getClassName());
        ProductGridActivity list = Robolectric.buildActivity(ProductGridActivity.class, next).setup().get();
        JobSupport.settle(() -> texts(list.findViewById(R.id.gridGallery), R.id.itemName).size() == count);
        return list;
    }

    @Test
    public void subCategoryShowsItsCatalogueItems() throws Exception {
        MainTabActivity main = categoryTab();
        RecyclerView grid = main.findViewById(R.id.content_layout);
        assertEquals(Arrays.asList("西服"), texts(grid, R.id.menu_title));
        assertEquals(Arrays.asList("西服套装", "单西"), texts(grid, R.id.itemName));

        // tapping 西服套装 opens the product list of that sub-category with its two suits
        ProductGridActivity list = open(main, R.id.itemLayout, 2);
        assertEquals("西服套装", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("藏青商务西服套装", "灰色修身西服套装"), texts(list.findViewById(R.id.gridGallery), R.id.itemName));

        // the title's "all" button lists every item of the category 西服
        JobSupport.pastThrottle();
        ProductGridActivity all = open(main, R.id.menu_all, 3);
        assertEquals(Arrays.asList("藏青商务西服套装", "灰色修身西服套装", "深蓝单西上衣"), texts(all.findViewById(R.id.gridGallery), R.id.itemName));
    }

    @Test
    public void filterNarrowsTheItems() throws Exception {
        ProductGridActivity list = open(categoryTab(), R.id.itemLayout, 2);
        list.findViewById(R.id.filterLayout).performClick();
        RecyclerView groups = list.findViewById(R.id.listview_filter);
        JobSupport.settle(() -> groups.getChildCount() > 0);
        // the 颜色 group offers the colours of this sub-category's items; picking 灰色 and confirming keeps its one suit
        RecyclerView colours = groups.getChildAt(0).findViewById(R.id.gridview);
        assertEquals("颜色", ((TextView) groups.getChildAt(0).findViewById(R.id.processName)).getText().toString());
        assertEquals(Arrays.asList("藏青", "灰色"), texts(colours, R.id.itemTitle));
        rows(colours, R.id.itemLayout).get(1).performClick();
        JobSupport.settle(() -> rows(colours, R.id.itemTitle).get(1).isSelected());
        list.findViewById(R.id.ai_btn_summit).performClick();
        RecyclerView products = list.findViewById(R.id.gridGallery);
        JobSupport.settle(() -> texts(products, R.id.itemName).size() == 1);
        assertEquals(Arrays.asList("灰色修身西服套装"), texts(products, R.id.itemName));
    }

    @Test
    public void timeSortTappedAgainTurnsTheOrderAround() throws Exception {
        ProductGridActivity all = open(categoryTab(), R.id.menu_all, 3);
        RecyclerView products = all.findViewById(R.id.gridGallery);
        List<String> mostSoldFirst = Arrays.asList("藏青商务西服套装", "深蓝单西上衣", "灰色修身西服套装");
        all.findViewById(R.id.timeSort).performClick();
        JobSupport.settle(() -> texts(products, R.id.itemName).equals(mostSoldFirst));
        assertEquals(mostSoldFirst, texts(products, R.id.itemName));
        all.findViewById(R.id.timeSort).performClick();
        List<String> fewestSoldFirst = Arrays.asList("灰色修身西服套装", "深蓝单西上衣", "藏青商务西服套装");
        JobSupport.settle(() -> texts(products, R.id.itemName).equals(fewestSoldFirst));
        assertEquals(fewestSoldFirst, texts(products, R.id.itemName));
    }
}
