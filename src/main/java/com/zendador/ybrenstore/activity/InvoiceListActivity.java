/*
 * Lists invoices from the shared UserSession invoice list and returns the one the user taps to the
 * caller as the activity result. onCreate sets up the action bar and the empty-state text, builds
 * the adapter in initView, then calls onStartRefresh. onStartRefresh asks
 * DataRequestUtil.loadInvoiceList to load the data, passing the handler. The handler's messages
 * then switch the progress, empty and fail layouts according to whether the adapter has rows.
 */
package com.zendador.ybrenstore.activity;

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

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.adapter.InvoiceListAdapter;
import com.zendador.ybrenstore.data.model.InvoiceData;
import com.zendador.ybrenstore.data.manager.UserSession;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.IntentKeys;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;

/**
 * 历史发票
 */
public class InvoiceListActivity extends BaseActivity implements View.OnClickListener {
	private DisplayMetrics metrics;
	private float lvIndext = 0;
	private InvoiceListAdapter mAdapter;
	public ListView listviewInvoice;
	public InvoiceData order;

	/**
	 * Must run before onStartRefresh, which reads mAdapter.getCount(). The handler field is
	 * already set by its initializer, so the adapter receives a live handler.
	 */
	public void initView() {
		listviewInvoice = (ListView) findViewById(R.id.listviewInvoice);

		findViewById(R.id.fail_refresh).setOnClickListener(this);
		findViewById(R.id.empty_refresh).setOnClickListener(this);

		mAdapter = new InvoiceListAdapter(handler, UserSession.getInstance().getInvoiceList(),
				InvoiceListActivity.this);
		listviewInvoice.setAdapter(mAdapter);

		listviewInvoice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i indexes the same UserSession list the adapter shows. Tapping row 0
				// sends list element 0 back under IntentKeys.INVOICE and closes the screen.
				Intent intent = new Intent();
				intent.putExtra(IntentKeys.INVOICE, (Serializable) UserSession.getInstance().getInvoiceList()
						.get(i));
				setResult(RESULT_OK, intent);
				finish();
				SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
			}
		});

	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			InvoiceListActivity.this.finish();
			break;
		// Retries the load; if that throws, the user is sent on through jumpToTab instead.
		case R.id.fail_refresh:
			try {
				onStartRefresh();
			} catch (Exception e) {
				if (AppConfig.isDebug()) e.printStackTrace();
				jumpToTab();
			}
			break;
		case R.id.empty_refresh:
			try {
				jumpToArrangement();
			} catch (Exception e) {
				if (!AppConfig.isDebug()) e.printStackTrace();
				jumpToTab();
			}
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Given to the adapter in initView and to loadInvoiceList in onStartRefresh. Each visibility
	 * change first null-checks its view, because findViewById returns null when the layout has no
	 * such id.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 114:
				mAdapter.notifyDataSetChanged();
				break;
			// Hides the spinner, refreshes the list, and then shows the empty layout only when the
			// adapter has no rows. A count of 0 shows it and a count of 3 hides it.
			case 1075:
				// 隐藏进度条
				if (InvoiceListActivity.this.findViewById(R.id.progress_layout) != null) {
					findViewById(R.id.progress_layout).setVisibility(View.GONE);
				}
				if (InvoiceListActivity.this.findViewById(R.id.fail_layout) != null) {
					if (mAdapter.getCount() < 1) InvoiceListActivity.this
							.findViewById(R.id.fail_layout).setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
				if (InvoiceListActivity.this.findViewById(R.id.empty_layout) != null) {
					if (mAdapter.getCount() < 1) {
						InvoiceListActivity.this.findViewById(R.id.empty_layout).setVisibility(
								View.VISIBLE);
					} else {
						InvoiceListActivity.this.findViewById(R.id.empty_layout).setVisibility(
								View.GONE);
					}
				}
				break;
			// Shows the fail layout only when there are no rows, so rows already on screen stay
			// visible.
			case 1076: {
				if (InvoiceListActivity.this.findViewById(R.id.progress_layout) != null) {
					findViewById(R.id.progress_layout).setVisibility(View.GONE);
				}
				if (InvoiceListActivity.this.findViewById(R.id.fail_layout) != null) {
					if (mAdapter.getCount() < 1) InvoiceListActivity.this
							.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
				}
			}
				break;
			case 1071: {
				ToastUtil.getInstance().show("订单发票设置成功");
				InvoiceListActivity.this.finish();
			}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.invoicelist_layout);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Any exception during setup, including from the first load, sends the user to jumpToTab.
		try {
			View actionbarCustom = setCustomActionBarLayout(R.layout.actionbar_default);
			TextView title = (TextView) actionbarCustom.findViewById(R.id.title);

			actionbarCustom.findViewById(R.id.back).setOnClickListener(this);

			title.setText("历史发票");
			((TextView) findViewById(R.id.empty_text)).setText("暂无发票信息");
			findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
			findViewById(R.id.empty_text2).setVisibility(View.GONE);
			findViewById(R.id.empty_refresh).setOnClickListener(this);
			findViewById(R.id.empty_refresh).setVisibility(View.GONE);
			initView();
			onStartRefresh();
		} catch (Exception e) {
			if (!AppConfig.isDebug()) e.printStackTrace();
			jumpToTab();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		EnumStructInvoke.activityOnResume(InvoiceListActivity.class.getName());
	}

	/**
	 * Clears any earlier empty or fail state. If checkLogin(true) returns false, it stops with no
	 * request made. The progress layout is shown only over an empty list, so a reload keeps
	 * existing rows visible.
	 */
	public void onStartRefresh() {
		if (InvoiceListActivity.this.findViewById(R.id.empty_layout) != null) {
			InvoiceListActivity.this.findViewById(R.id.empty_layout).setVisibility(View.GONE);
		}
		if (InvoiceListActivity.this.findViewById(R.id.fail_layout) != null) {
			InvoiceListActivity.this.findViewById(R.id.fail_layout).setVisibility(View.GONE);
		}
		if (!checkLogin(true)) return;
		if (mAdapter.getCount() < 1) {
			if (InvoiceListActivity.this.findViewById(R.id.progress_layout) != null) {
				InvoiceListActivity.this.findViewById(R.id.progress_layout).setVisibility(
						View.VISIBLE);
			}
		}
		DataRequestUtil.loadInvoiceList(InvoiceListActivity.this, handler, false);
	}
}
