/*
 * Shows the user's collections as two fragments stacked in one frame layout, with a radio group
 * switching which one is visible. onCreate reuses fragments the fragment manager already holds
 * under the "todayWear" and "favorites" tags, or adds a new pair with the today-wear list showing
 * first. onCheckedChanged swaps visibility and shows the action-bar save button only on the
 * favorites tab. That button passes its current label to the favorites fragment and then flips
 * between "编辑" and "完成".
 */
package com.zendador.ybrenstore;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendador.ybrenstore.adapter.OrderListAdapter;
import com.zendador.ybrenstore.fragment.BaseFragment;
import com.zendador.ybrenstore.fragment.TodayWearFragment;
import com.umeng.analytics.MobclickAgent;

public class MyCollectionsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, BaseFragment.ClickListener {
	View headerView;
	private OrderListAdapter listAdapter;
	private DisplayMetrics displayMetrics;
	private Button saveButton;
	FavoritesListFragment favoritesFragment;
	TodayWearFragment todayWearFragment;
	private boolean editing = false;

	private Handler handler = new CollectionsHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_layout);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		View actionbarView = setCustomActionBarLayout(R.layout.actionbar_mine_favorite);
		TextView title = (TextView) actionbarView.findViewById(R.id.title);
		saveButton = (Button) actionbarView.findViewById(R.id.save);
		title.setText("我的收藏");
		RadioGroup raidoGroup = (RadioGroup) this.findViewById(R.id.raido_group);
		raidoGroup.setOnCheckedChangeListener(this);

		// Tag lookups let a recreated activity pick up the fragments the manager restored instead
		// of stacking a second pair; a new pair is built only when a lookup returns null.
		favoritesFragment = (FavoritesListFragment) getFragmentManager().findFragmentByTag("favorites");
		todayWearFragment = (TodayWearFragment) getFragmentManager().findFragmentByTag("todayWear");
		if (favoritesFragment == null || todayWearFragment == null) {
			favoritesFragment = new FavoritesListFragment();
			todayWearFragment = new TodayWearFragment();

			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// Add both fragments and show the today-wear list first
			transaction.add(R.id.framelayout, todayWearFragment, "todayWear");
			transaction.add(R.id.framelayout, favoritesFragment, "favorites");
			transaction.hide(favoritesFragment).show(todayWearFragment).commit();
		}
		// This runs on both the restored and the new path, so the today-wear fragment is in
		// collection mode however it was obtained.
		todayWearFragment.setCollectionMode(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的收藏列表页"); 
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的收藏列表页"); 
		
		MobclickAgent.onResume(this);
	

	}

	@Override
	public void myClickHandler(View view) {
		switch(view.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.save:

			// The fragment gets the label as it reads before the toggle below, so "编辑" arrives
			// when entering edit mode and "完成" when leaving it.
			favoritesFragment.onEditModeChanged(saveButton.getText().toString().trim());
			if (saveButton != null){
				if (saveButton.getText().toString().trim().equals("编辑")){
					saveButton.setText("完成");
				}else{
					saveButton.setText("编辑");
				}
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.radio_todaywear:
			// The save button only applies to the favorites list, so it is hidden whenever the
			// today-wear tab is picked.
			saveButton.setVisibility(View.GONE);
			getFragmentManager().beginTransaction().hide(favoritesFragment).show(todayWearFragment).commit();
			break;
		case R.id.radio_preproduct:
			saveButton.setVisibility(View.VISIBLE);
			getFragmentManager().beginTransaction().hide(todayWearFragment).show(favoritesFragment).commit();
			break;
		}
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
	}

}
