/*
 * Shows the detail page of one outfit look: a square banner pager of top images above a two-column
 * grid of matching items, with buttons to go back, share the look or go to the arrangement screen.
 * The look comes from the application's transfer object, which is read in onCreate to build the
 * views and read again in onStart to start loading. The loader is given the handler and both
 * shared lists, and it fills the lists. The handler then refreshes the adapters and the empty,
 * fail and progress layouts, and scrolls to the top. Sharing first requests share details with
 * message code 216, and the handler then shares either as a WeChat mini-program or through
 * ShareHelper.
 */
package com.zendador.ybrenstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.adapter.DapeiLookDetailPageAdapter;
import com.zendador.ybrenstore.adapter.DapeiLookListAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiLookData;
import com.zendador.ybrenstore.data.model.ShareResultData;
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml;
import com.zendador.ybrenstore.DataModule.Data.YBRShareData;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.request.ApiRequest;
import com.zendador.ybrenstore.manager.UserManager;
import com.zendador.ybrenstore.util.NoScrollStaggeredGridLayoutManager;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.ShareHelper;
import com.zendador.base.util.ToastUtil;
import com.zendador.ybrenstore.view.SimpleColorViewIndicate;
import com.zendador.ybrenstore.ybrenum.EnumPlatForm;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：搭配详情页Activity
 *
 */
public class DapeiLookDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The look being shown, read from the application's transfer object in both onCreate and
     * onStart; its title, item id and description feed the header, the share request and the
     * arrangement screen.
     */
    private YBRDapeiLookData dapeiLook;
    private TextView contentName;
    private DapeiLookListAdapter mAdapter;

    /**
     * Stays null unless the launching intent carries the IntentFlagFrom extra, and is forwarded
     * unchanged to ArrangementNewActivity.
     */
    private String mIntentFlagFrom;

    //----------------------------------- 展示焦点图数据 -----------------
    private DapeiLookDetailPageAdapter pagerAdapter;
    private DisplayMetrics metrics;
    private float lvIndext = 0;

    private SimpleColorViewIndicate id_indicator;
    private ScrollView scrollview;

    /**
     * Banner height as a fraction of screen width; at 1 the banner is square.
     */
    float bannerRate = 1;
    /**
     * Filled by the share request sent from onClick and read when the handler gets message 216;
     * the same instance is reused on every share tap.
     */
    private ShareResultData mShareResultData = new ShareResultData();
    public RecyclerView                 mRecyclerView;
    private NoScrollStaggeredGridLayoutManager mLayoutManager;

    /**
     * Both lists are handed by reference to the adapters and to the loader, so once the loader
     * fills them the 1071 message only has to notify the adapters.
     */
    private List<YBRImageDataWithHtml> mTopImageDatas = new ArrayList<YBRImageDataWithHtml>();
    private List<YBRDapeiLookData>  mDatas         = new ArrayList<YBRDapeiLookData>();

    /**
     * Sizes the banner from the screen width, attaches the adapter and picks a start page; metrics
     * must already be filled, so this runs only after onCreate has read the display metrics.
     */
    public void initPager(final DapeiLookDetailPageAdapter mAdapter, final SimpleColorViewIndicate id_indicator) {
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        RelativeLayout pagerlayout = (RelativeLayout) this.findViewById(R.id.pagerlayout);
        android.view.ViewGroup.LayoutParams params = pagerlayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        // With bannerRate 1 and a 1080-pixel-wide screen the banner is 1080 by 1080.
        params.height = (int) (metrics.widthPixels * bannerRate);
        pagerlayout.setLayoutParams(params);
        pager.setAdapter(mAdapter);
        int setPage = 1073741823;
        try {
            if (mTopImageDatas.size() > 0) {
                int itemCount = mTopImageDatas.size();
                // Rounds down to a multiple of the image count: with 2 images, 1073741823 % 2 = 1,
                // so the pager starts at 1073741822; with an empty list the page stays at the raw
                // value, and the size check keeps the modulo from dividing by zero.
                setPage = 1073741823 - 1073741823 % itemCount;
            }
        } catch (Exception e) {
            if (!AppConfig.isRelease()) {
                e.printStackTrace();
            }
        }
        pager.setCurrentItem(setPage);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                handler.sendEmptyMessageDelayed(103, 5000);
                // The indicator is given the raw pager position, not a position reduced by the
                // image count.
                id_indicator.setSelectedPosition(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Builds the banner and the grid around the still-unfilled shared lists; it must run before
     * onStartRefresh, which reads mAdapter.
     */
    public void initView() {
        if (getIntent().hasExtra("IntentFlagFrom")) {
            mIntentFlagFrom = getIntent().getStringExtra("IntentFlagFrom");
        }

        pagerAdapter = new DapeiLookDetailPageAdapter(this, mTopImageDatas);
        id_indicator = (SimpleColorViewIndicate) findViewById(R.id.id_new_indicator);
        contentName = (TextView) findViewById(R.id.contentName);
        scrollview = (ScrollView) findViewById(R.id.scrollView);
        initPager(pagerAdapter, id_indicator);

        mRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        mLayoutManager = new NoScrollStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Each grid column takes half the screen, so a 1080-pixel screen gives 540-pixel items.
        int itemWidth = metrics.widthPixels / 2;
        mAdapter = new DapeiLookListAdapter(this, mDatas, itemWidth);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void goArrangement() {
        Intent intent = new Intent(this, ArrangementNewActivity.class);
        // Passes the look's description to the arrangement screen as its note.
        intent.putExtra("INTENT_EXTRA_NOTE", dapeiLook.getmLookDesc());
        intent.putExtra("IntentFlagFrom", mIntentFlagFrom);
        startActivity(intent);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Tracking runs after the switch for every click, including ids that no case handles.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.share:
                Map<String, String> map = new HashMap<String, String>();
                // Builds an id such as Type=1&LookItemId=<look item id>&Cellphone=<user phone>
                // from the current look and the logged-in user.
                map.put("ShareID", "Type=" + 1 + "&" + "LookItemId=" + dapeiLook.getmLookItemId() + "&" + "Cellphone=" + UserManager.getInstance().getUserInfo().getMCellphone());
                map.put("LoginCellphone", UserManager.getInstance().getUserInfo().getMCellphone());
                // The request is given the handler, mShareResultData and code 216; the handler's
                // 216 case reads that object to do the actual share.
                DataRequestUtil.request(this, handler, ApiRequest.RequestType.AppUserPublic, "getShareDetailByShareID", map, mShareResultData, 216);
                break;
            case R.id.submit_arrange:
                goArrangement();
                break;
            case R.id.empty_refresh:
                // If opening the arrangement screen throws, the page falls back to jumpToTab.
                try {
                    jumpToArrangement();
                } catch (Exception e) {
                    if (!AppConfig.isRelease()) {
                        e.printStackTrace();
                    }
                    this.jumpToTab();
                }
                break;
            case R.id.fail_refresh:
                // Retries the load and falls back to jumpToTab if the retry throws.
                try {
                    this.onStartRefresh();
                } catch (Exception e) {
                    if (!AppConfig.isRelease()) {
                        e.printStackTrace();
                    }
                    this.jumpToTab();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dapeilook_layout);
        // The metrics must be filled before initView, because the banner height and the column
        // width both come from widthPixels.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        try {
            ((TextView) findViewById(R.id.empty_text)).setText("暂无搭配商品");
            findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_text2).setVisibility(View.GONE);
            View emptyRefresh = findViewById(R.id.empty_refresh);
            emptyRefresh.setOnClickListener(this);
            View failRefresh = findViewById(R.id.fail_refresh);
            failRefresh.setOnClickListener(this);
            findViewById(R.id.back).setOnClickListener(this);
            findViewById(R.id.submit_arrange).setOnClickListener(this);
            findViewById(R.id.share).setOnClickListener(this);
            emptyRefresh.setVisibility(View.GONE);
            // Cast from the shared transfer object; a wrong type throws ClassCastException, which
            // the catch turns into jumpToTab.
            dapeiLook = (YBRDapeiLookData) SysApplicationImpl.getInstance().getTransferObject();
            initView();
        } catch (Exception e) {
            if (!AppConfig.isRelease()) {
                e.printStackTrace();
            }
            jumpToTab();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the main thread, so the layout changes below are safe to make here.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1072: {
                    // Load failure path: hides the spinner and shows the fail layout only when no
                    // items have been loaded.
                    if (findViewById(R.id.progress_layout) != null) {
                        findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    }
                    if (findViewById(R.id.fail_layout) != null && mDatas.size() < 1) {
                        findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                    }
                }
                break;
                case 216:
                    // Uses the mini-program share only when both flags equal "1"; otherwise it
                    // takes the ShareHelper branch below.
                    if (mShareResultData != null&&mShareResultData.getMiniProgramFlag()!=null && mShareResultData.getMiniProgramFlag().equals("1") && mShareResultData.getShareEnabledFlag().equals("1")) {//加入微信小程序分享
                        ShareHelper shareHelper = new ShareHelper();
                        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                        if (weChat.isClientValid()){
                            String url = mShareResultData.getShareUrl();
                            // Only the web URL switches mode=app to mode=wap; the mini-program
                            // path and the title URL keep the original share URL.
                            url = url.replaceAll("mode=app", "mode=wap");
                            Platform.ShareParams sp = new Platform.ShareParams();
                            sp.setShareType(11);
                            sp.setWxUserName("YOUR_WX_MINIPROGRAM_USERNAME");
                            sp.setWxPath(mShareResultData.getShareUrl());
                            sp.setUrl(url);
                            sp.setTitle(mShareResultData.getTitle());
                            sp.setTitleUrl(mShareResultData.getShareUrl());
                            sp.setText(mShareResultData.getText());
                            if (mShareResultData.getImageUrl().indexOf("http")>-1) {
                                sp.setImageUrl(mShareResultData.getImageUrl());
                            }else {
                                sp.setImageUrl( "https://"+mShareResultData.getImageUrl());
                            }
                            weChat.setPlatformActionListener(new SharePlatformListener(EnumPlatForm.WX, shareHelper));
                            weChat.share(sp);
                        }else{
                            ToastUtil.getInstance().showToast("您未安装微信客户端，暂时无法分享");
                        }
                    } else {
                        // Fallback share: copies title, text, image and page URL into a
                        // YBRShareData and hands it to ShareHelper with this activity's handler.
                        ShareHelper shareHelper = new ShareHelper();
                        YBRShareData shareData = new YBRShareData();
                        shareData.setMShareTitle(mShareResultData.getTitle());
                        shareData.setMShareText(mShareResultData.getText());
                        shareData.setMShareImageUrl(mShareResultData.getImageUrl());
                        shareData.setMShareHtmlUrl(mShareResultData.getShareUrl());
                        shareHelper.share(DapeiLookDetailActivity.this, mRecyclerView, shareData, handler);
                    }
                    break;
                case 1071: {
                    // Load success path: the lists were filled by the loader, so the adapters, the
                    // title and the indicator count are refreshed here.
                    pagerAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                    contentName.setText(dapeiLook.getmTitle());
                    id_indicator.notifyDataSetChanged(mTopImageDatas.size());
                    if (findViewById(R.id.progress_layout) != null) {
                        findViewById(R.id.progress_layout).setVisibility(View.GONE);
                    }
                    if (findViewById(R.id.fail_layout) != null && mDatas.size() < 1) {
                        findViewById(R.id.fail_layout).setVisibility(View.GONE);
                    }
                    if (findViewById(R.id.empty_layout) != null) {
                        // The empty layout shows only when the loader returned no items.
                        if (mDatas.size() < 1) {
                            findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.empty_layout).setVisibility(View.GONE);
                        }
                    }
                    // Posted rather than called directly, so the scroll runs after the views have
                    // redrawn with the new data.
                    handler.sendEmptyMessage(158);

                }
                break;
                case 158:  // 滚动到页面顶部
                    scrollview.fullScroll(View.FOCUS_UP);
                    break;
            }
        }
    };

    @Override
    public Handler getMHandler() {
        return handler;
    }

    @Override
    public void setMHandler(Handler mHandler) {
        handler = mHandler;
    }

    @Override
    protected void onStart() {
        // Reads the transfer object again on every start and reloads; if this throws, the page
        // leaves for the tab screen only when no look was obtained.
        super.onStart();
        try {
            dapeiLook = (YBRDapeiLookData) SysApplicationImpl.getInstance().getTransferObject();
            onStartRefresh();
        } catch (Exception e) {
            if (!AppConfig.isRelease()) {
                e.printStackTrace();
            }
            if (dapeiLook == null) {
                jumpToTab();
            }
        }
    }

    /**
     * Hides the empty and fail layouts and shows the spinner only when the grid is still empty, so
     * a reload over existing items shows no spinner.
     */
    public void onStartRefresh() {
        if (findViewById(R.id.empty_layout) != null)
            findViewById(R.id.empty_layout).setVisibility(View.GONE);
        if (findViewById(R.id.fail_layout) != null)
            findViewById(R.id.fail_layout).setVisibility(View.GONE);
        if (mAdapter.getItemCount() < 1 && (findViewById(R.id.progress_layout) != null)) {
            findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        }
        // The loader fills mDatas and mTopImageDatas and reports through the handler, which the
        // 1071 and 1072 cases handle.
        DataRequestUtil.loadDapeiLookDetail(this, handler, mDatas, mTopImageDatas, dapeiLook, true);
    }

    /** 页卡切换监听 */
    private class BDPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {

        }
    }
}
