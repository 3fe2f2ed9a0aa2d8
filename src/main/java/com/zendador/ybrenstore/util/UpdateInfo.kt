/*
 * Holds update details parsed from four strings: an enabled flag, label, url and code.
 */
package com.zendador.ybrenstore.util

import java.io.Serializable

class UpdateInfo(vararg paramArgus: String) : Serializable {
    var enabled = false
    var label: String? = null
    var url: String? = null
    var code: String? = null

    /**
     * Needs at least four arguments. Fewer throws here, outside the try in parse.
     */
    init {
        parse(paramArgus[0], paramArgus[1], paramArgus[2], paramArgus[3])
    }

    private fun parse(used: String, version: String, url: String, code: String) {
        try {
            // Only "1" enables the update. Otherwise label, url and code stay null.
            enabled = "1".equals(used, true)
            if (enabled) {
                this.label = version
                this.url = url
                this.code = code
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // The settings screen reads the four arguments in reply order (IsUp, Content, Version,
    // DownUrl): label holds the update text, url the version and code the download address.
    fun hasUpdate(): Boolean = enabled

    fun description(): String? = label

    fun getVersion(): String? = url

    fun url(): String? = code
}
