/*
 * The "品牌合作" (brand cooperation) page that the about screen opens inside
 * SimpleFragmentActivity: it shows the brand cooperation H5 page in a WebView.
 */
package com.zendador.ybrenstore.fragment

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest

class BrandCooperationFragment : BaseFragment() {

    override var handler: Handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_brand_cooperation, null)
        rootView!!.findViewById<WebView>(R.id.webview)
            .loadUrl("${AppConfig.buildBaseUrl(ApiRequest.RequestModule.wx)}/brandCooperation.html?mode=app")
        return rootView
    }
}
