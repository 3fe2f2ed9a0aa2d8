package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A category's ranking, opened from its title on the Category tab, lists its items in the server's order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class HotSailRankingTest {
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(null);

    /** The views of id in the laid-out rows of list, top to bottom. */
    private static List<View> rows(RecyclerView list, int id) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) out.add(v);
        }
        return out;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View v : rows(list, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    @Test
    public void rankingListsTheCategoryItemsInTheServersOrder() throws Exception {
        Intent tab = new Intent().putExtra("INTENT_EXTRA_TAB_SELECTED1", R.id.tab_category);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, tab).setup().get();
        RecyclerView grid = main.findViewById(R.id.content_layout);
        JobSupport.settle(() -> !rows(grid, R.id.menu_hotsail).isEmpty());
        View hotsail = rows(grid, R.id.menu_hotsail).get(0);
        assertEquals(View.VISIBLE, hotsail.getVisibility());

        // 西服's ranking link opens the ranking screen, which asks the server for that category's list
        hotsail.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HotSailListlActivity.class.getName(), next.getComponent().getClassName());
        HotSailListlActivity ranking = Robolectric.buildActivity(HotSailListlActivity.class, next).setup().get();
        RecyclerView list = ranking.findViewById(R.id.recyclerView);
        JobSupport.settle(() -> rows(list, R.id.itemName).size() == 3);

        assertEquals("西服热销榜", ((TextView) ranking.findViewById(R.id.titleBar)).getText().toString());
        assertEquals("西服热销榜", ((TextView) ranking.findViewById(R.id.category_title)).getText().toString());
        // best sellers first, as the server ranks them (sales 320, 210, 150)
        assertEquals(Arrays.asList("藏青商务西服套装", "深蓝单西上衣", "灰色修身西服套装"), texts(list, R.id.itemName));
    }
}
