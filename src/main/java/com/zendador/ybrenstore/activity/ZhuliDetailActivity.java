/*
 * Shows the detail page for one order's friend-assist campaign, fetching the detail by order id
 * and drawing a header whose layout depends on the campaign status. onCreate reads the ZhuliData
 * from the intent, builds the recycler list and its header, then requests the detail. The reply
 * arrives on the handler as message 217, which redraws the header, refreshes the adapter and may
 * show a banner dialog. For status "1" a one-second countdown runs, and when it finishes the
 * detail is fetched again. The share button requests share data that comes back as message 216 and
 * is sent to WeChat or to a share popup.
 */
package com.zendador.ybrenstore.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.adapter.ZhuliDetailAdapter;
import com.zendador.ybrenstore.adapter.ZhuliFriendAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.data.model.ShareResultData;
import com.zendador.ybrenstore.data.model.WebPageData;
import com.zendador.ybrenstore.data.model.ZhuliData;
import com.zendador.ybrenstore.request.ApiRequest;
import com.zendador.ybrenstore.data.session.UserSession;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.ImageLoader;
import com.zendador.ybrenstore.util.IntentKeys;
import com.zendador.ybrenstore.util.ShareHelper;
import com.zendador.ybrenstore.util.TimeFormatUtil;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.ybrenum.EnumPlatForm;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 助力详情
 */
public class ZhuliDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Screen size, filled in onCreate before the list is built; every header and dialog height
	 * below is derived from its widthPixels.
	 */
	private DisplayMetrics metrics;
	// 助力详情
	private TextView zhuli_xianjin_title, zhuli_role, date_hour, date_min,
			date_sec, zhuli_list_count, zhuli_moneyall, zhuli_moneyend,
			zhuli_title, zhuli_bottom_title;
	private ImageView tag_img_qianbao, tag_img_top, tag_img_qianbao_bottom,
			tag_img_share_btn;
	/**
	 * Countdown for an active campaign; startTimer replaces it and onDestroy cancels it, so a
	 * finished timer cannot trigger a fetch after the page is gone.
	 */
	CountDownTimer countDownTimer;
	// 数据

	private ZhuliData zhuliData;
	/**
	 * Target object for the share-detail request; it is read when message 216 arrives.
	 */
	private ShareResultData mShareResultData = new ShareResultData();
	private XRecyclerView listview;

	private ZhuliDetailAdapter mDetailAdapter;
	/**
	 * Last flag passed to goArrangement; a null flag keeps the previous value.
	 */
	private String mIntentFlagFrom;
	private ListView listviewZhuli;
	private View listviewZhuli_layout;
	private View zhuli_end_layout;// 0 助力失败、过期
	private View date_layout; // 1进行中 -1 结束了
	/**
	 * Receives request results: 217 is the what passed by getZhuliDetail and 216 the what passed
	 * by the share-button request in onClick.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Detail loaded: the header, the list and the optional banner are all redrawn from the
			// same zhuliData.
			case 217:
				setLayoutUI();
				mDetailAdapter.notifyDataSetChanged();
				showBannerSail();
				break;
			case 216:
				// Direct WeChat sharing is used only when both shareFlag and platformFlag are "1";
				// any other answer falls through to the generic share popup.
				if (mShareResultData != null
						&& mShareResultData.getShareFlag() != null
						&& mShareResultData.getShareFlag().equals("1")
						&& "1".equals(mShareResultData.getPlatformFlag())) {
					// 分享到微信好友
					ShareHelper mShareHelper = new ShareHelper();
					Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
					if (weixin.isClientValid()) {
						// The web fallback URL is the share URL with "mode=app" rewritten to
						// "mode=wap", while the raw share URL is kept as the path and title URL.
						String urlWap = mShareResultData.getShareUrl()
								.replaceAll("mode=app", "mode=wap");
						Platform.ShareParams sp = new Platform.ShareParams();
						sp.setShareType(11);
						sp.setWxUserName("YOUR_WX_MINIPROGRAM_ID");
						sp.setWxPath(mShareResultData.getShareUrl());
						sp.setUrl(urlWap);
						sp.setTitle(mShareResultData.getTitle());
						sp.setTitleUrl(mShareResultData.getShareUrl());
						sp.setText(mShareResultData.getContent());
						if (mShareResultData.getImageUrl()
								.indexOf("http") > -1) {
							sp.setImageUrl(mShareResultData.getImageUrl());
						} else {
							sp.setImageUrl("https://"
									+ mShareResultData.getImageUrl());
						}
						weixin.setPlatformActionListener(new SharePlatformListener(
								EnumPlatForm.WX, mShareHelper));
						weixin.share(sp);
					} else {
						ToastUtil.getInstance().show("您未安装微信客户端，暂时无法分享");
					}
				} else {
					// The popup gets the share data through a ShareHelper and is anchored at the
					// rules link in the header.
					ShareHelper mShareHelper = new ShareHelper();
					mShareHelper.setShareData(mShareResultData);
					showSharePop(zhuli_role, mShareHelper);
				}
				break;

			}
		}
	};

	/**
	 * Runs only when checkLogin(false) passes, so a logged-out user gets no fetch and no redraw.
	 * The order id is sent and zhuliData is passed as the object the response is read into, with
	 * 217 as the reply code.
	 */
	private void getZhuliDetail() {
		if (checkLogin(false)) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("OrderId", zhuliData.getOrderId());
			DataRequestUtil.requestWithAppType(this, handler,
					ApiRequest.RequestModule.app, ApiRequest.RequestType.AppUserCenter, "getZhuliDetailByOrderId", param,
					zhuliData, 217);
		}
	}

	/**
	 * Opens ArrangementNewActivity, marked as coming from this page. zhuliData goes through the
	 * application's transfer slot rather than the intent.
	 */
	private void goArrangement(String flag) {
		Intent intent = new Intent(this,ArrangementNewActivity.class);
		intent.putExtra(IntentKeys.FROM_ZHULI, true);
		if (flag != null) {
			mIntentFlagFrom = flag;
		}
		
		intent.putExtra("IntentFlagFrom", mIntentFlagFrom);
		intent.putExtra(IntentKeys.USE_APP_DATA, true);
		SysApplicationImpl.getInstance().setTransferData(zhuliData);
		startActivity(intent);
	}

	/**
	 * listview must be assigned before initViewHeadImage, because the header is added to it and
	 * the inner list's touch listener refers to it. Any exception is caught, and its stack is
	 * printed only when AppConfig.isDebug() is false.
	 */
	private void initListView() {
		try {
			listview = (XRecyclerView) findViewById(R.id.listview);
			initViewHeadImage();
			mDetailAdapter = new ZhuliDetailAdapter(this, metrics, handler,
					zhuliData);
			listview.setAdapter(mDetailAdapter);
			LinearLayoutManager linearLayout_layoutManager = new LinearLayoutManager(
					this);
			linearLayout_layoutManager
					.setOrientation(LinearLayoutManager.VERTICAL);
			listview.setLayoutManager(linearLayout_layoutManager);
		} catch (Exception e) {
			if (!AppConfig.isDebug()) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Order matters here: metrics is filled and zhuliData is read before initListView, because the
	 * adapter receives both and the header needs zhuliData.getFriends(). The list and adapter must
	 * exist before getZhuliDetail, because the 217 reply uses them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuili_detail_layout);
		try {

			RelativeLayout contentViewAll = (RelativeLayout) findViewById(R.id.contentViewAll);
			metrics = new DisplayMetrics();
			View actionBarView = setCustomActionBarLayout(R.layout.actionbar_default);
			TextView tv_title = ((TextView) actionBarView
					.findViewById(R.id.title));
			actionBarView.findViewById(R.id.back).setOnClickListener(this);
			tv_title.setText("助力详情");
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			Intent intent = getIntent();
			zhuliData = (ZhuliData) intent
					.getSerializableExtra("IntentSerialObject");
			initListView();
			getZhuliDetail();
		} catch (Exception e) {
			if (!AppConfig.isDebug()) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				data.getIntExtra("Position", 0);
			}
		}
	}

	/**
	 * Cancelling the timer stops a later onFinish from calling getZhuliDetail on a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EnumStructInvoke.activityOnResume(ZhuliDetailActivity.class.getName());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		if (popupWindow != null && popupWindow.isShowing()) {
			try {
				popupWindow.dismiss();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		super.onBackPressed();
	}

	/**
	 * A back press while the popup is showing only closes it. Returning false without calling
	 * super keeps the event from reaching onBackPressed, so the page stays open.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((popupWindow != null && popupWindow.isShowing())) {
				popupWindow.dismiss();
				popupWindow = null;
				return false;
			}

		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Inflates the list header, binds its views and attaches the friend list. It must run after
	 * listview is set, and zhuliData must already be present, since getFriends() feeds the
	 * adapter.
	 */
	public void initViewHeadImage() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headTop = inflater.inflate(R.layout.zhuli_detail_layout_top, null);
		zhuli_moneyend = ((TextView) headTop.findViewById(R.id.zhuli_moneyend));
		zhuli_xianjin_title = ((TextView) headTop
				.findViewById(R.id.zhuli_xianjin_title));
		tag_img_qianbao_bottom = (ImageView) headTop
				.findViewById(R.id.tag_img_qianbao_bottom);
		zhuli_end_layout = headTop.findViewById(R.id.zhuli_end_layout);
		zhuli_title = (TextView) headTop.findViewById(R.id.zhuli_title);
		zhuli_moneyall = ((TextView) headTop.findViewById(R.id.zhuli_moneyall));
		zhuli_list_count = ((TextView) headTop.findViewById(R.id.zhuli_list_count));
		tag_img_top = (ImageView) headTop.findViewById(R.id.tag_img_top);
		date_layout = headTop.findViewById(R.id.date_layout);
		tag_img_qianbao = (ImageView) headTop.findViewById(R.id.tag_img_qianbao);
		zhuli_role = ((TextView) headTop.findViewById(R.id.zhuli_role));
		tag_img_share_btn = (ImageView) headTop
				.findViewById(R.id.tag_img_share_btn);
		tag_img_share_btn.setOnClickListener(this);
		zhuli_bottom_title=(TextView) headTop.findViewById(R.id.zhuli_bottom_title);
		listviewZhuli = (ListView) headTop.findViewById(R.id.listviewZhuli);
		listviewZhuli_layout = headTop.findViewById(R.id.listviewZhuli_layout);
		ZhuliFriendAdapter friendAdapter = new ZhuliFriendAdapter(
				zhuliData.getFriends(), this, handler);
		listviewZhuli.setAdapter(friendAdapter);
		// The friend ListView sits inside the scrolling XRecyclerView. On touch-down the outer
		// list is told not to intercept so the inner list can scroll, and on cancel it is
		// released. Returning false lets the ListView still handle the event.
		listviewZhuli.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {

					break;
				}
				case MotionEvent.ACTION_DOWN: {
					listview.requestDisallowInterceptTouchEvent(true);
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					listview.requestDisallowInterceptTouchEvent(false);
					break;
				}
				}
				return false;
			}
		});
		date_hour = ((TextView) headTop.findViewById(R.id.date_hour));
		date_min = ((TextView) headTop.findViewById(R.id.date_min));
		date_sec = ((TextView) headTop.findViewById(R.id.date_sec));
		// The underline marks the rules text as a link; tapping it opens showSail.
		zhuli_role.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		zhuli_role.setOnClickListener(this);
		listview.addHeaderView(headTop);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:// 返回键
			finish();
			break;
		case R.id.zhuli_role:// 查看助力规则
			showSail();
			break;
		// A null status does nothing. Status "1" requests the share detail into mShareResultData,
		// and the result returns as message 216. Any other status opens WalletChargeActivity
		// instead.
		case R.id.tag_img_share_btn: // 主页分享按钮
			if (zhuliData.getStatus() != null) {
				if (zhuliData.getStatus() != null
						&& zhuliData.getStatus().equals("1")) {
					Map<String, String> param = new HashMap<String, String>();
					param.put("ShareID", zhuliData.getShareId());
					param.put("LoginCellphone", UserSession.getInstance()
							.getUserInfo().getCellphone());

					DataRequestUtil.request(this, handler,
							ApiRequest.RequestType.AppUserPublic, "getShareDetailByShareID",
							param, mShareResultData, 216);
				} else {
                    startActivity(new Intent(this, WalletChargeActivity.class));
				}
			}
			break;
		}
		// Runs for every click after the switch, including back.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * 设置页面布局
	 * */
	private void setLayoutUI() {
		// 红包下面的文字
		LinearLayout.LayoutParams bottom_params = (LinearLayout.LayoutParams) tag_img_qianbao_bottom
				.getLayoutParams();
		// Heights are screen width divided by a fixed factor. With widthPixels 1080 this gives 298
		// px here and about 809 px for the wallet image below.
		bottom_params.height = (int) (metrics.widthPixels / 3.6231885f);
		tag_img_qianbao_bottom
				.setImageResource(R.drawable.tag_img_qianbao_bottom);
		zhuli_bottom_title.setText(zhuliData.getBottomTitle());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tag_img_qianbao
				.getLayoutParams();
		params.height = (int) (metrics.widthPixels / 1.3345196f);
		tag_img_qianbao.setLayoutParams(params);
		tag_img_qianbao.setImageResource(R.drawable.tag_img_qianbao);
		// Three layouts are chosen by status. "1" shows the amount, the friend list, the share
		// icon and the countdown. "0" shows the ended title with the final money and another icon
		// on the button. "-1" hides the friend list, the share button, the count and the bottom
		// texts. Any other value, or null, changes none of these views.
		if (zhuliData.getStatus() != null && zhuliData.getStatus().equals("1")) {
			tag_img_top.setImageResource(R.drawable.tag_img_top);
			RelativeLayout.LayoutParams topparams = (RelativeLayout.LayoutParams) tag_img_top
					.getLayoutParams();
			// With widthPixels 1080, 1080 / 2.0833333 gives a top image 518 px tall; the ended
			// layouts below use 1080 / 3.409091, giving 316 px.
			topparams.height = (int) (metrics.widthPixels / 2.0833333f);
			tag_img_top.setLayoutParams(topparams);
			zhuli_moneyall.setText(zhuliData.getMoney() + "元");
			zhuli_moneyall.setVisibility(View.VISIBLE);
			zhuli_title.setVisibility(View.VISIBLE);
			zhuli_xianjin_title.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams listviewParams = (LinearLayout.LayoutParams) listviewZhuli_layout
					.getLayoutParams();
			listviewParams.height = (int) (metrics.widthPixels / 0.65217394f);
			listviewZhuli_layout.setVisibility(View.VISIBLE);
			listviewZhuli_layout.setLayoutParams(listviewParams);
			tag_img_share_btn.setVisibility(View.VISIBLE);
			tag_img_share_btn.setImageResource(R.drawable.zhuli_share_icon);
			tag_img_qianbao_bottom.setVisibility(View.VISIBLE);
			zhuli_bottom_title.setVisibility(View.VISIBLE);
			zhuli_list_count.setVisibility(View.VISIBLE);
			// The count comes from the size of the friends list, so a list of 3 displays
			// "·3位好友已助力·".
			zhuli_list_count.setText("·" + zhuliData.getFriends().size() + "位好友已助力·");
			date_layout.setVisibility(View.VISIBLE);
		} else if (zhuliData.getStatus() != null
				&& zhuliData.getStatus().equals("0")) {
			listviewZhuli_layout.setVisibility(View.VISIBLE);
			tag_img_top.setImageResource(R.drawable.tag_img_top_end);
			RelativeLayout.LayoutParams topparams = (RelativeLayout.LayoutParams) tag_img_top
					.getLayoutParams();
			topparams.height = (int) (metrics.widthPixels / 3.409091f);
			tag_img_top.setLayoutParams(topparams);
			LinearLayout.LayoutParams listviewParams = (LinearLayout.LayoutParams) listviewZhuli_layout
					.getLayoutParams();
			listviewParams.height = (int) (metrics.widthPixels / 0.65217394f);
			listviewZhuli_layout.setVisibility(View.VISIBLE);
			listviewZhuli_layout.setLayoutParams(listviewParams);
			zhuli_moneyend.setText(zhuliData.getMoney());
			zhuli_title.setText("活动已结束");
			zhuli_title.setVisibility(View.VISIBLE);
			zhuli_end_layout.setVisibility(View.VISIBLE);
			tag_img_qianbao_bottom.setVisibility(View.VISIBLE);
			zhuli_bottom_title.setVisibility(View.VISIBLE);
			tag_img_share_btn.setImageResource(R.drawable.zhuli_view_hb_icon);
			tag_img_share_btn.setVisibility(View.VISIBLE);
			zhuli_list_count.setVisibility(View.VISIBLE);
			zhuli_list_count.setText("·" + zhuliData.getFriends().size()
					+ "位好友已助力·");
		} else if (zhuliData.getStatus() != null
				&& zhuliData.getStatus().equals("-1")) {
			listviewZhuli_layout.setVisibility(View.GONE);
			tag_img_top.setImageResource(R.drawable.tag_img_top_end);
			RelativeLayout.LayoutParams topparams = (RelativeLayout.LayoutParams) tag_img_top
					.getLayoutParams();
			topparams.height = (int) (metrics.widthPixels / 3.409091f);
			tag_img_top.setLayoutParams(topparams);
			zhuli_title.setText(zhuliData.getTitle());
			zhuli_xianjin_title.setText("已结束");
			zhuli_title.setVisibility(View.VISIBLE);
			zhuli_bottom_title.setVisibility(View.GONE);
			zhuli_xianjin_title.setVisibility(View.VISIBLE);
			listviewZhuli.setVisibility(View.GONE);
			tag_img_qianbao_bottom.setVisibility(View.GONE);
			tag_img_share_btn.setVisibility(View.GONE);
			zhuli_list_count.setVisibility(View.GONE);
		}

		// The timer starts only for status "1" with both times present. Because every 217 reply
		// reruns this method, each refresh restarts the countdown.
		if (zhuliData.getStatus() != null
				&& zhuliData.getStatus().equals("1")
				&& zhuliData.getEndTime() != null
				&& zhuliData.getStartTime() != null) {
			startTimer(zhuliData.getStartTime(), zhuliData.getEndTime());
		}
	}

	/**
	 * 设置window的大小
	 * */
	private void setParams(WindowManager.LayoutParams params) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		params.height = dm.heightPixels;
		params.width = dm.widthPixels;
	}

	/**
	 * Runs only when a banner with a non-null image height exists. The dialog cannot be cancelled
	 * by back or an outside touch, so the close image is the only way out unless the banner has a
	 * link.
	 */
	private void showBannerSail() {
		if (zhuliData.getBanner() != null
				&& zhuliData.getBanner().getImageHeight() != null) {
			final WebPageData item = zhuliData.getBanner();
			final Dialog alertDialog = new Dialog(this);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			Window dialogWindow = alertDialog.getWindow();
			alertDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			View view = LayoutInflater.from(this).inflate(
					R.layout.alert_dialog_sail, null);
			ImageView close = (ImageView) view.findViewById(R.id.close);
			final ImageView image = (ImageView) view.findViewById(R.id.image);
			alertDialog.setContentView(view);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
			setParams(lp);
			// The image is full screen width with height width / (imageWidth / imageHeight). For a
			// 750x1334 image on a 1080x1920 screen this is about 1920 px. That is above the 70%
			// cap of 1344, so height becomes 1344 and width becomes 1344 × 0.5622, which is 755.
			float imageWidth = Float.valueOf(item.getImageWidth());
			float imageHeight = Float.valueOf(item.getImageHeight());
			float w1 = imageWidth / imageHeight;
			int height = (int) ((float) metrics.widthPixels / w1);
			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) image
					.getLayoutParams();
			mParams.width = metrics.widthPixels;
			mParams.height = height;
			if (height > (int) (metrics.heightPixels * 0.7)) {
				height = (int) (metrics.heightPixels * 0.7);
				mParams.height = height;
				mParams.width = (int) (height * w1);
			}
			image.setLayoutParams(mParams);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					alertDialog.dismiss(); // 隐藏
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// A tap on the image jumps only when the link is non-blank, and it closes the
					// dialog first; with no link the tap does nothing but tracking.
					if (item.getLink() != null
							&& item.getLink().trim().length() > 0) {
						alertDialog.dismiss(); // 隐藏
						flatJump(ZhuliDetailActivity.this , false,
								false, item.getJumpParam(), item);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			// The dialog is shown only after the image loads, and only if the activity is not
			// finishing. On a load error it never appears.
			if (item != null) {
				ImageLoader.with(this)
						.load(item.getImageUrl()).noFade().placeholder(R.drawable.translate)
						.error(R.drawable.translate).into(image, new Callback() {
							@Override
							public void onSuccess() {
								if(!isFinishing()){
									alertDialog.show();
								}
							}
							@Override
							public void onError() {

							}
						});
			}
		}

	}

	/**
	 * 查看助力规则
	 * */
	private void showSail() {
		if (zhuliData.getSail() == null) {
			return;
		}
		final Dialog alertDialog = new Dialog(this);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = alertDialog.getWindow();
		alertDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		View view = LayoutInflater.from(this).inflate(
				R.layout.alert_dialog_sail, null);
		ImageView close = (ImageView) view.findViewById(R.id.close);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		alertDialog.setContentView(view);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
		setParams(lp);
		float imageWidth = Float.valueOf(zhuliData.getSail().getImageWidth());
		float imageHeight = Float
				.valueOf(zhuliData.getSail().getImageHeight());
		float w1 = imageWidth / imageHeight;
		int height = (int) ((float) metrics.widthPixels / w1);
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) image
				.getLayoutParams();
		mParams.width = metrics.widthPixels;
		mParams.height = height;
		image.setLayoutParams(mParams);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				alertDialog.dismiss(); // 隐藏
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}

		});
		if (zhuliData.getSail() != null) {
			ImageLoader.with(this)
					.load(zhuliData.getSail().getImageUrl()).noFade().placeholder(R.drawable.translate)
					.error(R.drawable.translate).into(image, new Callback() {
						@Override
						public void onSuccess() {
							if(!isFinishing()){
								alertDialog.show();
							}
						}

						@Override
						public void onError() {

						}
					});
		}
	}

	/**
	 * The duration is (end − start) seconds converted to milliseconds. For example, start 1000 and
	 * end 4600 give 3,600,000 ms, ticking every second. It is measured between the two server
	 * values, not from the current time.
	 */
	private void startTimer(String start, String end) {// 开启定时器
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		long startl = Long.valueOf(start);
		long endl = Long.valueOf(end);
		long diff = (endl - startl) * 1000;
		countDownTimer = new CountDownTimer(diff, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Ticks deliver milliseconds, and they are shown as whole seconds: 3,599,400 ms
				// becomes 3599 s.
				updateTextView(millisUntilFinished / 1000);
			}

			@Override
			public void onFinish() {
				// When the countdown ends the detail is fetched again. The 217 reply then redraws
				// the page, which may show an ended status.
				getZhuliDetail();
			}
		}.start();

	}

	/**
	 * Takes characters 2–3 of the formatted string as hours, 4–5 as minutes and 6–7 as seconds. If
	 * the string is shorter, substring throws; the exception is caught and printed, and the
	 * previous digits stay on screen.
	 */
	private void updateTextView(long s_) {
		try {
			String seconds_day = TimeFormatUtil.formatSeconds(s_);
			String hour = seconds_day.substring(2, 4);
			String minuter = seconds_day.substring(4, 6);
			String second = seconds_day.substring(6, 8);
			date_hour.setText(hour);
			date_min.setText(minuter);
			date_sec.setText(second);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
