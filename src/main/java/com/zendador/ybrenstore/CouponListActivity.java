/*
 * Lists the user's coupons from the coupon data kept in YBRMyDataManager, shown through
 * CouponListAdapter inside a pull-to-refresh view that calls back through RefreshListener.
 * onStartRefresh asks the server again on every resume and from the empty and failure refresh
 * buttons, and its callback decides which of the progress, empty and failure panels to show. The
 * usage-rules button opens CouponProtocolActivity with the rules address in the IntentUrlFlag
 * extra.
 */
package com.zendador.ybrenstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRCouponDataRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRError;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.adapter.CouponListAdapter;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.umeng.analytics.MobclickAgent;

public class CouponListActivity extends BaseActivity implements PullRefreshView.RefreshListener {

	private DisplayMetrics metrics;

	public ListView listView;

	private PullRefreshView refreshView;


	CouponListAdapter couponAdapter;

	private float scale = 0.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_layout);
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		try {
			View v = setCustomActionBarLayout(R.layout.actionbar_couponlist);
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText("优惠券");
			((TextView) findViewById(R.id.empty_text)).setText("暂无可用优惠券");

			initView();
		}
		catch (Exception e) {
			if (!DebugFlags.isRelease()) {
				e.printStackTrace();
			}
			if(!DebugFlags.isRelease()&&!DebugFlags.isRelease()){
				e.printStackTrace();
			}
			jumpToTab();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void initView() {
		refreshView = (PullRefreshView) findViewById(R.id.listContainer);
		refreshView.setRefreshListener(this);

		listView = (ListView) findViewById(R.id.listview);
		// The adapter is built over the coupon data object YBRMyDataManager returns at this
		// moment, together with this screen's handler.
		couponAdapter = new CouponListAdapter(
				YBRMyDataManager.getInstance().getmCouponData(),
				CouponListActivity.this, handler);
		listView.setAdapter(couponAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("优惠券列表页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("优惠券列表页"); 
		MobclickAgent.onResume(this);
		// Reloads on each resume, including the first one right after onCreate, so the list is
		// never shown only from stale data.
		try {
			onStartRefresh();
		}
		catch (Exception e) {
			if (!DebugFlags.isRelease()&&!DebugFlags.isRelease()) {
				e.printStackTrace();
			}
			jumpToTab();
		}
	}
	
	@Override
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.couponProtocol:
			Intent i = new Intent(CouponListActivity.this,
					CouponProtocolActivity.class);
			i.putExtra("IntentUrlFlag",
					"http://store.example/index.php?c=about&a=useRule");
			startActivity(i);
			break;
		case R.id.empty_refresh:
			try {
				onStartRefresh();
			}
			catch (Exception e) {
				if (!DebugFlags.isRelease()&&!DebugFlags.isRelease()) {
					e.printStackTrace();
				}
				jumpToTab();
			}
			break;
		case R.id.fail_refresh:
			try {
				onStartRefresh();
			}
			catch (Exception e) {
				if (!DebugFlags.isRelease()&&!DebugFlags.isRelease()) {
					e.printStackTrace();
				}
				jumpToTab();
			}
			break;
		}
	}


	@Override
	public void onRefreshEnd() {
		// Ends the pull animation and allows pulling again.
		refreshView.refreshFinished();
		refreshView.setEnablePull(true);
	}

	@Override
	public void onStartRefresh() {
		if (this.findViewById(R.id.empty_layout) != null) {
			this.findViewById(R.id.empty_layout).setVisibility(View.GONE);
		}
		if (this.findViewById(R.id.fail_layout) != null) {
			this.findViewById(R.id.fail_layout).setVisibility(View.GONE);
		}
		// The spinner appears only when the list is empty, so a reload over existing coupons keeps
		// them visible without a progress panel.
		if (couponAdapter.getCount() < 1) {
			if (this.findViewById(R.id.progress_layout) != null) {
				this.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
			}
		}
		YBRCouponDataRequests requests = new YBRCouponDataRequests();
		requests.requestGetCoupons(new YBRCouponDataRequests.RequestCouponsCallback() {

			@Override
			public void onCouponsDataComplete(YBRError error) {
				if (error == null) {
					// A null coupon set after success counts as empty: the adapter is left alone
					// and the empty panel shows.
					if (YBRMyDataManager.getInstance().getmCouponData() !=null) {
						couponAdapter.notifyDataSetChanged();
					}
					if (YBRMyDataManager.getInstance().getmCouponData() == null || couponAdapter.getCount() < 1) {

						if (CouponListActivity.this.findViewById(R.id.empty_layout) != null) {
							CouponListActivity.this.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
						}
					}
				}
				else {
					// A failed request shows the failure panel only when nothing is left to
					// display; otherwise the old coupons stay on screen.
					if (couponAdapter.getCount() < 1){
						if (CouponListActivity.this.findViewById(R.id.fail_layout) != null) {
							CouponListActivity.this.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
						}
					}
				}
				// The progress panel is hidden after success and failure alike.
				if (CouponListActivity.this.findViewById(R.id.progress_layout) != null) {
					CouponListActivity.this.findViewById(R.id.progress_layout).setVisibility(View.GONE);
				}
				// Message 101 reaches a handler that only passes it on to the base Handler.
				handler.sendEmptyMessage(101);
			}
		});
	}

}
