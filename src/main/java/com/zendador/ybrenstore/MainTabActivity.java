/*
 * Hosts three tab screens (today, mall and mine) in a TabHost whose switching is driven by a
 * bottom RadioGroup. Each radio check swaps the custom action bar layout and selects the tab by
 * its tag. onCreate measures the display before initTabs because the mine tab's intent carries the
 * screen width. initTabs can jump straight to the mine tab when the launching intent sets the
 * BDConstant.maintab_my flag, and then starts an Umeng update check. A back key press is caught
 * and turned into an exit confirmation dialog.
 */
package com.zendador.ybrenstore;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.zendador.ybrenstore.DataModule.Data.YBROrderProductRequests;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.util.BDConstant;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.LinkedHashMap;

public class MainTabActivity extends BaseTabActivity implements RadioGroup.OnCheckedChangeListener {
	
	private TabHost tabHost;
	private RadioGroup tabRadioGroup;
	private Intent todayIntent;
	private Intent mallIntent;
	private Intent mineIntent;
	/**
	 * Read from the launching intent in initTabs; it stays false when the extra is absent.
	 */
	boolean openMineTab = false;
	Handler handler = new MainTabHandler(this);
	private DisplayMetrics displayMetrics;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key's down event is caught. Returning false without calling super keeps
		// the default back handling from running, so the dialog's button listeners decide what
		// happens next.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialogCustom dialog = AlertDialogCustom.getInstance(this,EnumDialog.btn_text2sub);
			dialog.setMessage("您是否要退出?");
			dialog.setNegativeBtnText("取消");
			dialog.setNegativeBtnClickListen(new ExitCancelListener(this,dialog));
			dialog.setPositiveBtnText("退出");
			dialog.setPositiveBtnClickListen(new ExitConfirmListener(this,dialog));
			dialog.show();
			return false;
		}
		// Every other key event, including the back key's up event, follows the normal dispatch
		// path.
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		setActionBarLayout(R.layout.actionbar_tabhost_today);
		
		// The metrics must be filled before initTabs runs, because the mine tab's intent copies
		// widthPixels; reading them later would pass 0.
		displayMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);	
	    
	    // Any exception during tab setup is only printed. The activity stays open with whatever
	    // tabs were added before the failure, and the update check is skipped.
	    try{
			initTabs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTabs() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// A TabHost whose tab contents are Intents needs the LocalActivityManager passed to setup;
		// without it, addTab with intent content throws IllegalStateException.
		tabHost.setup(this.getLocalActivityManager());
		tabRadioGroup = (RadioGroup) findViewById(R.id.id_main_tab);
		tabRadioGroup.setOnCheckedChangeListener(this);
		
		todayIntent = new Intent(this, TodayActivity.class);
		// The tags "today", "mall" and "mine" must match the tags used in onCheckedChanged and
		// initTabs. All three indicators share the app name and launcher icon, since switching
		// goes through these tags.
		tabHost.addTab(tabHost.newTabSpec("today")
				.setIndicator(
						getResources().getString(R.string.app_name),
						getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(todayIntent));
		mallIntent = new Intent(this, MallActivity.class);
		tabHost.addTab(tabHost.newTabSpec("mall")
				.setIndicator(
						getResources().getString(R.string.app_name),
						getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(mallIntent));
		mineIntent = new Intent(this, MyActivity.class);
		// The screen width in pixels reaches MyActivity under the key "IntentScreenWidthFlag".
		mineIntent.putExtra("IntentScreenWidthFlag", displayMetrics.widthPixels);
		tabHost.addTab(tabHost.newTabSpec("mine")
				.setIndicator(
						getResources().getString(R.string.app_name),
						getResources().getDrawable(R.drawable.ic_launcher))
				.setContent(mineIntent));
		
		// Tab 0 (today) is the default unless the mine flag below overrides it.
		tabHost.setCurrentTab(0);
		
		openMineTab = this.getIntent().getBooleanExtra(BDConstant.maintab_my,
				false);
		if (openMineTab) {
			// The third child of the radio group is cast to RadioButton, so the layout must keep
			// the mine button in that position. The action bar and current tab are also set
			// directly below, so the mine screen shows even without relying on the check-change
			// callback.
			tabRadioGroup.getChildAt(2).performClick();
			// 设置Bottom为选中状态
			((RadioButton) tabRadioGroup.getChildAt(2)).setChecked(true);
			if (getActionBar() != null) {
				setActionBarLayout(R.layout.actionbar_tabhost_mine);
			}
			tabHost.setCurrentTabByTag("mine");
		}
		checkUpdate();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
		
		/**
		 * Replaces the home icon and title with an inflated custom view that fills the bar. It
		 * does nothing when there is no action bar, and any exception during inflation is
		 * swallowed, which leaves the previous bar in place.
		 */
		public void setActionBarLayout(int layout_id) {
			ActionBar actionBar = getActionBar();
			if (null != actionBar) {
				try {
					actionBar.setDisplayShowHomeEnabled(false);
					actionBar.setDisplayShowTitleEnabled(false);
					actionBar.setDisplayShowCustomEnabled(true);

					LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View titleView = inflator.inflate(layout_id, null);
					ActionBar.LayoutParams mActionBarLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
					actionBar.setCustomView(titleView, mActionBarLayoutParams);
				} catch (Exception e) {
				}
			}
		}

		private void checkUpdate(){
			// With auto popup and delta updates turned off, the result goes to UpdateListener,
			// which decides what to show. forceUpdate starts the check at once rather than waiting
			// for a scheduled check.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setDeltaUpdate(false);
			UmengUpdateAgent.setUpdateListener(new UpdateListener(this));
			UmengUpdateAgent.forceUpdate(this);
		}
			
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio id maps to one action bar layout and one tab tag; unknown ids are ignored.
		switch (checkedId) {
			case R.id.radio_0:
				if (getActionBar() != null) {
					setActionBarLayout(R.layout.actionbar_tabhost_today);
				}
				tabHost.setCurrentTabByTag("today");
				break;
			case R.id.radio_1:
				if (getActionBar() != null) {
					setActionBarLayout(R.layout.actionbar_tabhost_mall);
				}
				tabHost.setCurrentTabByTag("mall");
				break;
			case R.id.radio_2:
				if (getActionBar() != null) {
					setActionBarLayout(R.layout.actionbar_tabhost_mine);
				}
				tabHost.setCurrentTabByTag("mine");
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	public void myClickHandler(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.measure_free:
				// Opens the arrangement screen with no product attached and buying selected by
				// default.
				intent = new Intent(this,ArrangementActivity.class);
				intent.putExtra(BDConstant.trueForHasProduct, false);
				intent.putExtra(BDConstant.trueForBuyDefault, true);
				this.startActivity(intent);
				break;
			case R.id.navi:
				this.startActivity(new Intent(this,NaviChooseActivity.class));
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onPause() {
		// The application-wide fade flag, which MyActivity sets before opening the login or
		// register screens, selects the show/hide transition.
		if(SysApplicationImpl.getInstance().isFade()){
			overridePendingTransition(R.anim.show, R.anim.hide);
		}
		super.onPause();
	}

	/**
	 * 上传日志
	 */
	private void uploadLogs(File path){
		// At most 20 files are uploaded. For example, 35 matching logs send the first 20 in the
		// order listFiles returns them, while 5 logs send all 5. A null path, a non-directory or
		// an empty directory returns before any request; the key/value map is sent empty.
		int maxUploadNum = 20;
		if(path == null || !path.isDirectory() || path.listFiles().length <= 0){
			return;
		}
		LinkedHashMap<String, String> keyValues = new LinkedHashMap<String, String>();
		File[] allFiles = path.listFiles(new LogFileFilter(this));
		int fileNum = allFiles.length;
		fileNum = fileNum<=maxUploadNum?fileNum:maxUploadNum;
		File[] uploadFiles = new File[fileNum];
		System.arraycopy(allFiles, 0, uploadFiles, 0, fileNum);
		YBROrderProductRequests request = new YBROrderProductRequests();
		request.requestUploadLog(keyValues, uploadFiles, 
				new UploadLogCallback(this));
	}

}
