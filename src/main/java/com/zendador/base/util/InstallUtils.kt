/*
 * Hands a downloaded APK file to the system installer (the update dialog's "立即安装").
 */
package com.zendador.base.util

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

object InstallUtils {
    @JvmStatic fun install(context: Context, file: File) {
        val uri = FileProvider.getUriForFile(context, "com.zendador.ybrenstore.fileprovider", file)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
