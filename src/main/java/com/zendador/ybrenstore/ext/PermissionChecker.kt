/*
 * Lists which of the given runtime permissions are still denied, in the order they were asked, so
 * a caller can request only those. An empty array means every permission is granted.
 */
package com.zendador.ybrenstore.ext

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * 权限检查：返回尚未授予的权限
 */
object PermissionChecker {

    fun findMissingPermissions(context: Context, vararg permissions: String): Array<String> {
        return permissions.filter {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_DENIED
        }.toTypedArray()
    }

    fun checkPermissions(context: Context, vararg permissions: String): Array<String> {
        return findMissingPermissions(context, *permissions)
    }
}
