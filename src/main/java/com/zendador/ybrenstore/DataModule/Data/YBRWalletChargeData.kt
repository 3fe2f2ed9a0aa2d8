/*
 * Holds one recharge option read from a JSONObject. The constructor hands the object to jsonToObj,
 * which copies each known key into a field and wraps the Label and RechargeImg objects as
 * YBRImageDataWithHtml. Parsing errors are caught, and their stack traces are printed only in
 * debug mode, so a bad payload gives a partly filled object rather than an exception. The getters
 * and the two setters only expose the parsed fields.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.config.AppConfig
import org.json.JSONObject

/**
 * 说明：充值选项
 */
class YBRWalletChargeData : BaseJsonData {
    companion object {
        private const val serialVersionUID = 1L
    }

    /**
     * Keys are matched exactly, case included, by JSONObject.has in jsonToObj.
     */
    object Constants {// Json解析字段
        const val RechargeAmount = "RechargeAmount"//充值金额

        const val RechargeImg = "RechargeImg"

        const val ShowAmount = "ShowAmount"

        const val GiveAmount = "GiveAmount"//赠送金额

        const val GiveAmountDesription = "GiveAmountDesription"//赠送描述

        const val RechargeActivityId = "RechargeActivityId"//VIP充活动ID

        const val Type = "Type"
        const val Name = "Name"
        const val IsHidden = "IsHidden"
        const val PrePayId = "PrePayId"//预支付单号

        const val Label = "Label"
    }
    //充值金额
    var mRechargeAmount: String = ""//充值金额
    //充值是否会隐藏
    var mIsHidden: String? = null
    //预付单号
    var mPrePayId: String? = null
    var mRechargeImg: YBRImageDataWithHtml? = null
    var mLabel: YBRImageDataWithHtml? = null
    var mGiveAmountDesription: String? = null//送的描述
    var mShowAmount: String? = null
    /**
     * Like mRechargeAmount, this stays an empty string rather than null when the key is absent.
     */
    var mRechargeActivityId: String = ""//VIP充活动ID

    constructor(json: JSONObject?) {
        try {
            // jsonToObj catches its own exceptions, so this outer catch only sees what escapes
            // that method.
            jsonToObj(json)
        } catch (e: Exception) {
            if (AppConfig.debugConfig.isDebugMode()) {
                e.printStackTrace()
            }
        }

    }

    fun getmGiveAmountDesription(): String? {
        return mGiveAmountDesription
    }

    fun getmIsHidden(): String? {
        return mIsHidden
    }

    fun getmLabel(): YBRImageDataWithHtml? {
        return mLabel
    }

    fun getmPrePayId(): String? {
        return mPrePayId
    }

    fun getmRechargeActivityId(): String {
        return mRechargeActivityId
    }

    fun getmRechargeAmount(): String {
        return mRechargeAmount
    }

    fun getmRechargeImg(): YBRImageDataWithHtml? {
        return mRechargeImg
    }

    fun getmShowAmount(): String? {
        return mShowAmount
    }

    fun setmPrePayId(mPrePayId: String?) {
        this.mPrePayId = mPrePayId
    }

    fun setmRechargeImg(mRechargeImg: YBRImageDataWithHtml?) {
        this.mRechargeImg = mRechargeImg
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                // Each key is read only when present, so a missing key keeps the field's default:
                // an empty string for the amount and the activity id, null for the rest.
                if (json.has(Constants.RechargeAmount)) {
                    mRechargeAmount = json.getString(Constants.RechargeAmount)
                }
                if (json.has(Constants.GiveAmountDesription)) {
                    mGiveAmountDesription = json.getString(Constants.GiveAmountDesription)
                }
                if (json.has(Constants.ShowAmount)) {
                    mShowAmount = json.getString(Constants.ShowAmount)
                }

                if (json.has(Constants.RechargeActivityId)) {
                    mRechargeActivityId = json.getString(Constants.RechargeActivityId)
                }
                if (json.has(Constants.IsHidden)) {
                    mIsHidden = json.getString(Constants.IsHidden)
                }
                if (json.has(Constants.PrePayId)) {
                    mPrePayId = json.getString(Constants.PrePayId)
                }

                // getJSONObject throws if the value is not a JSON object, and the catch then skips
                // every later key, so a malformed Label also leaves mRechargeImg null.
                if (json.has(Constants.Label)) {
                    mLabel = YBRImageDataWithHtml(json.getJSONObject(Constants.Label))
                }
                if (json.has(Constants.RechargeImg)) {
                    mRechargeImg = YBRImageDataWithHtml(json.getJSONObject(Constants.RechargeImg))
                }
            } catch (e: Exception) {
                if (AppConfig.debugConfig.isDebugMode()) {
                    e.printStackTrace()
                }
            }
        }
    }
}
