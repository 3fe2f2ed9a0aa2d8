/*
 * Holds a latitude and longitude as strings read from the Lat and Lon keys of a JSON object. The
 * JSON constructor passes its argument to jsonToObj, keys absent from the object leave the fields
 * null, and the getm/setm accessors read and write the same fields.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.config.AppConfig

import org.json.JSONObject

class YBRLocationData(): BaseJsonData() {
    constructor(json: JSONObject?): this() {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    var mLat:String ? = null
    @JvmField
    var mLon:String ? = null

    fun getmLat(): String? {
        return mLat
    }

    fun setmLat(mLat: String?) {
        this.mLat = mLat
    }

    fun getmLon(): String? {
        return mLon
    }

    fun setmLon(mLon: String?) {
        this.mLon = mLon
    }

    override fun jsonToObj(json: JSONObject?) {
        json?.let {
            try {
                if (json.has(Constants.Lat)) {
                    mLat = json.getString(Constants.Lat)
                }
                if (json.has(Constants.Lon)) {
                    mLon = json.getString(Constants.Lon)
                }
            } catch (e: Exception) {
                // Parse errors are printed only when AppConfig.isDebug() returns true and are
                // otherwise dropped, and a value set before the failure stays set.
                if (AppConfig.isDebug()) {
                    e.printStackTrace()
                }
            }
        }
    }

    object Constants {
        const val  Lat = "Lat"
        const val  Lon = "Lon"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
