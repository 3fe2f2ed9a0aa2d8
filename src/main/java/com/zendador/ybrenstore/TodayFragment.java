/*
 * Fragment form of the today-fashion pager, with the same refresh and load-more steps as
 * TodayActivity. Views are looked up under rootView, and the two refresh buttons are wired to
 * myClickHandler through setClickListener. It records only Umeng page start and end, with no
 * session calls, and has no back button. Requests use FragmentNewDataCallback and
 * FragmentMoreDataCallback, each given this fragment.
 */
package com.zendador.ybrenstore;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendador.ybrenstore.DataModule.Data.YBRTodayRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMallManager;
import com.zendador.ybrenstore.adapter.TodayPagerAdapter;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.fragment.BaseFragment;
import com.zendador.ybrenstore.util.PagerAdapter;
import com.zendador.ybrenstore.util.VerticalViewPager;
import com.umeng.analytics.MobclickAgent;

public class TodayFragment extends BaseFragment implements BaseFragment.ClickListener {

	View rootView;

	PagerAdapter pagerAdapter;

	Handler handler = new FragmentHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the returned view is attached by the hosting activity.
		rootView = inflater.inflate(R.layout.today_layout, null);

		try {

			// Registers this fragment for both refresh buttons so their clicks reach
			// myClickHandler.
			setClickListener(rootView.findViewById(R.id.fail_refresh), this);
			setClickListener(rootView.findViewById(R.id.empty_refresh), this);

			initPager();

		} catch (Exception e) {
			if (!DebugFlags.isLogDisabled() && !DebugFlags.isLogDisabled())
				e.printStackTrace();
			jumpToTab();
		}
		// Returned even when setup failed, after jumpToTab has been called.
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// If initPager failed, pagerAdapter is null, so refresh() throws at getCount and this
			// catch falls back to jumpToTab.
			refresh();
		} catch (Exception e) {

			if (!DebugFlags.isLogDisabled() && !DebugFlags.isLogDisabled())
				e.printStackTrace();
			jumpToTab();
		}
	}

	private void initPager() {

		final VerticalViewPager pager = (VerticalViewPager) rootView
				.findViewById(R.id.verticalviewpager);

		pagerAdapter = new TodayPagerAdapter(YBRMallManager.getInstance()
				.getmTodayData(), getActivity(), handler);

		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new FragmentPageChangeListener(this));

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("今日风尚列表页"); // 统计页面
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("今日风尚列表页"); // 统计页面
	}

	@Override
	public void myClickHandler(View v) {
		switch (v.getId()) {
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
		if (rootView.findViewById(R.id.empty_layout) != null)
			rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
		// fail_layout
		if (rootView.findViewById(R.id.fail_layout) != null)
			rootView.findViewById(R.id.fail_layout).setVisibility(View.GONE);
		// progress_layout
		if(pagerAdapter.getCount()<1)
		if (rootView.findViewById(R.id.progress_layout) != null)
			rootView.findViewById(R.id.progress_layout).setVisibility(
					View.VISIBLE);
		// Asks for the first 20 items again; FragmentNewDataCallback receives this fragment.
		new YBRTodayRequests().requestNewGetTodayData(20,
				new FragmentNewDataCallback(this));

	}

	/**
	 * Requests the next 20 items without touching the empty, fail or progress panels.
	 */
	final void loadMore() {

		new YBRTodayRequests().requestMoreGetTodayData(20,
				new FragmentMoreDataCallback(this));

	}

}
