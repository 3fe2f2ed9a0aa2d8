/*
 * Installs a process-wide uncaught exception handler that writes a crash log and then shuts the
 * app down. init records device and package details into the shared extras map, saves the previous
 * default handler and creates the bdcrash folder under the app's files directory. On a crash,
 * handleException passes the throwable to writeCrashLog, which joins the extras and stack traces
 * into one text file, and uncaughtException then waits and kills the process. init must run before
 * a crash for crashDir and extras to be filled.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.text.format.DateFormat
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer
import java.lang.reflect.Field
import java.util.Calendar

/**
 * 捕获程序异常，在UI 线程和非UI线程都有效，生成crash信息日志
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    companion object {

        private val instance = CrashHandler()
        /**
         * Shared by every crash log; entries last for the life of the process, and repeated
         * collectDeviceInfo calls overwrite keys with the same name.
         */
        private val extras = mutableMapOf<String, Any>()
        private var versionName = ""

        fun getInstance(): CrashHandler {
            return instance
        }


        fun collectDeviceInfo(context: Context?) {

            extras["Product Model: "] = (Build.MODEL +
                    "," + Build.VERSION.SDK +
                    "," + Build.VERSION.RELEASE)
            try {
                val pm = context!!.packageManager
                val pi = pm.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
                if (pi != null) {
                    val versionName: String = if (pi.versionName == null) "null" else pi.versionName

                    // The shared versionName holds the version code as text, and that value is
                    // what appears in the log file name.
                    CrashHandler.versionName = pi.versionCode.toString() + ""
                    extras["versionName"] = versionName
                    extras["versionCode"] = CrashHandler.versionName
                }
            } catch (e: PackageManager.NameNotFoundException) {
                if (AppConfig.instance.isLocalDebug()) {
                    e.printStackTrace()
                }
            }
            val fields: Array<Field> = Build::class.java.declaredFields
            for (field in fields) {
                try {
                    field.isAccessible = true

                    // Static Build fields ignore the receiver argument; any field whose read fails
                    // is skipped by the catch.
                    extras.put(field.name, field.get("").toString())
                } catch (e: Exception) {
                    if (AppConfig.instance.isLocalDebug()) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    private var defaultHandler: Thread.UncaughtExceptionHandler? = null
    private var appContext: Context? = null
    var crashDir: File? = null
        private set

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        // The previous handler runs only when handleException reports false, which it does only
        // for a null throwable.
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler!!.uncaughtException(thread, ex)
        }
        try {
            Thread.sleep(4000)
        } catch (e1: InterruptedException) {
            if (AppConfig.instance.isLocalDebug()) {
                e1.printStackTrace()
            }
        }
        SysApplicationImpl.instance.exit()
        Process.killProcess(Process.myPid())
        System.exit(1)
    }


    private fun writeCrashLog(e: Throwable): String? {

        val buffer = StringBuffer()
        for (per in extras.entries) {
            buffer.append(per.key + "=" + per.value + "\r\n")
        }
        val writer: Writer = StringWriter()
        val pw = PrintWriter(writer)
        (e as java.lang.Throwable).printStackTrace(pw)
        var cause: Throwable? = e.cause
        while (cause != null) {
            (cause as java.lang.Throwable).printStackTrace(pw)
            cause = cause.cause
        }
        pw.close()
        val result = writer.toString()
        buffer.append(result)
        // kk gives hours 1 to 24; with version code 57, model X and release 11 the name reads
        // Version_57-X-11-<time>.log.
        val time = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance().time).toString()
        val fileName =
            "Version_" + versionName + "-" + Build.MODEL + "-" + Build.VERSION.RELEASE + "-" + time + ".log"
        try {
            val logFile = File(crashDir, fileName)
            LogUtil.logInfo(fileName)
            if (!logFile.exists() || !logFile.isFile) logFile.createNewFile()

            val out = FileOutputStream(logFile)
            out.write(buffer.toString().toByteArray())
            out.close()
            // Returns the full log text on success and null when the file cannot be created or
            // written.
            return buffer.toString()
        } catch (e2: Exception) {
            if (AppConfig.instance.isLocalDebug()) {
                e2.printStackTrace()
            }
        }
        return null
    }


    fun handleException(ex: Throwable?): Boolean {
        return if (ex == null) {
            false
        } else {
            writeCrashLog(ex)
            true
        }
    }

    fun init(context: Context) {
        appContext = context
        collectDeviceInfo(context)

        // The previous default handler is saved before being replaced so it can still be called
        // later.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
        crashDir = File(context.applicationContext.filesDir.absolutePath + File.separator + "bdcrash")
        if (!crashDir!!.isDirectory || !crashDir!!.exists()) {
            crashDir!!.mkdirs()
        }
    }
}
