/*
 * Shows the collocation groups of a product as a row of tabs above a list, taking the product from
 * the object held by SysApplicationImpl. onCreate reads that object, wires the list to
 * DapeiAdapter, fills the list with the first group through selectTab(0), then builds one tab per
 * group in initTabs and clicks the first tab. Any exception during that setup is logged when
 * logging is on and then leads to jumpToTab. The buy button checks login and then requests order
 * counts with a progress dialog handed to OrderCountCallback. createOrder and addProductsToOrder
 * use the same dialog-then-callback pattern, and showArrangePopup opens or closes a single
 * full-screen popup kept in popupWindow.
 */
package com.zendador.ybrenstore;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBROrderData;
import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.adapter.DapeiAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DapeiDetailActivity extends BaseActivity {

	public LinearLayout logisticLayout;
	public LinearLayout promotionMessage;
	
	public LinearLayout promotionLayout;
	public TextView dapeiName;

	/**
	 * Shared product object; selectTab writes the chosen group key back into it, and the same
	 * object is passed to every order request below.
	 */
	YBRPreProductData preProductData;
	public ListView listView;
	private DapeiAdapter adapter;

	private HorizontalScrollView scrollView;

	private DisplayMetrics displayMetrics;

	/**
	 * Width of one tab: one fifth of the screen width, so five tabs fill a row, e.g. 1080 px wide
	 * gives 216 px per tab.
	 */
	private float itemWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dapei_detail_layout);

		// Screen metrics are filled here because initTabs needs widthPixels.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		try{
			View v = setCustomActionBarLayout(R.layout.actionbar_order_list);
			TextView titleTextView = (TextView) v.findViewById(R.id.title);
			titleTextView.setText("搭配购");

			// A wrong type or a null here throws inside the try, so the user is sent to jumpToTab
			// instead of seeing a broken screen.
			preProductData = (YBRPreProductData) SysApplicationImpl.getInstance().getObject();
			adapter = new DapeiAdapter(this);

			// initViews has to run first, because setAdapter and selectTab use listView and
			// dapeiName.
			initViews();
			listView.setAdapter(adapter);
			selectTab(0);
			initTabs();
		}catch (Exception e) {
			if(!DebugFlags.isLogDisabled() && !DebugFlags.isLogDisabled()){
				e.printStackTrace();
			}
			jumpToTab();
		}
	}

	/**
	 * Walks the LinkedHashMap keys in insertion order, counting until it reaches position index,
	 * e.g. index 2 skips two keys and shows the third group. An index at or past the map size
	 * changes nothing.
	 */
	private void selectTab(int index){
		LinkedHashMap<String, List<YBRPreProductData>> map = preProductData.getmCollocations();

		int i = 0;
		for (String key : map.keySet()){
			if (index != i) {
				i++;
				continue;
			}
			dapeiName.setText(key);
			preProductData.setmSelectedDapei(key);
			List<YBRPreProductData> dapeiList = map.get(key);
			adapter.setDapeiList(dapeiList);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@SuppressWarnings({ "deprecation" })
	public void initTabs() {
		scrollView = (HorizontalScrollView) this
				.findViewById(R.id.horizontalScrollView);
		RadioGroup tabGroup = (RadioGroup) this
				.findViewById(R.id.radio_group);
		tabGroup.removeAllViews();
		// Integer pixel width divided as float, then cast back to int per tab below.
		itemWidth = (float) (displayMetrics.widthPixels) / 5;

		int count = 0;
		// A null collocation map gives zero tabs and no initial click.
		if (preProductData.getmCollocations() != null){
			count = preProductData.getmCollocations().size();
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < count; i++) {
			ViewGroup v = (ViewGroup) inflater
					.inflate(R.layout.radiobutton_item, null);
			TextView tabBtn = (TextView) v.getChildAt(0);

			// Tab ids start at an offset, so the tab at index 3 gets id 20003.
			v.setId(i + 20000);
			tabBtn.setText(getTabName(i));
			tabBtn.setLayoutParams(new RadioGroup.LayoutParams((int) itemWidth, RadioGroup.LayoutParams.WRAP_CONTENT));

			// Scales X from 0 to 1 around the tab centre over 600 ms and keeps the end state; each
			// tab gets its own animation and the shared group in TabClickListener.
			ScaleAnimation a = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			a.setFillBefore(false);
			a.setFillAfter(true);
			a.setFillEnabled(true);
			a.setDuration(600);
			v.setOnClickListener(new TabClickListener(this, tabGroup, a));
			tabGroup.addView(v);
		}
		// Clicking the first tab runs its listener, so the initial tab state is set the same way a
		// user tap would set it.
		if (count > 0){
			((ViewGroup)tabGroup.getChildAt(0)).performClick();
		}
	}

	/**
	 * Fixed labels for tabs 0 to 9; every index from 10 on gets the same fallback label.
	 */
	private String getTabName(int i){
		String ret = null;
		switch(i){
		case 0:ret = "搭配一";break;
		case 1:ret = "搭配二";break;
		case 2:ret = "搭配三";break;
		case 3:ret = "搭配四";break;
		case 4:ret = "搭配五";break;
		case 5:ret = "搭配六";break;
		case 6:ret = "搭配七";break;
		case 7:ret = "搭配八";break;
		case 8:ret = "搭配九";break;
		case 9:ret = "搭配十";break;
		default:ret = "其它搭配";break;
		}
		return ret;
	}

	Handler handler = new DapeiHandler(this);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void initViews(){
		listView = (ListView) this.findViewById(R.id.listview);
		logisticLayout = (LinearLayout) this.findViewById(R.id.logisticLayout);
		promotionMessage = (LinearLayout) this.findViewById(R.id.promotionMessage);
		promotionLayout = (LinearLayout) this.findViewById(R.id.promotionLayout);
		dapeiName = (TextView) findViewById(R.id.dapei_name);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搭配购页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("搭配购页");
		MobclickAgent.onResume(this);
	}

	int delayMillis = 2000;

	@Override
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.btn_buy:
			if (checkLogin(true) == false) {
				MobclickAgent.onEvent(this, EnumUmengEvent.Login.toString(), "点“搭配购”触发登录的次数");	
			}else{
				MobclickAgent.onEvent(this, EnumUmengEvent.Goods.toString(), "搭配购订购同款按钮点击量");
				requestCurrentArgument(view);
			}
			break;
		default:
			break;
		}
	}	

	/**
	 * Checks login again, shows a progress dialog and passes both the dialog and the clicked view
	 * to OrderCountCallback.
	 */
	public void requestCurrentArgument(final View v) {
		if (checkLogin(true)) {
			AlertDialogCustom dialog = AlertDialogCustom.getInstance(this,EnumDialog.progress, false);
			dialog.setMessage("请求中");
			dialog.show();
			new YBROrderRequests().requestNoPayAndPayedOrderCount(preProductData, new OrderCountCallback(this, dialog, v));
		}
	}

	/**
	 * Works as a toggle: with no popup it builds and shows one at the bottom of v's window; with
	 * one showing it dismisses it and clears the field, so the next call builds a fresh popup.
	 * fromType only reaches ArrangeClickListener.
	 */
	protected void showArrangePopup(final View v, final int fromType){
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View arrangePopupView = layoutInflater.inflate(R.layout.product_arrangement_layout, null);
			Button cancel = (Button) arrangePopupView.findViewById(R.id.cancel);
			cancel.setOnClickListener(new CancelClickListener(this));

			arrangePopupView.findViewById(R.id.go_contact).setOnClickListener(new ContactClickListener(this));
			arrangePopupView.findViewById(R.id.go_arrange).setOnClickListener(new ArrangeClickListener(this, fromType));

			popupWindow = new PopupWindow(arrangePopupView);
			popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Sends the given params with the shared product data; the progress dialog goes to
	 * AddToOrderCallback.
	 */
	private void addProductsToOrder(final Map<String,String> params){
		AlertDialogCustom dialog = AlertDialogCustom.getInstance(this,EnumDialog.progress, false);
		dialog.setMessage("请求中");
		dialog.show();
		new YBRPreProductRequests().requestToAddProductsToOrder(params, preProductData, true, true, new AddToOrderCallback(this, dialog));
	}

	/**
	 * The same new YBROrderData instance is handed to both the request and CreateOrderCallback,
	 * and params starts empty. An exception thrown by the request call is only logged.
	 */
	final void createOrder(){
		if (checkLogin(true)) {
			AlertDialogCustom dialog = AlertDialogCustom.getInstance(this,EnumDialog.progress, false).setMessage("加载中");
			dialog.show();

			YBROrderData newOrderData = new YBROrderData();
			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

			try {
				YBRUserRequests.requestCreateNoVisitOrder(params, preProductData, newOrderData, true, true, new CreateOrderCallback(this, dialog, newOrderData));
			} catch (Exception e) {
				if(!DebugFlags.isLogDisabled()){
					e.printStackTrace();
				}
			}
		}
	}

}
