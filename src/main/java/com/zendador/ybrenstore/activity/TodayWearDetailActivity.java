/*
 * Shows an article, taken from the application's current data, in a ProgressWebView between a top
 * action bar and a bottom bar with like, buy and customer-service buttons. A touch listener on the
 * web view measures vertical drags and, through a Handler, calls animateHide or animateBack. These
 * slide both bars out or in over 200 ms while BDValueAnimator re-lays the action bar and the web
 * view margins on each frame. The like checkbox sends an ArticleLikeRequest and reverts itself on
 * failure. Buy hands the article to the next screen through the same shared data.
 */
package com.zendador.ybrenstore.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.data.model.ArticleLikeRequest;
import com.zendador.ybrenstore.data.model.WearArticle;
import com.zendador.ybrenstore.util.ContacterChatHelper;
import com.zendador.ybrenstore.util.IntentKeys;
import com.zendador.ybrenstore.util.ShareHelper;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.util.ViewClickTracker;
import com.zendador.ybrenstore.view.BDWebViewClient;
import com.zendador.ybrenstore.view.ProgressWebView;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class TodayWearDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    private ProgressWebView webview;
    private WearArticle dataObject;
    private CheckBox btn_like;
    private View id_main_bottom;
    private View action_bar;

    /**
     * True from an ACTION_DOWN, or from the first MOVE seen without one, until ACTION_UP; this
     * lets a drag that began outside the listener still get a baseline.
     */
    private boolean isActionDown;
    private boolean touchFlag;
    private String mUrl;
    private DisplayMetrics metrics;
    /**
     * Y where the current drag started; distances are measured from it for the whole gesture, not
     * from the previous move.
     */
    private float lvIndext;

    /**
     * Restores both bars. trueForShow records the state being animated toward, so a repeated call
     * while already showing does nothing. A running hide animation is cancelled so the two sets
     * never drive translationY at once. The bottom bar always starts from its full height, and the
     * layout listener is attached only to the action-bar animator.
     */
    private void animateBack() {
        if (trueForShow) {
            return;
        }
        trueForShow = true;
        if (mAnimatorSetHide != null && mAnimatorSetHide.isRunning()) {
            mAnimatorSetHide.cancel();
        }
        if (mAnimatorSetBack != null && mAnimatorSetBack.isRunning())
            return;
        mAnimatorSetBack = new AnimatorSet();

        ObjectAnimator obj1 = ObjectAnimator.ofFloat(action_bar, "translationY",
                new float[]{action_bar.getTranslationY(), 0});
        ObjectAnimator obj2 = ObjectAnimator.ofFloat(id_main_bottom, "translationY", new float[]{id_main_bottom.getHeight(), 0});

        List<Animator> list = new ArrayList<Animator>();
        obj1.setDuration(200);
        obj2.setDuration(200);
        list.add(obj1);
        list.add(obj2);
        mAnimatorSetBack.playTogether(list);
        mAnimatorSetBack.start();
        obj1.addUpdateListener(new BDValueAnimator(true, -action_bar.getHeight()));
    }

    /**
     * Mirror of animateBack: over 200 ms it moves the action bar up by its own height and the
     * bottom bar down by its own height, each starting from its current translation.
     */
    private void animateHide() {
        if (!trueForShow) {
            return;
        }
        trueForShow = false;
        if (mAnimatorSetBack != null && mAnimatorSetBack.isRunning()) {
            mAnimatorSetBack.cancel();
        }
        if (mAnimatorSetHide != null && mAnimatorSetHide.isRunning())
            return;
        mAnimatorSetHide = new AnimatorSet();

        ObjectAnimator obj1 = ObjectAnimator.ofFloat(action_bar, "translationY",
                new float[]{action_bar.getTranslationY(), -action_bar.getHeight()});
        ObjectAnimator obj2 = ObjectAnimator.ofFloat(id_main_bottom, "translationY",
                new float[]{id_main_bottom.getTranslationY(), id_main_bottom.getHeight()});
        obj1.setDuration(200);
        obj2.setDuration(200);
        List<Animator> list = new ArrayList<Animator>();
        list.add(obj1);
        list.add(obj2);
        mAnimatorSetHide.playTogether(list);
        mAnimatorSetHide.start();
        obj1.addUpdateListener(new BDValueAnimator(false, -action_bar.getHeight()));
    }

    /**
     * On each frame it turns the action bar's translationY into a fraction of its height (mValue
     * is minus that height) and scales it to the dp_50 dimension. It then lays the bar out at that
     * offset and sets the web view's top and bottom margins to match. Example: bar height 150,
     * rgsHight 150 and translation -75 give fraction 0.5 and p = 75, so the bar is laid out from
     * -75 to 75 with margins of 75.
     */
    public class BDValueAnimator implements ValueAnimator.AnimatorUpdateListener {
        boolean trueForShow;
        float mValue;
        final int rgsHight = (int) getResources().getDimension(R.dimen.dp_50);

        BDValueAnimator(boolean trueForShow, int mValue) {
            this.trueForShow = trueForShow;
            this.mValue = mValue;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currentValue = (Float) animation.getAnimatedValue();
            float fraction = currentValue / mValue;
            int p = (int) (fraction * rgsHight);
            action_bar.layout(0, -p, metrics.widthPixels, rgsHight - p);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webview.getLayoutParams();
            params.setMargins(0, rgsHight - p, 0, rgsHight - p);
            webview.setLayoutParams(params);
        }
    }

    /**
     * The touch code posts 161 to show the bars and 162 to hide them, so the animation starts from
     * the message loop rather than inside the touch callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 161:
                    animateBack();
                    break;
                case 162:
                    animateHide();
                    break;
            }
        }
    };

    private AnimatorSet mAnimatorSetBack;
    private AnimatorSet mAnimatorSetHide;
    /**
     * Last direction requested by the touch listener; it picks which branch of the drag logic
     * applies, while trueForShow tracks the animation state.
     */
    private boolean mTrueForShow = true;

    /**
     * Records the direction before posting, so later moves in the same gesture see the new state
     * at once and do not post again.
     */
    private void onScrollDirectionChanged(boolean trueForShow) {
        mTrueForShow = trueForShow;
        if (handler != null) {
            handler.sendEmptyMessage(trueForShow ? 161 : 162);
        }
    }

    private void initView() {
        webview = (ProgressWebView) findViewById(R.id.webview);

        id_main_bottom = findViewById(R.id.bottomLayout);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        findViewById(R.id.btn_cuservice).setOnClickListener(this);
        btn_like = (CheckBox) findViewById(R.id.btn_like);
        // Checked only when the article's like state is "1"; a null state counts as not liked. The
        // listener is attached after setChecked, so setting the initial state sends no request.
        btn_like.setChecked(dataObject.getLikeState() != null
                && dataObject.getLikeState().equals("1"));
        btn_like.setOnCheckedChangeListener(this);
    }

    private void requestLikeOrUnLikeById(final boolean trueForLike) {
        // Without a login the toggle is undone and no request is sent.
        if (!checkLogin(true)) {
            btn_like.setChecked(!trueForLike);
            return;
        }

        ArticleLikeRequest mLikeRequest = new ArticleLikeRequest();
        mLikeRequest.requestLike(dataObject, trueForLike,
                new RequestCallback() {

                    @Override
                    public void OnSuccess() {
                        // On success the article's like state is set to "1" or "0" so it matches
                        // the checkbox; only a like shows a toast.
                        if (trueForLike) {
                            ToastUtil.getInstance().show("您收藏了这篇文章");
                        }
                        dataObject
                                .setLikeState(trueForLike ? "1" : "0");
                    }

                    @Override
                    public void OnFailure(String strMsg) {
                        // The listener is detached while the checkbox is reverted; otherwise the
                        // revert would fire onCheckedChanged and send the opposite request.
                        btn_like.setOnCheckedChangeListener(null);
                        btn_like.setChecked(!trueForLike);
                        btn_like.setOnCheckedChangeListener(TodayWearDetailActivity.this);
                        ToastUtil.getInstance().show(strMsg);
                    }
                });
    }

    /**
     * The dp_44 dimension in pixels, read in onCreate: the drag distance needed before the bars
     * change.
     */
    int divideValue;
    boolean trueForShow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.todaywear_detail_layout);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        try {
            action_bar = findViewById(R.id.actionBar);
            TextView title = (TextView) findViewById(R.id.title);
            title.setOnClickListener(this);
            ((TextView) findViewById(R.id.share)).setOnClickListener(this);
            findViewById(R.id.back).setOnClickListener(this);
            dataObject = (WearArticle) SysApplicationImpl.getInstance().getCurrentData();
            initView();
            divideValue = (int) getResources().getDimension(R.dimen.dp_44);
            // setMixedContentMode exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= 21) {
                webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setDomStorageEnabled(true);
            title.setText(dataObject.getTitle());
            if (findViewById(R.id.fail_layout) != null) {
                findViewById(R.id.fail_layout).setVisibility(View.GONE);
            }
            webview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Each branch returns false, so the web view still handles its own scrolls and
                    // taps.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        lvIndext = event.getY();
                        isActionDown = true;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (!isActionDown) {
                            // no ACTION_DOWN seen yet: take this move as the start point
                            isActionDown = true;
                            lvIndext = event.getY();
                            return false;
                        }
                        float floatY = event.getY();
                        float heightHandy = lvIndext - floatY;
                        // An upward drag of more than 30 px sets touchFlag. Past divideValue, the
                        // choice depends on how much content lies below the viewport,
                        // contentHeight × scale − (height + scrollY). Example: content 4000, scale
                        // 1.0, height 1000 and scrollY 2000 leave 1000, which is at most 2500, so
                        // hidden bars are shown again; with more than 2500 left, visible bars are
                        // hidden.
                        if (heightHandy > 30) {
                            touchFlag = true;
                            if ((lvIndext - floatY > divideValue)) {
                                if (!mTrueForShow) {
                                    if (webview.getContentHeight()
                                            * webview.getScale()
                                            - (webview.getHeight() + webview
                                            .getScrollY()) <= 2500) {
                                        onScrollDirectionChanged(true);
                                    }
                                    return false;
                                } else {
                                    if (webview.getContentHeight()
                                            * webview.getScale()
                                            - (webview.getHeight() + webview
                                            .getScrollY()) > 2500) {
                                        onScrollDirectionChanged(false);
                                    }
                                    return false;
                                }
                            }
                        } else {
                            // A downward drag, or a short upward one, can only show the bars, and
                            // only when they are hidden and the finger has moved more than
                            // divideValue down.
                            if (!mTrueForShow) {
                                if ((floatY - lvIndext > divideValue)) {
                                    onScrollDirectionChanged(true);
                                }
                            }
                        }
                        return false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Clearing isActionDown makes the next gesture take a fresh baseline.
                        touchFlag = false;
                        isActionDown = false;
                    }
                    return false;
                }
            });
            webview.loadUrl(dataObject.getUrl());
            webview.setWebViewClient(new BDWebViewClient(this));
        } catch (Exception e) {
            // Any failure during setup, such as a failed cast of the shared data or a missing
            // view, is logged unless stack traces are hidden, and the user leaves through
            // jumpToTab.
            if (!AppConfig.isStackTraceHidden()) {
                e.printStackTrace();
            }
            jumpToTab();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 0 is Activity.RESULT_CANCELED; in that case the article page is reloaded.
        if (requestCode == 305 && resultCode == 0) {
            webview.loadUrl(dataObject.getUrl());
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        ViewClickTracker.getInstance().track(view);
        switch (view.getId()) {
            case R.id.fail_refresh:
                webview.loadUrl(dataObject.getUrl());
                break;
            case R.id.title:
                try {
                    // A tap on the title scrolls the article back to the top; errors are only
                    // logged.
                    webview.scrollTo(0, 0);
                } catch (Exception e) {
                    if (!AppConfig.isStackTraceHidden()) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.share:
                // Share content comes from the article's title, summary, image and URL, with the
                // URL serving as both link and target.
                ShareHelper share = new ShareHelper();
                share.setTitle(dataObject.getTitle());
                share.setContent(dataObject.getSummary());
                share.setUrl(dataObject.getUrl());
                share.setImageUrl(dataObject.getImageUrl());
                share.setTargetUrl(dataObject.getUrl());
                share.setWebPage(true);
                showSharePop(view, share);
                break;
            case R.id.back:
                this.finish();
                break;
            case R.id.btn_cuservice:

                String message = "我对这篇文章感兴趣，想咨询一些问题";
                new ContacterChatHelper().startChat(this, message, "53268",
                        dataObject.getTitle(), dataObject.getUrl(),
                        dataObject.getImageUrl());
                break;
            case R.id.btn_buy:

                // The article is handed over through the application's shared current data, set
                // just before the activity starts; the extras carry only flags.
                Intent intent = new Intent(this, ArrangementNewActivity.class);
                SysApplicationImpl.getInstance().setCurrentData(dataObject);
                intent.putExtra("IntentFlagFrom",
                        "APP-show");
                intent.putExtra(IntentKeys.EXTRA_EDITABLE, false);
                intent.putExtra(IntentKeys.EXTRA_FROM_ARTICLE, true);
                intent.putExtra(IntentKeys.EXTRA_DIRECT_BUY, true);
                startActivity(intent);
                break;
            default:
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EnumStructInvoke.activityOnResume(TodayWearDetailActivity.class.getName());
    }

    @SensorsDataInstrumented
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only the like checkbox sends a request; analytics tracking runs for any button.
        if (button.getId() == R.id.btn_like) {
            requestLikeOrUnLikeById(isChecked);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(button);
    }

    public void onStartLogin() {
    }
}
