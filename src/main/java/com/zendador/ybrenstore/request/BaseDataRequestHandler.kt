/*
 * Base for request handlers that take an ApiRequest on success or a string on failure, optionally
 * holding a RequestCallback.
 */
package com.zendador.ybrenstore.request

/**
 * App请求处理基类
 */
abstract class BaseDataRequestHandler {
    protected var m_pDataRequestHandler: RequestCallback? = null

    constructor(pCallback: RequestCallback?) {
        m_pDataRequestHandler = pCallback
    }

    constructor() {}

    /**
     * 处理请求结果
     */
    abstract fun OnSuccess(pApi: ApiRequest)
    abstract fun OnFailure(pApi: String)
}
