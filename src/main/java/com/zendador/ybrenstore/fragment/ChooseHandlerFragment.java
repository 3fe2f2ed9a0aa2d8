/*
 * Shows a pull-to-refresh list of order notifications that lives in the UserManager singleton, and
 * loads more entries once the user scrolls to the bottom and the list stops moving. onResume calls
 * onRefresh and scrolling calls loadMore. Each request reports back only by posting a code to
 * messageHandler. The handler then updates the loading, no-data and empty views, the adapter and
 * the refresh widget. isLoading, hasMore and loadMorePending are shared by the scroll listener and
 * the handler, so a second load-more cannot start until the first one's result arrives.
 */
package com.zendador.ybrenstore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.adapter.OrderHelpAdapter;
import com.zendador.ybrenstore.manager.UserManager;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;

public class ChooseHandlerFragment extends BaseFragment implements PullRefreshView.RefreshListener {
    private PullRefreshView refreshView;
    /**
     * Set when a load-more starts and cleared by every result code and by onRefreshEnd; the scroll
     * listener will not start a load while it is true.
     */
    private boolean isLoading;
    private DisplayMetrics metrics;
    /**
     * Starts false, so no load-more can begin until a successful refresh (1075) or a load-more
     * result (114) sets it to true.
     */
    private boolean hasMore;
    /**
     * Records that the bottom was reached during scrolling, so the load can wait until the scroll
     * state turns idle.
     */
    private boolean loadMorePending;
    private View rootView3;
    private OrderHelpAdapter adapter;
    /**
     * Optional; when set, it receives 177 after each successful refresh.
     */
    private Handler callbackHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.choose_handler_layout, null);
        // Container of the loading, no-data and empty views; every lookup inside it is
        // null-checked because the layout may lack some of them.
        rootView3 = layout.findViewById(R.id.list_request_empty_layout);
        ((TextView) layout.findViewById(R.id.detail_tips_tv)).setText("暂无订单通知");
        initListView(layout);

        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onRefreshEnd() {
        isLoading = false;
        refreshView.refreshFinished();
        refreshView.setEnablePull(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the list is reloaded whenever the fragment comes back to
        // the foreground; an exception while starting the request goes to attachAppContext.
        EnumStructInvoke.activityOnResume(ChooseHandlerFragment.class.getName());
        try {
            onRefresh();
        } catch (Exception e) {
            if (AppConfig.isDebug()) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace();
                }
            }

            attachAppContext();
        }
    }

    @Override
    public void onRefresh() {
        // Clears the empty-state views before requesting; the loading view appears only when the
        // list has no rows yet, so rows already shown stay visible during a refresh.
        if (rootView3.findViewById(R.id.empty_layout) != null) {
            rootView3.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        if (rootView3.findViewById(R.id.no_data_imgview) != null) {
            rootView3.findViewById(R.id.no_data_imgview).setVisibility(View.GONE);
        }
        if (UserManager.getInstance().getmOrderChooseHandlerData().size() < 1) {
            if (rootView3.findViewById(R.id.message_page_loading_layout) != null) {
                rootView3.findViewById(R.id.message_page_loading_layout).setVisibility(View.VISIBLE);
            }
        }
        YBRUserRequests loader = YBRUserRequests.INSTANCE;
        // The callbacks read messageHandler when they fire, so a handler installed later through
        // setHandler receives their codes.
        loader.requestGetMessageHandler(getLifecycle(), new RequestCallback() {

            @Override
            public void OnFailure(String errorMsg) {
                messageHandler.sendEmptyMessage(1076);
                if (errorMsg != null) {
                    // On the login-expired message the host activity is finished, after the
                    // failure code has already been queued.
                    if (errorMsg.equals("您的账户登录已过期")) {
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void OnSuccess() {
                messageHandler.sendEmptyMessage(1075);
            }
        });
    }

    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public void loadMore() {
        YBRUserRequests loader = YBRUserRequests.INSTANCE;
        // Success and failure both send 114, so isLoading and hasMore are reset and the list is
        // redrawn either way; 20 is passed through unchanged.
        loader.requestGetMoreMessageHandler(getLifecycle(), 20, new RequestCallback() {

            @Override
            public void OnFailure(String errorMsg) {
                messageHandler.sendEmptyMessage(114);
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
    public Handler getHandler() {
        return messageHandler;
    }

    @Override
    public void setHandler(Handler handler) {
        // Replaces the handler that this fragment's request callbacks post to, so the built-in
        // handler below stops receiving their results.
        messageHandler = handler;
    }

    public ChooseHandlerFragment createFragment() {
        // Returns a fresh instance with no callbackHandler set.
        return new ChooseHandlerFragment();
    }

    public void initListView(View layout) {
        refreshView = (PullRefreshView) layout.findViewById(R.id.refresh_view);
        refreshView.setRefreshListener(this);
        ListView listView = (ListView) layout.findViewById(R.id.coupon_list);
        metrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The adapter gets the list UserManager returns now, and the handler's size checks read it
        // through UserManager again.
        adapter = new OrderHelpAdapter(UserManager.getInstance().getmOrderChooseHandlerData(), getActivity());
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                /** 判断是否滚动到底部 **/
                boolean loadMore = (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0);

                if (loadMore && hasMore) {
                    loadMorePending = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Clearing hasMore here, with 114 restoring it, means repeated idle events cannot
                // start a second request while one is running.
                if (loadMorePending && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMore && !isLoading) {
                    loadMorePending = false;
                    isLoading = true;
                    hasMore = false;
                    /** 自动底部加载 **/
                    loadMore();
                }
            }
        });
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * fragment, so all the view updates below run on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // request failed
                case 1076: {
                    if (rootView3.findViewById(R.id.message_page_loading_layout) != null) {
                        rootView3.findViewById(R.id.message_page_loading_layout).setVisibility(View.GONE);
                    }
                    isLoading = false;
                    onRefreshEnd();
                    // The no-data image appears only when the list is still empty after the
                    // failure; otherwise the existing rows stay in view.
                    if (rootView3.findViewById(R.id.no_data_imgview) != null
                            && UserManager.getInstance().getmOrderChooseHandlerData().size() < 1) {
                        rootView3.findViewById(R.id.no_data_imgview).setVisibility(View.VISIBLE);
                    }
                }
                break;
                // more items loaded
                case 114: {
                    // Result of loadMore, success or failure: this re-arms load-more and redraws
                    // the rows.
                    isLoading = false;
                    hasMore = true;
                    onRefreshEnd();
                    adapter.notifyDataSetChanged();
                }
                break;

                // refresh succeeded
                case 1075: {
                    if (rootView3.findViewById(R.id.message_page_loading_layout) != null) {
                        rootView3.findViewById(R.id.message_page_loading_layout).setVisibility(View.GONE);
                    }
                    if (rootView3.findViewById(R.id.no_data_imgview) != null
                            && UserManager.getInstance().getmOrderChooseHandlerData().size() < 1) {
                        rootView3.findViewById(R.id.no_data_imgview).setVisibility(View.GONE);
                    }

                    isLoading = false;
                    onRefreshEnd();
                    adapter.notifyDataSetChanged();

                    // After a successful refresh, empty_layout reflects whether the shared list
                    // ended up empty.
                    if (rootView3.findViewById(R.id.empty_layout) != null){
                        if (UserManager.getInstance().getmOrderChooseHandlerData().size() < 1) {
                            rootView3.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        } else {
                            rootView3.findViewById(R.id.empty_layout).setVisibility(View.GONE);
                        }
                    }
                    hasMore = true;
                    // Sets the shared order-help status to "0" and then notifies the optional
                    // callback handler.
                    UserManager.getInstance().getmMessageStatus().setmOrderHelpStatus("0");
                    if (callbackHandler != null) {
                        callbackHandler.sendEmptyMessage(177);
                    }
                }
                break;
            }
        }
    };

}
