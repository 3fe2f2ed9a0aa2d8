/*
 * Shows the user's image report. onCreate sizes four background sections from the screen width,
 * fills the empty-state and login-prompt texts, starts an asynchronous request that fills
 * mUserClothTypeData, and plays an entry animation on the mark image. The request's success
 * callback only posts message 1075. The handler then copies the four report values into their text
 * views or, when no data is flagged, shows the empty layout. Clicks open the body-data page after
 * a login check, open the report page once a report title has arrived, or go to the booking flow,
 * and any exception during setup sends the user to the tab screen instead.
 */
package com.zendador.ybrenstore.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.data.model.AccountApi;
import com.zendador.ybrenstore.data.model.BodyMeasureData;
import com.zendador.ybrenstore.data.model.WebPageData;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.util.ViewClickTracker;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 量体数据
 */
public class MeasureDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to getUserClothType as the object to fill, then read by the handler and by the report
     * click. It starts empty, so a report click before the response finds no title and is refused.
     */
    private BodyMeasureData mUserClothTypeData = new BodyMeasureData();
    private TextView rate, bodytype, colortype, styletype;
    /**
     * Width in pixels, set once in onCreate before the section heights are derived from it.
     */
    private float screenWidth = 0.0f;
    private View login_layout;
    private TextView login_text1, login_text2;
    private Button login_refresh;
    private ImageView mark;
    private DisplayMetrics metrics;

    private String mUrl;
    // Section heights as fractions of the screen width
    private float rate1 = 0.13084112f;
    private float rate2 = 0.21895862f;
    private float rate3 = 0.3257677f;
    private float rate4 = 0.96395195f;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the activity, the
     * main thread, so results posted from the request callback update views on the UI thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1075: {
                    // Only the exact string "1" counts as having data; null or any other value
                    // shows the empty layout and leaves the text views unchanged.
                    if (mUserClothTypeData.getHasData() != null
                            && mUserClothTypeData.getHasData().equals("1")) {

                        rate.setText(mUserClothTypeData.getRate());
                        bodytype.setText(mUserClothTypeData.getBodyType());
                        colortype.setText(mUserClothTypeData.getColorType());
                        styletype.setText(mUserClothTypeData.getStyleType());
                        findViewById(R.id.empty_layout)
                                .setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.empty_layout)
                                .setVisibility(View.VISIBLE);
                    }
                }
                break;
                case 1076:
                    // Shows the login prompt whose texts and button initEmpty prepared; initEmpty
                    // must have run first or login_layout is still null.
                    login_layout.setVisibility(View.VISIBLE);
                    break;


            }
        }
    };


    /**
     * 动画集合
     */
    private void animateSet() {
        float oriX = mark.getX();
        float oriY = mark.getY();
        AnimatorSet animSet = new AnimatorSet();
        // Both scales run from 3 to 1 and alpha from 0.4 to 1 together over 500 ms, so the mark
        // shrinks to its laid-out size around its centre while fading in.
        ObjectAnimator x = ObjectAnimator.ofFloat(mark, "scaleX", 3, 1);
        ObjectAnimator y = ObjectAnimator.ofFloat(mark, "scaleY", 3, 1);
        ObjectAnimator a = ObjectAnimator.ofFloat(mark, "alpha", 0.4f, 1);
        List<Animator> list = new ArrayList<Animator>();
        list.add(x);
        list.add(y);
        list.add(a);
        animSet.playTogether(list);
        animSet.setDuration(500);
        animSet.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.measuredata2_layout);
        // All of setup shares one catch: a failed lookup, cast or layout change abandons the
        // screen through jumpToTab.
        try {
            View actionBarLayout = setCustomActionBarLayout(R.layout.actionbar_default);
            TextView title = (TextView) actionBarLayout.findViewById(R.id.title);
            View back = actionBarLayout.findViewById(R.id.back);
            back.setOnClickListener(this);
            title.setText("我的形象报告");

            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;

            rate = (TextView) getViewById(R.id.rate);
            getViewById(R.id.bodyData).setOnClickListener(this);
            getViewById(R.id.report).setOnClickListener(this);
            bodytype = (TextView) getViewById(R.id.bodytype);
            colortype = (TextView) getViewById(R.id.colortype);
            styletype = (TextView) getViewById(R.id.styletype);
            mark = (ImageView) getViewById(R.id.mark);


            RelativeLayout lp1 = (RelativeLayout) findViewById(R.id.measure_bg1);
            // The cast assumes each section's parent is a LinearLayout; any other parent type
            // throws here and lands in the catch below.
            LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) lp1.getLayoutParams();
            // Height is a fixed fraction of screen width so the section keeps its proportions; on
            // a 1080-pixel-wide screen this is (int)(1080 × 0.13084112) = 141 pixels, truncated
            // rather than rounded.
            llp1.height = (int) (screenWidth * rate1);
            llp1.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // Setting the params again makes the view request a new layout with the changed
            // height.
            lp1.setLayoutParams(llp1);


            RelativeLayout lp2 = (RelativeLayout) findViewById(R.id.measure_bg2);
            LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) lp2.getLayoutParams();
            llp2.height = (int) (screenWidth * rate2);
            llp2.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp2.setLayoutParams(llp2);

            RelativeLayout lp3 = (RelativeLayout) findViewById(R.id.measure_bg3);
            LinearLayout.LayoutParams llp3 = (LinearLayout.LayoutParams) lp3.getLayoutParams();
            llp3.height = (int) (screenWidth * rate3);
            llp3.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp3.setLayoutParams(llp3);

            LinearLayout lp4 = (LinearLayout) findViewById(R.id.measure_bg4);
            LinearLayout.LayoutParams llp4 = (LinearLayout.LayoutParams) lp4.getLayoutParams();
            // On the same 1080-pixel screen this last section gets (int)(1080 × 0.96395195) = 1041
            // pixels, close to square.
            llp4.height = (int) (screenWidth * rate4);
            llp4.width = LinearLayout.LayoutParams.MATCH_PARENT;
            lp4.setLayoutParams(llp4);

            ((TextView) findViewById(R.id.empty_text)).setText("暂无形象报告");
            View empty_layout = findViewById(R.id.empty_layout);
            // Taps on the empty layout reach onClick, which has no case for its id and only
            // records them.
            empty_layout.setOnClickListener(this);
            empty_layout.setBackgroundResource(R.color.white);

            findViewById(R.id.empty_text2).setVisibility(View.VISIBLE);
            findViewById(R.id.empty_refresh).setOnClickListener(this);
            findViewById(R.id.empty_refresh).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.empty_text2)).setText("想查看您的形象报告吗？预约美女着装顾问上门为您量体吧");

            // Must precede any 1076 message, since it assigns login_layout.
            initEmpty();

            // The request is asynchronous; the screen keeps its initial state until the handler
            // receives 1075.
            requestData();

            animateSet();
        } catch (Exception e) {
            // Stack traces are printed only outside release builds.
            if (!AppConfig.isRelease()) {
                e.printStackTrace();
            }
            jumpToTab();
        }
    }

    private void requestData() {
        AccountApi api = new AccountApi();
        api.getUserClothType(

                20, mUserClothTypeData, new RequestCallback() {
                    public void OnFailure(String msg) {
                        // An expired-login message closes the screen, yet the toast below is still
                        // shown for it as for every other failure.
                        if (msg != null && msg.equals("您的账户登录已过期")) {
                            finish();
                        }
                        ToastUtil.getInstance().show(msg);
                    }

                    public void OnSuccess() {
                        handler.sendEmptyMessage(1075);
                    }
                });
    }

    private void initEmpty() {
        login_layout = findViewById(R.id.login_layout);
        login_text1 = (TextView) findViewById(R.id.login_text1);
        login_text2 = (TextView) findViewById(R.id.login_text2);
        login_refresh = (Button) findViewById(R.id.login_refresh);

        login_text1.setText("暂无身材数据");
        login_text2.setText("想知道您的身材数据吗，预约美女着装顾问上门为您量体吧");
        login_refresh.setText("立即预约");
        login_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(MeasureDataActivity.this, ArrangementNewActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        EnumStructInvoke.activityOnResume(MeasureDataActivity.class.getName());
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.getInstance().track(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.back: {
                finish();
            }
            break;
            case R.id.bodyData:
                // When checkLogin(true) returns false the method returns early, so it records the
                // click itself because the tracking call at the end is skipped.
                if (checkLogin(true)) {
                    intent = new Intent(this, WebViewActivity.class);
                    WebPageData webPageData = new WebPageData();
                    webPageData.setUrl(AppConfig.BODY_DATA_URL);
                    webPageData.setTitle("量体数据");
                    intent.putExtra("IntentSerialObject", webPageData);
                    startActivity(intent);
                } else {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                break;

            case R.id.report:
                // A null or blank report title means no report has arrived, so the user is asked
                // to retry instead of getting an empty page.
                if (mUserClothTypeData.getReportTitle() == null || mUserClothTypeData.getReportTitle().trim().length() < 1) {
                    ToastUtil.getInstance().show("请稍后再试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                intent = new Intent(this, WebViewActivity.class);
                WebPageData webPageData = new WebPageData();
                webPageData.setUrl(mUserClothTypeData.getReportUrl());
                webPageData.setTitle(mUserClothTypeData.getReportTitle());

                // The report description serves as both share text and page description, and
                // shareFlag "1" travels with the share content and image.
                webPageData.setShareContent(mUserClothTypeData.getReportDescription());

                webPageData.setDescription(mUserClothTypeData.getReportDescription());
                webPageData.setShareImageUrl(mUserClothTypeData.getReportImageUrl());
                webPageData.setShareFlag("1");
                intent.putExtra("IntentSerialObject", webPageData);
                startActivity(intent);
                break;
            case R.id.empty_refresh:
                jumpToArrangement();
                break;
        }
        // Reached by every branch that does not return early; those branches record the click
        // themselves, so each click is recorded once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


}
