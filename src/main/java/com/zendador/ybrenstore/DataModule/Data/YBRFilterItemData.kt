/*
 * Converts a filter group to and from JSON: four string keys plus an OptionData array turned into
 * YBRFilterOptionItemData objects. jsonToObj and toJson cover the same keys, so a round trip
 * preserves them. The value id and name, mOptionIdSecond, the H5 fields, isHead and
 * parentProcessData are not part of the JSON in either direction. The third constructor builds a
 * bare entry tied to a parent YBRProcessData without parsing anything.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONArray
import org.json.JSONObject

class YBRFilterItemData : BaseJsonData {

    object Constants {
        const val SelectId = "SelectId"
        const val SelectName = "SelectName"
        const val SelectType = "SelectType"
        const val ShowType = "ShowType"
        const val OptionData = "OptionData"
    }

    /**
     * The list is cleared first, so repeated parsing replaces options instead of appending them.
     * Each element is converted separately, so a non-object entry is printed and skipped while the
     * rest are kept.
     */
    private fun jsonOptionToList(jsonOption: JSONArray) {
        mYBROptionData.clear()

        var length:Int = jsonOption.length()
        // This guard is needed because do-while runs its body once before testing; an empty array
        // leaves the list empty.
        if (length > 0) {
            var i = 0
            do {

                try {
                    val optionItem = jsonOption.getJSONObject(i)
                    var optionData:YBRFilterOptionItemData = YBRFilterOptionItemData(optionItem)
                    mYBROptionData.add(optionData)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } while (++i < length)
        }
    }

    private fun listToJsonOption(optionList:MutableList<YBRFilterOptionItemData>):JSONArray{

        val jsonArray: JSONArray = JSONArray()

        // This holds the last index, not the size. For 3 options it is 2 and the loop puts indexes
        // 0, 1 and 2; an empty list gives -1 and produces an empty array.
        var length:Int = optionList.size -1

        if (length >= 0) {
            var i = 0
            do {

                jsonArray.put(optionList.get(i).toJson())

            } while (++i <= length)
        }

        return jsonArray
    }


    fun getmSelectId(): String? {
        return mSelectId
    }

    fun getmSelectName(): String? {
        return mSelectName
    }

    fun getmSelectType(): String? {
        return mSelectType
    }

    fun getmValueId(): String? {
        return mValueId
    }

    fun getmValueName(): String? {
        return mValueName
    }

    fun setmValueId(valueId: String?){
        mValueId = valueId
    }

    fun setmValueName(valueName: String?){
        mValueName = valueName
    }


    /**
     * Returns the live list, so changes made by a caller alter what toJson writes.
     */
    fun getmYBROptionData(): MutableList<YBRFilterOptionItemData> {
        return mYBROptionData
    }

    constructor(jsonObj: JSONObject?) {
        try {
            jsonToObj(jsonObj)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor() {
    }

    constructor(head:Boolean, parent: YBRProcessData?) {
        parentProcessData = parent
        isHead = head
    }

    override fun jsonToObj(jsonObj: JSONObject?) {
        try {
            if (jsonObj != null) {

                if (jsonObj.has(Constants.SelectId)) {
                    mSelectId = jsonObj.getString(Constants.SelectId)
                }
                if (jsonObj.has(Constants.SelectName)) {
                    mSelectName = jsonObj.getString(Constants.SelectName)
                }
                if (jsonObj.has(Constants.ShowType)) {
                    mShowType = jsonObj.getString(Constants.ShowType)
                }
                if (jsonObj.has(Constants.SelectType)) {
                    mSelectType = jsonObj.getString(Constants.SelectType)
                }
                // The type check keeps a non-array OptionData from throwing; in that case, as when
                // the key is absent, the existing option list is left as it was.
                if (jsonObj.has(Constants.OptionData)&&jsonObj.get(Constants.OptionData) is JSONArray) {
                    var jsonOption: JSONArray = jsonObj.getJSONArray(Constants.OptionData);
                    jsonOptionToList(jsonOption)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun toJson():JSONObject?{
        var dataJson: JSONObject? = JSONObject()
        try {

            // org.json removes a key whose value is null, so unset fields are left out of the
            // output rather than written as null.
            dataJson!!.put(Constants.SelectId,mSelectId)
            dataJson!!.put(Constants.SelectName,mSelectName)
            dataJson!!.put(Constants.ShowType,mShowType)
            dataJson!!.put(Constants.SelectType,mSelectType)
            dataJson!!.put(Constants.OptionData,listToJsonOption(mYBROptionData))

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dataJson
    }

    companion object {
        private const val serialVersionUID = 1L
    }

    var mSelectId: String? = ""
    var mSelectName: String? = null
    var mSelectType: String? = null
    var mShowType: String? = null
    var mValueId: String? = null
    var mValueName: String? = ""
    var mOptionIdSecond: String? = null
    var mProcessH5Name: String = ""
    /**
     * Although declared after the constructors, this is initialized before any secondary
     * constructor body runs, so the list already exists when jsonToObj fills it.
     */
    var mYBROptionData: MutableList<YBRFilterOptionItemData> = java.util.ArrayList()
    var mProcessH5: YBRImageDataWithHtml = YBRImageDataWithHtml()
    var isHead = false
    var parentProcessData:YBRProcessData? = null
}
