/*
 * Wraps any object with an integer type code; jsonToObj is empty, so this class never reads JSON.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

class YBRDataTypeBean: BaseJsonData {
    var mObj:Any
    var mType:Int

    companion object {
        private const val serialVersionUID = 1L
    }

    constructor(obj:Any, type:Int){
        mObj = obj
        mType = type
    }

    fun getmObj(): Any{
        return mObj
    }


    fun getmType(): Int{
        return mType
    }

    override fun jsonToObj(jsonObject: JSONObject?) {
    }

    /**
     * True only for type codes 0 and 7; for example, type 3 returns false.
     */
    fun isValidGood(): Boolean{
        if(mType == 0 || mType == 7) {
            return true
        } else{
            return false
        }
    }
}
