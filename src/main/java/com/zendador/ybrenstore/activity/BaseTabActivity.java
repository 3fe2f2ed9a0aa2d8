/*
 * Base for tab-host activities. onCreate sets the application context, adds the activity to the
 * application's stack and initialises the push SDK, while onResume and onPause forward to
 * analytics. The base also supplies a bottom share popup, a login check and navigation helpers.
 * The popup lives in popupWindow and is shared by showSharePop, its click listeners and
 * dispatchKeyEvent. Every path that dismisses it also nulls it, and that null is how showSharePop
 * decides whether to open or close it. onDestroy clears the user session.
 */
package com.zendador.ybrenstore.activity;

import android.app.ActionBar;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.data.session.UserSession;
import com.zendador.ybrenstore.push.PushService;
import com.zendador.ybrenstore.util.ShareHelper;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.ybrenum.EnumPlatForm;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.igexin.sdk.PushManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseTabActivity extends TabActivity {
	protected PopupWindow popupWindow;
	public String fargmentTag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全局上下文
		SysApplicationImpl.setAppContext(this);
		// 添加至Activity堆栈
		SysApplicationImpl.getInstance().addActivity(this);

		// SDK初始化，第三方程序启动时，都要进行SDK初始化工作
		PushManager.getInstance().initialize(this.getApplicationContext(),
				PushService.class);
		// 注册定义的消息接收类
		PushManager.getInstance().registerPushIntentService(
				this.getApplicationContext(), PushService.class);
	}

	/**
	 * Returns null when getActionBar() gives none, so callers must check before looking up views
	 * in the result. The home icon and title are hidden so only the inflated layout shows,
	 * stretched to fill the bar.
	 */
	protected View setCustomActionBarLayout(int res) {
		final ActionBar actionBar = this.getActionBar();
		View customActionBarView = null;
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			customActionBarView = inflater.inflate(res, null);
			actionBar.setCustomView(customActionBarView,
					new ActionBar.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
		}
		return customActionBarView;
	}

	@Override
	@SensorsDataInstrumented
	public boolean onOptionsItemSelected(MenuItem mi) {
		int i = mi.getItemId();
		// The home item finishes the activity but still falls through to super and to tracking.
		if (i == android.R.id.home) {
			finish();
		}
		boolean rst = super.onOptionsItemSelected(mi);
		SensorsDataAutoTrackHelper.trackMenuItem(this, mi);
		return rst;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EnumStructInvoke.activityOnResume(BaseTabActivity.class.getName());
		// Analytics failures are swallowed so they cannot break resume, and the stack trace is
		// printed only outside release builds.
		try {
			MobclickAgent.onResume(this);
		} catch (Exception ee) {
			if (!AppConfig.isRelease()) {
				ee.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPause(this);
		} catch (Exception ee) {
			if (!AppConfig.isRelease()) {
				ee.printStackTrace();
			}
		}
	}



	// 分享平台点击
	private ShareClickListener shareClickListener;
	/**
	 * Static, so a single instance serves every BaseTabActivity. As a static nested class it holds
	 * no activity reference.
	 */
	private static SharePlatformListener sharePlatformListener;

	/**
	 * Acts as a toggle: with no popup it builds and shows one, and with one present it only
	 * dismisses it. The click listener is reused, and only its ShareHelper is swapped, so a share
	 * always uses the latest content.
	 */
	protected void showSharePop(View parent, ShareHelper shareHelper) {
		if (sharePlatformListener == null) {
			sharePlatformListener = new SharePlatformListener();
		}
		if (shareClickListener == null) {
			shareClickListener = new ShareClickListener(shareHelper);
		} else {
			shareClickListener.mPlatform = shareHelper;
		}
		if (popupWindow == null) {
			View popView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.poper_share, null);
			Button cancel = (Button) popView.findViewById(R.id.share_cancel);
			// The popup fills the screen, so a tap on its background root closes it just as the
			// cancel button does.
			popView.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// Must follow the listener setup above, since it attaches that shareClickListener
			// instance to the five platform buttons.
			setViewClick(popView);
			popupWindow = new PopupWindow(popView);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			// 在底部显示
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			// A second call while the popup is open closes it without showing a new one.
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		}
	}

	// 设置分享点击事件
	private void setViewClick(View v) {
		((Button) v.findViewById(R.id.sharesina))
				.setOnClickListener(shareClickListener);
		((Button) v.findViewById(R.id.shareqq))
				.setOnClickListener(shareClickListener);
		((Button) v.findViewById(R.id.shareweixin))
				.setOnClickListener(shareClickListener);
		((Button) v.findViewById(R.id.sharewxfri))
				.setOnClickListener(shareClickListener);
		((Button) v.findViewById(R.id.shareqqzone))
				.setOnClickListener(shareClickListener);
	}

	/**
	 * Only errors are reported, with a toast; completion and cancel do nothing.
	 */
	private static class SharePlatformListener implements PlatformActionListener {
		@Override
		public void onComplete(Platform p, int i, HashMap<String, Object> h) {
		}

		@Override
		public void onError(Platform p, int i, Throwable throwable) {
			throwable.printStackTrace();
			ToastUtil.getInstance().show("分享失败");
		}

		@Override
		public void onCancel(Platform p, int i) {

		}
	}

	// 分享点击
	private class ShareClickListener implements View.OnClickListener {
		/**
		 * Overwritten by showSharePop on each call after the first.
		 */
		ShareHelper mPlatform;

		ShareClickListener(ShareHelper mPlatform) {
			this.mPlatform = mPlatform;
		}

		@Override
		@SensorsDataInstrumented
		public void onClick(View v) {
			// The popup is dismissed and nulled first, so the next showSharePop opens a fresh one.
			// An id outside the five cases just closes the popup.
			popupWindow.dismiss();
			popupWindow = null;
			switch (v.getId()) {
			case R.id.sharesina:
				mPlatform.setPlatform(EnumPlatForm.WEIBO);
				mPlatform.share(BaseTabActivity.this, sharePlatformListener);
				break;
			case R.id.shareqq:
				mPlatform.setPlatform(EnumPlatForm.QQ);
				mPlatform.share(BaseTabActivity.this, sharePlatformListener);
				break;
			case R.id.shareweixin:
				mPlatform.setPlatform(EnumPlatForm.WX);
				mPlatform.share(BaseTabActivity.this, sharePlatformListener);
				break;
			case R.id.sharewxfri:
				mPlatform.setPlatform(EnumPlatForm.WXFRI);
				mPlatform.share(BaseTabActivity.this, sharePlatformListener);
				break;
			case R.id.shareqqzone:
				mPlatform.setPlatform(EnumPlatForm.QQZONE);
				mPlatform.share(BaseTabActivity.this, sharePlatformListener);
				break;

			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	}

	/**
	 * 判断是否已经登陆
	 *
	 * @param flag
	 *            true表示跳转登陆注册页面
	 * @return 是否登陆
	 */
	public boolean checkLogin(boolean flag) {
		// A user counts as logged out when there is no user object or it has no user id.
		if (UserSession.getInstance().getUser() == null
				|| UserSession.getInstance().getUser().getUserId() == null) {
			if (flag) {
				Intent it = new Intent(BaseTabActivity.this,
						CheckLoginActivity.class);
				// The login-jump flag is set before the login screen starts, so that screen can
				// read it.
				SysApplicationImpl.getInstance().setLoginJump(true);
				BaseTabActivity.this.startActivity(it);
				overridePendingTransition(R.animator.show, R.animator.hide);
			}
			return false;
		}
		return true;
	}

	/**
	 * 判断返回键是否有Popupwindow
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key-down with the popup showing only closes the popup. super is skipped, so the
		// activity does not act on that press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		// Destroying any BaseTabActivity clears the whole user session, not just state owned by
		// this screen.
		super.onDestroy();

		// 清除所有的session信息
		UserSession.getInstance().clearSession();
	}

	/**
	 * 跳转至预约界面
	 */
	public void jumpToArrangement() {
		Intent it = new Intent(BaseTabActivity.this,
				ArrangementNewActivity.class);
		startActivity(it);
	}

	/**
	 * 跳转至起始tab界面
	 */
	public void jumpToTab() {
		// The explicit Context cast picks the Context form of backToTab.
		SysApplicationImpl.getInstance().backToTab((Context) BaseTabActivity.this);
	}
}
