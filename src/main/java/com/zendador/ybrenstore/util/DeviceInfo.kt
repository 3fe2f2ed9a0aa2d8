/*
 * Reads device identifiers and settings: the Android ID from secure settings, an IMEI or MEID that
 * depends on the phone-state permission, a value held by the application singleton, and the
 * mobile-data switch read through reflection. Each public method stands alone, shares no state and
 * can be called in any order. The private helpers read a whole file into a string in 4096-char
 * chunks and turn bytes into colon-separated uppercase hex.
 */
package com.zendador.ybrenstore.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.zendador.ybrenstore.app.SysApplicationImpl
import java.io.FileReader
import java.io.Reader

object DeviceInfo {

    /**
     * Reads ANDROID_ID from secure settings through the context's content resolver.
     */
    fun getAndroidId(context: Context): String {
        val id: String = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
        return id;
    }

    /**
     * checkCallingOrSelfPermission accepts a grant held by either the calling process or this app.
     */
    private fun hasWifiStatePermission(context: Context): Boolean {
        return context.checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_WIFI_STATE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Get current device imei code, falling back to the MEID.
     * Returns an empty string if READ_PHONE_STATE was not granted.
     *
     * @param context  context
     * @return current device imei
     */
    @SuppressLint("MissingPermission")
    fun getImei(context: Context): String? {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Starts as an empty string, so without READ_PHONE_STATE the method returns "" rather than
        // null.
        var imei: String? = ""

        // SDK is lower than 23.  OR  any type of permission for READ_PHONE_STATE was granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // On API 26 and above, per-slot getImei and getMeid are available, so slot 0 is tried
            // first and the other sources act as fallbacks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                imei = tm.getImei(0)

                // if neither slot has an imei then read the meid
                val imei1 = tm.getImei(1)
                // The MEID is read only when both slots are empty; if slot 0 is empty but slot 1
                // has a value, the MEID is skipped and the no-argument getImei below is used
                // instead.
                if (imei.isNullOrEmpty() && imei1.isNullOrEmpty()) {
                    imei = tm.getMeid()
                }

                if (imei.isNullOrEmpty()) {
                    imei = tm.getImei()
                }
                } catch (e: SecurityException) {
                    // Newer releases limit these identifiers to privileged apps.
                    imei = ""
                }

            } else {
                // Below API 26 the single deviceId call is the only source.
                imei = tm.deviceId
            }
        }

        // Can be null when permission is granted but every telephony call returns nothing.
        return imei
    }

    fun getStoredValue(context: Context): String {
        // The context argument is not read; !! throws NullPointerException when the singleton's
        // stored value is null.
        return SysApplicationImpl.getInstance().oaid!!
    }

    fun isMobileDataEnabled(context: Context): Boolean {
        try {
            // getMobileDataEnabled is looked up by name because ConnectivityManager does not
            // expose it publicly, and setAccessible lets it be invoked whatever its visibility.
            val method = ConnectivityManager::class.java.getDeclaredMethod("getMobileDataEnabled")
            method.isAccessible = true // Make the method callable
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // get the setting for "mobile data"
            return method.invoke(cm) as Boolean
        } catch (e: Exception) {
            // Some problem accessible private API
            e.printStackTrace()
            // Any reflection failure, such as a missing method, denied access or a non-Boolean
            // result, reports mobile data as enabled.
            return true
        }
    }

    @Throws(Exception::class)
    private fun readFile(path: String): String {
        // Uses FileReader's default charset, and exceptions from opening or reading go to the
        // caller.
        val reader = FileReader(path)
        val result = readText(reader)
        reader.close()
        return result
    }

    @Throws(Exception::class)
    private fun readText(reader: Reader): String {
        val builder = StringBuilder()
        val buffer = CharArray(4096)
        // read returns -1 at end of stream, and a count of 0 appends nothing and loops again.
        var read = reader.read(buffer)
        while (read >= 0) {
            builder.append(buffer, 0, read)
            read = reader.read(buffer)
        }
        return builder.toString()
    }

    private fun toHexString(bytes: ByteArray?): String? {
        if (bytes != null && bytes.size != 0) {
            val builder = StringBuilder()
            for (b in bytes) {
                // %02X gives two uppercase hex digits per byte, with negative bytes shown
                // unsigned; {0x0A, 0xFF} builds "0A:FF:" and becomes "0A:FF" after trimming.
                builder.append(String.format("%02X:", b))
            }
            // drop the trailing separator
            if (builder.length > 0) {
                builder.deleteCharAt(builder.length - 1)
            }
            return builder.toString()
        }
        // Null or empty input yields null, never an empty string.
        return null
    }
}
