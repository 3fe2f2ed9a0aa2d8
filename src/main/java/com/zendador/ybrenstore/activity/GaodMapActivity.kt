/*
 * Shows one showroom's location on a 2D AMap map and can hand the route off to an external map
 * app. onCreate reads a YBRArrangeOnDoorData from the serializable extra "IntentSerialObject",
 * fills the name and address views, centres the camera on its stored coordinates at zoom 16 and
 * adds a marker there. The MapView has its onCreate, onResume, onPause, onSaveInstanceState and
 * onDestroy called from the matching activity callbacks, so it must be created in onCreate before
 * any of the others run. Tapping the navigation text opens a bottom dialog whose buttons are
 * turned on from the package names returned by hasMap. Each button starts a VIEW intent built with
 * that app's own URI scheme.
 */
package com.zendador.ybrenstore.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.onClick
import com.zendador.ybrenstore.DataModule.Data.YBRArrangeOnDoorData
import com.zendador.ybrenstore.DataModule.Data.YBRMapPositionData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.util.ToastHelper

/**
 * 在地图上展示展厅位置，并可跳转到已知的地图应用导航
 */

class GaodMapActivity : BaseActivity(), View.OnTouchListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Returning false reports the event as not consumed, so any view using this listener keeps its
     * default touch handling.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return false
    }

    /**
     * 地图UI容器
     */
    private var mMapView: MapView? = null
    /**
     * Starts as an empty instance and is replaced in onCreate. Its name, address parts and
     * mMapPositionData feed the text views, the marker and all three navigation URIs.
     */
    private var mArrangeOnDoor= YBRArrangeOnDoorData()

    /**
     * 地图服务
     */
    private lateinit var aMap: AMap

    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    override var mHandler: Handler = object : Handler() {
        override fun dispatchMessage(msg: Message) {

            when (msg.what) {

            }
        }
    }


    private fun initOption() {

        if (this.locationClient == null) {
            this.locationClient = AMapLocationClient(this)
            this.locationOption = AMapLocationClientOption()
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            this.locationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // 设置定位参数
            this.locationOption!!.isGpsFirst = false
            // 获取一次定位结果：
            // 该方法默认为false。
            this.locationOption!!.isOnceLocation = true
            // 设置定位间隔
            this.locationOption!!.interval = 1000
            // 给定位客户端对象设置定位参数
            this.locationClient!!.setLocationOption(this.locationOption)

        }
    }

    private fun stopLocation() {
        this.locationClient!!.stopLocation()
        mHandler.sendEmptyMessage(2)
    }

    /**
     * The order matters: setContentView comes before every findViewById, and mMapView.onCreate
     * runs before its map is read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gaod_map_layout)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this@GaodMapActivity, true)
        // The placeholder view is sized to the status bar height, so the content starts below the
        // transparent status bar instead of under it.
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(this@GaodMapActivity)
        findViewById<View>(R.id.view_placeholder).layoutParams.height = statusBarHeight
        findViewById<View>(R.id.view_placeholder).requestLayout()
        val contentViewAll = findViewById<RelativeLayout>(R.id.contentViewAll)
        // From KitKat the translucent status flag is OR-ed into the existing window flags. On API
        // 19 and 20 only, the root layout also fits system windows and does not clip to its
        // padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val localLayoutParams = window.attributes
            localLayoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or localLayoutParams.flags
            if (Build.VERSION.SDK_INT < 21) {
                contentViewAll.setFitsSystemWindows(true)
                contentViewAll.setClipToPadding(false)
            }
        }
        // The non-null cast throws if the extra is missing or has another type, so the caller must
        // always supply this object.
        mArrangeOnDoor= intent.getSerializableExtra("IntentSerialObject")as YBRArrangeOnDoorData
        findViewById<Button>(R.id.back).onClick(this)
        this.mMapView = findViewById<View>(R.id.map) as MapView
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        this.mMapView!!.onCreate(savedInstanceState)

        // aMap is only assigned here, after the MapView has been created. Any use of it before
        // this point throws because it is lateinit.
        this.aMap = this.mMapView!!.map

        // Prefixing with an empty string turns each value into text. The address line joins city,
        // district and address with no separators.
        findViewById<TextView>(R.id.ondoor_arrange_name).setText(""+mArrangeOnDoor.mZhantingName)
        findViewById<TextView>(R.id.ondoor_arrange_address).setText(""+ mArrangeOnDoor.mZhantingCity+mArrangeOnDoor.mZhantingDistrict+mArrangeOnDoor.mZhantingAddress)
        findViewById<TextView>(R.id.ondoor_arrange_navi).onClick(this)
        //设置是否显示定位按钮
        aMap.uiSettings.isMyLocationButtonEnabled = true
        // 不显示定位蓝点
        this.aMap.isMyLocationEnabled = false
        try {
            // 将地图移动到展厅位置
            this.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(this.mArrangeOnDoor.mMapPositionData.mLatitude!!.toDouble(), this.mArrangeOnDoor.mMapPositionData.mLongtitude!!.toDouble()),16f))
            //为地图添加Marker
            val markerOption = MarkerOptions().title(this.mArrangeOnDoor.mZhantingAddress)
                    .period(12345).position(LatLng(this.mArrangeOnDoor.mMapPositionData.mLatitude!!.toDouble(), this.mArrangeOnDoor.mMapPositionData.mLongtitude!!.toDouble()))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.icon_dw_2)))
                    .draggable(true)
            // The marker sits at the same coordinates the camera was moved to, and its title is
            // the showroom address.
            this.aMap.addMarker(markerOption)
        } catch (e: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.mMapView!!.onDestroy()
        // The null check makes this a no-op when no location client was ever created. The fields
        // are cleared after destroy so the client is not used again.
        if (this.locationClient != null) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            this.locationClient!!.onDestroy()
            this.locationClient = null
            this.locationOption = null
        }
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        this.mMapView!!.onPause()
        if (this.locationClient != null) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            this.locationClient!!.onDestroy()
        }
    }

    override fun onResume() {
        super.onResume()
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        this.mMapView!!.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        this.mMapView!!.onSaveInstanceState(outState)
    }



    /**
     * These package names are later matched with contains in showNavi to decide which dialog
     * button belongs to which app.
     */
    var Map_Baidu ="com.baidu.BaiduMap"//百度地图包名
    var Map_Tencent ="com.tencent.map"//腾讯地图包名
    var  Map_Gaode="com.autonavi.minimap"//高德地图包名
    /**
     * Copies the entries of mapsList one by one, in the same order. The result therefore always
     * holds the three package names above.
     */
    fun hasMap(context:Context): List<String> {
        val allApps = mapsList()
        val pgNameList = ArrayList<String>()
        var i=0
        while (i<=allApps.size-1){
            pgNameList.add(allApps[i])
            i++
        }
        return pgNameList
    }


    /**
     * Builds a new list in the order Baidu, Tencent, Gaode on every call.
     */
    fun mapsList(): List<String> {
        val allApps = ArrayList<String>()

        allApps.add(Map_Baidu)
        allApps.add(Map_Tencent)
        allApps.add(Map_Gaode)


        return allApps
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

    }

    /**
     * Only the navigation text and the back button are handled. Clicks from any other view fall
     * through without effect.
     */
    override fun onClick(view: View) {

        when (view.id) {
            R.id.ondoor_arrange_navi -> showNavi()
            R.id.back -> finish()

        }
    }

    /**
     * Builds a fresh dialog on every call and stores it in alertDialog. It has no title and a
     * transparent background, and it can be closed neither by back nor by an outside touch, only
     * by one of its buttons. It is full width and pinned to the bottom of the screen.
     */
    protected fun showNavi() {
        this.alertDialog = Dialog(this)
        this.alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.alertDialog!!.setCancelable(false)
        this.alertDialog!!.setCanceledOnTouchOutside(false)
        this.alertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        val view = LayoutInflater.from(this).inflate(R.layout.map_toast, null)
        // The display width is used as the content width, so the sheet spans the whole screen.
        val display = this.alertDialog?.getWindow()?.getWindowManager()?.getDefaultDisplay() as Display
        val p = LinearLayout.LayoutParams(display.width, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.alertDialog?.addContentView(view, p)

        val dialogwindow = this.alertDialog!!.window
        val lp = dialogwindow!!.attributes
        lp.gravity = Gravity.BOTTOM
        this.alertDialog?.onWindowAttributesChanged(lp)
        val cancelBtn = view.findViewById<View>(R.id.map_toast_cancelbt)
        val gaodeBtn = view.findViewById<View>(R.id.map_toast_gaodebt)
        val baiduBtn = view.findViewById<View>(R.id.map_toast_baidubt)
        val tencentBtn = view.findViewById<View>(R.id.map_toast_tencentbt)
        // Each entry matches at most one branch, and Gaode is tested first. For example,
        // "com.baidu.BaiduMap" fails the Gaode test and passes the Baidu one, so only the Baidu
        // button becomes visible for that entry.
        var mapList=hasMap(this)
        var i=0
        while (i<=mapList.size-1){
            if(mapList[i].contains(Map_Gaode)){
                gaodeBtn.visibility=View.VISIBLE
                gaodeBtn.setOnClickListener {
                    toGaodeNavi(this,mArrangeOnDoor.mMapPositionData)
                    this.alertDialog?.dismiss()
                }
            }
            else if(mapList[i].contains(Map_Baidu)){
                baiduBtn.visibility=View.VISIBLE
                baiduBtn.setOnClickListener {
                    toBaidu(this,mArrangeOnDoor.mMapPositionData)
                    this.alertDialog?.dismiss()
                }
            }
            else if(mapList[i].contains(Map_Tencent)){
                tencentBtn.visibility=View.VISIBLE
                tencentBtn.setOnClickListener {
                    toTencent(this,mArrangeOnDoor.mMapPositionData)
                    this.alertDialog?.dismiss()
                }
            }
            i++
        }



        // This is the only way to close the dialog without launching a map app, because cancel by
        // back and by outside touch are both turned off above.
        cancelBtn.setOnClickListener {
            this.alertDialog?.dismiss()
        }


            // The dialog is shown only when at least one map package is listed. An empty list
            // shows a toast instead.
            if (mapList.size==0)
            {
                ToastHelper.holder.getInstance().show("您还没有安装地图，建议安装地图查看详细路线")
            }
            else{
                this.alertDialog?.show()
            }

    }
    // 跳转高德地图的导航
    fun toGaodeNavi(context: Context,bean:YBRMapPositionData) {
        // The destination's latitude and longitude are inserted as-is, and the showroom name is
        // URI-encoded. The source coordinates are left blank so the app starts from the current position.
        context.startActivity(Intent("android.intent.action.VIEW",
                Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=" + "我的位置" + "&dlat=" + bean.mLatitude + "&dlon=" + bean.mLongtitude + "&dname=" +Uri.encode(mArrangeOnDoor.mZhantingName)+ "&dev=" + 0 + "&t=" + 2)))
    }
    // 跳转腾讯地图的路线规划
    fun toTencent(context: Context,bean:YBRMapPositionData){
        // Passes a fixed destination label and "lat,lng" as tocoord, and leaves the start blank.
        // startActivity throws ActivityNotFoundException if no installed app handles the scheme,
        // and the same holds for the other two launchers.
        context.startActivity(Intent("android.intent.action.VIEW",
                Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to="+"目的地"+"&tocoord="+bean.mLatitude + "," + bean.mLongtitude + "&policy=0&referer=appName")))
    }
    // 跳转百度地图
    fun toBaidu(context: Context,bean:YBRMapPositionData)
    {
        // Sends only the coordinates, as "lat,lng". Unlike the Gaode and Tencent launchers, it
        // passes no destination name and no route settings.
        context.startActivity( Intent("android.intent.action.VIEW",
                Uri.parse("baidumap://map/geocoder?location="+bean.mLatitude+","+bean.mLongtitude)))
    }
}
