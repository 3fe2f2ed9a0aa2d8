/*
 * Tabbed fragment form of the order list, using the same layout, adapter and paged requests. Here
 * the paid/unpaid RadioGroup is always shown, and every view is reached through rootView. Login is
 * checked through the host activity, which must be a BaseActivity. Each entry point that finds the
 * user logged out empties the list and shows the login panel instead of requesting. A tab change
 * sets paid and posts message 145 to handler directly instead of broadcasting, and the listeners
 * and callbacks receive this fragment to use its package-visible fields.
 */
package com.zendador.ybrenstore;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.adapter.OrderListAdapter;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.fragment.BaseFragment;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.umeng.analytics.MobclickAgent;

public class OrderListFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, BaseFragment.ClickListener,
		PullRefreshView.RefreshListener {
	/**
	 * Inflated in onCreateView; every view lookup goes through it, so the other methods require
	 * onCreateView to have run first.
	 */
	View rootView;
	public ListView listView;
	OrderListAdapter adapter;
	/**
	 * These flags are package-visible so the listener and callback objects built with this
	 * fragment can read and set them.
	 */
	boolean isRefreshing;
	boolean isLoading;
	boolean hasMore;

	private PullRefreshView refreshView;
	private DisplayMetrics displayMetrics;
	float scrollOffset = 0.0f;
	/**
	 * Starts false, so the first adapter and the first request show unpaid orders. The tab
	 * listener sets it true for radio_payed and false for radio_nopay.
	 */
	boolean paid = false;

	/**
	 * Message 145 from onCheckedChanged is handled by OrderListFragmentHandler, which receives
	 * this fragment.
	 */
	Handler handler = new OrderListFragmentHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout attributes are not applied from
		// container.
		rootView = inflater.inflate(R.layout.order_layout, null);
		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		try {
			rootView.findViewById(R.id.order_tab).setVisibility(View.VISIBLE);
			((RadioGroup) rootView.findViewById(R.id.order_tab))
					.setOnCheckedChangeListener(this);
			((TextView) rootView.findViewById(R.id.empty_text)).setText("您的订单空空如也");
			((TextView) rootView.findViewById(R.id.empty_text2))
					.setVisibility(View.VISIBLE);
			((TextView) rootView.findViewById(R.id.empty_text2))
					.setText("现在预约，即可享受美女着装顾问免费上门量体服务");
			// initViews must come before onStartRefresh, which reads adapter. setClickListeners
			// runs last, so an exception in either earlier call leaves the three panel buttons
			// without listeners.
			initViews();
			onStartRefresh();
			setClickListeners();
		} catch (Exception e) {
			if (!DebugFlags.isDebug())
				e.printStackTrace();
		}
		return rootView;
	}

	private void setClickListeners() {
		// Registers this fragment as the BaseFragment.ClickListener for the retry, empty and login
		// buttons, whose ids myClickHandler handles.
		setClickListener(rootView.findViewById(R.id.fail_refresh), this);
		setClickListener(rootView.findViewById(R.id.empty_refresh), this);
		setClickListener(rootView.findViewById(R.id.login_refresh), this);
	}

	public void initViews() {
		refreshView = (PullRefreshView) rootView
				.findViewById(R.id.listContainer);
		refreshView.setRefreshListener(this);
		listView = (ListView) rootView.findViewById(R.id.listview);
		// The adapter is bound to one singleton list picked by paid at this moment, with the host
		// activity as its context.
		adapter = new OrderListAdapter(paid ? YBRMyDataManager
				.getInstance().getmOrderDataPayed()
				: YBRMyDataManager.getInstance()
						.getmOrderDataPayNo(), getActivity(), paid);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new FragmentScrollListener(this));
		listView.setOnTouchListener(new FragmentTouchListener(this));
		listView.setOnItemClickListener(new FragmentItemClickListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends only the page timing started in onResume.
		MobclickAgent.onPageEnd("订单列表页");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单列表页");
		try {
			rootView.findViewById(R.id.order_tab).setVisibility(View.VISIBLE);
			// The tab stays visible. When logged out, the items are cleared and only the login
			// panel shows; when logged in, a refresh starts.
			if (!((BaseActivity) getActivity()).checkLogin(false)) {
				if (adapter != null && adapter.items != null) {
					adapter.items.clear();
					adapter.notifyDataSetChanged();
				}
				if (rootView.findViewById(R.id.empty_layout) != null)
					rootView.findViewById(R.id.empty_layout).setVisibility(
							View.GONE);
				if (rootView.findViewById(R.id.fail_layout) != null)
					rootView.findViewById(R.id.fail_layout).setVisibility(
							View.GONE);
				if (rootView.findViewById(R.id.login_layout) != null)
					rootView.findViewById(R.id.login_layout).setVisibility(
							View.VISIBLE);
			} else {
				onStartRefresh();
			}
		} catch (Exception e) {
			if (!DebugFlags.isDebug())
				e.printStackTrace();
			if (!DebugFlags.isDebug()
					&& !DebugFlags.isDebug())
				e.printStackTrace();
			// Any failure while resuming falls back to jumpToTab.
			jumpToTab();
		}
	}

	@Override
	public void myClickHandler(View v) {
		// Routes like the activity minus the back button; the arrangement and login calls go
		// through the host BaseActivity.
		switch (v.getId()) {
		case R.id.empty_refresh:
			try {
				((BaseActivity) getActivity()).jumpToArrangement();
			} catch (Exception e) {
				if (!DebugFlags.isDebug())
					e.printStackTrace();
				if (!DebugFlags.isDebug()
						&& !DebugFlags.isDebug())
					e.printStackTrace();
				jumpToTab();
			}
			break;
		case R.id.fail_refresh:
			try {
				onStartRefresh();
			} catch (Exception e) {
				if (!DebugFlags.isDebug())
					e.printStackTrace();
				if (!DebugFlags.isDebug()
						&& !DebugFlags.isDebug())
					e.printStackTrace();
				jumpToTab();
			}
			break;
		case R.id.login_refresh:
			((BaseActivity) getActivity()).checkLogin(true);
			MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(),
					"订单菜单按钮触发登录");
			break;
		}
	}

	@Override
	public void onRefreshEnd() {
		// Resets isRefreshing before the pull view stops its animation.
		isRefreshing = false;
		refreshView.refreshFinished();
	}

	@Override
	public void onStartRefresh() {
		// 清除错误、无数据提示
		if (rootView.findViewById(R.id.empty_layout) != null)
			rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
		if (rootView.findViewById(R.id.fail_layout) != null)
			rootView.findViewById(R.id.fail_layout).setVisibility(View.GONE);
		// 登陆
		if (!((BaseActivity) getActivity()).checkLogin(false)) {
			if (!((BaseActivity) getActivity()).checkLogin(false)) {
				// A logged-out refresh stops the pull animation directly and shows the login panel
				// over an emptied list instead of requesting.
				refreshView.refreshFinished();
				if (adapter != null && adapter.items != null) {
					adapter.items.clear();
					adapter.notifyDataSetChanged();
				}
				if (rootView.findViewById(R.id.empty_layout) != null)
					rootView.findViewById(R.id.empty_layout).setVisibility(
							View.GONE);
				if (rootView.findViewById(R.id.fail_layout) != null)
					rootView.findViewById(R.id.fail_layout).setVisibility(
							View.GONE);
				if (rootView.findViewById(R.id.login_layout) != null)
					rootView.findViewById(R.id.login_layout).setVisibility(
							View.VISIBLE);
			}
		} else {
			// 显示加载动画
			if (adapter.getCount() < 1
					&& rootView.findViewById(R.id.progress_layout) != null)
				rootView.findViewById(R.id.progress_layout).setVisibility(
						View.VISIBLE);
			// Requests the first page of 20 orders of the current kind. The progress panel shows
			// only while the list is empty.
			new YBROrderRequests().requestNewGetOrder(20, paid,
					new FragmentNewOrderCallback(this));
		}
	}

	public void loadMore() {
		// Loading more while logged out ends the pull animation and shows the login panel.
		// Otherwise the next 20 orders arrive through FragmentMoreOrderCallback.
		if (!((BaseActivity) getActivity()).checkLogin(false)) {
			refreshView.refreshFinished();
			if (!((BaseActivity) getActivity()).checkLogin(false)) {
				if (adapter != null && adapter.items != null) {
					adapter.items.clear();
					adapter.notifyDataSetChanged();
				}
				if (rootView.findViewById(R.id.empty_layout) != null)
					rootView.findViewById(R.id.empty_layout).setVisibility(
							View.GONE);
				if (rootView.findViewById(R.id.fail_layout) != null)
					rootView.findViewById(R.id.fail_layout).setVisibility(
							View.GONE);
				if (rootView.findViewById(R.id.login_layout) != null)
					rootView.findViewById(R.id.login_layout).setVisibility(
							View.VISIBLE);
			}
		} else {
			new YBROrderRequests().requestMoreGetOrder(20, paid,
					new FragmentMoreOrderCallback(this));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkId) {
		// The logged-out state is handled first, but the tab below still sets paid.
		if (!((BaseActivity) getActivity()).checkLogin(false)) {
			if (adapter != null && adapter.items != null) {
				adapter.items.clear();
				adapter.notifyDataSetChanged();
			}
			if (rootView.findViewById(R.id.empty_layout) != null)
				rootView.findViewById(R.id.empty_layout).setVisibility(
						View.GONE);
			if (rootView.findViewById(R.id.fail_layout) != null)
				rootView.findViewById(R.id.fail_layout).setVisibility(
						View.GONE);
			if (rootView.findViewById(R.id.login_layout) != null)
				rootView.findViewById(R.id.login_layout).setVisibility(
						View.VISIBLE);
		}
		switch (checkId) {
		case R.id.radio_nopay:
			// Here paid follows the tab directly, false for radio_nopay and true for radio_payed,
			// and message 145 is posted to handler after each change.
			paid = false;
			handler.sendEmptyMessage(145);
			break;
		case R.id.radio_payed:
			paid = true;
			handler.sendEmptyMessage(145);
			break;
		}
	}

	public boolean getPaid() {
		return paid;
	}

	/**
	 * Changes only the flag; it neither rebuilds the adapter nor starts a request.
	 */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}
}
