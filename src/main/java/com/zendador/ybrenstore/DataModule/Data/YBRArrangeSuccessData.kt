/*
 * Carries the result of a successful arrangement: a result string, an order id, share texts, links
 * and amount, two success messages and a nested image-with-html object. An instance is created
 * empty, then jsonToObj copies each key present in the JSON, and callers read the values through
 * the getmX accessors. Only mResult has a setter, though all fields are public vars. The nested
 * object is created in the constructor and filled in place.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRArrangeSuccessData : BaseJsonData {
    // 结果
    var mResult: String? = null
    // 订单ID
    lateinit var mOrderId: String
    // 分享标题
    var mSpreadShareTitle: String? = null
    // 分享描述
    var mSpreadShareDesc: String? = null
    // 推介链接
    var mSpreadShareUrl: String? = null
    // 推介图片
    var mSpreadShareImg: String? = null
    // 金额
    var mSpreadShareAmount: String? = null
    // 创建订单成功的推介文案
    var mCreateOrderSuccessSpreadMessage: String? = null
    // 创建订单成功的文案
    var mCreateOrderSuccessMessage: String? = null
    // 挂号成功界面返回参数
    var mArrangeSuccObject: YBRImageDataWithHtml

    /**
     * The only constructor takes no JSON, so callers must call jsonToObj themselves after creating
     * the object.
     */
    constructor() : super() {
        this.mArrangeSuccObject = YBRImageDataWithHtml()
    }

    /**
     * Returns the same nested instance that jsonToObj fills, not a copy, so changes made through
     * it are seen by this object.
     */
    fun getmArrangeSuccObject(): YBRImageDataWithHtml {
        return mArrangeSuccObject
    }

    fun getmCreateOrderSuccessMessage(): String? {
        return mCreateOrderSuccessMessage
    }

    fun getmCreateOrderSuccessSpreadMessage(): String? {
        return mCreateOrderSuccessSpreadMessage
    }

    /**
     * mOrderId is lateinit, so reading it before jsonToObj has found an OrderId key throws
     * UninitializedPropertyAccessException.
     */
    fun getmOrderId(): String {
        return mOrderId
    }

    fun getmResult(): String? {
        return mResult
    }

    fun getmSpreadShareAmount(): String? {
        return mSpreadShareAmount
    }

    fun getmSpreadShareDesc(): String? {
        return mSpreadShareDesc
    }

    fun getmSpreadShareImg(): String? {
        return mSpreadShareImg
    }

    fun getmSpreadShareTitle(): String? {
        return mSpreadShareTitle
    }

    fun getmSpreadShareUrl(): String? {
        return mSpreadShareUrl
    }

    fun setmResult(mResult: String?) {
        this.mResult = mResult
    }

    /**
     * Each field is overwritten only when its key exists; a missing key keeps the value the field
     * already held, so repeated calls merge rather than reset. A null json does nothing.
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            // All reads share one try, so the first failing read stops the rest while earlier
            // assignments remain.
            try {
                if (json.has(Constants.Result)) {
                    mResult = json.getString(Constants.Result)
                }

                if (json.has(Constants.OrderId)) {
                    // Assigning here is the only way mOrderId becomes initialized.
                    mOrderId = json.getString(Constants.OrderId)
                }

                if (json.has(Constants.SpreadShareTitle)) {
                    mSpreadShareTitle = json.getString(Constants.SpreadShareTitle)
                }

                if (json.has(Constants.SpreadShareDesc)) {
                    mSpreadShareDesc = json.getString(Constants.SpreadShareDesc)
                }

                if (json.has(Constants.SpreadShareUrl)) {
                    mSpreadShareUrl = json.getString(Constants.SpreadShareUrl)
                }

                if (json.has(Constants.SpreadShareImg)) {
                    mSpreadShareImg = json.getString(Constants.SpreadShareImg)
                }

                if (json.has(Constants.SpreadShareAmount)) {
                    mSpreadShareAmount = json.getString(Constants.SpreadShareAmount)
                }

                if (json.has(Constants.CreateOrderSuccessSpreadMessage)) {
                    mCreateOrderSuccessSpreadMessage = json.getString(Constants.CreateOrderSuccessSpreadMessage)
                }

                if (json.has(Constants.CreateOrderSuccessMessage)) {
                    mCreateOrderSuccessMessage = json.getString(Constants.CreateOrderSuccessMessage)
                }

                if (json.has(Constants.CreateOrderSuccessMessage)) {
                    mCreateOrderSuccessMessage = json.getString(Constants.CreateOrderSuccessMessage)
                }

                if (json.has(Constants.ArrangeSuccObject)) {
                    // getJSONObject throws if the value is not an object; as this is the last
                    // step, the string fields read above are kept when it fails.
                    mArrangeSuccObject.jsonToObj(json.getJSONObject(Constants.ArrangeSuccObject))
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * Holds the JSON key names; jsonToObj looks up its fields by these exact strings.
     */
    object Constants {
        // 推介码
            const val RecommendCode = "RecommendCode"
        // 分享标题
            const val SpreadShareTitle = "SpreadShareTitle"
        // 分享描述
            const val SpreadShareDesc = "SpreadShareDesc"
        // 短信文本
            const val SpreadSmsTxt = "SpreadSmsTxt"
        // 推介人规则
            const val SpreadShareRule = "SpreadShareRule"
        // 推介链接
            const val SpreadShareUrl = "SpreadShareUrl"
        // 推介图片
            const val SpreadShareImg = "SpreadShareImg"
        // 金额
            const val SpreadShareAmount = "SpreadShareAmount"
        // 缩略图用的推介描述
            const val ThumbSpreadShareDesc = "ThumbSpreadShareDesc"
         // 订单id
            const val OrderId = "OrderId"
        // 活动短描述
            const val ActivityShortTxt = "ActivityShortTxt"
        // 活动长描述
            const val ActivityLongTxt = "ActivityLongTxt"
        // 结果
            const val Result = "Result"
        // 创建订单成功的推介文案
            const val CreateOrderSuccessSpreadMessage = "CreateOrderSuccessSpreadMessage"
        // 创建订单成功的文案
            const val CreateOrderSuccessMessage = "CreateOrderSuccessMessage"
        // 挂号成功界面返回参数
            const val ArrangeSuccObject = "ArrangeSuccObject"
    }


    companion object {
        private const val serialVersionUID = 1L
    }
}
