/*
 * Holds one 助力 record read from a JSON object: string fields, a list of YBRZhuliItemData entries,
 * a list of images, and two single image objects. jsonToObj reads each key named in Constants and
 * overwrites a field only when its key is present. It builds one YBRZhuliItemData or
 * YBRImageDataWithHtml per array element, and it refills the alert and rule objects in place. The
 * getters hand out the same mutable instances the parser writes to. Calling jsonToObj again on one
 * instance replaces a list only when its key is sent, and it keeps old string values for keys
 * missing from the new JSON.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.config.AppConfig
import java.util.ArrayList
import org.json.JSONObject

/** 我的助力
 */

class YBRZhuliData : BaseJsonData() {

    companion object {
        private const val serialVersionUID = 1L
    }

    var mOrderId: String? = null

    var mOneForShowZhuli: String? = null

    var mEndTime: String? = null

    var mCurrentTime: String? = null

    //助力人数
    var mZhuliAllNum: String? = null

    var mMoneyAll: String? = null

    var mStatus: String? = null

    var mDescription: String? = null

    var mTipsContent: String? = null

    var mShareID: String? = null

    /**
     * Never null, since it starts empty; jsonToObj rebuilds it with one entry per element of the
     * ZhuliArray JSON array.
     */
    var mZhuliArray: MutableList<YBRZhuliItemData> = ArrayList()

    var mImageList: MutableList<YBRImageDataWithHtml> = ArrayList()

    /**
     * Created eagerly and filled in place by jsonToObj, so it is non-null even when the
     * AlertBanner key never arrives.
     */
    var mAlertImage: YBRImageDataWithHtml = YBRImageDataWithHtml()

    var mZhuliRule: YBRImageDataWithHtml = YBRImageDataWithHtml()

    /**
     * These are the keys jsonToObj looks up. Matching is case-sensitive and does not follow the
     * field names: ShareID reads "shareId" and AlertImage reads "AlertBanner".
     */
    object Constants {
        const val OrderId = "OrderId"

        const val OneForShowZhuli = "OneForShowZhuli"

        const val EndTime = "EndTime"

        const val CurrentTime = "CurrentTime"

        const val ZhuliAllNum = "ZhuliAllNum"

        const val MoneyAll = "MoneyAll"

        const val Status = "Status"

        const val ShareID = "shareId"

        const val Description = "Description"

        const val TipsContent = "TipsContent"

        const val ZhuliArray = "ZhuliArray"

        const val ImageList = "ImageList"

        const val AlertImage = "AlertBanner"

        const val ZhuliRule = "ZhuliRule"

    }

    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            // One try covers every key in the order below. If a lookup throws, for example
            // getJSONObject on an AlertBanner that is not an object, the fields set before it stay
            // and each key after it is skipped.
            try {
                if (json.has(Constants.OrderId))
                    mOrderId = json.getString(Constants.OrderId)

                if (json.has(Constants.OneForShowZhuli))
                    mOneForShowZhuli = json.getString(Constants.OneForShowZhuli)

                if (json.has(Constants.EndTime))
                    mEndTime = json.getString(Constants.EndTime)

                if (json.has(Constants.CurrentTime))
                    mCurrentTime = json.getString(Constants.CurrentTime)

                if (json.has(Constants.ZhuliAllNum))
                    mZhuliAllNum = json.getString(Constants.ZhuliAllNum)

                if (json.has(Constants.MoneyAll))
                    mMoneyAll = json.getString(Constants.MoneyAll)

                if (json.has(Constants.Status))
                    mStatus = json.getString(Constants.Status)

                if (json.has(Constants.ShareID))
                    mShareID = json.getString(Constants.ShareID)

                if (json.has(Constants.Description))
                    mDescription = json.getString(Constants.Description)

                if (json.has(Constants.TipsContent))
                    mTipsContent = json.getString(Constants.TipsContent)

                if (json.has(Constants.ZhuliArray)) {
                    // The list is cleared only when the key exists, so a payload without
                    // ZhuliArray keeps the previous items.
                    mZhuliArray.clear()
                    // This catch swallows errors silently. If element 2 of 5 is not an object,
                    // items 0 and 1 are kept, the rest are lost, and parsing goes on with
                    // ImageList.
                    try {
                        val mZhuli = json.getJSONArray(Constants.ZhuliArray)
                        val len = mZhuli.length()
                        if (len > 0) {
                            for (i in 0 until len) {
                                val zhuli = mZhuli.getJSONObject(i)
                                val item = YBRZhuliItemData(zhuli)
                                mZhuliArray.add(item)
                            }
                        }
                    } catch (ex: Exception) {
                    }
                }

                if (json.has(Constants.ImageList)) {
                    mImageList.clear()
                    try {
                        val mImage = json.getJSONArray(Constants.ImageList)
                        val len = mImage.length()
                        if (len > 0) {
                            for (i in 0 until len) {
                                val image = mImage.getJSONObject(i)
                                val item = YBRImageDataWithHtml(image)
                                mImageList.add(item)
                            }
                        }
                    } catch (ex: Exception) {
                        // The partial-list behaviour is the same as for ZhuliArray; the stack
                        // trace prints only when AppConfig.debugConfig.isDebug is true.
                        if (AppConfig.debugConfig.isDebug)
                            ex.printStackTrace()
                    }

                }

                if (json.has(Constants.AlertImage)) {
                    val alert = json.getJSONObject(Constants.AlertImage)
                    // Fills the existing instance rather than replacing it, so references obtained
                    // earlier through getmAlertImage see the new data.
                    mAlertImage.jsonToObj(alert)
                }

                if (json.has(Constants.ZhuliRule)) {
                    val rule = json.getJSONObject(Constants.ZhuliRule)
                    mZhuliRule.jsonToObj(rule)
                }


            } catch (e: Exception) {
                // Here a failure shows only as a stack trace; the caller gets no signal, and the
                // object keeps whatever was parsed before the failing key.
                e.printStackTrace()
            }

        }
    }


    fun getmOrderId(): String? {
        return mOrderId
    }


    fun getmOneForShowZhuli(): String? {
        return mOneForShowZhuli
    }


    fun getmEndTime(): String? {
        return mEndTime
    }


    fun getmCurrentTime(): String? {
        return mCurrentTime
    }


    fun getmZhuliAllNum(): String? {
        return mZhuliAllNum
    }


    fun getmMoneyAll(): String? {
        return mMoneyAll
    }


    fun getmStatus(): String? {
        return mStatus
    }


    fun getmShareID(): String? {
        return mShareID
    }


    fun getmDescription(): String? {
        return mDescription
    }


    fun getmTipsContent(): String? {
        return mTipsContent
    }


    /**
     * Returns the live list, not a copy. Edits by the caller change this object, and the next
     * jsonToObj that carries ZhuliArray wipes them.
     */
    fun getmZhuliArray(): MutableList<YBRZhuliItemData> {
        return mZhuliArray
    }


    fun getmImageList(): MutableList<YBRImageDataWithHtml> {
        return mImageList
    }


    /**
     * This is the only setter; every other field changes only through jsonToObj or direct property
     * access.
     */
    fun setmOrderId(mOrderId: String?) {
        this.mOrderId = mOrderId
    }

    fun getmAlertImage(): YBRImageDataWithHtml {
        return mAlertImage
    }


    fun getmZhuliRule(): YBRImageDataWithHtml {
        return mZhuliRule
    }

}
