/*
 * Parses a response whose "Data" field is an array of category title objects into a list of
 * YBRSubCategoryTitleData. jsonToObj fills the list and getmCateTitleList hands it out, so readers
 * see each refill.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONArray
import org.json.JSONObject

class YBRCategoryData : BaseJsonData() {

    companion object {

        private const val serialVersionUID = 1L
    }

    private val mCateTitleList = mutableListOf<YBRSubCategoryTitleData>()

    /**
     * Returns the live list rather than a copy, so a caller holding it sees the contents replaced
     * on each later jsonToObj.
     */
    fun getmCateTitleList(): MutableList<YBRSubCategoryTitleData> {
        return mCateTitleList
    }

    /**
     * A null input, a missing "Data" key or a non-array "Data" all leave the list as it was. Any
     * exception is printed and swallowed, so a bad element mid-array leaves the list partly
     * refilled with no error reaching the caller.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            if (json == null || !json.has("Data")) {
                return
            }

            val iDataObj = json.get("Data")
            if (iDataObj is JSONArray) {
                mCateTitleList.clear()
                val iDataArray = json.getJSONArray("Data")
                var iCount = 0
                val iCount_Length = iDataArray.length()
                if (iCount_Length > 0) {
                    do {
                        // Each element must be an object; a non-object entry throws. The new title
                        // entry is filled from it.
                        val iItemObj = iDataArray.getJSONObject(iCount)
                        val sCateTitle = YBRSubCategoryTitleData()
                        sCateTitle.jsonToObj(iItemObj)
                        mCateTitleList.add(sCateTitle)
                        iCount++
                    } while (iCount < iCount_Length)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    object Constants {

        const val CateTitleList = "CategoryList"

    }
}
