/*
 * Reads a redeemed coupon and the time it was taken from JSON, keeping both as text. The init
 * block parses the constructor's json at creation, and jsonToObj repeats the same reads for an
 * existing instance; either way a missing key leaves its field unchanged, which is null on a fresh
 * object.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.config.AppConfig
import org.json.JSONObject

class YBRRedeemCodeData(json: JSONObject?) : BaseJsonData() {

    var mCoupon: String? = null
    var mGetTime: String? = null

    /**
     * @return the mCoupon
     */
    fun getmCoupon(): String? {
        return mCoupon
    }


    /**
     * @return the mGetTime
     */
    fun getmGetTime(): String? {
        return mGetTime
    }

    /**
     * Runs after the property initializers above, so any key found here overwrites the null set
     * there.
     */
    init {
        if (json != null) {
            try {

                if (json.has(Constants.Coupon)) {
                    mCoupon = json.getString(Constants.Coupon)
                }

                if (json.has(Constants.GetTime)) {
                    mGetTime = json.getString(Constants.GetTime)
                }
            } catch (e: Exception) {
                // Stack traces are printed only when AppConfig.isDebug() returns false; otherwise
                // the failure passes without output.
                if (!AppConfig.isDebug()) {
                    e.printStackTrace()
                }

            }
        }
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                if (json.has(Constants.Coupon)) {
                    mCoupon = json.getString(Constants.Coupon)
                }
                if (json.has(Constants.GetTime)) {
                    mGetTime = json.getString(Constants.GetTime)
                }

            } catch (e: Exception) {
                if (!AppConfig.isDebug()) {
                    e.printStackTrace()
                }

            }
        }
    }

    object Constants {
        //卡券
        const val Coupon = "Coupon"
        //领取时间
        const val GetTime = "GetTime"


        const val MesureCategory = "MesureCategory"
        const val MesureDay = "MesureDay"
        const val MesureRelative = "MesureRelative"
        const val MesureAddress = "MesureAddress"
        const val MesureCellPhone = "MesureCellPhone"
        const val MesureTime = "MesureTime"
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
