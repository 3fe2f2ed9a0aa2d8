/*
 * Shows a navigation screen whose content area holds either a category fragment or a brand
 * fragment, switched by a radio group in a custom action bar. onCreate measures the display, makes
 * this activity the radio group's listener and shows the category fragment first. onCheckedChanged
 * later swaps fragments into the same frame layout with replace, so only one is shown at a time.
 */
package com.zendador.ybrenstore;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.RadioGroup;

import com.zendador.ybrenstore.fragment.NaviBrandFragment;
import com.zendador.ybrenstore.fragment.NaviCategoryFragment;

/**
 * 
 * 功能描述：导航选择Activity，在分类与品牌之间切换
 *
 */
public class NaviChooseActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private Handler handler = new NaviChooseHandler(this);
	private View actionBarView;
	private DisplayMetrics displayMetrics;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nav_choose_layout);
		// The width measured here stays in displayMetrics and is reused by onCheckedChanged, so it
		// must be filled before any category fragment is built.
		displayMetrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		actionBarView=setCustomActionBarLayout(R.layout.actionbar_navi_choose);
		// The radio group is in the action bar layout, not the content layout, so it is looked up
		// under actionBarView.
		RadioGroup radioGroup=(RadioGroup)actionBarView.findViewById(R.id.raido_group);
		radioGroup.setOnCheckedChangeListener(this);
		 FragmentManager manager = getFragmentManager();
		 FragmentTransaction transaction = manager.beginTransaction();
		 NaviCategoryFragment naviCategoryFragment=new NaviCategoryFragment();
		 Bundle bundle=new Bundle();
		 bundle.putInt("IntentScreenWidthFlag", displayMetrics.widthPixels);
		 naviCategoryFragment.setArguments(bundle );
		 // The category view shows as soon as the screen opens, before any radio button is
		 // checked.
		 transaction.replace(R.id.framelayout, naviCategoryFragment);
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
	public void myClickHandler(View v) {
		switch (v.getId()) {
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
		// Each check builds a new fragment instance: the category fragment gets the same width
		// argument as in onCreate, and the brand fragment gets no arguments.
		case R.id.radio_category:
			FragmentManager manager = getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			NaviCategoryFragment naviCategoryFragment=new NaviCategoryFragment();
			 Bundle bundle=new Bundle();
			 bundle.putInt("IntentScreenWidthFlag", displayMetrics.widthPixels);
			 naviCategoryFragment.setArguments(bundle );
			transaction.replace(R.id.framelayout, naviCategoryFragment);
			transaction.commit();
			break;
		case R.id.radio_brand:
			manager = getFragmentManager();
			transaction = manager.beginTransaction();
			NaviBrandFragment naviBrandFragment = new NaviBrandFragment();
			transaction.replace(R.id.framelayout, naviBrandFragment);
			transaction.commit();
			break;
		default:break;
		}
	}


}
