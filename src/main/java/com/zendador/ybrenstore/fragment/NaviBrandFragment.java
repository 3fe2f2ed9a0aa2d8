/*
 * Shows the mall's brands in a pull-to-refresh list and keeps its loading, empty and failure
 * placeholders in step with brand requests. onRefresh, which onCreateView also calls, hides old
 * placeholders and sends a brand request with the shared brands list. Its callbacks post 1075 or
 * 1076 to messageHandler, where all view updates happen. reloadBrands sends the same request
 * without touching placeholders and posts 114 instead. initViews must run before onRefresh, since
 * onRefresh reads adapter and rootView8. setParentHandler must be called before onCreateView,
 * because initViews hands the field's value at that moment to the touch listener.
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
import com.zendador.ybrenstore.activity.ProductGridBrandActivity;
import com.zendador.ybrenstore.DataModule.Data.YBRMallBrandData;
import com.zendador.ybrenstore.DataModule.Data.YBRMallBrandRequests;
import com.zendador.ybrenstore.adapter.BrandListAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.listener.ListScrollListener;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.util.ScrollDirectionListener;
import com.zendador.ybrenstore.view.YBRBaseListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class NaviBrandFragment extends BaseFragment implements PullRefreshView.RefreshListener, BaseFragment.OnViewClickListener {

    private DisplayMetrics displayMetrics;
    private BrandListAdapter adapter;
    private PullRefreshView refreshView;
    /**
     * One list instance is given to the adapter and to every brand request, so the rows on screen
     * and the data the requests work on are the same object; it is never reassigned here.
     */
    private List<YBRMallBrandData> brands = new ArrayList<YBRMallBrandData>();
    // 父容器的Handler
    private Handler parentHandler;
    /**
     * Container of the placeholder views; every placeholder lookup goes through it and is
     * null-checked, so a layout lacking one of them just skips that step.
     */
    private View rootView8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.navi_brand_layout, null);
        // Must be assigned before onRefresh below, which reads it straight away.
        rootView8 = rootView.findViewById(R.id.list_request_empty_layout);

        initViews(rootView);
        // A failure in the first load does not stop the view from being returned: the trace prints
        // only in debug builds and attachAppContext is called instead.
        try {
            onRefresh();
        } catch (Exception e) {
            if (AppConfig.isDebug()) {
                e.printStackTrace();
            }
            attachAppContext();
        }

        return rootView;
    }

    /**
     * Called on both the success and failure paths so the pull indicator never stays active, and
     * pulling is enabled again for the next attempt.
     */
    public void onRefreshEnd() {
        refreshView.refreshFinished();
        refreshView.setEnablePull(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {

        // Old empty and failure placeholders are hidden before the request so a previous outcome
        // is not shown while loading.
        if (rootView8.findViewById(R.id.no_brand) != null) {
            rootView8.findViewById(R.id.no_brand).setVisibility(View.GONE);
        }

        if (rootView8.findViewById(R.id.fail_layout) != null) {
            rootView8.findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }

        // The loading placeholder appears only when the list has no rows; a refresh over existing
        // brands keeps them on screen instead.
        if (adapter.getCount() < 1) {
            if (rootView8.findViewById(R.id.list_default_loading) != null) {
                rootView8.findViewById(R.id.list_default_loading).setVisibility(View.VISIBLE);
            }
        }

        // The callbacks only post message codes; the view work runs later in messageHandler, on
        // the thread whose looper it was created with.
        YBRMallBrandRequests.INSTANCE.requestGetMallBrandDetail(getLifecycle(), brands, new RequestCallback() {
            @Override
            public void OnSuccess() {
                messageHandler.sendEmptyMessage(1075);
            }

            @Override
            public void OnFailure(String error) {
                messageHandler.sendEmptyMessage(1076);
            }
        });
    }


    private void bindRefreshButtons(View rootView) {

        setOnClickCallback(rootView.findViewById(R.id.refresh), this);
        setOnClickCallback(rootView.findViewById(R.id.buy_brand), this);
        setOnClickCallback(rootView.findViewById(R.id.login_refresh), this);
    }

    public void setParentHandler(Handler j) {
        this.parentHandler = j;
    }


    /**
     * Created with the no-argument constructor when the fragment is constructed, so it runs on
     * that thread's looper; it handles the request codes and relays 161 and 162 to parentHandler
     * when one is set, dropping them otherwise.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 114:
                    onRefreshEnd();
                    adapter.notifyDataSetChanged();
                    return;
                case 161:

                    if (parentHandler != null) {
                        parentHandler.sendEmptyMessage(161);
                    }
                    return;
                case 162:

                    if (parentHandler != null) {
                        parentHandler.sendEmptyMessage(162);
                    }

                    return;
                case 1075:

                    // Success: loading is hidden, and the failure layout is hidden only while the
                    // adapter is still empty. no_brand shows exactly when brands ends up empty;
                    // for example, a reply with zero brands leaves size 0 and makes no_brand
                    // visible.
                    if (rootView8.findViewById(R.id.list_default_loading) != null) {
                        rootView8.findViewById(R.id.list_default_loading).setVisibility(View.GONE);
                    }
                    if (rootView8.findViewById(R.id.fail_layout) != null) {
                        if (adapter.getCount() < 1) {
                            rootView8.findViewById(R.id.fail_layout).setVisibility(View.GONE);
                        }
                    }

                    onRefreshEnd();
                    adapter.notifyDataSetChanged();

                    if (rootView8.findViewById(R.id.no_brand) != null) {

                        if (brands.size() < 1) {
                            rootView8.findViewById(R.id.no_brand).setVisibility(View.VISIBLE);
                        } else {
                            rootView8.findViewById(R.id.no_brand).setVisibility(View.GONE);
                        }
                    }
                    return;

                case 1076:

                    // Failure: the failure layout is shown only when the adapter has no rows, so a
                    // failed refresh over a filled list leaves the old brands visible.
                    if (rootView8.findViewById(R.id.list_default_loading) != null) {
                        rootView8.findViewById(R.id.list_default_loading).setVisibility(View.GONE);
                    }
                    onRefreshEnd();

                    if (rootView8.findViewById(R.id.fail_layout) != null) {
                        if (adapter.getCount() < 1) {
                            rootView8.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                        }
                    }
                    return;

                // 182 starts a quiet reload that leaves the placeholders untouched.
                case 182:
                    reloadBrands();
                    break;

                default:
            }
        }
    };

    /**
     * Reuses the brand request with the same list, but success posts 114, which only ends the
     * refresh and redraws the rows. On failure only the fixed login-expired message has an effect,
     * finishing the host activity; any other error is ignored.
     */
    public void reloadBrands() {
        YBRMallBrandRequests.INSTANCE.requestGetMallBrandDetail(getLifecycle(), brands, new RequestCallback() {
            @Override
            public void OnSuccess() {
                messageHandler.sendEmptyMessage(114);
            }

            @Override
            public void OnFailure(String error) {
                if (error != null && error.equals("您的账户登录已过期")) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onClick2(View v) {
        switch (v.getId()) {

            // The retry button runs the full onRefresh so the placeholders are reset again; any
            // exception ends in attachAppContext.
            case R.id.refresh:

                try {
                    onRefresh();
                } catch (Exception e) {
                    if (AppConfig.isDebugEnabled()) {
                    } else {
                        e.printStackTrace();
                    }
                    if (AppConfig.isDebugEnabled()) {
                    } else {
                        e.printStackTrace();
                    }
                    attachAppContext();
                }
                break;

            // The cast requires the host activity to be a BaseActivity; a ClassCastException lands
            // in the catch below.
            case R.id.buy_brand:

                try {
                    ((BaseActivity) getActivity()).jumpToArrangement();
                } catch (Exception e) {
                    if (AppConfig.isDebugEnabled()) {
                    } else {
                        e.printStackTrace();
                    }
                    if (AppConfig.isDebugEnabled()) {
                    } else {
                        e.printStackTrace();
                    }
                    attachAppContext();
                }
                break;

            case R.id.login_refresh:
                checkLogin(true);
                break;

            default:
        }
    }

    @Override
    public Handler getHandler() {
        return messageHandler;
    }

    /**
     * Replacing the handler affects getHandler and any callbacks created afterwards, but the
     * scroll listener built in initViews keeps the handler it was given.
     */
    @Override
    public void setHandler(Handler handler) {
        messageHandler = handler;
    }

    /**
     * Returns a new instance, not this one.
     */
    public NaviBrandFragment createFragment() {
        return new NaviBrandFragment();
    }


    /**
     * The adapter wraps brands. The scroll listener gets messageHandler and the touch listener
     * gets parentHandler as they are at this moment, and then the refresh buttons are bound.
     */
    public void initViews(View rootView) {
        refreshView = (PullRefreshView) rootView.findViewById(R.id.refresh_view);
        refreshView.setRefreshListener(this);

        YBRBaseListView listView = (YBRBaseListView) rootView.findViewById(R.id.app_list_view);

        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


        adapter = new BrandListAdapter(brands, getActivity());

        listView.setAdapter(adapter);

        listView.setOnScrollListener(new ListScrollListener(getActivity(), messageHandler, listView));
        listView.setOnTouchListener(new ScrollDirectionListener(getActivity(), parentHandler, listView));

        bindRefreshButtons(rootView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped brand is taken from brands by position and travels through
                // SysApplicationImpl.putData rather than the intent; the extra carries only this
                // class's simple name under IntentSerialFlag.
                Intent intent = new Intent(getActivity(), ProductGridBrandActivity.class);
                SysApplicationImpl.getInstance().putData((Object) brands.get(position));
                intent.putExtra("IntentSerialFlag", NaviBrandFragment.class.getSimpleName());
                getActivity().startActivity(intent);

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }


    public Handler getParentHandler() {
        return parentHandler;
    }
}
