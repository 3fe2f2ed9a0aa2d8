/*
 * Shows one today-fashion item in a WebView with JavaScript and DOM storage on. The item is read
 * as YBRTodayData from SysApplicationImpl's shared object. Its title labels the action bar, and
 * its HTML URL is loaded and reloaded by the fail refresh button. The same item feeds the share
 * payload, the buy-same-item lookup and the join screen. Any exception during setup, such as a
 * wrong type or a null shared object, falls back to jumpToTab.
 */
package com.zendador.ybrenstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRTodayData;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.InputManagerGlobal;
import com.zendador.ybrenstore.util.ShareTarPlatform;
import com.umeng.analytics.MobclickAgent;

public class TodayDetailActivity extends BaseActivity {

	private YBRTodayData todayData;
	WebView webView;
	private String text;
	private Handler handler = new DetailHandler(this);
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_detail_layout);
		try {

			TextView subTitle = ((TextView) this.setCustomActionBarLayout(
					R.layout.actionbar_product_detail).findViewById(R.id.title));
			webView = (WebView)findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			// Placeholder title, replaced by the item's own title once the shared object is read.
			subTitle.setText("今日风尚人物");
			// A shared object of another type throws ClassCastException here; a null one throws
			// NullPointerException at getmTitle; both are caught below.
			todayData = (YBRTodayData) SysApplicationImpl.getInstance()
					.getObject();
			subTitle.setText(todayData.getmTitle());
			if (findViewById(R.id.fail_layout) != null)
				findViewById(R.id.fail_layout).setVisibility(View.GONE);
			webView.loadUrl(todayData.getmHtmlUrl());
			webView.setWebViewClient(new DetailWebViewClient(this));

		} catch (Exception e) {
			if (!DebugFlags.isLogDisabled() && !DebugFlags.isLogDisabled())
				e.printStackTrace();
			jumpToTab();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("今日风尚详情页"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("今日风尚详情页"); // 统计页面
		MobclickAgent.onPause(this);
	}

	public void doNothing() {

	}

	@Override
	public void myClickHandler(View v) {
		// The soft keyboard is hidden before any click is handled.
		InputManagerGlobal.getInstance().hide(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.fail_refresh:

			webView.loadUrl(todayData.getmHtmlUrl());
			break;
		case R.id.share:
			MobclickAgent.onEvent(this, EnumUmengEvent.Fashion.toString(),
					"分享按钮点击量");
			// Share payload: title and text both use the item title, both URLs use its HTML page,
			// and the image is its picture URL.
			ShareTarPlatform sCP = new ShareTarPlatform();
			sCP.setArgTitle(todayData.getmTitle());
			sCP.setArgText(todayData.getmTitle());
			sCP.setArgTitleUrl(todayData.getmHtmlUrl());
			sCP.setArgImageUrl(todayData.getmImgUrl());
			sCP.setArgUrl(todayData.getmHtmlUrl());
			showSharePop(v, sCP);
			break;
		case R.id.btn_buy:
			MobclickAgent.onEvent(this, EnumUmengEvent.Fashion.toString(),
					"今日风尚订购同款按钮点击量");
			requestPreProduct(todayData.getmItemId());
			break;
		case R.id.btn_add:
			MobclickAgent.onEvent(this, EnumUmengEvent.Fashion.toString(),
					"申请加入按钮点击量");
			startActivity(new Intent(TodayDetailActivity.this,
					AddToUsActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a query holding only the item id and shows a progress dialog. It then asks for the
	 * product and passes this activity, the dialog and the query to PreProductCallback2.
	 */
	private void requestPreProduct(String itemID) {
		YBRPreProductData prd = new YBRPreProductData();
		prd.setmItemId(itemID);
		AlertDialogCustom pdlg = AlertDialogCustom.getInstance(this,
				EnumDialog.progress, false).setMessage("加载中");
		pdlg.show();
		new YBRPreProductRequests().requestGetPreProdectById(prd,
				new PreProductCallback2(this, pdlg, prd));

	}
}
