/*
 * Lists the items of one collocation look in a two-column grid. The look arrives as a DapeiItem in
 * the application's shared transfer slot and supplies the title. onStartRefresh resets the empty
 * and fail views, shows a progress view on a first load, and hands the shared list and this
 * class's handler to DataRequestUtil.requestDapeiLookList. The handler then reacts to 1071 (data
 * ready) or 1072 (error) by switching between the progress, empty and fail views and ending the
 * pull-to-refresh. Tapping an item puts it in the transfer slot and opens DapeiLookDetailActivity.
 */
package com.zendador.ybrenstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.adapter.DapeiLookAdapter2;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.data.model.DapeiItem;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.PullRefreshView;
import com.zendador.ybrenstore.ybrenum.EnumFrom;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 双列显示搭配商品
 */
public class DapeiLookGridActivity extends BaseActivity implements PullRefreshView.RefreshListener, View.OnClickListener {

    public GridView mRecyclerView;
    private DapeiLookAdapter2 mAdapter;
    private PullRefreshView mRefreshListContainer;
    private StaggeredGridLayoutManager mLayoutManager;
    private float lvIndext = 0;
    private DapeiItem dapeiLook;
    private DisplayMetrics metrics;
    /**
     * One list object is shared by the adapter and requestDapeiLookList, and the handler reads its
     * size to choose between the empty, fail and content views.
     */
    private List<DapeiItem> mDatas = new ArrayList<DapeiItem>();

    public void initView() {
        mRefreshListContainer = (PullRefreshView) findViewById(R.id.listContainer);
        // Clicks on these two layouts reach onClick, whose switch has no case for either id, so
        // they are only tracked.
        findViewById(R.id.fail_layout).setOnClickListener(this);
        findViewById(R.id.empty_layout).setOnClickListener(this);
        mRefreshListContainer.setRefreshListener(this);
        mRecyclerView = (GridView) findViewById(R.id.recyclerView);
        // Halves the screen width left after the dp_30 margin to size each of the two columns. For
        // example, a 1080 px screen with dp_30 resolving to 90 px gives (1080 - 90) / 2 = 495 px.
        int itemWidth = (metrics.widthPixels - (int) getResources().getDimension(R.dimen.dp_30)) / 2;
        mAdapter = new DapeiLookAdapter2(this, mDatas, itemWidth);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View convertView, int position, long l) {
                final DapeiItem dapei = mDatas.get(position);
                // A null entry opens nothing, but the tap is still tracked below.
                if (dapei != null) {
                    Intent intent = new Intent(DapeiLookGridActivity.this, DapeiLookDetailActivity.class);
                    SysApplicationImpl.getInstance().setTransferObject(dapei);
                    // Marks the detail screen as opened from the collocation list, using the
                    // EnumFrom constant's string form.
                    intent.putExtra("IntentFlagFrom", EnumFrom.APP_collocation.toString());
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, convertView, position);
            }
        });
    }

    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back: {
                finish();
                break;
            }
            // Retries the load. If starting the refresh throws, the screen is abandoned for
            // jumpToTab.
            case R.id.fail_refresh: {

                try {
                    onStartRefresh();
                } catch (Exception e) {
                    if (!AppConfig.isRelease()) {
                        e.printStackTrace();
                    }

                    jumpToTab();
                }

                break;
            }
            case R.id.empty_refresh: {


                try {
                    // Reached from the empty-state button, whose listener is set in onCreate, and
                    // falls back to jumpToTab if the jump throws.
                    jumpToArrangement();
                } catch (Exception e) {
                    if (!AppConfig.isRelease()) {
                        e.printStackTrace();
                    }

                    jumpToTab();
                }

                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dapeilookgrid_layout);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        try {
            /** 初始化ActionBar **/
            View viewBar = setCustomActionBarLayout(R.layout.actionbar_default);
            TextView textView = (TextView) viewBar.findViewById(R.id.title);
            viewBar.findViewById(R.id.back).setOnClickListener(this);
            // The transfer object must be a DapeiItem. A wrong type throws a ClassCastException,
            // and a null fails on getTitle; either way the catch below sends the user to
            // jumpToTab.
            dapeiLook = (DapeiItem) SysApplicationImpl.getInstance().getTransferObject();
            textView.setText(dapeiLook.getTitle() + "");

            ((TextView) findViewById(R.id.empty_text)).setText("暂无搭配商品");
            findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_refresh).setOnClickListener(this);
            findViewById(R.id.empty_text2).setVisibility(View.GONE);
            // The empty state shows only the first text; the second text and the empty-state
            // button start hidden.
            findViewById(R.id.empty_refresh).setVisibility(View.GONE);

            // initView must run before onStartRefresh, which reads mAdapter and the pull
            // container.
            initView();
            onStartRefresh();
        } catch (Exception e) {
            if (!AppConfig.isRelease()) {
                e.printStackTrace();
            }

            jumpToTab();
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // After a load, an empty list shows the empty view and keeps the fail view hidden.
                // A non-empty list hides the empty view and shows the grid.
                case 1071: {// 通知刷新整个页面数据
                    mAdapter.notifyDataSetChanged();
                    if (findViewById(R.id.progress_layout) != null) {
                        findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    }
                    if (findViewById(R.id.fail_layout) != null) {
                        if (mDatas.size() < 1) {
                            findViewById(R.id.fail_layout).setVisibility(View.GONE);
                        }
                    }
                    if (findViewById(R.id.empty_layout) != null) {
                        if (mDatas.size() < 1) {
                            findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.empty_layout).setVisibility(View.GONE);
                        }
                    }
                    onRefreshEnd();
                    break;
                }
                // The fail view appears only when nothing has been loaded, so a failed
                // pull-to-refresh keeps the earlier items on screen.
                case 1072: {// 显示错误提示

                    if (findViewById(R.id.progress_layout) != null) {
                        findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    }
                    if (findViewById(R.id.fail_layout) != null) {
                        if (mDatas.size() < 1) {
                            findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                        }
                    }

                    onRefreshEnd();
                    break;

                }

            }
        }
    };

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();

        EnumStructInvoke.activityOnResume(DapeiLookGridActivity.class.getName());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRefreshEnd() {
        mRefreshListContainer.refreshFinished();
        mRefreshListContainer.setEnablePull(true);
    }

    @Override
    public void onStartRefresh() {

        if (findViewById(R.id.empty_layout) != null) {
            findViewById(R.id.empty_layout).setVisibility(View.GONE);
        }
        if (findViewById(R.id.fail_layout) != null) {
            findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        // The full-screen progress view shows only on a first load. A refresh with items already
        // loaded relies on the pull indicator instead.
        if (mAdapter.getCount() < 1) {
            if (findViewById(R.id.progress_layout) != null) {
                findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
            }
        }

        DataRequestUtil.requestDapeiLookList(this, handler, mDatas, dapeiLook, true);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
