/*
 * Shows the mall listing in a pull-to-refresh ListView whose adapter reads from the list held by
 * the YBRMallManager singleton. A refresh hides the empty and failure panels, shows a progress
 * panel only when the list is empty, and requests 30 items, with MallRefreshCallback handling the
 * response. Loading more goes through MallLoadMoreCallback, and the scroll, touch and item-click
 * listeners are helper classes given this activity. loadPreProduct fetches a single product behind
 * a progress dialog. An exception during setup or a manual refresh falls back to jumpToTab.
 */
package com.zendador.ybrenstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.zendador.ybrenstore.DataModule.Data.YBRMallRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMallManager;
import com.zendador.ybrenstore.adapter.MallAdapter;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.util.PullRefreshView;

/**
 * 商城
 */
public class MallActivity extends BaseActivity implements PullRefreshView.RefreshListener {

	public ListView listView;
	PullRefreshView refreshView;
	MallAdapter mallAdapter;

	boolean canLoadMore;
	boolean loadFailed;
	boolean refreshing;
	float lastTouchY = 0;
	Handler handler = new MallHandler(this);
	private DisplayMetrics displayMetrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_layout);
		displayMetrics = new DisplayMetrics();
		// Metrics, view setup and the first refresh share one try block, so an exception in any of
		// them calls jumpToTab instead of crashing the activity.
		try {
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			initViews();
			onStartRefresh();
		} catch (Exception e) {
			// 返回左页
			jumpToTab();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything shows an empty options menu.
		return true;
	}


	public void initViews() {
		refreshView = (PullRefreshView) findViewById(R.id.listContainer);
		refreshView.setRefreshListener(this);
		listView = (ListView) findViewById(R.id.listview);
		// The adapter is built over the manager's list, so the listing's contents live outside
		// this activity.
		mallAdapter = new MallAdapter(YBRMallManager.getInstance()
				.getmMallData(), MallActivity.this);
		listView.setAdapter(mallAdapter);
		listView.setOnScrollListener(new MallScrollListener(this));
		listView.setOnTouchListener(new MallTouchListener(this));
		listView.setOnItemClickListener(new MallItemClickListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void myClickHandler(View v) {
		switch (v.getId()) {
			case R.id.back: //返回
				finish();
				break;
			case R.id.empty_refresh: //空白页刷新
				try {
					onStartRefresh();
				} catch (Exception e) {
					jumpToTab();
				}
				break;
			case R.id.fail_refresh: // 失败页刷新
				try {
					onStartRefresh();
				} catch (Exception e) {
					jumpToTab();
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onRefreshEnd() {
		// Clears the refreshing flag, closes the pull header and allows pulling again.
		refreshing = false;
		refreshView.refreshFinished();
		refreshView.setEnablePull(true);
	}

	@Override
	public void onStartRefresh() {
		// The empty and failure panels are hidden before each request. The null checks let this
		// run on layouts that lack these panels.
		if (findViewById(R.id.empty_layout) != null)
			findViewById(R.id.empty_layout).setVisibility(View.GONE);
		if (findViewById(R.id.fail_layout) != null)
			findViewById(R.id.fail_layout).setVisibility(View.GONE);
		// 仅显示请求列表progress
		if (mallAdapter.getCount() < 1 && findViewById(R.id.progress_layout) != null) {
			// The full-page progress appears only when the adapter has no rows, so a pull on a
			// filled list keeps its rows visible.
			findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
		}
		YBRMallRequests request = new YBRMallRequests();
		request.requestNewGetMallData(30, 
				new MallRefreshCallback(this));
	}

	// ------ only for load more ------

	public void loadMore() {
		YBRMallRequests request = new YBRMallRequests();
		// The refresh view is handed to the callback, so the load-more result can update the pull
		// container.
		request.requestMoreGetMallData(2, 
				new MallLoadMoreCallback(this,refreshView));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	public void loadPreProduct(String stringExtra) {
		// The request is built from a new YBRPreProductData holding only the given item id.
		YBRPreProductData data = new YBRPreProductData();
		data.setmItemId(stringExtra);
		// The progress dialog is shown before the request. PreProductCallback receives both the
		// dialog and the data object, so it can close the dialog and use the item id.
		AlertDialogCustom dialog = AlertDialogCustom.getInstance(this,EnumDialog.progress)
				.setMessage("加载中");
		dialog.show();
		YBRPreProductRequests request = new YBRPreProductRequests();
		request.requestGetPreProdectById(data,
				new PreProductCallback(this,dialog,data));
	}

}
