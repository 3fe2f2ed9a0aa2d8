/*
 * Shows the mall home list: a two-column XRecyclerView whose adapter and MallListRequest share the
 * mallItems list. Request results, lifecycle events and outside callers all reach the UI through
 * numeric message codes on mallHandler. On each resume the list is reloaded, and for a logged-in
 * user a second request fills sunshineData and replies with code 217, which shows or hides an
 * image that opens a web page. onCreateView must complete before messages touching recyclerView or
 * adapter arrive, and setListHandler must be called before it for the scroll and touch listeners
 * to receive a handler.
 */
package com.zendador.ybrenstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.activity.WebViewActivity;
import com.zendador.ybrenstore.adapter.MallRecycleAdapter;
import com.zendador.ybrenstore.data.model.SunshineData;
import com.zendador.ybrenstore.data.model.MallItem;
import com.zendador.ybrenstore.data.model.MallListRequest;
import com.zendador.ybrenstore.data.session.UserSession;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.request.ApiRequest;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.listener.RecycleScrollListener;
import com.zendador.ybrenstore.listener.RecycleTouchListener;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.ImageLoader2;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.SpanSizeLookup;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallFragment extends BaseFragment implements AdapterView.OnItemClickListener, XRecyclerView.LoadingListener, BaseFragment.OnViewClickListener {

    private GridLayoutManager gridLayoutManager;
    private SimpleDraweeView sunshineImage;
    private DisplayMetrics metrics;
    private View rootView6;
    /**
     * Height-to-width ratio, which works out to 7/15.
     */
    private float aspectRatio = 0.46666667F;
    private ViewPager bannerPager;
    private View listEmptyLayout;
    /**
     * Package-visible flag that message 103 clears.
     */
    boolean loadingMore = false;
    /**
     * Passed by reference as the target that DataRequestUtil.request fills before it posts code
     * 217.
     */
    private SunshineData sunshineData = new SunshineData();
    private MallRecycleAdapter adapter;
    /**
     * The same list instance is held by the adapter and filled by MallListRequest.load, so changes
     * appear once notifyDataSetChanged runs.
     */
    private List<MallItem> mallItems = new ArrayList<MallItem>();
    private Handler listHandler;
    private XRecyclerView recyclerView;
    private Handler mallHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 101:
                    if (bannerPager != null) {
                        // Advances the banner by one page with animation; onCreateView posts this
                        // once after setup.
                        bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1, true);
                    }
                    break;
                case 218:
                    if (adapter != null) {
                        adapter.stopHorizontal();
                    }
                    break;
                case 103:
                    loadingMore = false;
                    break;



                case 1075:
                    // On success, the failure view is hidden when the adapter is still empty, then
                    // the list redraws.
                    if (listEmptyLayout.findViewById(R.id.fail_layout) != null && adapter.getItemCount() < 1) {
                        listEmptyLayout.findViewById(R.id.fail_layout).setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 1076:
                    // On failure, the failure view appears only when no items are shown; existing
                    // items stay visible without it.
                    if (listEmptyLayout.findViewById(R.id.fail_layout) != null && adapter.getItemCount() < 1) {
                        listEmptyLayout.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                    }
                    break;
                case 158:
                    // Scrolls to the top only when the list has laid out children.
                    if (recyclerView.getChildCount() > 0) {
                        recyclerView.smoothScrollToPosition(0);
                    }
                    break;

                case 217:
                    // Status "1" shows the image and loads its picture from the web page data; any
                    // other or null status hides it.
                    if (sunshineData != null && sunshineData.getStatus() != null && sunshineData.getStatus().equals("1")) {
                        sunshineImage.setVisibility(View.VISIBLE);

                        ImageLoader2.display(sunshineImage, sunshineData.getWebPage().getImageUrl());
                    } else {
                        sunshineImage.setVisibility(View.GONE);
                    }
                    break;
                case 184:
                    // Removes just the first item of type 11; breaking right after remove() stops
                    // the for-each before its iterator would throw a
                    // ConcurrentModificationException.
                    for (MallItem item : mallItems) {
                        if (item.getType() == 11) {
                            mallItems.remove(item);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public MallFragment createFragment() {
        return new MallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initRecycleView and the layout lookups read views from it later.
        rootView6 = inflater.inflate(R.layout.mall_layout, null);
        metrics = new DisplayMetrics();
        listEmptyLayout = rootView6.findViewById(R.id.list_request_empty_layout);

        // Setup failures are caught so the view is still returned; stack traces print only in
        // non-release builds.
        try {
            // Metrics must be filled before initSunshineView, since the adapter is built with
            // them.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            sunshineImage = (SimpleDraweeView) rootView6.findViewById(R.id.zhuiluLayout);
            initSunshineView(rootView6);
            mallHandler.sendEmptyMessage(101);
        } catch (Exception e) {
            if (!AppConfig.isRelease()) {
                e.printStackTrace();
            }
        }

        return rootView6;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Code 218 tells the adapter to stop its horizontal movement; it is also sent from
        // onPause.
        mallHandler.sendEmptyMessage(218);
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        SensorsDataAutoTrackHelper.trackListView(arg0, arg1, arg2);
    }


    /**
     * Load-more from the list does nothing, so items come only from full refreshes.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onPause() {
        super.onPause();
        mallHandler.sendEmptyMessage(218);

    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null if view setup failed.
        if (adapter != null) {
            adapter.onResume();
        }

        try {
            // The list reloads on every resume, not only the first.
            onStartRefresh();
            // The sunshine request is sent only when requireLogin(false) is true, with the user's
            // login phone as its parameter and 217 as the reply code.
            if (requireLogin(false)) {
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("LoginCellphone", UserSession.getInstance().getCurrentUser().getLoginCellphone());
                DataRequestUtil.request(getActivity(), false, mallHandler, ApiRequest.RequestModule.app, ApiRequest.RequestType.AppUserCenter, "getIndexSunShineByUser", paramsMap, sunshineData, 217);
            }
        } catch (Exception e) {
            if (!AppConfig.isRelease()) {

                e.printStackTrace();
            }
        }
        EnumStructInvoke.activityOnResume(MallFragment.class.getName());
    }

    @Override
    public void onStartRefresh() {
        // Hides both the empty and failure views before loading so stale states do not show during
        // the request.
        if (listEmptyLayout.findViewById(R.id.empty_layout) != null) {
            listEmptyLayout.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        if (listEmptyLayout.findViewById(R.id.fail_layout) != null) {
            listEmptyLayout.findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        MallListRequest productListRequest = new MallListRequest();
        productListRequest.load(mallItems, new RequestCallback() {

            @Override
            public void OnSuccess() {
                // Both outcomes end the pull-to-refresh animation, then post 1075 or 1076 for the
                // handler to update the views.
                recyclerView.refreshComplete();
                mallHandler.sendEmptyMessage(1075);

            }

            @Override
            public void OnFailure(String erroInfo) {
                recyclerView.refreshComplete();
                mallHandler.sendEmptyMessage(1076);
            }
        });
    }

    private void initRecycleView() {
        recyclerView = (XRecyclerView) rootView6.findViewById(R.id.mallLayout);
        // Two columns; the span lookup below decides which items fill one or both.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setPullRefreshEnabled(true);
        adapter = new MallRecycleAdapter(mallItems, getActivity(), metrics, mallHandler, bannerPager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager, new SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int type = mallItems.get(i).getType();
                if (type == 5) {
                    return 1;
                } else {
                    return gridLayoutManager.getSpanCount();
                }
            }
        });
        recyclerView.setLoadingListener(this);
        // Both listeners receive listHandler as it is at this moment, so a later setListHandler
        // does not reach them.
        recyclerView.addOnScrollListener(new RecycleScrollListener(getActivity(), listHandler, recyclerView));
        recyclerView.setOnTouchListener(new RecycleTouchListener(getActivity(), listHandler, recyclerView));

    }

    public void setListHandler(Handler listHandler) {
        this.listHandler = listHandler;
    }

    /**
     * Exposes the handler so other code can post codes such as 158 to scroll to the top.
     */
    public Handler getMallHandler() {
        return mallHandler;
    }

    private void bindRefreshButtons(View layout) {
        // Each refresh button routes its click to onClick2 through BaseFragment.setOnViewClick.
        setOnViewClick(layout.findViewById(R.id.fail_refresh), this);
        setOnViewClick(layout.findViewById(R.id.empty_refresh), this);
        setOnViewClick(layout.findViewById(R.id.login_refresh), this);


    }

    @Override
    public void onClick2(View view) {
        switch (view.getId()) {
            case R.id.fail_refresh:
                try {
                    // Retrying from the failure view repeats the full reload.
                    onStartRefresh();

                } catch (Exception e) {
                    if (!AppConfig.isRelease()) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.empty_refresh:
                try {

                    ((BaseActivity) getActivity()).jumpToArrangement();

                } catch (Exception e) {
                    if (!AppConfig.isRelease()) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.login_refresh:


                ((BaseActivity) getActivity()).checkLogin(true);


                break;


        }

    }

    /**
     * Besides wiring the image click, this builds the recycler view and binds the refresh buttons,
     * so sunshineImage and listEmptyLayout must already be assigned.
     */
    public void initSunshineView(View view) {
        initRecycleView();
        bindRefreshButtons(listEmptyLayout);
        sunshineImage.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             @SensorsDataInstrumented
                                             public void onClick(View v) {
                                                 if (sunshineData != null) {
                                                     Intent it2 = new Intent(getActivity(), WebViewActivity.class);
                                                     // The page data from the last sunshine reply is
                                                     // passed under the "IntentSerialObject" extra that
                                                     // WebViewActivity receives.
                                                     it2.putExtra("IntentSerialObject", sunshineData.getWebPage());
                                                     getActivity().startActivity(it2);
                                                 }
                                                 SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                             }

                                         }

        );
    }
}
