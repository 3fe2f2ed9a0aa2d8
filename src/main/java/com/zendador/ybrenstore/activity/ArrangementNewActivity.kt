/*
 * Runs a booking screen for a measurement appointment: onCreate reads intent extras, binds clicks,
 * sets up the list and requests page data, and mHandler reacts to each request result by message
 * code. Once code 214 arrives, the banner, booking ticker and digit row are drawn from
 * arrangementNewData, and then the saved address or an AMap fix fills in the region. Province,
 * city and district live in three shared AreaItem fields, which wheel callbacks, the map picker
 * result and server address updates all mutate in place. showSelectedResult and arrange_commit
 * read those fields, and a repeated booking is confirmed through a dialog that resubmits.
 */
package com.zendador.ybrenstore.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.PoiItem
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.FloatUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRAddressData
import com.zendador.ybrenstore.DataModule.Data.YBRArrangeSuccessData
import com.zendador.ybrenstore.DataModule.Data.YBRArrangementNewData
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ArrangeLayoutAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.model.AreaItem
import com.zendador.ybrenstore.model.OnWheelChangedListener
import com.zendador.ybrenstore.model.ProvinceItem
import com.zendador.ybrenstore.model.WheelAdapter
import com.zendador.ybrenstore.model.WheelView
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.AnalyticsTracker
import com.zendador.ybrenstore.util.ActivityHelper
import com.zendador.ybrenstore.util.AnimationHelper
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.EventTracker
import com.zendador.ybrenstore.util.KeyboardManager
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.UdeskHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.RoundCornerImageViewHalf
import com.zendador.ybrenstore.manager.UserManager
import com.bumptech.glide.Glide

/**
 * The activity is its own wheel, checkbox, location and click listener, so the three wheels, the
 * AMap client and every bound view call back into this one instance.
 */
class ArrangementNewActivity : BaseActivity(), OnWheelChangedListener, CompoundButton.OnCheckedChangeListener, AMapLocationListener, View.OnClickListener {

    private var mViewProvince: WheelView? = null
    private var mViewCity: WheelView? = null
    private var mViewDistrict: WheelView? = null
    /**
     * Read from the intent in initParam. When true, the channel gets a "_goods" suffix and mItem
     * is loaded from the application's transfer data.
     */
    private var trueForHasProduct = false
    /**
     * Defaults to true when the intent lacks the extra, and is only passed through to
     * requestCreateAppointment.
     */
    private var trueForBuyDefault = true
    private var serviceLayout: View? = null
    private var submit_arrange2: View? = null
    /**
     * Filled by the requestList call that reports code 101. While it is empty, requestProvinceData
     * fetches it; afterwards the popup opens straight away.
     */
    private val provinceList = ArrayList<ProvinceItem>()

    /**
     * Province rows for the first wheel, rebuilt from provinceList by initProvinceDatas.
     */
    protected var mProvinceDatas: MutableList<AreaItem> = ArrayList()

    /**
     * City rows keyed by province code, looked up by updateCities with the current province's
     * code.
     */
    protected var mCitisDatasMap: MutableMap<String, ArrayList<AreaItem>> = HashMap()

    /**
     * District rows keyed by city code alone, so a city code repeated under two provinces keeps
     * only the list stored last.
     */
    protected var mDistrictDatasMap: MutableMap<String, ArrayList<AreaItem>> = HashMap()

    /**
     * The three current-region objects are mutated through setName/setCode/setFlag and never
     * replaced, so every reader sees the latest selection from any source.
     */
    protected var mCurrentProviceName = AreaItem()

    protected var mCurrentCityName = AreaItem()

    protected var mCurrentDistrictName = AreaItem()

    /**
     * Response holder for the create-order requests; handler codes 1094 and 1071 read its result,
     * order id and success object.
     */
    protected var mResultData: YBRArrangeSuccessData? = YBRArrangeSuccessData()

    /**
     * Filled by requestAddress in getCurrentAddress; handler code 1073 copies it into the form.
     */
    private val mAddressData = YBRAddressData()

    /**
     * Handed to requestCreateAppointment and, for activity items, given position 2 and passed to
     * OrderDetailListActivity through setTransferData.
     */
    private val orderData = YBROrderData()

    /**
     * Sent as From, OrderFrom and date_channel. The values "APP-collocation" and "APP-shoppingBag"
     * switch arrange_commit and initParam onto their special paths.
     */
    private var mIntentFlagFrom: String? = null

    /**
     * Template for the district notice in showSelectedResult, set from msg.obj under code 101 or
     * from dataArgus[8] after an address update.
     */
    private var mTips: String? = ""

    private var cartIds: String? = null

    /**
     * Look item id from the intent, sent as LookItemId only on the collocation path.
     */
    private var mIntentSerialString2: String? = null

    /**
     * Page data filled by onRefresh's request: top banner, booking records and the booking count
     * string.
     */
    private val arrangementNewData = YBRArrangementNewData()

    /**
     * Null unless trueForHasProduct, so every use goes through ?. or a null check.
     */
    private var mItem: YBRPreProductData? = null

    /**
     * Rows for pAdapter, filled by the same request as arrangementNewData.
     */
    private val mDatas = ArrayList<YBRDataType>()

    /**
     * True only when the final channel string equals "APP-shoppingBag"; passed to
     * requestCreateAppointment.
     */
    private var trueForFromMallPackage = false

    private var pAdapter: ArrangeLayoutAdapter? = null

    /**
     * Dispatches request results and timer ticks by msg.what. The codes 214, 101 and 1094 are the
     * ones this class passes to its own requests, and 113 is the ticker's self-scheduled message.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Runs after onRefresh's request has filled arrangementNewData and mDatas,
                // refreshing the list, then the header, then the address lookup. An exception is
                // swallowed, so nothing after the failing step runs; stack traces print only in
                // debug builds.
                214 -> {
                    try {
                        pAdapter!!.notifyDataSetChanged()
                        editHeadView()
                        getCurrentAddress()
                    } catch (e: Exception) {
                        if (AppConfig.isDebug()) {
                            e.printStackTrace()
                        }
                    }
                }
                1071 -> {
                    ActivityHelper.trackCreateOrder(this@ArrangementNewActivity)
                    // Items whose activity value is "1" or "2" open the order detail list; any
                    // other item opens a web page with the success object. Both branches finish
                    // this screen, so Back does not return to the filled form.
                    if (mItem?.getmActivityShopItem() == "1" || mItem?.getmActivityShopItem() == "2") {
                        val intent = Intent(this@ArrangementNewActivity, OrderDetailListActivity::class.java)
                        orderData.setmOrderPosition(2)
                        SysApplicationImpl.getInstance().setTransferData(orderData)
                        startActivity(intent)
                        finish()
                    } else {
                        val intent = Intent(this@ArrangementNewActivity, WebViewActivity::class.java)
                        intent.putExtra("IntentSerialObject", mResultData?.getmArrangeSuccObject())
                        startActivity(intent)
                        finish()
                    }
                }
                1094 -> {
                    // A result of "0" asks the user through showDialogRepeat, using the returned
                    // order id; any other result continues as code 1071.
                    if (mResultData?.getmResult() == "0") {
                        showDialogRepeat(mResultData!!.getmOrderId())
                    } else {
                        sendEmptyMessage(1071)
                    }
                }
                1073 -> {
                    // Only region names are stored in the saved address, so each name is also
                    // written as its code. requestUpdateAddressData then overwrites both from the
                    // server reply. With no saved province, a device location is tried instead.
                    if (!mAddressData.getmProvince().isNullOrEmpty()) {
                        mCurrentProviceName.setName(mAddressData.getmProvince())
                        mCurrentProviceName.setCode(mAddressData.getmProvince())
                        mCurrentCityName.setName(mAddressData.getmCity())
                        mCurrentCityName.setCode(mAddressData.getmCity())
                        mCurrentDistrictName.setName(mAddressData.getmDistrict())
                        mCurrentDistrictName.setCode(mAddressData.getmDistrict())
                        showSelectedResult()
                        findViewById<EditText>(R.id.arrang_name).setText(mAddressData.getmName())
                        findViewById<EditText>(R.id.arrang_address).setText(mAddressData.getmAddress())
                        findViewById<EditText>(R.id.arrang_photo).setText(mAddressData.getmCellphone())
                        requestUpdateAddressData(null, mCurrentProviceName.getName(), mCurrentCityName.getName(), mCurrentDistrictName.getName())
                    } else {
                        startLocation()
                    }
                }
                101 -> {
                    // msg.obj may carry the notice template; a non-String obj is ignored and the
                    // earlier mTips is kept. The wheel maps are then built and the popup opened.
                    if (msg.obj != null && msg.obj is String) {
                        mTips = msg.obj as String
                    }
                    initProvinceDatas()
                    showPop(findViewById<EditText>(R.id.arrang_address))
                }
                1072 -> {
                    // The cast assumes any obj here is a String; with no obj, nothing is shown.
                    var errMessage: String? = null
                    if (msg.obj != null) {
                        errMessage = msg.obj as String
                    }
                    if (errMessage != null) {
                        ToastHelper.getInstance()?.showText(errMessage!!)
                    }
                }
                1074 -> {
                    startLocation()
                }
                // Each tick shows the next booking record, and recodeAnimator posts the next 113
                // itself.
                113 -> {
                    recodeAnimator()
                }
            }
        }
    }

    /**
     * Starts at -1 so the first increment in recodeAnimator shows record index 0.
     */
    var currentRecodePosition = -1
    /**
     * Optional extra that arrange_commit appends to the user's note in 【】 brackets.
     */
    private var mNote: String? = null

    /**
     * 校验输入后提交预约请求
     * @param hasUserInfo true 为首次提交，false 为确认重复预约后再次提交
     */
    private fun arrange_commit(hasUserInfo: Boolean) {
        // Checks run in this order: phone empty, phone format, name, district label, detailed
        // address. The first failure shows a dialog or toast and returns before any analytics or
        // request, so an empty phone hides every later problem.
        if (findViewById<EditText>(R.id.arrang_photo).text.toString().length == 0) {
            showDialog(title = "请填写手机号", message = "信息更完整，定制更完美")
            return
        } else if (!PhoneValidator.isPhoneNumber(findViewById<EditText>(R.id.arrang_photo).text.toString())) {
            ToastHelper.getInstance()?.showRes(R.string.photo_fail)
            return
        }
        if (findViewById<EditText>(R.id.arrang_name).text.toString().length == 0) {
            showDialog(title = "请填写名称", message = "信息更完整，定制更完美")
            return
        } else if (findViewById<TextView>(R.id.address_district).text.toString().length == 0) {
            showDialog(title = "请选择省市区", message = "信息更完整，定制更完美")
            return
        } else if (findViewById<EditText>(R.id.arrang_address).text.toString().length == 0) {
            showDialog(title = "请填写详细地址", message = "电话沟通详细地址容易出错，请您把详细地址填写完整")
            return
        }
        // The analytics payload uses the same form fields as the request. Missing product fields
        // become empty strings here, but are left out entirely in oMap below.
        val sensorsData = HashMap<String, Any?>()
        sensorsData["commodity_id"] = mItem?.getmShopItemId() ?: ""
        sensorsData["commodity_name"] = mItem?.getmName() ?: ""
        sensorsData["date_channel"] = mIntentFlagFrom
        sensorsData["user_name"] = findViewById<EditText>(R.id.arrang_name).text.toString()
        sensorsData["user_province"] = mCurrentProviceName!!.getName()
        sensorsData["user_city"] = mCurrentCityName!!.getName()
        sensorsData["user_district"] = mCurrentDistrictName!!.getName()
        sensorsData["measurement_address"] = findViewById<EditText>(R.id.arrang_address).text.toString()
        AnalyticsTracker.trackEvent2(localClassName,"AppBookingMeasure",localClassName,sensorsData as Map<String, Any>)
        val map = HashMap<String, Any?>()
        // "0" on the first submit from the button, "1" when showDialogRepeat resubmits after the
        // user confirms a repeat booking.
        map["YuyueRepeat"] = if (hasUserInfo) "0" else "1"
        map["Cellphone"] = findViewById<EditText>(R.id.arrang_photo).text.toString()
        map["Name"] = findViewById<EditText>(R.id.arrang_name).text.toString()
        map["Province"] = mCurrentProviceName!!.getName()
        map["City"] = mCurrentCityName!!.getName()
        map["District"] = mCurrentDistrictName!!.getName()
        map["Address"] = findViewById<EditText>(R.id.arrang_address).text.toString()
        map["From"] = mIntentFlagFrom
        map["Time"] = "00:00:00"
        map["Height"] = "0.00"
        map["Weight"] = "0.00"
        map["OrderFrom"] = mIntentFlagFrom
        map["Note"] = findViewById<EditText>(R.id.arrang_note).text.toString()
        // For example, a typed note "hello" with mNote "X" is sent as "hello【X】"; with no extra,
        // the note goes as typed.
        if (mNote != null) {
            map["Note"] = (findViewById<EditText>(R.id.arrang_note).text.toString()
                    + "【"
                    + mNote
                    + "】")
        }
        map["Categories"] = "西服"
        // A second event map where commodity fields are added only when mItem exists, reported
        // under "reserveToTakeMeasurement".
        val oMap = HashMap<String, Any?>()
        oMap["date_channel"] = mIntentFlagFrom
        oMap["user_name"] = findViewById<EditText>(R.id.arrang_name).text.toString()
        oMap["user_province"] = mCurrentProviceName!!.getName()
        oMap["user_city"] = mCurrentCityName!!.getName()
        if (null != mItem) {
            oMap["commodity_id"] = mItem!!.getmShopItemId()
            oMap["commodity_name"] = mItem!!.getmName()

        }
        oMap["user_district"] = mCurrentDistrictName!!.getName()
        oMap["measurement_address"] = findViewById<EditText>(R.id.arrang_address).text.toString()
        EventTracker.track("reserveToTakeMeasurement",oMap)
        //搭配页进入时按多商品下单
        if (mIntentFlagFrom == "APP-collocation") {
            map["LookItemId"] = mIntentSerialString2
            map["ShopItemIds"] = cartIds
            // The multi-item request parses into mResultData and reports code 1094 to mHandler,
            // which then decides between the repeat dialog and navigation.
            YBRRequestInstance.requestWithLifecycle(this, lifecycle, true, mHandler, ApiRequest.RequestModule.app, ApiRequest.RequestType.user, "CreateOrderWithMultiShopItems", map, mResultData, 1094)
        } else {
            // Shows a non-cancelable progress dialog. The dialog and hasUserInfo go to
            // ArrangementNewActivityArrangeCommitClosure, which receives the appointment request's
            // outcome.
            val dialog = CustomDialog.create(this, EnumDialog.progress, false)
            dialog.show()
            val ll = lifecycle
            YBRPreProductRequests.requestCreateAppointment(ll,mItem,mResultData,map,trueForBuyDefault, trueForHasProduct, false, trueForFromMallPackage,cartIds,orderData,ArrangementNewActivityArrangeCommitClosure(dialog, hasUserInfo, this))
        }
    }

    /**
     * Builds the page header: it starts the booking ticker, sizes the banner to the server's
     * aspect ratio, then redraws the count digits.
     */
    private fun editHeadView(){
        recodeAnimator()
        val mUrl = arrangementNewData.getmTopBanner()
        if (!mUrl.getmImgUrl().isNullOrEmpty()){
            Glide.with(this).load(mUrl.getmImgUrl()).into(findViewById<ImageView>(R.id.image_top))
            // This cast requires image_top_layout to sit inside a LinearLayout, while the image's
            // own params are RelativeLayout params.
            val params = findViewById<RelativeLayout>(R.id.image_top_layout).layoutParams as LinearLayout.LayoutParams
            // The ratio is height over width, with defaults 500 and 750 when unparseable. On a
            // 1080 px screen with the defaults: 500/750 × 1080 = 720 px tall.
            val height = FloatUtil.parseOrDefault(mUrl.getmHeight(), 500f) / FloatUtil.parseOrDefault(mUrl.getmWidth(), 750f)
            val screenWidth = ScreenUtil.getScreenWidth()
            params.height = (height * screenWidth).toInt()
            val mHeight = params.height
            params.width = screenWidth
            findViewById<RelativeLayout>(R.id.image_top_layout).layoutParams = params
            val lp = findViewById<ImageView>(R.id.image_top).layoutParams as RelativeLayout.LayoutParams
            lp.height = mHeight
            lp.width = screenWidth
            findViewById<ImageView>(R.id.image_top).layoutParams = lp
        }
        setNumLayout()
    }

    /**
     * Logged-in users get their saved address, which arrives as code 1073; others go straight to
     * device location.
     */
    private fun getCurrentAddress(){
        if(checkLogin()){
            YBRRequestInstance.requestAddress(this,mHandler,mAddressData, HashMap<String, String>())
        }else{
            startLocation()
        }
    }

    /**
     * Binds the submit button, region row, map icon and underlined agreement link to onClick, and
     * prefills the phone from the stored user info when present.
     */
    private fun initHeadView() {
        ViewClickBinder.bindClick(findViewById<Button>(R.id.submit_arrange), this)
        val provinceViewLayout = findViewById<LinearLayout>(R.id.arrang_city)
        ViewClickBinder.bindClick(provinceViewLayout, this)
        val mapLocation = findViewById<ImageView>(R.id.map_location)
        ViewClickBinder.bindClick(mapLocation, this)
        val protocelLayout = findViewById<TextView>(R.id.prococel_layout)
        ViewClickBinder.bindClick(protocelLayout, this)
        protocelLayout.paint.flags = protocelLayout.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        if (UserManager.getInstance().getUserInfo().mCellphone != null) {
            findViewById<EditText>(R.id.arrang_photo).setText(UserManager.getInstance().getUserInfo().mCellphone)
        }
        initOption()
    }

    private var locationClient: AMapLocationClient? = null

    private var locationOption: AMapLocationClientOption? = null

    /**
     * Creates the location client once, with the application context so it does not hold this
     * activity. It is set up for a single high-accuracy fix without GPS priority, and reports to
     * onLocationChanged.
     */
    private fun initOption() {
        if (locationClient == null) {
            locationClient = AMapLocationClient(applicationContext)
            locationOption = AMapLocationClientOption()
            // 设置定位模式为Hight_Accuracy高精度模式
            locationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            // 设置是否gps优先
            locationOption!!.setGpsFirst(false)
            // 设置只定位一次
            locationOption!!.setOnceLocation(true)
            // 设置定位时间间隔
            locationOption!!.setInterval(1000)
            locationClient!!.setLocationOption(locationOption)
            locationClient!!.setLocationListener(this)
        }
    }
    /**
     * Must run before the other setup, since channel, item and ids feed later requests. The suffix
     * is added before the shopping-bag check, so "APP-shoppingBag" with a product becomes
     * "APP-shoppingBag_goods" and leaves trueForFromMallPackage false.
     */
    private fun initParam() {
        trueForBuyDefault = intent.getBooleanExtra(AppConstants.IntentExtraKeyNames.buyDefaultKey(), true)
        trueForHasProduct = intent.getBooleanExtra(AppConstants.IntentExtraKeyNames.hasProductKey(),false)
        mIntentFlagFrom = if(trueForHasProduct){ SysApplicationImpl.getInstance().getFromChannel() + "_goods" }else{ SysApplicationImpl.getInstance().getFromChannel()}
        mIntentSerialString2 = intent.getStringExtra(AppConstants.IntentExtraKeyNames.lookItemIdKey())
        cartIds = intent.getStringExtra(AppConstants.IntentExtraKeyNames.cartIdsKey())
        if (intent.hasExtra("INTENT_EXTRA_NOTE")) {
            mNote = intent.getStringExtra("INTENT_EXTRA_NOTE")
        }
        if (mIntentFlagFrom == "APP-shoppingBag") {
            trueForFromMallPackage = true
        }
        if (trueForHasProduct) {
            mItem = SysApplicationImpl.getInstance().getTransferData(YBRPreProductData::class.java)
        }
    }

    /**
     * Nested scrolling is off so the outer NestedScrollView scrolls the list with the header as
     * one page.
     */
    private fun initRecycleView(){
        pAdapter = ArrangeLayoutAdapter(mDatas, this)
        findViewById<RecyclerView>(R.id.mallLayout).setAdapter(pAdapter)
        findViewById<RecyclerView>(R.id.mallLayout).setNestedScrollingEnabled(false);
        findViewById<RecyclerView>(R.id.mallLayout).setLayoutManager(LinearLayoutManager(this))

        // The bottom bar shows once the page has scrolled past the header's height; with an 800 px
        // header, scrollY 800 shows it and 799 hides it.
        findViewById<NestedScrollView>(R.id.nestedScroll).setOnScrollChangeListener (NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            //粘性布局显示
            if (scrollY>= findViewById<LinearLayout>(R.id.head_layout).measuredHeight){
                findViewById<LinearLayout>(R.id.bottomLayoutBig).setVisibility(View.VISIBLE)
            }else{
                findViewById<LinearLayout>(R.id.bottomLayoutBig).setVisibility(View.GONE)
            }
        })
    }

    /**
     * Fetches the region tree only once per screen, reporting code 101; later taps reuse
     * provinceList and open the popup immediately.
     */
    private fun requestProvinceData(){
        if(provinceList!!.size < 1){
            val map = HashMap<String, String>()
            YBRRequestInstance.requestList(this,mHandler, ApiRequest.RequestModule.eapi,null,"/Cache/appYuyueArea",map,provinceList!!,101)
        }else{
            showPop(findViewById<EditText>(R.id.arrang_address))
        }
    }

    /**
     * Flattens provinceList into the three wheel sources, clearing them first so a rebuild leaves
     * no stale rows. A throw, such as from a null code on getCode()!!, stops the loop and leaves
     * the maps partly built.
     */
    protected fun initProvinceDatas() {
        try {
            mProvinceDatas.clear()
            mCitisDatasMap.clear()
            mDistrictDatasMap.clear()
            for (i in provinceList.indices) {
                val provinceObj = provinceList[i]
                val province = AreaItem(provinceObj.getName(), provinceObj.getCode())
                mProvinceDatas.add(province)
                val mCityList = provinceObj.getCities()
                val cityNames = ArrayList<AreaItem>()
                for (j in mCityList.indices) {
                    val cityObj = mCityList[j]
                    val city = AreaItem(cityObj.getName(), cityObj.getCode())
                    val cityDistricitList = cityObj.getDistricts()
                    val distristNames = ArrayList<AreaItem>()
                    for (y in cityDistricitList.indices) {
                        val district = AreaItem(cityDistricitList[y].name, cityDistricitList[y].code, cityDistricitList[y].flag)
                        distristNames.add(district)
                    }
                    mDistrictDatasMap.put(city.getCode()!!, distristNames)
                    cityNames.add(city)
                }
                mCitisDatasMap.put(provinceObj.getCode()!!, cityNames)
            }
        } catch (t: Throwable) {
            if (AppConfig.isDebug()) {
                (t as java.lang.Throwable).printStackTrace()
            }
        }
    }

    /**
     * Request 5 is the map picker opened from map_location. It returns seven strings: name and
     * code for province, city and district, then the detailed address at index 6.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            val strings = data!!.getStringArrayExtra("IntentActivityResultSuccess1")
            mCurrentProviceName!!.setName(strings!!.get(0))
            mCurrentProviceName!!.setCode(strings[1])
            mCurrentCityName!!.setName(strings[2])
            mCurrentCityName!!.setCode(strings[3])
            mCurrentDistrictName!!.setName(strings[4])
            mCurrentDistrictName!!.setCode(strings[5])
            findViewById<EditText>(R.id.arrang_address).setText(strings[6])
            showSelectedResult()
        }
        // REQUEST_CODE comes from the base class. Result 1 is ignored; result 0 with no district
        // shown yet restarts the location client if it still exists.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
        } else if (requestCode == REQUEST_CODE && resultCode == 0) {
            val strCity = findViewById<TextView>(R.id.address_district).text.toString()
            if (strCity.length == 0) {
                locationClient?.startLocation()
            }
        }
    }

    /**
     * Any null or empty region name returns without a request, so a fix or saved address lacking a
     * level changes nothing. Failures are silently dropped.
     */
    private fun requestUpdateAddressData(
        item: PoiItem?,
        sheng: String?,
        shi: String?,
        qu: String?
    ) {
        if(null == sheng || sheng!!.length < 1 || null == shi || shi!!.length < 1 ||
                null == qu || qu!!.length < 1){
            return
        }
        YBRUserRequests.requestUpdateAddressData(lifecycle,item,sheng,shi,qu,object:RequestCallback(){
            override fun OnFailure(errMessage: String) {

            }

            // The reply is read from dataArgus: indices 0–5 hold name/code pairs for province,
            // city and district, index 7 the district flag and index 8 the notice template. Index
            // 6 is not read here.
            override fun OnSuccess() {
                mCurrentProviceName!!.setName(dataArgus[0])
                mCurrentProviceName!!.setCode(dataArgus[1])
                mCurrentCityName!!.setName(dataArgus[2])
                mCurrentCityName!!.setCode(dataArgus[3])
                mCurrentDistrictName!!.setName(dataArgus[4])
                mCurrentDistrictName!!.setCode(dataArgus[5])
                if(dataArgus.size > 7){
                    mCurrentDistrictName!!.setFlag(dataArgus[7])
                }
                if(dataArgus.size > 8){
                    mTips = dataArgus[8]
                }
                showSelectedResult()
            }

        })
    }
    /**
     * Changes cascade downward. A new province rebuilds cities and districts at their first rows,
     * a new city rebuilds districts, and a new district only updates mCurrentDistrictName.
     */
    override fun onChanged(wheel: WheelView) {
        if (wheel === mViewProvince) {
            updateCities(true)
        } else if (wheel === mViewCity) {
            updateAreas(true)
        } else if (wheel === mViewDistrict) {
            // Looks up the district by the current city's code. A missing list or out-of-range
            // index is swallowed and keeps the previous district.
            val pCurrent = mViewDistrict!!.currentItem
            try {
                val areaList = mDistrictDatasMap.get(mCurrentCityName!!.getCode())
                mCurrentDistrictName!!.setName(areaList!![pCurrent].getName())
                mCurrentDistrictName!!.setCode(areaList[pCurrent].getCode())
                mCurrentDistrictName!!.setFlag(areaList[pCurrent].getFlag())
            } catch (e: Exception) {
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
            }

        }
    }

    /**
     * 初始化省市区滚轮数据，并选中传入的省市区
     */

    private fun setUpData(dataArgus: Array<String>) {
        //收索一级城市的索引位置
        var m = 0
        // dataArgus holds the current province, city and district names. The province is matched
        // by name (the last match wins), and index 0 is used when nothing matches.
        mViewProvince?.setViewAdapter(WheelAdapter(this, mProvinceDatas!!))
        for (j in 0..mProvinceDatas.size - 1) {
            if (mProvinceDatas[j] == null) {
            } else if (mProvinceDatas[j].getName() == dataArgus!![0]) {
                m = j
            }
        }
        mViewProvince?.currentItem = m//切换默认位置

        mViewProvince?.setVisibleItems(5)
        mViewCity?.setVisibleItems(5)
        mViewDistrict?.setVisibleItems(5)
        // Passing false makes city and district also match the given names instead of resetting to
        // their first rows.
        updateCities(false, *dataArgus)
    }

    private fun setUpListener() {
        mViewProvince?.addChangingListener(this)
        mViewCity?.addChangingListener(this)
        mViewDistrict?.addChangingListener(this)
    }

    /**
     * Sets the current city from the city wheel, fills the district wheel and picks a district, by
     * name when hasPosition is false and at row 0 otherwise. For example, a saved district at row
     * 3 selects 3.
     */
    private fun updateAreas(hasPosition: Boolean, vararg dataArgus: String) {
        // Falls back to row 0 when the city wheel has not been created.
        val cityCurrent = mViewCity?.currentItem ?: 0
        var pCurrent = 0
        try {
            val areaList = mCitisDatasMap.get(mCurrentProviceName!!.getCode())
            mCurrentCityName!!.setName(areaList!![cityCurrent].getName())
            mCurrentCityName!!.setCode(areaList[cityCurrent].getCode())
            val areas = mDistrictDatasMap.get(mCurrentCityName!!.getCode())!!
            mViewDistrict?.setViewAdapter(WheelAdapter(this, areas))
            if (!hasPosition) {
                for (j in 0..areas.size - 1) {
                    if (areas[j].getName() == dataArgus[2]) {
                        pCurrent = j
                    }
                }
            }
            mViewDistrict?.setCurrentItem(pCurrent)
            mCurrentDistrictName!!.setName(areas[pCurrent].getName())
            mCurrentDistrictName!!.setCode(areas[pCurrent].getCode())
            mCurrentDistrictName!!.setFlag(areas[pCurrent].getFlag())
        } catch (e: Exception) {
            if (AppConfig.isDebug()) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Sets the current province from the province wheel, fills the city wheel, picks a city the
     * same way as updateAreas picks a district, then passes on to updateAreas.
     */
    private fun updateCities(hasPosition: Boolean, vararg dataArgus: String) {
        val pCurrent = mViewProvince!!.currentItem
        // Returns when the wheel index is beyond the loaded provinces, such as an empty list,
        // leaving the current selection unchanged.
        if (pCurrent > mProvinceDatas.size - 1) {
            return
        }
        mCurrentProviceName!!.setName(mProvinceDatas[pCurrent].getName())
        mCurrentProviceName!!.setCode(mProvinceDatas[pCurrent].getCode())
        val cities = mCitisDatasMap.get(mCurrentProviceName!!.getCode())!!
        mViewCity?.setViewAdapter(WheelAdapter(this, cities))
        var i = 0
        if (!hasPosition) {
            for (j in 0..cities.size - 1) {
                if (cities[j].getName() == dataArgus[1]) {
                    i = j
                }
            }
        }
        // After the loop, i is only out of range when the province has no cities (0 > -1), which
        // returns before touching the city or district.
        if (i > cities.size - 1) {
            return
        }
        mViewCity?.setCurrentItem(i)
        mCurrentCityName!!.setName(cities[i].getName())
        mCurrentCityName!!.setCode(cities[i].getCode())
        updateAreas(hasPosition, *dataArgus)
    }

    /**
     * Wires one freshly inflated popup: it finds the three wheels, routes the confirm button to
     * onClick, registers the wheel listeners, then seeds the wheels from the current selection.
     */
    private fun setUpViews(contentView: View) {
        mViewProvince = contentView.findViewById<WheelView>(R.id.id_province)
        mViewCity = contentView.findViewById<WheelView>(R.id.id_city)
        mViewDistrict = contentView.findViewById<WheelView>(R.id.id_district)

        //设置确认按钮
        var btnConfirm = contentView.findViewById<View>(R.id.btn_confirm)
        ViewClickBinder.bindClick(btnConfirm, this)
        //监听各个项目
        setUpListener()
        // Appending "" turns a null name into "null", which matches no row, so that level starts
        // at row 0.
        setUpData(arrayOf(mCurrentProviceName!!.getName() + "", mCurrentCityName!!.getName() + "", mCurrentDistrictName!!.getName() + ""))
    }

    /**
     * Missing permissions open the permission activity. Otherwise the existing client starts;
     * after stopLocation has cleared locationClient, the ?. call does nothing.
     */
    private fun startLocation() {
        val permissionsChecker = mPermissionsChecker
        if (permissionsChecker?.lacksPermissions(*PERMISSIONS)!!) {
            startPermissionsActivity()
        } else {
            locationClient?.startLocation()
        }
    }


    /**
     * Toggles the region popup. A new layout is inflated on every open, so the wheels are rebuilt
     * from the current selection rather than kept from last time.
     */
    private fun showPop(widget: View) {
        if (popupWindow == null || !popupWindow!!.isShowing) {
            val inflater = layoutInflater
            val layout = inflater.inflate(R.layout.address_wheel_layout, null)
            setUpViews(layout)
            popupWindow = PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow!!.animationStyle = R.style.AnimationFadeIn
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.isFocusable = true
            popupWindow!!.showAtLocation(widget, Gravity.BOTTOM or Gravity.RIGHT, 0, widget.height + 60)
            // A touch that reaches the popup's root closes it; returning false leaves the event
            // unconsumed.
            layout.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
                if (popupWindow != null && popupWindow!!.isShowing) {
                    popupWindow!!.dismiss()
                    popupWindow = null
                }
                false
            })
        } else {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    /**
     * Closes the popup and shows the chosen names. The address_district label written here is the
     * field arrang_commit checks for the region. The address field's tag holds
     * "province,city,district".
     */
    private fun showSelectedResult() {
        if (popupWindow != null) {
            popupWindow!!.dismiss()
            popupWindow = null
        }
        findViewById<EditText>(R.id.arrang_address).setTag(mCurrentProviceName!!.getName() + "," + mCurrentCityName!!.getName() + "," + mCurrentDistrictName!!.getName())
        findViewById<TextView>(R.id.address_province).text = mCurrentProviceName!!.getName()
        findViewById<TextView>(R.id.address_city).text = mCurrentCityName!!.getName()
        findViewById<TextView>(R.id.address_district).text = mCurrentDistrictName!!.getName()

        // The notice appears only when a template exists and the district's flag is "1". The
        // "省-市-区" placeholder is replaced case-insensitively, so with regions A, B and C it reads
        // "A-B-C".
        if (!mTips.isNullOrEmpty() && !mCurrentDistrictName.getFlag().isNullOrEmpty() && mCurrentDistrictName.getFlag() == "1") {
            val dialog = CustomDialog.create(this, EnumDialog.btn_text1, false)
            val message = mTips!!.replace("省-市-区", "${mCurrentProviceName!!.getName()}-${mCurrentCityName!!.getName()}-${mCurrentDistrictName!!.getName()}", true)
            with(dialog) {
                setTitle("提示")
                setMessage(message)
                setPositiveText("确定")
                setPositiveListener(View.OnClickListener {
                    dismiss()
                })
                show()
            }
        }
    }

    /**
     * Stops and destroys the client and drops both references, so a later startLocation finds no
     * client.
     */
    private fun stopLocation() {
        if (null != locationClient) {
            locationClient!!.stopLocation()
            locationClient!!.unRegisterLocationListener(this)
            locationClient!!.onDestroy()
            locationClient = null
            locationOption = null
        }
    }

    /**
     * The fix's province, city and district names go to requestUpdateAddressData, whose blank
     * check skips a fix without them. The client is then torn down, so only one fix is ever used.
     */
    override fun onLocationChanged(loc: AMapLocation) {
        requestUpdateAddressData(null,loc.getProvince(),loc.getCity(),loc.getDistrict())
        stopLocation()
    }

    /**
     * Each call advances one record and wraps with the modulo; with 3 records, positions 0, 1, 2,
     * 3 show rows 0, 1, 2, 0. An empty list returns before rescheduling, which ends the loop.
     */
    private fun recodeAnimator(){
        currentRecodePosition += 1
        val mRecodeLIst = arrangementNewData.getmYuyueRecord()
        if (mRecodeLIst.size == 0){
            return
        }
        val mRecodeData = mRecodeLIst[currentRecodePosition % mRecodeLIst.size]
        findViewById<TextView>(R.id.name_recode).setText(mRecodeData.getmUserName())
        findViewById<TextView>(R.id.textScrolling).setText(mRecodeData.getmContent())
        Glide.with(this).load(mRecodeData.headImg.getmImgUrl()).into(findViewById<RoundCornerImageViewHalf>(R.id.image_recode))
        val helper = AnimationHelper.getInstance()
        if (null != helper) {
            findViewById<LinearLayout>(R.id.recode_layout).let {
                helper.playRiseAndFade(it)
            }
        }
        mHandler?.sendEmptyMessageDelayed(113,7000)
    }

    /**
     * Draws one shaking digit view per character of the count; for example, "1234" yields four
     * views. Old views are cleared only when the new string is non-empty.
     */
    private fun setNumLayout(){
        val mNumString = arrangementNewData.getmYuyueNum()
        if (mNumString.length > 0){
            findViewById<LinearLayout>(R.id.num_layout).removeAllViews()
        }
        for (index in 0 .. mNumString.length - 1) {
            val mItem = LayoutInflater.from(this).inflate(R.layout.arrangement_new_layout_item, null)
            mItem.findViewById<TextView>(R.id.arrange_count1).setText(mNumString.substring(index, index + 1))
            val helper = AnimationHelper.getInstance()
            if(null != helper) {
                helper.createShakeAnimator(mItem.findViewById<TextView>(R.id.arrange_count1), 0.5f)?.start()
            }
            findViewById<LinearLayout>(R.id.num_layout).addView(mItem)
        }
    }

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.arrang_city -> {
                KeyboardManager.getInstance().hideKeyboard(v)
                requestProvinceData()
            }
            // The map picker needs location permission first. Its result comes back as request 5
            // in onActivityResult.
            R.id.map_location -> {
                val permissionsChecker = mPermissionsChecker
                if (null != permissionsChecker && permissionsChecker!!.lacksPermissions(*PERMISSIONS)) {
                    startPermissionsActivity()
                } else {
                    startActivityForResult(Intent(this, GaodLocationActivity::class.java), 5)
                }
            }
            R.id.prococel_layout->{
                val intent = Intent(this, WebViewActivity::class.java)
                val data = YBRImageDataWithHtml().apply {
                    setmHtmlUrl(AppConfig.AGREEMENT_URL)
                    setmHtmlTitle("云裁用户协议")
                    setmIsShare("0")
                }
                intent.putExtra("IntentSerialObject", data)
                startActivity(intent)
            }
            // The first submit passes true, so YuyueRepeat is "0".
            R.id.submit_arrange -> {
                arrange_commit(true)
            }
            // Confirm applies the wheel selection that onChanged has already written into the
            // current fields.
            R.id.btn_confirm -> {
                showSelectedResult()
            }
            R.id.submit_arrange2 -> {
                findViewById<NestedScrollView>(R.id.nestedScroll).smoothScrollTo(0 ,0)
            }
            R.id.serviceLayout->{
                UdeskHelper().startChat(this, "预约页面", "53268")
            }
            R.id.backImageLayout -> {
                finish()
            }
        }
    }
    /**
     * Shows a non-cancelable one-button notice used by the form validation.
     */
    private fun showDialog(title: String, message: String) {
        val dialog = CustomDialog.create(this, EnumDialog.btn_text1, false)
        with(dialog) {
            setTitle(title)
            setMessage(message)
            setPositiveText("知道了")
            setPositiveListener(View.OnClickListener {
                dismiss()
            })
            show()
        }
    }
    /**
     * Confirming resubmits with hasUserInfo false, so YuyueRepeat is "1". Declining requests the
     * existing order by orderId through mHandler.
     */
    private fun showDialogRepeat(orderId :String) {
        val dialog = CustomDialog.create(this, EnumDialog.btn_arrange_repeat, false)
        with(dialog) {
            setPositiveListener(View.OnClickListener {
                dismiss()
                arrange_commit(false)
            })
            setNegativeListener(View.OnClickListener {
                dismiss()
                YBRRequestInstance.requestOrder(this@ArrangementNewActivity,mHandler,orderId)
            })
            show()
        }
    }
    /**
     * The order matters. PERMISSIONS is set before any location path can read it, and
     * initRecycleView creates pAdapter before onRefresh's code 214 needs it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.arrange_new_layout)
        StatusBarUtil.setStatusBarMode(this,true)
        // Inherited permission list checked by startLocation and the map_location click.
        PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION)
        val mTitle = findViewById<TextView>(R.id.title)
        findViewById<View>(R.id.backImageLayout)?.let { ViewClickBinder.bindClick(it, this) }
        mTitle?.setText("预约量体")
        serviceLayout = findViewById(R.id.serviceLayout)
        submit_arrange2 = findViewById<View>(R.id.submit_arrange2)
        submit_arrange2?.let { ViewClickBinder.bindClick(it, this) }
        serviceLayout?.let { ViewClickBinder.bindClick(it, this) }
        initParam()
        initHeadView()
        initRecycleView()
        onRefresh()
    }
    /**
     * The app version is appended to the query. One request fills both arrangementNewData and
     * mDatas, then reports code 214.
     */
    fun onRefresh(){
        val map = HashMap<String, String>()
        YBRRequestInstance.requestDataAndList(this,mHandler, ApiRequest.RequestModule.eapi,null,"/Cache/yuyueData?Version=" + SysApplicationImpl.getInstance().getVersion(),map,arrangementNewData,mDatas, 214)
    }
    /**
     * Releases the location client and closes any open popup so neither outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopLocation()
        if (popupWindow != null) {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
    }
    public override fun onResume() {
        super.onResume()
    }

    override fun onPanelClosed(featureId: Int, menu: Menu) {
        super.onPanelClosed(featureId, menu)
    }

    override fun onOptionsMenuClosed(menu: Menu) {
        super.onOptionsMenuClosed(menu)
    }

    /**
     * Returns true without adding items, so the menu allowed to show has no entries.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }
}
