/*
 * Shows the booking-success screen. onCreate installs a custom action bar with back and share
 * buttons and takes the ArrangeResultParams handed over through the application's transfer object.
 * It then sizes five banner views to the screen width and posts message 127 to its handler, so the
 * three result texts are filled on a later pass of the main thread's queue. The share button
 * builds a ShareHelper from the same params object and passes it, with the handler, to
 * showSharePop. Any exception during setup sends the user back to the tab screen through
 * jumpToTab.
 */
package com.zendador.ybrenstore.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.data.model.ArrangeResultParams;
import com.zendador.ybrenstore.util.ShareHelper;
import com.zendador.ybrenstore.ybrenum.EnumShareFrom;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 预约成功界面
 */
public class ArrangementSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView recomment_count;
	private TextView spread_message;
	private TextView arrange_success;
	private DisplayMetrics metrics;
	private float lvIndext = 0.0f;
	private float rate = 0.5f;
	private ArrangeResultParams paramArgus = new ArrangeResultParams();
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread creating
	 * the activity. Only message 127 is acted on, and any other what value is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 127) {
				setTextStr();
			}
		};
	};

	/**
	 * 设置显示的文字
	 */
	private void setTextStr() {
		// A missing recommend count is treated as no data at all, so the layout's default texts
		// stay in place.
		if (paramArgus.getRecommendCount() == null) {
			return;
		}
		recomment_count.setText(paramArgus.getRecommendCount());
		spread_message.setText(paramArgus.getSpreadMessage());
		arrange_success.setText(paramArgus.getArrangeSuccess());
	}

	/**
	 * 初始化布局控件参数
	 */
	public void initView() {
		View v1 = findViewById(R.id.yycg_01);
		View v2 = findViewById(R.id.yycg_02);
		View v3 = findViewById(R.id.yycg_03);
		View v4 = findViewById(R.id.yycg_04);
		View v5 = findViewById(R.id.yycg_05);
		// Each height is the width times a fixed ratio over 750, truncated by the int cast. For
		// example, with a width of 1080 the first view gets 1080 * 383 / 750 = 551.52, which
		// becomes 551.
		int ww = metrics.widthPixels;
		v1.setLayoutParams(new LinearLayout.LayoutParams(ww,
				(int) (ww * ((float) 383 / (float) 750))));
		v2.setLayoutParams(new LinearLayout.LayoutParams(ww,
				(int) (ww * ((float) 177 / (float) 750))));
		v3.setLayoutParams(new LinearLayout.LayoutParams(ww,
				(int) (ww * ((float) 148 / (float) 750))));
		v4.setLayoutParams(new LinearLayout.LayoutParams(ww,
				(int) (ww * ((float) 300 / (float) 750))));
		v5.setLayoutParams(new LinearLayout.LayoutParams(ww,
				(int) (ww * ((float) 218 / (float) 750))));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything still reports that the menu was handled.
		return true;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.share:
			ShareHelper shareHelper = new ShareHelper();
			shareHelper.setTitle(paramArgus.getShareTitle());
			shareHelper.setText(paramArgus.getShareContent());
			shareHelper.setImageUrl(paramArgus.getShareImage());
			shareHelper.setUrl(paramArgus.getShareUrl());
			shareHelper.setTitleUrl(paramArgus.getShareUrl());
			shareHelper.setShareFrom(EnumShareFrom.Recommend);
			shareHelper.setNeedCallback(true);
			showSharePop(v, shareHelper, handler);
			break;
		}
		// Runs for every click, including back, after the switch.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrange_success);

		// Must be filled before initView, which reads widthPixels.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		try {
			View customActionBarView1 = setCustomActionBarLayout(R.layout.actionbar_default);
			TextView textTitle = (TextView) customActionBarView1
					.findViewById(R.id.title);
			customActionBarView1.findViewById(R.id.back)
					.setOnClickListener(ArrangementSuccessActivity.this);
			customActionBarView1.findViewById(R.id.share)
					.setOnClickListener(ArrangementSuccessActivity.this);

			recomment_count = (TextView) findViewById(R.id.recomment_count);
			spread_message = (TextView) findViewById(R.id.spread_message);
			arrange_success = (TextView) findViewById(R.id.arrange_success);

			textTitle.setText("预约成功");
			// 绑定预约成功信息
			paramArgus = (ArrangeResultParams) SysApplicationImpl.getInstance().getTransferObject();
			initView();
			// Sent only after the views are found and the params are set, because setTextStr uses
			// both.
			handler.sendEmptyMessage(127);
		} catch (Exception ee) {
			if (!AppConfig.isRelease()) {
				ee.printStackTrace();
			}
			jumpToTab();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		EnumStructInvoke.activityOnResume(ArrangementSuccessActivity.class
				.getName());
	}
}
