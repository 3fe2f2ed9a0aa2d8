/*
 * Hands a native result to the loaded page by calling the page's ShowFromNative with the three
 * values as quoted string arguments.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.webkit.WebView

/**
 * 以"jsObj"注入网页；ShowFromNative把原生的结果（如登录结果）交给网页的同名方法
 */
class WebViewJavaScriptInterface(private val activity: Activity, private val webView: WebView) {

    fun ShowFromNative(type: String, isLogin: String, imgUrl: String) {
        // WebView calls must run on the UI thread, so the load is posted there from any calling
        // thread.
        activity.runOnUiThread {
            webView.loadUrl("javascript:ShowFromNative('$type','$isLogin','$imgUrl')")
        }
    }
}
