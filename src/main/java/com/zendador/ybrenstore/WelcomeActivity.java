/*
 * Splash screen. On creation it sends three requests: the dictionary version, client info with the
 * push manager id, and the cpms data that fills sailData and htmlData. It also posts message 0 to
 * startHandler after one second. If a splash image URL is present, showSailImage loads it, and
 * tapping the image opens WebViewActivity with the image's HTML link. Message 2 is posted after 10
 * ms on a setup failure, on the skip button, and when there is no image URL. The activity finishes
 * whenever it is paused.
 */
package com.zendador.ybrenstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.PicassoUtil;
import com.zendador.ybrenstore.util.SystemBadger;

public class WelcomeActivity extends BaseActivity {
	protected int startState;
	private ImageView sailImage;
	View sailLayout;
	Button jumpButton;
	/**
	 * The cpms request fills this. showSailImage and the splash click read its image URL and HTML
	 * link.
	 */
	private YBRImageDataWithHtml sailData = new YBRImageDataWithHtml();

	YBRImageDataWithHtml htmlData = new YBRImageDataWithHtml();

	Handler startHandler = new WelcomeHandler(this);
	String versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);

		try {
			View titleBar = setCustomActionBarLayout(R.layout.actionbar_default);

			if (titleBar != null) {
				TextView titleView = (TextView) titleBar
						.findViewById(R.id.title);
				TextView backView = (TextView) titleBar
						.findViewById(R.id.back);
				backView.setVisibility(View.GONE);
				titleView.setText("高端定制");
			}

			sailLayout = findViewById(R.id.sail_layout);
			sailImage = (ImageView) findViewById(R.id.sail);
			jumpButton = (Button) findViewById(R.id.jump_btn);

			// The test marker is visible only in non-release builds.
			if (!DebugFlags.isRelease()) {
				findViewById(R.id.testFlag).setVisibility(View.VISIBLE);
			}

			// Falls back to the string "false" when no such preference is stored.
			versionName = SysApplicationImpl.getInstance().getSharedPref(
					"getVersionName", "false");

			requestDataVersion();
			setClientInfo();
			requestCpms();

			// Message 0 is posted one second after the requests start.
			startHandler.sendEmptyMessageDelayed(0, 1000);

		} catch (Exception e) {
			if (!DebugFlags.isRelease()) {
				e.printStackTrace();
			}
			// A setup failure posts message 2 after 10 ms, the same message the skip button sends.
			startHandler.sendEmptyMessageDelayed(2, 10);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 清除应用图标角标
		SystemBadger.sendBadgeNumber(this, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on every pause keeps this screen out of the back stack once the user moves on.
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void myClickHandler(View target) {
		switch (target.getId()) {
		case R.id.sail:
			// The image only acts on a tap when its HTML link is non-blank. The sail flag tells
			// WebViewActivity to start the tab screen when the user leaves.
			if (sailData.getmHtmlUrl() != null
					&& sailData.getmHtmlUrl().trim().length() > 0) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("IntentUrlFlag", sailData.getmHtmlUrl());
				intent.putExtra("IntentTitleFlag", sailData.getmHtmlTitle());
				intent.putExtra("IntentSailFlag", true);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.jump_btn:
			startHandler.sendEmptyMessageDelayed(2, 10);
			break;
		default:
			break;
		}
	}

	private void setClientInfo() {
		YBRUserRequests.requestSetClientInfo(SysApplicationImpl.getInstance()
				.getmPushManagerId(), new ClientInfoCallback(this));
	}

	private void requestDataVersion() {
		YBRUserRequests.requestDataDictionaryVersion(new DictionaryVersionCallback(this));
	}
	
	private void requestCpms() {
		YBRUserRequests.requestGetCpms(sailData, htmlData, new CpmsCallback(this));
	}

	/**
	 * The same transparent drawable is used as both placeholder and error image, and the load
	 * result goes to SailImageLoadCallback. With no image URL, message 2 is posted after 10 ms
	 * instead.
	 */
	final void showSailImage() {
		if (sailData.getmImgUrl() != null) {
			PicassoUtil
					.getPicassoInstance(this)
					.load(sailData.getmImgUrl())
					.placeholder(R.drawable.translate)
					.error(R.drawable.translate)
					.into(sailImage,
							new SailImageLoadCallback(WelcomeActivity.this));
		} else {
			startHandler.sendEmptyMessageDelayed(2, 10);
		}
	}
}
