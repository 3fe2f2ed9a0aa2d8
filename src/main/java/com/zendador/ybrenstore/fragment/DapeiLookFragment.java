/*
 * Shows a pull-to-refresh list of DapeiItem entries kept in a list this fragment owns, which
 * BrandLoader is given and DapeiLookAdapter draws. onCreateView starts the first load at once, and
 * the fail button calls onStartRefresh again. A 182 message arriving on messageHandler calls
 * loadNextPage. Every request reports back only by posting a code to messageHandler, which
 * switches the progress, fail and empty views and redraws the adapter. Codes 161 and 162 are
 * forwarded unchanged to an optional callbackHandler. A tap on a row opens either a web page or a
 * grid screen, depending on the item's title and URL.
 */
package com.zendador.ybrenstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.activity.DapeiLookGridActivity;
import com.zendador.ybrenstore.activity.WebViewActivity;
import com.zendador.ybrenstore.adapter.DapeiLookAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.data.model.BrandLoader;
import com.zendador.ybrenstore.data.model.DapeiItem;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.listener.ListScrollListener;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.view.YBRBaseListView;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class DapeiLookFragment extends BaseFragment implements PullRefreshView.RefreshListener, OnViewClickListener {
    private PullRefreshView refreshView;
    private DisplayMetrics metrics;
    private View rootView4;
    /**
     * The same list object is passed to the adapter and to every BrandLoader.load call, and
     * items.size() decides the empty view.
     */
    List<DapeiItem> items = new ArrayList<DapeiItem>();

    private DapeiLookAdapter adapter;
    /**
     * Optional; it receives codes 161 and 162 when they reach messageHandler.
     */
    private Handler callbackHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.navi_brand_layout, null);

        // Container of the progress, fail and empty views; every lookup inside it is null-checked.
        rootView4 = layout.findViewById(R.id.list_request_empty_layout);
        initListView(layout);
        // Loads at creation rather than in onResume, so coming back to the fragment does not
        // refetch; a failure to start the load ends in finishAllActivities.
        try {
            onStartRefresh();
        } catch (Exception e) {
            if (!AppConfig.isTestMode()) {
                if (!AppConfig.isTestMode()) {
                    e.printStackTrace();
                }
            }
            finishAllActivities();
        }
        return layout;
    }

    @Override
    public void onRefreshEnd() {
        // Here the loading flag is kept on the refresh view itself, not on the fragment.
        refreshView.isLoading = false;
        refreshView.refreshFinished();
        refreshView.setEnablePull(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        EnumStructInvoke.activityOnResume(DapeiLookFragment.class.getName());
    }

    @Override
    public void onStartRefresh() {
        if (rootView4.findViewById(R.id.empty_layout) != null) {
            rootView4.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        if (rootView4.findViewById(R.id.fail_layout) != null) {
            rootView4.findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        // Progress is shown only while the adapter has no rows, so a reload over existing content
        // keeps it visible.
        if (adapter.getCount() < 1) {
            if (rootView4.findViewById(R.id.progress_layout) != null) {
                rootView4.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            }
        }
        BrandLoader loader = new BrandLoader();
        // A refresh passes true, and loadNextPage passes false for the same list.
        loader.load(items, true, new RequestCallback() {

            @Override
            public void OnFailure(String errorMsg) {
                messageHandler.sendEmptyMessage(1076);
            }

            @Override
            public void OnSuccess() {
                messageHandler.sendEmptyMessage(1075);
            }
        });
    }

    private void setClickListeners(View layout) {
        // Sends all three buttons to onClick2 through setOnClickCallback, so their ids must match
        // the cases there.
        setOnClickCallback(layout.findViewById(R.id.fail_refresh), this);
        setOnClickCallback(layout.findViewById(R.id.empty_refresh), this);
        setOnClickCallback(layout.findViewById(R.id.login_refresh), this);
    }

    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // request failed
                case 1076: {
                    if (rootView4.findViewById(R.id.progress_layout) != null) {
                        rootView4.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    }
                    refreshView.isLoading = false;
                    onRefreshEnd();
                    // The fail layout appears only if the failed request leaves nothing to show;
                    // with rows present, only the refresh widget is reset.
                    if (rootView4.findViewById(R.id.fail_layout) != null && adapter.getCount() < 1) {
                        rootView4.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                    }

                }
                break;
                // refresh succeeded
                case 1075: {
                    if (rootView4.findViewById(R.id.progress_layout) != null) {
                        rootView4.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    }
                    if (rootView4.findViewById(R.id.fail_layout) != null && adapter.getCount() < 1) {
                        rootView4.findViewById(R.id.fail_layout).setVisibility(View.GONE);
                    }
                    refreshView.isLoading = false;
                    onRefreshEnd();
                    adapter.notifyDataSetChanged();
                    // After a successful load, the empty layout depends on items.size(): for
                    // example, 0 items shows it and 3 items hides it.
                    if (rootView4.findViewById(R.id.empty_layout) != null) {
                        if (items.size() < 1) {
                            rootView4.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        } else {
                            rootView4.findViewById(R.id.empty_layout).setVisibility(View.GONE);
                        }
                    }
                }
                break;

                // next page loaded
                case 114: {
                    refreshView.isLoading = false;
                    onRefreshEnd();
                    adapter.notifyDataSetChanged();

                }
                break;

                // forwarded to the callback handler
                case 162: {
                    if (callbackHandler != null) {
                        callbackHandler.sendEmptyMessage(162);
                    }
                }
                break;
                // forwarded to the callback handler
                case 161: {
                    if (callbackHandler != null) {
                        callbackHandler.sendEmptyMessage(161);
                    }
                }
                break;
                // Nothing in this file sends 182; ListScrollListener, set in initListView, is the
                // other code here that receives messageHandler.
                case 182: {
                    loadNextPage();
                }
                break;
            }
        }
    };

    /**
     * A failure posts 1076, as a refresh failure does, so the fail layout appears only if the list
     * is empty; the login-expired message also finishes the host activity.
     */
    public void loadNextPage() {
        BrandLoader loader = new BrandLoader();
        loader.load(items, false, new RequestCallback() {

            @Override
            public void OnFailure(String errorMsg) {
                messageHandler.sendEmptyMessage(1076);
                if (errorMsg != null) {
                    if (errorMsg.equals("您的账户登录已过期")) {
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void OnSuccess() {
                messageHandler.sendEmptyMessage(114);
            }
        });

    }

    @Override
    public void onClick2(View v) {
        switch (v.getId()) {
            // Retries the full refresh; any exception while starting it ends in
            // finishAllActivities.
            case R.id.fail_refresh: {
                try {
                    onStartRefresh();
                } catch (Exception e) {
                    if (!AppConfig.isDebug()) {
                        e.printStackTrace();
                    }
                    if (!AppConfig.isDebug()) {
                        if (!AppConfig.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                    finishAllActivities();
                }
            }
            break;
            case R.id.empty_refresh: {
                // Requires the host activity to be a BaseActivity; a failed cast is caught like
                // any other exception here.
                try {
                    ((BaseActivity) getActivity()).jumpToArrangement();
                } catch (Exception e) {
                    if (!AppConfig.isDebug()) {
                        e.printStackTrace();
                    }
                    if (!AppConfig.isDebug()) {
                        if (!AppConfig.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                    finishAllActivities();
                }
            }
            break;
            // The host is cast the same way, but outside a try, so an exception here propagates
            // out of onClick2.
            case R.id.login_refresh: {
                ((BaseActivity) getActivity()).checkLogin(true);
            }

        }

    }

    @Override
    public DapeiLookFragment createFragment() {
        return new DapeiLookFragment();
    }

    public void initListView(View layout) {
        refreshView = (PullRefreshView) layout.findViewById(R.id.listContainer);
        refreshView.setRefreshListener(this);
        YBRBaseListView listView = (YBRBaseListView) layout.findViewById(R.id.listview);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The adapter is given the screen width in pixels, read from the default display just
        // above.
        adapter = new DapeiLookAdapter(items, getActivity(), metrics.widthPixels);
        listView.setAdapter(adapter);

        setClickListeners(layout);
        // The scroll listener is handed messageHandler, so it can post codes that this handler
        // acts on.
        listView.setOnScrollListener(new ListScrollListener(getActivity(), messageHandler, listView));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DapeiItem item = items.get(position);
                // The first row opens in WebViewActivity only when it has no title but has a URL;
                // any row with a title opens the grid screen, and an untitled row at any other
                // position opens nothing.
                if (position == 0 && (item.getTitle() == null || item.getTitle().length() == 0) && item.getUrl() != null && item.getUrl().length() > 0) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("IntentSerialObject", item);
                    getActivity().startActivity(intent);
                } else if (item.getTitle() != null && item.getTitle().length() > 0) {
                    Intent intent = new Intent(getActivity(), DapeiLookGridActivity.class);
                    // The grid screen does not get the item through the intent; it is stored on
                    // the SysApplicationImpl singleton just before the start.
                    SysApplicationImpl.getInstance().setSelectedItem(item);
                    getActivity().startActivity(intent);
                }
                // Tracking runs for every tap, including taps that open nothing.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Exposes the handler that receives the forwarded 161 and 162 codes; it is null until
     * setCallbackHandler is called.
     */
    public Handler getCallbackHandler() {
        return callbackHandler;
    }
}
