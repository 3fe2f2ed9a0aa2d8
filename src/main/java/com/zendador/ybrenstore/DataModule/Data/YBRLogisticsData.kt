/*
 * Holds one logistics entry parsed from a JSON object: a time string, a description string and a
 * nested image-with-html record. Both the JSON constructor and a direct jsonToObj call end in
 * jsonToObj. It copies only the keys that are present, so absent keys leave earlier values in
 * place.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

/**
 * Desc:物流数据结构
 */
class YBRLogisticsData : BaseJsonData {
    /**
     * 时间
     */
    var mTime: String? = null

    /**
     * 描述
     */
    var mDesc: String? = null

    /**
     * 图片
     */
    var mLogisticsDetail: YBRImageDataWithHtml = YBRImageDataWithHtml()

    constructor() : super()
    /**
     * Property initializers run before this body, so mLogisticsDetail already exists when
     * jsonToObj fills it.
     */
    constructor(json: JSONObject?) {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }

    // 与属性访问器等价的 getm/setm 方法
    fun getmDesc(): String? = mDesc

    fun getmLogisticsDetail(): YBRImageDataWithHtml = mLogisticsDetail

    fun getmTime(): String? = mTime

    fun setmDesc(mDesc: String?) {
        this.mDesc = mDesc
    }

    fun setmLogisticsDetail(mLogisticsDetail: YBRImageDataWithHtml) {
        this.mLogisticsDetail = mLogisticsDetail
    }

    fun setmTime(mTime: String?) {
        this.mTime = mTime
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json == null) {
            return
        }
        // Keys are read in order, and one try covers all of them, so if a read throws, the rest
        // are skipped and keep their previous values.
        try {
            if (json.has(Constants.Time)) {
                mTime = json.getString(Constants.Time)
            }

            if (json.has(Constants.Desc)) {
                mDesc = json.getString(Constants.Desc)
            }

            if (json.has(Constants.LogisticsDetail)) {
                // A string, array or JSON null under this key fails the type check and is ignored
                // rather than thrown on, leaving mLogisticsDetail as it was.
                if(json.get(Constants.LogisticsDetail) is JSONObject){
                    mLogisticsDetail.jsonToObj(json.getJSONObject(Constants.LogisticsDetail))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    object Constants {
        const val Time = "Time"
        const val Desc = "Desc"
        const val LogisticsDetail = "LogisticsDetail"
    }
}
