/*
 * Maps one process item between a JSON object and mutable fields, including a nested list of
 * YBRProcessOptionData and an embedded YBRImageDataWithHtml. The JSON constructor and jsonToObj
 * fill fields only for keys that are present, hand each Options entry to YBRProcessOptionData and
 * parse the ProcessH5 object into mProcessH5. toJson writes most fields back and builds the
 * options through YBRProcessOptionData.toJson. The other constructor makes an empty item that
 * records only isHead and its parent, so its JSON-backed fields stay at their defaults until
 * setters or jsonToObj fill them.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONObject

class YBRProcessItemData : BaseJsonData {

    object Constants {
        const val ProcessId = "ProcessId"
        const val ProcessName = "ProcessName"
        const val ProcessH5Name = "ProcessH5Name"
        const val ProcessType = "ProcessType"
        const val ValueImgUrl = "ValueImgUrl"
        const val ValueId = "ValueId"
        const val ValueName = "ValueName"
        const val OptionIdSecond = "OptionIdSecond"
        const val Options = "Options"
        const val ProcessH5 = "ProcessH5"
    }

    /**
     * mProcessId, mValueName and mProcessH5Name start as empty strings while the others start
     * null, and a fresh item keeps these defaults when the matching key is absent.
     */
    var mProcessId: String? = ""
    var mProcessName: String? = null
    var mProcessH5Name: String = ""
    var mProcessType: String? = null
    var mValueImgUrl: String? = null
    var mValueId: String? = null
    var mValueName: String? = ""
    var mOptionIdSecond: String? = null
    /**
     * isHead and parentProcessData are set only by the two-argument constructor; the JSON path
     * leaves them false and null, and toJson does not write them.
     */
    var isHead: Boolean = false
    var parentProcessData: YBRProcessData? = null

    var mYBROptions: MutableList<YBRProcessOptionData> = mutableListOf()

    var mProcessH5: YBRImageDataWithHtml = YBRImageDataWithHtml()

    constructor(isHead: Boolean, parentProcessData: YBRProcessData?) : super() {
        this.isHead = isHead
        this.parentProcessData = parentProcessData
    }

    constructor(json: JSONObject?) {
        try {
            // json 为 null 时 jsonToObj 不做任何处理
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the list with the array's entries in order; an entry that is not an object is
     * logged and skipped, so a three-element array whose middle entry is a string yields two
     * options.
     */
    private fun jsonOptionToList(jsonArray: JSONArray) {
        mYBROptions.clear()
        for (i in 0 until jsonArray.length()) {
            // 单个选项解析失败时跳过，继续解析其余选项
            try {
                val optionData = jsonArray.getJSONObject(i)
                mYBROptions.add(YBRProcessOptionData(optionData))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun listToJsonOption(ybrOptions: List<YBRProcessOptionData>): JSONArray {
        val array = JSONArray()
        for (option in ybrOptions) {
            array.put(option.toJson())
        }
        return array
    }

    fun getmProcessId(): String? {
        return mProcessId
    }

    fun getmProcessName(): String? {
        return mProcessName
    }

    fun getmValueId(): String? {
        return mValueId
    }

    fun getmValueImgUrl(): String? {
        return mValueImgUrl
    }

    fun getmValueName(): String? {
        return mValueName
    }

    /**
     * Returns the backing list itself, so a later jsonToObj that carries Options clears and
     * refills the list the caller already holds.
     */
    fun getmYBROptions(): List<YBRProcessOptionData> {
        return mYBROptions
    }

    fun setmValueId(mValueId: String?) {
        this.mValueId = mValueId
    }

    fun setmValueName(mValueName: String?) {
        this.mValueName = mValueName
    }

    /**
     * Only keys present in json are applied, so calling this on an existing item merges new values
     * over old ones; one try covers every key, so a getString failure stops parsing there and
     * keeps the fields already assigned.
     */
    override fun jsonToObj(json: JSONObject?) {
        json?.let {
            try {
                if (it.has(Constants.ProcessId)) {
                    mProcessId = it.getString(Constants.ProcessId)
                }

                if (it.has(Constants.ProcessName)) {
                    mProcessName = it.getString(Constants.ProcessName)
                }

                if (it.has(Constants.ProcessH5Name)) {
                    mProcessH5Name = it.getString(Constants.ProcessH5Name)
                }

                if (it.has(Constants.ProcessType)) {
                    mProcessType = it.getString(Constants.ProcessType)
                }

                if (it.has(Constants.ValueImgUrl)) {
                    mValueImgUrl = it.getString(Constants.ValueImgUrl)
                }
                if (it.has(Constants.ValueId)) {
                    mValueId = it.getString(Constants.ValueId)
                }
                if (it.has(Constants.ValueName)) {
                    mValueName = it.getString(Constants.ValueName)
                }
                if (it.has(Constants.OptionIdSecond)) {
                    mOptionIdSecond = it.getString(Constants.OptionIdSecond)
                }
                // The type check means an Options value that is not an array leaves the current
                // list untouched.
                if (it.has(Constants.Options) && it[Constants.Options] is JSONArray) {
                    val jsonArray = it.getJSONArray(Constants.Options)
                    jsonOptionToList(jsonArray)
                }

                // Parsed into the existing mProcessH5 instance, so references to it stay valid.
                if (it.has(Constants.ProcessH5) && it[Constants.ProcessH5] is JSONObject) {
                    val processH5Json = it.getJSONObject(Constants.ProcessH5)
                    mProcessH5.jsonToObj(processH5Json)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Always returns the built object despite the nullable type. ProcessH5Name and ProcessH5 are
     * not written, so feeding this output back to jsonToObj does not restore them. Under org.json,
     * putting a null value removes the key, so null fields are absent from the result.
     */
    fun toJson(): JSONObject? {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(Constants.ProcessId, mProcessId)
            jsonObject.put(Constants.ProcessName, mProcessName)
            jsonObject.put(Constants.ProcessType, mProcessType)
            jsonObject.put(Constants.ValueImgUrl, mValueImgUrl)
            jsonObject.put(Constants.ValueId, mValueId)
            jsonObject.put(Constants.ValueName, mValueName)
            jsonObject.put(Constants.OptionIdSecond, mOptionIdSecond)
            jsonObject.put(Constants.Options, listToJsonOption(mYBROptions))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject
    }

    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
