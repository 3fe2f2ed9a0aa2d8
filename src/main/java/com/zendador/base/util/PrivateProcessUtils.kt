/*
 * Forwarding layer from the base module to ActivityHelper, which is started here and told about
 * logins and registrations.
 */
package com.zendador.base.util

import android.app.Activity
import com.zendador.ybrenstore.util.ActivityHelper

/**
 * 隐私协议流程：用户已同意（已记录 ShowPrivateProcessVersion）后才启动统计，
 * 登录、注册成功时上报对应事件
 */
object PrivateProcessUtils {

    @JvmStatic
    fun show(activity: Activity) {
        // Only the application context is passed on, not the activity.
        ActivityHelper.init(activity.applicationContext)
    }

    @JvmStatic
    fun onLogin(activity: Activity) {
        ActivityHelper.trackLogin(activity)
    }

    @JvmStatic
    fun onRegister(activity: Activity) {
        ActivityHelper.trackRegister(activity)
    }
}
