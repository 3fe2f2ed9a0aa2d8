/*
 * Shows the confirmation screen after either an appointment or a paid order, chosen by the boolean
 * extra under BDConstant.trueForYuYue. onCreate takes the matching record from
 * SysApplicationImpl's shared object, fills the header, builds a two-column grid of related goods
 * and starts loadRelateGoods, whose callbacks refresh the grid through its adapter. In appointment
 * mode the handler's message 101 checks the booked date and time against today, once at start and
 * again after the related goods arrive, and updateError toggles the empty and failure panels. The
 * contact button dials the number held in that view's hint, first asking for CALL_PHONE through
 * PermissionsActivity when it is missing.
 */
package com.zendador.ybrenstore;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.zendador.ybrenstore.DataModule.Data.YBRArrangeSuccessData;
import com.zendador.ybrenstore.DataModule.Data.YBRConsultantData;
import com.zendador.ybrenstore.DataModule.Data.YBRError;
import com.zendador.ybrenstore.DataModule.Data.YBROrderData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests;
import com.zendador.ybrenstore.adapter.RelateGoodsGridAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.util.BDConstant;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.util.NoScrollGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BuySuccessActivity extends BaseActivity {

	DisplayMetrics metrics;

	private NoScrollGridView galleryGrid;

	RelateGoodsGridAdapter galleryAdapter;
	
	ScrollView scrollView;
	

	private TextView messageView;
	YBRArrangeSuccessData arrangeData;
	/**
	 * Starts as an empty object so the order branch of loadRelateGoods has one to pass; the
	 * appointment branch replaces it with the first returned item's consultant.
	 */
	YBRConsultantData consultantData = new YBRConsultantData();
	private YBROrderData orderData;
	/**
	 * The same list instance is held by RelateGoodsGridAdapter and handed to every request, so it
	 * is cleared and refilled in place; assigning a new list here would leave the grid showing the
	 * old one.
	 */
	private List<YBRPreProductData> relateGoods = new ArrayList<YBRPreProductData>();
	private int itemWidth;
	private View arrangementLayout, productLayout;
	private String arrangeId;
	/**
	 * Request code for PermissionsActivity; onActivityResult ignores results carrying any other
	 * code.
	 */
	private final static int REQUEST_CODE_PERMISSION = 0;
	private PermissionsChecker permissionsChecker;
	static final String[] callPhonePermissions = { Manifest.permission.CALL_PHONE };
	boolean isAppointment;
	TextView assistantPhoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_success);
		try {
			View v = setCustomActionBarLayout(R.layout.actionbar_buy_success);
			TextView title = (TextView) v.findViewById(R.id.title);
			messageView = (TextView) findViewById(R.id.message);
			arrangementLayout = findViewById(R.id.layout_arrangement);
			assistantPhoneView = (TextView)findViewById(R.id.connectAssistant);
			productLayout = findViewById(R.id.layout_productin);
			permissionsChecker = new PermissionsChecker(BuySuccessActivity.this);
			
			metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			ShareSDK.initSDK(getApplicationContext(), "YOUR_SHARESDK_APP_KEY");
			// Without the extra the default false puts the screen in order mode.
			isAppointment = getIntent().getBooleanExtra(
					BDConstant.trueForYuYue, false);
			arrangementLayout.setVisibility(isAppointment ? View.VISIBLE
					: View.GONE);
			productLayout.setVisibility(isAppointment ? View.GONE
					: View.VISIBLE);
			if (isAppointment) {
				title.setText("预约成功");
				arrangeId = getIntent().getStringExtra("IntentStringFlag");

				// The shared object must be an appointment record here; anything else throws
				// ClassCastException, which the catch below turns into a jump to the tabs.
				arrangeData = (YBRArrangeSuccessData) SysApplicationImpl
						.getInstance().getObject();
				((TextView) findViewById(R.id.address_name)).setText(arrangeData
						.getmName());
				((TextView) findViewById(R.id.address_phone))
						.setText(arrangeData.getmCellphone());
				((TextView) findViewById(R.id.address_time))
						.setText(arrangeData.getmDate()
								+ arrangeData.getmTime());
				((TextView) findViewById(R.id.address_detail))
						.setText(arrangeData.getmAddress());
				// Runs the date check once with the data already on hand; loadRelateGoods'
				// callback sends 101 again after the server answers.
				handler.sendEmptyMessage(101);
			} else {
				title.setText("下单成功");
				orderData = (YBROrderData) SysApplicationImpl.getInstance()
						.getObject();
			}
			// The grid must exist before loadRelateGoods, because its callbacks call
			// galleryAdapter.notifyDataSetChanged().
			initGridView();
			loadRelateGoods();
		}
		catch (Exception e) {
			if (!DebugFlags.isRelease()) {
				e.printStackTrace();
			}
			if(!DebugFlags.isRelease()&&!DebugFlags.isRelease()){
				e.printStackTrace();
			}
			jumpToTab();
		}
	}

	private void initGridView() {
		scrollView = (ScrollView)findViewById(R.id.scrollview);
		galleryGrid = (NoScrollGridView) findViewById(R.id.gridGallery);
		// Two columns share the screen width minus the dp_28 margin; the cast truncates the
		// difference before halving, so a 1080 px screen with an 84 px margin gives (1080 - 84) /
		// 2 = 498 px per item, and 1081 px also gives 498.
		itemWidth = (int) (metrics.widthPixels - getResources().getDimension(
				R.dimen.dp_28)) / 2;
		galleryAdapter = new RelateGoodsGridAdapter(
				BuySuccessActivity.this, relateGoods, itemWidth);
		galleryGrid.setAdapter(galleryAdapter);
		galleryGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				Intent i = new Intent(BuySuccessActivity.this,
						GoodsInfoActivity.class);
				// A blank or missing product id leaves the tap without effect instead of opening a
				// product page with no id.
				String id = relateGoods.get(position).productId;
				if (id == null || id.trim().length() < 1) {
					return;
				}
				i.putExtra(BDConstant.stringFlag, id);
				startActivity(i);
			}

		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				// Check whether the appointment date and time are still valid
				Calendar brandCalendar = Calendar.getInstance();
				Calendar now = Calendar.getInstance();

				// Both calendars are cut back to midnight today, so they hold the same instant for
				// the comparisons below.
				now.set(Calendar.MILLISECOND, 0);
				now.set(Calendar.SECOND, 0);
				now.set(Calendar.MINUTE, 0);
				now.set(Calendar.HOUR_OF_DAY, 0);
				brandCalendar.set(Calendar.MILLISECOND, 0);
				brandCalendar.set(Calendar.SECOND, 0);
				brandCalendar.set(Calendar.MINUTE, 0);
				brandCalendar.set(Calendar.HOUR_OF_DAY, 0);
				// For a booking not yet marked as taken, the date string is read by position:
				// substring(0, 4) as year, (5, 7) as month and (8, 10) as day, compared with
				// today's fields one level at a time.
				if (!arrangeData.getmState()) {
					if (Integer.parseInt(brandCalendar.get(Calendar.YEAR) + "")
							- Integer.parseInt(arrangeData.getmDate().substring(
									0, 4)) == 0) {
						// Calendar.MONTH counts from zero, hence the + 1 before comparing with the
						// two-digit month in the string.
						if (Integer.parseInt(brandCalendar.get(Calendar.MONTH)
								+ 1 + "")
								- Integer.parseInt(arrangeData.getmDate()
										.substring(5, 7)) == 0) {
							if (Integer.parseInt(brandCalendar.get(Calendar.DAY_OF_MONTH)
									+ "")
									- Integer.parseInt(arrangeData.getmDate().substring(
											8, 10)) == 0) {
								((TextView) findViewById(R.id.arrangement_title))
								.setText("预约成功");
								((TextView) findViewById(R.id.arrangement_message)).setText("尊敬的用户，您的试用商品专员会于" + arrangeData.getmTime().substring(0, 5) +" 准时为您送达。请您保持手机畅通。");
								// A booking for today sets the success title and a message with
								// the first five characters of getmTime(), and leaves the panels
								// as they are.
								break;
							} else if (Integer.parseInt(brandCalendar.get(Calendar.DAY_OF_MONTH)
									+ "")
									- Integer.parseInt(arrangeData.getmDate()
											.substring(8, 10)) > 0) {
								// A day already past in the same month marks an error here and
								// then falls through to the full-date check below, which reports
								// it again.
								updateError(true);
							}
						}
					}
					// newCal keeps the current time of day, since set(year, month, day) only
					// changes the date fields; any booked date before today still falls before
					// midnight today and triggers the error.
					Calendar newCal = Calendar.getInstance();
					newCal.set(Integer.parseInt(arrangeData.getmDate()
							.substring(0, 4)),Integer.parseInt(arrangeData.getmDate()
									.substring(5, 7)) - 1, Integer.parseInt(arrangeData.getmDate()
											.substring(8, 10)));
					if (newCal.getTimeInMillis()< now.getTimeInMillis()) {
						updateError(true);
						break;
					}
				}
				
				// A booking already marked as taken always ends here with the refusal title and
				// message and the error panels shown.
				if (arrangeData.getmState()) {
					((TextView) findViewById(R.id.arrangement_title))
							.setText("暂不能预约");
					messageView.setText("该商品您已经预约过");
					updateError(true);
					break;
				}
				// When the two midnight calendars match, brandCalendar's hour field is compared
				// with the hour in the first two characters of getmTime(); a lead of one hour or
				// more counts as an error.
				if (brandCalendar.getTimeInMillis() - now.getTimeInMillis() == 0) {
					if (Integer.parseInt(brandCalendar.get(Calendar.HOUR_OF_DAY)
							+ "")
							- Integer.parseInt(arrangeData.getmTime()
									.substring(0, 2)) >= 1) {
						updateError(true);
						break;
					}

				}
				// Reached only when no rule above rejected the booking, so the panels are hidden.
				updateError(false);
				break;
			}
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("下单成功页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("下单成功页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		// The recommend link and the share button both open RecommentActivity through the case
		// fall-through.
		case R.id.jumpRecomment:
		case R.id.paysuccess_share:
			startActivity(new Intent(BuySuccessActivity.this,
					RecommentActivity.class));
			break;
		case R.id.connectAssistant:
			// Dialling needs CALL_PHONE; when it is missing, the dialog waits until
			// onActivityResult reports back.
			if (permissionsChecker.lacksPermissions(callPhonePermissions)){
				requestCallPhonePermission();
			}else{
				showCallDialog();
			}
			
			break;
		case R.id.empty_refresh:
			try {
				loadRelateGoods();
			}
			catch (Exception e) {
				if (!DebugFlags.isRelease()&&!DebugFlags.isRelease()) {
					e.printStackTrace();
				}
				jumpToTab();
			}
			break;
		case R.id.fail_refresh:
			try {
				loadRelateGoods();
			}
			catch (Exception e) {
				if (!DebugFlags.isRelease()&&!DebugFlags.isRelease()) {
					e.printStackTrace();
				}
				jumpToTab();
			}
			break;
		}
	}

	private void requestCallPhonePermission(){
		PermissionsActivity.startForResult(BuySuccessActivity.this,REQUEST_CODE_PERMISSION, callPhonePermissions);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 1 from PermissionsActivity closes this screen and result code 0 opens the
		// call dialog; other codes do nothing.
		if (requestCode == REQUEST_CODE_PERMISSION && resultCode == 1) {
			finish();
		}else if (requestCode == REQUEST_CODE_PERMISSION && resultCode == 0) {
			showCallDialog();
		}
	}
	
	private void showCallDialog(){
		final String number = assistantPhoneView.getHint().toString();
		final AlertDialogCustom adc1 = AlertDialogCustom.getInstance(
				BuySuccessActivity.this, EnumDialog.btn_text2sub, false);
		StringBuilder sb = new StringBuilder();
		sb.append("是否确定拨号：").append(number);
		adc1.setMessage(sb.toString());
		adc1.setNegativeBtnText("取消");
		adc1.setNegativeBtnClickListen(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				adc1.cancel();
			}
		});
		adc1.setPositiveBtnText("确定");
		adc1.setPositiveBtnClickListen(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				adc1.cancel();
				try {
					// ACTION_CALL places the call directly instead of opening the dialer, which is
					// why CALL_PHONE is checked first; any failure here sends the user to the
					// tabs.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + number));
					startActivity(intent);
				}
				catch (Exception e) {
					if (!DebugFlags.isRelease()&&!DebugFlags.isRelease()) {
						e.printStackTrace();
					}
					jumpToTab();
				}
			}
		});
		adc1.show();
	}
	
	/**
	 * Only appointment mode touches the panels: true shows both the empty and the failure layouts,
	 * false hides both, and in order mode the call changes nothing. Each lookup is null-checked so
	 * a layout without these views is skipped.
	 */
	private void updateError(boolean b) {
		if (findViewById(R.id.empty_layout) != null) {
			if (isAppointment)
				findViewById(R.id.empty_layout).setVisibility(
						b ? View.VISIBLE : View.GONE);
		}
		if (findViewById(R.id.fail_layout) != null) {
			if (isAppointment)
				findViewById(R.id.fail_layout).setVisibility(
						b ? View.VISIBLE : View.GONE);
		}
	}

	public void loadRelateGoods() {
		// Clearing first keeps a refresh from appending to the goods of an earlier load.
		relateGoods.clear();
		if (isAppointment) {
			YBRPreProductRequests requests = new YBRPreProductRequests();
			requests.requestPayedRelateGoods(arrangeId, relateGoods,
					new YBRPreProductRequests.ReuqestPayedRelateGoodsCallback() {

						@Override
						public void onPayedRelateGoods(YBRError error,
								List<YBRPreProductData> data) {
							if (error == null) {
								// Emptiness is judged by relateGoods, the list given to the
								// request, not by data.
								if (relateGoods.size() < 1) {
									updateError(true);
								} else {
									updateError(false);
								}
								// Posts 101 again; unless the booking is for today, the date check
								// then calls updateError itself, and its verdict replaces the one
								// set just above.
								handler.sendEmptyMessage(101);
								// Takes the consultant from the first item of data, when there is
								// one.
								if (!data.isEmpty()) {
									consultantData = data.get(0).consultant;
								}
								galleryAdapter.notifyDataSetChanged();
							} else {
								updateError(true);
							}
						}

					});
		} else {
			YBRPreProductRequests requests = new YBRPreProductRequests();
			// In order mode the order, the consultant object and the list go to the request
			// together, and a failure leaves the grid and panels unchanged.
			requests.getOrderPayedRelateGoods(orderData, consultantData,
					relateGoods,
					new YBRPreProductRequests.OrderPayedRelateGoodsCallback() {

						@Override
						public void onOrderPayedRelateGoods(YBRError error,
								List<YBRPreProductData> data) {
							if (error == null) {
								galleryAdapter.notifyDataSetChanged();
							}
						}

					});
		}
	}
}
