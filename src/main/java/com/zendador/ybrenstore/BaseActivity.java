/*
 * Abstract base for the app's fragment activities. On creation it registers the activity with
 * SysApplicationImpl as the top activity, and on destroy it saves the two data managers. It also
 * provides a login check that can redirect to CheckLoginActivity, and a JsBridge that maps numeric
 * type strings from web pages to that check, to navigation or to a pre-sale product lookup. Its
 * bottom share popup feeds ShareClickListener, which closes the popup, sets the chosen platform on
 * a ShareTarPlatform and shares with a ShareResultListener that shows toasts and logs analytics
 * events. The shared popupWindow field is set back to null whenever the popup closes, so it also
 * serves as the open/closed flag.
 */
package com.zendador.ybrenstore;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductListData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRUserData;
import com.zendador.ybrenstore.DataModule.Manager.YBRMallManager;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.network.RequestHandler;
import com.zendador.ybrenstore.network.RequestParam;
import com.zendador.ybrenstore.network.RequsetResult;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.enumBase.EnumPlatForm;
import com.zendador.ybrenstore.enumBase.EnumShareFrom;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.ShareTarPlatform;
import com.zendador.ybrenstore.util.Toaster;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {
	public String fargmentTag = "";
	/**
	 * Created on the first showSharePop call and kept for the life of the activity. Later calls
	 * reuse it and give it their own ShareTarPlatform.
	 */
	private ShareClickListener shareClickListener;
	/**
	 * Non-null exactly while a popup built by showSharePop exists, because every dismiss path in
	 * this class also nulls it. showSharePop and dispatchKeyEvent test it to decide whether to
	 * open, close or pass the event on.
	 */
	public PopupWindow popupWindow;
	/**
	 * One instance serves all five platform buttons and tells them apart by view id.
	 */
	protected class ShareClickListener implements View.OnClickListener {
		ShareTarPlatform shareTarget;
		ShareClickListener(ShareTarPlatform shareTarget){
			this.shareTarget = shareTarget;
		}
		@Override
		public void onClick(View arg0) {
			// The popup is closed and nulled before the share starts. This way the next
			// showSharePop call builds a fresh popup instead of treating this one as open and
			// toggling it closed.
			if (popupWindow != null)
			{
				popupWindow.dismiss();
				popupWindow = null;
			}
			// Each case sets the platform on the shared target before executeShare, so the target
			// shares to that platform. It passes a new ShareResultListener carrying the same
			// platform for the analytics in onComplete. Any other id only closes the popup.
			switch (arg0.getId()) {
			case R.id.sharesina:
				shareTarget.setPlat(EnumPlatForm.WEIBO);
				shareTarget.executeShare(BaseActivity.this,new ShareResultListener(EnumPlatForm.WEIBO,shareTarget));
				break;
			case R.id.shareweixin:
				shareTarget.setPlat(EnumPlatForm.WX);
				shareTarget.executeShare(BaseActivity.this,new ShareResultListener(EnumPlatForm.WX,shareTarget));
				break;
			case R.id.sharewxfri:
				shareTarget.setPlat(EnumPlatForm.WXFRI);
				shareTarget.executeShare(BaseActivity.this,new ShareResultListener(EnumPlatForm.WXFRI,shareTarget));
				break;
			case R.id.shareqq:
				shareTarget.setPlat(EnumPlatForm.QQ);
				shareTarget.executeShare(BaseActivity.this,new ShareResultListener(EnumPlatForm.QQ,shareTarget));
				break;
			case R.id.shareqqzone:
				shareTarget.setPlat(EnumPlatForm.QQZONE);
				shareTarget.executeShare(BaseActivity.this,new ShareResultListener(EnumPlatForm.QQZONE,shareTarget));
				break;
			default:
				break;
			}
			
		}
	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs on every creation, so each subclass instance becomes the application's top activity
		// as soon as it is created.
		SysApplicationImpl.addActivity(this);
		SysApplicationImpl.getInstance().setTopActivity(this);
		
		PushManager.getInstance().initialize(this.getApplicationContext());
		// The value returned by PushManager.getInstance().getClientid(...) for the application context is stored on
		// the application singleton through setmPushManagerId.
		SysApplicationImpl.getInstance().setmPushManagerId(PushManager.getInstance().getClientid(this.getApplicationContext()));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Exceptions from the online-config refresh are swallowed so that resuming never fails on
		// them. The stack trace is printed only when DebugFlags reports a non-release build.
		try{
			com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
		}catch(Exception e){
			if(!DebugFlags.isRelease())
				e.printStackTrace();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	    // Both managers are saved on every destroy, including recreations after configuration
	    // changes, so their data is written whenever any of these activities goes away.
	    YBRMyDataManager.getInstance().save();
	    YBRMallManager.getInstance().save();
	}
	
	/**
	 * Abstract, so every subclass must provide it. Nothing in this class calls it.
	 */
	public abstract void myClickHandler(View v);
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar home item finishes the activity. Every item is still passed to the
		// superclass, and its result is what this method returns.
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
	 * 促使登陆
	 * @param needToLogin 是否是必须验证的
	 */
	public boolean checkLogin(boolean needToLogin)
	{
		// A user counts as logged in only when the stored user data exists and has a non-null
		// login token. Example: user data present but token null gives false. With needToLogin
		// true it also sets the fade flag on SysApplicationImpl, opens CheckLoginActivity and
		// applies the show/hide transition. The result is false in both cases, so callers cannot
		// tell from it whether the login screen was started.
		if(YBRMyDataManager.getInstance().getmUserData() == null || YBRMyDataManager.getInstance().getmUserData().getmLoginToken() == null)
		{
			if(needToLogin)
			{
				Intent itLogin = new Intent(BaseActivity.this,CheckLoginActivity.class);
				SysApplicationImpl.getInstance().setFade(true);
				BaseActivity.this.startActivity(itLogin);
				overridePendingTransition(R.animator.show, R.animator.hide);
				return false;
			}
			return false;
		}
		
		return true;
	}
	
	public class JsBridge
	{
		/**
		 * Answers the page with a string flag chosen by type, or with the user object for type 2.
		 * A null or unrecognised type gives "0", and a JSONException raised while building the
		 * user object is caught and also ends in "0".
		 */
		@JavascriptInterface
		public String HtmlcallNative(String type,String content)
		{
			try{
				// Checked first so that the equals calls below are never made on null.
				if(type == null)
				{
					return "0";
				}
				else if(type.equals("1"))//拿商城会员登陆信息
				{
					return checkLogin(false)?"1":"0";
				}
				else if(type.equals("2"))//拿商城会员信息
				{
					// Answers four fields of the current user as a JSON object, or "0" when no user is
					// stored. Each put may throw JSONException, which the outer catch absorbs.
					YBRUserData ud = YBRMyDataManager.getInstance().getmUserData();
					if(ud == null)
					{
						return "0";
					}
					JSONObject joUser = new JSONObject();
					joUser.put("Cellphone", ud.getmCellphone());
					joUser.put("Gender", ud.getmGender());
					joUser.put("PhotoUrl", ud.getmPhotoUrl());
					joUser.put("UserId", ud.getmUserId());
					return joUser.toString();
				}
				else if(type.equals("3"))//要求用户登陆
				{
					return checkLogin(true)?"0":"1";
				}
				else if(type.equals("4"))//进入优惠卷
				{
					// CouponListActivity opens only for a logged-in user. checkLogin(false) is
					// called again for the return value, and neither call ever redirects to the
					// login screen.
					if(checkLogin(false))
					{
						Intent it = new Intent(BaseActivity.this,CouponListActivity.class);
						startActivity(it);
					}
					return checkLogin(false)?"1":"0";
				}
				else if(type.equals("5"))//进入钱包充值页
				{
					// Types 5 and 6 open their pages without any login check and always report
					// "1".
					Intent it = new Intent(BaseActivity.this,WalletChargeActivity.class);
					startActivity(it);
					
					return "1";
				}
				else if(type.equals("6"))//进入行程安排
				{
					Intent it = new Intent(BaseActivity.this,ArrangementActivity.class);
					startActivity(it);
					
					return "1";
				}
				else if(type.equals("7"))//请求预售商品详情
				{
					// The lookup runs asynchronously, so "1" only means the request was started,
					// not that a product was found. The bridge runs on a background thread, so the
					// lookup and its progress dialog are handed to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestPreProductDetailById(content);
						}
					});
					return "1";
				}
				else if(type.equals("8"))//进入我的推荐有赏
				{
					// Same pattern as type 4: RecommentActivity opens only when logged in, and a
					// second non-redirecting check gives the returned flag.
					if(checkLogin(false))
					{
						Intent it = new Intent(BaseActivity.this,RecommentActivity.class);
						startActivity(it);
					}
					return checkLogin(false)?"1":"0";
				}

				
			}catch(JSONException jsone)
			{
				
			}
			return "0";
		}
	}
	
	public void jumpToTab()
	{
		// NEW_TASK combined with CLEAR_TASK discards every activity in the current task.
		// WelcomeActivity becomes the only one left, and Back cannot return here.
		Intent intent = new Intent(this, WelcomeActivity.class);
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
	 * Hides the home icon and title, then shows the inflated resId layout stretched to fill the
	 * action bar. It returns the inflated view so the caller can find its children. When
	 * getActionBar() returns null, nothing is inflated and null is returned.
	 */
	public View setCustomActionBarLayout(int resId) {
		View view = null;
		
		ActionBar ab = getActionBar();
		if(ab!=null) {
			ab.setDisplayShowHomeEnabled(false); 
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayShowCustomEnabled(true);
						
			
			LayoutInflater inflator = (LayoutInflater) this .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(resId, null);
			ab.setCustomView(view, new ActionBar.LayoutParams(LayoutParams.FILL_PARENT ,LayoutParams.FILL_PARENT));

			
			// Passing only DISPLAY_SHOW_CUSTOM to setDisplayOptions clears every other display
			// flag. show() then makes the bar visible even if it was hidden before.
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			ab.setDisplayShowCustomEnabled(true);
			ab.show();
		}
		
		return view;
	}
	/**
	 * Toggles the share popup. With none open, it inflates resId, wires the cancel button, the
	 * root view and any platform buttons, and shows the popup from the bottom of the window that
	 * holds view. With one open, it only closes it. The layout must contain a Button with id
	 * share_cancel, because its listener is set without a null check; platform buttons are
	 * optional.
	 */
	protected void showSharePop (View view,ShareTarPlatform shareTar,int resId) {
		// ShareSDK is initialised on every call, before any share from the popup can run.
		ShareSDK.initSDK(getApplicationContext(),"YOUR_SHARESDK_APP_KEY");
		
		if (shareClickListener == null)
			shareClickListener = new ShareClickListener(shareTar);
		else
			shareClickListener.shareTarget = shareTar;
				
		if (popupWindow == null) {

			LayoutInflater inflater = (LayoutInflater)this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
			View popService_dv= inflater.inflate(resId, null);
			Button sure_bt = (Button) popService_dv.findViewById(R.id.share_cancel);

			// A tap on the root view, outside the buttons, closes the popup the same way the
			// cancel button does.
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
			// Width and height are set to MATCH_PARENT before showing, so the popup covers the
			// whole window and its root view receives taps outside the buttons.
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
	 * Same toggle as the three-argument version, except the layout is always R.layout.poper_share.
	 */
	protected void showSharePop (View view,ShareTarPlatform shareTar) {
		ShareSDK.initSDK(getApplicationContext(),"YOUR_SHARESDK_APP_KEY");
		
		if (shareClickListener == null)
			shareClickListener = new ShareClickListener(shareTar);
		else
			shareClickListener.shareTarget = shareTar;
				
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
	 * Attaches shareClickListener to whichever of the five platform buttons the layout contains
	 * and skips any that are missing, so a layout may offer a subset of platforms. It must run
	 * after shareClickListener is assigned; otherwise the buttons get a null listener.
	 */
	private void setViewClick(View v)
	{
		Button button = (Button) v.findViewById(R.id.sharesina);
        if(button!=null){
        	button.setOnClickListener(shareClickListener);
        }
		 Button button2 = (Button) v.findViewById(R.id.shareqq);
	        if(button2!=null){
	        	button2.setOnClickListener(shareClickListener);
	        }
	        
	        Button button3 = (Button) v.findViewById(R.id.shareweixin);
	        if(button3!=null){
	        	button3.setOnClickListener(shareClickListener);
	        }
	        Button button4 = (Button) v.findViewById(R.id.sharewxfri);
	        if(button4!=null){
	        	button4.setOnClickListener(shareClickListener);
	        }
	        
	        Button button5 = (Button) v.findViewById(R.id.shareqqzone);
	        if(button5!=null){
	        	button5.setOnClickListener(shareClickListener);
	        }
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean rs = true;
		// A Back key-down while the popup is showing only closes and nulls it, then returns false
		// without passing the event to the superclass, so the Back does not reach the activity.
		// Back with no popup, and every other event, goes to the superclass.
		if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ) { 
            
			if (popupWindow != null && popupWindow.isShowing())
			{
				popupWindow.dismiss();
				popupWindow = null;
                rs = false;
			}
            else
            	rs = super.dispatchKeyEvent(event);
        }
		else
			rs = super.dispatchKeyEvent(event);
		return rs;
	}
	/**
	 * Handles the ShareSDK result of one share. It uses the EnumPlatForm it was built with, not
	 * the Platform argument, to choose the analytics label.
	 */
	class ShareResultListener implements PlatformActionListener
	{
		EnumPlatForm platform;
		ShareTarPlatform shareTarget;
		public ShareResultListener(EnumPlatForm platform,ShareTarPlatform shareTarget) {
			this.platform = platform;
			this.shareTarget = shareTarget;
		}
		@Override
		public void onCancel(Platform arg0, int arg1) {
			Toaster.getInstance().displayToast("取消分享");

			
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			Toaster.getInstance().displayToast("分享成功");
			// Analytics events are sent only when the share source is product or Recommend; any
			// other source gets only the toast. Within each branch, the platform selects the label
			// string sent with the ProductShare or Recommend event name.
			if (shareTarget.from != null && shareTarget.from == EnumShareFrom.product)
			{
				if(platform == EnumPlatForm.QQ)
					MobclickAgent.onEvent(BaseActivity.this, EnumUmengEvent.ProductShare.toString(), "成功分享QQ空间数");
				else if (platform == EnumPlatForm.WEIBO)
					MobclickAgent.onEvent(BaseActivity.this, EnumUmengEvent.ProductShare.toString(), "成功分享微博数");
				else if (platform == EnumPlatForm.WX)
					MobclickAgent.onEvent(BaseActivity.this, EnumUmengEvent.ProductShare.toString(), "成功分享微信数");
				else if (platform == EnumPlatForm.WXFRI)
					MobclickAgent.onEvent(BaseActivity.this, EnumUmengEvent.ProductShare.toString(), "成功分享微信朋友圈数");
				else if (platform == EnumPlatForm.QQZONE)
					MobclickAgent.onEvent(BaseActivity.this, EnumUmengEvent.ProductShare.toString(), "成功分享QQ空间数");
				else if (platform == EnumPlatForm.FRIENDS)
					MobclickAgent.onEvent(BaseActivity.this, EnumUmengEvent.ProductShare.toString(), "成功分享朋友圈数");
			}
			if (shareTarget.from != null && shareTarget.from == EnumShareFrom.Recommend)
			{
				if(platform == EnumPlatForm.QQ)
					MobclickAgent.onEvent(BaseActivity.this, EnumUmengEvent.Recommend.toString(), "成功分享QQ空间数");
				else if (platform == EnumPlatForm.WEIBO)
					MobclickAgent.onEvent(BaseActivity.this, EnumUmengEvent.Recommend.toString(), "成功分享微博数");
				else if (platform == EnumPlatForm.WX)
					MobclickAgent.onEvent(BaseActivity.this, EnumUmengEvent.Recommend.toString(), "成功分享微信数");
				else if (platform == EnumPlatForm.WXFRI)
					MobclickAgent.onEvent(BaseActivity.this, EnumUmengEvent.Recommend.toString(), "成功分享微信朋友圈数");
				else if (platform == EnumPlatForm.QQZONE)
					MobclickAgent.onEvent(BaseActivity.this, EnumUmengEvent.Recommend.toString(), "成功分享QQ空间数");
				else if (platform == EnumPlatForm.FRIENDS)
					MobclickAgent.onEvent(BaseActivity.this, EnumUmengEvent.Recommend.toString(), "成功分享朋友圈数");
			}
			
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// Prints the platform and the stack trace before showing the failure toast.
			System.out.print(arg0);
			
			arg2.printStackTrace();
			Toaster.getInstance().displayToast("分享失败");
	
		}
		
	}
	/**
	 * Returns true only when the IWXAPI reports that the app is both installed and supports the
	 * SDK API. No app id is passed when creating the API object.
	 */
	protected boolean checkWxInstall(Context con)
	{
		IWXAPI wxapi = WXAPIFactory.createWXAPI(con, null);
		return wxapi.isWXAppInstalled() && wxapi.isWXAppSupportAPI();
	}
	protected boolean checkAliPayInstalled(Context context)
	{
		Uri aliPayUri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW,aliPayUri);
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		return componentName != null;
	}
	
	private void requestPreProductDetailById(String proId)
	{
		// The progress dialog is shown before the request is sent and is always dismissed first in
		// the callback, whatever the outcome.
		final AlertDialogCustom dialog = AlertDialogCustom.getInstance(this, EnumDialog.progress, false).setMessage("加载中");
		dialog.show();
		YBRPreProductData preDt = new YBRPreProductData();
		// The id from the page is used unchanged as the shop item id in the request.
		preDt.setmShopItemId(proId);
		
		new YBRPreProductRequests().requestGetPreProdectById(preDt, new RequestHandler.RequesterCallBack() {
			
			@Override
			public void onResponse(RequestParam result, int requestType) {
				dialog.dismiss();
				if(result != null)
				{
					if(result!=null&&result.isResult())
					{
						Gson gson = new Gson();
						try{
							// The body is cast to String and parsed as RequsetResult. Parse or
							// cast failures land in the catch below and show the same toast as
							// other failures.
							RequsetResult ret = gson.fromJson((String)result.getBody(), RequsetResult.class);
			
							// Only code "0x0000" leads on to parsing the content. Any other
							// non-null code shows the toast, and a null result or null code closes
							// the dialog without a toast.
							if(ret!=null&&ret.getCode()!=null&&ret.getCode().equals("0x0000"))
							{
								YBRPreProductListData plt = gson.fromJson(ret.getContent(), YBRPreProductListData.class);
								
								// Example: an array with three items opens WebOutActivity with the
								// first item's detail link as the "GoUrl" extra, and the other two
								// are ignored. A null or empty array shows the toast instead.
								if(plt != null&&plt.getArray()!=null&&plt.getArray().size() > 0)
								{
									Intent it = new Intent(BaseActivity.this,WebOutActivity.class);
									it.putExtra("GoUrl", plt.getArray().get(0).getmDetailLink());
									startActivity(it);
								}
								else
								{
									Toaster.getInstance().displayToast("暂无相关活动信息");
								}
							}
							else if(ret!=null&&ret.getCode()!=null)
							{
								Toaster.getInstance().displayToast("暂无相关活动信息");
							}					
						}catch(Exception e)
						{
							e.printStackTrace();
							Toaster.getInstance().displayToast("暂无相关活动信息");
						}							
					}
					 else{
						Toaster.getInstance().displayToast("暂无相关活动信息");
					}
				}
				 else{
					Toaster.getInstance().displayToast("暂无相关活动信息");
				}
			}
		});
	}
	
	
}
