/*
 * Pairs a payload with an integer type code, so one list can carry a string, a single BaseJsonData
 * or a list of them, each tagged by type. jsonToObj does nothing, so values come only from the
 * constructors or the public properties; mType defaults to 1.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRDataType : BaseJsonData {

    override fun jsonToObj(json: JSONObject?) {

    }

    constructor() : super(){

    }

    constructor(m_Data: String?, m_Type: Int) : super(){
        this.mData = m_Data
        this.mType = m_Type
    }

    constructor(data: List<BaseJsonData>, m_Type: Int) : super(){
        this.mData = data
        this.mType = m_Type
    }

    constructor(m_Data: BaseJsonData?, m_Type: Int) : super(){
        this.mData = m_Data
        this.mType = m_Type
    }

    companion object {
        private const val serialVersionUID = 1L
    }

    var mData: Any? = null
    var mType: Int = 1;

    fun getmData(): Any? {
        return mData
    }

    fun getmType(): Int {
        return mType
    }
}
