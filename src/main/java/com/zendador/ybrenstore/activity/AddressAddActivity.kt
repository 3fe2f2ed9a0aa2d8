/*
 * Lets the user enter a new shipping address, pick province, city and district from three linked
 * wheels in a popup, and save the address through a network request. onCreate prefetches the
 * region tree, and tapping the region field either posts message 101 to open the picker or
 * requests the data again. Moving a wheel cascades downward (province to city to district) and
 * keeps the current selection in the mCurrent* items; the confirm button copies it into the
 * selected* fields and the region text. Save checks the inputs, fills tAddress and sends it, and a
 * successful save posts message 114, which returns the address, or the updated order, to the
 * caller.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.content.Intent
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
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.model.AreaItem
import com.zendador.ybrenstore.model.OnWheelChangedListener
import com.zendador.ybrenstore.model.ProvinceItem
import com.zendador.ybrenstore.model.WheelAdapter
import com.zendador.ybrenstore.model.WheelView
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.KeyboardManager
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.util.ToastHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class AddressAddActivity : BaseActivity(), View.OnClickListener, OnWheelChangedListener {

    /**
     * Row whose click toggles the default-address checkbox through performClick.
     */
    private lateinit var sendCloseDor_desc: View

    private lateinit var isDefault: CheckBox
    /**
     * Input views found in onCreate; every later use dereferences them with !!, so they must not
     * be touched before setContentView.
     */
    private var name: TextView? = null
    private var photo: TextView? = null
    private var city_select: TextView? = null
    private var detailaddress: TextView? = null

    /**
     * 存储省辖市信息
     */
    private val provinceList: MutableList<ProvinceItem> = ArrayList()
    /**
     * 省辖市
     */
    protected var mProvinceDatas: MutableList<AreaItem?> = ArrayList()
    /**
     * key - 省 values - 市
     */
    protected var mCitisDatasMap: MutableMap<String, ArrayList<AreaItem>> = HashMap()
    /**
     * key - 市 values - 区县
     */
    protected var mDistrictDatasMap: MutableMap<String, ArrayList<AreaItem>> = HashMap()
    /**
     * 收获地址
     */
    val tAddress = YBRAddressData()
    /**
     * 当前省的名称
     */
    protected var mCurrentProviceName = AreaItem()
    /**
     * 当前市的名称
     */
    protected var mCurrentCityName = AreaItem()
    /**
     * 当前区的名称
     */
    protected var mCurrentDistrictName = AreaItem()
    /**
     * Wheels that exist only after showPop first builds the picker; onChanged compares against
     * them by identity to tell which wheel moved.
     */
    private var mViewProvince: WheelView? = null
    private var mViewCity: WheelView? = null
    private var mViewDistrict: WheelView? = null

    /**
     * Order passed in as "OrderData"; when set, the saved address is written into it and the order
     * is returned instead of the bare address.
     */
    protected var order: YBROrderResultData? = null

    /**
     * Region names last confirmed in the picker; null until the first confirm. They seed the
     * wheels' starting positions and are the region values sent on save.
     */
    private var selectedProvince: String? = null
    private var selectedCity: String? = null
    private var selectedDistrict: String? = null

    /**
     * Set only after a successful save, so leaving the screen returns a result only when an
     * address really exists.
     */
    private var addressAdded = false

    /**
     * Message 101 opens the picker anchored on the name field, pre-positioned on the confirmed
     * selection; the arg1 == 1 check means other senders of 101 do nothing. Message 114 delivers
     * the save result on the handler's thread.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                101 -> if (msg.arg1 == 1) {
                    showPop(name, arrayOf(selectedProvince, selectedCity, selectedDistrict))
                }
                114 ->// 地址添加成功
                    setActivityResult()
                else -> {
                }
            }
        }
    }

    private fun requestProvinceData(needShow: Boolean) {

        // The progress dialog and needShow go to the callback closure together with this activity.
        val dialog = CustomDialog.create(this, EnumDialog.progress, false)
        dialog.show()

        // provinceList is handed to the request; onClick treats a non-empty list as data already
        // loaded.
        YBRAddressDataRequests.requestMailAddress(lifecycle, provinceList, AddressAddActivityRequestProvinceDataClosure(dialog, this, needShow))
    }

    private fun setActivityResult() {
        if (order != null) {
            // Copies all seven address fields into the order's shipping info and sets
            // mAddressStatus to "1", so the caller gets a complete address back inside the order.
            order!!.getmShippingAddressInfo().setmAddressId(tAddress.getmAddressId())
            order!!.getmShippingAddressInfo().setmAddress(tAddress.getmAddress())
            order!!.getmShippingAddressInfo().setmCellphone(tAddress.getmCellphone())
            order!!.getmShippingAddressInfo().setmProvince(tAddress.getmProvince())
            order!!.getmShippingAddressInfo().setmCity(tAddress.getmCity())
            order!!.getmShippingAddressInfo().setmDistrict(tAddress.getmDistrict())
            order!!.getmShippingAddressInfo().setmName(tAddress.getmName())
            order!!.mAddressStatus = "1"
            val intent = Intent()
            intent.putExtra("orderResult", order)
            intent.putExtra("trueForAddressSelect", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // Without an order, the saved address object itself is returned under "address".
            val intent = Intent()
            intent.putExtra("address", tAddress)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Shared by the back key and the back button. Without a save it finishes without setResult, so
     * the caller receives the default canceled result.
     */
    fun finishAcitivty() {
        if (addressAdded) {
            setActivityResult()
        } else {
            finish()
        }
    }

    /**
     * 整理省市区数据
     */

    protected fun initProvinceDatas() {

        // Flattens the province tree into a province list, a map from province code to its cities
        // and a map from city code to its districts. The clears come first because this runs each
        // time the picker is built; without them, entries would be added twice. A repeated city
        // code replaces the earlier district list. A Throwable leaves whatever was built so far
        // and is only printed outside release builds.
        try {
            mProvinceDatas.clear()
            mCitisDatasMap.clear()
            mDistrictDatasMap.clear()

            var p = 0
            while (p < provinceList.size) {
                // 遍历所有省的数据
                val item = AreaItem(provinceList[p].name, provinceList[p].code)
                mProvinceDatas.add(item)

                val cityList = provinceList[p].cityList

                val cityIndex = ArrayList<AreaItem>()
                var c = 0
                while (c < cityList.size) {
                    // 遍历省下面的所有市的数据
                    val cityItem = AreaItem(cityList[c].name, cityList[c].code)
                    val districtList = cityList[c].districtList
                    val districtIndex = ArrayList<AreaItem>()

                    var d = 0
                    while (d < districtList.size) {
                        // 遍历市下面所有区/县的数据
                        val districtItem = AreaItem(districtList[d].name, districtList[d].code)
                        districtIndex.add(districtItem)
                        d++
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityItem.code, districtIndex)

                    cityIndex.add(cityItem)
                    c++
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap[provinceList[p].code] = cityIndex

                p++
            }
        } catch (e: Throwable) {
            if (!AppConfig.debugConfig.isRelease()) {
                (e as java.lang.Throwable).printStackTrace()
            }
        }

    }

    override fun onBackPressed() {
        finishAcitivty()
    }

    /**
     * A province change reloads the city wheel and, through it, the district wheel, both with from
     * = true so they restart at index 0. A district change only records the chosen item.
     */
    override fun onChanged(wheel: WheelView) {
        if (wheel === mViewProvince) {
            updateCities(true)
        } else if (wheel === mViewCity) {
            updateAreas(true)
        } else if (wheel === mViewDistrict) {
            val pCurrent = mViewDistrict!!.getCurrentItem()
            try {
                // A missing map entry or an out-of-range index throws here and is caught, which
                // leaves the previous district in place.
                val areaList = mDistrictDatasMap[mCurrentCityName.code]
                mCurrentDistrictName.name = areaList!![pCurrent].name
                mCurrentDistrictName.code = areaList!![pCurrent].code
            } catch (e: Exception) {
                if (!AppConfig.debugConfig.isRelease()) {
                    e.printStackTrace()
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Every click first hides the soft keyboard, so an open keyboard never covers the popup or
        // a toast.
        KeyboardManager.getInstance().hideKeyboard(v)
        when (v.id) {
            R.id.city_select -> {
                KeyboardManager.getInstance().hideKeyboard(v)

                // If the region data is already loaded, the picker opens through the handler.
                // Otherwise the data is requested again with needShow = true.
                if (provinceList.size > 0) {
                    mHandler.obtainMessage(101, 1, 0).sendToTarget()
                } else {
                    requestProvinceData(true)
                }
            }
            R.id.save ->{

                // Checks run in order (name, phone, region text, detail address) and stop at the
                // first failure with a toast.
                if (name!!.text.toString().length < 1) {
                    ToastHelper.Holder.getInstance()?.show("请输入姓名")
                    // Each early return skips the tracking call at the end of the method, so the
                    // click is tracked here before returning.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                if (!PhoneValidator.isPhoneNumber(photo!!.text.toString())) {
                    ToastHelper.Holder.getInstance()?.show(R.string.photo_fail)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                // Only checks that a region was confirmed; the text itself is built by
                // showSelectedResult.
                if (city_select!!.text.toString().length < 1) {
                    ToastHelper.Holder.getInstance()?.show("请选择省市区")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                if (detailaddress!!.text.toString().length < 1) {
                    ToastHelper.Holder.getInstance()?.show("请输入详细地址")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                onStartAddAddress()
            }
            R.id.sendCloseDor_desc -> isDefault!!.performClick()
            // Confirm button inside the picker popup, bound in setUpViews.
            R.id.btn_confirm -> showSelectedResult()
            R.id.back -> finishAcitivty()
            else -> {
            }
        }
        // Tracks every click that reaches the end, including unhandled ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.address_add)
        StatusBarUtil.setLightMode(this, true)
        name = findViewById<View>(R.id.name) as TextView
        isDefault = findViewById<View>(R.id.isDefault) as CheckBox
        val titleTextView = findViewById<TextView>(R.id.title)
        val save = findViewById<View>(R.id.save)
        ViewClickBinder.bindClick(save, this)
        val childAt: View = findViewById(R.id.back)
        ViewClickBinder.bindClick(childAt, this)
        photo = findViewById<View>(R.id.photo) as TextView
        detailaddress = findViewById<View>(R.id.detailaddress) as TextView
        city_select = findViewById<View>(R.id.city_select) as TextView
        sendCloseDor_desc = findViewById<View>(R.id.sendCloseDor_desc)
        ViewClickBinder.bindClick(sendCloseDor_desc, this)
        ViewClickBinder.bindClick(city_select!!, this)
        ViewClickBinder.bindClick(save, this)

        val intent = intent
        // The order is kept only when the extra is really a YBROrderResultData; any other value
        // leaves order null.
        val orderSerializeable = intent.getSerializableExtra("OrderData")
        if (orderSerializeable != null && orderSerializeable is YBROrderResultData) {
            order = orderSerializeable
        }
        titleTextView.text = "添加地址"
        // Prefetch with needShow = false so the first tap on the region field can usually open the
        // picker at once.
        requestProvinceData(false)
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Reads the text fields at save time, but takes the region from the confirmed selected*
     * values, not from the wheels' live position.
     */
    fun onStartAddAddress() {
        tAddress!!.setmAddress(detailaddress!!.text.toString())
        tAddress!!.setmCellphone(photo!!.text.toString())
        tAddress!!.setmName(name!!.text.toString())
        tAddress!!.setmProvince(selectedProvince)
        tAddress!!.setmCity(selectedCity)
        tAddress!!.setmDistrict(selectedDistrict)
        // The default flag is sent as "1" or "0" from the checkbox state.
        val isDefault = if (isDefault!!.isChecked()) "1" else "0"
        YBRAddressDataRequests.requestAddAddress(lifecycle,tAddress!!, isDefault, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                // On this exact expired-login message the screen closes. The toast is shown in
                // both cases.
                if (errMessage == "您的账户登录已过期") {
                    finish()
                }
                ToastHelper.Holder.getInstance()?.show(errMessage)
            }

            override fun OnSuccess() {
                addressAdded = true
                // Result handling goes through message 114, so setActivityResult runs as a handler
                // message instead of inside the request callback.
                mHandler!!.obtainMessage(114).sendToTarget()
            }
        })
    }

    /**
     * 初始化
     *
     * @param contentView
     * @param dataArgus   地址数据
     */
    private fun setUpViews(contentView: View, dataArgus: Array<String?>) {
        mViewProvince = contentView.findViewById<View>(R.id.id_province) as WheelView
        val btnConfirm = contentView.findViewById<View>(R.id.btn_confirm)
        // The confirm button is bound to this activity, so its click reaches onClick as
        // btn_confirm.
        ViewClickBinder.bindClick(btnConfirm, this)
        mViewCity = contentView.findViewById<View>(R.id.id_city) as WheelView
        mViewDistrict = contentView.findViewById<View>(R.id.id_district) as WheelView
        // Listeners are attached before setUpData positions the wheels.
        setUpListener()
        setUpData(dataArgus)
    }

    /**
     * 添加监听
     */
    private fun setUpListener() {
        // 添加change事件
        mViewProvince!!.addChangedListener(this)
        // 添加change事件
        mViewCity!!.addChangedListener(this)
        // 添加change事件
        mViewDistrict!!.addChangedListener(this)
    }

    /**
     * 设置地址数据
     *
     * @param dataArgus 地址数据
     */
    private fun setUpData(dataArgus: Array<String?>) {
        // Rebuilds the region structures from provinceList each time the picker is built.
        initProvinceDatas()
        if (mViewProvince != null) {
            mViewProvince!!.setViewAdapter(WheelAdapter(this, mProvinceDatas))
        }
        // Defaults to the first province. The loop keeps the last province whose name equals the
        // confirmed province, so the picker reopens on the previous choice.
        var index = 0
        for (i in mProvinceDatas.indices) {
            if (mProvinceDatas[i] != null && mProvinceDatas[i]!!.name == dataArgus[0]) { //匹配默认地址
                index = i
            }
        }

        mViewProvince!!.setCurrentItem(index)
        // Each wheel shows five rows.
        mViewProvince!!.setVisibleItems(5)
        mViewCity!!.setVisibleItems(5)
        mViewDistrict!!.setVisibleItems(5)

        // from = false makes the city and district wheels also match the confirmed names instead
        // of resetting to 0.
        updateCities(false, dataArgus)
    }

    /**
     * 显示popWindow
     *
     * @param btn       　需要显示popupwindow的按钮
     * @param dataArgus 地址数据
     */
    private fun showPop(btn: View?, dataArgus: Array<String?>) {
        // Toggles the picker: with no popup, or one that is hidden, it builds and shows a new
        // full-screen popup; with one showing, it dismisses it and clears the reference.
        if (popupWindow == null || !popupWindow!!.isShowing()) {
            val view = layoutInflater.inflate(R.layout.address_wheel_layout, null)
            setUpViews(view, dataArgus)
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // 进出动画
            popupWindow!!.setAnimationStyle(R.style.AnimationFadeIn)
            // 设置点击菜单以外其他地方消失
            popupWindow!!.setOutsideTouchable(true)
            popupWindow!!.setFocusable(true)
            // 从底部向上弹出
            popupWindow!!.showAtLocation(btn!!, Gravity.BOTTOM or Gravity.RIGHT, 0, btn.height + 60)
        } else if (popupWindow != null) {
            if (popupWindow!!.isShowing()) {
                popupWindow!!.dismiss() // dismiss pop
                popupWindow = null
            }
        }
    }

    /**
     * 显示已选地址
     */
    private fun showSelectedResult() {
        // Closes the picker before saving the choice, so the next tap builds a fresh popup.
        if (popupWindow != null) {
            popupWindow!!.dismiss()
            popupWindow = null
        }
        // 已选择的值
        selectedProvince = mCurrentProviceName.name
        selectedCity = mCurrentCityName.name
        selectedDistrict = mCurrentDistrictName.name
        // Shows "Province,City,District" joined with commas; save only tests that this text is not
        // empty.
        city_select!!.setText(mCurrentProviceName.name + "," + mCurrentCityName.name + "," + mCurrentDistrictName.name)
    }

    /**
     * 根据当前的省，更新市WheelView的信息
     *
     * @param dataArgus 地址数据
     */
    private fun updateCities(from: Boolean, vararg dataArgus: Array<String?>) {
        // Reads the province under the wheel and updates mCurrentProviceName in place, then loads
        // that province's cities by code.
        val pCurrent = mViewProvince!!.getCurrentItem()
        mCurrentProviceName.name = mProvinceDatas[pCurrent]!!.name
        mCurrentProviceName.code = mProvinceDatas[pCurrent]!!.code
        val cities = mCitisDatasMap[mCurrentProviceName.code]

        mViewCity!!.setViewAdapter(WheelAdapter(this, cities))
        var index = 0
        // When the user scrolls (from = true), the city wheel restarts at 0. On the initial setup
        // it matches dataArgus[0][1]. For example, with ["P","C","D"], the index of "C" among P's
        // cities is used, and the last match wins.
        if (!from)
            for (i in 0 until cities!!.size) {
                if (dataArgus.isNotEmpty() && dataArgus[0].size > 1 && cities[i].name == dataArgus[0][1]) {
                    index = i
                }
            }

        mViewCity!!.setCurrentItem(index)
        // Passes the same vararg on so the district wheel can match the third name.
        updateAreas(from, *dataArgus)
    }

    /**
     * 根据当前的市，更新区WheelView的信息
     *
     * @param dataArgus 地址数据
     */
    private fun updateAreas(from: Boolean, vararg dataArgus: Array<String?>) {
        val pCurrent = mViewCity!!.getCurrentItem()
        try {
            // The city comes from the wheel's index into the current province's list, so
            // updateCities must run first to set mCurrentProviceName.
            val citis = mCitisDatasMap[mCurrentProviceName.code]
            mCurrentCityName.name = citis!![pCurrent].name
            mCurrentCityName.code = citis!![pCurrent].code
            val areas = mDistrictDatasMap[mCurrentCityName.code]
            mViewDistrict!!.setViewAdapter(WheelAdapter(this, areas))
            var index = 0
            // Same rule as the city wheel, matching dataArgus[0][2] only during initial setup.
            if (!from)
                for (i in 0 until areas!!.size) {
                    if (dataArgus.isNotEmpty() && dataArgus[0].size > 2 && areas!![i].name == dataArgus[0][2]) {
                        index = i
                    }
                }
            mViewDistrict!!.setCurrentItem(index)
            // A city with no districts gives an empty AreaItem, so the district selection is
            // cleared rather than left from the previous city.
            val district = areas!!.getOrNull(index) ?: AreaItem()
            mCurrentDistrictName.name = district.name
            mCurrentDistrictName.code = district.code
        } catch (e: Exception) {
            if (!AppConfig.debugConfig.isRelease()) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns true without adding any items, so the menu stays empty.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

}
