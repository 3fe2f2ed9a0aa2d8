/*
 * Shows a pull-to-refresh list of show images for one fabric, taken from the SysApplicationImpl
 * object slot. onResume calls onStartRefresh, which requests up to 20 entries and posts message 8
 * with its success flag; the handler then refreshes the adapter from fabricData.getShowList().
 * Reaching the end of the list while hasMore is set posts message 9, and loadMore's callback posts
 * message 1, which also refreshes the adapter. onRefreshEnd clears loadingMore, so either result
 * lets the next end-of-list scroll load again.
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
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRProductFabricData;
import com.zendador.ybrenstore.DataModule.Data.YBRProductFabricDataRequests;
import com.zendador.ybrenstore.adapter.FabricShowAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.umeng.analytics.MobclickAgent;

public class ProductFabricShowListActivity extends BaseActivity implements PullRefreshView.RefreshListener {
	public ListView listView;
    float scrollY = 0;
    FabricShowAdapter adapter;
    boolean refreshing; // 是否正在刷新
    /**
     * Set by the scroll listener before it posts message 9 and cleared in onRefreshEnd, which both
     * messages 1 and 8 call.
     */
    boolean loadingMore;
    boolean hasMore;
    /**
     * Read once in onCreate. Every request is given this object, and the handler reads its show
     * list back after each result.
     */
    private YBRProductFabricData fabricData;
    private DisplayMetrics displayMetrics;
    private PullRefreshView pullRefreshView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.product_fabric_show_grid);
        // Everything from the action bar to the list sits inside the try. A wrong object type in
        // the shared slot (ClassCastException) or a view that is not found therefore ends in
        // jumpToTab().
        try {
            View actionBarView = setCustomActionBarLayout(R.layout.actionbar_product_fabric);
            TextView titleText = (TextView) actionBarView.findViewById(R.id.title);
            titleText.setText("面料相关晒单");
            displayMetrics = new DisplayMetrics();
            fabricData = (YBRProductFabricData) SysApplicationImpl.getInstance().getObject();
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
        // The adapter starts with the list the fabric already holds and is refreshed through
        // updateList on every result.
        adapter = new FabricShowAdapter(fabricData.getShowList(), this);
        listView.setAdapter(adapter);
        // The stored fields come from the previous onScroll, and total == first + visible means
        // the last row was visible. For example, 20 rows with first 15 and 5 visible gives 15 + 5
        // = 20, so message 9 is posted if hasMore is set.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int mfirstVisibleItem;
            int mvisibleItemCount = 0;
            int mtotalItemCount = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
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
                // The check runs before the fields are updated, and loadingMore is set first, so a
                // burst of scroll events posts only one message 9.
                if (hasMore && !loadingMore && listView.getAdapter() != null && mtotalItemCount == mfirstVisibleItem + mvisibleItemCount) {
                    loadingMore = true;
                    handler.sendEmptyMessage(9);
                }
                mfirstVisibleItem = firstVisibleItem;
                mvisibleItemCount = visibleItemCount;
                mtotalItemCount = totalItemCount;
            }
        });

        // Only ACTION_DOWN turns pull-to-refresh off and only ACTION_UP turns it back on; other
        // actions keep the current setting. Returning false lets the list still handle the touch.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP :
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
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("面料相关晒图页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("面料相关晒图页");
        MobclickAgent.onResume(this);
        // The list is fetched again on every resume, including the first start after onCreate.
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
        loadingMore = false;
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

        // Progress is shown only while no rows are loaded.
        if (adapter.getCount() < 1 && findViewById(R.id.progress_layout) != null) {
            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        }
        YBRProductFabricDataRequests request = new YBRProductFabricDataRequests();
        // Message 8 is always posted, carrying the success flag in arg1.
        request.requestNewGetFabricShowImg(20, fabricData, new MDCallBack() {
            @Override
            public void onResult(boolean state) {
                handler.obtainMessage(8, state ? 1 : 0, 0).sendToTarget();
            }
        });
    }

    /**
     * The handler is created while the activity is constructed, so views change on that thread's
     * looper. The cases are 1 for a load-more result, 8 for a first-page result and 9 to start
     * loadMore.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    onRefreshEnd();
                    if (fabricData.getShowList() != null && adapter != null) {
                        adapter.updateList(fabricData.getShowList());
                    }
                    break;
                case 8:
                    onRefreshEnd();
                    // A page that loaded lets scrolling to the end ask for the next one.
                    hasMore = msg.arg1 == 1;
                    // Progress is hidden on both success and failure; the fail layout appears only
                    // when arg1 is 0.
                    if (findViewById(R.id.progress_layout) != null) {
                        findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    }
                    if (msg.arg1 == 0 && findViewById(R.id.fail_layout) != null) {
                        findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                    }
                    if (fabricData.getShowList() != null && adapter != null) {
                        adapter.updateList(fabricData.getShowList());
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
     * Its callback posts message 1, which ends the refresh state and updates the adapter.
     */
    public void loadMore() {
        // Uses the same request call and page size as onStartRefresh; the success flag is ignored.
        YBRProductFabricDataRequests request = new YBRProductFabricDataRequests();
        request.requestNewGetFabricShowImg(20, fabricData, new MDCallBack() {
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
