/*
 * Hosts the login and registration screens as fragments swapped inside R.id.framelayout. onCreate
 * picks the first one from the IntentZeroForLogin extra through switchFragment. Each
 * RegisterFragment it creates is given this activity's handler, so a message 1 on that handler
 * reports success with a toast, result code 1 to the caller and finish(). The close button and
 * Back both finish the screen, and leaving plays the hide animation.
 */
package com.zendador.ybrenstore;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.zendador.ybrenstore.DataModule.Data.YBRUserData;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.fragment.LoginFragment;
import com.zendador.ybrenstore.fragment.RegisterFragment;
import com.zendador.ybrenstore.util.WiperSwitch;
import com.umeng.fb.FeedbackAgent;

import java.util.HashMap;

public class CheckLoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, WiperSwitch.OnChangeListener {


	FeedbackAgent feedbackAgent;
	View checkLayout;

	

	private YBRUserData userData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_login_layout);
		checkLayout = findViewById(R.id.check_layout);
		userData = YBRMyDataManager.getInstance().getmUserData();
		// With no extra the index is 0, so the login fragment opens; both flags are true because
		// this is the first load.
		switchFragment(this.getIntent().getIntExtra("IntentZeroForLogin", 0), true, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SysApplicationImpl.getInstance().setFade(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set while leaving, so the hide animation plays as this screen goes away.
		overridePendingTransition(0, R.animator.hide);
	}

	/**
	 * Index 0 shows LoginFragment and index 1 shows RegisterFragment; any other index changes
	 * nothing. For login, isLoginLoad picks a fade-in entry, otherwise a slide from the right.
	 */
	public void switchFragment(int index, boolean isFristLoad, boolean isLoginLoad) {
		switch (index) {
		case 0:
			Fragment logineFragment = new LoginFragment();
			if (isLoginLoad) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.animator.fade_in_animator, R.animator.slide_right_out);
				transaction.replace(R.id.framelayout, logineFragment);
				transaction.commit();
			} else {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.animator.slide_right_in, R.animator.slide_right_out);
				transaction.replace(R.id.framelayout, logineFragment);
				transaction.commit();
			}
			break;
		case 1:
			Fragment registerlFragment = new RegisterFragment();
			((RegisterFragment) registerlFragment).setResultHandler(handler);
			// isFristLoad decides the IntentRegisterFlag argument, true in the first two branches
			// and false in the last; isLoginLoad only chooses fade instead of slide animations.
			if (isFristLoad && isLoginLoad) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.animator.fade_in_animator, R.animator.fade_out_animator);
				Bundle bundle = new Bundle();
				bundle.putBoolean("IntentRegisterFlag", true);
				registerlFragment.setArguments(bundle);
				transaction.replace(R.id.framelayout, registerlFragment);
				transaction.commit();
			} else if (isFristLoad) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.animator.slide_left_in, R.animator.slide_left_out);
				Bundle bundle = new Bundle();
				bundle.putBoolean("IntentRegisterFlag", true);
				registerlFragment.setArguments(bundle);
				transaction.replace(R.id.framelayout, registerlFragment);
				transaction.commit();
			} else {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.animator.slide_left_in, R.animator.slide_left_out);
				Bundle bundle = new Bundle();
				bundle.putBoolean("IntentRegisterFlag", false);
				registerlFragment.setArguments(bundle);
				transaction.replace(R.id.framelayout, registerlFragment);
				transaction.commit();
			}
			break;
		}
	}
	
	public void resetState() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					Toast.makeText(CheckLoginActivity.this, "注册体验成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					// Result code 1 tells the starting activity that registration finished; the
					// empty intent carries no data.
					setResult(1,intent);
					finish();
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
	};

	@Override
	public void onCancel(Platform plat, int action) {
		
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		
	}

	@Override
	public void onChange(WiperSwitch wiperSwitch, boolean checkState) {
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling super, so Back always closes the whole screen.
		finish();
	}

	@Override
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.close_btn:
			finish();
			break;
		}
	}
}
