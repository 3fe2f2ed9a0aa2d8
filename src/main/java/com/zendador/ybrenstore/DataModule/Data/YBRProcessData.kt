/*
 * Builds a product-process record from one JSON object: category and fabric strings, a mark image,
 * three process lists and a fabric list. jsonToObj reads the keys in a fixed order inside one try,
 * so a failure stops the keys after it but keeps what was already set. Each list is cleared and
 * refilled when its key holds an array, so parsing again replaces that list, while a missing key
 * leaves it as it was. The get and set methods mirror the public fields.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONObject

class YBRProcessData : BaseJsonData {

    companion object {
        private const val serialVersionUID: Long = 1
    }

    object Constants {
        const val Category = "Category"
        const val BigCategoryName = "BigCategoryName"
        const val ShopSubCategoryName = "ShopSubCategoryName"
        const val ShopSubItemId = "ShopSubItemId"
        const val FabricComposition = "FabricComposition"
        const val CategoryId = "CategoryId"
        const val Processes = "Processes"
        const val ProcessesCixiu = "ProcessesCixiu"
        const val ProcessesCixiuNew = "ProcessesCixiuNew"
        const val BodyMeasureName = "BodyMeasureName"
        const val FabricCode = "FabricCode"
        const val FabricColor = "FabricColor"
        const val FabricImgUrl = "FabricImgUrl"
        const val MarkImg = "MarkImg"
        const val FabricData = "FabricData"
    }

    /**
     * These stay null when their key is absent. The group below starts as empty strings instead,
     * and three of those are non-null String, so getmFabricCode and getmFabricImgUrl return ""
     * rather than null when their keys are missing.
     */
    var mCategory: String? = null
    var mCategoryId: String? = null
    var mFabricColor: String? = null
    var mFabricComposition: String? = null
    var mShopSubItemId: String? = null

    var mBigCategoryName: String? = ""
    var mShopSubCategoryName: String? = ""
    var mFabricCode: String = ""
    var mFabricImgUrl: String = ""
    var mBodyMeasureName: String = ""

    /**
     * Filled from Processes by jsonOptionToList. mProcessesCixiu and mProcessesCixiuMul come from
     * ProcessesCixiu and ProcessesCixiuNew.
     */
    var mYBRProcessItem: MutableList<YBRProcessItemData> = mutableListOf()
    var mProcessesCixiu: MutableList<YBRProcessItemData> = mutableListOf()
    var mProcessesCixiuMul: MutableList<YBRProcessItemCixiuData> = mutableListOf()

    var mFabric: ArrayList<YBRProductFabricData> = arrayListOf()

    /**
     * Filled in place by jsonToObj. setmMarkImg swaps the instance, and a later parse writes into
     * whichever instance is held at that time.
     */
    var mMarkImg: YBRImageDataWithHtml = YBRImageDataWithHtml()

    constructor() : super()

    /**
     * This try only wraps the call, since jsonToObj catches its own exceptions.
     */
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
                // Scalar keys come first, so an exception among them also skips the mark image and
                // every list.
                if (has(Constants.Category)) {
                    mCategory = getString(Constants.Category)
                }
                if (has(Constants.BigCategoryName)) {
                    mBigCategoryName = getString(Constants.BigCategoryName)
                }
                if (has(Constants.ShopSubCategoryName)) {
                    mShopSubCategoryName = getString(Constants.ShopSubCategoryName)
                }
                if (has(Constants.ShopSubItemId)) {
                    mShopSubItemId = getString(Constants.ShopSubItemId)
                }
                if (has(Constants.FabricComposition)) {
                    mFabricComposition = getString(Constants.FabricComposition)
                }
                if (has(Constants.CategoryId)) {
                    mCategoryId = getString(Constants.CategoryId)
                }
                if (has(Constants.BodyMeasureName)) {
                    mBodyMeasureName = getString(Constants.BodyMeasureName)
                }
                if (has(Constants.FabricCode)) {
                    mFabricCode = getString(Constants.FabricCode)
                }
                if (has(Constants.FabricColor)) {
                    mFabricColor = getString(Constants.FabricColor)
                }
                if (has(Constants.FabricImgUrl)) {
                    mFabricImgUrl = getString(Constants.FabricImgUrl)
                }
                // Like the list keys below, the type guard keeps a null or non-object value from
                // throwing, so the later keys (Processes, ProcessesCixiu, ProcessesCixiuNew,
                // FabricData) are still read.
                if (has(Constants.MarkImg) && get(Constants.MarkImg) is JSONObject) {
                    mMarkImg.jsonToObj(getJSONObject(Constants.MarkImg))
                }
                // Unlike the loops below, parsing goes through jsonOptionToList, which traps
                // errors per element, so one bad entry does not stop the later keys.
                if (has(Constants.Processes) && get(Constants.Processes) is JSONArray) {
                    val processesJa: JSONArray = getJSONArray(Constants.Processes)
                    processesJa.apply {
                        jsonOptionToList(processesJa)
                    }
                }

                if (has(Constants.ProcessesCixiu) && get(Constants.ProcessesCixiu) is JSONArray) {
                    // Cleared only once the key is known to hold an array. A missing or non-array
                    // value leaves the previous items in place.
                    mProcessesCixiu.clear()
                    val cixiuJa: JSONArray = getJSONArray(Constants.ProcessesCixiu)
                    cixiuJa.apply {
                        val length = length()
                        if (length > 0) {
                            // There is no per-element try, so a non-object element throws to the
                            // outer catch. With [obj, "x", obj] one item is kept, and
                            // ProcessesCixiuNew and FabricData are not read.
                            for (i in 0 until length) {
                                mProcessesCixiu.add(YBRProcessItemData(getJSONObject(i)))
                            }
                        }
                    }
                }
                if (has(Constants.ProcessesCixiuNew) && get(Constants.ProcessesCixiuNew) is JSONArray) {
                    mProcessesCixiuMul.clear()
                    val cixiuMulJa: JSONArray = getJSONArray(Constants.ProcessesCixiuNew)
                    cixiuMulJa.apply {
                        val length = length()
                        if (length > 0) {
                            for (i in 0 until length) {
                                // Each element becomes a grouped item that reads its own nested
                                // ProcessesCixiu list. A non-object element ends the parse here
                                // and skips FabricData.
                                mProcessesCixiuMul.add(YBRProcessItemCixiuData(getJSONObject(i)))
                            }
                        }
                    }
                }
                if (has(Constants.FabricData) && get(Constants.FabricData) is JSONArray) {
                    // Same clear-then-fill pattern. Because this is the last key, a bad element
                    // only truncates this list.
                    mFabric.clear()
                    val fabricJa: JSONArray = getJSONArray(Constants.FabricData)
                    fabricJa.apply {
                        val length = length()
                        if (length > 0) {
                            for (i in 0 until length) {
                                val `object`: JSONObject = getJSONObject(i)
                                mFabric.add(YBRProductFabricData(`object`))
                            }
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces mYBRProcessItem with one item per readable object in the array. Each element has
     * its own try, so for [obj, "x", obj] the string is logged and skipped, and the list ends with
     * two items.
     */
    private fun jsonOptionToList(jsonArray: JSONArray) {
        mYBRProcessItem.clear()
        jsonArray.apply {
            val length = length()
            if (length > 0) {
                for (i in 0 until length) {
                    try {
                        val jo = getJSONObject(i)
                        val item: YBRProcessItemData = YBRProcessItemData(jo)
                        mYBRProcessItem.add(item)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun getmCategoryId(): String? {
        return mCategoryId
    }

    fun getmYBRProcessItem(): MutableList<YBRProcessItemData> {
        return mYBRProcessItem
    }

    fun getmCategory(): String? {
        return mCategory
    }

    fun getmFabricColor(): String? {
        return mFabricColor
    }

    /**
     * The setters write the public fields directly without any checks. A later jsonToObj
     * overwrites them whenever the matching key is present.
     */
    fun setmFabricColor(mFabricColor: String?) {
        this.mFabricColor = mFabricColor
    }

    fun getmFabricComposition(): String? {
        return mFabricComposition
    }

    fun setmFabricComposition(mFabricComposition: String?) {
        this.mFabricComposition = mFabricComposition
    }

    fun getmShopSubItemId(): String? {
        return mShopSubItemId
    }

    fun getmFabricCode(): String {
        return mFabricCode
    }

    fun setmFabricCode(mFabricCode: String) {
        this.mFabricCode = mFabricCode
    }

    fun getmFabricImgUrl(): String {
        return mFabricImgUrl
    }

    fun setmFabricImgUrl(mFabricImgUrl: String) {
        this.mFabricImgUrl = mFabricImgUrl
    }

    fun getmMarkImg(): YBRImageDataWithHtml {
        return mMarkImg
    }

    fun setmMarkImg(mMarkImg: YBRImageDataWithHtml) {
        this.mMarkImg = mMarkImg
    }

}
