/*
 * Sets the launcher badge and a notification showing an unread-message count, which arrives as a
 * decimal string. sendBadgeBroadcast sends the count twice: once as a broadcast and once as a
 * content-provider row. updateNotificationBadge either clears notifications or posts one that
 * carries the count, and sends a broadcast instead if building it fails. Both name the app's
 * launcher activity through getLauncherClassName.
 */
package com.zendador.ybrenstore.util

import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig

/**
 * 角标和通知栏未读消息数
 */

object BadgeHelper {
    /* 向launcher发送广播设置角标 */
    private fun sendBadgeBroadcast(context: Context, badgeCount: String) {
        // The count goes out as a string extra with the package name and the launcher activity
        // name, which is null when no launcher activity matches.
        val intentMIUi = Intent("android.intent.action.BADGE_COUNT_UPDATE")
        intentMIUi.putExtra("badge_count", badgeCount)
        intentMIUi.putExtra("badge_count_package_name", context.packageName)
        intentMIUi.putExtra("badge_count_class_name", getLauncherClassName(context))
        context.sendBroadcast(intentMIUi)
        // 通过 ContentProvider 写入角标数
        val contentValues = ContentValues()
        contentValues.put("package", context.packageName)
        contentValues.put("class", getLauncherClassName(context))
        contentValues.put("badgecount", badgeCount)
        // The same values are then inserted as a row through the content resolver, after the
        // broadcast has already been sent.
        context.contentResolver.insert(Uri.parse("content://com.sec.badge/apps"), contentValues)
    }

    /* 更新通知栏未读消息数 */
    private fun updateNotificationBadge(context: Context, badgeCount: String) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Only the exact string "0" takes this path, and it cancels every notification the app has
        // posted.
        if("0" == badgeCount) {
            notificationManager.cancelAll()
            return
        }
        try {
            try {
                val builder = NotificationCompat.Builder(context)
                builder.setContentTitle("您有" + badgeCount + "未读消息")
                builder.setTicker("您有" + badgeCount + "未读消息")
                builder.setAutoCancel(true)
                builder.setSmallIcon(R.drawable.circle_red)
                builder.setDefaults(4)
                val notification = builder.build()
                try {
                    // 通过反射设置通知的消息数
                    val field = notification.javaClass.getDeclaredField("extraNotification")
                    val extraNotification = field[notification]
                    val method = extraNotification!!.javaClass.getDeclaredMethod("setMessageCount", Int::class.java)
                    method.invoke(extraNotification, badgeCount.toInt())
                    if (notification != null) {
                        // The fixed id makes each call replace the previous count notification.
                        notificationManager.notify(101010, notification)
                    }
                } catch (e: Exception) {
                    if (AppConfig.isLocalDebug) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                if (AppConfig.isLocalDebug) {
                    e.printStackTrace()
                }
                // 通过广播更新应用消息数
                val oppoIntent = Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE")
                oppoIntent.putExtra("android.intent.extra.update_application_component_name",
                        context.packageName + "/" + getLauncherClassName(context))
                oppoIntent.putExtra("android.intent.extra.update_application_message_text", badgeCount)
                context.sendBroadcast(oppoIntent)
            }
        } finally {
        }
    }

    // 获取 Launcher 类名
    private fun getLauncherClassName(context: Context): String? {
        //获取当前应用的Launcher类名
        val packageManager = context.packageManager
        val resolveIntent = Intent(Intent.ACTION_MAIN)
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        // Lists all launcher activities and returns the first whose package matches this app,
        // ignoring case; null if none does.
        val resolveInfos = packageManager.queryIntentActivities(resolveIntent, 0)
        for (resolveInfo in resolveInfos) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equals(context.packageName, ignoreCase = true)) {
                return resolveInfo.activityInfo.name
            }
        }
        return null
    }

}
