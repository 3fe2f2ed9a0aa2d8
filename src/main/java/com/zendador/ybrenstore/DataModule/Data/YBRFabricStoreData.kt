/*
 * Parses a JSON object into a shop sub-item id and a map of YBRProductFabricData keyed by each
 * entry's mFabricCode. The JSON constructor hands its argument to jsonToObj, which overwrites only
 * the fields whose keys are present, so a later call leaves absent values as they were.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class YBRFabricStoreData() : BaseJsonData() {
    object Constants {
        const val  ShopSubItemId = "ShopSubItemId"
        const val  FabricStoreStatus = "FabricStoreStatus"
    }
    var mShopSubItemId:String? = ""
    var mStoreMap:MutableMap<String,YBRProductFabricData> = HashMap()
    constructor(json: JSONObject?): this() {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun jsonToObj(json: JSONObject?) {
        json?.let {
            try {

                if (json.has(Constants.ShopSubItemId)){
                    mShopSubItemId = json.getString(Constants.ShopSubItemId)
                }

                // The map is cleared and rebuilt only when FabricStoreStatus is a JSONArray; a
                // missing key or a value of another type keeps the old entries.
                if (json.has(Constants.FabricStoreStatus) && json.get(Constants.FabricStoreStatus) is JSONArray){
                    mStoreMap.clear()
                    val jsArr = json.getJSONArray(Constants.FabricStoreStatus)
                    val size = jsArr.length()
                    if (size > 0) {
                        var i = 0
                        // The loop reads indexes 0 to size-1, and the size > 0 guard above keeps
                        // it from reading index 0 of an empty array.
                        while (true) {
                            val obj = YBRProductFabricData(jsArr.getJSONObject(i++))
                            // Entries that share a fabric code overwrite each other, so the last
                            // one wins; codes A, B, A give two keys, with A taken from the third
                            // entry.
                            mStoreMap[obj.mFabricCode] = obj
                            if (i >= size) {
                                break
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A failing entry stops the loop, leaving the map with only the entries before it,
                // and the error is printed rather than rethrown.
                e.printStackTrace()
            }
        }
    }

    companion object {
        private val serialVersionUID = 1L
    }
}
