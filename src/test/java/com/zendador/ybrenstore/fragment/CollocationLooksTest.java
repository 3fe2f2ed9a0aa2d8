package com.zendador.ybrenstore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLookData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.JobSupport;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.DapeiLookDetailActivity;
import com.zendador.ybrenstore.activity.MainTabActivity;
import com.zendador.ybrenstore.activity.ProductDetailActivity;
import com.zendador.ybrenstore.adapter.DapeiAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Discovery tab lists the server's looks under the chosen label; a look's detail shows its items and shares the look; an item opens its product. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class CollocationLooksTest {
    @Rule
    public final JobSupport.Server server = new JobSupport.Server(null);

    /** A row of list's adapter at position, created and bound by the adapter itself. */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static List<String> titles(List<YBRDapeiLookData> looks) {
        List<String> out = new ArrayList<>();
        for (YBRDapeiLookData look : looks) {
            if (look.getMTitle() != null) out.add(look.getMTitle());
        }
        return out;
    }

    @Test
    public void labelListsItsLooksAndALookOpensItsItemsAndProduct() throws Exception {
        CollocationFragment fragment = lookFragment();
        assertEquals(Arrays.asList("商务通勤搭配", "周末休闲搭配", "正式场合搭配"), titles(fragment.getLookList()));

        // the label strip (row "0") offers the server's labels; choosing 商务 lists only its looks
        RecyclerView list = fragment.getView().findViewById(R.id.mallLayout);
        DapeiAdapter adapter = (DapeiAdapter) list.getAdapter();
        row(list, 1);
        RecyclerView.ViewHolder label = row(adapter.getLabelRecyclerView(), 1);
        assertEquals("商务", ((TextView) label.itemView.findViewById(R.id.itemBtn)).getText().toString());
        JobSupport.pastThrottle();
        label.itemView.findViewById(R.id.itemBtn).performClick();
        JobSupport.settle(() -> fragment.getLookList().size() == 4);
        assertEquals(Arrays.asList("商务通勤搭配", "正式场合搭配"), titles(fragment.getLookList()));
        assertEquals(4, adapter.getItemCount());

        // tapping the first look's image opens its detail with its items
        JobSupport.pastThrottle();
        row(list, 2).itemView.findViewById(R.id.item_title).performClick();
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(DapeiLookDetailActivity.class.getName(), next.getComponent().getClassName());
        // laid out before the server's answer can land, as on a device (setup() idles the looper between its steps)
        DapeiLookDetailActivity detail = Robolectric.buildActivity(DapeiLookDetailActivity.class, next)
                .create().visible().start().postCreate(null).resume().get();
        RecyclerView items = detail.findViewById(R.id.recyclerView);
        ViewPager banner = detail.findViewById(R.id.viewpager);
        for (int i = 0; i < 100 && items.getAdapter().getItemCount() == 0; i++) { // a frame may come between any two tasks
            Thread.sleep(100);
            while (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                banner.forceLayout(); // measured again, as in a frame, without asking for one
                banner.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY));
            }
        }
        JobSupport.settle(() -> true);
        assertEquals("商务通勤搭配", ((TextView) detail.findViewById(R.id.contentName)).getText().toString());
        assertEquals(2, items.getAdapter().getItemCount());
        View first = row(items, 0).itemView;
        assertEquals("藏青商务西服套装", ((TextView) first.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals("2999.00", ((TextView) first.findViewById(R.id.itemPrice)).getText().toString());

        // 分享 opens the share sheet for the look
        detail.findViewById(R.id.share).performClick();
        JobSupport.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_cancel));

        // tapping an item opens its product detail
        JobSupport.pastThrottle();
        first.performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", ((YBRPreProductData) SysApplicationImpl.getInstance().getTransferObject()).getmShopItemId());
    }

    /** The Discovery tab's look fragment (the main tab opened on that tab, as BaseActivity.flatJump's type 14
     *  opens it), once the server's looks are in. */
    private static CollocationFragment lookFragment() throws Exception {
        Intent discovery = new Intent().putExtra("INTENT_EXTRA_TAB_SELECTED1", R.id.actionbar_tab_discovery);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, discovery).setup().get();
        CollocationFragment looks = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CollocationFragment) looks = (CollocationFragment) f;
        }
        CollocationFragment fragment = looks;
        JobSupport.settle(() -> fragment.getLookList().size() > 2);
        return fragment;
    }

    @Test
    public void aRowWithoutImageReusedForALookShowsItsImageAtItsShape() throws Exception {
        RecyclerView list = lookFragment().getView().findViewById(R.id.mallLayout);
        DapeiAdapter adapter = (DapeiAdapter) list.getAdapter();
        // row 0 (no banners) has no image; its holder is then bound to 商务通勤搭配, 750 wide and 1000 high
        DapeiAdapter.ImageViewHolder holder = (DapeiAdapter.ImageViewHolder) row(list, 0);
        assertEquals(View.GONE, holder.getImageView().getVisibility());
        assertEquals("801", adapter.getItems().get(2).getMLookItemId());
        adapter.bindViewHolder(holder, 2);
        ImageView image = holder.getImageView();
        assertEquals(View.VISIBLE, image.getVisibility());
        ViewGroup.LayoutParams size = image.getLayoutParams();
        assertEquals((int) (size.width * (1000f / 750f)), size.height);
    }
}
