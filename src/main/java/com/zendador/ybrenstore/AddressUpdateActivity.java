/*
 * Lets the user edit an existing delivery address and send it back to the server. Name, phone,
 * detail and region fields are filled from an address object held by the application singleton.
 * Province, city and district are picked on three linked wheels in a popup. loadAddresses fills
 * provinceList, setupWheels flattens it into addressList, cityMap and districtMap, and the wheel
 * callbacks cascade province to city to district, writing the live pick into three shared model
 * objects. Confirming copies those names into the selection strings that saveAddress sends once
 * onClick's checks pass.
 */
package com.zendador.ybrenstore;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRAddressData;
import com.zendador.ybrenstore.DataModule.Data.YBRAddressDataRequests;
import com.zendador.ybrenstore.app.SysApplicationImpl;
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
import com.zendador.ybrenstore.util.Toaster;
import com.zendador.ybrenstore.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressUpdateActivity extends BaseActivity implements
		View.OnClickListener, OnWheelChangedListener {

	/**
	 * The record being edited, read once in onCreate; saveAddress reuses only its address id, so
	 * the update targets the same address.
	 */
	private YBRAddressData addressData;

	/**
	 * Region names that saveAddress sends and that pre-select the wheels; they change only in
	 * onCreate and applySelection, not while the wheels scroll, so saving without confirming a new
	 * pick keeps the stored region.
	 */
	String selectedProvince;
	String selectedCity;
	String selectedDistrict;

	TextView nameView;
	private TextView phoneView;
	private TextView cityView;
	private TextView detailView;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	private ArrayWheelAdapter wheelAdapter;// 省市区地址的adapter
	private float unusedFloat = 0;

	/**
	 * Filled by requestMailAddress; myClickHandler treats a non-empty list as "region data already
	 * loaded".
	 */
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	/**
	 * One entry per province in provinceList order, so provinceWheel row i is addressList.get(i).
	 */
	protected List<AddressModel> addressList = new ArrayList<AddressModel>();
	/**
	 * Keyed by province code, while districtMap is keyed by city code; a repeated code makes the
	 * later put replace the earlier list.
	 */
	protected Map<String, ArrayList<AddressModel>> cityMap = new HashMap<String, ArrayList<AddressModel>>();
	protected Map<String, ArrayList<AddressModel>> districtMap = new HashMap<String, ArrayList<AddressModel>>();
	/**
	 * The live wheel selection, mutated in place by updateCities, updateDistricts and onChanged
	 * rather than replaced; applySelection reads only their names.
	 */
	protected AddressModel selectedProvinceModel = new AddressModel();
	protected AddressModel selectedCityModel = new AddressModel();
	protected AddressModel selectedDistrictModel = new AddressModel();

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 100 is accepted but does nothing.
			case 100:
				break;
			case 101:
				// Message 101 pre-selects a wheel row only where its flag is 1; arg1 guards the
				// province and arg2 guards both city and district. The city_select click sends
				// arg1=1, arg2=1, so the stored province, city and district are matched. A reload after loading
				// sends 0,0, so every wheel starts at index 0.
				showWheelPopup(detailView, new String[] {
						msg.arg1 == 1 ? selectedProvince : "",
						msg.arg2 == 1 ? selectedCity : "",
						msg.arg2 == 1 ? selectedDistrict : "" });
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_add);

		try {

			View customView;
			customView = setCustomActionBarLayout(R.layout.actionbar_mine_addressadd);
			TextView title = (TextView) customView.findViewById(R.id.title);
			nameView = (TextView) this.findViewById(R.id.name);
			phoneView = (TextView) this.findViewById(R.id.photo);
			cityView = (TextView) this.findViewById(R.id.city_select);
			detailView = (TextView) this.findViewById(R.id.detailaddress);
			Button siftButton = (Button) customView.findViewById(R.id.save);
			siftButton.setOnClickListener(this);
			title.setText("修改地址");
			// 从全局变量获取省市区
			addressData = (YBRAddressData) SysApplicationImpl.getInstance()
					.getObject();
			nameView.setText(addressData.getmName());
			phoneView.setText(addressData.getmCellphone());
			detailView.setText(addressData.getmAddress());
			// Same "province,city,district" format that applySelection writes after a new pick.
			cityView.setText(addressData.getmProvince() + ","
					+ addressData.getmCity() + "," + addressData.getmDistrict());
			selectedDistrict = addressData.getmDistrict();
			selectedCity = addressData.getmCity();
			selectedProvince = addressData.getmProvince();
			// Prefetches region data without opening the popup, so a later tap on the region field
			// can open the wheels at once.
			loadAddresses(false);// 加载省市区地址
		} catch (Exception e) {

			if (!DebugFlags.isDebug()) {
				e.printStackTrace();
			}
			if (!DebugFlags.isDebug() && !DebugFlags.isDebug()) {
				e.printStackTrace();
			}

			jumpToTab();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@SuppressWarnings("unchecked")
	public void clearState() {

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("修改快递地址页"); //统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("修改快递地址页"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void myClickHandler(View v) {
		switch (v.getId()) {
		case R.id.back: {
			this.finish();
			break;
		}
		case R.id.city_select: {

			InputManagerGlobal.getInstance().hide(v);
			// With data present the wheels open matched to the stored names; otherwise the fetch
			// runs first and its success posts message 101 with 0,0, so the wheels open at the
			// first row.
			if (provinceList.size() > 0) {

				handler.obtainMessage(101, 1, 1).sendToTarget();
			} else {

				loadAddresses(true);
			}

			break;
		}
		case R.id.btn_confirm:
			// Closes the popup and commits the wheel pick to the selection strings and the region
			// field.
			applySelection();

			break;
		default: {

			break;
		}
		}
	}

	private void showWheelPopup(View anchorView, String[] addresses) {

		// The popup toggles: a call while it is not showing builds and shows it with fresh wheels, and a call
		// while it is showing dismisses it and drops the reference. The next open therefore
		// rebuilds the wheels and re-reads the selection strings.
		if (popupWindow == null || !popupWindow.isShowing()) {

			View popUpView = getLayoutInflater().inflate(
					R.layout.address_wheel_layout, null);
			initPopupWheels(popUpView, addresses);
			popupWindow = new PopupWindow(popUpView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindow.setAnimationStyle(R.style.AnimationFadeIn);
			// 显示控件
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			// Anchored to the bottom-right of the window, lifted by the anchor's height plus 60
			// pixels.
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.RIGHT, 0,
					anchorView.getHeight() + 60);
			popUpView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Returning false leaves the touch unconsumed so it reaches the wheels and
					// buttons inside the popup.
					return false;
				}
			});
		} else if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}

	}

	@Override
	public void onClick(View v) {
		InputManagerGlobal.getInstance().hide(v);
		switch (v.getId()) {

		case R.id.back:
			this.finish();
			break;
		case R.id.save:
			// Checks run in order: non-blank name, a phone accepted by Util.checkMobileNO, then
			// non-blank detail; the first failure shows a toast and returns without saving, and
			// the region is not checked.
			if (nameView.getText().toString().trim().length() < 1) {
				Toaster.getInstance().displayToast("请输入姓名");
				return;
			}
			if (!Util.checkMobileNO(phoneView.getText().toString().trim())) {
				Toaster.getInstance()
						.displayToast(R.string.photo_fail);
				return;
			}
			if (detailView.getText().toString().trim().length() < 1) {
				Toaster.getInstance().displayToast("请输入详细地址");
				return;
			}
			saveAddress();
			break;

		default: {

			break;
		}

		}

	}

	/**
	 * The three wheel fields must be bound here before setupWheels, because it and the update
	 * methods read them directly.
	 */
	private void initPopupWheels(View popUpView, String[] addresses) {

		provinceWheel = (WheelView) popUpView.findViewById(R.id.id_province);
		cityWheel = (WheelView) popUpView.findViewById(R.id.id_city);
		districtWheel = (WheelView) popUpView.findViewById(R.id.id_district);
		registerWheelListeners();
		setupWheels(addresses);
	}

	/**
	 * Copies names only; the codes in the selected models are not sent by saveAddress.
	 */
	private void applySelection() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;

		}
		selectedProvince = selectedProvinceModel.getName();
		selectedCity = selectedCityModel.getName();
		selectedDistrict = selectedDistrictModel.getName();
		cityView.setText(selectedProvinceModel.getName() + ","
				+ selectedCityModel.getName() + ","
				+ selectedDistrictModel.getName());
	}

	/**
	 * 加载网络数据
	 * 
	 * 
	 * @param showPopAfterFinished
	 *            是否弹出选择地址框
	 */
	private void loadAddresses(final boolean showPopAfterFinished) {
		// The progress dialog stays up until success dismisses it; on failure its text becomes
		// errMsg and its retry button calls loadAddresses again with the same flag.
		final AlertDialogCustom ad = AlertDialogCustom.getInstance(this,
				EnumDialog.progress, false).setMessage("加载中");

		ad.show();
		// provinceList is handed to the request to be filled.
		YBRAddressDataRequests.requestMailAddress(provinceList,
				new HttpClientResponse() {

					@Override
					protected void onSuccess() {
						ad.dismiss();
						if (showPopAfterFinished) {
							handler.obtainMessage(101, 0, 0).sendToTarget();

						}

					}

					@Override
					protected void onFailure() {

						ad.setMessage(errMsg);

						ad.setNegativeClickListener("重试",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										loadAddresses(showPopAfterFinished);
									}
								});

					}

				});
	}

	/**
	 * 构建地址MAP
	 */
	protected void buildAddressMaps() {

		// Clearing first lets setupWheels rebuild on every popup open without duplicating entries.
		// Example: a province with code P holding cities C1 and C2 gives addressList [P], cityMap
		// {P: [C1, C2]} and districtMap {C1: [its districts], C2: [its districts]}. If an
		// exception stops the build, the lists built so far are kept.
		try {
			addressList.clear();
			cityMap.clear();
			districtMap.clear();
			for (int j = 0; j < provinceList.size(); j++) {
				// 遍历所有省，获得省信息
				AddressModel provinceDistcrinmport = new AddressModel(
						provinceList.get(j).getName(), provinceList.get(j)
								.getCode());

				addressList.add(provinceDistcrinmport);// 添加省信息

				List<CityModel> eachProvinceCitiesList = provinceList.get(j)
						.getCityList();// 拿到所有市
				ArrayList<AddressModel> LocalcityList = new ArrayList<AddressModel>();// 为每个省建立一个城市列表
				for (int ix = 0; ix < eachProvinceCitiesList.size(); ix++) {
					// 遍历每个省下的所有市
					AddressModel cityDistcrinmport = new AddressModel(
							eachProvinceCitiesList.get(ix).getName(),
							eachProvinceCitiesList.get(ix).getCode());
					List<DistrictModel> eachLocalDistrictList = eachProvinceCitiesList
							.get(ix).getDistrictList();// 拿到每个城市下的所有区县
					ArrayList<AddressModel> arraylist = new ArrayList<AddressModel>();// 为每个城市建立一个地区列表
					for (int k = 0; k < eachLocalDistrictList.size(); k++) {
						arraylist.add(new AddressModel(eachLocalDistrictList
								.get(k).getName(), eachLocalDistrictList.get(k)
								.getCode()));
					}
					districtMap.put(cityDistcrinmport.getCode(), arraylist);// 将城市的码值与该城市下的区县列表对应
					LocalcityList.add(cityDistcrinmport);
				}
				cityMap.put(provinceList.get(j).getCode(), LocalcityList);// 将省的码值和该省下城市列表对应
			}
		} catch (Throwable t) {

			if (!DebugFlags.isDebug()) {
				t.printStackTrace();
			}
		}

	}

	// 滚轮滑动时
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change re-lists cities and districts starting at row 0, and a city change
		// re-lists districts from row 0. A district change only rewrites selectedDistrictModel
		// from the current city's list.
		if (wheel == provinceWheel) {

			// Called with no names, so the varargs array is empty; passing true means the
			// name-matching loops never index it.
			updateCities(true);
		} else if (wheel == cityWheel) {
			updateDistricts(true);
		} else if (wheel == districtWheel) {

			int currentItem = districtWheel.getCurrentItem();
			try {
				// 将变化的数据呈现给当前地址
				ArrayList<AddressModel> districtModelsCurrent = districtMap
						.get(selectedCityModel.getCode());
				selectedDistrictModel.setName(districtModelsCurrent.get(
						currentItem).getName());
				selectedDistrictModel.setCode(districtModelsCurrent.get(
						currentItem).getCode());

			} catch (Exception e) {

				if (!DebugFlags.isDebug()) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 滑动控件监听
	 */
	private void registerWheelListeners() {
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
	}

	/**
	 * 滑动控件更新
	 */
	private void setupWheels(String[] selectedIndexs) {
		buildAddressMaps();// 构建所有地址信息

		provinceWheel.setViewAdapter(new ArrayWheelAdapter(AddressUpdateActivity.this,
				addressList));

		int currentIndex = 0;
		// Keeps the last province whose name equals the first string; if none matches, row 0 is
		// used.
		for (int i = 0; i < addressList.size(); i++) {
			if (addressList.get(i) != null
					&& addressList.get(i).getName().equals(selectedIndexs[0])) {
				currentIndex = i;
			}
		}
		provinceWheel.setCurrentItem(currentIndex);// 加载 初始化 要显示的省市区

		provinceWheel.setVisibleItems(5);
		cityWheel.setVisibleItems(5);
		districtWheel.setVisibleItems(5);

		// false makes updateCities and updateDistricts match the city and district names too,
		// rather than resetting to row 0.
		updateCities(false, selectedIndexs);

	}

	private void updateCities(boolean isManualProvinceChanged,
			String... selectedIndexs) {

		// Derives the province from the wheel row, then looks up its cities by that province's
		// code.
		int currentIndex = provinceWheel.getCurrentItem();

		// 将变化的数据呈现给当前地址
		selectedProvinceModel.setName(addressList.get(currentIndex).getName());
		selectedProvinceModel.setCode(addressList.get(currentIndex).getCode());

		ArrayList<AddressModel> cityModelsCurrent = cityMap
				.get(selectedProvinceModel.getCode());

		cityWheel.setViewAdapter(new ArrayWheelAdapter(this,
				cityModelsCurrent));

		int newIndex = 0;
		// Only the initial setup matches by name. Example: with cities [A, B, C] and a stored city
		// B, the city wheel starts at row 1; after a manual province change it starts at row 0.
		if (!isManualProvinceChanged) {
			for (int i = 0; i < cityModelsCurrent.size(); i++) {
				if (cityModelsCurrent.get(i).getName()
						.equals(selectedIndexs[1])) {
					newIndex = i;
				}
			}
		}
		cityWheel.setCurrentItem(newIndex);
		// Passes the same flag on so the district wheel follows the same rule.
		updateDistricts(isManualProvinceChanged, selectedIndexs);

	}

	private void updateDistricts(boolean isManualCityChanged,
			String... selectedIndexs) {

		// The city comes from the province chosen in updateCities plus this wheel row, so
		// updateCities must run before this method.
		int currentIndex = cityWheel.getCurrentItem();

		// 将变化的数据呈现给当前地址

		try {
			ArrayList<AddressModel> cityModelsCurrent = cityMap
					.get(selectedProvinceModel.getCode());
			selectedCityModel.setName(cityModelsCurrent.get(currentIndex)
					.getName());
			selectedCityModel.setCode(cityModelsCurrent.get(currentIndex)
					.getCode());

			ArrayList<AddressModel> districtModelsCurrent = districtMap
					.get(selectedCityModel.getCode());

			districtWheel
					.setViewAdapter(new ArrayWheelAdapter(this,
							districtModelsCurrent));
			int newIndex = 0;

			if (!isManualCityChanged) {
				for (int i = 0; i < districtModelsCurrent.size(); i++) {
					if (districtModelsCurrent.get(i).getName()
							.equals(selectedIndexs[2])) {
						newIndex = i;
					}
				}
			}

			// The district model is set from the row chosen here, so it stays consistent even if
			// the wheel sends no change event. If the city has no districts, get throws and the
			// catch leaves selectedDistrictModel with its previous values.
			districtWheel.setCurrentItem(newIndex);

			// 将变化的数据呈现给当前地址

			selectedDistrictModel.setName(districtModelsCurrent
					.get(newIndex).getName());

			selectedDistrictModel.setCode(districtModelsCurrent
					.get(newIndex).getCode());
		} catch (Exception e) {

			if (!DebugFlags.isDebug()) {
				e.printStackTrace();
			}
		}

	}

	@SuppressWarnings("unchecked")
	public void saveAddress() {
		// Builds a fresh record from the on-screen text and the confirmed selection strings;
		// success shows a toast and closes the screen, failure shows errMsg and keeps the screen
		// open for another try.
		YBRAddressData updateAddressData = new YBRAddressData();
		updateAddressData.setmAddressId(addressData.getmAddressId());
		updateAddressData.setmAddress(detailView.getText().toString());
		updateAddressData.setmCellphone(phoneView.getText().toString());

		updateAddressData.setmName(nameView.getText().toString());
		updateAddressData.setmProvince(selectedProvince);
		updateAddressData.setmCity(selectedCity);
		updateAddressData.setmDistrict(selectedDistrict);

		YBRAddressDataRequests ybrAddressDataRequests = new YBRAddressDataRequests();
		ybrAddressDataRequests.requestUpdateAddress(updateAddressData,
				new HttpClientResponse() {

					@Override
					protected void onSuccess() {
						Toaster.getInstance().displayToast(R.string.Success);
						AddressUpdateActivity.this.finish();
					}

					@Override
					protected void onFailure() {
						Toaster.getInstance().displayToast(errMsg);

					}

				});
	}
}
