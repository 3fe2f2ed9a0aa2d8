/*
 * Lists the user's saved addresses from the list held by YBRMyDataManager and reloads it from the
 * server on each resume. Entries can be deleted, marked as default, or added through
 * AddressAddActivity. When opened with trueForAddressSelect and an OrderData extra, tapping an
 * item sends that address for the order and closes the screen on success. Deletion takes two
 * steps: message 23 starts the server request, and only a successful response posts message 25,
 * which removes the entry locally.
 */
package com.zendador.ybrenstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRAddressData;
import com.zendador.ybrenstore.DataModule.Data.YBRAddressDataRequests;
import com.zendador.ybrenstore.DataModule.Data.YBROrderData;
import com.zendador.ybrenstore.DataModule.Data.YBRResultData;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.adapter.AddressAdapter;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.ListenerCustom;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.util.Toaster;
import com.umeng.analytics.MobclickAgent;

public class AddressListActivity extends BaseActivity implements
		PullRefreshView.RefreshListener {

	public ListView listView;
	private PullRefreshView refreshView;
	AddressAdapter addressAdapter;
	private DisplayMetrics metrics;
	YBROrderData orderData;
	private float scale = 0.0f;
	boolean selectMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_layout);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Any failure during setup is printed only in debug builds and then handed to jumpToTab.
		try {
			View view = setCustomActionBarLayout(R.layout.actionbar_mine_addresslist);
			TextView con = (TextView) view.findViewById(R.id.title);
			con.setText("地址管理");

			((TextView) findViewById(R.id.empty_text)).setText("立即预约保留地址");
			((TextView) findViewById(R.id.empty_text2))
					.setText("什么地址都不留，美女着装顾问怎么上门为您服务");
			findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
			findViewById(R.id.empty_text2).setVisibility(View.VISIBLE);
			findViewById(R.id.empty_refresh).setVisibility(View.VISIBLE);

			initList();
		} catch (final Exception e) {
			if (!DebugFlags.isRelease() && !DebugFlags.isRelease()) e.printStackTrace();
			jumpToTab();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void initList() {
		refreshView = (PullRefreshView) findViewById(R.id.listContainer);
		refreshView.setRefreshListener(this);
		listView = (ListView) findViewById(R.id.listview);
		// The adapter is built on the manager's list itself; the handler removes from that same
		// list and then calls notifyDataSetChanged.
		addressAdapter = new AddressAdapter(YBRMyDataManager.getInstance()
				.getmAddressData(), this, handler);
		listView.setAdapter(addressAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				try {
					// Taps do nothing unless the screen was opened for selection with an order;
					// both values are read from the intent in onResume.
					if (selectMode && orderData != null) {// 选择地址模式
						YBRAddressData address = (YBRAddressData) addressAdapter.getItem(pos);
						requestOrderAddress(orderData, address);
					}
				} catch (Exception e) {
					if (!DebugFlags.isRelease() && !DebugFlags.isRelease()) e.printStackTrace();
					jumpToTab();
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("地址管理列表页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("地址管理列表页");
		MobclickAgent.onResume(this);

		// Runs on every resume, so returning from AddressAddActivity reloads the list.
		try {
			onStartRefresh();
			selectMode = this.getIntent().getBooleanExtra("trueForAddressSelect", false);
			orderData = (YBROrderData) this.getIntent().getSerializableExtra("OrderData");
		} catch (final Exception e) {
			if (!DebugFlags.isRelease() && !DebugFlags.isRelease()) e.printStackTrace();
			jumpToTab();
		}
	}

	@Override
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.add:
			Intent intent = new Intent(this, AddressAddActivity.class);
			startActivity(intent);
			break;
		case R.id.empty_refresh:
			try {
				jumpToArrangement();
			} catch (final Exception e) {
				if (!DebugFlags.isRelease() && !DebugFlags.isRelease()) e.printStackTrace();
				jumpToTab();
			}
			break;
		case R.id.fail_refresh:
			try {
				onStartRefresh();
			} catch (final Exception e) {
				if (!DebugFlags.isRelease() && !DebugFlags.isRelease()) e.printStackTrace();
				jumpToTab();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefreshEnd() {
		refreshView.refreshFinished();
		refreshView.setEnablePull(true);
	}

	/**
	 * 24 passes setDefaultAddress an address whose only field set is the name from msg.obj's
	 * string form.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 23:
				AddressListActivity.this.removeAddressAt(msg.arg1);
				break;
			case 24:
				final YBRAddressData address = new YBRAddressData();
				address.setmName(msg.obj.toString());
				YBRMyDataManager.getInstance().setDefaultAddress(address);
				addressAdapter.notifyDataSetChanged();
				break;
			case 25:
				YBRMyDataManager.getInstance().getmAddressData().remove(msg.arg1);
				addressAdapter.notifyDataSetChanged();
				break;
			}
		};
	};

	/**
	 * An out-of-range pos throws here, before any request is sent.
	 */
	final void removeAddressAt(int pos) {
		deleteAddress((YBRAddressData) YBRMyDataManager.getInstance().getmAddressData()
				.get(pos), pos);
	}

	@Override
	public void onStartRefresh() {// 接口请求数据
		// Each layout lookup is null-checked, so a layout without that view is skipped. If
		// checkLogin(false) fails the screen finishes before any request. The progress view
		// appears only while nothing is listed yet.
		if (findViewById(R.id.empty_layout) != null)
			findViewById(R.id.empty_layout).setVisibility(View.GONE);
		if (findViewById(R.id.fail_layout) != null)
			findViewById(R.id.fail_layout).setVisibility(View.GONE);
		if (!checkLogin(false)) {
			finish();
			return;
		}
		if (addressAdapter.getCount() < 1) {// 无数据显示加载框
			if (findViewById(R.id.progress_layout) != null)
				findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
		}
		final YBRAddressDataRequests request = new YBRAddressDataRequests();
		request.requestAddress(new ListenerCustom<YBRResultData>() {
			@Override
			public void onResponse(YBRResultData response) {
				super.onResponse(response);
				onRefreshEnd();
				// Whatever the outcome, the adapter count then decides whether empty_layout shows,
				// and fail_layout stays hidden.
				if (response.getmRet() == 0) {// 调用成功
				} else if (response.mErrmsg.length() > 0) {
					Toaster.getInstance().displayToast(response.mErrmsg);
				}
				if (addressAdapter.getCount() < 1) {
					if (findViewById(R.id.empty_layout) != null)
						findViewById(R.id.empty_layout).setVisibility(
								View.VISIBLE);
					if (findViewById(R.id.fail_layout) != null)
						findViewById(R.id.fail_layout)
								.setVisibility(View.GONE);
				} else {
					if (findViewById(R.id.empty_layout) != null)
						findViewById(R.id.empty_layout)
								.setVisibility(View.GONE);
					if (findViewById(R.id.fail_layout) != null)
						findViewById(R.id.fail_layout)
								.setVisibility(View.GONE);
				}
				if (findViewById(R.id.progress_layout) != null)
					findViewById(R.id.progress_layout).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * On success the chosen address is set on the orderData field and the screen closes.
	 */
	private void requestOrderAddress(YBROrderData order, final YBRAddressData address) {
		YBRAddressDataRequests addRequest = new YBRAddressDataRequests();
		addRequest.requestShoppingAddressByOrderId(order, address, new ListenerCustom<YBRResultData>() {
			@Override
			public void onResponse(YBRResultData response) {
				super.onResponse(response);
				if (response.getmRet() == 0) {// 修改成功
					orderData.setmAddress(address);
					finish();
				} else {
					if (response.mErrmsg.length() > 0) {
						Toaster.getInstance().displayToast(response.mErrmsg);
					}
				}
			}
		});
	}

	/**
	 * The local list is untouched here; message 25 removes index pos, which assumes the list order
	 * is unchanged until the response arrives.
	 */
	public void deleteAddress(YBRAddressData address, final int pos) {
		YBRAddressDataRequests deleteRequest = new YBRAddressDataRequests();
		deleteRequest.requestDeleteAddressById(address,
				new ListenerCustom<YBRResultData>() {
					@Override
					public void onResponse(YBRResultData response) {
						super.onResponse(response);
						if (response.getmRet() == 0) {// 删除成功
							Message msg = new Message();
							msg.what = 25;
							msg.arg1 = pos;
							handler.sendMessage(msg);
						} else {
							if (response.mErrmsg.length() > 0) {
								Toaster.getInstance().displayToast(
										response.mErrmsg);
							}
						}
					}
				});
	}

}
