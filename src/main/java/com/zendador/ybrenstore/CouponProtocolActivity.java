/*
 * Shows the coupon usage rules page named by the IntentUrlFlag extra inside a WebView with
 * JavaScript and DOM storage enabled. loadWebPage hides the failure panel before loading, and that
 * panel's refresh button loads the same address again. Exceptions while building the screen lead
 * to jumpToTab.
 */
package com.zendador.ybrenstore;

import com.zendador.ybrenstore.activity.BaseActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zendador.ybrenstore.config.DebugFlags;
import com.umeng.analytics.MobclickAgent;

public class CouponProtocolActivity extends BaseActivity {
	@Override public Handler getMHandler() { return handler; }
	@Override public void setMHandler(Handler h) { handler = h; }

	private String url;
	private WebView webView;
	private DisplayMetrics metrics;
	private float scale = 0.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		try {
			View v = setCustomActionBarLayout(R.layout.actionbar_default);
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText("使用规则");
			
			// CouponListActivity supplies this extra; without it url is null and nothing loads.
			url = this.getIntent().getStringExtra("IntentUrlFlag");
			loadWebPage();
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void loadWebPage() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		if (findViewById(R.id.fail_layout) != null) {
			findViewById(R.id.fail_layout).setVisibility(View.GONE);
		}
		// Null, empty or whitespace-only addresses are skipped.
		if (url != null && url.trim().length() > 0)
			webView.loadUrl(url);
		// Returning true from shouldOverrideUrlLoading tells the WebView the navigation was
		// handled; since nothing else is done, links tapped inside the page lead nowhere and the
		// rules page stays in place.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("优惠券使用协议页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("优惠券使用协议页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.fail_refresh:
			// Reloads the address read in onCreate.
			webView.loadUrl(url);
			break;
		}
	}

}
