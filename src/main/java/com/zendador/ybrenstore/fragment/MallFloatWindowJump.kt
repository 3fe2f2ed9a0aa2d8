/*
 * Action run as a no-argument function. It logs a "mall_floatwindow" tracking event that carries
 * the floating window's image URL, then passes the same window data and its type to the host
 * BaseActivity's flatJump.
 */
package com.zendador.ybrenstore.fragment

import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.MainTabActivity
import com.zendador.ybrenstore.util.EventTracker
import java.util.HashMap

/**
 * 触发商城悬浮窗打点及跳转
 */
internal class MallFloatWindowJump(private val mainTab: MainTabActivity, private val fragment: MallFragment) : Function0<Unit> {

    override fun invoke() {
        val params = HashMap<String, String>()
        params["mall_floatwindow_img_url"] = mainTab.dataCpmsData.mMallFloatWindow.mImgUrl
        EventTracker.trackEvent("mall_floatwindow", params)

        (fragment.activity as BaseActivity).flatJump(fragment.activity!!, false, false, mainTab.dataCpmsData.mMallFloatWindow.getmType(), mainTab.dataCpmsData.mMallFloatWindow)
    }
}
