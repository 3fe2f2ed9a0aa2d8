/*
 * Hosts two message tabs, selected by a radio group in the custom action bar, by swapping a
 * fragment into one container. The order-helper fragment is shown at start and when its radio is
 * checked; the notice fragment is shown when the other radio is checked. Both get the activity's
 * Handler, and each switch logs an analytics event before replacing the fragment.
 */
package com.zendador.ybrenstore;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.RadioGroup;

import com.zendador.ybrenstore.fragment.ChooseHandlerFragment;
import com.zendador.ybrenstore.fragment.EventNoticeFragment;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息管理Activity 包括订单助手和消息通知
 */
public class MessageChooseActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	private View actionBarView;
	private DisplayMetrics metrics;
	/**
	 * Given to both fragments, so messages they post are handled by ChooseHandler with this
	 * activity.
	 */
	private Handler handler = new ChooseHandler(MessageChooseActivity.this);
	View handlerNewDot;
	View notiNewDot;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_choose_layout);
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		actionBarView = setCustomActionBarLayout(R.layout.actionbar_mess_choose);

		RadioGroup rRadioGroup = (RadioGroup) actionBarView.findViewById(R.id.raido_group);
		handlerNewDot=actionBarView.findViewById(R.id.radio_handler_new);
		notiNewDot=actionBarView.findViewById(R.id.radio_noti_new);
		rRadioGroup.setOnCheckedChangeListener(this);

		// Shows the order-helper tab at start, set up the same way as in onCheckedChanged but
		// without logging an analytics event.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		ChooseHandlerFragment choosefragment = new ChooseHandlerFragment();
		choosefragment.setHandler(handler);
		Bundle args = new Bundle();
		// The fragment gets the screen width in pixels as an argument under this key.
		args.putInt("IntentScreenWidthFlag", metrics.widthPixels);
		choosefragment.setArguments(args);

		// replace removes whatever fragment the container held, so only one tab's fragment is
		// alive at a time.
		transaction.replace(R.id.framelayout, choosefragment);
		transaction.commit();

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

	@Override
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_handler:
			// Counted under the Mine event before the new fragment is created, so every check of
			// this radio is logged.
			MobclickAgent.onEvent(MessageChooseActivity.this, EnumUmengEvent.Mine.toString(), "订单助手查看量");
			FragmentTransaction transaction1 = getFragmentManager().beginTransaction();
			// A new fragment is built on every check; no state from the previous instance is
			// carried over.
			ChooseHandlerFragment choosefragment = new ChooseHandlerFragment();
			choosefragment.setHandler(handler);
			Bundle args1 = new Bundle();
			args1.putInt("IntentScreenWidthFlag", metrics.widthPixels);
			choosefragment.setArguments(args1);
			transaction1.replace(R.id.framelayout, choosefragment);

			transaction1.commit();

			break;
		case R.id.radio_noti:
			MobclickAgent.onEvent(MessageChooseActivity.this, EnumUmengEvent.Mine.toString(), "消息中心查看量");
			FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
			
			
			// The notice fragment takes the Handler through its constructor and gets no
			// screen-width argument.
			EventNoticeFragment eventnoticefragment = new EventNoticeFragment(
					handler);
			transaction2.replace(R.id.framelayout, eventnoticefragment);

			
			transaction2.commit();
			break;
		default:
			break;
		}

	}
}
