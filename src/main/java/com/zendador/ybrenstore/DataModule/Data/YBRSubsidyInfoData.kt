/*
 * Reads subsidy text and two display flags from a JSON object into strings, and keeps the defaults
 * for any absent key.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

class YBRSubsidyInfoData: BaseJsonData() {

    object Constants{
        const val SubsidyContent:String= "SubsidyContent"
        const val Width:String= "Width"
        const val Height:String= "Height"
        const val isOn:String= "isOn"
        const val isShow:String= "isShow"
    }

    companion object {
        private val serialVersionUID = 1L
    }

    //0不显示，1显示
    var misOn: String = "0"
    /**
     * Stays empty until the payload has isShow; unlike misOn it has no getter here.
     */
    var misShow: String = ""
    var mSubsidyContent: String? = null

    fun getmSubsidyContent():String?{
        return this.mSubsidyContent
    }
    /**
     * Declared nullable but never returns null, because misOn is a non-null String that starts at
     * "0".
     */
    fun getmisOn():String?{
        return this.misOn
    }

    /**
     * Null input leaves all three defaults in place. A throwing getString stops at that key, so
     * the keys after it keep their defaults.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            if(json != null) {
                if (json.has(Constants.SubsidyContent)) {
                    mSubsidyContent = json.getString(Constants.SubsidyContent)
                }
                if (json.has(Constants.isOn)) {
                    misOn = json.getString(Constants.isOn)
                }
                if (json.has(Constants.isShow)) {
                    misShow = json.getString(Constants.isShow)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
