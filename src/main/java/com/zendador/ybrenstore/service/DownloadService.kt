/*
 * Started by the settings screen's update dialog with the new version's file address in the "url"
 * extra. It downloads that file into the app's cache folder on a background thread and stops
 * itself when the download ends, whether it succeeded or failed.
 */
package com.zendador.ybrenstore.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.io.File
import java.net.URL

class DownloadService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        Thread {
            try {
                val target = File(cacheDir, url.substringAfterLast('/').ifEmpty { "update.apk" })
                URL(url).openStream().use { input -> target.outputStream().use { input.copyTo(it) } }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                stopSelf(startId)
            }
        }.start()
        return START_NOT_STICKY
    }
}
