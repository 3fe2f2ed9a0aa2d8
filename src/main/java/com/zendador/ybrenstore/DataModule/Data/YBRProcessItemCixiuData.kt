/*
 * Reads one grouped-process JSON object: its ProcessesCixiu array becomes a list of process items,
 * and the whole object is also parsed into mProcessData. The list is cleared only when that key
 * holds an array. mProcessData is filled in place after the list, whether or not the key was
 * present.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONObject

class YBRProcessItemCixiuData : BaseJsonData {

    companion object {
        private const val serialVersionUID: Long = 1
    }

    object Constants {
        const val ProcessesCixiu = "ProcessesCixiu"
    }

    var mProcessesCixiu: MutableList<YBRProcessItemData> = mutableListOf()
    /**
     * Starts from an empty JSON object so it exists before jsonToObj fills it in place.
     */
    var mProcessData: YBRProcessItemData = YBRProcessItemData(JSONObject())

    constructor(json: JSONObject?) {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun jsonToObj(json: JSONObject?) {
        try {
            json?.apply {
                if (has(Constants.ProcessesCixiu) && get(Constants.ProcessesCixiu) is JSONArray) {
                    mProcessesCixiu.clear()
                    val cxiuJa: JSONArray = getJSONArray(Constants.ProcessesCixiu)
                    cxiuJa.apply {

                        val length = length()
                        if (length > 0) {
                            for (i in 0 until length) {
                                try {
                                    // Non-object elements are skipped, and the per-element try
                                    // keeps one failure from ending the loop, so [obj, 3, obj]
                                    // yields two items.
                                    if (get(i) is JSONObject) {
                                        val cxiuJo: JSONObject = getJSONObject(i)
                                        val item: YBRProcessItemData = YBRProcessItemData(cxiuJo)
                                        mProcessesCixiu.add(item)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
                // the item's own fields are read from the same object
                mProcessData.jsonToObj(json)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
