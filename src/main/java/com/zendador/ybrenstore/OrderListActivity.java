/*
 * Shows a pull-to-refresh list of the user's orders, either paid or unpaid, chosen by the paid
 * flag. When the launching intent enables tabs, a RadioGroup switches between the two kinds, and
 * each choice travels as a broadcast that OrderTabReceiver writes back into paid before posting a
 * handler message. Without tabs the title is fixed from an intent extra. Each refresh hides the
 * empty and failure panels, checks login, then asks YBROrderRequests for the first 20 orders,
 * while loadMore asks for the next 20. The callbacks and list listeners receive this activity and
 * share its package-visible state, and the receiver is registered only between onResume and
 * onPause.
 */
package com.zendador.ybrenstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.adapter.OrderListAdapter;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.BDConstant;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.umeng.analytics.MobclickAgent;

public class OrderListActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, PullRefreshView.RefreshListener {
	public ListView listView;
	OrderListAdapter adapter;
	/**
	 * These flags are package-visible so the listener and callback objects built with this
	 * activity can read and set them; onRefreshEnd clears isRefreshing.
	 */
	boolean isRefreshing;
	boolean isLoading;
	boolean hasMore;

	private PullRefreshView refreshView;
	private DisplayMetrics displayMetrics;
	float scrollOffset = 0.0f;
	/**
	 * Selects which order list is shown and requested: true means paid orders, false means unpaid.
	 * It is read when the adapter is built and on every request, and it is rewritten by the
	 * receiver, the tab listener and setPaid.
	 */
	boolean paid = false;
	private boolean orderTabEnabled = false;// 是否启用订单tab
	private OrderTabReceiver tabReceiver;
	/**
	 * Reacts only to the order-tab action. A matching intent overwrites paid with its boolean
	 * extra, which defaults to false when absent, and then posts message 145 to handler.
	 */
	public class OrderTabReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null
					&& intent.getAction().equals(BDConstant.intent_flag_order_tab_str)) {
				paid = intent.getBooleanExtra(BDConstant.intent_flag_order_tab_str, false);
				handler.sendEmptyMessage(145);
			}
		}

	}

	/**
	 * Built with this activity; message 145 from the receiver is handled there.
	 */
	Handler handler = new OrderListActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_layout);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Tabs are enabled only by this extra. Without it the screen is fixed to one list, and
		// IntentTitleFlag picks both paid and the title.
		orderTabEnabled = getIntent().getBooleanExtra(
				"intent_flag_ordertab", false);
		try {
			if (orderTabEnabled) {
				findViewById(R.id.order_tab).setVisibility(View.VISIBLE);
				((RadioGroup) findViewById(R.id.order_tab))
						.setOnCheckedChangeListener(this);
			} else {
				findViewById(R.id.order_tab).setVisibility(View.GONE);
				TextView view = (TextView) setCustomActionBarLayout(R.layout.actionbar_order_list)
						.findViewById(R.id.title);
				paid = getIntent().getBooleanExtra(
						"IntentTitleFlag", false);
				view.setText(paid ? "已支付订单" : "待支付订单");
			}
			((TextView) findViewById(R.id.empty_text)).setText("您的订单空空如也");
			((TextView) findViewById(R.id.empty_text2))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.empty_text2))
					.setText("现在预约，即可享受美女着装顾问免费上门量体服务");
			// initViews must run before onStartRefresh, because the refresh reads
			// adapter.getCount(). Since paid is set only in the no-tab branch, the tab variant
			// starts on the unpaid list.
			initViews();
			onStartRefresh();
		} catch (Exception e) {
			if (!DebugFlags.isDebug())
				e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true adds no items, so the options menu stays empty.
		return true;
	}

	public void initViews() {
		refreshView = (PullRefreshView) findViewById(R.id.listContainer);
		refreshView.setRefreshListener(this);
		listView = (ListView) findViewById(R.id.listview);
		// The adapter is bound to one of the two lists held by the YBRMyDataManager singleton,
		// picked by paid at this moment. Nothing in this class rebuilds the adapter when paid
		// changes later.
		adapter = new OrderListAdapter(paid ? YBRMyDataManager
				.getInstance().getmOrderDataPayed()
				: YBRMyDataManager.getInstance()
						.getmOrderDataPayNo(), this, paid);
		listView.setAdapter(adapter);
		// Each listener receives this activity so it can reach listView, adapter and the paging
		// flags.
		listView.setOnScrollListener(new OrderListScrollListener(this));
		listView.setOnTouchListener(new OrderListTouchListener(this));
		listView.setOnItemClickListener(new OrderListItemClickListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单列表页");
		MobclickAgent.onPause(this);
		// onResume registers tabReceiver. If onResume threw before registering, there is no
		// receiver to unregister here.
		if (tabReceiver != null) {
			unregisterReceiver(tabReceiver);
			tabReceiver = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单列表页");
		MobclickAgent.onResume(this);
		try {
			if (orderTabEnabled) {
				findViewById(R.id.order_tab).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.order_tab).setVisibility(View.GONE);
			}
			if (orderTabEnabled) {// 启用tab的情况下只有登录了，才刷新
				// When logged out, emptying the adapter's items removes orders loaded earlier, and
				// only the login panel is left visible.
				if (!checkLogin(false)) {
					if (adapter != null && adapter.items != null) {
						adapter.items.clear();
						adapter.notifyDataSetChanged();
					}
					if (findViewById(R.id.empty_layout) != null)
						findViewById(R.id.empty_layout).setVisibility(View.GONE);
					if (findViewById(R.id.fail_layout) != null)
						findViewById(R.id.fail_layout).setVisibility(View.GONE);
					if (findViewById(R.id.login_layout) != null)
						findViewById(R.id.login_layout).setVisibility(
								View.VISIBLE);
				} else {
					onStartRefresh();
				}
			} else {
				onStartRefresh();
			}
			// 广播消息
			tabReceiver = new OrderTabReceiver();
			// A fresh receiver is registered on every resume and unregistered in onPause, so each
			// registration is paired with one release.
			IntentFilter filter = new IntentFilter();
			filter.addAction(BDConstant.intent_flag_order_tab_str);
			registerReceiver(tabReceiver, filter);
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
		// The empty button leads to jumpToArrangement and the fail button retries the refresh; a
		// failure in either falls back to jumpToTab. The login button calls checkLogin(true) and
		// logs an analytics event.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.empty_refresh:
			try {
				jumpToArrangement();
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
			checkLogin(true);
			MobclickAgent.onEvent(this, EnumUmengEvent.Login.toString(),
					"订单菜单按钮触发登录");
			break;
		}
	}

	@Override
	public void onRefreshEnd() {
		// Resets isRefreshing before the pull view stops its animation; onStartRefresh calls this
		// when the login check fails.
		isRefreshing = false;
		refreshView.refreshFinished();
	}

	@Override
	public void onStartRefresh() {
		// 清除错误、无数据提示
		if (findViewById(R.id.empty_layout) != null)
			findViewById(R.id.empty_layout).setVisibility(View.GONE);
		if (findViewById(R.id.fail_layout) != null)
			findViewById(R.id.fail_layout).setVisibility(View.GONE);
		// 登陆
		if (!checkLogin(!orderTabEnabled))
			onRefreshEnd();
		else {
			// 显示加载动画
			if (adapter.getCount() < 1
					&& findViewById(R.id.progress_layout) != null)
				findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
			// Requests the first page of 20 orders of the current kind through NewOrderCallback.
			// The login check above passes true only when tabs are off, and a failed check just
			// ends the refresh. The progress panel appears only while the adapter is empty, so
			// pulling a filled list keeps its rows visible.
			new YBROrderRequests().requestNewGetOrder(20, paid,
					new NewOrderCallback(this));
		}
	}

	public void loadMore() {
		// Uses the same page size of 20 as a refresh, but calls requestMoreGetOrder with
		// MoreOrderCallback and does no login check.
		new YBROrderRequests().requestMoreGetOrder(20, paid,
				new MoreOrderCallback(this));
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkId) {
		// Logged-out users get the same login panel as in onResume, but the tab choice below still
		// runs.
		if (orderTabEnabled) {
			if (!checkLogin(false)) {
				if (adapter != null && adapter.items != null) {
					adapter.items.clear();
					adapter.notifyDataSetChanged();
				}
				if (findViewById(R.id.empty_layout) != null)
					findViewById(R.id.empty_layout).setVisibility(View.GONE);
				if (findViewById(R.id.fail_layout) != null)
					findViewById(R.id.fail_layout).setVisibility(View.GONE);
				if (findViewById(R.id.login_layout) != null)
					findViewById(R.id.login_layout).setVisibility(
							View.VISIBLE);
			}
		}
		switch (checkId) {
		case R.id.radio_nopay:
			// 设置支付标志
			paid = true;
			// radio_nopay stores true here but broadcasts false, and radio_payed does the reverse.
			// OrderTabReceiver writes the extra into paid, so once the broadcast arrives
			// radio_nopay leaves paid false and radio_payed leaves it true.
			Intent in = new Intent(BDConstant.intent_flag_order_tab_str);
			in.putExtra(BDConstant.intent_flag_order_tab_str, false);
			sendBroadcast(in);
			break;
		case R.id.radio_payed:
			paid = false;
			Intent intent = new Intent(BDConstant.intent_flag_order_tab_str);
			intent.putExtra(BDConstant.intent_flag_order_tab_str, true);
			sendBroadcast(intent);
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
