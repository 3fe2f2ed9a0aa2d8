/*
 * Pages observe these LiveData fields. Each setter assigns value, so the calls must come from the
 * main thread. LiveData keeps the last value, so an observer that attaches later, for example
 * after a rotation, receives the last toast or jump again.
 */
package com.zendador.base.base

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import org.json.JSONObject

/**
 * 页面ViewModel基类：通过LiveData通知页面显示加载框、提示、跳转和关闭，BaseActivity负责观察
 */
open class BaseViewModel : ViewModel() {

    class LoadingState(val isShow: Boolean, val cancelable: Boolean)

    /**
     * The requestCode is carried with the jump for the observer to use.
     */
    class ActivityJump(val activityClass: Class<out Activity>, val extras: Bundle?, val requestCode: Int)

    class FragmentJump(val fragmentName: String, val showActionbar: Boolean, val title: String?, val extras: Bundle?)

    val loadingState = MutableLiveData<LoadingState>()
    val toast = MutableLiveData<String>()
    val activityJump = MutableLiveData<ActivityJump>()
    val fragmentJump = MutableLiveData<FragmentJump>()
    val finishPage = MutableLiveData<Boolean>()
    val jsonData = MutableLiveData<JSONObject>()

    @JvmOverloads
    fun showLoading(cancelable: Boolean = true) {
        loadingState.value = LoadingState(true, cancelable)
    }

    fun hideLoading() {
        loadingState.value = LoadingState(false, true)
    }

    /**
     * 按分享ID取分享详情；基类不发请求，由需要分享的页面的ViewModel实现
     */
    open fun requestShareDetail(shareID: String?) {
    }
}
