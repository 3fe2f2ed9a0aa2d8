/*
 * Builds a row of radio-button tabs, one for each loaded category plus a final brand tab, and
 * shows the matching child fragment in a frame layout. onCreateView inflates the layout, binds
 * clicks and calls loadData. loadData shows a progress dialog while CategoryLoader fills the
 * shared categories list. On success the callback posts 1075, which rebuilds the tabs and clicks
 * the first one; on failure it posts 1076. Checking a tab posts 183, which maps the button id to
 * an index and asks the hosting BaseActivity to swap fragments.
 */
package com.zendador.ybrenstore.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.api.data.CategoryData;
import com.zendador.ybrenstore.api.data.CategoryLoader;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.activity.BaseActivity;
import com.zendador.ybrenstore.config.DebugUtil;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.util.ClickTracker;
import com.zendador.ybrenstore.ybrenum.EnumDialog;

import java.util.ArrayList;
import java.util.List;

public class TabTypeFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener, BaseFragment.ClickHandler  {
    public ListView listView;
    public RadioGroup tabGroup;
    private View rootView;
    private float scrollOffset = 0;
    private DisplayMetrics displayMetrics; //屏幕工具
    /**
     * fragments and fragmentClasses are parallel lists, and index i of each belongs to the radio
     * button with id 7700 + i.
     */
    private java.util.ArrayList<BaseFragment> fragments = new ArrayList();
    private java.util.ArrayList<Class<? extends BaseFragment>> fragmentClasses = new ArrayList();
    /**
     * Filled by CategoryLoader.load inside loadData and read when message 1075 arrives.
     */
    private List<CategoryData> categories = new ArrayList<CategoryData>() ;


    /**
     * Whatever the owner set through setHandler; it is handed to every child fragment and may be
     * null if never set.
     */
    private Handler handler;
    public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // arg1 carries the checked button id sent by onCheckedChanged.
                case 183:
                    // 按钮 id 减去起始值得到标签序号
                    int type = msg.arg1 - 7700;

                    // Only tab indices 0 to 20 switch fragments, and nothing happens before the
                    // tabs are built. For example, id 7703 gives index 3.
                    if (type < 0 | type > 20 | fragments.size() < 1)
                        return;
                    ((BaseActivity) getActivity()).changeTabFragment(type,
                            R.id.framelayout, fragments, fragmentClasses);
                    break;
                case 1075:
                    // Clearing all three first lets a retry after a failed load rebuild the tabs
                    // without duplicating them.
                    fragments.clear();
                    tabGroup.removeAllViews();
                    fragmentClasses.clear();

                    for (int i = 0; i < categories.size(); i++) {

                        NaviCategoryFragment categoryFragment = new NaviCategoryFragment();

                        CategoryData category =categories.get(i);
                        categoryFragment.setCategory(category);
                        categoryFragment.setHandler(getHandler());
                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        RadioButton rb = (RadioButton) inflater.inflate(R.layout.actionbar_tabhost_type_item, null);
                        rb.setText(category.getName());
                        // The id is set before the fragment is added, so it equals the new
                        // fragment's index. The third category gets 7702.
                        rb.setId(7700 + fragments.size());
                        tabGroup.addView(rb);
                        fragments.add(categoryFragment);
                        fragmentClasses.add(NaviCategoryFragment.class);
                    }
                    // The brand tab is always added last, at index categories.size(), so the group
                    // has a child even when no categories load.
                    NaviBrandFragment brandFragment = new NaviBrandFragment();
                    brandFragment.setHandler(getHandler());
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    RadioButton rb = (RadioButton) inflater.inflate(R.layout.actionbar_tabhost_type_item, null);
                    rb.setText("品牌");
                    rb.setId(7700 + fragments.size());
                    tabGroup.addView(rb);
                    fragments.add(brandFragment);
                    fragmentClasses.add(NaviBrandFragment.class);

                    // The listener is attached only after all buttons exist. Clicking child 0
                    // checks it, which fires onCheckedChanged, which posts 183, which shows the
                    // first fragment.
                    tabGroup.setOnCheckedChangeListener(TabTypeFragment.this);
                    tabGroup.getChildAt(0).performClick();
                    break;
                // Sent when category loading fails; shows the failure layout with its retry button.
                case 1076:
                    if (rootView != null && rootView.findViewById(R.id.fail_layout) != null) {
                        rootView.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public BaseFragment createFragment() {
        // Returns a new fragment, not this one.
        return this.newInstance();
    }


    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Replacing this handler also redirects the loader callbacks and the tab-change messages,
     * because they post through this field.
     */
    public void setMessageHandler(Handler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public TabTypeFragment newInstance() {
        TabTypeFragment fragment = new TabTypeFragment();
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.type_layout, null);
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.order_tab_type);

        // A binding failure shows an error, but a loadData failure below is only printed in
        // non-release builds.
        try {
            //绑定刷线事件与重新加载事件
            bindClicks(rootView);
        } catch (Exception e) {

            if (!DebugUtil.isRelease())
                e.printStackTrace();
            showError();
        }

        try {
            //绑定子碎片标签
            loadData();

        } catch (Exception e) {

            if (!DebugUtil.isRelease())
                e.printStackTrace();
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    public void loadData() {
        // Hides the failure layout before each attempt so that a retry starts from a clean screen.
        if (rootView.findViewById(R.id.fail_layout) != null) {
            rootView.findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        // The progress dialog is dismissed on both success and failure; a failure sends message
        // 1076, which shows the failure layout.
        final AlertDialogCustom dialog = AlertDialogCustom.create(
                getActivity(), EnumDialog.progress, false).setMessage("加载中");
        dialog.show();
        CategoryLoader categoryLoader = new CategoryLoader();
        // The callbacks post messages instead of touching views. The handler was built with the
        // no-argument constructor, so the messages run on the looper of the thread that created
        // this fragment.
        categoryLoader.load(categories, new RequestCallback() {

            @Override
            public void OnSuccess() {

                dialog.dismiss();
                messageHandler.sendEmptyMessage(1075);

            }

            @Override
            public void OnFailure(String message) {

                dialog.dismiss();
                messageHandler.sendEmptyMessage(1076);

            }
        });

    }

    private void bindClicks(View rootView) {

        // These two views route their clicks to onClick below.
        setClickHandler(rootView.findViewById(R.id.fail_refresh), this);

        setClickHandler(rootView.findViewById(R.id.serviceLayout), this);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup reports -1 when the check is cleared, which gives a negative index, so no
        // message is sent.
        int type = checkedId - 7700;

        if (type >= 0 && type <= 20) {
            messageHandler.obtainMessage(
                    183, checkedId, 0)
                    .sendToTarget();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reloads the categories, and a failure shows an error.
            case R.id.fail_refresh:
                try {
                    loadData();
                } catch (Exception e) {

                    if (!DebugUtil.isRelease())
                        e.printStackTrace();
                    showError();
                }
                break;
            case R.id.empty_refresh:
                try {
                    ((BaseActivity) getActivity()).jumpToArrangement();
                } catch (Exception e1) {
                    if (!DebugUtil.isRelease())
                        e1.printStackTrace();
                    showError();
                }
                break;
            case R.id.serviceLayout:
                // Records the click through ClickTracker with a fixed label and id.
                ClickTracker clicktracker = new ClickTracker();
                clicktracker.track(getActivity(), "我想咨询一些问题", "53268");

                break;

            case R.id.login_refresh:
                    ((BaseActivity) getActivity()).checkLogin(true);

            default:
                break;
        }
    }




}
