package com.zendador.ybrenstore.util

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.zendador.ybrenstore.app.SysApplicationImpl

/**
 * The app's one key-value store: the application's default shared preferences.
 */
object AppPreferences {

    @JvmStatic
    fun getInstance(): SharedPreferences? =
        PreferenceManager.getDefaultSharedPreferences(SysApplicationImpl.getInstance())
}
