/*
 * Lists wear articles in a pull-to-refresh list that loads pages. onStartRefresh and loadMore each
 * call ArticleLikeRequest with 20, needsRefresh and the shared items list. They then post codes to
 * messageHandler, 1075 or 1076 after a refresh and 114 after a page, and the handler redraws the
 * adapter and switches the progress, failure and empty panels inside requestStateLayout.
 * needsRefresh sets when loading starts: when false, it loads once as the view is created; when
 * true, it reloads on every resume. Codes 161 and 162 are passed on to an optional
 * callbackHandler.
 */
package com.zendador.ybrenstore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.adapter.TodayWearAdapter;
import com.zendador.ybrenstore.data.model.WearArticle;
import com.zendador.ybrenstore.data.model.ArticleLikeRequest;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.listener.ListTouchListener;
import com.zendador.ybrenstore.listener.ListScrollListener;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.view.YBRBaseListView;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;

import java.util.ArrayList;
import java.util.List;

public class TodayWearFragment extends BaseFragment implements PullRefreshView.RefreshListener, BaseFragment.OnViewClickListener {

	private TodayWearAdapter adapter;
	/**
	 * Holds the progress, failure and empty panels; each is looked up and null-checked on every
	 * use, so a layout without one of them just skips that step.
	 */
	private View requestStateLayout;
	List<WearArticle> items = new ArrayList<WearArticle>();
	private Handler callbackHandler;
	private PullRefreshView refreshLayout;
	public YBRBaseListView listView;

	/**
	 * Must be set through setNeedsRefresh before onCreateView to skip the initial load; it is also
	 * passed to both request calls.
	 */
	private boolean needsRefresh = false;

	private Handler messageHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {// 处理消息
				// Result of a successful loadMore; it only redraws and leaves the panels
				// untouched.
				case 114: {
					listView.isLoading = false;
					// 显示
					adapter.notifyDataSetChanged();
					break;
				}
				case 158: {// 滑动到top
					// With no child rows there is nothing to scroll.
					if (listView.getChildCount() > 0) {
						listView.smoothScrollToPosition(0);
					}
					break;
				}
				case 182: {
					loadMore();
					break;
				}
				case 1076: {
					// 隐藏loading
					if (requestStateLayout.findViewById(R.id.progress_layout) != null) {
						requestStateLayout.findViewById(R.id.progress_layout).setVisibility(View.GONE);
					}

					listView.isLoading = false;
					// A failure shows the failure panel only when nothing is listed, so a failed
					// reload keeps the old rows visible.
					if (requestStateLayout.findViewById(R.id.fail_layout) != null && adapter.getCount() < 1) {
						requestStateLayout.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
					}
					break;
				}
				// Passed on as empty messages, and dropped when no callbackHandler is set.
				case 161: {
					if (callbackHandler != null) {
						callbackHandler.sendEmptyMessage(161);
					}
				}
					break;
				case 162: {
					if (callbackHandler != null) {
						callbackHandler.sendEmptyMessage(162);
					}
				}
					break;
				case 1075: {
					// 隐藏loading
					if (requestStateLayout.findViewById(R.id.progress_layout) != null) {
						requestStateLayout.findViewById(R.id.progress_layout).setVisibility(View.GONE);
					}
					// Success hides the spinner, hides the failure panel while the adapter is
					// empty, redraws, and then shows the empty panel only if there are still no
					// rows.
					if (requestStateLayout.findViewById(R.id.fail_layout) != null && adapter.getCount() < 1) {
						requestStateLayout.findViewById(R.id.fail_layout).setVisibility(View.GONE);
					}

					listView.isLoading = false;
					// 显示
					adapter.notifyDataSetChanged();
					if (requestStateLayout.findViewById(R.id.empty_layout) != null) {
						if (adapter.getCount() < 1) {
							requestStateLayout.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
						} else {
							requestStateLayout.findViewById(R.id.empty_layout).setVisibility(View.GONE);
						}
					}
					break;
				}
				default: {
					break;
				}
			}
		}
	};

	public void loadMore() {
		ArticleLikeRequest request = new ArticleLikeRequest();
		// Asks for a page of 20 with the same items list; a failure only stops the pull indicator
		// and changes no panel.
		request.loadMore(20, needsRefresh, items, new RequestCallback() {
			@Override
			public void OnSuccess() {
				messageHandler.sendEmptyMessage(114);

				// 刷新结束
				onRefreshEnd();
			}

			@Override
			public void OnFailure(String errorMsg) {
				onRefreshEnd();
			}
		});

	}

	/**
	 * Must follow initViews, which creates the adapter.
	 */
	public void bindAdapter() {
		listView.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.today_wear_layout, null);
		requestStateLayout = rootView.findViewById(R.id.list_request_empty_layout);
		initViews(rootView);
		bindAdapter();
		// With needsRefresh false, this is the only automatic load; onResume covers the true case.
		if (!needsRefresh) {
			try {
				onStartRefresh();
			} catch (Exception e) {
				if (!AppConfig.isRelease()) {
					e.printStackTrace();
				}
			}
		}
		return rootView;
	}

	@Override
	public void onRefreshEnd() {
		// Also re-enables pulling, for both success and failure paths.
		listView.isLoading = false;
		refreshLayout.refreshFinished();
		refreshLayout.setEnablePull(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		EnumStructInvoke.activityOnResume(TodayWearFragment.class.getName());
		if (needsRefresh) {// foucus得需要刷新
			try {
				onStartRefresh();
			} catch (Exception e) {
				if (!AppConfig.isRelease()) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onStartRefresh() {
		if (requestStateLayout.findViewById(R.id.empty_layout) != null) {
			requestStateLayout.findViewById(R.id.empty_layout).setVisibility(View.GONE);
		}
		if (requestStateLayout.findViewById(R.id.fail_layout) != null) {
			requestStateLayout.findViewById(R.id.fail_layout).setVisibility(View.GONE);
		}
		// The spinner shows only over an empty list, so a reload keeps existing rows visible
		// without it.
		if (adapter.getCount() < 1) {// 没有数据的情况下
			if (requestStateLayout.findViewById(R.id.progress_layout) != null) {
				requestStateLayout.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
			}
		}
		ArticleLikeRequest request = new ArticleLikeRequest();
		request.refresh(20, needsRefresh, items, new RequestCallback() {
			@Override
			public void OnSuccess() {
				messageHandler.sendEmptyMessage(1075);

				// 刷新结束
				onRefreshEnd();
			}

			@Override
			public void OnFailure(String errorMsg) {
				// 1076 shows the failure panel if the list is empty, and the pull indicator is
				// stopped as well.
				messageHandler.sendEmptyMessage(1076);
				// 刷新结束
				onRefreshEnd();
			}
		});
	}

	public void setCallbackHandler(Handler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	public Handler getMessageHandler() {
		return messageHandler;
	}

	public Handler getCallbackHandler() {
		return callbackHandler;
	}

	private void bindClicks(View v) {
		setOnClickCallback(v.findViewById(R.id.fail_refresh), this);
		setOnClickCallback(v.findViewById(R.id.empty_refresh), this);
		setOnClickCallback(v.findViewById(R.id.login_refresh), this);
	}

	@Override
	public void onClick2(View v) {
		switch (v.getId()) {
			case R.id.fail_refresh: {
				try {
					onStartRefresh();
				} catch (Exception e) {
					if (!AppConfig.isRelease()) {
						e.printStackTrace();
					}
					finishAllActivities();
				}
				break;
			}
			case R.id.empty_refresh: {
				try {
					((BaseActivity) getActivity()).jumpToArrangement();
				} catch (Exception e) {
					if (!AppConfig.isRelease()) {
						e.printStackTrace();
					}
					finishAllActivities();
				}
				break;
			}
			case R.id.login_refresh: {// 登录
				((BaseActivity) getActivity()).checkLogin(true);
				break;
			}
				default: {
				break;
			}
		}
	}

	/**
	 * Sets the same field as setCallbackHandler.
	 */
	public void setHandler(Handler handler) {
		this.callbackHandler = handler;
	}

	public void setNeedsRefresh(boolean needsRefresh) {
		this.needsRefresh = needsRefresh;
	}

	@Override
	public TodayWearFragment createFragment() {
		return new TodayWearFragment();
	}

	public void initViews(View rootView) {
		listView = (YBRBaseListView) rootView.findViewById(R.id.listview);
		refreshLayout = (PullRefreshView) rootView.findViewById(R.id.listContainer);
		refreshLayout.setRefreshListener(this);
		refreshLayout.setmHandler(messageHandler);
		// 加载适配器
		adapter = new TodayWearAdapter(items, listView.getContext());
		listView.setOnScrollListener(new ListScrollListener(getActivity(), messageHandler, listView));
		// callbackHandler is read once here, so a handler set after onCreateView reaches the
		// 161/162 forwarding but not this touch listener.
		listView.setOnTouchListener(new ListTouchListener(getActivity(), callbackHandler, listView));
		bindClicks(rootView);
	}

}
