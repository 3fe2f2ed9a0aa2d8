/*
 * Lists today's fashion items in a vertical pager. A TodayPagerAdapter is built over
 * YBRMallManager's today data and given this activity and its TodayHandler. onStart and both the
 * empty and fail refresh buttons call refresh(). refresh() hides the empty and fail panels, shows
 * the progress panel only while the pager is empty, and requests the first 20 items; loadMore()
 * asks for 20 more. Any exception during setup or refresh prints a trace when logging is on and
 * falls back to jumpToTab.
 */
package com.zendador.ybrenstore;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRTodayRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMallManager;
import com.zendador.ybrenstore.adapter.TodayPagerAdapter;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.fragment.BaseFragment;
import com.zendador.ybrenstore.util.PagerAdapter;
import com.zendador.ybrenstore.util.VerticalViewPager;
import com.umeng.analytics.MobclickAgent;

public class TodayActivity extends BaseActivity implements BaseFragment.ClickListener {

	PagerAdapter pagerAdapter;

	Handler handler = new TodayHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_layout);

		TextView subTitle;
		subTitle = ((TextView) this
				.setCustomActionBarLayout(R.layout.actionbar_default)
				.findViewById(R.id.title));
		subTitle.setText("今日风尚");

		try {
			initPager();
		} catch (Exception e) {
			// Stack trace printed only while DebugFlags allows logging; either way the screen
			// falls back to jumpToTab.
			if (!DebugFlags.isLogDisabled() && !DebugFlags.isLogDisabled())
				e.printStackTrace();
			jumpToTab();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Runs on every start, so the list is fetched again each time the screen comes back
			// into view.
			refresh();
		} catch (Exception e) {

			if (!DebugFlags.isLogDisabled() && !DebugFlags.isLogDisabled())
				e.printStackTrace();
			jumpToTab();
		}
	}

	private void initPager() {

		// Must run before refresh(), which reads pagerAdapter; if this throws first, pagerAdapter
		// stays null and refresh() then fails with a NullPointerException that its callers catch.
		final VerticalViewPager pager = (VerticalViewPager) findViewById(R.id.verticalviewpager);

		pagerAdapter = new TodayPagerAdapter(YBRMallManager.getInstance()
				.getmTodayData(), this, handler);

		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new TodayPageChangeListener(this));

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("今日风尚列表页"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("今日风尚列表页"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void myClickHandler(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.empty_refresh:
			try {
				refresh();
			} catch (Exception e) {
				if (!DebugFlags.isLogDisabled() && !DebugFlags.isLogDisabled())
					e.printStackTrace();
				jumpToTab();
			}
			break;
		case R.id.fail_refresh:

			try {
				refresh();
			} catch (Exception e) {
				if (!DebugFlags.isLogDisabled() && !DebugFlags.isLogDisabled())
					e.printStackTrace();
				jumpToTab();
			}

			break;
		default:
			break;
		}
	}

	public void refresh() {
		if (findViewById(R.id.empty_layout) != null)
			findViewById(R.id.empty_layout).setVisibility(View.GONE);
		// fail_layout
		if (findViewById(R.id.fail_layout) != null)
			findViewById(R.id.fail_layout).setVisibility(View.GONE);
		// progress_layout
		if(pagerAdapter.getCount()<1)
			if (findViewById(R.id.progress_layout) != null)
				findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
		// The first page of results holds 20 items; NewTodayDataCallback gets this activity to
		// handle the response.
		new YBRTodayRequests().requestNewGetTodayData(20,
				new NewTodayDataCallback(this));

	}

	/**
	 * Appends the next 20 items; unlike refresh() it changes no panels.
	 */
	final void loadMore() {

		new YBRTodayRequests().requestMoreGetTodayData(20,
				new MoreTodayDataCallback(this));

	}

}
