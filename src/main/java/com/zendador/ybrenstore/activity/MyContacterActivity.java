/*
 * Shows the user's personal consultant. onCreate wires the buttons, shows a loading dialog and
 * requests the consultant into myContacter; the success callback posts message 107, and
 * setContacter then fills in the details or shows the empty state. The share button sends a
 * request that fills shareData and reports through this screen's handler, whose message 199 builds
 * the share content and opens the share popup over the image area. The other buttons start a chat
 * with a prepared message, copy the WeChat ID to the clipboard or open the booking flow. Any
 * exception during setup sends the user to the tab screen.
 */
package com.zendador.ybrenstore.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.data.model.AccountApi;
import com.zendador.ybrenstore.data.model.ContacterInfo;
import com.zendador.ybrenstore.data.model.ShareResultData;
import com.zendador.ybrenstore.data.session.UserSession;
import com.zendador.ybrenstore.util.ContacterChatHelper;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.ImageLoader;
import com.zendador.ybrenstore.util.LoadingDialog;
import com.zendador.ybrenstore.util.ShareHelper;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.util.ViewClickTracker;
import com.zendador.ybrenstore.ybrenum.EnumDialog;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class MyContacterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in place by getMyContacter and read afterwards by setContacter, the share and copy
     * handlers and the chat messages.
     */
    private ContacterInfo myContacter = new ContacterInfo();

    private DisplayMetrics metrics;
    private View img_layout;
    private Button save;
    /**
     * Created on the first share click and reused afterwards; the share request writes its title
     * and content into it.
     */
    private ShareResultData shareData;
    private String mUrl;

    /**
     * Bound to the main thread's Looper, so both messages update views on the UI thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 199: {
                    // Without a share object there is nothing to build, so the message is dropped;
                    // shareData is only created by a share click.
                    if (shareData == null) {
                        return;
                    }
                    ShareHelper share = new ShareHelper();
                    share.setTitle(shareData.getTitle());
                    share.setContent(shareData.getContent());
                    // The consultant page address with the current user's ID appended serves as
                    // both the link and the share link.
                    share.setUrl("app.shop.example/index.php?c=about&a=consultant&UserId=" + UserSession.getInstance().getUser().getUserId());
                    // The consultant's avatar becomes the share image.
                    share.setImageUrl(myContacter.getAvatarUrl());
                    share.setShareUrl("app.shop.example/index.php?c=about&a=consultant&UserId=" + UserSession.getInstance().getUser().getUserId());

                    showSharePop(img_layout, share);
                }
                break;
                case 107:

                    // Posted by the success callback once myContacter holds the response.
                    setContacter();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_contacter_layout);
        metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        try {
            View actionBarLayout = setCustomActionBarLayout(R.layout.actionbar_product_detail);
            TextView title = (TextView) actionBarLayout.findViewById(R.id.title);
            View share = actionBarLayout.findViewById(R.id.share);

            View back = actionBarLayout.findViewById(R.id.back);
            share.setOnClickListener(this);
            back.setOnClickListener(this);

            title.setText("我的私人着装顾问");
            ((TextView) findViewById(R.id.empty_text)).setText("暂无私人着装顾问");
            img_layout = findViewById(R.id.img_layout);
            findViewById(R.id.btn_buy).setOnClickListener(this);
            findViewById(R.id.wx_copy).setOnClickListener(this);
            findViewById(R.id.btn_say).setOnClickListener(this);
            // empty_layout and fail_layout get this listener, but onClick has no case for them, so
            // their taps are only recorded.
            findViewById(R.id.empty_layout).setOnClickListener(this);
            findViewById(R.id.fail_layout).setOnClickListener(this);
            ((TextView) findViewById(R.id.empty_text2)).setText("现在预约，即可享受美女着装顾问一对一的专属尊享体验");
            requestGetMyContacter();
        } catch (Exception e) {
            if (!AppConfig.isRelease()) {
                e.printStackTrace();
            }
            jumpToTab();
        }
    }


    private void requestGetMyContacter() {
        // Both callbacks dismiss the dialog before anything else, so it closes whether the request
        // succeeds or fails.
        final LoadingDialog dialog = LoadingDialog.create(this, EnumDialog.progress, false).setMessage("加载中");
        dialog.show();
        AccountApi api = new AccountApi();
        api.getMyContacter(myContacter, new RequestCallback() {

            @Override
            public void OnFailure(String msg) {
                dialog.dismiss();
                // An expired login closes the screen without a toast; every other failure message,
                // null included, is shown as a toast.
                if (msg != null && msg.equals("您的账户登录已过期")) {
                    finish();
                } else
                    ToastUtil.getInstance().show(msg);
            }

            @Override
            public void OnSuccess() {
                dialog.dismiss();
                handler.sendEmptyMessage(107);

            }

        });
    }



    @Override
    public void onResume() {
        super.onResume();
        EnumStructInvoke.activityOnResume(MyContacterActivity.class.getName());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.getInstance().track(v);
        switch (v.getId()) {
            case R.id.btn_buy:
                // String concatenation turns a null name into the text "null" in the chat message.
                new ContacterChatHelper().startChat(this, "我想联系我的私人着装顾问：" + myContacter.getName(), "27469");
                break;
            case R.id.back:
                finish();
                break;
            case R.id.share: {
                // A missing or blank name stops sharing before any request. This early return
                // records the click itself because the final tracking call is skipped.
                if (myContacter.getName() == null || myContacter.getName().trim().length() <= 0) {
                    ToastUtil.getInstance().show("顾问姓名为空，请联系客服");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("Type", "3");
                params.put("ConsultantName", myContacter.getName());
                if (shareData == null) {
                    shareData = new ShareResultData();
                }
                // The response is written into shareData and reported through handler, whose 199
                // case opens the popup.
                DataRequestUtil.requestShareInfo(handler, params, shareData);
            }
            break;
            case R.id.empty_refresh:
                // empty_refresh gets this listener only in setContacter's empty branch.
                jumpToArrangement();
                break;

            case R.id.wx_copy: {
                // With no WeChat ID nothing is copied, and the click returns early after recording
                // itself.
                if (myContacter.getWechatId() == null || myContacter.getWechatId().length() <= 0) {
                    ToastUtil.getInstance().show("顾问姓名为空，请联系客服");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Replaces the clipboard's primary clip with the plain WeChat ID.
                ClipData clip = ClipData.newPlainText("text", myContacter.getWechatId());
                cm.setPrimaryClip(clip);
                ToastUtil.getInstance().show("微信号已复制");

            }
            break;
            case R.id.btn_say:
                new ContacterChatHelper().startChat(this, "我想投诉我的私人着装顾问：" + myContacter.getName(), "27469");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setContacter() {
        // Only the exact value "有" shows the consultant; null or anything else shows the empty
        // state with its booking button wired to this listener.
        if (myContacter.getHasContacter() != null && myContacter.getHasContacter().equals("有")) {
            findViewById(R.id.mainlayout).setVisibility(View.VISIBLE);
            ImageView img = (ImageView) findViewById(R.id.img);
            // The empty views are touched only when the layout contains them.
            if (findViewById(R.id.empty_layout) != null) {
                findViewById(R.id.empty_layout).setVisibility(View.GONE);
                findViewById(R.id.empty_refresh).setVisibility(View.GONE);
            }
            try {
                // Image-loading errors are caught here so the text fields below are still filled;
                // traces print only outside release builds.
                ImageLoader.with(this).load(myContacter.getAvatarUrl()).into(img);
            } catch (Exception e) {
                if (!AppConfig.isRelease()) {
                    e.printStackTrace();
                }
            }
            ((TextView) findViewById(R.id.name)).setText(myContacter.getName());
            ((TextView) findViewById(R.id.count)).setText(myContacter.getServiceCount());
            ((TextView) findViewById(R.id.photo)).setText(myContacter.getPhoto());
            ((TextView) findViewById(R.id.wx_contact)).setText(myContacter.getWechatId());
            ((TextView) findViewById(R.id.text)).setText(myContacter.getDescription());

        } else {
            if (findViewById(R.id.empty_layout) != null) {
                findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.empty_refresh).setVisibility(View.VISIBLE);
                findViewById(R.id.empty_refresh).setOnClickListener(this);
            }
            findViewById(R.id.mainlayout).setVisibility(View.GONE);
        }
    }


}
