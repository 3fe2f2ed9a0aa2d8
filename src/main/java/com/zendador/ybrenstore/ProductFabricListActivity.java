/*
 * Shows a pull-to-refresh list of fabrics to pick from and hands the chosen one back to the
 * caller. onCreate takes the process and pre-product objects from the SysApplicationImpl singleton
 * and builds the list. Each onResume calls onStartRefresh, whose request callback posts message 8
 * to handler, and handler then refreshes the adapter from processData. Reaching the end of the
 * list while hasMore is set posts message 9, which runs loadMore, and loadMore's callback posts
 * message 1 to clear loadingMore. Tapping a row stores that item in the singleton's object slot
 * and finishes with RESULT_OK.
 */
package com.zendador.ybrenstore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData;
import com.zendador.ybrenstore.DataModule.Data.YBRProcessData;
import com.zendador.ybrenstore.DataModule.Data.YBRProductFabricDataRequests;
import com.zendador.ybrenstore.adapter.ProcessFabricAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.umeng.analytics.MobclickAgent;

/**
 * 面料选择页
 */
public class ProductFabricListActivity extends BaseActivity implements PullRefreshView.RefreshListener {
    public ListView listView;
    float scrollY = 0;
    ProcessFabricAdapter adapter;
    boolean refreshing; // 是否正在刷新
    /**
     * Set true by the scroll listener before it posts message 9 and cleared only by handler case
     * 1, so the scroll listener starts one load-more at a time.
     */
    boolean loadingMore;
    /**
     * Starts false, so no load-more can begin until a first-page result has arrived.
     */
    boolean hasMore;
    /**
     * Both objects are read from the shared SysApplicationImpl slots in onCreate and passed to
     * every fabric request; the handler reads the fabric list back from processData.
     */
    YBRPreProductData preProductData;
    YBRProcessData processData;
    private DisplayMetrics displayMetrics;
    private PullRefreshView pullRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_fabric_layout);
        View actionBarView = setCustomActionBarLayout(R.layout.actionbar_product_fabric);
        TextView titleText = (TextView) actionBarView.findViewById(R.id.title);
        titleText.setText("面料选择");
        // Any exception while reading the shared objects or building the list sends the user to
        // jumpToTab() instead of leaving a half-built screen, for example a ClassCastException
        // when a slot holds another type.
        try {
            displayMetrics = new DisplayMetrics();
            // The casts assume both slots already hold these exact types when this activity
            // starts.
            processData = (YBRProcessData) SysApplicationImpl.getInstance().getObjectSecond();
            preProductData = (YBRPreProductData) SysApplicationImpl.getInstance().getObject();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            initList();
        } catch (Exception e) {
            if(!DebugFlags.isDebug()){
                if(!DebugFlags.isDebug()){
                    e.printStackTrace();
                }
            }
            jumpToTab();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void initList() {
        pullRefreshView = (PullRefreshView) findViewById(R.id.listContainer);
        pullRefreshView.setRefreshListener(this);
        listView = (ListView)findViewById(R.id.listview);
        // The adapter starts from processData and preProductData.getmFabric(); later results
        // replace its list through updateList in the handler.
        adapter = new ProcessFabricAdapter(processData, preProductData.getmFabric(), this);
        listView.setAdapter(adapter);
        // The m* fields keep the values from the previous onScroll call, and total == first +
        // visible means the last row was on screen then. For example, with 20 rows, first 14 and 6
        // visible gives 14 + 6 = 20, so the next scroll event or an idle state posts message 9.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int mfirstVisibleItem;
            int mvisibleItemCount = 0;
            int mtotalItemCount = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This repeats the check when scrolling stops, so a load still starts when the
                // list comes to rest at the bottom without another onScroll.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (hasMore
                            && !loadingMore
                            && listView.getAdapter() != null
                            && mtotalItemCount == mfirstVisibleItem + mvisibleItemCount) {
                        loadingMore = true;
                        handler.sendEmptyMessage(9);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listView.getChildAt(0) != null) {
                    scrollY = listView.getChildAt(0).getTop();
                }
                // The check runs before the fields below are updated, so it uses the previous
                // event's positions. Setting loadingMore first keeps a burst of scroll events from
                // posting message 9 more than once.
                if (hasMore && !loadingMore && listView.getAdapter() != null && mtotalItemCount == mfirstVisibleItem + mvisibleItemCount) {
                    loadingMore = true;
                    handler.sendEmptyMessage(9);
                }
                mfirstVisibleItem = firstVisibleItem;
                mvisibleItemCount = visibleItemCount;
                mtotalItemCount = totalItemCount;
            }
        });

        // Pull-to-refresh is turned off while a finger is down on the list and turned back on when
        // the gesture ends, is cancelled or leaves. Returning false leaves the event to the list,
        // so scrolling and item clicks still work.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        pullRefreshView.setEnablePull(true);
                        break;
                    case MotionEvent.ACTION_DOWN: {
                        pullRefreshView.setEnablePull(false);
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The chosen item replaces the object in the slot that preProductData was read
                    // from. The caller has to read it there, because the result Intent carries no
                    // extras.
                    SysApplicationImpl.getInstance().setObject(adapter.getItem(position));
                    MobclickAgent.onEvent(ProductFabricListActivity.this, EnumUmengEvent.Choose_Fabric.toString(), "面料选择");
                    Intent in=new Intent();
                    setResult(RESULT_OK, in);
                    finish();
                } catch (Exception e) {
                    if(!DebugFlags.isDebug()){
                        if(!DebugFlags.isDebug()){
                            e.printStackTrace();
                        }
                    }
                    jumpToTab();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("面料选择列表页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("面料选择列表页");
        MobclickAgent.onResume(this);
        // The first page is reloaded on every resume, including the first start right after
        // onCreate.
        try {
            onStartRefresh();
        } catch (Exception e) {
            if(!DebugFlags.isDebug()){
                if(!DebugFlags.isDebug()){
                    e.printStackTrace();
                }
            }
            jumpToTab();
        }
    }

    @Override
    public void myClickHandler(View v) {
        // The empty and fail retry buttons both rerun onStartRefresh. Back only finishes, without
        // setting a result.
        switch (v.getId()) {
            case R.id.empty_refresh:
                try {
                    onStartRefresh();
                } catch (Exception e) {
                    if(!DebugFlags.isDebug()){
                        if(!DebugFlags.isDebug()){
                            e.printStackTrace();
                        }
                    }
                    jumpToTab();
                }
                break;
            case R.id.fail_refresh:
                try {
                    onStartRefresh();
                } catch (Exception e) {
                    if(!DebugFlags.isDebug()){
                        if(!DebugFlags.isDebug()){
                            e.printStackTrace();
                        }
                    }
                    jumpToTab();
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefreshEnd() {
        refreshing = false;
        pullRefreshView.refreshFinished();
        pullRefreshView.setEnablePull(true);
    }

    @Override
    public void onStartRefresh() {
        if (findViewById(R.id.empty_layout) != null) {
            findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        if (findViewById(R.id.fail_layout) != null) {
            findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }

        // The progress view is shown only while the adapter is empty, so a refresh over rows that
        // are already loaded keeps them on screen.
        if (adapter.getCount() < 1 && findViewById(R.id.progress_layout) != null) {
            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        }
        YBRProductFabricDataRequests request = new YBRProductFabricDataRequests();
        // The callback posts message 8 with its success flag in arg1. The handler then reads
        // whatever fabric list processData holds.
        request.requestNewGetProcessFabric(20, processData, preProductData, new MDCallBack() {
            @Override
            public void onResult(boolean state) {
                handler.obtainMessage(8, state ? 1 : 0, 0).sendToTarget();
            }
        });
    }

    /**
     * The handler is created while the activity is constructed, so the views are updated on that
     * thread's looper whichever thread the request callbacks run on. The messages are 8 for the
     * first-page result, 9 to start loadMore and 1 when a load-more has finished.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    onRefreshEnd();
                    // Clearing loadingMore here re-arms the scroll listener's end-of-list check.
                    loadingMore = false;
                    break;
                case 8:
                    onRefreshEnd();
                    // A page that loaded lets scrolling to the end ask for the next one.
                    hasMore = msg.arg1 == 1;
                    // Only a failure hides the progress view and shows the fail layout; its
                    // fail_refresh button calls onStartRefresh again through myClickHandler.
                    if (msg.arg1 == 0) {
                        if (findViewById(R.id.progress_layout) != null) {
                            findViewById(R.id.progress_layout).setVisibility(View.GONE);
                        }
                        if (findViewById(R.id.fail_layout) != null) {
                            findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                        }
                    }
                    // The list is refreshed from processData whether or not the request succeeded.
                    if (processData.getmFabric() != null && adapter != null) {
                        adapter.updateList(processData.getmFabric());
                    }
                    break;
                case 9:
                    loadMore();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Asks for the next 20 fabrics. The callback ignores the success flag and posts message 1
     * either way.
     */
    public void loadMore() {
        YBRProductFabricDataRequests request = new YBRProductFabricDataRequests();
        request.requestMoreGetProcessFabric(20, processData, preProductData, new MDCallBack() {
            @Override
            public void onResult(boolean state) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
