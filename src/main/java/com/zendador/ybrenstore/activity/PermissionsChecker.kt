/*
 * Reports whether any of the given runtime permissions is still denied, checking each one through
 * the application context kept at construction.
 */
package com.zendador.ybrenstore.activity

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * 检查权限：缺少任一权限时返回true，由调用方启动PermissionsActivity申请
 */
class PermissionsChecker(context: Context) {

    private val mContext: Context = context.applicationContext

    fun lacksPermissions(vararg permissions: String): Boolean {
        return permissions.any { lacksPermission(it) }
    }

    /**
     * This overload gets its own JVM name because the vararg overload already compiles to a String
     * array parameter, so both would otherwise share one signature.
     */
    @JvmName("lacksPermissionsArray")
    fun lacksPermissions(permissions: Array<String>): Boolean {
        return lacksPermissions(*permissions)
    }

    private fun lacksPermission(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED
    }
}
