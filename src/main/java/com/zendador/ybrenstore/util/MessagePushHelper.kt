/*
 * Reports the app's notification setting and opens the system page where it can be changed. toggle
 * changes nothing by itself, so isPushEnabled must be read again afterwards.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat

/**
 * 消息通知开关：开关状态即系统中本应用的通知开关，切换时打开系统的通知设置页面
 */
object MessagePushHelper {
    @JvmStatic
    fun isPushEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    @JvmStatic
    fun toggle(context: Context) {
        val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
        // NEW_TASK lets a non-Activity context, such as the application, start the settings
        // screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
