/*
 * Thin wrapper over the Countly shared instance. initCountly must run first with the Application.
 * It requires consent, grants it for events and views, turns on automatic view tracking and turns
 * off SDK logging. The other calls forward events with segmentation and a parameter map, plus
 * client and user ids, to that same instance.
 */
package com.zendador.ybrenstore.util

import android.app.Application
import ly.count.android.sdk.Countly
import ly.count.android.sdk.CountlyConfig

object AnalyticsTracker {
    private const val serverUrl = "https://events.store.example/events"

    fun trackEvent2(
        key: String?,
        segmentation: String?,
        segmentation2: String?,
        params: Map<String, Any>
    ) {
        try {
            for (key in params.keys) {
                params[key]
            }
            // Any exception from tracking is caught and printed, so analytics failures never reach
            // the caller.
            Countly.sharedInstance().trackEvent(key, segmentation, segmentation2, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun initCountly(application: Application?) {
        val config = CountlyConfig()
        config.setApplication(application).setServerURL(serverUrl).setModuleId(1)
            .setRequiresConsent(true).setConsentEnabled(arrayOf("events", "views"))
            .setViewTracking(true).setLoggingEnabled(false)
        Countly.sharedInstance().init(config)
    }

    fun setClientId2(clientId: String?) {
        Countly.sharedInstance().setClientId(clientId)
    }

    @JvmStatic
    fun setUserId2(userId: String?) {
        Countly.sharedInstance().setUserId(userId)
    }

    fun setUserId(userId: String?) = setUserId2(userId)

    fun setPushClientId(clientId: String?) = setClientId2(clientId)
}
