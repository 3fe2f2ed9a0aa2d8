/*
 * Defines the callbacks for one app request, success and failure with a message, plus
 * refresh-view, object, count and argument fields.
 */
package com.zendador.ybrenstore.request

import com.zendador.ybrenstore.util.PullRefreshView

/**
 * App请求数据处理回调
 */
abstract class RequestCallback {
    var pullRefreshView: PullRefreshView? = null
        private set

    @set:JvmName("assignObj")
    var obj: Any? = null
    var count = 0
    abstract fun OnSuccess()

    /**
     * 失败方法
     */
    abstract fun OnFailure(strResult: String)

    @set:JvmName("assignDataArgus")
    lateinit var dataArgus: Array<String>

    fun setObj(value: Any?) {
        obj = value
    }

    fun setDataArgus(argus: Array<String>) {
        dataArgus = argus
    }

    @JvmName("setDataArgusOf")
    fun setDataArgus(vararg argus: String) {
        dataArgus = arrayOf(*argus)
    }
}
