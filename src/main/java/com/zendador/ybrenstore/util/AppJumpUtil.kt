package com.zendador.ybrenstore.util

import android.content.Context

/**
 * Opens another installed app by its package name; nothing happens when it is not installed.
 */
object AppJumpUtil {

    fun jumpToApp(context: Context, packageName: String) {
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        context.startActivity(intent)
    }
}
