/*
 * Shows the groups of items in one combination purchase, taken from a DapeiData that an earlier
 * screen left in the application's shared transfer slot. One tab is built per key of its
 * LinkedHashMap, and selecting a tab fills the list with that key's items and writes the key back
 * into the object. On every resume, CurrentArgumentRequest (when logged in) leads to handler
 * message 159, which reads the unpaid and paid counts from UserSession and updates the bottom
 * buttons. The arrange button either sends the object through an order check when unpaid orders
 * exist or passes it on to ArrangementNewActivity and closes this screen.
 */
package com.zendador.ybrenstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.adapter.DapeiAdapter;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.data.manager.UserSession;
import com.zendador.ybrenstore.data.model.CurrentArgumentRequest;
import com.zendador.ybrenstore.data.model.DapeiData;
import com.zendador.ybrenstore.data.model.OrderData;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.IntentKeys;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 搭配购详情页
 */
public class DapeiDetailActivity extends BaseActivity implements View.OnClickListener {

    public ListView id_listview;
    private View btn_arrange;
    private View divide_line;
    private View btn_buy;
    private DisplayMetrics metrics;
    private DapeiAdapter mAdapter;
    public TextView dapei_name;
    private float item_width;
    private HorizontalScrollView horizontalScrollView;
    public LinearLayout logisticLayout;
    private DapeiData dataObject;
    /**
     * Set only by handler message 159 and by requestCurrentArgument, and reset to 0 when logged
     * out or when parsing fails; payedcount == 1 is the only value that shows the buy button, and
     * unpaycount > 0 sends an arrange click through checkDapeiOrder.
     */
    private int unpaycount = 0, payedcount = 0;
    /**
     * Passed to checkDapeiOrder on the arrange click; nothing else in this class reads or changes
     * it.
     */
    private OrderData orderData = new OrderData();

    /**
     * Puts dataObject back into the same application-wide transfer slot that onCreate read it
     * from, and flags the launch as coming from this screen in arrange mode.
     */
    private void goArrangement() {
        Intent intent = new Intent(this, ArrangementNewActivity.class);
        intent.putExtra(IntentKeys.IS_FROM_DAPEI, true);
        intent.putExtra(IntentKeys.IS_DAPEI_ARRANGE, true);
        SysApplicationImpl.getInstance().setTransferObject(dataObject);
        startActivity(intent);
    }

    private void refreshBtn() {
        btn_arrange.setVisibility(View.VISIBLE);
        // The buy button and its divider share one condition, so they appear and disappear
        // together: logged in and a paid count of exactly 1.
        btn_buy.setVisibility(checkLogin(false) && payedcount == 1 ? View.VISIBLE : View.GONE);
        divide_line.setVisibility(checkLogin(false) && payedcount == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * A LinkedHashMap has no index access, so this walks the keys in insertion order while
     * counting. For example, index 2 stops at the third key. An index past the last key matches
     * nothing and leaves the title and list as they were. The chosen key is also stored as the
     * object's name, so it travels with dataObject to the arrangement screen.
     */
    private void setAdapterList(int index) {
        List<DapeiData> list;
        LinkedHashMap<String, List<DapeiData>> map = dataObject.getDapeiMap();

        int i = 0;
        Iterator j = map.keySet().iterator();
        while (j.hasNext()) {
            String key = (String) j.next();

            if (index == i) {
                dapei_name.setText(key);
                dataObject.setDapeiName(key);
                list = map.get(key);
                mAdapter.setData(list);
                mAdapter.notifyDataSetChanged();
                break;
            }

            i = i + 1;
        }

    }

    @SuppressLint("InflateParams")
    public void gridviewInit() {
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        final RadioGroup radio_group = (RadioGroup) findViewById(R.id.radio_group);
        radio_group.removeAllViews();
        // Sizes each tab at a fifth of the screen width, for example 1080 px / 5 = 216 px, so five
        // tabs fill the width and any more scroll horizontally.
        item_width = metrics.widthPixels / 5.0F;

        int count = 0;
        if (dataObject.getDapeiMap() != null) {
            count = dataObject.getDapeiMap().size();
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < count; i++) {
            final ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                    R.layout.radiobutton_item, null);
            // The tab id encodes its position as 20000 + i, and the click handler subtracts 20000
            // to get back the map index. For example, the third tab has id 20002 and selects index
            // 2.
            viewGroup.setId(i + 20000);
            TextView textView = (TextView) viewGroup.getChildAt(0);
            textView.setText(getNameByPosition(i));
            ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
            layoutParams.width = (int) item_width;
            textView.setLayoutParams(layoutParams);
            viewGroup.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Clicking the tab that is already selected changes nothing and is only
                    // tracked. On first load no tab is selected yet, so the click from
                    // gridviewInit goes through.
                    if (!v.isSelected()) {
                        int vId = v.getId();
                        for (int i = 0; i < radio_group.getChildCount(); i++) {
                            ViewGroup radioButton = (ViewGroup) radio_group.getChildAt(i);
                            final View line = radioButton.getChildAt(1);
                            // Each tab inflated from radiobutton_item is expected to hold the
                            // label at child 0, the underline at child 1, and a group whose first
                            // child is the colour marker at child 2.
                            View color = ((ViewGroup) radioButton.getChildAt(2)).getChildAt(0);

                            radioButton.setSelected(radioButton.getId() == vId);
                            line.setVisibility(radioButton.getId() == vId ? View.VISIBLE
                                    : View.INVISIBLE);
                            color.setVisibility(radioButton.getId() == vId ? View.VISIBLE
                                    : View.INVISIBLE);

                            if (radioButton.getId() == vId) {

                                line.setBackgroundResource(R.color.white);
                                // Scales X from 0 to 1 around the horizontal centre with Y fixed,
                                // so the underline grows outward from its middle over 600 ms.
                                // Fill-after keeps it at full width once the animation ends.
                                final ScaleAnimation animation = new ScaleAnimation(0, 1, 1, 1,
                                        Animation.RELATIVE_TO_SELF, 0.5f,
                                        Animation.RELATIVE_TO_SELF, 0.5f);
                                animation.setFillBefore(false);
                                animation.setFillAfter(true);
                                animation.setFillEnabled(true);
                                animation.setDuration(600);
                                // Posting defers the start to the view's next pass on the UI
                                // thread, after the visibility and background changes above.
                                line.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        line.startAnimation(animation);
                                    }
                                });

                            } else {
                                line.setBackgroundResource(R.color.color_343434);
                            }
                        }
                        setAdapterList(v.getId() - 20000);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            radio_group.addView(viewGroup);

        }

        // Selecting the first tab by a simulated click draws its underline and loads its list
        // through the same path as a user tap, which also means the click is tracked.
        if (count > 0) {
            radio_group.getChildAt(0).performClick();
        }
    }

    public void initView() {

        id_listview = (ListView) findViewById(R.id.listview);
        btn_arrange = findViewById(R.id.btn_arrange);
        btn_arrange.setOnClickListener(this);
        divide_line = findViewById(R.id.divide_line);
        btn_buy = findViewById(R.id.btn_buy);
        logisticLayout = (LinearLayout) findViewById(R.id.logisticLayout);
        dapei_name = (TextView) findViewById(R.id.dapei_name);

    }

    @SensorsDataInstrumented
    public void onClick(View view) {

        switch (view.getId()) {
            // The back view lives in the custom action bar, and its listener is set in onCreate.
            case R.id.back: {
                finish();
                break;
            }
            case R.id.btn_arrange: {
                if (checkLogin(true)) {
                    // The handler given here is the one that reacts to 1071 by opening the order
                    // list and to 160 by closing this screen.
                    if (unpaycount > 0) {
                        DataRequestUtil.checkDapeiOrder(this, handler, dataObject, orderData, new HashMap(), false, true);
                    } else {
                        goArrangement();
                        // This screen closes once the arrangement screen starts, so Back from
                        // there does not return here.
                        finish();
                    }

                }
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dapei_detail_layout);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Any exception during setup, such as an empty or wrongly typed transfer object (a null
        // cast, then a dereference in setAdapterList, or a ClassCastException), abandons this
        // screen and calls jumpToTab instead.
        try {
            /** 初始化ActionBar **/
            View viewBar = setCustomActionBarLayout(R.layout.actionbar_order_list);
            TextView textView = (TextView) viewBar.findViewById(R.id.title);
            viewBar.findViewById(R.id.back).setOnClickListener(this);

            textView.setText("搭配购");

            dataObject = (DapeiData) SysApplicationImpl.getInstance().getTransferObject();
            mAdapter = new DapeiAdapter(this);
            initView();

            id_listview.setAdapter(mAdapter);
            // initView must run first because setAdapterList writes to dapei_name and mAdapter.
            // gridviewInit then selects tab 0 again, which reloads the same list.
            setAdapterList(0);

            gridviewInit();
        } catch (Exception e) {
            if (!AppConfig.isRelease()) {
                e.printStackTrace();
            }

            jumpToTab();

        }
    }

    /**
     * Handles 1071 by opening the order list, 159 by re-reading the order counts and redrawing the
     * buttons, and 160 by closing the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1071: {
                    Intent intent = new Intent(DapeiDetailActivity.this, OrderDetailListActivity.class);
                    DapeiDetailActivity.this.startActivity(intent);

                    break;
                }
                case 159: {
                    try {
                        if (checkLogin(false)) {
                            // The counts arrive as strings and are parsed with Integer.valueOf. A
                            // missing user info object or a non-numeric value lands in the catch,
                            // which zeroes both counts.
                            unpaycount = Integer.valueOf(UserSession.getInstance().getUserInfo().getUnpayCount());
                            payedcount = Integer.valueOf(UserSession.getInstance().getUserInfo().getPayedCount());
                        } else {
                            unpaycount = 0;
                            payedcount = 0;
                        }
                    } catch (Exception ex) {
                        unpaycount = 0;
                        payedcount = 0;
                        if (!AppConfig.isRelease()) {
                            ex.printStackTrace();
                        }
                    }

                    refreshBtn();
                    break;
                }
                case 160: {
                    finish();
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

        EnumStructInvoke.activityOnResume(DapeiDetailActivity.class.getName());

        // Runs on every resume, so returning from another screen picks up changed order counts
        // before the buttons are redrawn.
        requestCurrentArgument();
        mAdapter.notifyDataSetChanged();
    }

    public void requestCurrentArgument() {
        // Logged-out users skip the request but still go through message 159, so refreshBtn runs
        // on both paths.
        if (!checkLogin(false)) {
            unpaycount = 0;
            payedcount = 0;
            handler.sendEmptyMessage(159);
        } else {
            CurrentArgumentRequest request = new CurrentArgumentRequest();

            request.request(dataObject, new RequestCallback() {
                @Override
                public void OnFailure(String errMsg) {
                    // An expired-login message also closes the screen; every failure message, this
                    // one included, is shown as a toast.
                    if (errMsg != null && errMsg.equals("您的账户登录已过期")) {
                        finish();
                    }
                    ToastUtil.getInstance().show(errMsg);
                }

                @Override
                public void OnSuccess() {
                    handler.sendEmptyMessage(159);
                }
            });
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Gives the first ten tabs ordinal labels from one to ten. Position 10 and above fall back to
     * the generic "other combination" label.
     */
    private String getNameByPosition(int position) {

        String name = "其它搭配";
        switch (position) {
            case 0: {
                name = "搭配一";
                break;
            }
            case 1: {
                name = "搭配二";
                break;
            }
            case 2: {
                name = "搭配三";
                break;
            }
            case 3: {
                name = "搭配四";
                break;
            }
            case 4: {
                name = "搭配五";
                break;
            }
            case 5: {
                name = "搭配六";
                break;
            }
            case 6: {
                name = "搭配七";
                break;
            }
            case 7: {
                name = "搭配八";
                break;
            }
            case 8: {
                name = "搭配九";
                break;
            }
            case 9: {
                name = "搭配十";
                break;
            }
        }
        return name;
    }
}
