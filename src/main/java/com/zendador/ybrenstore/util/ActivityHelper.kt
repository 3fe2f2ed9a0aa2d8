/*
 * Reports named user events to a tracking request. Every public method passes an event type to
 * `sendEvent`, which collects the current user's cellphone, the event type and the Android ID into
 * a parameter map and sends it through `YBRRequestInstance`.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import kotlin.jvm.JvmStatic
import java.util.HashMap

object ActivityHelper {

    @JvmStatic
    fun init(context: Context) {

    }

    @JvmStatic
    fun trackEvent(context: Context, eventType: String) {
        ActivityHelper.sendEvent(context, eventType)
    }

    @JvmStatic
    fun trackLogin(context: Context) {
        ActivityHelper.sendEvent(context, "login")
    }

    @JvmStatic
    fun trackEmpty(context: Context) {
        ActivityHelper.sendEvent(context, "")
    }

    @JvmStatic
    fun trackRegister(context: Context) {
        ActivityHelper.sendEvent(context, "register")
    }

    @JvmStatic
    fun trackActivate(context: Context) {
        ActivityHelper.sendEvent(context, "activate")
    }

    @JvmStatic
    fun openHome(context: Context) = trackLogin(context)

    @JvmStatic
    fun openRegisterDone(context: Context) = trackRegister(context)

    @JvmStatic
    fun onActivityCreated(context: Context) = trackActivate(context)

    @JvmStatic
    fun trackCreateOrder(context: Context) {
        ActivityHelper.sendEvent(context, "createOrder")
    }

    private fun sendEvent(context: Context, eventType: String) {
        val params = HashMap<String, Any?>()
        // Requires `UserManager` to hold user info; the map accepts a null cellphone.
        params["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone
        params["EventType"] = eventType
        params["idfaString"] = DeviceInfo.getAndroidId(context)
        // Contexts that are not a FragmentActivity pass a null lifecycle.
        val lifecycle = (context as? FragmentActivity)?.getLifecycle()
        YBRRequestInstance.getSimpleRequest(
            context, lifecycle, true,
            null, RequestModule.app, RequestType.track,
            "log", params, null, 217
        )
    }
}
