/*
 * Builds the account page: login state, wallet balance, a new-message dot and entries leading to
 * orders, favorites, addresses, coupons, the consultant, customer service and help pages.
 * onCreateView inflates the layout, caches a few views and routes every registered entry to
 * myClickHandler. onResume recomputes login state, wallet text and the message dot on each show,
 * so changes made on other screens appear on return. Most entries open their screen only after
 * checkLogin(true) passes and log an analytics event on either outcome. The call entry checks the
 * CALL_PHONE permission before offering a confirm dialog.
 */
package com.zendador.ybrenstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.zendador.ybrenstore.DataModule.Data.YBRUserData;
import com.zendador.ybrenstore.DataModule.Data.YBRWalletDataRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.fragment.BaseFragment;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.util.BDConstant;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.UdeskManager;
import com.zendador.ybrenstore.util.WiperSwitch;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.HashMap;

public class MyFragment extends BaseFragment implements PlatformActionListener, BaseFragment.ClickListener, WiperSwitch.OnChangeListener {

	private YBRUserData userData;
	private Button versionNameButton;
	private FeedbackAgent feedbackAgent;

	/**
	 * Marker for new customer-service messages. It is shown only while the stored activity server
	 * status equals "1".
	 */
	public View serverNewView;
	View rootView;
	
	private ScrollView scrollView;
	Button walletCountButton;
	
	private final int phoneRequestCode = 101;
	/**
	 * Request code handed to PermissionsActivity when asking for the permissions in
	 * CALL_PERMISSIONS.
	 */
	private static final int REQUEST_CALL_PERMISSION = 0;
	static final String[] CALL_PERMISSIONS = new String[]{  
        android.Manifest.permission.CALL_PHONE };  
	PermissionsChecker permissionsChecker;

	Handler handler = new FragmentHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mine_layout, null);

		scrollView = (ScrollView) rootView.findViewById(R.id.scrollview);

		// Captured once when the view is built; onResume and showLoginState read the manager again
		// rather than this field.
		userData = YBRMyDataManager.getInstance().getmUserData();

		versionNameButton = (Button) rootView.findViewById(R.id.versionName);
		walletCountButton = (Button) rootView.findViewById(R.id.wallet_count);
		serverNewView=(View) rootView.findViewById(R.id.server_new);
		// Runs after rootView is assigned, because every lookup inside goes through it.
		bindClickListeners();

		return rootView;

	}
	
	private void bindClickListeners() {
		// The scroll view is registered too, but myClickHandler has no case for its id, so a tap
		// on it falls through with no action.
		setClickListener(rootView.findViewById(R.id.scrollview), this);
		setClickListener(rootView.findViewById(R.id.my_contacter), this);//我的着装顾问
		setClickListener(rootView.findViewById(R.id.server), this);//在线客服
		setClickListener(rootView.findViewById(R.id.bodyData), this);//身材数据
		setClickListener(rootView.findViewById(R.id.recommentData), this);//推荐
		setClickListener(rootView.findViewById(R.id.my_favorites), this);//已收藏
		setClickListener(rootView.findViewById(R.id.prepay_order), this);//待支付订单
		setClickListener(rootView.findViewById(R.id.payed_order), this);//已支付订单
		setClickListener(rootView.findViewById(R.id.address), this);//地址管理
		setClickListener(rootView.findViewById(R.id.coupon), this);//优惠券管理
		setClickListener(rootView.findViewById(R.id.login), this);//登录
		setClickListener(rootView.findViewById(R.id.register), this);//注册
		setClickListener(rootView.findViewById(R.id.about), this);
		setClickListener(rootView.findViewById(R.id.ask), this);
		setClickListener(rootView.findViewById(R.id.photoLayout), this);
		setClickListener(rootView.findViewById(R.id.wallet), this);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart("我的页面"); 
		
		// The user counts as logged in only when user data exists and has a non-null name; a user
		// object without a name still gets the login and register buttons.
		showLoginState(YBRMyDataManager.getInstance().getmUserData() !=null&&YBRMyDataManager.getInstance().getmUserData().getmName()!=null);
		refreshWalletInfo();
		// Any status other than "1", null included, hides the marker, so clearing the status is
		// enough to remove it on the next resume.
		if (YBRMyDataManager.getInstance().getMessageStatus().getmActivityServerStatus()!=null&&YBRMyDataManager.getInstance().getMessageStatus().getmActivityServerStatus().equals("1")){
			serverNewView.setVisibility(View.VISIBLE);
		}else{
			serverNewView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的页面");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * false shows the login and register buttons; true hides them and fills the phone and name
	 * fields from the current user data.
	 */
	public void showLoginState(boolean state) {
		if (!state) {
			rootView.findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.text_layout).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.button_layout).setVisibility(View.GONE);
			rootView.findViewById(R.id.text_layout).setVisibility(View.VISIBLE);

			((TextView)rootView.findViewById(R.id.photo)).setText(YBRMyDataManager.getInstance().getmUserData().getmCellphone());
			((TextView)rootView.findViewById(R.id.name)).setText(YBRMyDataManager.getInstance().getmUserData().getmName());
		}
	}
	@Override
	public void myClickHandler(View view) {
		 
		switch (view.getId()) {
		case R.id.bodyData://身材数据

			// Gated entries share one pattern: when checkLogin(true) passes, log a view event and
			// start the screen; otherwise log that this entry led to a login prompt.
			if(((BaseActivity)getActivity()).checkLogin(true)){
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Mine.toString(),"我的身材数据查看量");
				startActivity(new Intent(getActivity(), MeasureData2Activity.class)); 
			}else{
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(),"我的身材数据触发登录");
			}
			break;
		case R.id.login://登录
			MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(),"登录按钮触发登录");
			MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(),"");
			Intent intent = new Intent(getActivity(), CheckLoginActivity.class);
			intent.putExtra("IntentZeroForLogin", 0); // 登录注册的一种判断标识，为0代表登录，为1代表注册
			SysApplicationImpl.getInstance().setFade(true);
			startActivity(intent);
			break;
		case R.id.register://注册按钮
			MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(),"注册按钮触发登录");
			Intent intent2 = new Intent(getActivity(), CheckLoginActivity.class);
			intent2.putExtra("IntentZeroForLogin", 1); // 登录注册的一种判断标识，为0代表登录，为1代表注册
			SysApplicationImpl.getInstance().setFade(true);
			startActivity(intent2);
			break;
		case R.id.server:
			if(((BaseActivity)getActivity()).checkLogin(true)){

				// The status is reset to "0" before the broadcast, so the marker logic in onResume
				// hides the dot once the page shows again. The broadcast is skipped when the
				// fragment is detached.
				YBRMyDataManager.getInstance().getMessageStatus().setmActivityServerStatus("0");
				if (getActivity()!=null){
					getActivity().sendBroadcast(new Intent(BDConstant.request_new));
				}
				
				UdeskManager.getInstance().start(getActivity(), "我有问题想咨询一下在线客服");
			}else{
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(),"在线客服触发登录");
			}
			break;
		case R.id.my_contacter:
			if(((BaseActivity)getActivity()).checkLogin(true)){
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Mine.toString(),"我的私人着装顾问查看量");
				startActivity(new Intent(getActivity(),MyContacterActivity.class));
			}else{
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(),"我的私人着装顾问触发登录");
			}
			break;
		case R.id.my_favorites:
			if(((BaseActivity)getActivity()).checkLogin(true)){
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Mine.toString(),"我的收藏查看量");
				startActivity(new Intent(getActivity(),MyCollectionsActivity.class));
			}else{
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(),"我的收藏触发登录");
			}
			break;
		case R.id.prepay_order://待支付订单
			if(((BaseActivity)getActivity()).checkLogin(true)){
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Mine.toString(),"待支付订单点击量");
				Intent intent6 = new Intent(getActivity(), OrderListActivity.class);
				// Pending and paid orders open the same activity; only this boolean differs, false
				// here and true for paid orders.
				intent6.putExtra("IntentTitleFlag", false); // 我的订单标识
				startActivity(intent6);
			}else{
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(),"待支付订单触发登录");
			}
			break;
		case R.id.payed_order://已支付订单
			if(((BaseActivity)getActivity()).checkLogin(true)){
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Mine.toString(),"已支付订单点击量");
				Intent intent7 = new Intent(getActivity(), OrderListActivity.class);
				intent7.putExtra("IntentTitleFlag", true); // 我的订单标识
				startActivity(intent7);
			}else{
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(),"已支付订单触发登录");
			}
			break;
		case R.id.address://地址管理
			if(((BaseActivity)getActivity()).checkLogin(true)){
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Mine.toString(),"地址管理查看量");
				startActivity(new Intent(getActivity(), AddressListActivity.class));
			}else{
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(),"地址管理触发登录");
			}
			break;
		// Unlike its neighbours, the wallet entry opens with no login check.
		case R.id.wallet:
			MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Mine.toString(),"我的钱包数据查看量");
			startActivity(new Intent(getActivity(), WalletChargeActivity.class));
			break;
		case R.id.coupon://优惠券列表
			if(((BaseActivity)getActivity()).checkLogin(true)){
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Mine.toString(),"优惠券查看量");
				startActivity(new Intent(getActivity(), CouponListActivity.class));
			}else{
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(),"优惠券触发登录的次数");
			}
			break;
		case R.id.recommentData://推荐数据
			if(((BaseActivity)getActivity()).checkLogin(true)){
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Recommend.toString(),"推荐有奖查看量");
				startActivity(new Intent(getActivity(), RecommentActivity.class)); 
			}else{
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(),"推荐有奖触发登录");
			}
			break;
		case R.id.about://关于
			
				// The about page opens for logged-out users as well; its address comes from
				// DebugFlags.getAboutUrl.
				MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Mine.toString(), "关于锦衫坊查看量");
				Intent intent3 = new Intent(getActivity(), AboutUSActivity.class);
				intent3.putExtra("IntentUrlFlag", DebugFlags.getAboutUrl());
				startActivity(intent3);
			 
			break;
		case R.id.photoLayout:
			// A new checker is made on each tap. If CALL_PHONE is missing, the permission screen
			// is started; otherwise the confirm dialog opens at once.
			permissionsChecker = new PermissionsChecker(this.getActivity());  
			if (permissionsChecker.lacksPermissions(CALL_PERMISSIONS)) {
				requestCallPermission();
			}else{
				showCallDialog();
			}
			break;
		case R.id.ask://常见问题
			MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Mine.toString(), "常见问题");
			Intent intent5 = new Intent(getActivity(), WebViewActivity.class);
			intent5.putExtra("IntentUrlFlag", DebugFlags.getAskUrl());
			intent5.putExtra("IntentTitleFlag", "常见问题");
			intent5.putExtra("IntentBooleanFlag", false);
			startActivity(intent5);
			break;
		}

	}
	
	

	private void requestCallPermission() {  
        //请求拨号权限  
        PermissionsActivity.startPermissionsActivity(this.getActivity(), REQUEST_CALL_PERMISSION, CALL_PERMISSIONS);  
    }  
	
	private void showCallDialog() {
		// The number is read from the button's hint, not its text, and the same string feeds both
		// the dialog message and CallConfirmListener, so what is shown is what gets dialed.
		String photoStr = ((Button) rootView.findViewById(R.id.photoCall)).getHint().toString();
		final AlertDialogCustom alertCustom = AlertDialogCustom
				.getInstance(getActivity(), EnumDialog.btn_text2sub, false);
		alertCustom.setMessage("是否确定拨号：" + photoStr);

		alertCustom.setNegativeBtnText("取消");
		// Both listeners receive the dialog instance along with this fragment.
		alertCustom.setNegativeBtnClickListen(new CancelClickListener(this, alertCustom));

		alertCustom.setPositiveBtnText("确定");
		alertCustom.setPositiveBtnClickListen(new CallConfirmListener(this, alertCustom, photoStr));

		alertCustom.show();

	}
	
	/**
	 * The switch and share callbacks below have empty bodies, so toggles and share results are
	 * ignored on this page.
	 */
	@Override
	public void onChange(WiperSwitch ws, boolean checkState) {
	}
	@Override
	public void onCancel(Platform arg0, int arg1) {

	}
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {

	}
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {

	}
 
	
	private void scrollToTop() {
		// FOCUS_UP makes fullScroll jump to the top of the content.
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}
	
	//refresh user wallet info 
	private void refreshWalletInfo(){
		// Uses checkLogin(false), unlike the click handlers. A logged-out user gets a fixed zero
		// balance with no request; otherwise WalletInfoCallback receives the result.
		if(((BaseActivity)getActivity()).checkLogin(false)){
			YBRWalletDataRequests request = new YBRWalletDataRequests();
			request.requestGetWalletInfoById(new WalletInfoCallback(this));
		}else{
			walletCountButton.setText("余额  0.00");
		}

	}
	
	
}
