/*
 * Shows the settings screen. It labels a button with the installed app version and shows the
 * logout row only while checkLogin(false) reports a login. It runs a manual Umeng update check
 * behind a progress dialog, and it asks for confirmation before logging out through
 * YBRUserRequests. Umeng page time is recorded between onResume and onPause, with one event per
 * tracked click. UpdateListener and LogoutCallback each get this activity and the progress dialog
 * that is open while their request runs.
 */
package com.zendador.ybrenstore;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.zendador.ybrenstore.DataModule.Data.YBRUserData;
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.WiperSwitch;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import java.util.HashMap;

public class SettingActivity extends BaseActivity implements
		PlatformActionListener, WiperSwitch.OnChangeListener {

	/**
	 * Read once in onCreate from YBRMyDataManager and not re-read on resume.
	 */
	private YBRUserData userData;
	private Button versionButton;
	private FeedbackAgent feedbackAgent;

	private final int requestCode = 101;

	Handler handler = new SettingHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		userData = YBRMyDataManager.getInstance().getmUserData();
		versionButton = ((Button) findViewById(R.id.versionName));
		UpdateConfig.setDebug(true);
		PackageManager pm = getPackageManager();
		try {
			// Flags 0 asks only for basic package info, which is enough for versionName; if the
			// lookup throws, the button keeps its layout text.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionButton.setText("当前版本  " + pi.versionName);
		} catch (Exception e) {

		}

		try {

			// Swaps in the settings action bar and titles it "设置"; a failure here only leaves the
			// title unset.
			TextView titleViewReserve_car = ((TextView) this
					.setCustomActionBarLayout(R.layout.actionbar_settings)
					.findViewById(R.id.title));
			titleViewReserve_car.setText("设置");
		} catch (Exception e) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("设置页"); // 统计页面
		MobclickAgent.onResume(this);
		// Checked on every resume, so the logout row follows login state changes made while this
		// screen was in the background.
		if(checkLogin(false))
			findViewById(R.id.logout_layout).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.logout_layout).setVisibility(View.GONE);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("设置页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.update:
			MobclickAgent.onEvent(this, EnumUmengEvent.Mine.toString(),
					"版本更新查看量");
			checkForUpdate();
			break;
		case R.id.logout_btn:
			
			MobclickAgent.onEvent(this, EnumUmengEvent.Mine.toString(),
					"退出登录按钮点击量");
			// Confirmation step: the negative button only closes the dialog, and only the positive
			// button reaches logout().
			AlertDialogCustom dlg = AlertDialogCustom.getInstance(
					SettingActivity.this, EnumDialog.btn_text2sub, false);
			dlg.setMessage("您确定要退出当前账户？");
			dlg.setNegativeBtnText("取消");
			dlg.setNegativeBtnClickListen(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dlg.setPositiveBtnText("确定");
			dlg.setPositiveBtnClickListen(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closed before logout() so that only the progress dialog it opens stays on
					// screen.
					dlg.dismiss();
					logout();
				}
			});
			dlg.show();
			
			break;

		default:
			break;
		}

	}

	/**
	 * The switch and share callbacks below are required by the implemented interfaces but do
	 * nothing here.
	 */
	@Override
	public void onChange(WiperSwitch wiper, boolean checkState) {

	}

	@Override
	//分享取消
	public void onCancel(Platform arg0, int arg1) {

	}

	@Override
	//分享成功
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {

	}

	@Override
	//分享失败
	public void onError(Platform arg0, int arg1, Throwable arg2) {

	}

	

	/**
	 * Every result is ignored, because the switch has only a default branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		default:
			break;
		}

	}





	/**
	 * Shows a non-cancelable "加载中" progress dialog, then sends the logout request and passes that
	 * dialog with this activity to LogoutCallback.
	 */
	final void logout() {
		AlertDialogCustom progressDlg = AlertDialogCustom.getInstance(
				SettingActivity.this, EnumDialog.progress, false).setMessage(
				"加载中");
		progressDlg.show();
		YBRUserRequests.requestToLogout(new LogoutCallback(
				SettingActivity.this, progressDlg));
	}



	private void checkForUpdate() {
		AlertDialogCustom dlg = AlertDialogCustom.getInstance(
				SettingActivity.this, EnumDialog.progress, false).setMessage(
				"加载中");
		dlg.show();
		// Automatic popup and delta updates are turned off, and the listener is set before
		// forceUpdate, so the check result is delivered to UpdateListener together with the
		// progress dialog.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setUpdateListener(new UpdateListener(this, dlg));
		UmengUpdateAgent.forceUpdate(SettingActivity.this);

	}

}
