/*
 * Hook for login checks and JSON-driven navigation; BaseFragment.checkLogin reaches it through
 * BaseApplication.appNavigator.
 */
package com.zendador.base

import android.app.Activity
import org.json.JSONObject

/**
 * BaseActivity 的登录检查与按 JSON 跳转；默认未登录、不跳转
 */
interface AppNavigator {
    fun check(activity: Activity, toLogin: Boolean, h5From: String?): Boolean = false

    fun navigate(activity: Activity, data: JSONObject?) {}
}
