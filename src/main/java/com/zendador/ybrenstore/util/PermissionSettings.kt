/*
 * Sends the user to this app's system details screen; the package Uri picks the app. The call
 * returns at once and grants nothing.
 */
package com.zendador.ybrenstore.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 打开系统的应用详情页面，用户可在其中开关本应用的权限
 */
object PermissionSettings {
    @JvmStatic
    fun open(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }
}
