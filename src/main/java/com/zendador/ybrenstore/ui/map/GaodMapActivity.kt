/*
 * Shows a store's position on a 2D AMap map and hands navigation off to an installed external map
 * app. The store record arrives as a serialized extra in initParam. onCreate reads it to centre
 * the map, drop a marker and fill the name and address views. Tapping the navigate view builds a
 * bottom dialog with one button per supported map package found on the device. Each button fires a
 * VIEW intent with that app's URI scheme and the store's coordinates, then closes the dialog. The
 * activity's lifecycle callbacks are passed on to the MapView.
 */
package com.zendador.ybrenstore.ui.map

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.location.AMapLocationClient
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setOnSafeClickListener
import com.zendador.base.util.StatusBarUtils
import com.zendador.base.util.ToastManager
import com.zendador.ybrenstore.DataModule.Data.YBRArrangeOnDoorData
import com.zendador.ybrenstore.DataModule.Data.YBRMapPositionData
import com.zendador.ybrenstore.R

/**
 * Implements OnTouchListener and OnClickListener itself, so the back and navigate views route
 * their clicks into onClick below.
 */
class GaodMapActivity : BaseActivity<MapContract>() , View.OnTouchListener, View.OnClickListener {
    private lateinit var aMap: AMap
    private lateinit var mArrangeOnDoor: YBRArrangeOnDoorData
    override fun getLayoutResID(): Int {
        return R.layout.gaod_map_layout
    }

    override fun initParam() {
        super.initParam()
        // The launching intent must carry this extra under exactly this key; if it is absent or of
        // another type, the cast throws and the activity fails during setup.
        mArrangeOnDoor = intent.getSerializableExtra("IntentSerialObject") as YBRArrangeOnDoorData
        // Marks the AMap privacy notice as shown and agreed before any map or location object is
        // created in onCreate.
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)
    }

    override fun initView() {
        super.initView()
        StatusBarUtils.transparentStatusBar(this)
        StatusBarUtils.setLightStatusBar(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnSafeClickListener(this)
        // Sizes the placeholder to the status bar height, so content starts below the transparent
        // status bar instead of under it.
        findViewById<View>(R.id.view_placeholder).layoutParams.height = StatusBarUtils.getStatusBarHeight(this)
        findViewById<View>(R.id.view_placeholder).requestLayout()
        // Every device on API 19 or newer gets the translucent status flag. Only API 19 and 20
        // also get fitsSystemWindows and clipToPadding=false on the root; API 21 and up get just
        // the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            val attributes: WindowManager.LayoutParams = window.attributes
            val flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            attributes.flags = attributes.flags or flagTranslucentStatus
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//21
                findViewById<RelativeLayout>(R.id.contentViewAll).fitsSystemWindows = true
                findViewById<RelativeLayout>(R.id.contentViewAll).clipToPadding = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwarded so the MapView can release its resources along with the activity.
        findViewById<MapView>(R.id.map).onDestroy()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_back -> {
                this.finish()
            }
            // Click events reach here through the setOnSafeClickListener registration in onCreate.
            R.id.ondoor_arrange_navi -> {
                showNavigationDialog()
            }
        }
    }

    private fun showNavigationDialog() {
        val alertDialog = Dialog(this)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val v = LayoutInflater.from(this).inflate(R.layout.map_toast, null)
        // Uses the default display's pixel width as the content width, so the sheet spans the full
        // screen.
        val width: Int = (alertDialog.window?.windowManager?.defaultDisplay as Display).width // 设置宽度
        alertDialog.addContentView(v, LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Anchors the dialog to the bottom; onWindowAttributesChanged then applies the edited
        // attributes to the window.
        alertDialog.window!!.attributes.gravity = Gravity.BOTTOM
        alertDialog.onWindowAttributesChanged(alertDialog.window!!.attributes)
        val btCancel = v.findViewById<View>(R.id.map_toast_cancelbt)
        val btGaode = v.findViewById<View>(R.id.map_toast_gaodebt)
        val btBaidu = v.findViewById<View>(R.id.map_toast_baidubt)
        val btTencent = v.findViewById<View>(R.id.map_toast_tencentbt)
        // The returned names are matched to buttons through an else-if chain, so each package
        // reveals at most one button. Buttons for packages not found keep their layout visibility
        // and get no click listener.
        val installList = getInstalledMaps(this)
        for (i in installList.indices) {
            if (installList[i].contains(Map_Gaode)) {
                btGaode.visibility = View.VISIBLE
                btGaode.setOnClickListener { onGaodeItemClick(alertDialog, it) }
            } else if (installList[i].contains(Map_Baidu)) {
                btBaidu.visibility = View.VISIBLE
                btBaidu.setOnClickListener { onBaiduItemClick(alertDialog, it) }
            } else if (installList[i].contains(Map_Tencent)) {
                btTencent.visibility = View.VISIBLE
                btTencent.setOnClickListener { onTencentItemClick(alertDialog, it) }
            }
        }
        btCancel.setOnClickListener { onCancelItemClick(alertDialog, it) }
        // With no supported app installed, the dialog is built but never shown, and a toast
        // appears instead.
        if (installList.size == 0) {
            ToastManager.getInstance().showToast("您还没有安装地图，建议安装地图查看详细路线")
        } else {
            alertDialog.show()
        }
    }

    /**
     * These package names drive both the installed-package query and the button matching in
     * showNavigationDialog.
     */
    var Map_Baidu = "com.baidu.BaiduMap"

    var Map_Tencent = "com.tencent.map"

    var Map_Gaode = "com.autonavi.minimap"

    private fun onCancelItemClick(alertDialog: Dialog, it: View?) {
        alertDialog.dismiss()
    }

    private fun onGaodeItemClick(alertDialog: Dialog, it: View?) {
        // Launches the app before dismissing the dialog. A launch failure is handled inside
        // openGaodeMap, so the dismiss still runs.
        openGaodeMap(this, mArrangeOnDoor.mMapPositionData)
        alertDialog.dismiss()
    }

    private fun onBaiduItemClick(alertDialog: Dialog, it: View?) {
        openBaiduMap(this, mArrangeOnDoor.mMapPositionData)
        alertDialog.dismiss()
    }

    private fun onTencentItemClick(alertDialog: Dialog, it: View?) {
        openTencentMap(this, mArrangeOnDoor.mMapPositionData)
        alertDialog.dismiss()
    }

    /**
     * Keeps the order of getMapPackages and drops entries not present among installed packages.
     * For example, with only Tencent and Gaode installed, the result is [Map_Tencent, Map_Gaode].
     */
    fun getInstalledMaps(context: Context): List<String> {
        val availableMaps = getMapPackages()
        val installedMaps = ArrayList<String>()
        val installedPackages = context.packageManager.getInstalledPackages(0).map { it.packageName }
        for (i in availableMaps.indices) {
            val mapInstalled = availableMaps[i]
            if (installedPackages.contains(mapInstalled)) {
                installedMaps.add(mapInstalled)
            }
        }
        return installedMaps
    }

    fun getMapPackages(): MutableList<String> {
        val availableMaps = mutableListOf<String>()
        availableMaps.add(Map_Baidu)
        availableMaps.add(Map_Tencent)
        availableMaps.add(Map_Gaode)
        return availableMaps
    }

    fun openBaiduMap(context: Context, bean: YBRMapPositionData) {
        try {
            // Passes the coordinates as "latitude,longitude". Any exception from startActivity,
            // such as no handler for the scheme, is caught and reported by toast.
            context.startActivity(Intent("android.intent.action.VIEW",
                    Uri.parse("baidumap://map/geocoder?location=${bean.mLatitude},${bean.mLongtitude}")))
        } catch (e: Exception) {
            e.printStackTrace()
            ToastManager.getInstance().showToast("百度地图打开失败")
        }
    }

    fun openGaodeMap(context: Context, bean: YBRMapPositionData) {
        try {
            // Empty slat and slon leave the start point to the app, labelled as the user's
            // position. The destination takes the store coordinates and the store name from
            // mArrangeOnDoor rather than from bean.
            val uri = Uri.parse("androidamap://route?sourceApplication" +
                "=appName&slat=&slon=&sname=我的位置&dlat=${bean.mLatitude}&dlon=${bean.mLongtitude}&dname=${mArrangeOnDoor.mZhantingName}&dev=0&t=2")
            context.startActivity(Intent("android.intent.action.VIEW", uri))
        } catch (e: Exception) {
            e.printStackTrace()
            ToastManager.getInstance().showToast("高德地图打开失败")
        }
    }

    fun openTencentMap(context: Context, bean: YBRMapPositionData) {
        try {
            // Requests a driving route. Empty from and fromcoord leave the start to the app, and
            // tocoord is "latitude,longitude".
            context.startActivity(Intent("android.intent.action.VIEW",
                    Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=目的地&tocoord=${bean.mLatitude},${bean.mLongtitude}&policy=0&referer=appName")))
        } catch (e: Exception) {
            e.printStackTrace()
            ToastManager.getInstance().showToast("腾讯地图打开失败")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView must receive onCreate with the saved state before its map object is fetched
        // on the next line.
        findViewById<MapView>(R.id.map).onCreate(savedInstanceState)
        aMap = findViewById<MapView>(R.id.map).map
        // mArrangeOnDoor has to be set by this point; reading an uninitialized lateinit property
        // throws.
        findViewById<TextView>(R.id.ondoor_arrange_name).text = "${mArrangeOnDoor.mZhantingName}"
        findViewById<TextView>(R.id.ondoor_arrange_address).text =
                "${mArrangeOnDoor.mZhantingCity}${mArrangeOnDoor.mZhantingDistrict}${mArrangeOnDoor.mZhantingAddress}"
        findViewById<TextView>(R.id.ondoor_arrange_navi).setOnSafeClickListener(this)
        // Shows the my-location button while keeping the my-location layer itself turned off.
        aMap.uiSettings.isMyLocationButtonEnabled = true
        aMap.isMyLocationEnabled = false
        try {
            // Centres the camera on the store at zoom level 16. A null coordinate makes !! throw,
            // and the catch then shows a toast, leaving the map without camera move or marker.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(
                    mArrangeOnDoor.mMapPositionData.mLatitude!!.toDouble(),
                    mArrangeOnDoor.mMapPositionData.mLongtitude!!.toDouble()), 16F))
            // The marker uses the same coordinates as the camera, is titled with the store address
            // and can be dragged.
            aMap.addMarker((MarkerOptions())
                    .title(mArrangeOnDoor.mZhantingAddress).period(12345)
                    .position(LatLng(mArrangeOnDoor.mMapPositionData.mLatitude!!.toDouble(),
                            mArrangeOnDoor.mMapPositionData.mLongtitude!!.toDouble()))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.resources, R.mipmap.icon_dw_2)))
                    .draggable(true))
        } catch (e: Exception) {
            e.printStackTrace()
            ToastManager.getInstance().showToast("门店位置信息获取失败")
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning false never consumes a touch, so the event keeps its normal dispatch.
        return false
    }

    override fun onResume() {
        super.onResume()
        // Resumes map rendering together with the activity.
        findViewById<MapView>(R.id.map).onResume()
    }

    override fun onPause() {
        super.onPause()
        // Pauses map rendering together with the activity.
        findViewById<MapView>(R.id.map).onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets the MapView store its own state in the bundle that onCreate later hands back to it.
        findViewById<MapView>(R.id.map).onSaveInstanceState(outState)
    }
}
