/*
 * Abstract base for the tab-host activities, mirroring the fragment base. Creation registers the
 * activity with SysApplicationImpl, resume and pause report to Umeng analytics, and destroy saves
 * the two data managers. It offers the same login check, navigation helpers, action-bar helper and
 * bottom share popup. Every share result goes to one TabShareResultListener held in a static
 * field, which only shows toasts. The popup layout is always poper_share, and popupWindow again
 * doubles as the open flag, nulled whenever the popup closes.
 */
package com.zendador.ybrenstore;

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
import cn.sharesdk.framework.ShareSDK;

import com.zendador.ybrenstore.DataModule.Manager.YBRMallManager;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.activity.MainTabActivity;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.enumBase.EnumPlatForm;
import com.zendador.ybrenstore.util.ShareTarPlatform;
import com.zendador.ybrenstore.util.Toaster;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseTabActivity extends TabActivity {
	public String fargmentTag = "";
	private TabShareClickListener shareClickListener;
	protected PopupWindow popupWindow;
	/**
	 * Static, so it is created by the first showSharePop in any tab activity and reused by every
	 * later share in any of them.
	 */
	private static TabShareResultListener sharePlatformListener;
	private class TabShareClickListener implements View.OnClickListener 
	{
		ShareTarPlatform shareTarget;
		TabShareClickListener(ShareTarPlatform shareTarget){
			this.shareTarget = shareTarget;
		}
		@Override
		public void onClick(View arg0) {
			// The popup is assumed open here, because this listener is attached only to buttons
			// inside it. It is closed and nulled before the share starts, so the next showSharePop
			// opens a fresh one.
			popupWindow.dismiss();
			popupWindow = null;
			// Each case sets the platform on the target and shares with the common static result
			// listener, so no per-platform analytics are recorded.
			switch (arg0.getId()) {
			case R.id.sharesina:
				shareTarget.setPlat(EnumPlatForm.WEIBO);
				shareTarget.executeShare(BaseTabActivity.this,sharePlatformListener);
				break;
			case R.id.shareweixin:
				shareTarget.setPlat(EnumPlatForm.WX);
				shareTarget.executeShare(BaseTabActivity.this,sharePlatformListener);
				break;
			case R.id.sharewxfri:
				shareTarget.setPlat(EnumPlatForm.WXFRI);
				shareTarget.executeShare(BaseTabActivity.this,sharePlatformListener);
				break;
			case R.id.shareqq:
				shareTarget.setPlat(EnumPlatForm.QQ);
				shareTarget.executeShare(BaseTabActivity.this,sharePlatformListener);
				break;
			case R.id.shareqqzone:
				shareTarget.setPlat(EnumPlatForm.QQZONE);
				shareTarget.executeShare(BaseTabActivity.this,sharePlatformListener);
				break;
			default:
				break;
			}
			
		}
	
	}
	
	/**
	 * Reacts to each outcome with a toast only. onError also prints the platform and the stack
	 * trace first.
	 */
	private static class TabShareResultListener implements PlatformActionListener
	{

		@Override
		public void onCancel(Platform arg0, int arg1) {
			Toaster.getInstance().displayToast("取消分享");

			
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			Toaster.getInstance().displayToast("分享成功");

			
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			System.out.print(arg0);
			
			arg2.printStackTrace();
			Toaster.getInstance().displayToast("分享失败");
	
		}
		
	}
	
	public abstract void myClickHandler(View v);

	@Override
	protected void onResume() {
		super.onResume();
		// Both analytics calls share one try block, so an exception from the config refresh also
		// skips onResume reporting. The trace prints only outside release builds.
		try{
			com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
			com.umeng.analytics.MobclickAgent.onResume(this);
		}catch(Exception e){
			if(!DebugFlags.isRelease())
				e.printStackTrace();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
		// Pairs with the MobclickAgent.onResume call in onResume.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	    // Same save of both managers as the fragment base, on every destroy.
	    YBRMyDataManager.getInstance().save();
	    YBRMallManager.getInstance().save();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SysApplicationImpl.addActivity(this);
		SysApplicationImpl.getInstance().setTopActivity(this);
		
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 
	 * @param needToLogin 必须验证
	 */
	public boolean checkLogin(boolean needToLogin)
	{
		// Same rule as the fragment base: false without user data or login token, with a redirect
		// to CheckLoginActivity only when needToLogin is true.
		if(YBRMyDataManager.getInstance().getmUserData() == null || YBRMyDataManager.getInstance().getmUserData().getmLoginToken() == null)
		{
			if(needToLogin)
			{
				Intent itLogin = new Intent(BaseTabActivity.this,CheckLoginActivity.class);
				SysApplicationImpl.getInstance().setFade(true);
				BaseTabActivity.this.startActivity(itLogin);
				overridePendingTransition(R.animator.show, R.animator.hide);
				return false;
			}
			return false;
		}
		
		return true;
	}
	
	public void jumpToTab()
	{
		// Clears the current task so MainTabActivity becomes its only activity.
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);  
		this.startActivity(intent);
	}
	public void jumpToArrangement()
	{
		Intent intent = new Intent(this, ArrangementActivity.class);

		this.startActivity(intent);
	}
	
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

	}
	/**
	 * Unlike the fragment version, it leaves the other display options and the bar's visibility
	 * unchanged. It returns null when there is no action bar.
	 */
	protected View setCustomActionBarLayout(int resId) {
		View view = null;
		
		ActionBar ab = getActionBar();
		if(ab!=null) {
			ab.setDisplayShowHomeEnabled(false); 
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayShowCustomEnabled(true);
						
			LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(resId, null);
			ab.setCustomView(view, new ActionBar.LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.FILL_PARENT));
		}
		
		return view;
	}
	
	protected void showSharePop (View view,ShareTarPlatform shareTar) {
		ShareSDK.initSDK(getApplicationContext(),"YOUR_SHARESDK_APP_KEY");
		
		// The static result listener is created before any popup button can call executeShare with
		// it.
		if (sharePlatformListener == null)
			sharePlatformListener = new TabShareResultListener();
		
		if (shareClickListener == null)
			shareClickListener = new TabShareClickListener(shareTar);
		else
			shareClickListener.shareTarget = shareTar;
				
		// Toggles the popup: it inflates and wires poper_share when none is open, and otherwise
		// only closes and nulls the open one.
		if (popupWindow == null) {

			LayoutInflater inflater = (LayoutInflater)this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
			View popService_dv= inflater.inflate(R.layout.poper_share, null);
			Button sure_bt = (Button) popService_dv.findViewById(R.id.share_cancel);

			popService_dv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			
			sure_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			});
			setViewClick(popService_dv);
			popupWindow =  new PopupWindow(popService_dv);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        
			popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
		else if (popupWindow != null)
		{
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	/**
	 * All five platform buttons must exist in the inflated layout, because each listener is set
	 * without checking for null.
	 */
	private void setViewClick(View v)
	{
		 Button button = (Button) v.findViewById(R.id.sharesina);
		 button.setOnClickListener(shareClickListener);
		 Button button2 = (Button) v.findViewById(R.id.shareqq);
		 button2.setOnClickListener(shareClickListener);
		 Button button3 = (Button) v.findViewById(R.id.shareweixin);
		 button3.setOnClickListener(shareClickListener);
		 Button button4 = (Button) v.findViewById(R.id.sharewxfri);
		 button4.setOnClickListener(shareClickListener);
		 Button button5 = (Button) v.findViewById(R.id.shareqqzone);
		 button5.setOnClickListener(shareClickListener);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean rs = true;
		// A Back key-down with a showing popup only closes it and returns false, keeping the event
		// from the superclass. Everything else is handled by the superclass.
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) { 
            
			if (popupWindow != null && popupWindow.isShowing()){
				popupWindow.dismiss();
				popupWindow = null;
                rs = false;
			}else{
				rs = super.dispatchKeyEvent(event);
			}
        }else{
        	rs = super.dispatchKeyEvent(event);
		}
		return rs;
	}

}
