/*
 * Lets the user edit a saved delivery address. onCreate fills the form from the YBRAddressData
 * held by SysApplicationImpl, and onClick validates the fields and sends a new YBRAddressData
 * through YBRAddressDataRequests.requestUpdateAddress. Province, city and district are picked in
 * three linked WheelView columns inside a popup. requestMailAddress fills provinceList,
 * initProvinceDatas turns it into a province list plus code-keyed city and district maps, and
 * updateCities then updateAreas fill each column from the one above. The mCurrent* items follow
 * the wheels as they move, while the selected* strings change only when the confirm button calls
 * showSelectedResult, so closing the popup any other way keeps the previous region.
 */
package com.zendador.ybrenstore.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import android.widget.TextView
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRAddressData
import com.zendador.ybrenstore.DataModule.Data.YBRAddressDataRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.model.AreaItem
import com.zendador.ybrenstore.model.CityItem
import com.zendador.ybrenstore.model.OnWheelChangedListener
import com.zendador.ybrenstore.model.ProvinceItem
import com.zendador.ybrenstore.model.WheelAdapter
import com.zendador.ybrenstore.model.WheelView
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.KeyboardManager
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.util.ToastHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Registered as the click listener for every bound view and as the change listener for all three
 * wheel columns.
 */
class AddressUpdateActivity : BaseActivity(), View.OnClickListener, OnWheelChangedListener {
    private var name: TextView? = null
    private var photo: TextView? = null
    private var detailaddress: TextView? = null
    private var city_select: TextView? = null
    private var mViewProvince: WheelView? = null
    private var mViewCity: WheelView? = null
    private var mViewDistrict: WheelView? = null
    private var mAddress: YBRAddressData? = null
    private val provinceList = ArrayList<ProvinceItem>()

    /**
     * Province entries in provinceList order, so an index here matches the row shown in
     * mViewProvince.
     */
    protected var mProvinceDatas: MutableList<AreaItem> = ArrayList()
    /**
     * City lists keyed by province code, and on the next line district lists keyed by city code;
     * initProvinceDatas rebuilds both together.
     */
    protected var mCitisDatasMap: MutableMap<String, ArrayList<AreaItem>> = HashMap()
    protected var mDistrictDatasMap: MutableMap<String, ArrayList<AreaItem>> = HashMap()
    /**
     * These items are changed in place by the wheel handlers rather than replaced, so each one
     * holds the row its column currently shows.
     */
    protected var mCurrentProviceName: AreaItem = AreaItem()
    protected var mCurrentCityName: AreaItem = AreaItem()
    protected var mCurrentDistrictName: AreaItem = AreaItem()

    /**
     * Region that gets saved; it starts as the stored address's values and changes only in
     * showSelectedResult.
     */
    private var selectedProvince: String? = null
    private var selectedCity: String? = null
    private var selectedDistrict: String? = null
    private lateinit var sendCloseDor_desc: View
    private lateinit var isDefault: CheckBox


    /**
     * Builds a fresh record that reuses the stored address id and takes the text fields and
     * committed region; the default flag is sent as "1" when checked and "0" otherwise.
     */
    fun onStartUpdateAddress() {
        val addressUpdate = YBRAddressData()
        addressUpdate.mAddressId = mAddress!!.mAddressId
        addressUpdate.mAddress = detailaddress!!.text.toString()
        addressUpdate.mCellphone = photo!!.text.toString()
        addressUpdate.mName = name!!.text.toString()
        addressUpdate.mProvince = selectedProvince
        addressUpdate.mCity = selectedCity
        addressUpdate.mDistrict = selectedDistrict
        // A progress dialog is shown and handed to the closure together with the record.
        val mCustomDialog = CustomDialog.create(this@AddressUpdateActivity, EnumDialog.progress, false)
        mCustomDialog.show()
        YBRAddressDataRequests.requestUpdateAddress(this.lifecycle, addressUpdate, if (isDefault.isChecked) "1" else "0", AddressUpdateActivityOnStartUpdateAddressClosure(mCustomDialog, this@AddressUpdateActivity, addressUpdate))
    }

    /**
     * Returns true without adding any items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.address_add)
        StatusBarUtil.setStatusBar(this, true)
        val mTitleView = findViewById<TextView>(R.id.title)
        val mNavigationBackView: View = findViewById<View>(R.id.btn_navigation_back)
        ViewClickBinder.bind(mNavigationBackView, this)

        name = findViewById(R.id.name)
        photo = findViewById(R.id.photo)

        city_select = findViewById(R.id.city_select)
        sendCloseDor_desc = findViewById<View>(R.id.sendCloseDor_desc)
        ViewClickBinder.bind(sendCloseDor_desc, this)
        ViewClickBinder.bind(city_select!!, this)
        detailaddress = findViewById(R.id.detailaddress)
        isDefault = findViewById(R.id.isDefault)
        val save: View = findViewById(R.id.save)
        ViewClickBinder.bind(save, this)
        mTitleView.text = "修改地址"
        // Reads the address to edit from the application-wide data store; every !! on mAddress
        // below requires it to be non-null.
        mAddress = SysApplicationImpl.getInstance().getData(YBRAddressData::class.java)

        name!!.text = mAddress!!.mName
        photo!!.text = mAddress!!.mCellphone
        detailaddress!!.text = mAddress!!.mAddress
        // Shows the region as comma-joined names, e.g. province A, city B and district C become
        // "A,B,C"; showSelectedResult writes the same format.
        city_select!!.text = "${mAddress!!.mProvince},${mAddress!!.mCity},${mAddress!!.mDistrict}"
        selectedDistrict = mAddress!!.mDistrict
        selectedCity = mAddress!!.mCity
        selectedProvince = mAddress!!.mProvince
        isDefault.isChecked = mAddress!!.mIsDefault == "1"

        // Loads the region tree ahead of time with false, so a later city_select click can skip
        // the request once provinceList is filled.
        requestProvinceData(false)
    }

    /**
     * The flag is passed on to the closure; onCreate passes false, and the city_select click
     * passes true when no data has been loaded yet.
     */
    private fun requestProvinceData(showProvinceData: Boolean) {
        val mCustomDialog = CustomDialog.create(this, EnumDialog.progress, false)
        mCustomDialog.show()
        YBRAddressDataRequests.requestMailAddress(this.lifecycle, provinceList, AddressUpdateActivityRequestProvinceDataClosure(mCustomDialog, this, showProvinceData))
    }

    /**
     * argus holds the province, city and district names to preselect, in that order.
     */
    private fun setUpData(argus: Array<String?>) {
        initProvinceDatas()
        mViewProvince?.viewAdapter = WheelAdapter(this, mProvinceDatas)
        var provinceIndex = 0
        // There is no break, so the last province whose name matches wins; an unmatched or null
        // name leaves index 0, e.g. ["X", ...] with no province X selects the first row.
        for (i in 0 until mProvinceDatas.size) {
            if (mProvinceDatas[i].name == argus[0]) {
                provinceIndex = i
            }
        }
        mViewProvince!!.currentItem = provinceIndex
        // 设置可见条目数量
        mViewProvince!!.visibleItems = 5
        mViewCity!!.visibleItems = 5
        mViewDistrict!!.visibleItems = 5

        //设置地区的当前下标
        updateCities(false, *argus)
    }

    private fun setUpListener() {
        // 添加change事件
        mViewProvince!!.addChangingListener(this)
        // 添加change事件
        mViewCity!!.addChangingListener(this)
        // 添加change事件
        mViewDistrict!!.addChangingListener(this)
    }

    /**
     * The wheels are looked up in each newly inflated popup view, so these fields always point at
     * the wheels of the current popup.
     */
    private fun setUpViews(view: View, armus: Array<String?>) {
        mViewProvince = view.findViewById(R.id.id_province)
        mViewCity = view.findViewById(R.id.id_city)
        mViewDistrict = view.findViewById(R.id.id_district)
        //城市确定选择按钮
        val btnSure: View = view.findViewById(R.id.btn_confirm)
        ViewClickBinder.bind(btnSure, this)
        setUpListener()
        setUpData(armus)
    }

    /**
     * Works as a toggle. With no popup it inflates and shows one, a showing popup is dismissed,
     * and a popup that exists but is hidden is dropped and rebuilt by calling this method again
     * with the same arguments.
     */
    private fun showPop(parentView: View?, argus: Array<String?>) {
        val mPopupWindow = this.popupWindow
        if (mPopupWindow == null) {
            val view =
                layoutInflater.inflate(R.layout.address_wheel_layout, null)
            setUpViews(view, argus)
            // A full-screen popup placed with bottom-right gravity and a y offset of the anchor's
            // height plus 60 pixels.
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                this.animationStyle = R.style.AnimationFadeIn
                this.isOutsideTouchable = true
                this.isFocusable = true
                this.showAtLocation(parentView!!, Gravity.BOTTOM or Gravity.RIGHT, 0, parentView.height + 60)

            }
            // 触摸弹窗内容时关闭弹窗
            view.setOnTouchListener { _, _ ->
                popupWindow?.let {
                    // Touches that reach the popup's root view close a showing popup and clear the
                    // field, so the next showPop builds a new one.
                    if (it.isShowing) {
                        it.dismiss()
                        popupWindow = null
                    }
                }
                // Returning false leaves the touch event unconsumed.
                false
            }
        } else {
            mPopupWindow.let {

                if (it.isShowing) {
                    it.dismiss()
                    popupWindow = null
                } else {
                    popupWindow = null
                    showPop(parentView, argus)
                }

            }

        }
    }

    /**
     * Called by the confirm button. It closes the popup and copies the names the wheels currently
     * show into the selected* fields that onStartUpdateAddress sends.
     */
    private fun showSelectedResult() {
        if (popupWindow != null) {
            popupWindow?.dismiss()
            popupWindow = null
        }
        selectedProvince = mCurrentProviceName.name
        selectedCity = mCurrentCityName.name
        selectedDistrict = mCurrentDistrictName.name
        city_select!!.text = "${mCurrentProviceName.name},${mCurrentCityName.name},${mCurrentDistrictName.name}"
    }

    /**
     * A province change reloads the city and district columns at row 0, a city change reloads only
     * the districts, and a district change just records the new row; passing true skips the name
     * search.
     */
    override fun onChanged(wheel: WheelView) {
        when (wheel) {
            mViewProvince -> updateCities(true)
            mViewCity -> updateAreas(true)
            mViewDistrict -> {
                val pCurrent = wheel.currentItem
                try {
                    // A missing list or an out-of-range row throws and is caught, which keeps the
                    // previously recorded district; the stack trace is printed only in non-release
                    // builds.
                    val areas = mDistrictDatasMap[mCurrentCityName.code]
                    mCurrentDistrictName.name = areas!![pCurrent].name
                    mCurrentDistrictName.code = areas[pCurrent].code
                } catch (e: Exception) {
                    if (!AppConfig.isRelease()) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs the activity.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                101 -> {

                    // onClick sends 101 with arg1 set to 1, and any other arg1 does nothing here;
                    // the popup is anchored to the name field and starts from the committed region
                    // names.
                    if (msg.arg1 == 1) {
                        showPop(name, arrayOf(selectedProvince, selectedCity, selectedDistrict))
                    }
                }
                // Shows a success toast and closes the screen.
                114 -> {
                    ToastHelper.Holder.get()?.show("修改成功")
                    finish()
                }
            }
        }
    }

    /**
     * Fills the district column for the city row currently shown; when argus is false, argu[2] is
     * the district name to search for.
     */
    private fun updateAreas(argus: Boolean, vararg argu: String?) {

        val pCurrent = mViewCity!!.currentItem
        try {
            // Cities are looked up by the province code that updateCities stores, so updateCities
            // has to run first.
            val areas = mCitisDatasMap[mCurrentProviceName.code]
            mCurrentCityName.name = areas!![pCurrent].name
            mCurrentCityName.code = areas[pCurrent].code
            val districts = mDistrictDatasMap[mCurrentCityName.code]
            mViewDistrict!!.viewAdapter = WheelAdapter(this, districts)
            var districtIndex = 0
            if (!argus) {
                for (i in 0 until districts!!.size) {
                    // With fewer than three names, districtIndex stays 0.
                    if (argu.size > 2) {

                        if (districts[i].name.equals(argu[2])) {
                            districtIndex = i
                        }
                    }

                }
            }
            mViewDistrict!!.currentItem = districtIndex
            // 记录当前选中的区县
            val district = districts!!.getOrNull(districtIndex) ?: AreaItem()
            mCurrentDistrictName.name = district.name
            mCurrentDistrictName.code = district.code
        } catch (e: Exception) {
            if (!AppConfig.isRelease()) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Takes the province from its wheel row, refills the city column, then continues to
     * updateAreas; when argus is false, arv[1] is the city name to search for, e.g. cities [B1,
     * B2] with arv[1] "B2" select row 1.
     */
    private fun updateCities(argus: Boolean, vararg arv: String?) {
        val pCurrent = mViewProvince!!.currentItem
        mCurrentProviceName.name = mProvinceDatas[pCurrent].name
        mCurrentProviceName.code = mProvinceDatas[pCurrent].code
        val cities = mCitisDatasMap[mCurrentProviceName.code]
        mViewCity!!.viewAdapter = WheelAdapter(this, cities)
        var cityIndex = 0
        if (!argus) {
            for (i in 0 until cities!!.size) {
                if (arv.size > 1) {
                    if (cities[i].name.equals(arv[1])) {
                        cityIndex = i
                    }
                }
            }
        }
        mViewCity!!.currentItem = cityIndex
        updateAreas(argus, *arv)
    }


    //由省份列表构建省市区数据
    protected fun initProvinceDatas() {
        var cp: AreaItem
        var ci: CityItem
        val targetProvinceList: List<ProvinceItem> = provinceList
        try {
            // Clearing first makes each call rebuild the data rather than append to it; if
            // something throws partway, whatever was built so far stays.
            mProvinceDatas.clear()
            mCitisDatasMap.clear()
            mDistrictDatasMap.clear()
            for (i in targetProvinceList.indices) {
                val province = targetProvinceList[i]
                cp = AreaItem(province.name, province.code)
                mProvinceDatas.add(cp)
                val cityList = targetProvinceList[i].cities
                val cities = ArrayList<AreaItem>()
                for (j in cityList.indices) {
                    ci = province.cities[j]
                    val area = AreaItem(ci.name, ci.code)
                    val districtList = ci.districts
                    val districts = ArrayList<AreaItem>()
                    for (k in districtList.indices) {
                        val district = districtList[k]
                        districts.add(AreaItem(district.name, district.code))
                    }
                    // Keyed by city code, so a later city with the same code replaces the earlier
                    // district list, and the same holds for province codes below; e.g. province P1
                    // with cities C1 and C2 gives mCitisDatasMap[P1] = [C1, C2].
                    mDistrictDatasMap[area.code] = districts
                    cities.add(area)
                }
                mCitisDatasMap[province.code] = cities

            }
        } catch (e: Throwable) {
            if (!AppConfig.isRelease()) {
                (e as java.lang.Throwable).printStackTrace()
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // The keyboard is hidden on every click, before any branch runs.
        KeyboardManager.getInstance().hideKeyboard(view)
        when (view.id) {
            R.id.btn_navigation_back -> finish()
            R.id.save -> {
                if (this.name!!.text.toString().isEmpty()) {
                    ToastHelper.Holder.get()?.show("请输入姓名")
                    // Each early return tracks the click itself, because returning skips the
                    // trackViewOnClick call at the end.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                // PhoneValidator checks the phone format; the name and detail fields only need to
                // be non-empty.
                if (!PhoneValidator.isPhoneNumber(this.photo!!.text.toString())) {
                    ToastHelper.Holder.get()?.show(R.string.photo_fail)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                if (this.detailaddress!!.text.toString().isEmpty()) {
                    ToastHelper.Holder.get()?.show("请输入详细地址")
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }

                onStartUpdateAddress()
            }
            R.id.city_select -> {
                KeyboardManager.getInstance().hideKeyboard(view)
                // When data is already loaded, the popup opens through the handler; otherwise the
                // region tree is requested with true.
                if (provinceList.size > 0) {
                    mHandler.obtainMessage(101, 1, 0).sendToTarget()
                } else {
                    requestProvinceData(true)
                }
            }

            R.id.sendCloseDor_desc ->{
                // Tapping this row toggles the checkbox as if it had been clicked directly.
                isDefault.performClick()
            }
            R.id.btn_confirm -> {
                showSelectedResult()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Both lifecycle overrides only call through to the superclass.
     */
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
