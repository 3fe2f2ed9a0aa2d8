/*
 * Reports whether this app may show notifications, returning false instead of throwing, including
 * for a null context.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object LoginUtil {
    /**
     * 应用通知权限被打开
     *
     * @param context
     * @return
     */
    fun isNotificationEnabled(context: Context?) = areNotificationsEnabled(context)

    fun areNotificationsEnabled(context: Context?): Boolean {
        return try {
            NotificationManagerCompat.from(context!!).areNotificationsEnabled()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
