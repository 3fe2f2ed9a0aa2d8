/*
 * Reports app analytics through the Sensors Data SDK's shared instance. initSensorsData must run
 * before the other methods. It picks an endpoint by environment, starts the SDK, registers
 * app-wide properties, enables automatic tracking and records the install. trackEvent and
 * registerSuperProperties2 both read the application's extend-parameter string: the first merges
 * it into one event, and the second attaches it to all later events. getPageTitle maps page ids to
 * names.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.config.AppConfig
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI.AutoTrackEventType
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI.DebugMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Sensors Data 埋点管理类
 */
object EventTracker {

    //debug环境
    const val DEBUG_SERVER_URL = "https://analytics.example/sa?project=default&token=SA_TOKEN_PLACEHOLDER"

    //release环境
    const val PRODUCTION_SERVER_URL = "https://analytics.example/sa?project=production&token=SA_TOKEN_PLACEHOLDER"

    /**
     * 神策初始化
     *
     * @param context 上下文
     */
    @JvmStatic
    fun initSensorsData(context: Context) {
        // Every non-production configuration reports to the debug endpoint, and only a production
        // build uses the production one.
        val SA_SERVER_URL = if (!AppConfig.isProduction()) {
            DEBUG_SERVER_URL
        } else {
            PRODUCTION_SERVER_URL
        }

        try {
            // All SDK setup shares one try block, so a failure at any step skips the remaining
            // steps and is only printed, never rethrown.
            SensorsDataAPI.sharedInstance(context,
                    SA_SERVER_URL,
                    DebugMode.DEBUG_OFF)
            //H5打通
            val saConfigOptions = SAConfigOptions(SA_SERVER_URL)
            saConfigOptions.enableJavaScriptBridge(true)
            SensorsDataAPI.startWithConfigOptions(context, saConfigOptions)
            val superProperties = JSONObject()
            superProperties.put("appName", SysApplicationImpl.getAppName())
            // The SDK attaches super properties to every later event, so each event carries
            // appName.
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties)


            //开启全埋点
            val eventTypeList: MutableList<AutoTrackEventType> = ArrayList()
            // Auto tracking covers app start, app end, screen views and clicks, and other auto
            // event types stay off.
            eventTypeList.add(AutoTrackEventType.APP_START)
            eventTypeList.add(AutoTrackEventType.APP_END)
            eventTypeList.add(AutoTrackEventType.APP_VIEW_SCREEN)
            eventTypeList.add(AutoTrackEventType.APP_CLICK)
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList) //开启全埋点

            //若是采集Fragment的name，需调用此方法
            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen()

            //开启可视化埋点
            SensorsDataAPI.sharedInstance().enableVisualizedAutoTrack()
            //开启热点图
            SensorsDataAPI.sharedInstance().enableHeatMap()
            SensorsDataAPI.sharedInstance().enableAppHeatMapConfirmDialog(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Install tracking sits in its own try block, so it still runs when the setup above has
        // thrown.
        try {
            //统计安装信息
            val installProperties = JSONObject()
            installProperties.put("DownloadChannel", SysApplicationImpl.getInstance().brandName)
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", installProperties)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 登录用户，关联当前用户ID
     */
    @JvmStatic
    fun loginUser() {
        // Uses the current user's mUserId as the login id, so events after this call are linked to
        // that user.
        SensorsDataAPI.sharedInstance().login(UserManager.getInstance().getUserInfo().mUserId)
    }


    /**
     * 退出登录，取消与当前用户ID的关联
     */
    @JvmStatic
    fun reset() {
        SensorsDataAPI.sharedInstance().logout()
    }

    @JvmStatic
    fun track(eventID: String?, paramsMap: Map<out String?, Any?>) = trackEvent(eventID, paramsMap)

    @JvmStatic
    fun onEvent(eventID: String?, paramsMap: Map<out String?, Any?>) = trackEvent(eventID, paramsMap)

    @JvmStatic
    fun sendEventToAllTracker(eventID: String?, paramsMap: Map<out String?, Any?>) = trackEvent(eventID, paramsMap)

    /**
     * 统计某个事件。
     *
     * @param eventID 事件名
     * @param paramsMap 事件属性
     */
    @JvmStatic
    fun trackEvent(eventID: String?, paramsMap: Map<out String?, Any?>) {
        var params: JSONObject? = JSONObject()
        // Caller properties are copied first and extend parameters second. Because JSONObject.put
        // overwrites, an extend key wins: a caller value from=a with extend parameters setting
        // from to b sends from=b.
        try {
            for (key in paramsMap.keys) {
                params!!.put(key, paramsMap[key])
            }
            val extendParams = SysApplicationImpl.getInstance().getLabels()
            // Strings of two characters or fewer, such as {}, are skipped without parsing.
            if (extendParams!!.length > 2) {
                try {
                    val toJsonObject = JSONObject(SysApplicationImpl.getInstance().getLabels())
                    val keys: Iterator<String> = toJsonObject.keys()
                    while (keys.hasNext()) {
                        val exKey = keys.next()
                        params!!.put(exKey, toJsonObject[exKey])
                    }
                } catch (e: Exception) {
                    // A malformed extend string is only printed here, and the event is still sent
                    // with the caller's properties.
                    e.printStackTrace()
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // A JSONException while copying properties drops the event entirely.
            return
        }
        try {
            SensorsDataAPI.sharedInstance().track(eventID, params)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * 设置一些公共的属性，该属性会被附加到每一个事件上
     */
    fun registerSuperProperties2() {
        try {
            val extendParams = SysApplicationImpl.getInstance().getLabels()
            // Uses the same length check as trackEvent, but the parsed object becomes super
            // properties, so its keys ride on every later event rather than on one call.
            if (extendParams!!.length > 2) {
                val toJsonObject = JSONObject(SysApplicationImpl.getInstance().getLabels())
                SensorsDataAPI.sharedInstance().registerSuperProperties(toJsonObject)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * @param pageId 页面ID
     * @return 页面名称
     */
    fun getPageTitle(pageId: Int): String {
        // Maps numeric page ids to display names, and any id not listed, such as 11, gets an empty
        // string.
        return when (pageId) {
            1 -> "H5"
            2 -> "今日风尚"
            3 -> "今天穿什么"
            4 -> "我的钱包"
            5 -> "我的优惠券"
            6 -> "推荐有礼"
            7 -> "我的身材数据"
            8 -> "我的顾问"
            9 -> "在线客服"
            10 -> "商品详情页"
            12 -> "VIP充值"
            13 -> "VIP中心"
            14 -> "搭配模块"
            15 -> "预约页"
            16 -> "助力详情"
            17 -> "设置页"
            18 -> "App Store"
            19 -> "商品列表"
            else -> ""
        }
    }

}
