/*
 * Holds one product entry as four optional strings read from a JSON object; YBRServedData builds
 * one of these from each element of its selectedProduct array. The only constructor takes a
 * nullable JSONObject and passes it to jsonToObj, so a null argument gives an object with every
 * field null.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

class YBRServedProduct :BaseJsonData{
    companion object {
        private const val serialVersionUID = 1L
    }
    object Constants{
        const val TCPBH = "TCPBH"
        const val TCPMC = "TCPMC"
        const val selected = "selected"
        const val Desc = "Desc"
    }

    var mTCPBH:String?=null
    fun getmTCPBH(): String? = mTCPBH

    var mDesc:String?=null
    fun getmDesc(): String? = mDesc
    fun setmDesc(mDesc: String?) {
        this.mDesc = mDesc
    }

    var mTCPMC:String?=null
    fun getmTCPMC(): String? = mTCPMC

    var mselected:String?=null
    fun getmselected(): String? = mselected
    constructor(json: JSONObject?){
        try {
            this.jsonToObj(json)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * Keys are read in the order TCPMC, selected, TCPBH, Desc within one try. If one getString
     * throws, the fields after it stay unset and the error is only printed.
     */
    override fun jsonToObj(json: JSONObject?) {
        json?.let {
            try {
                 if (it.has(Constants.TCPMC)){
                    mTCPMC = it.getString(Constants.TCPMC)
                }
                 if (it.has(Constants.selected)){
                    mselected = it.getString(Constants.selected)
                }
                 if (it.has(Constants.TCPBH)){
                    mTCPBH = it.getString(Constants.TCPBH)
                }
                 if (it.has(Constants.Desc)){
                    mDesc = it.getString(Constants.Desc)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
}
