/*
 * Runs the booking form for a body-measurement appointment. onCreate reads mode flags from the
 * launching intent, prefills the phone number, and starts a one-shot location fix, asking for
 * permission first if needed; a fix sends its province, city and district to updateAddress. The
 * region is picked with three linked wheels in a popup, fed by provinceList after buildAddressData
 * splits it into provinces, cityMap and districtMap; a map screen can also supply it. Confirming a
 * region runs requestConsultants with the shared dateKeyList, which initDateSelection reads to
 * enable the date checkboxes. Submitting checks the form, builds an ordered parameter map and
 * sends requestCreateAppointment behind a progress dialog.
 */
package com.zendador.ybrenstore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.zendador.ybrenstore.DataModule.Data.YBRAddressDataRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRArrangeSuccessData;
import com.zendador.ybrenstore.DataModule.Data.YBRConsultantData;
import com.zendador.ybrenstore.DataModule.Data.YBRDateKeyData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests;
import com.zendador.ybrenstore.DataModule.Data.YBRTodayWearData;
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.DataModule.Manager.YBRMallManager;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.adapter.CategoryGridAdapter;
import com.zendador.ybrenstore.adapter.ConsultantGridAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.model.AddressModel;
import com.zendador.ybrenstore.model.ArrayWheelAdapter;
import com.zendador.ybrenstore.model.CityModel;
import com.zendador.ybrenstore.model.DistrictModel;
import com.zendador.ybrenstore.model.MonthModel;
import com.zendador.ybrenstore.model.OnWheelChangedListener;
import com.zendador.ybrenstore.model.ProvinceModel;
import com.zendador.ybrenstore.model.WheelView;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.util.BDConstant;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.enumBase.EnumPlatForm;
import com.zendador.ybrenstore.util.InputManagerGlobal;
import com.zendador.ybrenstore.util.NoScrollGridView;
import com.zendador.ybrenstore.util.Toaster;
import com.zendador.ybrenstore.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约量体界面
 */
@SuppressLint("ResourceAsColor")
public class ArrangementActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AMapLocationListener,
        OnWheelChangedListener {
    /**
     * Set in onCreate only when hasProduct is true and todayWear is false. It is handed to
     * requestCreateAppointment as is, so in other modes it goes out as null.
     */
    YBRPreProductData preProductData;
    private ImageView imageView;
    private Spinner genderSpinner;
    /**
     * The six fixed slots (today, tomorrow and the day after, each morning or afternoon) plus the
     * "more" box. Besides checked, the selected state serves as a flag for a full slot:
     * updateDateCheckboxes leaves any box with selected set to true untouched.
     */
    private CheckBox dateCheckDay1Up, dateCheckDay1Down, dateCheckDay2Up, dateCheckDay2Down, dateCheckDay3Up, dateCheckDay3Down, dateCheckMore;
    private TextView nameView, phoneView, measureAddressView;
    private TextView provinceTextView, cityTextView, districtTextView;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    /**
     * Its tag holds the confirmed region as "province,city,district", written by
     * applyAddressSelection and read by the submit check.
     */
    View cityView;

    /**
     * The nested province, city and district tree passed to requestArrangeAddress.
     * buildAddressData turns it into the three lookup structures below.
     */
    private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    protected List<AddressModel> provinces = new ArrayList<AddressModel>();
    /**
     * cityMap is keyed by province code and districtMap by city code. The wheels go province, then
     * code, then city list, then city code, then district list.
     */
    protected Map<String, ArrayList<AddressModel>> cityMap = new HashMap<String, ArrayList<AddressModel>>();
    protected Map<String, ArrayList<AddressModel>> districtMap = new HashMap<String, ArrayList<AddressModel>>();
    /**
     * These three holders are changed in place by the wheels, by the map screen result and by
     * updateCityWheel and updateDistrictWheel. Their names fill the Province, City and District
     * fields of the request.
     */
    protected AddressModel selectedProvince = new AddressModel();
    protected AddressModel selectedCity = new AddressModel();
    protected YBRArrangeSuccessData arrangeSuccessData = new YBRArrangeSuccessData();
    protected AddressModel selectedDistrict = new AddressModel();
    protected Map<String, List<MonthModel>> monthMap = new HashMap<String, List<MonthModel>>();
    protected Map<String, String[]> monthDaysMap = new HashMap<String, String[]>();
    /**
     * Handed to CategoryGridAdapter each time showCategoryDialog runs, so every dialog works on
     * this same map instance.
     */
    Map<Integer, Boolean> selectedCategories = new HashMap<Integer, Boolean>();
    private NoScrollGridView gridView;
    private ConsultantGridAdapter categoryAdapter;
    /**
     * The same list instance backs ConsultantGridAdapter and is passed to
     * requestNewGetConsultantData. initDateSelection reads it to decide which time slots have
     * vacancies.
     */
    private List<YBRDateKeyData> dateKeyList = new ArrayList<YBRDateKeyData>();
    private TextView measureOtherView;
    private YBRTodayWearData todayWearData;

    /**
     * If the extra is missing, onCreate keeps this true, while the other flags fall back to false.
     */
    boolean buyDefault = true;//true为默认购买
    boolean hasProduct = false;//true为有商品
    boolean yuyue = false;//true为预约量体
    boolean todayWear = false;//true为今日着装
    private boolean dapeiMode;//true为搭配
    PermissionsChecker permissionsChecker;

    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数

    /**
     * Checked in onCreate and passed to PermissionsActivity when either permission is missing.
     */
    static final String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Built once in initLocation. onDestroy destroys it and sets it to null, together with its
     * option object.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private DisplayMetrics displayMetrics;
    private float screenWidth;
    /**
     * The header image height as a fraction of screen width. A 1080 px wide screen gives
     * (int)(1080 × 0.32286996) = 348 px.
     */
    private float imageRatio = (float) 0.32286996;
    private String pendingText = "";
    Handler handler = new ArrangementHandler(this);
    int pageIndex = 1;

    /**
     * Setup runs inside a try block. If it fails partway, later fields stay null, but the phone
     * prefill and the permission check after the block still run against them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below can find views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arrangement_layout);
        try {
            //初始化第三方平台
            ShareSDK.initSDK(getApplicationContext(), "YOUR_SHARESDK_APP_KEY");
            //这个界面根据传递的不同标记做不同的事情
            buyDefault = getIntent().getBooleanExtra(BDConstant.trueForBuyDefault, true);
            // A missing extra makes each of these flags false, so a bare intent opens the form
            // with no product, no outfit note and no pairing mode.
            hasProduct = getIntent().getBooleanExtra(BDConstant.trueForHasProduct, false);
            todayWear = getIntent().getBooleanExtra(BDConstant.trueForTodayWear, false);
            yuyue = getIntent().getBooleanExtra(BDConstant.trueForYuYue, false);
            dapeiMode = getIntent().getBooleanExtra(BDConstant.trueForDapei, false);

            // Created inside the try block but used after it to choose between asking for
            // permission and starting location.
            permissionsChecker = new PermissionsChecker(this);
            //获取屏幕宽度
            displayMetrics = new DisplayMetrics();
            // The raw pixel width from the default display. Later it sizes the header image and
            // the category grid cells.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;

            //初始化控件
            imageView = (ImageView) findViewById(R.id.image);
            genderSpinner = (Spinner) findViewById(R.id.arrang_gender);

            // The spinner lists R.array.sex. On submit, its selected item goes into the request
            // unchanged as Gender.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    this, R.array.sex, R.layout.spinner_item);
            genderSpinner.setAdapter(adapter);
            dateCheckDay1Up = (CheckBox) findViewById(R.id.date1_up);
            dateCheckDay2Up = (CheckBox) findViewById(R.id.date2_up);
            dateCheckDay3Up = (CheckBox) findViewById(R.id.date3_up);
            dateCheckDay3Down = (CheckBox) findViewById(R.id.date3_down);
            dateCheckDay2Down = (CheckBox) findViewById(R.id.date2_down);
            dateCheckDay1Down = (CheckBox) findViewById(R.id.date1_down);
            dateCheckMore = (CheckBox) findViewById(R.id.date_more);
            // All seven boxes share onCheckedChanged, which works out which slot changed from the
            // view id.
            dateCheckDay1Up.setOnCheckedChangeListener(this);
            dateCheckDay2Up.setOnCheckedChangeListener(this);
            dateCheckDay3Up.setOnCheckedChangeListener(this);
            dateCheckDay3Down.setOnCheckedChangeListener(this);
            dateCheckDay2Down.setOnCheckedChangeListener(this);
            dateCheckDay1Down.setOnCheckedChangeListener(this);
            dateCheckMore.setOnCheckedChangeListener(this);

            nameView = (TextView) findViewById(R.id.arrang_name);//姓名
            phoneView = (TextView) findViewById(R.id.arrang_photo);//手机号
            measureOtherView = (TextView) findViewById(R.id.measure_other);

            provinceTextView = (TextView) findViewById(R.id.address_province);//所在省
            cityTextView = (TextView) findViewById(R.id.address_city);//所在市
            districtTextView = (TextView) findViewById(R.id.address_district);//所属城区

            cityView = findViewById(R.id.arrang_city);//城市选择

            measureAddressView = (TextView) findViewById(R.id.measure_address);//量体地址

            // The custom action bar view returned by the base class is the one searched for the
            // title text.
            View v = setCustomActionBarLayout(R.layout.actionbar_default);
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText("预约量体表");

            // Height comes from width × imageRatio, so the image keeps the same proportions on
            // every screen width.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (screenWidth * imageRatio)));
            //获取数据
            if (todayWear) {
                // todayWear is checked first, so when both flags are set only todayWearData is
                // read. The shared object is cast to whatever type the flag implies, and a
                // mismatched cast lands in the catch below.
                todayWearData = (YBRTodayWearData) SysApplicationImpl.getInstance().getObject();
            } else if (hasProduct) {
                preProductData = (YBRPreProductData) SysApplicationImpl.getInstance().getObject();
            }
            // 注册控件
            gridView = (NoScrollGridView) findViewById(R.id.gridGallery);

            // The adapter's selected position and its date name are read on submit to fill
            // ConsultantId and DateName.
            categoryAdapter = new ConsultantGridAdapter(this, dateKeyList);
            gridView.setAdapter(categoryAdapter);
            gridView.setOnItemClickListener(new DateGridItemClickListener(this));

            // This only builds the client. startLocation is called after the permission check at
            // the end of onCreate.
            initLocation();
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) {
                e.printStackTrace();
            }
        }
        //如果有手机号就设置手机号
        if (YBRMyDataManager.getInstance().getmUserData().getmCellphone() != null) {
            // Fills the field only when the stored user has a phone number. The user can still
            // edit it before submitting.
            phoneView.setText(YBRMyDataManager.getInstance().getmUserData().getmCellphone());
        }
        //缺少定位权限时请求权限，否则开始定位
        if (permissionsChecker.lacksPermissions(locationPermissions)) {
            // The result comes back in onActivityResult under PERMISSION_REQUEST_CODE. There, 0
            // starts location and 1 closes this screen.
            requestLocationPermissions();
        } else {
            startLocation();
        }
    }


    /**
     * Returns true without adding any items, so the options menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The page name depends on hasProduct, the same way as in onResume, so every onPageStart is
     * matched by an onPageEnd with the same name.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (hasProduct) {
            MobclickAgent.onPageEnd("免费量体页（有商品）");
            MobclickAgent.onPause(this);
        } else {
            MobclickAgent.onPageEnd("免费量体页（无商品）");
            MobclickAgent.onPause(this);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasProduct) {
            MobclickAgent.onPageStart("免费量体页（有商品）");
            MobclickAgent.onResume(this);
        } else {
            MobclickAgent.onPageStart("免费量体页（无商品）");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onDestroy() {
        // The location client is released only if initLocation built it. It is then set to null so
        // later code cannot reach a destroyed client.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        super.onDestroy();
    }

    private void requestLocationPermissions() {
        // PERMISSION_REQUEST_CODE is 0, which onActivityResult tells apart from request code 5
        // used for the map screen.
        PermissionsActivity.startForResult(this, PERMISSION_REQUEST_CODE, locationPermissions);
    }

    /**
     * Left empty. This class handles clicks in myClickHandler, which branches on the view id.
     */
    @Override
    public void onClick(View v) {
    }

    @SuppressWarnings("unused")
    @Override
    public void myClickHandler(View view) {
        // On submit, the checks run in a fixed order: phone present, phone format, name, region,
        // address. The first failure shows a message and returns, so nothing is sent.
        int i = view.getId();
        if (i == R.id.back) {
            this.finish();

        } else if (i == R.id.submit_arrange) {
            // 填写手机号
            if (phoneView.getText().toString().trim().length() < 1) {
                // An empty or whitespace-only phone number trips this check. Util.checkMobileNO
                // only runs once something is entered.
                showAlertDialog("请填写手机号", "信息更完整，定制更完美");
                return;
            }
            // 手机号校验
            if (!Util.checkMobileNO(phoneView.getText().toString().trim())) {
                Toaster.getInstance().displayToast(R.string.photo_fail);
                return;
            }
            // 填写名字
            if (nameView.getText().toString().trim().length() < 1) {
                showAlertDialog("请填写名称", "信息更完整，定制更完美");
                return;
            }
            // 选择省市区
            if (cityView.getTag()!=null&&cityView.getTag().toString().trim().length() < 1 || selectedProvince.getName() == null  ) {
                // && binds tighter than ||. This alert therefore shows when the tag is set but
                // blank, or when no province name is held. A null tag alone does not trigger it
                // while selectedProvince has a name, for example one set by the map screen.
                showAlertDialog("请选择省市区", "信息更完整，定制更完美");
                return;
            }
            // 填写量体详细信息
            if (measureAddressView.getText().toString().trim().length() < 1) {
                showAlertDialog("请填写量体地址", "信息更完整，定制更完美");
                return;
            }
            // Looks up the consultant at the adapter's selected position. The result can be null,
            // which the ConsultantId check below allows for.
            YBRConsultantData consultantData = categoryAdapter.getConsultant(categoryAdapter.getSelectedPosition());
            // LinkedHashMap keeps the keys in the order they are put in, so the parameters reach
            // the request in this order.
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("Cellphone", phoneView.getText().toString().trim());
            m.put("Name", nameView.getText().toString().trim());//填写的名字
            m.put("Gender", genderSpinner.getSelectedItem());//性别
            m.put("Province", selectedProvince.getName());//地区
            m.put("City", selectedCity.getName());//地区
            m.put("District", selectedDistrict.getName());//地区
            m.put("Address", measureAddressView.getText().toString().trim());//地址
            m.put("DateName", categoryAdapter.getDateName());//日期名
            // ConsultantId is left out for the "三天后" (more than three days) choice or when no
            // consultant was found. In that case no specific consultant is attached to the
            // booking.
            if (!categoryAdapter.getDateName().equals("三天后") && consultantData != null) {
                m.put("ConsultantId", consultantData.getmConsultantId());//专员ID
            }
            // Time, Height and Weight are always these fixed strings, because the form has no
            // fields for them.
            m.put("Time", "00:00:00");//时间
            m.put("Height", "0.00");//身高
            m.put("Weight", "0.00");//体重
            // In today's-outfit mode, the note is the outfit page URL wrapped in 【】 brackets.
            // Otherwise it is an empty string.
            if (todayWearData != null && todayWear) {
                m.put("Note", "【" + todayWearData.getmHtmlUrl() + "】");//内容
            } else {
                m.put("Note", "");//内容
            }
            // The category is always the fixed value 西服 (suit). selectedCategories from the
            // category dialog is not used here.
            m.put("Categories", "西服");//分类


            // The progress dialog is handed to AppointmentCallback together with this activity, so
            // the request result is handled there.
            final AlertDialogCustom dialog = AlertDialogCustom.getInstance(this, EnumDialog.progress, false).setMessage("加载中");
            dialog.show();
            // All mode flags and both data holders go to the request, which receives null
            // preProductData unless a product was passed in.
            new YBRPreProductRequests().requestCreateAppointment(preProductData, arrangeSuccessData, m, buyDefault, hasProduct, dapeiMode, new AppointmentCallback(this, dialog));


        } else if (i == R.id.btn_confirm) {
            // The confirm button in the wheel popup accepts whatever the wheels currently hold in
            // the selected holders.
            applyAddressSelection();

        } else if (i == R.id.arrang_city) {
            // Hides the soft keyboard, then loads region data into provinceList behind a progress
            // dialog.
            InputManagerGlobal.getInstance().hide(view);
            requestAddressData();

        } else if (i == R.id.map_location) {
            // Request code 5 is matched in onActivityResult, which expects a seven-element string
            // array back.
            Intent intent = new Intent(this, GaodLocationActivity.class);
            startActivityForResult(intent, 5);

        } else if (i == R.id.date_confirm) {
            // 日期预约
            if (popupWindow != null) {
                // Closes the shared popup and sets it to null so the next toggleAddressPopup
                // builds a fresh one.
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    }

    /**
     * Uses popupWindow being null as its open or closed state. A call with no popup inflates and
     * shows a new one, and a call with one showing dismisses it and sets it to null.
     */
    private void toggleAddressPopup(View v) {
        if (popupWindow == null) {
            View popupView = getLayoutInflater().inflate(R.layout.address_wheel_layout, null);
            //初始化省市区
            bindWheelViews(popupView);

            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(R.style.AnimationFadeIn);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // The popup is anchored to the given view with bottom-right gravity, offset vertically
            // by the view's height plus 60 px.
            popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, 0, v.getHeight() + 60);
            // AddressPopupTouchListener is given this activity to handle touches on the popup's
            // own view.
            popupView.setOnTouchListener(new AddressPopupTouchListener(this));
        } else {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Each popup inflates new wheel views, so the fields are rebound and listeners added again
     * every time it opens.
     */
    private void bindWheelViews(View popupView) {

        // Wheel setup passes the current selected names as captions, so the wheels reopen on the
        // last chosen region.
        provinceWheel = (WheelView) popupView.findViewById(R.id.id_province);
        cityWheel = (WheelView) popupView.findViewById(R.id.id_city);
        districtWheel = (WheelView) popupView.findViewById(R.id.id_district);

        // 设置监听
        registerWheelListeners();
        // 设置地址选择框内选项
        setupProvinceWheel(new String[]{selectedProvince.getName(), selectedCity.getName(),
                selectedDistrict.getName()});

    }

    /**
     * Called from the popup confirm button and after the map screen returns. It closes any popup,
     * records the region in the tag and labels, then asks for consultants in that region.
     */
    final void applyAddressSelection() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // String concatenation turns a null name into "null". For example, a missing district
        // gives "Guangdong,Guangzhou,null", which still passes the non-blank tag check.
        cityView.setTag(selectedProvince.getName() + "," + selectedCity.getName() + ","
                + selectedDistrict.getName());
        provinceTextView.setText(selectedProvince.getName());
        cityTextView.setText(selectedCity.getName());
        districtTextView.setText(selectedDistrict.getName());
        // Region names, not codes, are passed, even though the parameters are named provinceId,
        // cityId and districtId.
        requestConsultants(selectedProvince.getName(),
                selectedCity.getName(),
                selectedDistrict.getName());
    }




    /**
     * Rebuilds the lookups from provinceList. For example, a province with code P1 and cities C1
     * and C2 gives cityMap[P1] = [C1, C2] and districtMap entries under C1 and C2.
     */
    protected void buildAddressData() {
        try {
            // Clearing first means calling this again after a new fetch replaces the old entries
            // instead of adding to them.
            provinces.clear();
            cityMap.clear();
            districtMap.clear();
            for (int i = 0; i < provinceList.size(); i++) {
                AddressModel province = new AddressModel(provinceList.get(i).getName(),
                        provinceList.get(i).getCode());
                provinces.add(province);
                List<CityModel> cityList = provinceList.get(i).getCityList();
                ArrayList<AddressModel> cities = new ArrayList<AddressModel>();
                for (int j = 0; j < cityList.size(); j++) {
                    AddressModel city = new AddressModel(cityList.get(j).getName(), cityList.get(j)
                            .getCode());
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    ArrayList<AddressModel> districts = new ArrayList<AddressModel>();
                    for (int m = 0; m < districtList.size(); m++) {
                        AddressModel district = new AddressModel(districtList.get(m).getName(),
                                districtList.get(m).getCode());
                        districts.add(district);
                    }
                    // If two cities share a code, the later one's district list replaces the
                    // earlier one's.
                    districtMap.put(city.getCode(), districts);
                    cities.add(city);
                }
                cityMap.put(provinceList.get(i).getCode(), cities);
            }
        } catch (Throwable e) {
            // Any Throwable stops the rebuild, leaving the lists partly filled up to the failing
            // entry.
            if (!DebugFlags.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    // 注册监听事件
    private void registerWheelListeners() {

        // One listener, this activity's onChanged, serves all three wheels and tells them apart by
        // reference.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);

    }

    // 初始化省市数据
    private void setupProvinceWheel(String[] defaultWheelCaption) {
        // The province wheel always shows every entry of provinces, in list order.
        provinceWheel.setViewAdapter(new ArrayWheelAdapter(this, provinces));
        // If no name matches, the index stays 0. That happens on the first open, when
        // selectedProvince has no name yet and equals(null) is false. If several names match, the
        // last one wins.
        int levelIndex = 0;
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i) != null && provinces.get(i).getName().equals(defaultWheelCaption[0])) {
                levelIndex = i;
            }
        }
        provinceWheel.setCurrentItem(levelIndex);
        // Each wheel shows five rows at a time.
        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        districtWheel.setVisibleItems(5);
        // setFirst is false, so the city and district wheels also try to land on the names in the
        // captions.
        updateCityWheel(false, defaultWheelCaption);
    }

    /**
     * Copies the province at the wheel position into selectedProvince and loads its cities.
     * setFirst true, used on a province scroll, jumps to the first city; false looks for the
     * caption name.
     */
    private void updateCityWheel(boolean setFirst, String... defaultWheelCaption) {
        int indexProvince = provinceWheel.getCurrentItem();
        selectedProvince.setName(provinces.get(indexProvince).getName());
        selectedProvince.setCode(provinces.get(indexProvince).getCode());

        // The lookup uses the code just copied into selectedProvince, so this step must follow the
        // two setters above.
        ArrayList<AddressModel> cities = cityMap.get(selectedProvince.getCode());
        cityWheel.setViewAdapter(new ArrayWheelAdapter(this, cities));
        int levelIndex = 0;
        if (!setFirst) {
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).getName().equals(defaultWheelCaption[1])) {
                    levelIndex = i;
                }
            }
        }
        // Selects the wheel item and updates selectedCity first, so updateDistrictWheel reads the
        // new city.
        cityWheel.setCurrentItem(levelIndex);
        selectedCity.setName(cities.get(levelIndex).getName());
        selectedCity.setCode(cities.get(levelIndex).getCode());
        updateDistrictWheel(setFirst, defaultWheelCaption);
    }


    /**
     * Rereads the city from the city wheel position rather than trusting selectedCity, because a
     * city wheel scroll calls this directly.
     */
    private void updateDistrictWheel(boolean setFirst, String... defaultWheelCaption) {
        int levelIndex = 0;
        int indexCity = cityWheel.getCurrentItem();
        try {
            // The lookup sits inside try because a city code with no district list gives null
            // here. The exception is swallowed, and selectedDistrict is then cleared.
            ArrayList<AddressModel> cities = cityMap.get(selectedProvince.getCode());
            selectedCity.setName(cities.get(indexCity).getName());
            selectedCity.setCode(cities.get(indexCity).getCode());
            ArrayList<AddressModel> districts = districtMap.get(selectedCity.getCode());
            districtWheel.setViewAdapter(new ArrayWheelAdapter(this, districts));
            if (!setFirst) {
                for (int i = 0; i < districts.size(); i++) {
                    if (districts.get(i).getName().equals(defaultWheelCaption[2])) {
                        levelIndex = i;
                    }
                }
            }
            // With setFirst true, or with no caption match, the first district is chosen.
            districtWheel.setCurrentItem(levelIndex);
            selectedDistrict.setName(districts.get(levelIndex).getName());
            selectedDistrict.setCode(districts.get(levelIndex).getCode());
        } catch (Exception e) {
            // Clearing both fields means a region with no districts is held with a null district
            // name.
            selectedDistrict.setName(null);
            selectedDistrict.setCode(null);
            if (!DebugFlags.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A change on the province wheel resets city and district to their first entries. A change on
     * the city wheel resets the district. A change on the district wheel only updates
     * selectedDistrict.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Each wheel is compared by reference against the fields that bindWheelViews last filled.
        if (wheel == provinceWheel) {
            updateCityWheel(true);
        } else if (wheel == cityWheel) {
            updateDistrictWheel(true);
        } else if (wheel == districtWheel) {
            // The name indexCity holds the district wheel position here.
            int indexCity = districtWheel.getCurrentItem();
            try {
                ArrayList<AddressModel> districts = districtMap.get(selectedCity.getCode());
                selectedDistrict.setName(districts.get(indexCity).getName());
                selectedDistrict.setCode(districts.get(indexCity).getCode());
            } catch (Exception e) {
                if (!DebugFlags.isDebug()) {
                    e.printStackTrace();
                }
            }

        }

    }


    /**
     * 分类选择框
     */
    public void showCategoryDialog() {
        // Builds a separate grid dialog of mall categories. It shares selectedCategories with
        // earlier openings, and its buttons are wired to helper listeners given this activity and
        // the dialog.
        LayoutInflater factory = LayoutInflater.from(this);
        View myView = factory.inflate(R.layout.arrange_category_grid_layout, null);
        NoScrollGridView gridView = (NoScrollGridView) myView.findViewById(R.id.gridGallery);
        Button sureButton = (Button) myView.findViewById(R.id.sure);
        Button cancelButton = (Button) myView.findViewById(R.id.cancel);
        // The cast applies to the whole difference, then integer division follows. For example,
        // with dp_15 = 45 px and dp_10 = 30 px on a 1080 px screen: (1080 − 45 − 45 − 60) / 3 =
        // 930 / 3 = 310 px per cell, for three cells across.
        int itemWidth = (int) (screenWidth
                - getResources().getDimension(R.dimen.dp_15)
                - getResources().getDimension(R.dimen.dp_15)
                - 2 * getResources().getDimension(R.dimen.dp_10)) / 3;
        CategoryGridAdapter categoryAdapter = new CategoryGridAdapter(this, YBRMallManager.getInstance().getmCategoryTypeList(), selectedCategories, itemWidth);
        gridView.setAdapter(categoryAdapter);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(myView).create();
        // The title feature has to be requested before the dialog is shown, so this comes before
        // show.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent, so only the inflated layout is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000));
        sureButton.setOnClickListener(new CategorySureClickListener(this, alertDialog));
        cancelButton.setOnClickListener(new CategoryCancelClickListener(this, alertDialog));
        alertDialog.show();
    }

    /**
     * Fills provinceList through requestArrangeAddress. AddressDataCallback receives the progress
     * dialog along with this activity.
     */
    private void requestAddressData() {

        final AlertDialogCustom dialog = AlertDialogCustom.getInstance(this, EnumDialog.progress, false).setMessage("加载中");
        dialog.show();
        YBRAddressDataRequests.requestArrangeAddress(provinceList, new AddressDataCallback(this, dialog));
    }

    /**
     * 查询专员数据接口
     */
    private void requestConsultants(String provinceId, String cityId, String districtId) {
        final AlertDialogCustom dialog = AlertDialogCustom.getInstance(this, EnumDialog.progress, false).setMessage("加载中");
        dialog.show();
        // dateKeyList is passed in as the list to fill with date slots. ConsultantDataCallback
        // receives the dialog and this activity.
        YBRUserRequests.requestNewGetConsultantData(50, provinceId, cityId, districtId, dateKeyList, new ConsultantDataCallback(this, dialog));
    }

    /**
     * Shows a one-button alert with a title and message. Its 知道了 (got it) button is handled by
     * AlertConfirmListener.
     */
    private void showAlertDialog(String t, String m) {
        final AlertDialogCustom dialog = AlertDialogCustom.getInstance(this, EnumDialog.btn_text1, false);
        dialog.setTitleText(t);
        dialog.setMessage(m);
        dialog.setPositiveBtnText("知道了");
        dialog.setPositiveBtnClickListen(new AlertConfirmListener(this, dialog));
        dialog.show();
    }

    /**
     * 根据选择天数更新日期选中状态
     *
     * @param buttonId 被选中的日期按钮ID
     */
    private void updateDateCheckboxes(int buttonId) {
        // Makes the date boxes act like radio buttons. The pressed box becomes checked and
        // unclickable, so tapping it again cannot clear it, and the rest are unchecked and
        // clickable. Boxes marked full through isSelected are skipped. For example, pressing
        // date2_up leaves only date2_up checked.
        if (!dateCheckDay1Up.isSelected()) {
            dateCheckDay1Up.setChecked(buttonId == R.id.date1_up);
            dateCheckDay1Up.setClickable(buttonId != R.id.date1_up);
        }
        if (!dateCheckDay1Down.isSelected()) {
            dateCheckDay1Down.setChecked(buttonId == R.id.date1_down);
            dateCheckDay1Down.setClickable(buttonId != R.id.date1_down);
        }
        if (!dateCheckDay2Up.isSelected()) {
            dateCheckDay2Up.setChecked(buttonId == R.id.date2_up);
            dateCheckDay2Up.setClickable(buttonId != R.id.date2_up);
        }
        if (!dateCheckDay2Down.isSelected()) {
            dateCheckDay2Down.setChecked(buttonId == R.id.date2_down);
            dateCheckDay2Down.setClickable(buttonId != R.id.date2_down);
        }
        if (!dateCheckDay3Up.isSelected()) {
            dateCheckDay3Up.setChecked(buttonId == R.id.date3_up);
            dateCheckDay3Up.setClickable(buttonId != R.id.date3_up);
        }
        if (!dateCheckDay3Down.isSelected()) {
            dateCheckDay3Down.setChecked(buttonId == R.id.date3_down);
            dateCheckDay3Down.setClickable(buttonId != R.id.date3_down);
        }
        if (!dateCheckMore.isSelected()) {
            dateCheckMore.setChecked(buttonId == R.id.date_more);
            dateCheckMore.setClickable(buttonId != R.id.date_more);
        }
    }

    /**
     * Unchecking the other boxes inside updateDateCheckboxes fires this method again with the box
     * unchecked. The isChecked guard in each case makes those calls do nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.date1_up:
                if (dateCheckDay1Up.isChecked()) {
                    // Fixed slots hide the more-options layout. Only date_more shows it.
                    findViewById(R.id.layout_more).setVisibility(View.GONE);
                    updateDateCheckboxes(buttonView.getId());
                    categoryAdapter.setDateName("今天上午");
                    categoryAdapter.setDateChanged(true);
                }
                break;
            case R.id.date2_up:
                if (dateCheckDay2Up.isChecked()) {
                    findViewById(R.id.layout_more).setVisibility(View.GONE);
                    updateDateCheckboxes(buttonView.getId());
                    categoryAdapter.setDateName("明天上午");
                    categoryAdapter.setDateChanged(true);
                }
                break;
            case R.id.date3_up:
                if (dateCheckDay3Up.isChecked()) {
                    findViewById(R.id.layout_more).setVisibility(View.GONE);
                    updateDateCheckboxes(buttonView.getId());
                    categoryAdapter.setDateName("后天上午");
                    categoryAdapter.setDateChanged(true);
                }
                break;
            case R.id.date3_down:
                if (dateCheckDay3Down.isChecked()) {
                    findViewById(R.id.layout_more).setVisibility(View.GONE);
                    updateDateCheckboxes(buttonView.getId());
                    categoryAdapter.setDateName("后天下午");
                    categoryAdapter.setDateChanged(true);
                }
                break;
            case R.id.date2_down:
                if (dateCheckDay2Down.isChecked()) {
                    findViewById(R.id.layout_more).setVisibility(View.GONE);
                    updateDateCheckboxes(buttonView.getId());
                    categoryAdapter.setDateName("明天下午");
                    categoryAdapter.setDateChanged(true);
                }
                break;
            case R.id.date1_down:
                if (dateCheckDay1Down.isChecked()) {
                    findViewById(R.id.layout_more).setVisibility(View.GONE);
                    updateDateCheckboxes(buttonView.getId());
                    categoryAdapter.setDateName("今天下午");
                    categoryAdapter.setDateChanged(true);
                }
                break;
            case R.id.date_more:
                if (dateCheckMore.isChecked()) {
                    findViewById(R.id.layout_more).setVisibility(View.VISIBLE);
                    updateDateCheckboxes(buttonView.getId());
                    categoryAdapter.setDateName("三天后");
                    categoryAdapter.setDateChanged(true);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The map screen returns province, city and district as name then code for each, in
        // positions 0 to 5, and the street address in position 6. The region is then confirmed the
        // same way as the wheel popup does it.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            String[] array = data.getStringArrayExtra("IntentActivityResultSuccess1");
            selectedProvince.setName(array[0]);
            selectedProvince.setCode(array[1]);
            selectedCity.setName(array[2]);
            selectedCity.setCode(array[3]);
            selectedDistrict.setName(array[4]);
            selectedDistrict.setCode(array[5]);
            measureAddressView.setText(array[6]);
            applyAddressSelection();
        }
        // 权限页面返回：1 关闭页面，0 开始定位
        if (requestCode == PERMISSION_REQUEST_CODE && resultCode == 1) {
            // Any other result code from the permission page neither starts location nor closes
            // the screen.
            finish();
        } else if (requestCode == PERMISSION_REQUEST_CODE && resultCode == 0) {
            startLocation();
        }
    }

    /**
     * 初始化日期选择
     */
    final void initDateSelection() {

        // Starts with all six fixed slots marked full and the date name set to "三天后". Each slot
        // whose entry in dateKeyList has a vacancy count other than "0" is then opened. The first
        // open slot in list order becomes checked.
        findViewById(R.id.constantLayout).setVisibility(View.VISIBLE);
        // Marking every slot full before the loop means a slot with no entry in dateKeyList stays
        // blocked.
        dateCheckDay1Up.setSelected(true);
        dateCheckDay1Down.setSelected(true);
        dateCheckDay2Up.setSelected(true);
        dateCheckDay2Down.setSelected(true);
        dateCheckDay3Up.setSelected(true);
        dateCheckDay3Down.setSelected(true);
        categoryAdapter.setDateName("三天后");
        // isChecked is true while no slot has been chosen yet. Setting it to false stops later
        // open slots from replacing the first choice.
        boolean isChecked = true;
        for (int i = 0; i < dateKeyList.size(); i++) {
            YBRDateKeyData dataKeyData = dateKeyList.get(i);
            // Entries with a null date or a label not among these six are skipped.
            if (dataKeyData.getmDate() != null && dataKeyData.getmDate().equals("今天上午")) {
                // For example, with [今天上午 "0", 今天下午 "2"], the morning slot stays blocked and the
                // afternoon slot becomes checked. Checking it fires onCheckedChanged, which
                // unchecks the others and sets the date name again.
                if (!dataKeyData.getmTimeVacancies().equals("0")) {
                    dateCheckDay1Up.setClickable(true);
                    dateCheckDay1Up.setSelected(false);
                    if (isChecked) {
                        dateCheckDay1Up.setChecked(true);
                        categoryAdapter.setDateName("今天上午");
                        categoryAdapter.setDateChanged(true);
                        isChecked = false;
                    }
                } else {
                    dateCheckDay1Up.setClickable(false);
                    dateCheckDay1Up.setSelected(true);
                }
            } else if (dataKeyData.getmDate() != null && dataKeyData.getmDate().equals("今天下午")) {
                if (!dataKeyData.getmTimeVacancies().equals("0")) {
                    if (isChecked) {
                        dateCheckDay1Down.setChecked(true);
                        categoryAdapter.setDateName("今天下午");
                        categoryAdapter.setDateChanged(true);
                        isChecked = false;
                    }
                    dateCheckDay1Down.setSelected(false);
                    dateCheckDay1Down.setClickable(true);
                } else {
                    dateCheckDay1Down.setClickable(false);
                    dateCheckDay1Down.setSelected(true);
                }
            } else if (dataKeyData.getmDate() != null && dataKeyData.getmDate().equals("明天上午")) {
                if (!dataKeyData.getmTimeVacancies().equals("0")) {
                    if (isChecked) {
                        dateCheckDay2Up.setChecked(true);
                        categoryAdapter.setDateName("明天上午");
                        categoryAdapter.setDateChanged(true);
                        isChecked = false;
                    }
                    dateCheckDay2Up.setClickable(true);
                    dateCheckDay2Up.setSelected(false);
                } else {
                    dateCheckDay2Up.setClickable(false);
                    dateCheckDay2Up.setSelected(true);
                }
            } else if (dataKeyData.getmDate() != null && dataKeyData.getmDate().equals("明天下午")) {
                if (!dataKeyData.getmTimeVacancies().equals("0")) {
                    if (isChecked) {
                        dateCheckDay2Down.setChecked(true);
                        categoryAdapter.setDateName("明天下午");
                        categoryAdapter.setDateChanged(true);
                        isChecked = false;
                    }
                    dateCheckDay2Down.setClickable(true);
                    dateCheckDay2Down.setSelected(false);
                } else {
                    dateCheckDay2Down.setClickable(false);
                    dateCheckDay2Down.setSelected(true);
                }
            } else if (dataKeyData.getmDate() != null && dataKeyData.getmDate().equals("后天上午")) {
                if (!dataKeyData.getmTimeVacancies().equals("0")) {
                    if (isChecked) {
                        dateCheckDay3Up.setChecked(true);
                        categoryAdapter.setDateName("后天上午");
                        categoryAdapter.setDateChanged(true);
                        isChecked = false;
                    }
                    dateCheckDay3Up.setClickable(true);
                    dateCheckDay3Up.setSelected(false);
                } else {
                    dateCheckDay3Up.setClickable(false);
                    dateCheckDay3Up.setSelected(true);
                }
            } else if (dataKeyData.getmDate() != null && dataKeyData.getmDate().equals("后天下午")) {
                if (!dataKeyData.getmTimeVacancies().equals("0")) {
                    if (isChecked) {
                        dateCheckDay3Down.setChecked(true);
                        categoryAdapter.setDateName("后天下午");
                        categoryAdapter.setDateChanged(true);
                        isChecked = false;
                    }
                    dateCheckDay3Down.setClickable(true);
                    dateCheckDay3Down.setSelected(false);
                } else {
                    dateCheckDay3Down.setClickable(false);
                    dateCheckDay3Down.setSelected(true);
                }
            }
        }
        // If no slot had vacancies, the date name is still "三天后", so the "more" box is checked and
        // its layout shown.
        if (categoryAdapter.getDateName().equals("三天后")) {
            dateCheckMore.setChecked(true);
        }
    }

    /**
     * Builds the client only once. It asks for a single high-accuracy fix without putting GPS
     * first, and registers this activity for results.
     */
    private void initLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //不优先返回GPS定位结果
            locationOption.setGpsFirst(false);
            // 设置定位参数
            locationOption.setOnceLocation(true);
            locationOption.setInterval(1000);
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(this);
        }
    }

    /**
     * 启动定位
     */
    private void startLocation() {
        // Relies on initLocation having built the client earlier in onCreate.
        locationClient.startLocation();
    }

    /**
     * 定位结果回调
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // The first non-null fix sends its region to updateAddress with no POI, then stops the
        // client.
        if (aLocation != null) {
            updateAddress(null,
                    aLocation.getProvince(),
                    aLocation.getCity(),
                    aLocation.getDistrict());
            stopLocation();
        }
    }


    /**
     * 停止定位
     */
    private void stopLocation() {
        // Stops the client without destroying it. onDestroy releases it later.
        locationClient.stopLocation();
    }


    /**
     * Every share outcome, whether cancelled, completed or failed, shows a toast and then closes
     * this activity.
     */
    class ShareCallbackListener implements PlatformActionListener {
        EnumPlatForm platFormType;

        /**
         * The platform type is only stored. None of the three callbacks read it.
         */
        public ShareCallbackListener(EnumPlatForm type) {
            platFormType = type;
        }

        @Override
        public void onCancel(Platform platform, int arg1) {
            Toaster.getInstance().displayToast("取消分享");
            finish();
        }

        @Override
        public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
            Toaster.getInstance().displayToast("分享成功");
            finish();
        }

        @Override
        public void onError(Platform platform, int type, Throwable arg2) {
            Toaster.getInstance().displayToast("分享失败");
            finish();
        }
    }


    /**
     * Sends a region update only when all three parts are non-blank. For example, a fix with an
     * empty district string returns here with no request made.
     */
    private void updateAddress(PoiItem item, String province, String city, String district) {

        if (province == null || province.trim().length() < 1 || city == null || city.trim().length() < 1 || district == null || district.trim().length() < 1)
            return;
        // UpdateAddressCallback receives this activity to handle the reply.
        YBRUserRequests.requestUpdateAddressData(item, province, city, district, new UpdateAddressCallback(this));
    }


}
