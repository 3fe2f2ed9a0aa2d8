/*
 * Maps one JSON object onto nullable string fields and a list of image entries for a pre-product
 * show record. jsonToObj copies a key only when it is present, so an absent key leaves the current
 * value untouched. The getters just return those fields.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRPreProductShowData: BaseJsonData() {

    companion object {
        private const val serialVersionUID: Long = 1
    }

    object Constants {
        const val UserCellphone = "UserCellphone"
        const val Time = "Time"
        const val Text = "Text"
        const val FabricCode = "FabricCode"
        const val FabricComPosition = "FabricComPosition"
        const val FabricColor = "FabricColor"
        const val ShowImgs = "ShowImgs"
    }

    var mUserCellphone: String? = null
    var mTime: String? = null
    var mText: String? = null
    var mFabricCode: String? = null
    var mFabricComPosition: String? = null
    var mFabricColor: String? = null
    /**
     * Starts empty and is only appended to. jsonToObj never clears it, so parsing twice into one
     * instance keeps the first images and adds the second set after them.
     */
    var mShowImgs: MutableList<YBRImageDataWithHtml> = mutableListOf()

    override fun jsonToObj(json: JSONObject?) {
        // One try covers every key, read in the order below. An exception from any read skips all
        // later keys, while fields already assigned keep their new values.
        try {
            json?.apply {
                if (has(Constants.UserCellphone)) {
                    mUserCellphone = getString(Constants.UserCellphone)
                }
                if (has(Constants.Time)) {
                    mTime = getString(Constants.Time)
                }
                if (has(Constants.Text)) {
                    mText = getString(Constants.Text)
                }
                if (has(Constants.FabricCode)) {
                    mFabricCode = getString(Constants.FabricCode)
                }
                if (has(Constants.FabricComPosition)) {
                    mFabricComPosition = getString(Constants.FabricComPosition)
                }
                if (has(Constants.FabricColor)) {
                    mFabricColor = getString(Constants.FabricColor)
                }
                if (has(Constants.ShowImgs)) {
                    // There is no type guard here, so a ShowImgs value that is not an array throws
                    // into the catch. Since this is the last key, nothing else is lost.
                    val array = getJSONArray(Constants.ShowImgs)
                    array.apply {
                        val length = length()
                        if (length > 0) {
                            for (i in 0 until length) {
                                //get json Object
                                val jo = getJSONObject(i)
                                val item = YBRImageDataWithHtml(jo)
                                mShowImgs.add(item)
                            }
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getmUserCellphone(): String? {
        return mUserCellphone
    }

    fun getmTime(): String? {
        return mTime
    }

    fun getmText(): String? {
        return mText
    }

    fun getmFabricCode(): String? {
        return mFabricCode
    }

    fun getmFabricComPosition(): String? {
        return mFabricComPosition
    }

    fun getmFabricColor(): String? {
        return mFabricColor
    }

    fun getmShowImgs(): MutableList<YBRImageDataWithHtml> {
        return mShowImgs
    }

}
