/*
 * Lets the user pick a nearby place from an AMap 2D map. A single location fix, every finished
 * camera move and every edit of the title field each start an asynchronous POI search.
 * onPoiSearched replaces the shared mItems list with the results and refreshes GaodAddressAdapter,
 * which also receives mHandler. The activity is the map's own location source, so activate and
 * deactivate create and tear down the location client. Location starts either in onCreate, when
 * the permissions are already held, or after the permission screen returns.
 */
package com.zendador.ybrenstore.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.GaodAddressAdapter
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.LocationInputUtil
import com.zendador.ybrenstore.util.PullRefreshView

class GaodLocationActivity constructor() : BaseActivity() ,AMapLocationListener, LocationSource
,AMap.OnCameraChangeListener,PoiSearch.OnPoiSearchListener,View.OnTouchListener,RadioGroup.OnCheckedChangeListener
,PullRefreshView.RefreshListener,TextWatcher,View.OnClickListener{

    // The map's callback for drawing fixes on the my-location layer. It is set in activate and
    // cleared in deactivate, so onLocationChanged checks it for null.
    private var mLocationChangeListener: LocationSource.OnLocationChangedListener? = null
    // Created lazily by initOption and released in deactivate and onDestroy. startLocation
    // recreates it through initOption.
    private var locationClient: AMapLocationClient? =null
    private var locationOption: AMapLocationClientOption? =null
    private var mMapView: MapView?=null
    private lateinit var aMap: AMap
    // The backing list shared with the adapter. It is cleared and refilled by every search result.
    private val mItems = ArrayList<PoiItem>()
    private var mAdapter: GaodAddressAdapter? = null
    private var id_listview: ListView? =null
    private var progress_layout:View?=null
    // The city from the last successful fix. It stays empty until then and is passed as the city
    // of keyword searches.
    private var currentCity:String=""
    private var addressEditText:EditText?=null

    // Does nothing when a client already exists, so onCreate, activate and startLocation can all
    // call it and only one client is built. The options request high accuracy, no GPS-first, and a
    // single fix.
    private fun initOption(){
        if(locationClient==null){
            locationClient= AMapLocationClient(applicationContext)
            locationOption= AMapLocationClientOption()
            locationClient!!.setLocationListener(this)
            locationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            locationOption!!.setGpsFirst(false)
            locationOption!!.isOnceLocation=true
            locationOption!!.setInterval(1000)
            locationClient!!.setLocationOption(locationOption)
            locationClient!!.setLocationListener(this)
        }

    }

    // Calling initOption first lets this work after deactivate or onDestroy has nulled the client.
    private fun startLocation(){
        initOption()
        locationClient!!.startLocation()
    }

    private fun stopLocation(){
        locationClient!!.stopLocation()
        mHandler.sendEmptyMessage(2)
    }

    // The map calls this after setLocationSource and isMyLocationEnabled. Keeping the listener
    // lets the fix received in onLocationChanged be drawn on the map.
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        mLocationChangeListener=listener
        startLocation()
    }

    // Stops, unregisters and destroys the client. Nulling it makes the next startLocation build a
    // fresh one.
    override fun deactivate() {
        mLocationChangeListener=null
        if(locationClient!=null){
            locationClient!!.stopLocation()
            locationClient!!.unRegisterLocationListener(this)
            locationClient!!.onDestroy()
            locationClient=null
            locationOption=null
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gaod_location_layout)
        StatusBarUtil.setStatusBarMode(this,true)
        // PERMISSIONS must be set before the lacksPermissions check below reads it.
        PERMISSIONS=arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
        addressEditText= findViewById(R.id.title) as EditText
        val back = findViewById(R.id.back) as View
        ViewClickBinder.bindClick(back, this)
        addressEditText!!.addTextChangedListener(this)
        progress_layout=findViewById(R.id.progress_layout)
        mMapView=findViewById(R.id.map) as MapView
        val emptyText= findViewById(R.id.empty_text) as TextView
        emptyText.setText("\u5b9a\u4f4d\u6570\u636e\u7a7a\u7a7a\u5982\u4e5f")
        // The MapView needs onCreate before getMap. Its other lifecycle calls are forwarded in
        // onResume, onPause, onSaveInstanceState and onDestroy.
        mMapView!!.onCreate(savedInstanceState)
        aMap = mMapView!!.getMap()
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
        // The client is built before setLocationSource, whose activate callback then reuses it.
        initOption()
        aMap.setLocationSource(this)
        aMap.uiSettings.isMyLocationButtonEnabled=true
        aMap.isMyLocationEnabled=true
        aMap.setOnCameraChangeListener(this)
        val radioGroup=findViewById(R.id.order_tab) as RadioGroup
        radioGroup.setOnCheckedChangeListener(this)
        initView()
        // When permissions are missing, location starts only when onActivityResult sees resultCode
        // 0.
        if (mPermissionsChecker!!.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity()
        }else{
            startLocation()
        }
    }

    fun initView(){
        id_listview=findViewById(R.id.id_listview) as ListView

        // The adapter shares mItems and mHandler. mHandler's 113 branch toggles the empty layout
        // from a count.
        mAdapter = GaodAddressAdapter(mHandler,mItems, this)
        id_listview!!.adapter = mAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // From the permission screen, resultCode 1 closes this activity and 0 starts location. Any
        // other code is ignored.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish()
        } else if (requestCode == REQUEST_CODE && resultCode == 0) {
            startLocation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView!!.onDestroy()
        // deactivate may already have released the client, hence the null check.
        if(locationClient!=null){
            locationClient!!.onDestroy()
            locationClient=null
            locationOption=null
        }
    }

    override fun onPause() {
        super.onPause()
        mMapView!!.onPause()
    }

    override fun onResume() {
        super.onResume()
        mMapView!!.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mMapView!!.onSaveInstanceState(outState)
    }

    override fun onCameraChange(camera: CameraPosition) {
    }

    // Runs whenever the camera settles, including after a drag or a re-centre. Searches can
    // overlap, and the last callback to arrive decides the list.
    override fun onCameraChangeFinish(camera: CameraPosition) {
        val target = camera.target
        startPoiAreaSearch(target.latitude,target.longitude)
    }

    override fun onLocationChanged(loc: AMapLocation) {
        // A non-zero error code skips the search and the city update and only stops location.
        if(loc.errorCode!=0){
            stopLocation()
            return
        }
          // This radius search ignores currentCity, so it can run before the city is stored.
          startPoiAreaSearch(loc.latitude,loc.longitude)
        currentCity=loc.city
        if(mLocationChangeListener!=null){
            mLocationChangeListener!!.onLocationChanged(loc)
        }
        // A single fix is requested, so location is stopped after the first good result.
        stopLocation()
    }

    // The result code arg1 is not checked. Any exception is printed only in debug builds.
    override fun onPoiSearched(result: PoiResult?, arg1: Int) {
        try{
            progress_layout!!.visibility= View.GONE
            val pois = result?.pois
            mItems.clear()
            // A null result or no POIs still clears the list and notifies the adapter, so old
            // results disappear rather than linger.
            if(pois==null||pois.size<1){
                mAdapter!!.notifyDataSetChanged()
                return
            }
            mItems.addAll(pois)
            mAdapter!!.notifyDataSetChanged()
        }catch (e:Exception){
            if(AppConfig.DebugConfig.isDebug()){
                e.printStackTrace()
            }
        }

    }

    override fun onPoiItemSearched(item: PoiItem, arg1: Int) {
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return false
    }

    private fun startPoiAreaSearch(lat:Double,lon:Double){
        progress_layout!!.visibility= View.VISIBLE
        // An empty keyword with a fixed category filter returns places of those categories only.
        val query = PoiSearch.Query("", "\u5546\u52a1\u4f4f\u5b85|\u516c\u53f8\u4f01\u4e1a|\u4f4f\u5bbf\u670d\u52a1|\u653f\u5e9c\u673a\u6784\u53ca\u793e\u4f1a\u56e2\u4f53|\u91d1\u878d\u4fdd\u9669\u670d\u52a1|\u79d1\u6559\u6587\u5316\u670d\u52a1|\u533b\u7597\u4fdd\u5065\u670d\u52a1|\u4f53\u80b2\u4f11\u95f2\u670d\u52a1|\u6c7d\u8f66\u670d\u52a1|\u6c7d\u8f66\u9500\u552e", "")
        // At most 50 items per page.
        query.pageSize = 50// 设置每页最多返回多少条poiItem
        val poiSearch = PoiSearch(this, query)
        val lb=LatLonPoint(lat, lon)
        // Searches within a 1000-metre radius of the given point.
        poiSearch.bound = PoiSearch.SearchBound(lb, 1000)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    // A keyword search limited to currentCity, with no radius and the default page size. Before
    // the first fix, the city is empty.
    private fun startPoiAreaSearch(address:String){
        progress_layout!!.visibility= View.VISIBLE
        val query = PoiSearch.Query(address, "\u5546\u52a1\u4f4f\u5b85|\u516c\u53f8\u4f01\u4e1a|\u4f4f\u5bbf\u670d\u52a1|\u653f\u5e9c\u673a\u6784\u53ca\u793e\u4f1a\u56e2\u4f53|\u91d1\u878d\u4fdd\u9669\u670d\u52a1|\u79d1\u6559\u6587\u5316\u670d\u52a1|\u533b\u7597\u4fdd\u5065\u670d\u52a1|\u4f53\u80b2\u4f11\u95f2\u670d\u52a1|\u6c7d\u8f66\u670d\u52a1|\u6c7d\u8f66\u9500\u552e\u606f", currentCity)
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()

    }


    override fun onRefresh() {
    }


    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.radio_build -> mAdapter!!.changeFilterMode(1)
            R.id.radio_home -> mAdapter!!.changeFilterMode(2)
            // Radio ids map to filter modes 1, 2 and 0, and an unknown id also gives 0. The notify
            // call redraws the list with the new mode.
            R.id.radio_all -> mAdapter!!.changeFilterMode(0)
            else -> mAdapter!!.changeFilterMode(0)
        }
        mAdapter!!.notifyDataSetChanged()

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // Runs on every edit, so each keystroke starts a new search. Clearing the field searches
        // with an empty keyword.
        startPoiAreaSearch(addressEditText!!.text.toString())
    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.back -> finish()
        }
    }

    // Overriding dispatchMessage, rather than handleMessage, means posted Runnables are not run by
    // this handler. Only the what codes below act.
    override var mHandler: Handler = object : Handler() {
        override fun dispatchMessage(msg: Message) {
            when (msg.what) {
                // Expects msg.obj to be an AMapLocation.
                1 -> LocationInputUtil.describeLocation(msg.obj as AMapLocation)


                // Expects msg.obj to be an Int count. For example, 3 hides empty_layout, while 0
                // or a negative count shows it. A non-Int obj throws, and the exception is
                // swallowed.
                113 ->try {
                                val count = msg.obj as Int
                                findViewById<View>(R.id.empty_layout).visibility = if (count > 0) View.GONE else View.VISIBLE

                            } catch (e: Exception) {
                //空数据容错
            }

            }
        }
    }
}
