/*
 * Shows a vertically paged list of daily items and keeps it filled from the network in two steps.
 * initPager binds a TodayPagerAdapter to the list held by YBRMallManager. onStart and the refresh
 * buttons call loadTodayData, which replaces that list with a fresh batch of 20. Message 1 on the
 * handler calls loadMoreTodayData, which appends the next batch. Both loaders classify each item
 * as article text, article content or product list and set its page count before the adapter is
 * notified. The empty and fail layouts are hidden when a first-batch load starts, and the callback
 * shows whichever one fits the outcome.
 */
package com.zendador.ybrenstore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendador.ybrenstore.DataModule.Data.YBRTodayData;
import com.zendador.ybrenstore.DataModule.Data.YBRTodayRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMallManager;
import com.zendador.ybrenstore.adapter.TodayPagerAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.fragment.BaseFragment;
import com.zendador.ybrenstore.util.Constants;
import com.zendador.ybrenstore.util.DateUtils;
import com.zendador.ybrenstore.util.EnumType;
import com.zendador.ybrenstore.util.PagerAdapter;
import com.zendador.ybrenstore.util.VerticalViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

public class GaodPagerFragment extends BaseFragment implements BaseFragment.ClickListener {
    View rootView;
    PagerAdapter pagerAdapter;
    /**
     * Message 1 is the only code handled, and it starts loadMoreTodayData. The handler is given to
     * TodayPagerAdapter in initPager.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    loadMoreTodayData();
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied. rootView
        // is kept because every loader looks up its status layouts through it.
        rootView =  inflater.inflate(R.layout.today_layout, null);

        try {

            setClickListener(rootView.findViewById(R.id.fail_refresh),this);
            setClickListener(rootView.findViewById(R.id.empty_refresh),this);

            // Any exception while wiring the buttons or building the adapter ends in
            // showFailLayout instead of propagating out of onCreateView.
            initPager();
        }catch (Exception e){
            if(DebugFlags.isLogDisabled() || DebugFlags.isLogDisabled()){

            }else{
                e.printStackTrace();
            }
            showFailLayout();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Runs on every start, so returning to this fragment always refetches the first batch
            // and replaces the current list.
            loadTodayData();
        }catch (Exception e){
            if(DebugFlags.isLogDisabled() || DebugFlags.isLogDisabled()){

            }else{
                e.printStackTrace();
            }
            showFailLayout();
        }
    }

    private void initPager(){
        VerticalViewPager verticalViewPager = (VerticalViewPager) rootView.findViewById(R.id.verticalviewpager);
        // The adapter gets the manager's list directly, so anything already cached there is shown
        // before the first request returns.
        pagerAdapter = new TodayPagerAdapter(YBRMallManager.getInstance().getmTodayData(),getActivity(),handler);
        verticalViewPager.setAdapter(pagerAdapter);
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-end reporting to the analytics SDK, paired with the page-start call in onResume.
        MobclickAgent.onPageEnd("今日风尚列表页");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("今日风尚列表页");
    }
    @Override
    public void myClickHandler(View view) {
        // Both refresh buttons do the same thing: rerun loadTodayData, and show the fail layout if
        // it throws synchronously.
        switch (view.getId()){
            case R.id.fail_refresh:
                try {
                    loadTodayData();
                }catch (Exception e){
                    if(DebugFlags.isLogDisabled() || DebugFlags.isLogDisabled()){

                    }else{
                        e.printStackTrace();
                    }
                    showFailLayout();
                }
                break;
            case R.id.empty_refresh:
                try {
                    loadTodayData();
                }catch (Exception e){
                    if(DebugFlags.isLogDisabled() || DebugFlags.isLogDisabled()){

                    }else{
                        e.printStackTrace();
                    }
                    showFailLayout();
                }
                break;
        }
    }

    public void loadTodayData(){
        // Clears any previous empty or fail state before the request; the callback decides which,
        // if any, to show again.
        if(rootView.findViewById(R.id.empty_layout)!=null) {
            rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        if(rootView.findViewById(R.id.fail_layout)!=null) {
            rootView.findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        // The spinner only covers an empty pager. When items are already shown, the refresh
        // happens behind them.
        if( pagerAdapter.getCount()<1 && rootView.findViewById(R.id.progress_layout)!=null) {
            rootView.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        }
        YBRTodayRequests todayRequests = new YBRTodayRequests();
        // Asks for 20 items. A totalPage of -1 in the callback means the request failed.
        todayRequests.requestNewGetTodayData(20, new YBRTodayRequests.todayRequestNewCallback() {
            @Override
            public void requestCallback(int totalPage, ArrayList<YBRTodayData> todayData) {
                if(rootView.findViewById(R.id.progress_layout)!=null) {
                    rootView.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                }
                if(totalPage == -1){
                    // On failure, existing items stay on screen, and the fail layout appears only
                    // when the pager has nothing to show.
                    if( pagerAdapter.getCount()<1 && rootView.findViewById(R.id.fail_layout)!=null) {
                        rootView.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                    }
                }else {
                    // A successful but empty reply shows the empty layout, even if older items are
                    // still in the pager, and leaves the manager's list unchanged.
                    if( todayData == null || todayData.size() == 0 ){
                        if(rootView.findViewById(R.id.empty_layout)!=null) {
                            rootView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        }
                    }else{
                        for(int i=0;i<todayData.size();i++){
                            // Article items stay ArticleTxt unless the manager already holds that
                            // article, in which case they become ArticleContent with a fixed 7
                            // pages.
                            if(todayData.get(i).getmContentType().equals(EnumType.ArticleTxt)){
                                if(YBRMallManager.getInstance().getArticleData(todayData.get(i).getmArticleId())==null) {
                                    todayData.get(i).setmContentType(EnumType.ArticleTxt);
                                }else{
                                    todayData.get(i).setmContentType(EnumType.ArticleContent);
                                    todayData.get(i).setmPageCount(7);
                                }
                            }else{
                                todayData.get(i).setmContentType(EnumType.ProductList);
                                // Page count is products divided by the per-page count, rounded
                                // up. With 25 products and a per-page count of 10, 25/10 = 2, plus
                                // 1 for the remainder 5, gives 3 pages; 20 products give exactly
                                // 2.
                                todayData.get(i).setmPageCount(todayData.get(i).getmProdectsNumber()/ Constants.ProductNumInOnePage+(todayData.get(i).getmProdectsNumber()% Constants.ProductNumInOnePage == 0 ? 0 : 1));
                                // Fresh data starts each product list on page 1.
                                todayData.get(i).setNowPage(1);
                            }
                        }
                        // The fetched list replaces the manager's list, and the adapter is then
                        // handed whatever the manager returns.
                        YBRMallManager.getInstance().setmTodayData(todayData);
                        pagerAdapter.setData(YBRMallManager.getInstance().getmTodayData());
                        pagerAdapter.notifyDataSetChanged();
                    }
                    // The update time is stored after any reply that is not -1, including an empty
                    // one, formatted with DateUtils.DatePatternS.
                    SysApplicationImpl.getInstance().setSharedPref("todayUpdateTime", DateUtils.getStringFormatTime(new Date(System.currentTimeMillis()), DateUtils.DatePatternS));
                }
            }
        });
    }

    final void loadMoreTodayData(){
        YBRTodayRequests todayRequests = new YBRTodayRequests();
        todayRequests.requestMoreGetTodayData(20, new YBRTodayRequests.todayRequestMoreCallback() {
            @Override
            public void requestCallback(int totalPage, ArrayList<YBRTodayData> todayData) {
                // A failed load-more (-1) is dropped without any visible change.
                if(totalPage != -1){
                    if( todayData == null || todayData.size() == 0 ){
                        // An empty reply marks the adapter's load-more as failed only while the
                        // network is reported up; offline, nothing changes.
                        if(SysApplicationImpl.getInstance().getNetState()){
                            pagerAdapter.setIsLoadingMoreFail();
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }else{
                        for(int i=0;i<todayData.size();i++){
                            YBRTodayData product = todayData.get(i);
                            // Clears the loading-more flag on each new item before it joins the
                            // list.
                            product.setmIsLoadingMoreProduct(false);
                            if(product.getmContentType().equals(EnumType.ArticleTxt)){
                                if(YBRMallManager.getInstance().getArticleData(product.getmArticleId())==null) {
                                    todayData.get(i).setmContentType(EnumType.ArticleTxt);
                                }else {
                                    todayData.get(i).setmContentType(EnumType.ArticleContent);
                                    todayData.get(i).setmPageCount(7);
                                }
                            }else{
                                // Same classification and page-count rule as loadTodayData, except
                                // that product lists do not get their current page reset here.
                                todayData.get(i).setmContentType(EnumType.ProductList);
                                todayData.get(i).setmPageCount(todayData.get(i).getmProdectsNumber()/ Constants.ProductNumInOnePage+(todayData.get(i).getmProdectsNumber()% Constants.ProductNumInOnePage == 0 ? 0 : 1));
                            }
                        }
                        // New items are appended to the manager's list in place. Unlike
                        // loadTodayData, there is no setData call here, only a notify.
                        YBRMallManager.getInstance().getmTodayData().addAll(todayData);

                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
