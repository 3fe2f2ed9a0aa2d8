/*
 * Shows one mall campaign page in a WebView, using the YBRMallData that the previous screen put
 * into SysApplicationImpl's shared object before starting this activity. onCreate sets up the
 * title bar, the WebView and its error handling. onResume loads the page, adding the user's
 * cellphone as a URL fragment when checkLogin(false) reports a login. The back, share and retry
 * buttons go through myClickHandler, and a load error swaps the WebView for the fail layout until
 * retry.
 */
package com.zendador.ybrenstore;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zendador.ybrenstore.DataModule.Data.YBRMallData;
import com.zendador.ybrenstore.DataModule.Manager.YBRMyDataManager;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.config.DebugFlags;
import com.zendador.ybrenstore.util.InputManagerGlobal;
import com.zendador.ybrenstore.util.ShareTarPlatform;
import com.umeng.analytics.MobclickAgent;

public class MallDetailActivity extends BaseActivity {
    private WebView webView;
    /**
     * Read once in onCreate from the shared object; the resume, share and retry paths all depend
     * on it.
     */
    private YBRMallData mallData;
    private TextView titleView;
    private final Handler mainHandler = new Handler();
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private String mallId;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_detail_layout);
        try {
            View myCustomView = setCustomActionBarLayout(R.layout.actionbar_product_detail);
            titleView = (TextView) myCustomView.findViewById(R.id.title);
            // Placeholder title, overwritten with the campaign name a few lines below once
            // mallData is read.
            titleView.setText("活动详情");
            this.webView = (WebView) findViewById(R.id.webview);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setDomStorageEnabled(true);

            // The cast expects the caller to have stored a YBRMallData; any other object throws
            // ClassCastException, which the catch turns into jumpToTab.
            mallData = (YBRMallData) SysApplicationImpl.getInstance().getObject();
            titleView.setText(mallData.getmName());

            // Exposes a JsBridge instance to page scripts under the name jsObj, which depends on
            // JavaScript being enabled above.
            webView.addJavascriptInterface(new JsBridge(), "jsObj");
            if(findViewById(R.id.fail_layout)!=null) {
                findViewById(R.id.fail_layout).setVisibility(View.GONE);
            }
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // A load error hides the page and shows the fail layout, whose retry button
                    // reloads it.
                    if( webView == null ){
                        return;
                    }
                    webView.setVisibility(View.GONE);
                    if(MallDetailActivity.this.findViewById(R.id.fail_layout)!=null) {
                        MallDetailActivity.this.findViewById(R.id.fail_layout).setVisibility(View.VISIBLE);
                    }
                }
            });
        }catch (Exception e){
            if(DebugFlags.isLogDisabled() || DebugFlags.isLogDisabled()){

            }else{
                e.printStackTrace();
            }
            // Any setup failure leaves this screen through jumpToTab instead of staying on a
            // half-built page.
            jumpToTab();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("活动详情页");
        MobclickAgent.onResume(this);
        // Loads on every resume, so coming back to this screen reloads the page. With a login, the
        // URL becomes the campaign URL plus "#" and the cellphone.
        if(checkLogin(false)){ //判断有登录信息
            webView.loadUrl(mallData.getmHtmlUrl()+"#"+ YBRMyDataManager.getInstance().getmUserData().getmCellphone());
        }else{
            webView.loadUrl(mallData.getmHtmlUrl());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动详情页");
        MobclickAgent.onPause(this);
    }

    public void refresh(){

    }


    @Override
    public void myClickHandler(View view) {
        // Hides the soft keyboard before handling any click.
        InputManagerGlobal.getInstance().hide(view);
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.share:
                ShareTarPlatform sharePlatform = new ShareTarPlatform();
                // The campaign name serves as both share title and text, and the page URL as both
                // title link and target link.
                sharePlatform.setArgTitle(mallData.getmName());
                sharePlatform.setArgText(mallData.getmName());
                sharePlatform.setArgTitleUrl(mallData.getmHtmlUrl());
                sharePlatform.setArgImageUrl(mallData.getmImgUrl());
                sharePlatform.setArgUrl(mallData.getmHtmlUrl());

                showSharePop(view,sharePlatform);
                break;
            case R.id.fail_refresh:
                // Retry restores the WebView hidden by onReceivedError and reloads with the same
                // login rule as onResume.
                webView.setVisibility(View.VISIBLE);
                if(findViewById(R.id.fail_layout)!=null) {
                    findViewById(R.id.fail_layout).setVisibility(View.GONE);
                }
                if(checkLogin(false)){ //判断有登录信息
                    webView.loadUrl(mallData.getmHtmlUrl()+"#"+ YBRMyDataManager.getInstance().getmUserData().getmCellphone());
                }else{
                    webView.loadUrl(mallData.getmHtmlUrl());
                }
                break;
        }
    }


}
