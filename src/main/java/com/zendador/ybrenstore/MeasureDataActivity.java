/*
 * Shows the user's measurements in a grid whose adapter wraps the shared measurement-data object
 * from the data manager, with the user's cellphone and gender in a header. onCreate builds the
 * views first and then requests fresh data, handing a callback that receives this activity. A
 * progress layout is shown only while the grid has nothing to display.
 */
package com.zendador.ybrenstore;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.adapter.MeasureGridAdapter;
import com.zendador.ybrenstore.config.DebugFlags;

/**
 * 身材数据一级页面
 */
public class MeasureDataActivity extends BaseActivity {
	private DisplayMetrics metrics;
	ScrollView scrollView;
	TextView nameView;
	MeasureGridAdapter measureAdapter;
	Handler handler = new MeasureListHandler(MeasureDataActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.measure_data_list_layout);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Any failure in setup or in starting the request prints the trace and returns to the tab
		// page.
		try {
			View actionbar = setCustomActionBarLayout(R.layout.actionbar_default);
			TextView title = (TextView) actionbar.findViewById(R.id.title);
			title.setText("身材数据");
			initViews();
			// Must follow initViews, because loadMeasureData reads measureAdapter's item count.
			loadMeasureData();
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
	 * 初始化身材数据View
	 */
	private void initViews() {
		GridView gridView = (GridView) findViewById(R.id.gridGallery);
		scrollView=(ScrollView) findViewById(R.id.scrollview);
		nameView=(TextView) findViewById(R.id.name);
		CheckBox gender=(CheckBox) findViewById(R.id.gender);
		nameView.setText(YBRMyDataManager.getInstance().getmUserData().getmCellphone());
		// Checked only when the gender equals "男" exactly (no trimming); a null gender leaves the
		// box unchecked.
		gender.setChecked(YBRMyDataManager.getInstance().getmUserData().getmGender() !=null?YBRMyDataManager.getInstance().getmUserData().getmGender().equals("男"):false);
		TextView advertise=(TextView) findViewById(R.id.empty_text);
		advertise.setText("您的数据太隐私");
		advertise=(TextView) findViewById(R.id.empty_text2);
		advertise.setText("专业的美女着装顾问将为您精准测量全身19个身材数据");
		// The adapter wraps the same manager-owned measurement object that loadMeasureData later
		// passes to the request.
		measureAdapter = new MeasureGridAdapter(MeasureDataActivity.this,YBRMyDataManager.getInstance().getmMeasureData(),0);
		gridView.setAdapter(measureAdapter);
	}
	final void scrollToTop(){
		scrollView.fullScroll(ScrollView.FOCUS_UP);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 控件响应事件的定义
	 */
	@Override
	public void myClickHandler(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
					
			case R.id.empty_refresh:
				jumpToArrangement();
				break;

			default:
				break;
		}
	}
	
	/**
	 * 加载身材数据
	 */
	private void loadMeasureData(){
		// The spinner appears only when the grid is empty and the layout actually contains a
		// progress_layout view; with cached items the old data stays visible while the request
		// runs.
		if(measureAdapter.getCount()<1&&findViewById(R.id.progress_layout)!=null){
			findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
		}
		YBRUserRequests requests = new YBRUserRequests();
		
		requests.requestNewGetMeasureData(
				20, YBRMyDataManager.getInstance().getmMeasureData(),
				new MeasureListCallback(
						MeasureDataActivity.this));
	}
	
}
