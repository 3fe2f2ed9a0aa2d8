/*
 * Logout request callback: on success it clears SysApplicationImpl.instance, and on failure it
 * does nothing.
 */
package com.zendador.ybrenstore.activity

import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.RequestCallback

//退出登录请求回调
class BaseActivityLogoutClosure internal constructor() : RequestCallback() {
    override fun OnSuccess() {
        SysApplicationImpl.instance.clear()
    }

    override fun OnFailure(errMessage: String) {}
}
