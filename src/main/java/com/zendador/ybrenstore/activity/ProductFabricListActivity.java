/*
 * Shows a pull-to-refresh list of fabrics and returns the one the user taps. onCreate takes a
 * selection object and the current DapeiData from the application singleton, and initView builds
 * the adapter over that data's fabric list. Each onResume starts a first-page load of 20 items,
 * and scrolling to the end after an upward drag loads the next page. Request callbacks only post
 * codes to a Handler, which switches the progress, empty and fail views and refreshes the adapter.
 * A tap copies the item's fields into the shared selection object and finishes with RESULT_OK.
 */
package com.zendador.ybrenstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.adapter.ProductFabricAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.data.model.DapeiData;
import com.zendador.ybrenstore.data.model.FabricItem;
import com.zendador.ybrenstore.data.model.FabricListRequest;
import com.zendador.ybrenstore.data.model.FabricSelectionData;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ProductFabricListActivity extends BaseActivity implements PullRefreshView.RefreshListener,
        View.OnClickListener {
    /**
     * Y coordinate of the last ACTION_DOWN or ACTION_UP on the list, used as the baseline for
     * judging drag direction.
     */
    private float lvIndext = 0;
    /**
     * Set once the last row has come into view during an upward drag; onScrollStateChanged
     * consumes it to start loading the next page.
     */
    private boolean isLastRow;
    /**
     * True after the finger has moved more than 50 px up from the baseline and false after more
     * than 50 px down; load-more only fires while it is true.
     */
    private boolean touchFlag;
    public ListView id_listview;
    private DisplayMetrics metrics;

    private PullRefreshView mRefreshListContainer;
    private ProductFabricAdapter mAdapter;
    /**
     * Blocks a second load-more while one is pending; cleared by the handler and by onRefreshEnd.
     */
    private boolean isLoading;
    /**
     * Shared selection object from the application; tapping a row writes the chosen fabric into
     * it, and the returned intent carries nothing else.
     */
    private FabricSelectionData processData;
    private DapeiData currentData;

    /**
     * Request callbacks post message codes here instead of touching views, so the view changes run
     * on the looper the handler was created on, the main thread for an activity field. Each code
     * matches one sent in onStartRefresh or onRefreshMore.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // first page loaded
                case 1075:
                    if (findViewById(R.id.progress_layout) != null) {
                        findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    }
                    // The fail view is cleared here only while the adapter is still empty; after
                    // notifyDataSetChanged below, the empty view follows the new count, so zero
                    // rows shows it and one or more rows hides it.
                    if (findViewById(R.id.fail_layout) != null && mAdapter.getCount() < 1) {
                        findViewById(R.id.fail_layout).setVisibility(View.GONE);
                    }
                    isLoading = false;
                    onRefreshEnd();
                    mAdapter.notifyDataSetChanged();
                    if (findViewById(R.id.empty_layout) != null) {
                        if (mAdapter.getCount() < 1) {
                            findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.empty_layout).setVisibility(View.GONE);
                        }
                    }
                    break;
                // first page failed
                case 1076:
                    if (findViewById(R.id.progress_layout) != null) {
                        findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    }
                    isLoading = false;
                    onRefreshEnd();
                    // The failure view replaces the list only when no rows are shown; a failed
                    // refresh over existing rows just stops the pull indicator and keeps them.
                    if (findViewById(R.id.fail_layout) != null && mAdapter.getCount() < 1) {
                        findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                    }
                    break;
                // next page loaded
                case 114:
                    // Both success and failure of a next-page load arrive with this code, so a
                    // failed page shows no error view and the user can try again with another drag
                    // to the end.
                    isLoading = false;
                    onRefreshEnd();
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must run after processData and currentData are set, because the adapter is built directly
     * over currentData's fabric list and the handler's notifyDataSetChanged only shows what that
     * same list holds. A null currentData throws here, and onCreate's catch turns that into
     * jumpToTab.
     */
    public void initView() {
        mRefreshListContainer = (PullRefreshView) findViewById(R.id.listContainer);
        mRefreshListContainer.setRefreshListener(this);
        id_listview = (ListView) findViewById(R.id.listview);
        mAdapter = new ProductFabricAdapter(processData, currentData.getFabricList(), this);
        id_listview.setAdapter(mAdapter);
        id_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is at least partly on screen, e.g. first 15 plus 5
                // visible equals 20 total; an empty list (total 0) never counts, and the flag is
                // set only if the current drag is upward.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    if (touchFlag)
                        isLastRow = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starts the next page only when the list comes to rest at the end after an upward
                // drag; clearing all three flags means another page needs a fresh upward drag to
                // the end.
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && touchFlag) {
                    if (isLoading)
                        return;
                    isLastRow = false;
                    isLoading = true;
                    touchFlag = false;
                    onRefreshMore();
                }

            }
        });
        id_listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Example: down at y=600 then a move to 540 gives 60 > 50, so touchFlag becomes
                // true; a move to 660 is 60 px down, so it becomes false; moves within 50 px keep
                // the previous value. Returning false leaves scrolling and item clicks to the
                // ListView.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lvIndext = event.getY();

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float floatY = event.getY();
                    float heightHandy = lvIndext - floatY;
                    if (heightHandy > 50) {
                        touchFlag = true;
                    } else if (floatY - lvIndext > 50) {
                        touchFlag = false;
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    lvIndext = event.getY();
                }
                return false;
            }
        });

        id_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies id, name, code and image of the tapped item into processData, indexing
                // currentData's list with the adapter position; the result intent is empty, so the
                // caller reads the choice from the shared processData.
                Intent intent = new Intent();
                processData
                        .setFabricId(((FabricItem) currentData.getFabricList().get(position)).getFabricId());
                processData
                        .setFabricName(((FabricItem) currentData.getFabricList().get(position)).getFabricName());
                processData.setFabricCode(
                        ((FabricItem) currentData.getFabricList().get(position)).getFabricCode());
                processData
                        .setFabricImage(((FabricItem) currentData.getFabricList().get(position)).getFabricImage());
                setResult(RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both the fail-refresh button and the empty view reload the first page. Any exception
        // thrown here sends the user away through jumpToTab.
        try {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.fail_refresh:
                    this.onStartRefresh();
                    break;
                case R.id.empty_layout:
                case R.id.empty_refresh:
                    this.onStartRefresh();
                    break;
            }
        } catch (Exception e) {
            if (!AppConfig.isLogDisabled()) {
                e.printStackTrace();
            }
            jumpToTab();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.product_fabric_layout);
        // The title and back views live in the custom action bar layout, so they are looked up on
        // rgsView rather than on the activity.
        View rgsView = setCustomActionBarLayout(R.layout.actionbar_product_fabric);
        TextView title = (TextView) rgsView.findViewById(R.id.title);

        findViewById(R.id.fail_refresh).setOnClickListener(this);
        findViewById(R.id.empty_layout).setOnClickListener(this);
        rgsView.findViewById(R.id.back).setOnClickListener(this);

        title.setText("面料选择");
        metrics = new DisplayMetrics();
        try {
            // Both casts throw if the application's shared objects are of another type; the catch
            // then leaves through jumpToTab before initView runs.
            processData = (FabricSelectionData) SysApplicationImpl.getInstance().getProcessData();
            currentData = (DapeiData) SysApplicationImpl.getInstance().getCurrentData();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            initView();
        } catch (Exception e) {
            if (!AppConfig.isLogDisabled()) {
                e.printStackTrace();
            }
            jumpToTab();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onResume() {
        // Every resume, including the first one after onCreate, starts a fresh first-page load. If
        // initView failed, mAdapter is null and onStartRefresh throws, which is caught and handled
        // by jumpToTab.
        super.onResume();
        EnumStructInvoke.activityOnResume(ProductFabricListActivity.class.getName());
        try {
            this.onStartRefresh();
        } catch (Exception e) {
            if (!AppConfig.isLogDisabled()) {
                e.printStackTrace();
            }
            jumpToTab();
        }
    }

    @Override
    public void onRefreshEnd() {
        isLoading = false;
        mRefreshListContainer.refreshFinished();
        mRefreshListContainer.setEnablePull(true);
    }

    public void onRefreshMore() {
        // Asks for the next page of 20 using the same shared objects as the first-page load.
        FabricListRequest mRequest = new FabricListRequest();
        mRequest.loadMore(20, processData, currentData,
                new RequestCallback() {

                    @Override
                    public void OnSuccess() {
                        handler.sendEmptyMessage(114);
                    }

                    @Override
                    public void OnFailure(String strMsg) {
                        handler.sendEmptyMessage(114);
                    }
                });
    }

    @Override
    public void onStartRefresh() {
        // Clears both the empty and fail views before loading. The progress view is shown only
        // when there are no rows yet, so a refresh over a filled list keeps the rows visible.
        if (findViewById(R.id.empty_layout) != null) {
            findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        if (findViewById(R.id.fail_layout) != null) {
            findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        if (mAdapter.getCount() < 1) {
            if (findViewById(R.id.progress_layout) != null) {
                findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            }
        }
        FabricListRequest mRequest = new FabricListRequest();
        // Page size 20; success and failure map to the two first-page codes handled above.
        mRequest.loadFirstPage(20, processData, currentData,
                new RequestCallback() {
                    @Override
                    public void OnSuccess() {
                        handler.sendEmptyMessage(1075);
                    }

                    @Override
                    public void OnFailure(String strMsg) {
                        handler.sendEmptyMessage(1076);
                    }
                });
    }
}
