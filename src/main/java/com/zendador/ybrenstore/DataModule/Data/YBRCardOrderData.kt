/*
 * Holds one card order built from a JSON object; the secondary constructor forwards the object to
 * jsonToObj, which copies each of the five Constants keys that is present into its field as a
 * string. Unlike YBRCardData, these key names start with a lower-case letter.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRCardOrderData():BaseJsonData(){
    companion object{
        private val serialVersionUID = 1L
    }
    object Constants{
        const val CardOrderId = "cardOrderId"
        const val CardOrderPrice = "cardOrderPrice"
        const val CardOrderDesc = "cardOrderDesc"
        const val CardOrderImg = "cardOrderImg"
        const val CardOrderStatus = "cardOrderStatus"
    }

    var mCardOrderId : String? = null
    var mCardOrderPrice : String? = null
    var mCardOrderDesc : String? = null
    var mCardOrderImg : String = ""
    var mCardOrderStatus : String = ""


    /**
     * A null json leaves the defaults: id, price and description null, image and status empty
     * strings.
     */
    constructor(json : JSONObject?):this(){
        try {
            this.jsonToObj(json)
        }catch (exception:Exception){
            exception.printStackTrace()
        }
    }

    /**
     * Only keys that are present overwrite a field, so absent keys keep earlier values. The first
     * exception ends parsing and is only printed, leaving the fields read before it updated.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            json?.apply {
                if (has(Constants.CardOrderId)) {
                    mCardOrderId = getString(Constants.CardOrderId)
                }
                if (has(Constants.CardOrderPrice)) {
                    mCardOrderPrice = getString(Constants.CardOrderPrice)
                }
                if (has(Constants.CardOrderDesc)) {
                    mCardOrderDesc = getString(Constants.CardOrderDesc)
                }
                if (has(Constants.CardOrderImg)) {
                    mCardOrderImg = getString(Constants.CardOrderImg)
                }
                if (has(Constants.CardOrderStatus)) {
                    mCardOrderStatus = getString(Constants.CardOrderStatus)
                }
            }
        }catch (exception :Exception){
            exception.printStackTrace()
        }
    }

}
