/*
 * String preferences of the base layer. They live in the app's one preference store,
 * AppPreferences, so both layers read the same values.
 */
package com.zendador.base.util

import com.zendador.ybrenstore.util.AppPreferences

object SpUtils {
    @JvmStatic
    fun getString(key: String, def: String?): String? = AppPreferences.getInstance()!!.getString(key, def)

    @JvmStatic
    fun putString(key: String, value: String?) {
        AppPreferences.getInstance()!!.edit().putString(key, value).apply()
    }

    @JvmStatic fun get(key: String, def: String?): String? = getString(key, def)

    @JvmStatic fun put(key: String, value: String?) = putString(key, value)

    @JvmStatic
    fun remove(key: String) {
        AppPreferences.getInstance()!!.edit().remove(key).apply()
    }
}
