/*
 * Shows one tab of the user's orders in a pull-to-refresh list, with the tab picked by the
 * Position argument. Every resume and every pull goes through refreshOrders. That call either
 * clears the list and shows a login prompt, or hides the status layouts and calls loadOrders.
 * loadOrders hands the shared orders list, messageHandler and code 145 to DataRequestUtil; case
 * 145 redraws the rows and chains to 1075, which settles the empty state, while 1072 and 1076
 * cover error paths. Tapping an order works out the detail-page type and passes the order to
 * OrderDetailListActivity through application-wide storage.
 */
package com.zendador.ybrenstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.activity.OrderDetailListActivity;
import com.zendador.ybrenstore.activity.PermissionsActivity;
import com.zendador.ybrenstore.adapter.OrderAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.data.entity.OrderData;
import com.zendador.ybrenstore.data.session.UserSession;
import com.zendador.ybrenstore.request.ApiRequest;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListFragment extends BaseFragment implements PullRefreshView.RefreshListener, BaseFragment.OnViewClickListener {


    /**
     * Stays -1 until initViews reads Position. 0 is the all-orders tab and 1 to 4 pick single
     * statuses as mapped in loadOrders; 4 also disables item clicks and switches to
     * evaluation-specific texts.
     */
    public int orderType = -1;
    private OrderAdapter adapter;
    private DisplayMetrics displayMetrics;
    private PullRefreshView refreshView;
    public ListView listView;
    private Handler parentHandler;
    private final String[] callPermissions = {"android.permission.CALL_PHONE"};
    /**
     * Shared by the adapter and each data request; its size drives the empty and failure layouts.
     */
    private List<OrderData> orders = new ArrayList<>();

    private void bindRefreshButtons() {

        setOnClickCallback(rootView.findViewById(R.id.fail_refresh), this);
        setOnClickCallback(rootView.findViewById(R.id.empty_refresh), this);
        setOnClickCallback(rootView.findViewById(R.id.login_refresh), this);
    }

    /**
     * Requires arguments that hold Position: without them getArguments() returns null and the call
     * throws, which onCreateView catches, leaving the buttons unbound.
     */
    public void initViews() {
        refreshView = (PullRefreshView) rootView.findViewById(R.id.listContainer);
        refreshView.setRefreshListener(this);
        orderType = this.getArguments().getInt("Position");
        listView = (ListView) rootView.findViewById(R.id.listview);

        adapter = new OrderAdapter(getActivity(), messageHandler, orders,
                orderType, new OrderAdapter.OrderActionListener() {
            @Override
            public void onAction(int position) {

            }
        });

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {

                // Orders on the evaluation tab (4) open no detail page, though the click is still
                // tracked.
                if (orderType != 4) {
                    Intent intent = new Intent(getActivity(), OrderDetailListActivity.class);
                    intent.putExtra("IntentTrueFormOrder", true);
                    OrderData order = adapter.getItem(arg2);
                    int orderType2 = orderType;

                    // 全部订单列表中按订单状态确定详情页类型
                    if (orderType == 0) {
                        // For example, a WAIT_PAY order gets 2 and any status outside the four
                        // listed gets 5; on the other tabs the tab's own number is used unchanged.
                        if (order.getStatus().equals(OrderData.OrderStatus.WAIT_ONDOOR)) {
                            orderType2 = 1;
                        } else if (order.getStatus().equals(OrderData.OrderStatus.WAIT_PAY)) {
                            orderType2 = 2;
                        } else if (order.getStatus().equals(OrderData.OrderStatus.WAIT_RECEIVE)) {
                            orderType2 = 3;
                        } else if (order.getStatus().equals(OrderData.OrderStatus.WAIT_EVALUATE)) {
                            orderType2 = 4;
                        } else {
                            orderType2 = 5;
                        }
                    }

                    // The type is written onto the order object itself, which then reaches the
                    // detail page through putData; the intent carries only the IntentTrueFormOrder
                    // flag.
                    order.setType(orderType2);
                    SysApplicationImpl.getInstance().putData(order);
                    startActivity(intent);
                }

                SensorsDataAutoTrackHelper.trackListView(parent, view, arg2);
            }
        });
    }

    /**
     * Opens PermissionsActivity with request code 305 for the phone-call permission;
     * messageHandler runs this on code 999.
     */
    protected void requestCallPermission() {
        //请求拨打电话权限
        PermissionsActivity.startActivityForResult(getActivity(), true, 305,
                callPermissions);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Fills the inherited rootView field that bindRefreshButtons, the handler cases and
        // refreshOrders all read, so it must be set before any of them run.
        rootView = inflater.inflate(R.layout.order_layout, null);
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Setup errors are swallowed and the view is returned anyway.
        try {
            initViews();
            bindRefreshButtons();
        } catch (Exception e) {
            if (AppConfig.isDebugEnabled()) {
            } else {
                e.printStackTrace();
            }
        }

        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefreshEnd() {
        refreshView.refreshFinished();
    }

    /**
     * Reloads each time the fragment comes back on screen, passing true, while a pull passes
     * false; errors are swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            refreshOrders(true);
        } catch (Exception e) {

            if (AppConfig.isDebugEnabled()) {
            } else {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartRefresh() {
        refreshOrders(false);
    }

    public void setParentHandler(Handler j) {
        this.parentHandler = j;
    }

    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 999:

                    requestCallPermission();

                    break;

                case 114:
                    onRefreshEnd();
                    adapter.notifyDataSetChanged();
                    return;

                // 145 is the code that loadOrders passes to requestData; this case redraws the
                // rows, then posts 1075 so the empty-state logic runs after the data has changed.
                case 145:
                    if (adapter != null) {
                        if (messageHandler != null) {
                            adapter.notifyDataSetChanged();
                            messageHandler.sendEmptyMessage(1075);
                        }
                    }
                    return;

                case 1072:

                    onRefreshEnd();

                    // msg.obj, when present, must be a String; it is shown as a toast, and the
                    // fixed login-expired message also finishes the host activity.
                    Object errorMsg = msg.obj;
                    if (errorMsg != null) {

                        String errorMsg2 = (String) errorMsg;
                        ToastUtil.getInstance().show(errorMsg2);

                        if (errorMsg2 != null && errorMsg2.equals("您的账户登录已过期")) {
                            getActivity().finish();
                        }
                    }
                    return;

                case 1075:

                    // Success: the empty layout is requested exactly when orders is empty, and its
                    // title depends on whether this is the evaluation tab.
                    rootView.findViewById(R.id.fail_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.login_layout).setVisibility(View.GONE);

                    showStatusLayout(2, orders.size() < 1,
                            orderType == 4 ? "没有待评价商品" : "您的订单空空如也",
                            "立即预约专属着装顾问上门服务");

                    onRefreshEnd();
                    adapter.notifyDataSetChanged();
                    return;

                case 1076:

                    // Failure: the failure layout appears only when there are no orders, so a
                    // failed refresh keeps the existing rows visible.
                    rootView.findViewById(R.id.login_layout).setVisibility(View.GONE);
                    rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);

                    onRefreshEnd();

                    if (orders.size() < 1) {
                        rootView.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                    }
                    return;

                default:
            }
        }
    };

    @Override
    public void onClick2(View v) {
        switch (v.getId()) {

            // Retry after a failure reloads with refresh set to true; any exception ends in
            // finishAllActivities.
            case R.id.fail_refresh:

                try {
                    refreshOrders(true);
                } catch (Exception e) {
                    if (AppConfig.isDebugEnabled()) {
                    } else {
                        e.printStackTrace();
                    }
                    finishAllActivities();
                }

                break;

            // The button on the empty layout calls the host BaseActivity's jumpToArrangement; a
            // host of another type throws and is caught.
            case R.id.empty_refresh:

                try {
                    ((BaseActivity) getActivity()).jumpToArrangement();
                } catch (Exception e) {

                    if (AppConfig.isDebugEnabled()) {
                    } else {
                        e.printStackTrace();
                    }
                    finishAllActivities();
                }

                break;

            case R.id.login_refresh:

                ((BaseActivity) getActivity()).checkLogin(true);
                break;

            default:
        }
    }

    @Override
    public OrderListFragment createFragment() {
        return new OrderListFragment();
    }

    /**
     * Builds the request for this tab: for example, orderType 3 sends Type WAIT_RECEIVE with
     * Position 0 and Count 30, while a value outside 0 to 4, such as the initial -1, keeps the
     * default ALL. The cellphone comes from the session user, so this is only reached after the
     * login check in refreshOrders.
     */
    private void loadOrders(boolean refresh) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("LoginCellphone", UserSession.getInstance().getUser().getCellphone());
        String type = "ALL";

        switch (orderType) {
            case 0:
                type = "ALL";
                break;
            case 1:
                type = "WAIT_ONDOOR";
                break;
            case 2:
                type = "WAIT_PAY";
                break;
            case 3:
                type = "WAIT_RECEIVE";
                break;
            case 4:
                type = "WAIT_EVALUATE";
                break;
        }

        params.put("Position", 0);
        params.put("Count", 30);
        params.put("Type", type);

        // The final 145 is the message code that messageHandler handles once the request returns.
        DataRequestUtil.requestData(getActivity(), messageHandler, ApiRequest.RequestModule.app, ApiRequest.RequestType.user,
                "getOrdersByType", refresh, params, orders, 145);
    }

    private boolean shouldSkipLogin() {
        return false;
    }

    /**
     * When requireLogin returns false, the refresh is ended, and orders is cleared and redrawn so
     * no earlier rows remain. The login prompt is then shown, with wording chosen by tab.
     * Otherwise the login, empty and failure layouts are hidden before loading.
     */
    private void refreshOrders(boolean refresh) {
        if (!requireLogin(shouldSkipLogin())) {
            onRefreshEnd();
            if (null != adapter && null != orders) {
                orders.clear();
                adapter.notifyDataSetChanged();
            }
            showStatusLayout(3, true,
                    orderType == 4 ? "您还没有登录，请登录后查看评价商品" : "您还没有登录，请登录后查看订单");
            return;
        }
        showStatusLayout(3, false);
        rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.fail_layout).setVisibility(View.GONE);
        loadOrders(refresh);
    }
}
