/*
 * Displays a web page in a WebView with JavaScript and DOM storage enabled, and exposes a JsBridge
 * to page scripts under the name jsObj. onResume reads the URL, title, share flag and a
 * welcome-splash flag from Intent extras. The page loads only while the WebView has no URL yet.
 * When the splash flag is set, leaving by the back button or back key starts MainTabActivity.
 */
package com.zendador.ybrenstore;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendador.ybrenstore.activity.MainTabActivity;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.ShareTarPlatform;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {
	TextView titleView, shareView;
	private DisplayMetrics displayMetrics;

	private WebView webView;
	private float scrollY = 0;
	private String url;
	private String pageTitle;
	/**
	 * fromSail is true when WelcomeActivity opens this screen from its splash image.
	 */
	private boolean showShare, fromSail;

	private Handler handler = new WebViewHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		 displayMetrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		 
		 // A setup failure sends the user to jumpToTab instead.
		 try {
		 View titleBar = setCustomActionBarLayout(R.layout.actionbar_about);
		 titleView = (TextView) titleBar.findViewById(R.id.title);
		 shareView = (TextView) titleBar.findViewById(R.id.share);
		 initWebView();
		 } catch (Exception e) {
			 	if (!DebugFlags.isRelease()) {
					e.printStackTrace();
				}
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

	public void initWebView() {
		 webView = (WebView) findViewById(R.id.webview);
		 webView.getSettings().setJavaScriptEnabled(true);
		 webView.getSettings().setDomStorageEnabled(true);
		 if (findViewById(R.id.fail_layout) != null) {
			 findViewById(R.id.fail_layout).setVisibility(View.GONE);
		 }
		 // Page scripts reach the methods that JsBridge exposes through the global name jsObj.
		 webView.addJavascriptInterface(new JsBridge(), "jsObj");
		 webView.setWebViewClient(new WebViewClientImpl(this));
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		shareView.setVisibility(View.GONE);
		// Extras are read on every resume, not once in onCreate.
		url = getIntent().getStringExtra("IntentUrlFlag");
		pageTitle = getIntent().getStringExtra("IntentTitleFlag");
		showShare = getIntent().getBooleanExtra("IntentBooleanFlag", false);
		fromSail = getIntent().getBooleanExtra("IntentSailFlag", false);
		titleView.setText(pageTitle);
		shareView.setVisibility(showShare ? View.VISIBLE : View.GONE);
		
		// getUrl() is null only before the first load, so coming back to this activity does not
		// reload the page. A blank or missing URL leaves the view empty.
		if (url != null && url.trim().length() > 0 && webView.getUrl() == null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.back:
			// The welcome screen finishes itself when it pauses, so the tab screen is started
			// explicitly here before closing.
			if (fromSail) {
				Intent intent = new Intent(this, MainTabActivity.class);
				startActivity(intent);
				finish();
			} else {
			finish();
			}
            break;
		case R.id.share:
			// Shares a fixed title and text, plus the intent URL as both the title link and the
			// target link.
			ShareTarPlatform StarPlatformNorMal = new ShareTarPlatform();

			// 无单图无URL标题的情况
			StarPlatformNorMal.setArgTitle("云裁，高端定制，触手可及！");
			StarPlatformNorMal.setArgText("云裁，服装定制O2O电商，让服装高端定制，变得触手可及！");
			StarPlatformNorMal.setTrueForShowMessage(true);

			// 有单图有URL标题的情况
			StarPlatformNorMal.setArgTitleUrl(url);
			StarPlatformNorMal
					.setArgImageUrl("http://app.yuncai.example/Public/Common/images/login1.gif");
			StarPlatformNorMal.setArgUrl(url);
			this.showSharePop(target, StarPlatformNorMal);
			break;
		case R.id.fail_refresh:
			// Retry loads the intent URL again, not any page the user navigated to afterwards.
			webView.loadUrl(url);
			break;
			
        default:
        	break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling. The tab screen is started only for the splash
		// case.
		if (fromSail) {
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
