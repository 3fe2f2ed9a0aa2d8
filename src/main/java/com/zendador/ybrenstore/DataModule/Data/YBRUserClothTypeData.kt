/*
 * Holds the text and URLs for a user's size-type results, filled from JSON by jsonToObj. Each
 * field is a nullable string set only when its key is present, so a missing key keeps the previous
 * value. The getm functions return the same fields that the public properties expose. Parse errors
 * are printed only when AppConfig.isDebug() returns true and are otherwise swallowed.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.config.AppConfig
import org.json.JSONObject

/**
 * 用户尺码类型
 */
class YBRUserClothTypeData : BaseJsonData() {
    //尺码结构
    var mMeasureType:String? = null
    //尺码结构颜色对应表
    var mColorType:String? = null
    //尺码体型对应表
    var mStyleType:String? = null
    //图表含义
    var mRate:String? = null
    //百分比报告
    var mReportUrl:String? = null
    /**
     * Set from the ReportTitle key independently of mReportUrl, so either one can be present
     * without the other.
     */
    var mReportTitle:String? = null
    //share
    var mShareImg:String? = null
    var mShareDesc	:String? = null
    //无数据
    var mNoData:String? = null

    fun getmColorType(): String? {
        return mColorType
    }

    fun getmMeasureType(): String? {
        return mMeasureType
    }

    fun getmNoData(): String? {
        return mNoData
    }

    fun getmRate(): String? {
        return mRate
    }

    fun getmReportTitle(): String? {
        return mReportTitle
    }

    fun getmReportUrl(): String? {
        return mReportUrl
    }

    fun getmShareDesc(): String? {
        return mShareDesc
    }

    fun getmShareImg(): String? {
        return mShareImg
    }

    fun getmStyleType(): String? {
        return mStyleType
    }

    /**
     * Keys are read in a fixed order. An exception while reading one key skips every key after it,
     * and the fields already set are kept. A null json leaves all fields as they were.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            if (null != json) {
                if (json.has(YBRUserClothTypeData.Constants.MeasureType)) {
                    this.mMeasureType = json.getString(YBRUserClothTypeData.Constants.MeasureType)
                }
                if (json.has(YBRUserClothTypeData.Constants.ColorType)) {
                    this.mColorType = json.getString(YBRUserClothTypeData.Constants.ColorType)
                }
                if (json.has(YBRUserClothTypeData.Constants.StyleType)) {
                    this.mStyleType = json.getString(YBRUserClothTypeData.Constants.StyleType)
                }
                if (json.has(YBRUserClothTypeData.Constants.Rate)) {
                    this.mRate = json.getString(YBRUserClothTypeData.Constants.Rate)
                }
                if (json.has(YBRUserClothTypeData.Constants.ReportUrl)) {
                    this.mReportUrl = json.getString(YBRUserClothTypeData.Constants.ReportUrl)
                }
                if (json.has(YBRUserClothTypeData.Constants.ReportTitle)) {
                    this.mReportTitle = json.getString(YBRUserClothTypeData.Constants.ReportTitle)
                }
                if (json.has(YBRUserClothTypeData.Constants.ShareImg)) {
                    this.mShareImg = json.getString(YBRUserClothTypeData.Constants.ShareImg)
                }
                if (json.has(YBRUserClothTypeData.Constants.ShareDesc)) {
                    this.mShareDesc = json.getString(YBRUserClothTypeData.Constants.ShareDesc)
                }
                if (json.has(YBRUserClothTypeData.Constants.NoData)) {
                    this.mNoData = json.getString(YBRUserClothTypeData.Constants.NoData)
                }
            }
        } catch (e: Exception) {
            // 错误时所作的处理
            if (AppConfig.isDebug()) {
                e.printStackTrace()
            }
        }
    }

    /**
     * org.json matches these key names case-sensitively, so each one must equal the input's field
     * name exactly.
     */
    object Constants {
        const val MeasureType = "MeasureType"
        const val ColorType = "ColorType"
        const val StyleType = "StyleType"
        const val Rate = "Rate"
        const val ReportUrl = "ReportUrl"
        const val ReportTitle = "ReportTitle"
        const val ShareTitle = "ShareTitle"
        const val ShareImg = "ShareImg"
        const val ShareDesc	= "ShareDesc"
        const val NoData = "NoData"
        const val ReportTxt1 = "ReportTxt1"
        const val ReportTxt2 = "ReportTxt2"
        const val Gender = "Gender"
        const val ShareUrl = "ShareUrl"
    }

    companion object{
        // 序列化版本号，该属性用于反序列化兼容之前的版本
        private const val serialVersionUID = 1L
    }
}
