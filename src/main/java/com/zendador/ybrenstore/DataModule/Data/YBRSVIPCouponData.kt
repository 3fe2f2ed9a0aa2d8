/*
 * Holds a coupon's mode, name and description read from a JSON object; each field keeps its
 * default ("0" for the mode, empty otherwise) when its key is absent.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

class YBRSVIPCouponData : BaseJsonData() {
    object Constants {
        const val couponMode = "couponMode"
        const val couponName = "couponName"
        const val couponDesc = "couponDesc"
    }

    var mcouponMode : String = "0"
    var mcouponName : String = ""
    var mcouponDesc : String = ""

    /**
     * A null json leaves every field unchanged. An exception stops the reads that follow it, so
     * fields assigned earlier keep their new values.
     */
    override fun jsonToObj(json: JSONObject?) {
        json?.let {

            try {
                if (it.has(Constants.couponMode)){
                    mcouponMode = it.getString(Constants.couponMode)
                }

                if (it.has(Constants.couponName)){
                    mcouponName = it.getString(Constants.couponName)
                }

                if (it.has(Constants.couponDesc)){
                    mcouponDesc = it.getString(Constants.couponDesc)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

}
