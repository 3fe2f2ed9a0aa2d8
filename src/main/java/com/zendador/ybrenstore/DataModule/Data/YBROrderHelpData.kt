/*
 * Parses an order id and content from the JSON object given to the constructor. A null object or
 * an absent key leaves the matching field null.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBROrderHelpData(obj: JSONObject?) : BaseJsonData() {


    var mOrderId: String? = null
    var mContent: String? = null

    /**
     * This block runs after the field initializers above, so their null defaults do not overwrite
     * the parsed values. Moving the fields below it would reset them.
     */
    init {
        try {
            jsonToObj(obj);
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    fun getmOrderId(): String? {
        return mOrderId
    }

    fun getmContent(): String? {
        return mContent
    }


    override fun jsonToObj(obj: JSONObject?) {

        if (obj != null) {
            try {
                // OrderId is read first, so a failing read here leaves mContent null as well.
                if (obj.has(Constants.OrderId))
                    mOrderId = obj.getString(Constants.OrderId);
                if (obj.has(Constants.Content))
                    mContent = obj.getString(Constants.Content);
            } catch (e: Exception) {
                e.printStackTrace();
            }

        }

    }

    object Constants {
        //订单号
        const val OrderId = "OrderId"

        const val Content = "Content"

        const val ImgUrl = "ImgUrl"

        const val HtmlUrl = "HtmlUrl"

        const val Height = "Height"

        const val Width = "Width"

    }

    companion object {
        private const val serialVersionUID = 1L
    }

}
