/*
 * Gathers a fabric detail payload: the nested FabricDetail object is handed to a
 * YBRProductFabricData, and the ModelImages and DetailImages arrays become lists of
 * YBRImageDataWithHtml, one per element. Each parse empties both lists before reading, so calling
 * jsonToObj again replaces the images, while mFabricDetail keeps any fields the new payload omits.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONObject

class YBRProductFabricDetailData : BaseJsonData {

    var mFabricDetail = YBRProductFabricData()

    var mModelImages = mutableListOf<YBRImageDataWithHtml>()

    var mDetailImages = mutableListOf<YBRImageDataWithHtml>()


    object Constants {

        const val FabricDetail = "FabricDetail"

        const val ModelImages = "ModelImages"
        const val DetailImages = "DetailImages"
    }

    public constructor()

    constructor(json: JSONObject?) {
        try {
            jsonToObj(json)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                if (json.has(Constants.FabricDetail) && json.get(Constants.FabricDetail) is JSONObject) {
                    mFabricDetail.jsonToObj(json.getJSONObject(Constants.FabricDetail))
                }

                // Cleared even when the key is absent, so a payload without ModelImages leaves an
                // empty list; an array with three entries leaves three images.
                mModelImages.clear()
                if (json.has(Constants.ModelImages) && json.get(Constants.ModelImages) is JSONArray) {
                    json.getJSONArray(Constants.ModelImages).let {
                        // An element that is not an object throws from getJSONObject, which ends
                        // the parse with only the earlier images added and DetailImages not read.
                        for (i in 0 until it.length()) {
                            mModelImages.add(YBRImageDataWithHtml(it.getJSONObject(i)))
                        }
                    }
                }

                mDetailImages.clear()
                if (json.has(Constants.DetailImages) && json.get(Constants.DetailImages) is JSONArray) {
                    json.getJSONArray(Constants.DetailImages).let {
                        for (i in 0 until it.length()) {
                            mDetailImages.add(YBRImageDataWithHtml(it.getJSONObject(i)))
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    companion object {
        private const val serialVersionUID = 1L
    }
}
