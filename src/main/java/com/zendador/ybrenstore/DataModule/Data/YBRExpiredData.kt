/*
 * Holds an expiring subsidy: its amount, its expiration date and a list of images to show, all
 * filled from JSON by jsonToObj. It has only a no-argument constructor, so callers create it and
 * then call jsonToObj themselves. A field is copied only when its key is present, and parse errors
 * are printed and swallowed.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRExpiredData: BaseJsonData() {


    companion object {
        private const val serialVersionUID = 1L
    }

    /**
     * Starts empty and is filled only by jsonToObj.
     */
    var mShowImgs: MutableList<YBRImageDataWithHtml> = mutableListOf()
    var mSubsidyAmount: String? = null
    var mExpirationDate: String? = null

    fun getmExpirationDate(): String? {
        return mExpirationDate
    }

    fun getmSubsidyAmount(): String? {
        return mSubsidyAmount
    }

    object Constants {
        const val SubsidyAmount = "SubsidyAmount"
        const val ExpirationDate = "ExpirationDate"
        const val ShowImgs = "ShowImgs"
        const val Text = "Text"
        const val FabricCode = "FabricCode"
        const val FabricColor = "FabricColor"
        const val FabricComPosition = "FabricComPosition"
    }

    override fun jsonToObj(json: JSONObject?) {
        json?.let {
            try {
                val data = it
                if (data.has(Constants.SubsidyAmount)) {
                    mSubsidyAmount = data.getString(Constants.SubsidyAmount)
                }
                if (data.has(Constants.ExpirationDate)) {
                    mExpirationDate = data.getString(Constants.ExpirationDate)
                }
                // Each ShowImgs object is wrapped as YBRImageDataWithHtml and appended in order;
                // an empty array adds nothing, and a non-object element stops parsing in the
                // catch.
                if (data.has(Constants.ShowImgs)) {
                    val items = data.getJSONArray(Constants.ShowImgs)
                    val size_data_d = items.length()
                    if (size_data_d > 0) {
                        var i = 0
                        while (i < size_data_d) {
                            val imgItem = items.getJSONObject(i)
                            val temp = YBRImageDataWithHtml(imgItem)
                            mShowImgs.add(temp)
                            ++i
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


}
