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
import com.zendador.ybrenstore.adapter.ChooseHandlerAdapter;
import com.zendador.ybrenstore.data.model.AccountApi;
import com.zendador.ybrenstore.data.store.UserSession;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;

public class ChooseHandlerFragment extends BaseFragment implements PullRefreshView.RefreshListener {
    private PullRefreshView refreshView;
    private boolean isLoading;
    private DisplayMetrics metrics;
    private boolean hasMore;
    private boolean loadMorePending;
    private View rootView3;
    private ChooseHandlerAdapter adapter;
    private Handler callbackHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.choose_handler_layout, null);
        rootView3 = layout.findViewById(R.id.list_request_empty_layout);
        ((TextView) layout.findViewById(R.id.empty_text)).setText("暂无订单通知");
        initListView(layout);

        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefreshEnd() {
        isLoading = false;
        refreshView.refreshFinished();
        refreshView.setEnablePull(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        EnumStructInvoke.activityOnResume(ChooseHandlerFragment.class.getName());
        try {
            onStartRefresh();
        } catch (Exception e) {
            if (!AppConfig.isDebug()) {
                if (!AppConfig.isDebug()) {
                    e.printStackTrace();
                }
            }

            finishAllActivities();
        }
    }

    @Override
    public void onStartRefresh() {
        if (rootView3.findViewById(R.id.empty_layout) != null) {
            rootView3.findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        if (rootView3.findViewById(R.id.fail_layout) != null) {
            rootView3.findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        if (UserSession.getInstance().getCachedList().size() < 1) {
            if (rootView3.findViewById(R.id.progress_layout) != null) {
                rootView3.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            }
        }
        AccountApi loader = new AccountApi();
        loader.fetchList(20, new RequestCallback() {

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
                messageHandler.sendEmptyMessage(1075);
            }
        });
    }

    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public void loadMore() {
        AccountApi loader = new AccountApi();
        loader.fetchMore(20, new RequestCallback() {

            @Override
            public void OnFailure(String errorMsg) {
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
    public ChooseHandlerFragment createFragment() {
        return new ChooseHandlerFragment();
    }

    public void initListView(View layout) {
        refreshView = (PullRefreshView) layout.findViewById(R.id.listContainer);
        refreshView.setRefreshListener(this);
        ListView listView = (ListView) layout.findViewById(R.id.listview);
        metrics = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        adapter = new ChooseHandlerAdapter(UserSession.getInstance().getCachedList(), getActivity(),
                metrics.widthPixels);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                /** 判断是否滚动到底部 **/
                adapter.isScrolling = true;
                boolean loadMore = (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0);

                if (loadMore && hasMore) {
                    loadMorePending = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == 0) {
                    adapter.isScrolling = false;
                }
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

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // request failed
                case 1076: {
                    if (rootView3.findViewById(R.id.progress_layout) != null) {
                        rootView3.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    }
                    isLoading = false;
                    onRefreshEnd();
                    if (rootView3.findViewById(R.id.fail_layout) != null
                            && UserSession.getInstance().getCachedList().size() < 1) {
                        rootView3.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                    }
                }
                break;
                // more items loaded
                case 114: {
                    isLoading = false;
                    onRefreshEnd();
                    adapter.notifyDataSetChanged();
                }
                break;

                // refresh succeeded
                case 1075: {
                    if (rootView3.findViewById(R.id.progress_layout) != null) {
                        rootView3.findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    }
                    if (rootView3.findViewById(R.id.fail_layout) != null
                            && UserSession.getInstance().getCachedList().size() < 1) {
                        rootView3.findViewById(R.id.fail_layout).setVisibility(View.GONE);
                    }

                    isLoading = false;
                    onRefreshEnd();
                    adapter.notifyDataSetChanged();

                    if (rootView3.findViewById(R.id.empty_layout) != null){
                        if (UserSession.getInstance().getCachedList().size() < 1) {
                            rootView3.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        } else {
                            rootView3.findViewById(R.id.empty_layout).setVisibility(View.GONE);
                        }
                    }
                    UserSession.getInstance().getPrefs().setFlag("0");
                    if (callbackHandler != null) {
                        callbackHandler.sendEmptyMessage(177);
                    }
                }
                break;
            }
        }
    };

}
