/*
 * Builds the "mine" profile tab: it inflates the page, takes the user and home data from
 * UserSession, and fills in the login name, VIP tag, wallet, coupons and order badge counts. On
 * each resume it recomputes the login header and red-dot flags. It then asks DataRequestUtil for
 * home info and the message count, passing handler7 so that replies arrive as messages keyed by
 * msg.what. Taps on the page's views all go through onClick2, which guards most destinations with
 * a login check before starting an activity. Coupon texts rotate through a self-rescheduling
 * delayed message 113 that onDestroy cancels.
 */
package com.zendador.ybrenstore.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.AboutUSActivity;
import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.activity.CheckLoginActivity;
import com.zendador.ybrenstore.activity.CouponListActivity;
import com.zendador.ybrenstore.activity.MallPackageActivity;
import com.zendador.ybrenstore.activity.MeasureDataActivity;
import com.zendador.ybrenstore.activity.MessageChooseActivity;
import com.zendador.ybrenstore.activity.MyCollectionsActivity;
import com.zendador.ybrenstore.activity.MyContacterActivity;
import com.zendador.ybrenstore.activity.OrderListActivity;
import com.zendador.ybrenstore.activity.OrderServeFeedBackActivity;
import com.zendador.ybrenstore.activity.PermissionsActivity;
import com.zendador.ybrenstore.activity.PermissionsChecker;
import com.zendador.ybrenstore.activity.RedeemCodeActivity;
import com.zendador.ybrenstore.activity.ServedTabActivity;
import com.zendador.ybrenstore.activity.SettingActivity;
import com.zendador.ybrenstore.activity.ShouhouEmptyActivity;
import com.zendador.ybrenstore.activity.UserInfoActivity;
import com.zendador.ybrenstore.activity.VipCenterActivity;
import com.zendador.ybrenstore.activity.WalletChargeActivity;
import com.zendador.ybrenstore.activity.WebViewActivity;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.data.model.HomeData;
import com.zendador.ybrenstore.data.model.ShouhouStatus;
import com.zendador.ybrenstore.data.model.UserInfo;
import com.zendador.ybrenstore.data.model.WebPageData;
import com.zendador.ybrenstore.data.manager.UserSession;
import com.zendador.ybrenstore.request.ApiRequest;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.util.ContacterChatHelper;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.ImageLoader;
import com.zendador.ybrenstore.util.IntentKeys;
import com.zendador.ybrenstore.util.LoadingDialog;
import com.zendador.ybrenstore.util.ViewUtil;
import com.zendador.ybrenstore.view.RoundCornerImageViewHalf;
import com.zendador.ybrenstore.view.WiperSwitch;
import com.zendador.ybrenstore.ybrenum.EnumDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements BaseFragment.OnViewClickListener so that bindClickListeners can route every
 * registered tap to onClick2.
 */
public class MyFragment extends BaseFragment
		implements WiperSwitch.OnChangeListener,
		PlatformActionListener, BaseFragment.OnViewClickListener {

	private ScrollView scrollView;
	private Button versionNameButton;
	private Button messageButton;
	public TextView loginView;
	private TextView visitCountView;
	private TextView unpayCountView;
	public TextView unreceivedCountView;
	private TextView uncommentCountView;
	private TextView walletCountView;
	private TextView myCouponView;
	public TextView loginNameView;
	public TextView packageCountView;
	public TextView couponReceiveText;
	public TextView userTagView;
	public ImageView walletChargeImage;
	public View userTagIcon;
	public View userTagLayout;
	public View vipTagView;
	public View chargeReceiveLayout;
	public TextView chargeReceiveText;
	public View couponReceiveLayout;
	public View serverNewView;
	/**
	 * Root of the inflated layout; every findViewById in onCreateView and bindClickListeners
	 * searches it, so it must be assigned before either runs.
	 */
	View rootView7;
	private DisplayMetrics displayMetrics;
	/**
	 * Taken from UserSession once in onCreateView. updateLoginState reads the name and VIP level
	 * from it, and refreshUserInfo writes the VIP level into it.
	 */
	private UserInfo userData;
	/**
	 * Reference obtained from UserSession in onCreateView and never reassigned here;
	 * refreshUserInfo and the coupon methods read all counts, texts and banners from it.
	 */
	private HomeData homeData;
	private RoundCornerImageViewHalf headImage;
	/**
	 * Passed to DataRequestUtil.sendRequest for the after-sales query, and read by handler case
	 * 217 once that request reports back.
	 */
	private ShouhouStatus shouhouStatus = new ShouhouStatus();
	public View couponReceiveTextLayout;
	private float layoutRatio = 0.4884058f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout_* attributes are not resolved against
		// container.
		rootView7 = inflater.inflate(R.layout.mine_layout, null);
		displayMetrics = getResources().getDisplayMetrics();
		scrollView = (ScrollView) rootView7.findViewById(R.id.scrollview);
		// 获取用户信息
		userData = UserSession.getInstance().getUserInfo();
		homeData = UserSession.getInstance().getHomeData();
		versionNameButton = (Button) rootView7.findViewById(R.id.versionName);
		loginView = (TextView) rootView7.findViewById(R.id.login);
		unreceivedCountView = (TextView) rootView7.findViewById(R.id.order_unreceived_count);
		loginNameView = (TextView) rootView7.findViewById(R.id.login_name);
		packageCountView = (TextView) rootView7.findViewById(R.id.mypackage_count);
		userTagView = (TextView) rootView7.findViewById(R.id.user_tag);
		messageButton = (Button) rootView7.findViewById(R.id.message);
		userTagIcon =  rootView7.findViewById(R.id.user_tag_icon);
		userTagLayout =  rootView7.findViewById(R.id.user_tag_layout);
		chargeReceiveText = (TextView) rootView7.findViewById(R.id.charge_receive);
		chargeReceiveLayout =  rootView7.findViewById(R.id.charge_receive_layout);
		couponReceiveText = (TextView) rootView7.findViewById(R.id.coupon_receive);
		couponReceiveLayout = rootView7.findViewById(R.id.coupon_receive_layout);
		couponReceiveTextLayout = rootView7.findViewById(R.id.coupon_receive_text_layout);
		walletCountView = (TextView) rootView7
				.findViewById(R.id.wallet_count);
		uncommentCountView = (TextView) rootView7
				.findViewById(R.id.order_uncomment_count);
		walletChargeImage = (ImageView) rootView7.findViewById(R.id.wallet_charge_image);
		visitCountView = (TextView) rootView7
				.findViewById(R.id.order_visit_count);
		unpayCountView = (TextView) rootView7
				.findViewById(R.id.order_unpay_count);
		
		myCouponView = (TextView) rootView7
				.findViewById(R.id.my_coupon);
		serverNewView = rootView7.findViewById(R.id.server_new);
		myOrderLayout = rootView7.findViewById(R.id.my_order_layout);
		vipTagView = rootView7.findViewById(R.id.vip_tag);
		ybrCallView = rootView7.findViewById(R.id.ybr_call);
		headImage = (RoundCornerImageViewHalf) rootView7.findViewById(R.id.head_image);
		// The cast requires the order row's parent to be a LinearLayout. Its height is set to one
		// fifth of the screen width, so a 1080 px wide screen gives a 216 px row.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) myOrderLayout
				.getLayoutParams();
		layoutParams.height = (int) (displayMetrics.widthPixels / 5f);
		myOrderLayout.setLayoutParams(layoutParams);
		// Must exist before any ybr_call tap reaches callPhone, which consults it first.
		permissionsChecker = new PermissionsChecker(getActivity());
		// Runs last because it looks up views in rootView7 that the lines above have already
		// inflated.
		bindClickListeners();
		return rootView7;
	}

	@Override
	public void onDestroy() {
		// Drops any pending rotation tick so cycleCouponText is not invoked on this fragment after
		// it is destroyed.
		handler7.removeMessages(113);
		super.onDestroy();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			// Re-applies the header each time the tab returns, since login may have changed in
			// another activity.
			updateLoginState(requireLogin(false));
		}
		// Starts the home-info request whose replies land in handler7.
		registerMessageHandler();
		// The service red dot shows only when the flag is exactly "1"; null or any other value
		// hides it.
		if (UserSession.getInstance().getNoticeState().getServerNewFlag() != null
				&& UserSession.getInstance().getNoticeState().getServerNewFlag().equals("1")) {
			serverNewView.setVisibility(View.VISIBLE);
		} else {
			serverNewView.setVisibility(View.GONE);
		}
		// The message button is marked selected only when logged in and when either the general or
		// the service message flag equals "1".
		if ((requireLogin(false))
				&& ((UserSession.getInstance().getNoticeState().getMessageFlag() != null && UserSession.getInstance()
						.getNoticeState().getMessageFlag().equals("1")) || (UserSession.getInstance().getNoticeState().getServiceMessageFlag() != null && UserSession
						.getInstance().getNoticeState().getServiceMessageFlag().equals("1")))) {
			messageButton.setSelected(true);
		} else {
			messageButton.setSelected(false);
		}
		loadMessageCount();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Created in onCreateView and used by callPhone to decide between requesting permissions and
	 * dialing.
	 */
	protected PermissionsChecker permissionsChecker;
	protected final int permissionRequestCode = 305;
	/**
	 * Both phone permissions are requested together through PermissionsActivity under request code
	 * 305.
	 */
	private final String[] permissions = new String[] { "android.permission.READ_PHONE_STATE","android.permission.CALL_PHONE"};

	// 拨打电话
	private void callPhone(final String phoneNum) {
		// When permissions are lacking, it only opens the permission screen and shows no dialog,
		// so the user has to tap again after granting.
		if (permissionsChecker.lacksPermissions(permissions)) {
			requestPermissions();
		} else {
			final LoadingDialog dialog = LoadingDialog.create(getActivity(),
					EnumDialog.btn_text2sub,false);
			dialog.setContent("是否确定拨号：" + phoneNum);
			dialog.setLeftText("取消");
			dialog.setLeftListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					dialog.dismiss();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			dialog.setRightText("确定");
			// The confirm button checks CALL_PHONE again right before dialing, because ACTION_CALL
			// needs it at that moment. If it is not granted, it returns without calling, but the
			// click is still tracked once.
			dialog.setRightListener(new View.OnClickListener() {

				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + phoneNum));
					if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED) {
						SensorsDataAutoTrackHelper.trackViewOnClick(v);
						return;
					} else {
						startActivity(intent);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			dialog.show();
		}
	}

	/**
	 * Launches PermissionsActivity from the hosting activity with code 305 and the two phone
	 * permissions.
	 */
	protected void requestPermissions() {
		PermissionsActivity.startActivityForResult(getActivity(), false, permissionRequestCode, permissions);
	}

	@Override
	public MyFragment createFragment() {
		return new MyFragment();
	}

	/**
	 * 更新登录状态，显示用户名等
	 * 
	 * @param isLogged
	 */
	public void updateLoginState(boolean isLogged) {
		if (isLogged) {
			String nickName = userData.getNickName();
			String showName;
			if (nickName != null && nickName.trim().length() > 0) {
				showName = nickName;
			} else {
				showName = userData.getCellphone();
			}
			loginNameView.setText(showName);
			loginNameView.setVisibility(View.VISIBLE);
			loginView.setVisibility(View.GONE);
			// 根据vip类型显示标签
			updateVipTag(userData.getVipLevel());
		} else {
			loginNameView.setText("游客");
			loginNameView.setVisibility(View.GONE);
			loginView.setVisibility(View.VISIBLE);
			walletCountView.setText("-");
			myCouponView.setText("-");
			visitCountView.setVisibility(View.GONE);
			unpayCountView.setVisibility(View.GONE);
			unreceivedCountView.setVisibility(View.GONE);
			couponReceiveLayout.setVisibility(View.INVISIBLE);
			uncommentCountView.setVisibility(View.GONE);
			vipTagView.setSelected(false);
			userTagView.setVisibility(View.GONE);
			userTagIcon.setVisibility(View.GONE);
			userTagLayout.setVisibility(View.GONE);
			packageCountView.setText("");
			packageCountView.setVisibility(View.GONE);
		}
	}

	/**
	 * Toggles between 0 and 1 in cycleCouponText, so only the first two coupon texts are ever
	 * shown.
	 */
	int couponTextIndex = 0;

	private void loadMessageCount() {
		// Skipped for guests. The reply is delivered to handler7.
		if (requireLogin(false)) {
			DataRequestUtil.requestMessageCount(handler7, null);
		}
	}

	private Handler handler7 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on msg.what. 203 sets the package badge, 113 rotates the coupon text, 217
			// acts on the after-sales flag, 167 forces guest state, and 1071 and 1072 both refresh
			// the user info.
			switch (msg.what) {
			case 203: // 服务包数量
				// The badge shows msg.obj as text unless obj is null or equals the string "0", in
				// which case it is hidden.
				if (msg.obj != null && !msg.obj.equals("0")) {
					packageCountView.setVisibility(View.VISIBLE);
					packageCountView.setText(msg.obj + "");
				} else {
					packageCountView.setVisibility(View.GONE);
				}
				break;
			case 113: // 轮播优惠券文字
				cycleCouponText();
				break;
			case 217:
				// 获取到是否有售后申请
				if (shouhouStatus.getShouhouFlag() != null && shouhouStatus.getShouhouFlag().equals("0")) {
					Intent intent = new Intent(getActivity(),
							ShouhouEmptyActivity.class);
					boolean childFlag = false;
					if (shouhouStatus.getChildFlag() != null
							&& !shouhouStatus.getChildFlag().equals("0")) {
						childFlag = true;
					}
					intent.putExtra("IntentBooleanFlag", childFlag);
					startActivity(intent);
				} else if (shouhouStatus.getShouhouFlag() != null
						&& shouhouStatus.getShouhouFlag().equals("1")) {
					// 跳转售后列表
					Intent intent = new Intent(getActivity(),
							ServedTabActivity.class);
					intent.putExtra("intent_flag_ordertab", 0);
					startActivity(intent);
				}
				break;
			case 167: // 未登录状态
				updateLoginState(false);
				break;
			case 1071: // 刷新用户信息
				refreshUserInfo();
				break;
			case 1072:
				refreshUserInfo();
				break;
			}
		}
	};

	/**
	 * Falls back to the guest header when not logged in, yet still requests home info in both
	 * cases so that banners and texts can load.
	 */
	private void registerMessageHandler() {
		if (getActivity() == null) {
			return;
		}
		if (!requireLogin(false)) {
			updateLoginState(false);
		}

		DataRequestUtil.requestHomeInfo(getActivity(), handler7);
	}

	/**
	 * 轮播显示优惠券领取文字
	 */
	private void cycleCouponText() {
		couponReceiveText.setText(homeData.getCouponReceiveTexts().get(couponTextIndex));
		ViewUtil.getInstance().startFlipAnimation(couponReceiveTextLayout);
		if (handler7 != null) {
			couponTextIndex = couponTextIndex == 0 ? 1 : 0;
			handler7.sendEmptyMessageDelayed(
					113,
					5000);
		}
	}

	private void scrollToTop() {
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}

	/**
	 * 更新coupon内容
	 */
	private void updateCouponText() {
		handler7.removeMessages(113);
		if (homeData.getCouponReceiveTexts().size() == 1) {
			couponReceiveLayout.setVisibility(View.VISIBLE);
			couponReceiveText.setText(homeData.getCouponReceiveTexts().get(0) + "");
		} else if (homeData.getCouponReceiveTexts().size() > 1) {
			couponReceiveLayout.setVisibility(View.VISIBLE);
			cycleCouponText();
		} else {
			couponReceiveLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Run for messages 1071 and 1072. It copies the VIP level from homeData into userData so later
	 * updateLoginState calls show the same tag. Guests see "-" for coupons and wallet.
	 */
	private void refreshUserInfo() {
		if (getActivity() == null) {
			return;
		}
		if (!requireLogin(false)) {
			myCouponView.setText("-");
			walletCountView.setText("-");
		} else {
			userData.setVipLevel(homeData.getVipLevel());
			updateVipTag(userData.getVipLevel());
			myCouponView.setText(homeData.getCouponCount());
			walletCountView.setText(homeData.getWalletBalance());
		}
		// Shown only when the charge text is non-null and non-empty; otherwise the layout goes
		// INVISIBLE and keeps its space.
		if (homeData.getChargeReceiveText() != null && homeData.getChargeReceiveText().length() > 0) {
			// 是否显示充值接收layout
			chargeReceiveLayout.setVisibility(View.VISIBLE);
			chargeReceiveText.setText(homeData.getChargeReceiveText() + "");
		} else {
			chargeReceiveLayout.setVisibility(View.INVISIBLE);
		}
		updateCouponText();
		// Each order badge appears only for a non-null, non-blank value other than "0". An unpay
		// count of "3" shows "3"; "0" or "" hides the badge.
		if (homeData.getUnpayCount() != null && homeData.getUnpayCount() != null
				&& homeData.getUnpayCount().trim().length() > 0
				&& (!homeData.getUnpayCount().equals("0"))) {
			unpayCountView.setText(homeData.getUnpayCount() + "");
			unpayCountView.setVisibility(View.VISIBLE);
		} else {
			unpayCountView.setVisibility(View.GONE);
		}
		if (homeData.getUnreceivedCount() != null && homeData.getUnreceivedCount() != null
				&& homeData.getUnreceivedCount().trim().length() > 0
				&& (!homeData.getUnreceivedCount().equals("0"))) {
			unreceivedCountView.setText(homeData.getUnreceivedCount() + "");
			unreceivedCountView.setVisibility(View.VISIBLE);
		} else {
			unreceivedCountView.setVisibility(View.GONE);
		}
		if (homeData.getVisitCount() != null && homeData.getVisitCount().trim().length() > 0
				&& (!homeData.getVisitCount().equals("0"))) {
			visitCountView.setText(homeData.getVisitCount() + "");
			visitCountView.setVisibility(View.VISIBLE);
		} else {
			visitCountView.setVisibility(View.GONE);
		}
		if (homeData.getUncommentCount() != null && homeData.getUncommentCount().trim().length() > 0
				&& (!homeData.getUncommentCount().equals("0"))) {
			uncommentCountView.setText(homeData.getUncommentCount() + "");
			uncommentCountView.setVisibility(View.VISIBLE);
		} else {
			uncommentCountView.setVisibility(View.GONE);
		}
		// The avatar is loaded only for a non-blank URL; otherwise the current image is left as it
		// is.
		if (homeData.getHeadData() != null && homeData.getHeadData().getImageUrl() != null
				&& homeData.getHeadData().getImageUrl().trim().length() > 0) {
			ImageLoader
					.with(getActivity())
					.load(homeData.getHeadData().getImageUrl())
					.placeholder(R.drawable.icon_head_loading)
					.into(headImage);
		}
		if (homeData.getChargeBanner() == null || homeData.getChargeBanner().getImageUrl() == null
				|| homeData.getChargeBanner().getImageUrl().trim().length() <= 0 || homeData.getChargeBanner().getImageHeight() == null) {
			walletChargeImage.setVisibility(View.GONE);
		} else {
			final WebPageData webPageData = homeData.getChargeBanner();
			walletChargeImage.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams layoutParams = walletChargeImage.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			// Scales the banner to full screen width while keeping the image's aspect ratio:
			// height 300 and width 750 on a 1080 px screen gives 300/750*1080 = 432 px.
			layoutParams.height = (int)(Float.valueOf(webPageData.getImageHeight())/Float.valueOf(webPageData.getImageWidth())*Float.valueOf(displayMetrics.widthPixels));
			walletChargeImage.setLayoutParams(layoutParams);
			ImageLoader.with(getActivity())
					.load(webPageData.getImageUrl())
					.into(walletChargeImage);
			// The banner tap hands the banner data and its jump type to the hosting BaseActivity's
			// flatJump, and only while the fragment is attached.
			walletChargeImage.setOnClickListener(new View.OnClickListener() {				
				@SensorsDataInstrumented
				@Override
				public void onClick(View v) {
					if (getActivity() != null) {
						((BaseActivity)getActivity()).flatJump(getActivity(), false, false, webPageData.getJumpType(), webPageData);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	/**
	 * Registers each tappable view with the BaseFragment callback, with this as the listener, so
	 * that every tap reaches onClick2.
	 */
	private void bindClickListeners() {
		setOnClickCallback(
	rootView7.findViewById(R.id.scrollview), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.my_contacter), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.server), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.bodyData), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.redeemcodeData), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.my_favorites), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.order_visit), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.order_unpay), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.order_payed), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.order_commenting), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.order_served), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.address), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.coupon), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.login), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.ask), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.photoLayout), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.wallet_layout), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.my_coupon_layout), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.my_wollent_layout), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.feedback_comment), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.vip_tag), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.aboutus_comment), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.head_image), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.mallPackage), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.settings), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.message), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.my_order_all), this);
		setOnClickCallback(
	rootView7.findViewById(R.id.ybr_call), this);
	}

	/**
	 * Assigned in onCreateView. myOrderLayout gets the computed row height and ybrCallView opens
	 * the call dialog.
	 */
	public View myOrderLayout, ybrCallView;

	/**
	 * Share-platform and switch callbacks do nothing in this fragment.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
	}

	@Override
	public void onChange(WiperSwitch arg0, boolean arg1) {
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
	}

	@Override
	public void onClick2(View v) {
		// Most cases return early when BaseActivity.checkLogin(true) fails. message and
		// mallPackage use requireLogin(true) instead. ybr_call, settings, ask, wallet and about-us
		// open with no login check.
		switch (v.getId()) {
		case R.id.ybr_call:
			callPhone(getString(R.string.call_400));
			break;
		case R.id.my_order_all:
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			Intent intent;
			intent = new Intent(getActivity(), OrderListActivity.class);
			// Order list tab indexes used here: all 0, visit 1, unpay 2, payed 3, commenting 4.
			intent.putExtra("intent_flag_ordertab", 0);
			startActivity(intent);
			break;
		case R.id.server:
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			// Clears the service-message flag locally and broadcasts REFRESHORDERLIST before
			// opening the support chat with a preset question.
			UserSession.getInstance().getNoticeState().setServiceMessageFlag("0");
			if (getActivity() != null) {
				getActivity().sendBroadcast(
						new Intent(IntentKeys.REFRESHORDERLIST));
			}
			new ContacterChatHelper().startChat(getActivity(), "我有问题想咨询一下在线客服", "53268");
			break;
		case R.id.settings:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.feedback_comment:
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			intent = new Intent(getActivity(), OrderServeFeedBackActivity.class);
			intent.putExtra("IntentTitleFlag", "意见反馈");
			intent.putExtra("IntentBooleanFlag", false);
			intent.putExtra("IntentTrueFormOrder", false);
			startActivity(intent);
			break;
		case R.id.ask:
			intent = new Intent(getActivity(), WebViewActivity.class);
			WebPageData webPageData = new WebPageData();
			webPageData
					.setUrl(AppConfig.FAQ_URL);
			webPageData.setTitle("常见问题");
			intent.putExtra("IntentSerialObject", webPageData);
			startActivity(intent);
			break;
		case R.id.message:// 消息管理
			if (!requireLogin(true)) {
				return;
			}
			startActivity(new Intent(getActivity(), MessageChooseActivity.class));
			break;
		case R.id.wallet_layout:// 钱包
		case R.id.my_wollent_layout:
			startActivity(new Intent(getActivity(), WalletChargeActivity.class));
			break;
		case R.id.my_coupon_layout:
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			startActivity(new Intent(getActivity(), CouponListActivity.class));
			break;
		case R.id.my_favorites:
			// 收藏
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			startActivity(new Intent(getActivity(), MyCollectionsActivity.class));
			break;
		case R.id.my_contacter:
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			startActivity(new Intent(getActivity(), MyContacterActivity.class));
			break;
		case R.id.login:
			// 如果是在登录状态，则去用户中心；否则是去登录页
			if (((BaseActivity) getActivity()).checkLogin(false)) {
				startActivity(new Intent(getActivity(), UserInfoActivity.class));
			} else {
				Intent checkLoginIntent = new Intent(getActivity(),
						CheckLoginActivity.class);
				checkLoginIntent.putExtra("IntentZeroForLogin", 0);
				SysApplicationImpl.getInstance().setLoginRequested(true);
				startActivity(checkLoginIntent);
			}
			break;
		case R.id.aboutus_comment:
			startActivity(new Intent(getActivity(), AboutUSActivity.class));
			break;
		case R.id.order_visit:
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			intent = new Intent(getActivity(), OrderListActivity.class);
			intent.putExtra("intent_flag_ordertab", 1);
			startActivity(intent);
			break;
		case R.id.order_unpay:
			// 去支付
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			intent = new Intent(getActivity(), OrderListActivity.class);
			intent.putExtra("intent_flag_ordertab", 2);
			startActivity(intent);
			break;
		case R.id.order_payed:
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			intent = new Intent(getActivity(), OrderListActivity.class);
			intent.putExtra("intent_flag_ordertab", 3);
			startActivity(intent);
			break;
		case R.id.order_commenting:
			// 去评
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			intent = new Intent(getActivity(), OrderListActivity.class);
			intent.putExtra("intent_flag_ordertab", 4);
			startActivity(intent);
			break;
		case R.id.order_served:
			// 售后
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			// Opens nothing directly. It queries the after-sales flag with the user's cellphone,
			// and the result arrives as message 217, which decides the page.
			if (requireLogin(false)) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("LoginCellphone", UserSession.getInstance().getUserInfo().getCellphone());
				DataRequestUtil.sendRequest(
						getActivity(), false, handler7,
						ApiRequest.RequestModule.app,
						ApiRequest.RequestType.AppOrderHandle,
						"getShouhouFlagByUser", param, shouhouStatus,
						217);
			}
			break;
		case R.id.bodyData:
			// 身体数据
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			startActivity(new Intent(getActivity(), MeasureDataActivity.class));
			break;
		case R.id.redeemcodeData:
			// 兑换码
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			startActivity(new Intent(getActivity(), RedeemCodeActivity.class));
			break;
		case R.id.vip_tag:
			if (!((BaseActivity) getActivity()).checkLogin(true)) {
				return;
			}
			startActivity(new Intent(getActivity(), VipCenterActivity.class));
			break;
		case R.id.mallPackage:
			if (requireLogin(true)) {
				startActivity(new Intent(getActivity(), MallPackageActivity.class));
			}
			break;
		case R.id.head_image:
			// Stops if the fragment is detached, since the BaseActivity cast and the Intent both
			// need the activity.
			if (getActivity() == null) {
				break;
			}
			if (((BaseActivity) getActivity()).checkLogin(true)) {
				startActivity(new Intent(getActivity(), UserInfoActivity.class));
			}
			break;
		}
	}

	/**
	 * 根据vip类型显示标签
	 * 
	 * @param level
	 */
	private void updateVipTag(String level) {
		userTagView.setVisibility(View.VISIBLE);
		userTagIcon.setVisibility(View.VISIBLE);
		userTagLayout.setVisibility(View.VISIBLE);
		if (level != null && level.equals("2")) {
			// 左上角增加"VIP会员"标签
			userTagView.setText("VIP 会员");
			userTagView.setSelected(true);
			userTagIcon.setSelected(true);
			userTagLayout.setSelected(true);
			vipTagView.setSelected(true);
			userTagView.setActivated(false);
			userTagIcon.setActivated(false);
			userTagLayout.setActivated(false);
		} else if (level != null && level.equals("1")) {
			// 左上角增加"VIP试用期"
			userTagView.setText("VIP 试用期");
			userTagView.setActivated(true);
			userTagIcon.setActivated(true);
			userTagLayout.setActivated(true);
			userTagView.setSelected(false);
			userTagIcon.setSelected(false);
			userTagLayout.setSelected(false);
			// 移除右上vip标示
			vipTagView.setSelected(false);
		} else if (level != null && level.equals("0")) {
			userTagView.setText("普通会员");
			userTagView.setSelected(false);
			userTagIcon.setSelected(false);
			userTagLayout.setSelected(false);
			userTagLayout.setActivated(false);
			vipTagView.setSelected(false);
			userTagView.setActivated(false);
			userTagIcon.setActivated(false);
		} else {
			userTagView.setVisibility(View.GONE);
			userTagIcon.setVisibility(View.GONE);
			userTagLayout.setVisibility(View.GONE);
			userTagView.setSelected(false);
			userTagIcon.setSelected(false);
			userTagLayout.setSelected(false);
			vipTagView.setSelected(false);
			userTagView.setActivated(false);
			userTagIcon.setActivated(false);
			userTagLayout.setActivated(false);
			userTagView.setText("");
		}
	}
}
