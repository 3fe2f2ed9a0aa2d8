/*
 * The toast calls of the base layer, under the names its callers use. All of them show through
 * the app's ToastHelper, so there is one toast on screen at a time.
 */
package com.zendador.base.util

import androidx.annotation.StringRes
import com.zendador.ybrenstore.util.ToastHelper

class ToastUtil private constructor() {

    fun show(s: String?) = ToastHelper.getInstance().show(s)

    fun show(@StringRes id: Int) = ToastHelper.getInstance().showResource(id)

    fun showToast(s: String?) = show(s)

    /**
     * 调用侧以 ToastUtil.ToastManager 取同一个实例
     */
    object ToastManager {
        @JvmStatic fun getInstance(): ToastUtil = INSTANCE

        @get:JvmName("instance")
        val instance: ToastUtil get() = INSTANCE

        fun get(): ToastUtil = INSTANCE
    }

    companion object {
        private val INSTANCE = ToastUtil()

        @JvmStatic fun getInstance(): ToastUtil = INSTANCE

        @JvmStatic fun instance(): ToastUtil = INSTANCE

        @get:JvmName("instanceValue")
        val instance: ToastUtil get() = INSTANCE

        val manager get() = ToastManager
    }
}

typealias ToastManager = ToastUtil
