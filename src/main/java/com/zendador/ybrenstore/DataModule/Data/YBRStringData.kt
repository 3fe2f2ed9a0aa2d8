/*
 * Wraps one value for a list item together with a type code, and the constructor used decides the
 * kind of value: a string, a list of parsed items or one parsed item. jsonToObj does nothing, so
 * data comes only from the constructors, and readers decide how to cast mData from mType.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

/**
 * 嵌套的Item
 */
class YBRStringData: BaseJsonData {

    companion object {
        private val serialVersionUID = 1L
    }

    var mData: Any? = null
    fun getmData(): Any? {
        return mData
    }
    //1.String;2,YBRImageData;3,YBRSbCategoryItemData
    var mType = 1
    fun getmType(): Int {
        return mType
    }

    /**
     * Leaves mData null and mType at 1.
     */
    constructor():super(){

    }
    constructor(data: String?, type: Int):super(){
        mData= data
        mType= type
    }
    //RecyclerView里嵌套的RecyclerView
    constructor(data: List<BaseJsonData>, type: Int):super(){
        mData= data
        mType= type
    }
    constructor(data: BaseJsonData?, type: Int):super(){
        mData= data
        mType= type
    }

    override fun jsonToObj(json: JSONObject?) {

    }
}
