/*
 * Holds one location record read from JSON: a name, address, phone number, province, city,
 * district and a nested map position. The JSON constructor first runs the no-argument constructor,
 * so the nested map object exists before jsonToObj copies each key that is present. Absent keys
 * leave the defaults in place. The map position is filled in place by its own jsonToObj rather
 * than replaced.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRArrangeOnDoorData : BaseJsonData {
    // 名称
    var mZhantingName: String? = null
    // 地址
    var mZhantingAddress: String? = null
    // 手机号
    var mZhantingPhone: String? = null
    // 省
    var mZhantingProvince: String = ""
    // 市
    var mZhantingCity: String = ""
    // 区
    var mZhantingDistrict: String = ""
    // 地图
    var mMapPositionData: YBRMapPositionData

    /**
     * Every constructor must reach this one, since mMapPositionData has no initializer and
     * jsonToObj writes into it rather than creating it.
     */
    constructor(): super(){
        this.mMapPositionData = YBRMapPositionData()
    }

    /**
     * Delegates to this() first, so a null or partly bad JSON still yields an object with an empty
     * map position and blank province, city and district strings.
     */
    constructor(json: JSONObject?) : this() {
        try {
            this.jsonToObj(json)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            // Keys are read in order inside one try; if a read throws, fields set before it keep
            // their new values and the rest keep their defaults.
            try {
                // 名称
                if (json.has(Constants.ZhantingName)) {
                    mZhantingName = json.getString(Constants.ZhantingName)
                }

                // 地址
                if (json.has(Constants.ZhantingAddress)) {
                    mZhantingAddress = json.getString(Constants.ZhantingAddress)
                }

                // 手机号
                if (json.has(Constants.ZhantingPhone)) {
                    mZhantingPhone = json.getString(Constants.ZhantingPhone)
                }

                // 省
                if (json.has(Constants.ZhantingProvince)) {
                  mZhantingProvince = json.getString(Constants.ZhantingProvince)
                }

                // 市
                if (json.has(Constants.ZhantingCity)) {
                    mZhantingCity = json.getString(Constants.ZhantingCity)
                }

                // 区
                if (json.has(Constants.ZhantingDistrict)) {
                    mZhantingDistrict = json.getString(Constants.ZhantingDistrict)
                }


                // 地图
                if (json.has(Constants.ZhantingMapPostion)) {
                    val obj = json.get(Constants.ZhantingMapPostion)
                    // Only a nested JSON object is parsed; any other value under this key leaves
                    // the existing map position untouched.
                    if (obj is JSONObject) {
                        val data = json.getJSONObject(Constants.ZhantingMapPostion)
                        this.mMapPositionData.jsonToObj(data)
                    }
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * Holds the JSON key names; jsonToObj looks up each field by these exact strings.
     */
    object Constants {
        // 名称
            const val ZhantingName = "ZhantingName"
        // 地址
            const val ZhantingAddress = "ZhantingAddress"
        // 手机号
            const val ZhantingPhone = "ZhantingPhone"
        // 地图
            const val ZhantingMapPostion = "ZhantingMapPostion"
        // 省
            const val ZhantingProvince = "ZhantingProvince"
        // 市
            const val ZhantingCity = "ZhantingCity"
        // 区
            const val ZhantingDistrict = "ZhantingDistrict"
    }


    companion object {
        private const val serialVersionUID = 1L
    }
}
