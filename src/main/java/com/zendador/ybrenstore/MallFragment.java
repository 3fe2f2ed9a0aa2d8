/*
 * Builds the mall home screen from lists held in YBRMallManager. It has a banner pager, a
 * two-column grid of recommended items and a grid of first-level categories. onCreateView sets up
 * all three views from whatever the manager already holds. loadMallData then fetches new lists,
 * stores the non-empty ones in the manager and rebinds the views. Banner paging runs through one
 * Handler: a Timer started in onResume posts message 203 every 5 seconds, 203 schedules 204, and
 * 204 sets the pager's current item; onPause cancels the timer and drops pending messages. A tap
 * on a recommended item either opens a detail screen directly or first fetches the item by id in
 * loadPreProduct.
 */
package com.zendador.ybrenstore;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.zendador.ybrenstore.DataModule.Data.YBRBannerData;
import com.zendador.ybrenstore.DataModule.Data.YBRFirstCategoryData;
import com.zendador.ybrenstore.DataModule.Data.YBRMallRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMallManager;
import com.zendador.ybrenstore.adapter.FirstCategoryAdapter;
import com.zendador.ybrenstore.adapter.MallPageAdapter;
import com.zendador.ybrenstore.adapter.PreProductGridAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.fragment.BaseFragment;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.util.EnumType;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.MallIconPageIndicator;
import com.zendador.ybrenstore.util.NoScrollGridView;
import com.zendador.ybrenstore.util.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MallFragment extends BaseFragment implements AdapterView.OnItemClickListener,BaseFragment.ClickListener {


    /**
     * Banner height as a fraction of screen width. On a 1080 px wide screen, (int)(1080 *
     * 0.46666667) gives a 504 px banner.
     */
    private float bannerRatio = 0.46666667f;

    /**
     * Recreated on each resume because a cancelled java.util.Timer cannot schedule again; null
     * means none is running.
     */
    private Timer autoScrollTimer;

    private DisplayMetrics displayMetrics;

    private GridView categoryGrid;
    private NoScrollGridView productGrid;
    private ScrollView scrollView;

    View rootView;

    ViewPager bannerPager;
    RelativeLayout pagerLayout;

    MallIconPageIndicator bannerIndicator;

    MallPageAdapter bannerAdapter;
    PreProductGridAdapter productAdapter;
    FirstCategoryAdapter categoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        rootView =  inflater.inflate(R.layout.mall_layout, null);
        displayMetrics = new DisplayMetrics();
        try {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            initViews();
            // Posting 101 defers scrollToTop to a later pass of the main message loop instead of
            // running it during view creation.
            handler.sendEmptyMessage(101);
            loadMallData();
        }catch(Exception e){
            if(DebugFlags.isLogDisabled() || DebugFlags.isLogDisabled()){

            }else{
                e.printStackTrace();
            }
            showFailLayout();
            if(!DebugFlags.isLogDisabled()) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    /**
     * Set when the banner reports a selected page; cleared by message 103 or by a reload in
     * loadMallData.
     */
    boolean pageSelected = false;

    final void scrollToTop(){
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    private class PageSelectListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Every selection, whether a swipe or a change made by message 204, restarts a
            // 5-second countdown to message 103 and drops any earlier one.
            pageSelected = true;
            handler.removeMessages(103);
            handler.sendEmptyMessageDelayed(103, 5000);
        }

    }

    public void initBanner(){
        bannerPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        pagerLayout = (RelativeLayout) rootView.findViewById(R.id.pagerlayout);
        bannerAdapter = new MallPageAdapter(getActivity(),LayoutInflater.from(getActivity()),displayMetrics.widthPixels);
        ViewGroup.LayoutParams bannerParams = pagerLayout.getLayoutParams();
        bannerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Only the height is derived: the width fills the parent, and the height follows
        // bannerRatio.
        bannerParams.height = (int) (displayMetrics.widthPixels*bannerRatio);
        pagerLayout.setLayoutParams(bannerParams);
        bannerPager.setAdapter(bannerAdapter);
        // The same start position is applied again after every reload in loadMallData.
        bannerPager.setCurrentItem(1073741823);
        bannerIndicator = (MallIconPageIndicator) rootView.findViewById(R.id.id_indicator);
        bannerIndicator.setViewPager(bannerPager);
        // Added rather than set, so it does not replace other listeners registered through
        // addOnPageChangeListener.
        bannerPager.addOnPageChangeListener(new PageSelectListener());
    }

    private void initProductGrid(){
        productGrid = (NoScrollGridView) rootView.findViewById(R.id.gridGallery);
        // Two columns: screen width minus the dp_28 dimension, halved. With a 1080 px screen and
        // dp_28 resolving to 84 px, each cell is (1080 - 84) / 2 = 498 px.
        int width = (int) (displayMetrics.widthPixels- getResources().getDimension(R.dimen.dp_28))/2;
        productAdapter = new PreProductGridAdapter(getActivity(), YBRMallManager.getInstance().getmMallPreProductData(),width);
        productGrid.setAdapter(productAdapter);
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Mall.toString(), "推荐好货点击量");
                // Items without a product id carry what is needed to open their target, and types
                // other than the three checked are ignored. Items with an id are fetched first
                // through loadPreProduct.
                if(YBRMallManager.getInstance().getmMallPreProductData().get(i).getmProductId()==null){
                    if(YBRMallManager.getInstance().getmMallPreProductData().get(i).getmProductType().equals(EnumType.HotPostNe)){

                        Intent intent = new Intent(getActivity(), ActivityImageDetailActivity.class);
                        Bundle args = new Bundle();
                        // post_id must be numeric text; otherwise Integer.parseInt throws
                        // NumberFormatException.
                        args.putInt("post_id", Integer.parseInt(YBRMallManager.getInstance().getmMallPreProductData().get(i).getmPostId()));
                        intent.putExtras(args);
                        startActivity(intent);

                    }else if(YBRMallManager.getInstance().getmMallPreProductData().get(i).getmProductType().equals(EnumType.MallGroup)){

                        // The shared object must be set before startActivity, because
                        // MallDetailActivity reads and casts it in onCreate.
                        SysApplicationImpl.getInstance().setObject(YBRMallManager.getInstance().getmMallPreProductData().get(i).getmDefMaillData());
                        startActivity(new Intent(getActivity(), MallDetailActivity.class));

                    }else if(YBRMallManager.getInstance().getmMallPreProductData().get(i).getmProductType().equals(EnumType.ArticleContent)){

                        SysApplicationImpl.getInstance().setObject(YBRMallManager.getInstance().getmMallPreProductData().get(i).getmArticleData());
                        Intent intent = new Intent(getActivity(),ArticleDetailActivity.class);
                        startActivity(intent);

                    }
                }else{
                    loadPreProduct(YBRMallManager.getInstance().getmMallPreProductData().get(i).getmProductId());
                }
            }
        });
    }

    public void initViews(){

        setClickListener(rootView.findViewById(R.id.fail_refresh),this);
        setClickListener(rootView.findViewById(R.id.more),this);
        setClickListener(rootView.findViewById(R.id.empty_refresh),this);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);

        // Order: banner, product grid, then category grid. Each reads its current data from
        // YBRMallManager, which may still be empty before loadMallData returns.
        initBanner();

        initProductGrid();

        initCategoryGrid();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("商城列表页");
        // Each resume makes a fresh timer that fires at once and then every 5000 ms. run only
        // posts 203 because it executes on the timer's own thread, not the UI thread.
        if (autoScrollTimer == null) {
            autoScrollTimer = new Timer();
        }
        if (autoScrollTimer != null)
            autoScrollTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(203);
                }
            }, 0, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商城列表页");
        // Cancels and nulls the timer so onResume can create a new one, then removes any queued
        // 203, 204 and 103 so nothing changes the banner while paused.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
        handler.removeMessages(203);
        handler.removeMessages(204);
        handler.removeMessages(103);

    }

    public void initCategoryGrid(){
        categoryGrid = (GridView) rootView.findViewById(R.id.noScrollgridview);
        categoryGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        categoryAdapter = new FirstCategoryAdapter(getActivity(),YBRMallManager.getInstance().getmMallFirstCategoryData(),displayMetrics.widthPixels);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Hands the tapped category to ProductListActivity through the shared object
                // before starting it.
                SysApplicationImpl.getInstance().setObject(YBRMallManager.getInstance().getmMallFirstCategoryData().get(i));
                startActivity(new Intent(getActivity(), ProductListActivity.class));
            }
        });
    }

    @Override
    public void myClickHandler(View view) {
        switch (view.getId()){
            case R.id.more:
                MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Mall.toString(), "全部商品按钮点击量");
                startActivity(new Intent(getActivity(), NaviChooseActivity.class));
                break;
            case R.id.fail_refresh:
                try {
                    loadMallData();
                }catch(Exception e){
                    if(DebugFlags.isLogDisabled() || DebugFlags.isLogDisabled()){

                    }else{
                        e.printStackTrace();
                    }
                    showFailLayout();
                }
                break;

            case R.id.empty_refresh:
                try {
                    loadMallData();
                }catch(Exception e){
                    if(DebugFlags.isLogDisabled() || DebugFlags.isLogDisabled()){

                    }else{
                        e.printStackTrace();
                    }
                    showFailLayout();
                }
                break;
        }
    }


    public void loadMallData(){
        // Hides the empty and fail layouts before the request; the callback shows the fail layout
        // again only when the banner list comes back null.
        if(rootView.findViewById(R.id.empty_layout)!=null) {
            rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        if(rootView.findViewById(R.id.fail_layout)!=null) {
            rootView.findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        YBRMallRequests mallRequests = new YBRMallRequests();
        mallRequests.requestGetMallData(20,new YBRMallRequests.mallRequestCallback() {
            @Override
            public void requestCallback(ArrayList<YBRBannerData> mallBannerData, ArrayList<YBRPreProductData> mallPreProductData, ArrayList<YBRFirstCategoryData> mallFirstCategoryData) {
                // The fragment may have been detached while the request ran; with no activity, the
                // views are left untouched.
                if (getActivity() == null) {
                    return;
                }
                // A null banner list is treated as failure, and nothing else is updated.
                if (mallBannerData == null) {
                    if (rootView.findViewById(R.id.fail_layout) != null) {
                        rootView.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                    }
                } else {
                    if (rootView.findViewById(R.id.empty_layout) != null) {
                        rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
                    }
                    if (rootView.findViewById(R.id.fail_layout) != null) {
                        rootView.findViewById(R.id.fail_layout).setVisibility(View.GONE);
                    }
                    // Each list replaces the manager's copy only when it is non-empty, so an empty
                    // list keeps the previously cached items on screen.
                    if (mallBannerData.size() > 0) {
                        YBRMallManager.getInstance().setmMallBannerData(mallBannerData);
                    }
                    if (mallPreProductData.size() > 0) {
                        YBRMallManager.getInstance().setmMallPreProductData(mallPreProductData);
                    }
                    if (mallFirstCategoryData.size() > 0) {
                        YBRMallManager.getInstance().setmMallFirstCategoryData(mallFirstCategoryData);
                    }
                    // A new banner adapter is built and set to pick up the new banner data, then
                    // the pager returns to the starting position.
                    bannerAdapter = new MallPageAdapter(getActivity(), LayoutInflater.from(getActivity()), displayMetrics.widthPixels);
                    bannerPager.setAdapter(bannerAdapter);
                    bannerPager.setCurrentItem(1073741823);
                    // If a selection was pending, its flag is cleared and message 103 is queued
                    // again, 5 seconds from now.
                    if (pageSelected) {
                        pageSelected = false;
                        handler.sendEmptyMessageDelayed(103, 5000);
                    }
                    bannerIndicator.setViewPager(bannerPager);
                    // The grid adapters are reused and only given the manager's current lists.
                    productAdapter.setData(YBRMallManager.getInstance().getmMallPreProductData());
                    categoryAdapter.setData(YBRMallManager.getInstance().getmMallFirstCategoryData());

                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }


    /**
     * Message codes: 101 scrolls to the top, 203 schedules 204 after 130 ms, 204 sets the banner's
     * current item, and 103 clears pageSelected and sends 203 at once. Other codes are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 101:
                    scrollToTop();
                    break;

                case 203:
                    handler.sendEmptyMessageDelayed(204, 130);
                    break;
                case 204:
                    if (bannerPager.getCurrentItem() + 1 >= 1073741824)
                        bannerPager.setCurrentItem(1073741823);
                    else
                        bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                    break;
                case 103:
                    pageSelected = false;
                    handler.sendEmptyMessage(203);
                    break;
                default:
                    break;

            }
        }
    };

    public void loadPreProduct(String productId){
        final YBRPreProductData preProductData = new YBRPreProductData();
        preProductData.setmItemId(productId);
        // The progress dialog stays up until the callback cancels it, whatever the result code.
        final AlertDialogCustom alertDialogCustom = AlertDialogCustom.getInstance(getActivity(), EnumDialog.progress, false).setMessage("加载中");
        alertDialogCustom.show();

        YBRPreProductRequests preProductRequests = new YBRPreProductRequests();
        preProductRequests.requestGetPreProdectById(preProductData,new YBRPreProductRequests.preProductRequestCallback() {
            @Override
            public void requestCallback(int code) {
                alertDialogCustom.cancel();
                // Any code above -1 counts as success. The type is then read from the same
                // preProductData passed to the request, and routing follows the grid-click rules
                // for items without an id.
                if(code>-1){
                    if(preProductData.getmProductType().equals(EnumType.HotPostNe)){
                        Intent intent = new Intent(getActivity(), ActivityImageDetailActivity.class);
                        Bundle args = new Bundle();
                        args.putInt("post_id", Integer.parseInt(preProductData.getmPostId()));
                        intent.putExtras(args);
                        startActivity(intent);
                    }else if(preProductData.getmProductType().equals(EnumType.MallGroup)){
                        SysApplicationImpl.getInstance().setObject(preProductData.getmDefMaillData());
                        startActivity(new Intent(getActivity(), MallDetailActivity.class));
                    }else if(preProductData.getmProductType().equals(EnumType.ArticleContent)){
                        SysApplicationImpl.getInstance().setObject(preProductData.getmArticleData());
                        Intent intent = new Intent(getActivity(),ArticleDetailActivity.class);
                        startActivity(intent);
                    }
                }else{
                    // Failure shows a long toast and opens nothing.
                    ToastManager.showToast(getActivity(),"商品不存在",Toast.LENGTH_LONG);
                }
            }
        });
    }
}
