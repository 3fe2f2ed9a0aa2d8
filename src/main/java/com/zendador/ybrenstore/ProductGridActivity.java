/*
 * Shows a two-column grid of pre-products for one of four sources, chosen by the IntentSerialFlag
 * extra: a shop sub-category, a mall category, a mall, or a brand flagged by NaviBrandFragment's
 * simple name. The source object comes from the SysApplicationImpl object slot and is cast
 * according to that flag in initGrid, onResume, onStartRefresh, the handler and loadMore. onCreate
 * requests the first page once. Each request callback posts a type-specific message, and its
 * handler case refreshes the adapter and shows a failure dialog when the list is null. Tapping a
 * cell stores that item in the shared slot and opens ProductDetailActivity.
 */
package com.zendador.ybrenstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRMallBrandData;
import com.zendador.ybrenstore.DataModule.Data.YBRMallCategoryData;
import com.zendador.ybrenstore.DataModule.Data.YBRMallData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProduct;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRShopSubCategoryData;
import com.zendador.ybrenstore.adapter.PreProductGridAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.fragment.NaviBrandFragment;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.umeng.analytics.MobclickAgent;

public class ProductGridActivity extends BaseActivity implements PullRefreshView.RefreshListener {
    PreProductGridAdapter adapter;
    float scrollY = 0;
    boolean refreshing; // 是否正在刷新
    /**
     * Set by the scroll listener before it calls loadMore and cleared only in handler case 10.
     */
    boolean loadingMore;
    /**
     * Assigned only in handler case 10, the brand result. It starts false, so scrolling can
     * trigger loadMore only after a brand page has come back.
     */
    boolean hasMore;
    /**
     * Holds the simple class name from the IntentSerialFlag extra; every type branch compares
     * against it to decide how data is cast.
     */
    private String categoryType;
    /**
     * Kept as Object and cast according to categoryType; a mismatch throws ClassCastException.
     */
    private Object data;
    private DisplayMetrics displayMetrics;
    private PullRefreshView pullRefreshView;
    private TextView titleView;
    private TextView detailView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preproduct_list_layout);
        // Any failure in setup or in the first onStartRefresh ends in jumpToTab(). This includes a
        // null categoryType, which throws in initGrid, and an unknown one, which leaves adapter
        // null so adapter.getCount() throws.
        try {
            View actionBarView = setCustomActionBarLayout(R.layout.actionbar_product_list);
            titleView = (TextView)actionBarView.findViewById(R.id.title);
            detailView = (TextView)actionBarView.findViewById(R.id.detail);
            categoryType = getIntent().getStringExtra("IntentSerialFlag");
            data = SysApplicationImpl.getInstance().getObject();
            displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            initGrid();
            // The first page is requested only here; onResume sets the title but does not reload.
            onStartRefresh();
        } catch (Exception e) {
            if(!DebugFlags.isDebug()){
                if(!DebugFlags.isDebug()){
                    e.printStackTrace();
                }
            }
            jumpToTab();
        }
    }

    private void initGrid() {
        pullRefreshView = (PullRefreshView) findViewById(R.id.listContainer);
        pullRefreshView.setRefreshListener(this);

        GridView grid = (GridView) findViewById(R.id.gridGallery);
        // 两列网格中每一项的宽度
        float padding =  displayMetrics.widthPixels - getResources().getDimension(R.dimen.dp_28);
        // The cast applies before the division, so the fraction is dropped first. A 1080 px screen
        // with the dimension at 82.5 px gives 997.5, then 997, then 997 / 2 = 498 px per cell.
        int wi = (int)padding/2;

        // Each block compares categoryType with a different simple name, so at most one of them
        // sets adapter.
        if (categoryType.equals(YBRShopSubCategoryData.class.getSimpleName())) {
            adapter = new PreProductGridAdapter(this, ((YBRShopSubCategoryData)data).getmShopItems(), wi);
        }
        if (categoryType.equals(YBRMallCategoryData.class.getSimpleName())){
            adapter = new PreProductGridAdapter(this, ((YBRMallCategoryData)data).getmShopItems(), wi);
        }
        if(categoryType.equals(YBRMallData.class.getSimpleName())){
            adapter = new PreProductGridAdapter(this, ((YBRMallData)data).getmPreProduct(), wi);
        }
        // The brand case is flagged by NaviBrandFragment's name, but data is cast to
        // YBRMallBrandData.
        if(categoryType.equals(NaviBrandFragment.class.getSimpleName())){
            adapter = new PreProductGridAdapter(this, ((YBRMallBrandData)data).getM_arrDataPreduct(), wi);
        }
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The tapped item replaces the object in the shared slot, while this activity
                    // keeps its own reference in data. IntentSerialFlag carries YBRPreProduct's
                    // simple name to the detail screen.
                    SysApplicationImpl.getInstance().setObject(adapter.getItem(position));
                    Intent intent = new Intent(ProductGridActivity.this, ProductDetailActivity.class);
                    intent.putExtra("IntentSerialFlag", YBRPreProduct.class.getSimpleName());
                    startActivity(intent);
                } catch (Exception e) {
                    if(!DebugFlags.isDebug()){
                        if(!DebugFlags.isDebug()){
                            e.printStackTrace();
                        }
                    }
                    jumpToTab();
                }
            }
        });

        // The end-of-list test uses the positions stored from the previous onScroll and needs a
        // non-empty adapter; loadMore is called directly rather than through the handler. For
        // example, 30 cells with first 24 and 6 visible gives 24 + 6 = 30, so loadMore runs if
        // hasMore is set.
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            int mfirstVisibleItem;
            int mvisibleItemCount = 0;
            int mtotalItemCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (hasMore
                            && !loadingMore
                            && adapter.getCount() > 0
                            && mtotalItemCount == mfirstVisibleItem + mvisibleItemCount) {
                        loadingMore = true;
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The check runs before the fields are updated. loadingMore is set first, so later
                // scroll events skip it until case 10 clears it.
                if (hasMore
                        && !loadingMore
                        && adapter.getCount() > 0
                        && mtotalItemCount == mfirstVisibleItem + mvisibleItemCount) {
                    loadingMore = true;
                    loadMore();
                }
                mfirstVisibleItem = firstVisibleItem;
                mvisibleItemCount = visibleItemCount;
                mtotalItemCount = totalItemCount;
            }
        });

        // Pull-to-refresh is off while a finger is down on the grid and back on after up, cancel
        // or outside. Returning false leaves the event to the grid, so scrolling and cell taps
        // still work.
        grid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        pullRefreshView.setEnablePull(true);
                        break;
                    case MotionEvent.ACTION_DOWN: {
                        pullRefreshView.setEnablePull(false);
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name ended here must match the one onResume started: the brand list page for
        // the brand flag, and the category list page for everything else, including a null flag.
        if(categoryType != null && categoryType.equals(NaviBrandFragment.class.getSimpleName())) {
            MobclickAgent.onPageEnd("品牌列表页");
            MobclickAgent.onPause(this);
        }else{
            MobclickAgent.onPageEnd("分类列表页");
            MobclickAgent.onPause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(categoryType != null && categoryType.equals(NaviBrandFragment.class.getSimpleName())) {
            MobclickAgent.onPageStart("品牌列表页");
            MobclickAgent.onResume(this);
        }else {
            MobclickAgent.onPageStart("分类列表页");
            MobclickAgent.onResume(this);
        }
        try {
            // The title comes from the name getter that matches categoryType. A null flag leaves
            // the title untouched, and a null name is shown as empty text.
            String title = "";
            if (categoryType != null){
                if (categoryType.equals(YBRShopSubCategoryData.class.getSimpleName())){
                    title = ((YBRShopSubCategoryData)data).getmShopSubCategoryName();
                }
                if (categoryType.equals(YBRMallCategoryData.class.getSimpleName())){
                    title = ((YBRMallCategoryData)data).getmCategoryName();
                }
                if(categoryType.equals(YBRMallData.class.getSimpleName())){
                    title = ((YBRMallData)data).getmName();
                }
                if(categoryType.equals(NaviBrandFragment.class.getSimpleName())){
                    // The brand-story button is made visible only for brands. The detail case in
                    // myClickHandler depends on this when it casts data to YBRMallBrandData.
                    detailView.setVisibility(View.VISIBLE);
                    title = ((YBRMallBrandData)data).getmName();
                }
                titleView.setText(title == null ? "" : title);
            }
        } catch (Exception e) {
            if(!DebugFlags.isDebug()){
                if(!DebugFlags.isDebug()){
                    e.printStackTrace();
                }
            }
            jumpToTab();
        }
    }

    @Override
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.empty_refresh:
                try {
                    onStartRefresh();
                } catch (Exception e) {
                    if(!DebugFlags.isDebug()){
                        if(!DebugFlags.isDebug()){
                            e.printStackTrace();
                        }
                    }
                    jumpToTab();
                }
                break;
            case R.id.fail_refresh:
                try {
                    onStartRefresh();
                } catch (Exception e) {
                    if(!DebugFlags.isDebug()){
                        if(!DebugFlags.isDebug()){
                            e.printStackTrace();
                        }
                    }
                    jumpToTab();
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.detail:
                // Logs an analytics event labelled with the brand name, then opens
                // BrandHistoryActivity with the brand's HTML URL in IntentUrlFlag.
                MobclickAgent.onEvent(this, EnumUmengEvent.Mall.toString(), ((YBRMallBrandData)data).getmName()+"品牌故事详情页点击量");
                Intent intent = new Intent(this, BrandHistoryActivity.class);
                intent.putExtra("IntentUrlFlag", ((YBRMallBrandData)data).getmHtmlUrls());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartRefresh() {
        // Hides the empty and fail layouts and shows progress only when no cells are loaded, then
        // starts the request for the current type with a page size of 20.
        if (findViewById(R.id.empty_layout) != null) {
            findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        if (findViewById(R.id.fail_layout) != null) {
            findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        if (adapter.getCount() < 1 && findViewById(R.id.progress_layout) != null) {
            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        }
        // The first check stands alone and the other three form an if/else-if chain; both behave
        // the same because the names differ. The callbacks ignore the success flag and post 8 for
        // a sub-category, 7 for a mall category, 5 for a mall or 10 for a brand.
        if (categoryType.equals(YBRShopSubCategoryData.class.getSimpleName())) {
            YBRPreProductRequests requests = new YBRPreProductRequests();
            requests.requestNewGetPreProductsByCategory(20, (YBRShopSubCategoryData)data,new MDCallBack() {
                @Override
                public void onResult(boolean success) {
                    handler.sendEmptyMessage(8);
                }
            });
        }
        if (categoryType.equals(YBRMallCategoryData.class.getSimpleName())){
            YBRPreProductRequests requests = new YBRPreProductRequests();
            requests.requestNewGetPreProductsByMallCategory(20, (YBRMallCategoryData)data,new MDCallBack() {
                @Override
                public void onResult(boolean success) {
                    handler.sendEmptyMessage(7);
                }
            });
        }else  if(categoryType.equals(YBRMallData.class.getSimpleName())){
            YBRPreProductRequests requests = new YBRPreProductRequests();
            requests.requestNewGetPreProdectByMallData(20, (YBRMallData)data,new MDCallBack() {
                @Override
                public void onResult(boolean success) {
                    handler.sendEmptyMessage(5);
                }
            });
        }else if(categoryType.equals(NaviBrandFragment.class.getSimpleName())){
            YBRPreProductRequests requests = new YBRPreProductRequests();
            requests.requestNewGetPreProdectByMallBrandData(20, (YBRMallBrandData)data,new MDCallBack() {
                @Override
                public void onResult(boolean success) {
                    handler.sendEmptyMessage(10);
                }
            });
        }
    }

    /**
     * Each result case ends the refresh and refreshes the adapter from the source's list. A null
     * list counts as a failure and shows a dialog, because the success flag never reaches the
     * handler.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    onRefreshEnd();
                    break;
                case 8:
                    onRefreshEnd();
                    if (((YBRShopSubCategoryData)data).getmShopItems() != null && adapter != null) {
                        adapter.updateList(((YBRShopSubCategoryData)data).getmShopItems());
                    }
                    if(((YBRShopSubCategoryData)data).getmShopItems() == null) {
                        DialogUtil.showFailDialog(ProductGridActivity.this, "加载失败!");
                    }
                    break;
                case 7:
                    onRefreshEnd();
                    if(((YBRMallCategoryData)data).getmShopItems() != null && adapter != null){
                        adapter.updateList(((YBRMallCategoryData)data).getmShopItems());
                    }
                    if(((YBRMallCategoryData)data).getmShopItems() == null) {
                        DialogUtil.showFailDialog(ProductGridActivity.this, "加载失败!");
                    }
                    break;
                case 5:
                    onRefreshEnd();
                    if (((YBRMallData)data).getmPreProduct() != null && adapter != null) {
                        adapter.updateList(((YBRMallData)data).getmPreProduct());
                    }
                    if(((YBRMallData)data).getmPreProduct() == null) {
                        DialogUtil.showFailDialog(ProductGridActivity.this, "加载失败!");
                    }
                    break;
                case 10:
                    onRefreshEnd();
                    // Clearing loadingMore here re-arms the scroll listener after a brand
                    // load-more, which posts this same message.
                    loadingMore = false;
                    if (((YBRMallBrandData)data).getM_arrDataPreduct() != null && adapter != null) {
                        adapter.updateList(((YBRMallBrandData) data).getM_arrDataPreduct());
                    }
                    if (((YBRMallBrandData)data).getM_arrDataPreduct() == null) {
                        DialogUtil.showFailDialog(ProductGridActivity.this, "加载失败!");
                    }
                    // Brands report more when getmTotal() - 2 is greater than getM_iCount(). A
                    // total of 45 with a count of 40 gives 43 > 40, so hasMore is true; a count of
                    // 43 gives 43 > 43, which is false.
                    if (((YBRMallBrandData)data).getmTotal()-2 > ((YBRMallBrandData)data).getM_iCount()) {
                        hasMore = true;
                    }else{
                        hasMore = false;
                    }
                    break;
                case 9:
                    if (hasMore
                            && !loadingMore
                            && adapter.getCount() > 0) {
                        handler.sendEmptyMessage(1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks the request for the current type with a page size of 20. Only the brand branch posts
     * message 10, which clears loadingMore and recomputes hasMore.
     */
    public void loadMore() {
        if(categoryType.equals(YBRShopSubCategoryData.class.getSimpleName())) {
            YBRPreProductRequests requests = new YBRPreProductRequests();
            requests.requestMoreGetPreProductsByCategory(20, (YBRShopSubCategoryData) data, new MDCallBack() {
                @Override
                public void onResult(boolean success) {
                    handler.sendEmptyMessage(1);
                }
            });
        }

        if (categoryType.equals(YBRMallCategoryData.class.getSimpleName())){
            YBRPreProductRequests requests = new YBRPreProductRequests();
            requests.requestMoreGetPreProductsByMallCategory(20, (YBRMallCategoryData)data,new MDCallBack() {
                @Override
                public void onResult(boolean success) {
                    handler.sendEmptyMessage(2);
                }
            });
        }
        if(categoryType.equals(YBRMallData.class.getSimpleName())){
            YBRPreProductRequests requests = new YBRPreProductRequests();
            requests.requestNewGetPreProdectByMallData(20, (YBRMallData)data,new MDCallBack() {
                @Override
                public void onResult(boolean success) {
                    handler.sendEmptyMessage(4);
                }
            });
        }
        if(categoryType.equals(NaviBrandFragment.class.getSimpleName())){
            YBRPreProductRequests requests = new YBRPreProductRequests();
            requests.requestMoreGetPreProdectByMallBrandData(20, (YBRMallBrandData)data, new MDCallBack() {
                @Override
                public void onResult(boolean success) {
                    handler.sendEmptyMessage(10);
                }
            });
        }
    }

    @Override
    public void onRefreshEnd() {
        refreshing = false;
        pullRefreshView.refreshFinished();
        pullRefreshView.setEnablePull(true);
    }
}
