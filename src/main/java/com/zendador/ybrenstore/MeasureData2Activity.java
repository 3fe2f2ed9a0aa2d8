/*
 * Builds the body-measurement page: a figure image scaled to the screen width, four measurement
 * labels placed over it at positions scaled from a 1125 x 1829 design canvas, and a weight image
 * sized from the screen height. After the views are set up it asks the server for the user's
 * measurement data through a callback object that receives this activity. One button toggles a
 * popup menu whose four entries each open the web measurement page with a URL, a type and a title.
 * onResume and onPause report the page to the analytics library under the same page name so each
 * visit is opened and closed as a pair.
 */
package com.zendador.ybrenstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRContacterData;
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.enumBase.EnumMeasureType;
import com.zendador.ybrenstore.util.InputManagerGlobal;
import com.umeng.analytics.MobclickAgent;

/**
 * 身材数据一级页面
 */
public class MeasureData2Activity extends BaseActivity {
	
	DisplayMetrics metrics;
	private ImageView bodyImage;//体型图
	TextView bodyDataView;//身体数据
	TextView armDataView;//上臂围
	TextView bankDataView;//腰围
	TextView buttocksDataView;//臀围
	private ImageView weightImage;//体重图
	TextView weightView;//体重数据
	/**
	 * Both stay zero until onCreate reads the display metrics, so initView must run only after
	 * that or every scaled size comes out as zero.
	 */
	private float screenWidth = 0;
	private float screenHeight = 0;
	/**
	 * Reference canvas, in design pixels, that all positions below are drawn against; a design
	 * value v becomes v * actual / design on the device.
	 */
	private float designWidth = 1125;
	private float designHeight = 1829;
	/**
	 * The four top offsets are design-canvas y values and are later scaled by the figure's real
	 * height, not by the screen height.
	 */
	private float bodyTopRef = 160.5f;//身体数据显示位置
	private float armTopRef = 463.5f;//上臂围显示位置
	private float bankTopRef = 723;//腰围显示位置
	private float buttocksTopRef = 847.5f;//臀围显示位置
	/**
	 * Shared left offset of all four labels, scaled by screen width, so the labels line up in one
	 * column.
	 */
	private float marginRef = 840;
	private float weightDesignWidth = 290;//体重图设计尺寸
	private float weightDesignHeight = 722;
	View measureLayout;
	View loginLayout;
	private TextView loginText1;
	private TextView loginText2;
	private Button loginRefreshButton;
	private String pendingText;
	
	YBRContacterData contacterData = new YBRContacterData();
	Handler handler = new MeasureDataHandler(MeasureData2Activity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measuredata2_layout);
		// Any failure while building the page prints the stack trace and sends the user back to
		// the tab page instead of leaving a half-built screen.
		try {
			View view = setCustomActionBarLayout(R.layout.actionbar_default);
			TextView title = (TextView) view.findViewById(R.id.title);
			title.setText("身材数据");
			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenWidth =metrics.widthPixels;
			screenHeight =metrics.heightPixels;
			// Must follow the two screen-size assignments above because every layout size in
			// initView is derived from them.
			initView();
		} catch (Exception e) {
			if(!DebugFlags.isDebugEnabled()){
				e.printStackTrace();
			}
			if (!DebugFlags.isDebugEnabled() && !DebugFlags.isDebugEnabled()) {
				e.printStackTrace();
			}
			// 返回到Tab
			jumpToTab();
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initView(){
		
		measureLayout=findViewById(R.id.measureLayout);
		bodyImage=(ImageView) findViewById(R.id.img);
		//女性用户显示女性体型图
		if (YBRMyDataManager.getInstance().getmUserData().getmGender()!= null && YBRMyDataManager.getInstance().getmUserData().getmGender().trim().equals("女")) {
			bodyImage.setImageResource(R.drawable.womanmodern);
		}
		weightImage=(ImageView)findViewById(R.id.img_weight);
		bodyDataView=(TextView) findViewById(R.id.body_data);
		bankDataView=(TextView) findViewById(R.id.bank_data);
		armDataView=(TextView) findViewById(R.id.arm_data);
		buttocksDataView=(TextView) findViewById(R.id.buttocks_data);
		weightView=(TextView) findViewById(R.id.userWeight);
		
		//控件尺寸设置
		RelativeLayout.LayoutParams bodyParams = (RelativeLayout.LayoutParams) bodyImage
				.getLayoutParams();
		// Keeps the design aspect ratio: on a 1080 px wide screen the height is 1080 * 1829 / 1125
		// = 1755.84, stored as 1755.
		float viewHeight = screenWidth * designHeight / designWidth;
		bodyParams.height = (int) viewHeight;
		bodyParams.width = LayoutParams.MATCH_PARENT;
		bodyImage.setLayoutParams(bodyParams);
		
		//身体数据显示位置设置
		LayoutParams bodyTextParams=(LayoutParams) bodyDataView.getLayoutParams();
		
		// On a 1080 px screen the left margin is 840 * 1080 / 1125 = 806 and the top is 160.5 *
		// 1755 / 1829 = 154, minus the sp_14 dimension so the label is lifted by one text size.
		// The top uses the already truncated int height, not viewHeight.
		bodyTextParams.setMargins((int)(marginRef*screenWidth/designWidth), (int)(bodyTopRef*bodyParams.height/designHeight)-(int)getResources().getDimension(R.dimen.sp_14), 20, 0);
		bodyDataView.setLayoutParams(bodyTextParams);
		//上臂围显示位置设置
		LayoutParams armTextParams=(LayoutParams) armDataView.getLayoutParams();
		
		// Same scheme with the arm offset: 463.5 * 1755 / 1829 = 444 px before the sp_14 shift.
		armTextParams.setMargins((int)(marginRef*screenWidth/designWidth), (int)(armTopRef*bodyParams.height/designHeight)-(int)getResources().getDimension(R.dimen.sp_14), 20, 0);
		armDataView.setLayoutParams(armTextParams);
		//腰围显示位置设置
		LayoutParams bankTextParams=(LayoutParams) bankDataView.getLayoutParams();
		
		// Waist offset on the same example: 723 * 1755 / 1829 = 693 px before the sp_14 shift.
		bankTextParams.setMargins((int)(marginRef*screenWidth/designWidth), (int)(bankTopRef*bodyParams.height/designHeight)-(int)getResources().getDimension(R.dimen.sp_14), 20, 0);
		bankDataView.setLayoutParams(bankTextParams);
		//臀围显示位置设置
		LayoutParams buttocksTextParams=(LayoutParams) buttocksDataView.getLayoutParams();
		
		// Hip offset on the same example: 847.5 * 1755 / 1829 = 813 px before the sp_14 shift.
		buttocksTextParams.setMargins((int)(marginRef*screenWidth/designWidth), (int)(buttocksTopRef*bodyParams.height/designHeight)-(int)getResources().getDimension(R.dimen.sp_14), 20, 0);
		buttocksDataView.setLayoutParams(buttocksTextParams);
		//体重图控件尺寸设置
		RelativeLayout.LayoutParams weightParams = (RelativeLayout.LayoutParams) weightImage
				.getLayoutParams();
		// Height scales the 722 design value by screen height, e.g. 722*1920/1829 = 757 px on a
		// 1920 px screen.
		float weightViewHeight =weightDesignHeight*screenHeight/designHeight;
		weightParams.height = (int) weightViewHeight;
		// Width follows from the 290/722 ratio: 757*290/722 = 304 px.
		weightParams.width = (int)(weightParams.height*weightDesignWidth/weightDesignHeight);
		weightImage.setLayoutParams(weightParams);
		
		TextView advertise=(TextView) findViewById(R.id.empty_text2); 
		advertise.setText("现在预约，即可享受美女着装顾问一对一的专属尊享体验");
		//登录引导页控件初始化
		initLoginView();
		// Runs last, after the login-guide views exist, so the callback can find every view it may
		// update.
		loadMeasureData();
	}
	
	@Override
	public void onResume() {
	       super.onResume();
	       // Paired with onPageEnd in onPause under the same page name; changing one name without
	       // the other breaks the page-duration pairing.
	       MobclickAgent.onPageStart("我的身材数据页");
	       MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的身材数据页");
        MobclickAgent.onPause(this);
	}

	/**
	 * 初始化登录引导页
	 */
	private void initLoginView(){
		loginLayout=findViewById(R.id.login_layout);
		loginText1=(TextView) findViewById(R.id.login_text1);
		loginText2=(TextView) findViewById(R.id.login_text2);
		loginRefreshButton=(Button) findViewById(R.id.login_refresh);
		loginText1.setText("暂无身材数据");
		loginText2.setText("想知道您的身材数据吗，预约美女着装顾问上门为您量体吧");
		loginRefreshButton.setText("立即预约");
		// The button labelled for booking is wired to RetryClickListener, which receives this
		// activity.
		loginRefreshButton.setOnClickListener(new RetryClickListener(MeasureData2Activity.this));
	}
	/**
	 * 控件响应事件定义
	 */

	@Override
	public void myClickHandler(View view) {
		// Hides the soft keyboard before dispatching any click.
		InputManagerGlobal.getInstance().hide(view);
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
					
			case R.id.empty_refresh:
				jumpToArrangement();
				break;
			case R.id.button:
				// The menu button toggles the popup: the first press shows it, the next press
				// hides it.
				showBigImage(view);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 加载身材数据
	 */
	private void loadMeasureData(){
		YBRUserRequests requests = new YBRUserRequests();
		
		// Passes 20 and the manager's shared measurement-data object; results are handled by
		// MeasureDataCallback rather than returned here.
		requests.requestNewGetMeasureData(20, YBRMyDataManager.getInstance().getmMeasureData(),
				new MeasureDataCallback(
						MeasureData2Activity.this));
	}
	/**
	 * 显示菜单
	 */
	public void showBigImage(View view){
		// A null popupWindow means no menu is open, so the menu is built and shown; otherwise it
		// is dismissed and cleared, which makes each call a toggle.
		if (popupWindow == null) {
			
			View contentView = null;
				contentView = LayoutInflater.from(MeasureData2Activity.this).inflate(
						R.layout.popwindow_measuredata_layout, null);
			contentView.setClickable(true);
			popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			popupWindow.setAnimationStyle(R.style.AnimationFadeIn);
			// 点击外部区域，界面隐藏
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setClippingEnabled(true);

			Button measuredata=(Button)contentView.findViewById(R.id.measuredata);
			measuredata.setOnClickListener(new MeasureMenuClickListener());
			Button button=(Button)contentView.findViewById(R.id.measurechange);
			button.setOnClickListener(new MeasureMenuClickListener());

			Button pk=(Button)contentView.findViewById(R.id.measurepk);
			pk.setOnClickListener(new MeasureMenuClickListener());
			
			Button measuretype=(Button)contentView.findViewById(R.id.measure_test);
			measuretype.setOnClickListener(new MeasureMenuClickListener());

			contentView.setOnTouchListener(new PopupTouchListener(MeasureData2Activity.this));
			
			int[] viewLocation = { 0, 0 };
			view.getLocationOnScreen(viewLocation);
			// Places the popup at the button's on-screen x and at its y minus the dp_220
			// dimension, so the menu opens above the button.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, viewLocation[0], viewLocation[1]- (int)getResources().getDimension(R.dimen.dp_220));
		} else if ((popupWindow != null)) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// Cleared so the next call rebuilds the popup from scratch instead of reusing the
			// dismissed one.
			popupWindow = null;
		}
	}
	
	/**
	 * Handles the four popup menu buttons: it closes the menu, then opens the web measurement page
	 * for the chosen view.
	 */
	private class MeasureMenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Nulling the field here keeps showBigImage's toggle in step: the next button press
			// builds a new menu instead of treating this one as still open.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
			}

			// Each case sends the same three extras that MeasureWebActivity reads: a page URL with
			// the user's cellphone appended as LoginCellphone, the EnumMeasureType value, and the
			// title text.
			switch (v.getId()) {
			case R.id.measuredata:
				Intent intent0 = new Intent(MeasureData2Activity.this, MeasureWebActivity.class);
				intent0.putExtra("IntentUrlFlag", "http://app.store.example/index.php?c=Body&a=AllBodyData&LoginCellphone="
								+ YBRMyDataManager.getInstance().getmUserData().getmCellphone());
				intent0.putExtra("IntentFlagEnum", EnumMeasureType.body);
				intent0.putExtra("IntentTitleFlag", "量体数据");
				startActivity(intent0);
				break;
			case R.id.measurechange:
				Intent intent = new Intent(MeasureData2Activity.this, MeasureWebActivity.class);
				intent.putExtra("IntentUrlFlag", "http://app.store.example/index.php?c=Body&a=SizeTrans&LoginCellphone="
								+ YBRMyDataManager.getInstance().getmUserData().getmCellphone());
				intent.putExtra("IntentFlagEnum", EnumMeasureType.change);
				intent.putExtra("IntentTitleFlag", "尺码换算");
				startActivity(intent);
				break;
			case R.id.measurepk:
				Intent intent1 = new Intent(MeasureData2Activity.this, MeasureWebActivity.class);
				intent1.putExtra("IntentUrlFlag", "http://app.store.example/index.php?c=Body&a=PKData&LoginCellphone="
								+ YBRMyDataManager.getInstance().getmUserData().getmCellphone());
				intent1.putExtra("IntentFlagEnum", EnumMeasureType.pk);
				intent1.putExtra("IntentTitleFlag", "身材排名");
				startActivity(intent1);
				break;
			case R.id.measure_test: {
				Intent intent2 = new Intent(MeasureData2Activity.this, MeasureWebActivity.class);
				intent2.putExtra("IntentUrlFlag",
								"http://app.store.example/index.php?c=Body&a=bodyType&LoginCellphone="
										+ YBRMyDataManager.getInstance()
												.getmUserData().getmCellphone());
				intent2.putExtra("IntentFlagEnum", EnumMeasureType.type);
				intent2.putExtra("IntentTitleFlag", "身材类型");
				startActivity(intent2);
			}
				break;
			default:
				break;
			}

		}

	}
	
}
