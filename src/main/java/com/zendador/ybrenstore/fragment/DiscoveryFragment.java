/*
 * Hosts three tab pages (today-wear, design and dapei-look) stacked in one container and switched
 * by hiding and showing them, driven by messages sent to messageHandler. onCreateView creates the
 * pages, gives each one messageHandler so it can post back, and starts with only today-wear
 * visible. Messages from the pages are either handled here, as a tab switch or a refresh of the
 * current page, or forwarded to parentHandler, which the owner sets through setParentHandler.
 */
package com.zendador.ybrenstore.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;

public class DiscoveryFragment extends BaseFragment{
	View contentView;
	DesignSelectedFragment designFragment;
	TodayWearFragment todayWearFragment;
	/**
	 * 搭配看版Fragment界面
	 */
	DapeiLookFragment dapeiLookFragment;
	private DisplayMetrics displayMetrics;
	public ListView listView;
	private float scrollOffset = 0;
	/**
	 * Tab index: 0 is today-wear, 1 is design and 2 is dapei-look. It stays -1 until a tab-switch
	 * message arrives, so a refresh sent before then reaches no page.
	 */
	private int currentTab = -1;
	public Handler parentHandler;
	/**
	 * 获取父Handler
	 * @return 父Handler
	 */
	public Handler getParentHandler() {
		return parentHandler;
	}
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only tabs 0 and 1 get refresh message 158; when the current tab is 2 or -1, nothing
			// is sent.
			case 171: // 刷新当前显示的页面
				if (currentTab == 0)
					todayWearFragment.getMessageHandler().sendEmptyMessage(
							158);
				if (currentTab == 1)
					designFragment.getMessageHandler().sendEmptyMessage(
							158);
				break;
				case 114:
				break;
			case 161:
				// Forwarded only when a parent handler has been set, otherwise dropped.
				if (parentHandler != null)
					parentHandler
							.sendEmptyMessage(161);
				break;
			case 162:
				// There is no break here. After forwarding 162 the code falls into case 183 and
				// switches tabs by arg1, so the sender must put a radio button id in arg1.
				if (parentHandler != null)
					parentHandler
							.sendEmptyMessage(162);
				// 继续按arg1切换页面
			case 183:// RadioButton选中之后
				switch (msg.arg1) {
				case R.id.radio_todaywear:
					// Commits with commitAllowingStateLoss outside a try, while the other two tabs
					// commit inside try blocks that print the error only in non-release builds.
					FragmentTransaction transaction1 = getFragmentManager()
							.beginTransaction();
					currentTab = 0;
					transaction1.hide(designFragment).
							hide(dapeiLookFragment).
							show(todayWearFragment).commitAllowingStateLoss();
					break;
				case R.id.radio_dapeilook:
					try {
						FragmentTransaction transaction3 = getFragmentManager()
								.beginTransaction();

						currentTab = 2;
						transaction3.hide(todayWearFragment)
								.hide(designFragment).
								show(dapeiLookFragment)
								.commit();
					} catch (Exception e) {
						if (!AppConfig.isRelease())
							e.printStackTrace();
					}
					break;
				case R.id.radio_design:
					try {
						FragmentTransaction transaction2 = getFragmentManager()
								.beginTransaction();
						currentTab = 1;
						transaction2.hide(todayWearFragment).
								hide(dapeiLookFragment).
								show(designFragment).commit();
					} catch (Exception e) {
						if (!AppConfig.isRelease())
							e.printStackTrace();
					}
					break;
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public DiscoveryFragment createFragment() {
		return new DiscoveryFragment();
	}

	/**
	 * 设置消息句柄
	 * 
	 * @param handler
	 *            Handler消息句柄
	 */
	public void setMessageHandler(Handler handler) {
		// The pages created in onCreateView keep the handler they were given then. Calling this
		// before the view is created lets the pages use the new handler; calling it afterwards
		// does not reach them.
		messageHandler = handler;
	}

	public Handler getMessageHandler() {
		return messageHandler;
	}

	public void setParentHandler(Handler parentHandler) {
		this.parentHandler = parentHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.discovery_layout, null);

		displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);

		designFragment = new DesignSelectedFragment();
		todayWearFragment = new TodayWearFragment();
		todayWearFragment.setHandler(messageHandler);
		dapeiLookFragment = new DapeiLookFragment();
		dapeiLookFragment.setCallbackHandler(messageHandler);
		designFragment.setCallbackHandler(messageHandler);
		
		// The pages are added through this fragment's own FragmentManager, not a child manager.
		// All three share framelayoutDiscovery, so visibility alone decides which page is seen.
		FragmentManager manager1 = getFragmentManager();
		FragmentTransaction trasnsaction1 = manager1
				.beginTransaction();
		trasnsaction1.add(R.id.framelayoutDiscovery, todayWearFragment);
		trasnsaction1.add(R.id.framelayoutDiscovery, designFragment);
		trasnsaction1.add(R.id.framelayoutDiscovery, dapeiLookFragment);
		trasnsaction1.hide(designFragment).hide(dapeiLookFragment).show(todayWearFragment)
				.commit();

		return contentView;

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// super.onResume already reports getClass().getName(), which here is this same name, so
		// activityOnResume runs twice per resume.
		EnumStructInvoke
				.activityOnResume(DiscoveryFragment.class.getName());
	}

}
