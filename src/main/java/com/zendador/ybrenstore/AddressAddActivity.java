/*
 * Collects a recipient's name, mobile number, detail address and a province-city-district choice,
 * then posts the new address and closes on success. Region data is fetched into provinces and
 * flattened by buildAddressMaps into provinceList, cityMap (province code to cities) and
 * districtMap (city code to districts), which feed three WheelViews inside a popup. Turning a
 * wheel refreshes the wheels below it and keeps selectedProvince, selectedCity and
 * selectedDistrict current. Confirming copies their names into provinceName, cityName and
 * districtName and into cityView, which save later checks and submits.
 */
package com.zendador.ybrenstore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRAddressData;
import com.zendador.ybrenstore.DataModule.Data.YBRAddressDataRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRResultData;
import com.zendador.ybrenstore.adapter.AddressAdapter;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.model.AddressModel;
import com.zendador.ybrenstore.model.ArrayWheelAdapter;
import com.zendador.ybrenstore.model.CityModel;
import com.zendador.ybrenstore.model.DistrictModel;
import com.zendador.ybrenstore.model.OnWheelChangedListener;
import com.zendador.ybrenstore.model.ProvinceModel;
import com.zendador.ybrenstore.model.WheelView;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.util.InputManagerGlobal;
import com.zendador.ybrenstore.util.ListenerCustom;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.util.Toaster;
import com.zendador.ybrenstore.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener { // 添加地址

	public ListView listView;
	private PullRefreshView refreshView;
	private AddressAdapter adapter;
	private DisplayMetrics metrics;
	private float ratio = 0.0f;
	TextView nameInput;
	private TextView phoneInput, detailInput;
	private TextView cityView;
	private WheelView provinceWheel, cityWheel, districtWheel;
	// 记录省市区
	String provinceName, cityName, districtName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_add);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Any exception while binding views is only printed in debug builds, so the screen stays
		// open even if part of it failed to set up.
		try {
			nameInput = (TextView) findViewById(R.id.name);
			View view = setCustomActionBarLayout(R.layout.actionbar_mine_addressadd);
			TextView con = (TextView) view.findViewById(R.id.title);
			phoneInput = (TextView) findViewById(R.id.photo);
			detailInput = (TextView) findViewById(R.id.detailaddress);
			cityView = (TextView) findViewById(R.id.city_select);

			Button save = (Button) view.findViewById(R.id.save);
			save.setOnClickListener(this);
			con.setText("添加地址");

			// 加载省市区数据
			loadProvinces(false);
		} catch (final Exception e) {
		    if (!DebugFlags.isRelease()) e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void onDataChanged() {
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("添加快递地址页");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("添加快递地址页");
		MobclickAgent.onResume(this);
	}

	@Override
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		// If the regions have already arrived, message 101 with arg1 1 opens the popup on the
		// current selection; otherwise the list is fetched again with show true and the popup
		// opens from the response.
		case R.id.city_select:
			InputManagerGlobal.getInstance().hide(view);
			if (provinces.size() > 0) {
				handler.obtainMessage(101, 1, 0).sendToTarget();
			} else {
				loadProvinces(true);
			}
			break;
		case R.id.btn_confirm:
			confirmSelection();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		InputManagerGlobal.getInstance().hide(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// Checks run in this order and stop at the first failure, each with its own toast:
			// name not blank, number accepted by Util.checkMobileNO, a region confirmed (cityView
			// is only filled by confirmSelection), detail address not blank.
			if (nameInput.getText().toString().trim().length() < 1) {
				Toaster.getInstance().displayToast("请输入姓名");
				return;
			}
			if (!Util.checkMobileNO(phoneInput.getText().toString().trim())) {
				Toaster.getInstance().displayToast(R.string.photo_fail);
				return;
			}
			if (cityView.getText().toString().trim().length() < 1) {
				Toaster.getInstance().displayToast("请选择省市区");
				return;
			}
			if (detailInput.getText().toString().trim().length() < 1) {
				Toaster.getInstance().displayToast("请输入详细地址");
				return;
			}
			submitAddress();
			break;
		default:
			break;
		}

	}

	/**
	 * Its only caller is the handler, passing cityView as anchor and the province, city and
	 * district names used to preselect wheel items.
	 */
	private void showWheelPopup(View anchor, String[] addressRegions) {
		// The popup is built when none exists or it is no longer showing. A call while it is
		// showing dismisses it and drops the reference, so message 101 toggles the popup.
		if (popupWindow == null || !popupWindow.isShowing()) {
			View view = getLayoutInflater().inflate(
					R.layout.address_wheel_layout, null);
			bindWheelViews(view, addressRegions);
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setAnimationStyle(R.style.AnimationFadeIn);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT,
					0, anchor.getHeight() + 60);
		} else if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Wheels are looked up on each newly inflated popup, so these fields always refer to the
	 * wheels on screen; listeners are attached before setupWheels fills them.
	 */
	private void bindWheelViews(View view, String[] addressRegions) {
		provinceWheel = (WheelView) view.findViewById(R.id.id_province);
		cityWheel = (WheelView) view.findViewById(R.id.id_city);
		districtWheel = (WheelView) view.findViewById(R.id.id_district);
		addWheelListeners();
		setupWheels(addressRegions);
	}

	/**
	 * When the chosen city has no districts, updateDistrictWheel left the district name empty, so
	 * districtName is empty and cityView reads like "P,C,".
	 */
	private void confirmSelection() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		provinceName = selectedProvince.getName();
		cityName = selectedCity.getName();
		districtName = selectedDistrict.getName();
		cityView.setText(new StringBuilder()
				.append(selectedProvince.getName()).append(",")
				.append(selectedCity.getName()).append(",")
				.append(selectedDistrict.getName()).toString());

	}

	/**
	 * Filled by requestMailAddress and read by buildAddressMaps; its size tells myClickHandler
	 * whether the data has arrived.
	 */
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	protected List<AddressModel> provinceList = new ArrayList<AddressModel>();
	protected Map<String, ArrayList<AddressModel>> cityMap = new HashMap<String, ArrayList<AddressModel>>();
	protected Map<String, ArrayList<AddressModel>> districtMap = new HashMap<String, ArrayList<AddressModel>>();
	protected AddressModel selectedProvince = new AddressModel(), selectedCity = new AddressModel(), selectedDistrict = new AddressModel();

	/**
	 * The progress dialog is dismissed on any response; on failure only a non-empty mErrmsg is
	 * shown and the maps are not rebuilt.
	 */
	private void loadProvinces(boolean show) {
		final AlertDialogCustom progressDialog = AlertDialogCustom.getInstance(
				this, EnumDialog.progress, false).setMessage("加载中");
		progressDialog.show();

		// Copied to a final local so the anonymous listener can read it.
		final boolean fshow = show;
		YBRAddressDataRequests.requestMailAddress(provinces,
				new ListenerCustom<YBRResultData>() {
					@Override
					public void onResponse(YBRResultData response) {
						super.onResponse(response);
						progressDialog.dismiss();
						if (response.getmRet() == 0) {
							buildAddressMaps();
							if (fshow) {
								handler.obtainMessage(101, 1, 0).sendToTarget();
							}
						} else if (response.mErrmsg.length() > 0) {
							Toaster.getInstance().displayToast(
									response.mErrmsg);
							
						}
					}
				});
	}

	/**
	 * Example: a province P1 holding city C1 with districts D1 and D2 gives provinceList [P1],
	 * cityMap {P1: [C1]}, districtMap {C1: [D1, D2]}. districtMap is keyed by city code alone, so
	 * a repeated city code makes the later district list replace the earlier one. A Throwable
	 * midway leaves the maps partly filled.
	 */
	protected void buildAddressMaps() {
		try {
			provinceList.clear();
			cityMap.clear();
			districtMap.clear();
			for (int i = 0; i < provinces.size(); i++) {
				AddressModel pm = new AddressModel(provinces.get(i).getName(),
						provinces.get(i).getCode());
				provinceList.add(pm);

				List<CityModel> cities = provinces.get(i).getCityList();
				ArrayList<AddressModel> amcList = new ArrayList<AddressModel>();
				for (int j = 0; j < cities.size(); j++) {
					AddressModel cm = new AddressModel(cities.get(j).getName(),
							cities.get(j).getCode());

					List<DistrictModel> distList = cities.get(j)
							.getDistrictList();
					ArrayList<AddressModel> amdarrayList = new ArrayList<AddressModel>();
					for (int k = 0; k < distList.size(); k++) {
						AddressModel dm = new AddressModel(distList.get(k)
								.getName(), distList.get(k).getCode());
						amdarrayList.add(dm);
					}
					districtMap.put(cm.getCode(), amdarrayList);
					amcList.add(cm);

				}
				cityMap.put(provinces.get(i).getCode(), amcList);

			}
		} catch (Throwable t) {
		    if (!DebugFlags.isRelease()) t.printStackTrace();
		}
	}

	// 滚动监听触发事件
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change resets city and district to index 0, a city change resets district to
		// 0, and a district change only updates selectedDistrict. updateCityWheel(true) gets no
		// region names, which works because first true never reads addressRegions.
		if (wheel == provinceWheel) {
			updateCityWheel(true);
		} else if (wheel == cityWheel) {
			updateDistrictWheel(true);
		} else if (wheel == districtWheel) {
			int pos = districtWheel.getCurrentItem();
			try {
				List<AddressModel> list = districtMap.get(selectedCity
						.getCode());
				selectedDistrict.setName(list.get(pos).getName());
				selectedDistrict.setCode(list.get(pos).getCode());
			} catch (Exception e) {
			    if (!DebugFlags.isRelease()) e.printStackTrace();
			}
		}
	}

	// 添加监听
	private void addWheelListeners() {
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
	}

	/**
	 * The maps are rebuilt here, so each new popup reflects the current provinces. The province
	 * index is the last entry whose name equals addressRegions0[0], or 0 if none does; names [A,
	 * B, C] and "B" give index 1.
	 */
	private void setupWheels(String[] addressRegions0) {
		buildAddressMaps();
		provinceWheel
				.setViewAdapter(new ArrayWheelAdapter(this,
						provinceList));
		int currentItem = 0;
		for (int pos = 0; pos < provinceList.size(); ++pos) {
			if (provinceList.get(pos) != null
					&& provinceList.get(pos).getName()
							.equals(addressRegions0[0])) {
				currentItem = pos;
			}
		}
		provinceWheel.setCurrentItem(currentItem);
		provinceWheel.setVisibleItems(5);
		cityWheel.setVisibleItems(5);
		districtWheel.setVisibleItems(5);
		updateCityWheel(false, addressRegions0);
	}

	/**
	 * first true picks the first city and district; first false picks them by addressRegions[1]
	 * and [2], so the array then needs three entries. selectedProvince must be set before the
	 * cityMap lookup uses its code.
	 */
	private void updateCityWheel(boolean first, String... addressRegions) {
		int pos = provinceWheel.getCurrentItem();
		selectedProvince.setName(provinceList.get(pos).getName());
		selectedProvince.setCode(provinceList.get(pos).getCode());

		List<AddressModel> list = cityMap.get(selectedProvince.getCode());
		cityWheel.setViewAdapter(new ArrayWheelAdapter(this,
				list));

		int currentItem = AddressCount.ADDRESS0;
		if (!first) {
			for (int pos1 = 0; pos1 < list.size(); ++pos1) {
				if (list.get(pos1).getName().equals(addressRegions[1])) {
					currentItem = pos1;
				}
			}
		}
		cityWheel.setCurrentItem(currentItem);
		updateDistrictWheel(first, addressRegions);
	}

	/**
	 * An empty district list sets selectedDistrict to empty strings. Any exception, such as a
	 * missing map entry, is swallowed and keeps whatever was set before it.
	 */
	private void updateDistrictWheel(boolean first, String... addressRegions) {
		int currentItem = AddressCount.ADDRESS0;
		int pos = cityWheel.getCurrentItem();
		try {
			List<AddressModel> acList = cityMap.get(selectedProvince.getCode());
			selectedCity.setName(acList.get(pos).getName());
			selectedCity.setCode(acList.get(pos).getCode());

			List<AddressModel> list = districtMap
					.get(selectedCity.getCode());
			districtWheel
					.setViewAdapter(new ArrayWheelAdapter(
							this, list));
			if (!first) {
				for (int pos1 = 0; pos1 < list.size(); ++pos1) {
					if (list.get(pos1).getName().equals(addressRegions[2])) {
						currentItem = pos1;
					}
				}
			}
			districtWheel.setCurrentItem(currentItem);
			if (list.isEmpty()) {
				selectedDistrict.setName("");
				selectedDistrict.setCode("");
			} else {
				selectedDistrict.setName(list.get(currentItem).getName());
				selectedDistrict.setCode(list.get(currentItem).getCode());
			}
		} catch (Exception e) {
		    if (!DebugFlags.isRelease()) e.printStackTrace();
		}
	}

	// 发布接口
	public void submitAddress() {
		// Region names come from the last confirmSelection, not the wheels' current state, so
		// turning wheels without confirming changes nothing sent.
		final YBRAddressData addressData = new YBRAddressData();
		addressData.setmAddress(detailInput.getText().toString());
		addressData.setmCellphone(phoneInput.getText().toString());
		addressData.setmName(nameInput.getText().toString());
		addressData.setmProvince(provinceName);
		addressData.setmCity(cityName);
		addressData.setmDistrict(districtName);
		final YBRAddressDataRequests request = new YBRAddressDataRequests();
		request.requestAddAddress(addressData,
				new ListenerCustom<YBRResultData>() {
					@Override
					public void onResponse(YBRResultData response) {
						super.onResponse(response);
						// On failure only a non-empty mErrmsg is shown and the form stays open.
						if (response.getmRet() == 0) {
							Toaster.getInstance().displayToast("保存成功");
							finish();
						} else if (response.mErrmsg.length() > 0) {
							Toaster.getInstance().displayToast(
									response.mErrmsg);
						}
					}
				});
	}

	private static class AddressCount {
		static final int ADDRESS0 = 0;
	}


	/**
	 * arg1 1 preselects the current selection; any other arg1 expects msg.obj to be a String[] of
	 * province, city and district names.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				showWheelPopup(AddressAddActivity.this.cityView, msg.arg1 == 1 ? new String[] {
                            selectedProvince.getName(), selectedCity.getName(),
                            selectedDistrict.getName() } : (String[]) msg.obj);
				break;
			}
		};
	};

}
