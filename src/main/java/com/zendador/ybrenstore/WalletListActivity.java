/*
 * Shows the wallet balance in a list header above a paged list of wallet records with
 * pull-to-refresh. Each resume fetches wallet info and restarts the list through onStartRefresh.
 * onStartRefresh hides the empty and failure layouts, checks the login and requests the first 20
 * records. loadMore requests further pages of 20. The same walletList object is handed to the
 * adapter and to every request. Tapping the cash area opens WalletCheckOutActivity.
 */
package com.zendador.ybrenstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBROrderData;
import com.zendador.ybrenstore.DataModule.Data.YBRWalletData;
import com.zendador.ybrenstore.DataModule.Data.YBRWalletDataRequests;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WalletListActivity extends BaseActivity implements PullRefreshView.RefreshListener {
	public ListView listView;
	private DisplayMetrics displayMetrics;
	View headerView;
	float lastScrollY = 0;
	boolean isRefreshing = false;
	boolean hasMore, isLoading, isEmpty;
	com.zendador.ybrenstore.adapter.WalletListAdapter walletAdapter;
	private PullRefreshView pullRefreshView;
	TextView walletCountView;
	TextView promotionCountView;
	TextView cashCountView;
	YBROrderData orderData;

	/**
	 * A single list instance is shared by the adapter and every request call, so the field must
	 * keep pointing at this object.
	 */
	private List<YBRWalletData> walletList = new ArrayList<YBRWalletData>();

	Handler handler = new WalletListHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_list_layout);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		 // Any setup failure sends the user to jumpToTab. The stack trace is printed only outside
		 // release builds.
		 try {
	        View titleBar = setCustomActionBarLayout(R.layout.actionbar_default);
	        TextView titleView = (TextView) titleBar.findViewById(R.id.title);
	        titleView.setText("钱包明细");
	        // Of the two empty-state texts, the first is blanked and the second shows the
	        // no-records message. The empty layout's refresh button is hidden.
	        TextView emptyView = (TextView) findViewById(R.id.empty_text);
	        emptyView.setText("");
	        emptyView = (TextView) findViewById(R.id.empty_text2);
	        emptyView.setText("暂无钱包明细");
	        emptyView.setVisibility(View.VISIBLE);
	        
	        findViewById(R.id.empty_refresh).setVisibility(View.GONE);
	        initList();
		 } catch (Exception e) {
				if (DebugFlags.isRelease() || DebugFlags.isRelease()) {
				} else {
					e.printStackTrace();
				}

				jumpToTab();
		 }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void initList() {
		pullRefreshView = (PullRefreshView) findViewById(R.id.listContainer);
		pullRefreshView.setRefreshListener(this);
		listView = (ListView) findViewById(R.id.listview);

		walletAdapter = new com.zendador.ybrenstore.adapter.WalletListAdapter(
				walletList, this, handler);
		// The header is added before setAdapter. On older Android versions, adding a header after
		// setting the adapter throws.
		listView.addHeaderView(createHeaderView());

		listView.setAdapter(walletAdapter);

		listView.setOnScrollListener(new WalletListScrollListener(this));
		listView.setOnTouchListener(new WalletListTouchListener(this));
	}

	protected View createHeaderView() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 列表头获取
		headerView = inflater.inflate(R.layout.wallet_list_layout_head, null);
		// These balance views live in the inflated header, not in the activity layout, so they are
		// looked up on headerView.
		walletCountView = (TextView) headerView.findViewById(R.id.wallet_count);
		promotionCountView = (TextView) headerView
				.findViewById(R.id.wallet_count_promotion);
		cashCountView = (TextView) headerView
				.findViewById(R.id.wallet_count_cash);
		
		return headerView;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("钱包管理列表页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("钱包管理列表页");
		try {
		MobclickAgent.onResume(this);
		// onStartRefresh also calls loadWalletInfo, so each resume sends two wallet-info requests
		// when the user is logged in.
		loadWalletInfo();
		onStartRefresh();
		} catch (Exception e) {
			if (DebugFlags.isRelease() || DebugFlags.isRelease()) {
			} else {
				e.printStackTrace();
			}

			jumpToTab();
		}
	}

	@Override
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.back:
			finish();
            break;
		// Each branch returns inside its try block. An exception goes to jumpToTab instead.
		case R.id.empty_refresh:
			try {
				jumpToArrangement();
				return ;
			} catch (Exception e) {
				if (DebugFlags.isRelease() || DebugFlags.isRelease()) {
				} else {
					e.printStackTrace();
				}
				
				jumpToTab();
				return ;
			}
            
        case R.id.fail_refresh:
        	try {
				onStartRefresh();
				return ;
			} catch (Exception e) {
				if (DebugFlags.isRelease() || DebugFlags.isRelease()) {
				} else {
					e.printStackTrace();
				}
				
				jumpToTab();
				return ;
			}
           
		case R.id.wallet_count_cash_layout:
			Intent intent = new Intent(this, WalletCheckOutActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefreshEnd() {
		// Ends the pull animation and allows pulling again for the next refresh.
		pullRefreshView.refreshFinished();
		pullRefreshView.setEnablePull(true);
	}

	@Override
	public void onStartRefresh() {
		// findViewById returns null when the layout has no such view, which is why each lookup is
		// checked.
		if (findViewById(R.id.empty_layout) != null) {
			findViewById(R.id.empty_layout).setVisibility(View.GONE);
		}
		if (findViewById(R.id.fail_layout) != null) {
			findViewById(R.id.fail_layout).setVisibility(View.GONE);
		}
		// Passes true here, while loadMore and loadWalletInfo pass false.
		if (!checkLogin(true)) {
			return;
		}
		loadWalletInfo();
		// Requests the first page of 20 records into the shared list.
		new YBRWalletDataRequests().requestNewWallets(walletList, 20, new NewWalletsCallback(this));
	}

	/**
	 * A failed login check closes the screen here, instead of just returning. Otherwise the next
	 * 20 records are requested into the same list.
	 */
	public void loadMore() {
		if (!checkLogin(false)) {
			finish();
		} else {
			new YBRWalletDataRequests().requestMoreWallets(walletList, 20, new MoreWalletsCallback(this));
		}
	}

	private void loadWalletInfo() {
		if (!checkLogin(false)) {
			return ;
		}
		
		new YBRWalletDataRequests().requestGetWalletInfoById(new WalletListInfoCallback(this));
	}

}
