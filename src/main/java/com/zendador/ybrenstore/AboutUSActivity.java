/*
 * Shows a screen of information links. Each tapped row logs a click event with MobclickAgent under
 * the Mine category, then opens WebViewActivity with a page address, a title and a false boolean
 * in its extras. The back control only closes the screen. onResume and onPause report the start
 * and end of this page with the same page name. If building the custom action bar or initContent
 * throws, the exception is optionally printed and jumpToTab is called instead.
 */
package com.zendador.ybrenstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class AboutUSActivity extends BaseActivity {

	private float scaleFactor = 0.0f;

	private DisplayMetrics metrics;

	// handler
	private Handler handler = new AboutUsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		metrics = new DisplayMetrics();

		// Fills metrics with the default display's size and density before the action bar is
		// built.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Any exception from inflating the custom bar, setting its title or running initContent
		// lands in the catch. There the trace is printed only when DebugFlags allows logging, and
		// then jumpToTab runs.
		try {
			View vTopBar = setCustomActionBarLayout(R.layout.actionbar_about);
			((TextView)vTopBar.findViewById(R.id.title)).setText("关于锦裳汇");

			initContent();
		} catch (Exception e) {
			if(!DebugFlags.isLogDisabled())
				e.printStackTrace();
			if(!DebugFlags.isLogDisabled() && !DebugFlags.isLogDisabled())
				e.printStackTrace();

			jumpToTab();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void initContent() {
	}

	@Override
	public void onPause() {
		// The page end is reported under the same name that onResume passes to onPageStart, so
		// each visit is measured between these two calls.
		super.onPause();

		// 页面统计
		MobclickAgent.onPageEnd("关于衣邦人页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 页面统计
		MobclickAgent.onPageStart("关于衣邦人页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void myClickHandler(View v) {
		Intent intentWeb;
		// Each row case builds a new intent with the keys IntentUrlFlag, IntentTitleFlag and
		// IntentBooleanFlag, and always passes false for the flag. An id without a case matches
		// nothing, so that click does nothing.
		switch (v.getId()) {
		case R.id.aboutData:// 关于
			// 打umeng统计
			MobclickAgent.onEvent(this,
					EnumUmengEvent.Mine.toString(), 
					"关于衣邦人点击量");
			intentWeb = new Intent(
					this, WebViewActivity.class);
			intentWeb.putExtra("IntentUrlFlag",
					"http://app.store.example/index.php?c=about&a=aboutus");
			intentWeb.putExtra("IntentTitleFlag",
					"锦裳汇简介");
			intentWeb.putExtra("IntentBooleanFlag", false);
			startActivity(intentWeb);
			break;
		case R.id.washData:// 保养手册
			// 打umeng统计
			MobclickAgent.onEvent(this,
					EnumUmengEvent.Mine.toString(), 
					"洗涤保养手册点击量");
			intentWeb = new Intent(
					this, WebViewActivity.class);
			intentWeb.putExtra("IntentUrlFlag",
					"http://wx.store.example/weixin.php/Home/WebAct/baoyang");
			intentWeb.putExtra("IntentTitleFlag",
					"洗涤保养手册");
			intentWeb.putExtra("IntentBooleanFlag", false);
			startActivity(intentWeb);
			break;
		case R.id.serverData:// 售后服务
			// 打umeng统计
			MobclickAgent.onEvent(this,
					EnumUmengEvent.Mine.toString(), 
					"售后服务准则点击量");
			intentWeb = new Intent(
					this, WebViewActivity.class);
			intentWeb.putExtra("IntentUrlFlag",
					"http://wx.store.example/weixin.php/Home/WebAct/service");
			intentWeb.putExtra("IntentTitleFlag",
					"锦裳汇售后服务准则");
			intentWeb.putExtra("IntentBooleanFlag", false);
			startActivity(intentWeb);
			break;
		case R.id.addressData:// 展厅地址
			// 打umeng统计
			MobclickAgent.onEvent(this,
					EnumUmengEvent.Mine.toString(), 
					"展厅地址册点击量");
			intentWeb = new Intent(
					this, WebViewActivity.class);
			intentWeb.putExtra("IntentUrlFlag",
					"http://wx.store.example/index.php/Home/App/ZhanTing");
			intentWeb.putExtra("IntentTitleFlag",
					"展厅地址");
			intentWeb.putExtra("IntentBooleanFlag", false);
			startActivity(intentWeb);
			break;
		// Only finishes this activity; no analytics event is logged for it.
		case R.id.back:
			this.finish();
			break;
		}
	}
}
