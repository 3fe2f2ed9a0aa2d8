/*
 * Personal-center screen: it shows the app version, switches between logged-in and logged-out
 * panels based on the user data in YBRMyDataManager, and routes clicks to other screens, most of
 * them only after checkLogin(true) passes. Login state is re-read from the manager on every
 * onResume, and also refreshed when request 101 returns RESULT_OK. The logout and update-check
 * flows each show a progress dialog and hand it to their callback. The dial and logout actions
 * open a confirmation dialog whose listeners receive the dialog.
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
import com.zendador.ybrenstore.config.AboutUsUrls;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.util.Toaster;
import com.zendador.ybrenstore.util.WiperSwitch;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import java.util.HashMap;

/**
 * 個人中心 activity
 */
public class MyActivity extends BaseActivity implements PlatformActionListener,WiperSwitch.OnChangeListener {

	/**
	 * Captured once in onCreate. The login checks read the manager again each time, so they see a
	 * login or logout that happens after creation.
	 */
	private YBRUserData userData;
	FeedbackAgent feedbackAgent;
	
	Button versionButton;
	//开关
	WiperSwitch wifiSwitch,messageSwitch,soundSwitch,vibrateSwitch;
	
	/**
	 * Matched in onActivityResult to refresh the panels after a login.
	 */
	private final int loginRequestCode = 101;
	Handler handler = new MyHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_layout);
		userData = YBRMyDataManager.getInstance().getmUserData();
		versionButton = (Button)this.findViewById(R.id.versionName);
		UpdateConfig.setDebug(true);
		//app 版本显示
		PackageManager pm = getPackageManager();
		try {
			// The version name comes from the package manager; if the lookup fails, the button
			// keeps its layout text.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionButton.setText("当前版本  "+pi.versionName);
		} catch (Exception e) {}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A user counts as logged in only when user data exists and its name is non-null. A user
		// object with a null name shows the logged-out panels.
		updateLoginState(YBRMyDataManager.getInstance().getmUserData() != null && YBRMyDataManager.getInstance().getmUserData().getmName() != null);
	}

	/**
	 * Logged out shows button_layout and hides the logout and text panels; logged in does the
	 * reverse and fills the phone and name fields from the manager. Passing true requires non-null
	 * user data in the manager, since it is read without a check.
	 */
	public void updateLoginState(boolean islogin){
		if (!islogin) {
			findViewById(R.id.logout_layout).setVisibility(View.GONE);
			findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.text_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.logout_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.button_layout).setVisibility(View.GONE);
			findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.photo)).
				setText(YBRMyDataManager.getInstance().getmUserData().getmCellphone());
			((TextView)findViewById(R.id.name)).
				setText(YBRMyDataManager.getInstance().getmUserData().getmName());
		}
	}
	
	@Override
	public void myClickHandler(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.address: //地址
				if(checkLogin(true)){
					startActivity(new Intent(this, AddressListActivity.class));
				}
				break;
			case R.id.update: //检测更新
				checkUpdate();
				break;
			case R.id.coupon: //優惠券
				if(checkLogin(true)){
					startActivity(new Intent(this,CouponListActivity.class));
				}
				break;
			case R.id.register: // 注册
				// Register and login both open CheckLoginActivity and differ only in
				// IntentZeroForLogin (1 versus 0). Both set the fade flag that
				// MainTabActivity.onPause reads to choose its transition.
				intent = new Intent(this,CheckLoginActivity.class);
				intent.putExtra("IntentZeroForLogin", 1);
				SysApplicationImpl.getInstance().setFade(true);
				startActivity(intent);
				break;
			case R.id.login: // 登陆
				intent = new Intent(this,CheckLoginActivity.class);
				intent.putExtra("IntentZeroForLogin", 0);
				SysApplicationImpl.getInstance().setFade(true);
				startActivity(intent);
				break;
			case R.id.prepay_order:
				if(checkLogin(true)){
					// Both order entries open the same list screen: IntentTitleFlag is false for
					// prepaid orders and true for paid ones.
					intent = new Intent(this,OrderListActivity.class);
					intent.putExtra("IntentTitleFlag", false);
					startActivity(intent);
				}
				break;
			case R.id.payed_order:
				if(checkLogin(true)){
					intent = new Intent(this,OrderListActivity.class);
					intent.putExtra("IntentTitleFlag",true);
					startActivity(intent);
				}
				break;
			case R.id.my_contacter:
				if(checkLogin(true)){
					startActivity(new Intent(this, MyContacterActivity.class));
				}
				break;
			case R.id.server:
				if(checkLogin(true)){
					Unicorn.openServiceActivity(this, "联系客服", new ConsultSource("sourceUrl", "客服", "custom information string"));
				}
				break;
			case R.id.bodyData:
				if(checkLogin(true)){
					startActivity(new Intent(this,MeasureDataActivity.class));
				}
				break;
			case R.id.recommentData:
				if (checkLogin(true)) {
					startActivity(new Intent(this,RecommentActivity.class));
				}
				break;
			case R.id.photoLayout: //打电话
				 // The number is taken from the call button's hint, not its text. It appears in
				 // the confirmation message and is passed to CallConfirmListener.
				 String numberStr = ((Button)findViewById(R.id.photoCall)).getHint().toString();
				 AlertDialogCustom dialog = AlertDialogCustom.getInstance(this,EnumDialog.btn_text2sub);
				 dialog.setMessage("是否确定拨号："+numberStr);
				 dialog.setNegativeBtnText("取消");
				 dialog.setNegativeBtnClickListen(new CallCancelListener(this,dialog));
				 dialog.setPositiveBtnText("确定");
				 dialog.setPositiveBtnClickListen(new CallConfirmListener(this,dialog,numberStr));
				 dialog.show();
				break;
			case R.id.about: //关于
				intent = new Intent(this,AboutUSActivity.class);
				// The about page URL comes from AboutUsUrls and is passed under "IntentUrlFlag".
				intent.putExtra("IntentUrlFlag", AboutUsUrls.getAboutUsUrl());
				startActivity(intent);
				break;
			case R.id.logout_btn://退出
				AlertDialogCustom dialog2 = AlertDialogCustom.getInstance(this,EnumDialog.btn_text2sub);
				dialog2.setMessage("您确定要退出当前账户？");
				dialog2.setNegativeBtnText("取消");
				dialog2.setNegativeBtnClickListen(new LogoutCancelListener(this,dialog2));
				dialog2.setPositiveBtnText("确定");
				dialog2.setPositiveBtnClickListen(new LogoutConfirmListener(this,dialog2));
				dialog2.show();
				break;
			case R.id.share_to: //分享
				Toaster.getInstance().displayToast(R.string.share_to);
				break;
			default:
				break;
		}
	}
	//开关
	@Override
	public void onChange(WiperSwitch sw, boolean checkState) {
	}
	//分享
	@Override
	public void onCancel(Platform arg0, int arg1) {
	}
	@Override
	public void onComplete(Platform arg0, int arg1,
			HashMap<String, Object> arg2) {
	}
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case loginRequestCode:
				// -1 equals Activity.RESULT_OK; other result codes and request codes leave the
				// panels unchanged until the next onResume.
				if (resultCode == -1) {
					updateLoginState(true);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Shows a progress dialog and hands it to LogoutCallback, which receives the logout response.
	 */
	final void logout() {
		AlertDialogCustom dialog = AlertDialogCustom.getInstance(this,EnumDialog.progress)
				.setMessage("加载中");
		dialog.show();
		YBRUserRequests.requestToLogout(new LogoutCallback(this,dialog));		
	}
	/**
	 * 检测更新
	 */
	private void checkUpdate(){
		// Uses the same Umeng settings as the main tab's check, with auto popup and delta updates
		// off and the check forced at once. Here, though, a progress dialog is shown first and
		// handed to UpdateCheckListener along with the result.
		AlertDialogCustom dialog = AlertDialogCustom.getInstance(this,EnumDialog.progress)
				.setMessage("加载中");
		dialog.show();
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setDeltaUpdate(false);
		UmengUpdateAgent.setUpdateListener(new UpdateCheckListener(this,dialog));
		UmengUpdateAgent.forceUpdate(this);
	}

}
