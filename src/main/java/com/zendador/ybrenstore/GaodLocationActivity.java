/*
 * Lets the user pick a nearby place on an AMap 2D map. A one-shot location fix or a finished
 * camera move starts a POI search within 1000 m of that point, and each edit of the action-bar
 * text runs a keyword search in the last located city. Results replace the contents of poiItems,
 * which PoiAdapter shows using a type value set from the radio group. Locating starts only once
 * permissions are present, checked in onResume or reported back by PermissionsActivity. The
 * activity also serves as the map's LocationSource, so activate and deactivate start and tear down
 * the location client, and the MapView lifecycle calls are forwarded from the activity's own.
 */
package com.zendador.ybrenstore;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zendador.ybrenstore.adapter.PoiAdapter;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.PullRefreshView;

import java.util.ArrayList;
import java.util.List;

public class GaodLocationActivity extends BaseActivity implements
        TextWatcher,
        View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener, 
        AMapLocationListener, 
        AMap.OnCameraChangeListener,
        LocationSource,
        PoiSearch.OnPoiSearchListener, PullRefreshView.RefreshListener {
    private MapView mapView = null;
    private AMap aMap;
    int mode = 1;
    EditText editText;
    View progressLayout;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    
    /**
     * Callback from the map, set in activate and cleared in deactivate; onLocationChanged forwards
     * each fix to it when it is set.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    
    /**
     * List shared with PoiAdapter; it is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing the current results.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();
    private PoiAdapter poiAdapter;
    private ListView listView;
    
    /**
     * Empty until the first fix, so a keyword search typed before then passes an empty city.
     */
    private String city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gaod_location_layout);
        View v = setCustomActionBarLayout(R.layout.actionbar_gaod_location);
        editText = (EditText) v.findViewById(R.id.title);
        editText.addTextChangedListener(this);
        
        progressLayout = findViewById(R.id.progress_layout);
        mapView = (MapView) findViewById(R.id.map);
        
        TextView emptyTextView = (TextView) findViewById(R.id.empty_text);
        emptyTextView.setText("定位数据空空如也");
        
        // The MapView gets the saved state before its map is fetched and configured.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        initLocation();
        // With this activity as location source and my-location enabled, the map calls activate,
        // which starts locating.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setOnCameraChangeListener(this);
        
        RadioGroup segmentedRadioGroup = (RadioGroup) findViewById(R.id.order_tab);
        segmentedRadioGroup.setOnCheckedChangeListener(this);
        
        initList();
        // Created at the end of onCreate; onResume, which always follows onCreate, is its first
        // user.
        permissionsChecker = new PermissionsChecker(this);
    }
    
    PermissionsChecker permissionsChecker;
    /**
     * Matched in onActivityResult to tell the permission result apart from other results.
     */
    private static final int REQUEST_CODE_PERMISSION = 0;
    static final String[] PERMISSIONS = new String[]{
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    };
    
    public void initList() {
        listView = (ListView) findViewById(R.id.listview);
        poiAdapter = new PoiAdapter(handler, poiItems, this);
        listView.setAdapter(poiAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Runs on every resume, so each return to the screen with permissions granted takes a
        // fresh one-shot fix and a new nearby search.
        if (permissionsChecker.lacksPermissions(PERMISSIONS)) {
            requestPermissions();
        }else {
            startLocating();
        }
    }
    
    private void requestPermissions() {
        PermissionsActivity.startForResult(this, REQUEST_CODE_PERMISSION, PERMISSIONS);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode 1: permissions denied, 0: permissions granted
        if (requestCode == REQUEST_CODE_PERMISSION && resultCode == 1) {
            // Other result codes for this request, and any other request, are ignored.
            finish();
        }else if (requestCode == REQUEST_CODE_PERMISSION && resultCode == 0) {
            startLocating();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client is destroyed and nulled so no later call reaches a dead client.
        if(null != locationClient){
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
    
    /**
     * Stops the client and posts message 2 to PoiHandler.
     */
    private void stopLocating() {
        locationClient.stopLocation();
        handler.sendEmptyMessage(2);
    }

    /**
     * Field initializer runs before onCreate, so the handler already exists when initList hands it
     * to PoiAdapter.
     */
    private Handler handler = new PoiHandler(this);
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the three radio ids to types 0, 1 and 2; any other id falls back to 0. The list is
        // then redrawn with the same items.
        switch (checkedId) {
        case R.id.radio_all: poiAdapter.setPoiType(0);
            break;
        case R.id.radio_build: poiAdapter.setPoiType(1);
            break;
        case R.id.radio_home: poiAdapter.setPoiType(2);
            break;
        default: poiAdapter.setPoiType(0);
        }
        
        poiAdapter.notifyDataSetChanged();
    }
    /**
     * Searches all categories in POI_CATE with an empty keyword and city, up to 50 results per
     * page, inside a 1000 m circle around the point. The answer arrives later in onPoiSearched,
     * which hides the progress view shown here.
     */
    private void searchNearby(double latitude, double longitude) {
        progressLayout.setVisibility(View.VISIBLE);
        PoiSearch.Query query = new PoiSearch.Query("", POI_CATE, "");
        query.setPageSize(50);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 1000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }
    
    private void searchKeyword(String keyword) {
        progressLayout.setVisibility(View.VISIBLE);
        // Unlike searchNearby there is no bound and no page size set, so results are scoped only
        // by keyword and city.
        PoiSearch.Query query = new PoiSearch.Query(keyword, POI_CATE, city);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }
    
    /**
     * Pipe-separated category names used by both the nearby and the keyword search.
     */
    private static final String POI_CATE = "商务住宅|公司企业|住宿服务|政府机构及社会团体|金融保险服务|科教文化服务|医疗保健服务|体育休闲服务|汽车服务|汽车销售";

    @Override
    public void onCameraChange(CameraPosition arg0) {
        
    }

    @Override
    public void onCameraChangeFinish(CameraPosition arg0) {
        searchNearby(arg0.target.latitude, arg0.target.longitude);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A null fix is ignored; the client is not stopped in that case.
        if(null == aMapLocation) return;

        // Searches around the fix, records its city for keyword searches, passes the fix to the
        // map, then stops the client.
        searchNearby(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        city = aMapLocation.getCity();
        if(null != locationListener){
            locationListener.onLocationChanged(aMapLocation);
        }
        stopLocating();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        startLocating();
    }

    @Override
    public void deactivate() {
        // Destroys and nulls the client; a later startLocating rebuilds it, because initLocation
        // creates one only when the field is null.
        locationListener = null;
        if(null != locationClient){
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }
    
    private void initLocation() {
        if(null == locationClient){
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //不优先使用GPS定位
            locationOption.setGpsFirst(false);
            
            // One fix per start; onResume and activate each start a new one.
            locationOption.setOnceLocation(true);
            
            locationOption.setInterval(1000);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            //设置定位监听
            locationClient.setLocationListener(this);
        }
    }
    
    /**
     * Ensures a client exists first, since deactivate or onDestroy may have nulled it.
     */
    private void startLocating() {
        initLocation();
        locationClient.startLocation();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int errorCode) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int errorCode) {
        // A null result leaves the progress view visible and the list unchanged.
        if (result != null) {
            try{
                progressLayout.setVisibility(View.GONE);
                List<PoiItem> items = result.getPois();
                // An empty or null result list keeps the previous results on screen instead of
                // clearing them.
                if(items != null && items.size()>=1) {
                    poiItems.clear();
                    poiItems.addAll(items);
                    poiAdapter.notifyDataSetChanged();
                }                
            }catch (Exception e){
                if(!DebugFlags.isLogDisabled()){
                    e.printStackTrace();
                }
            }
        }
        
    }

    @Override
    public void onStartRefresh() {
        
    }

    @Override
    public void onRefreshEnd() {
        
    }

    @Override
    public void myClickHandler(View view) {
        
        switch (view.getId()) {
        case R.id.back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        searchKeyword(editText.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
        
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }
    
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Returns false so touch events are never consumed here.
        return false;
    }
}
