package com.zendador.ybrenstore.view

import android.app.Activity
import android.webkit.WebViewClient

/**
 * Web view client of the in-app browser page: links open inside the same web view.
 */
class BDWebViewClient(val activity: Activity) : WebViewClient()
