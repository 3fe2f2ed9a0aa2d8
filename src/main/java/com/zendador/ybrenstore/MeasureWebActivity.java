/*
 * Shows a measurement web page chosen by the caller through intent extras: URL, title and an
 * EnumMeasureType. The type decides the action-bar title and whether the share button is visible;
 * only the type page shows it. initWebView turns on JavaScript and DOM storage and loads the URL.
 * Clicks handle back, share (a prepared share payload for the type page) and retry after a load
 * failure.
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
import android.widget.Button;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.enumBase.EnumMeasureType;
import com.zendador.ybrenstore.util.ShareTarPlatform;

/**
 * 量体数据展示Activity
 */
@SuppressLint("SetJavaScriptEnabled")
public class MeasureWebActivity extends BaseActivity{

	private WebView webView;
	private String url;
	private String title;	
	private float scale=0;
	private DisplayMetrics metrics;
	EnumMeasureType measureType;
	
	private Handler handler = new WebMeasureHandler(MeasureWebActivity.this);
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.webview_layout);  
        metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		try {
			View view = setCustomActionBarLayout(R.layout.actionbar_about);
			
			TextView value=(TextView) view.findViewById(R.id.title);
			Button share = (Button) view.findViewById(R.id.share);
			
			Intent intent1 = getIntent();
			url = intent1.getStringExtra("IntentUrlFlag");
			// This title is shown first but is replaced below for each known type; only an unknown
			// type keeps it.
			title = intent1.getStringExtra("IntentTitleFlag");
			value.setText(title);
			
			// If the extra is absent measureType is null, and the equals call below throws, which
			// the catch handles by returning to the tab page.
			measureType = (EnumMeasureType) getIntent()
							.getSerializableExtra("IntentFlagEnum");
			// pk, body and change each set a fixed title and hide sharing; type sets its title and
			// is the only case that shows the share button.
			if (measureType.equals(EnumMeasureType.pk)) {
				value.setText("身材排名");
				share.setVisibility(View.GONE);
			} else if (measureType.equals(EnumMeasureType.type)){
				value.setText("身材类型");
				share.setVisibility(View.VISIBLE);
			} else if (measureType.equals(EnumMeasureType.body)){
				value.setText("身材数据");
				share.setVisibility(View.GONE);
			} else if (measureType.equals(EnumMeasureType.change)){
				value.setText("尺码换算");
				share.setVisibility(View.GONE);
			} else {
				share.setVisibility(View.GONE);
			}
			initWebView();
		}

		catch (Exception e) {
			if(!DebugFlags.isDebugEnabled()){
				e.printStackTrace();
			}
			if (!DebugFlags.isDebugEnabled() && !DebugFlags.isDebugEnabled()) {
				e.printStackTrace();
			}
			// 返回到Tab
			jumpToTab();
		}
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * 初始化webView
	 */
	public void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		        
		// Hides a failure view that may be left visible, before a new load starts.
		if (findViewById(R.id.fail_layout) != null) {
			findViewById(R.id.fail_layout).setVisibility(View.GONE);
		}
		
		// A null, empty or all-whitespace URL loads nothing and leaves the WebView blank.
		if (url != null && url.trim().length() > 0) {
			webView.loadUrl(url);
		}
		webView.setWebViewClient(new MeasureWebViewClient(MeasureWebActivity.this));
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	

	/**
	 * 控件响应事件
	 */
	@Override
	public void myClickHandler(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.share:
				ShareTarPlatform shareTarPlatform=new ShareTarPlatform();
				// Only the type page fills the share payload with title, text, link and image;
				// other types pass an empty ShareTarPlatform, though their share button is hidden.
				if (measureType.equals(EnumMeasureType.type)) {
					shareTarPlatform.setArgTitle("云裁坊，高端定制，触手可及！");
					shareTarPlatform.setArgText("哇塞，我的体型居然跟TA的身材一样！不信？就来云裁坊看！");
					shareTarPlatform.setTrueForShowMessage(true);
					shareTarPlatform.setArgTitleUrl("http://app.store.example/index.php?c=Body&a=bodyType&shareCellphone=" + YBRMyDataManager.getInstance()
									.getmUserData().getmCellphone());
					shareTarPlatform
							.setArgImageUrl("http://app.store.example/Public/Common/images/login1.gif");
					shareTarPlatform.setArgUrl(url);
				}
				showSharePop(view,shareTarPlatform);
				break;
			case R.id.fail_refresh:
				// Retries the same intent URL after the failure view offered a refresh.
				webView.loadUrl(url);
				break;
			default:
				break;
		}
	}
	
}
