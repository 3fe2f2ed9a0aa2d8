/*
 * Shows a web page under a custom action bar: onCreate reads the address from the IntentUrlFlag
 * extra, and loadWebPage loads it into the layout's WebView with JavaScript and DOM storage turned
 * on. onPause and onResume bracket the visit for Umeng analytics, and the back button finishes the
 * screen. Any exception while building the screen sends the user to jumpToTab instead.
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
import android.widget.TextView;

import com.zendador.ybrenstore.config.DebugFlags;
import com.umeng.analytics.MobclickAgent;

public class BrandHistoryActivity extends BaseActivity {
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
			title.setText("品牌故事");
			
			// A missing extra leaves url null, so loadWebPage skips loading and the WebView stays
			// blank.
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
		// Whitespace-only addresses are skipped too, since trim() leaves nothing to count.
		if (url != null && url.trim().length() > 0)
			webView.loadUrl(url);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name given to onPageEnd matches the one passed to onPageStart in onResume, so
		// the two calls pair up.
		MobclickAgent.onPageEnd("品牌故事页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("品牌故事页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

}
