/*
 * Tests the product search screen, ProductGridActivity, under Robolectric against a
 * JobSupport.Server with no user. open builds the search intent and waits for the search button,
 * and search then types a keyword and presses it. The tests read the grid's adapter rows, the
 * recommended-keyword tags, and whether the empty state and sort bar are visible.
 */
package com.zendador.ybrenstore.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.zendador.base.widget.HeaderRecyclerView;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.util.AppConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Mall's search button opens ProductGridActivity; a keyword search lists the catalogue items whose names hold it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class ProductSearchTest {
    /**
     * Started without a user; none of the searches logs in.
     */
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(null);

    /** Opens the screen with the intent MallFragment's btnSearch builds, types the keyword and presses search. */
    private ProductGridActivity search(String keyword) throws InterruptedException {
        ProductGridActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_search_keyword)).setText(keyword);
        activity.findViewById(R.id.btn_search).performClick();
        // This waits only for the grid view to exist; callers wait again for results or for the
        // empty state.
        JobSupport.settle(() -> activity.findViewById(R.id.gridGallery) != null);
        return activity;
    }

    private static ProductGridActivity open() throws InterruptedException {
        Intent intent = new Intent();
        intent.putExtra("IntentBooleanFlag", true);
        intent.putExtra(AppConstants.INSTANCE.getSerialString(), "firstpage_search");
        // setup runs the screen through create, start and resume, so its first requests start
        // here.
        ProductGridActivity activity = Robolectric.buildActivity(ProductGridActivity.class, intent).setup().get();
        JobSupport.settle(() -> activity.findViewById(R.id.btn_search) != null);
        return activity;
    }

    /** The names the list's own adapter binds into its rows. */
    private static List<String> shownNames(HeaderRecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Walks every adapter position through JobSupport.row, not just the children already laid
        // out.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) JobSupport.row(grid, i).findViewById(R.id.itemName)).getText().toString());
        }
        // Sorted so the check does not depend on the order in which the server returns items.
        Collections.sort(names);
        return names;
    }

    @Test
    public void keywordSearchListsTheItemsWhoseNamesHoldIt() throws Exception {
        ProductGridActivity activity = search("衬衫");
        HeaderRecyclerView grid = activity.findViewById(R.id.gridGallery);
        // Waits until at least one result is in the adapter before counting.
        JobSupport.settle(() -> grid.getAdapter().getItemCount() > 0);

        List<String> expected = Arrays.asList("牛津纺休闲衬衫", "白色正装衬衫", "蓝色条纹衬衫");
        // Arrays.asList gives a fixed-size list that can still be sorted in place, so expected is
        // ordered the same way as shownNames.
        Collections.sort(expected);
        // Three items hold the keyword in their names, and any extra match would raise this count.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(expected, shownNames(grid));
        // The keyword is echoed in the results header.
        assertEquals("衬衫", ((TextView) activity.findViewById(R.id.tv_search_keyword)).getText().toString());
        // The empty-state layout stays hidden when there are results.
        assertEquals(View.GONE, activity.findViewById(R.id.filter_empty_layout).getVisibility());
    }

    /** Opened before the Mall has fetched them, the search screen asks for the recommended keywords itself. */
    @Test
    public void recommendedKeywordsAreOffered() throws Exception {
        ProductGridActivity activity = open();
        ViewGroup tags = activity.findViewById(R.id.fl_search_suggest);
        // Waits until the screen's own fetch has added its tags.
        JobSupport.settle(() -> tags.getChildCount() > 0);
        assertEquals(4, tags.getChildCount());
        assertEquals("西服", ((EditText) activity.findViewById(R.id.et_search_keyword)).getHint().toString());
    }

    @Test
    public void wordNoItemHoldsShowsTheEmptyState() throws Exception {
        ProductGridActivity activity = search("羽绒服");
        View empty = activity.findViewById(R.id.filter_empty_layout);
        // Waits for the empty state instead of results.
        JobSupport.settle(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
        // The sort bar is hidden when nothing matches.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_sort).getVisibility());
    }
}
