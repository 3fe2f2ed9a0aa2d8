/*
 * Shows the store's user agreement in a WebView, with the page address read from the
 * "IntentUrlFlag" intent extra. onCreate sets the action bar title and calls initWebView. That
 * method enables JavaScript and DOM storage, starts loading only when the URL is non-blank, and
 * installs ProtocolWebViewClient for page events. Tapping the failure panel reloads the same URL.
 */
package com.zendador.ybrenstore;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendador.ybrenstore.config.DebugFlags;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户使用协议
 *
 */
public class ProtocolActivity extends BaseActivity {
    private String url;
    private WebView webView;
    private DisplayMetrics displayMetrics;
    private Handler handler;
    private float unusedScale = 0.0f;

    public ProtocolActivity() {
        super();
        handler = new ProtocolHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        try {
            View v = setCustomActionBarLayout(R.layout.actionbar_default);
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText("示例商城协议");
            // May be null when the extra is missing, in which case initWebView loads nothing.
            url = getIntent().getStringExtra("IntentUrlFlag");
            initWebView();
        } catch (Exception e) {
            if (!DebugFlags.isDebug()) {
                e.printStackTrace();
            }
            if (!DebugFlags.isDebug()) {
                if (!DebugFlags.isDebug()) {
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

    @Override
    public void myClickHandler(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fail_refresh:
                webView.loadUrl(url);
                break;

            default:
                break;
        }
    }

    public void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The failure panel starts hidden, so it appears only if something later makes it visible.
        if (findViewById(R.id.fail_layout) != null) {
            findViewById(R.id.fail_layout).setVisibility(View.GONE);
        }
        if (url != null && url.trim().length() > 0) {
            webView.loadUrl(url);
        }
        // loadUrl returns before the page loads, so the client set right after still receives this
        // load's callbacks.
        webView.setWebViewClient(new ProtocolWebViewClient(this));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("示例商城用户使用协议页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("示例商城用户使用协议页");
        MobclickAgent.onResume(this);
    }
}
