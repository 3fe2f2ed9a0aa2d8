/*
 * Holds one flash-sale block read from a JSON object: status, titles, time strings, selection and
 * VIP flags, three image-with-HTML parts and a list of pre-product entries. Scalar fields change
 * only when their key is present. The float-window and VIP images are non-null objects filled in
 * place, and the title image is created when its key appears. The product list is rebuilt on each
 * parse, and its getter hands out that same list, so callers see later re-parses. Times stay as
 * the raw strings from JSON and are not compared here.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * 限时抢购
 */
class YBRFlashSailData() : BaseJsonData() {

    var mFlashSaleStatus: String? = null
    var mTitle: String? = ""
    private var mFlashSaleStatusText: String? = null
    private var mFlashSaleId: String? = null
    var mFlashSaleTitle: String? = ""
    private var mCurrentTime: String? = null
    private var mEndTime: String? = null
    private var mStartTime: String? = null
    private var mSelected: String? = null
    private var mVipType: String? = null
    private var mTitleImg: YBRImageDataWithHtml? = null
    private var mFloatWindow = YBRImageDataWithHtml() // 浮窗内容
    private var mVipH5Info = YBRImageDataWithHtml() // vip专场


    /**
     * This is a single list for the object's whole life. jsonToObj clears and refills it rather
     * than replacing it.
     */
    private val mFlashSaleProducts: MutableList<YBRPreProductData> = ArrayList()


    /**
     * Parse errors are printed and swallowed, so the instance keeps whatever fields were set
     * before the failure.
     */
    constructor(json: JSONObject?) : this() {
        try {
            jsonToObj(json)
        } catch (e: Exception) {


            e.printStackTrace()
        }

    }

    object Constants {


        const val FlashSaleStatus = "FlashSaleStatus"
        const val Title = "Title"
        const val FlashSaleStatusText = "FlashSaleStatusText"
        const val FlashSaleId = "FlashSaleId"
        const val FlashSaleTitle = "FlashSaleTitle"
        const val CurrentTime = "CurrentTime"
        const val EndTime = "EndTime"
        const val StartTime = "StartTime"
        const val Selected = "Selected"
        const val TitleImg = "TitleImg"
        const val FlashSaleProducts = "FlashSaleProducts"
        const val FloatWindow = "FloatWindow"
        const val VipType = "VipType"
        const val VipH5Info = "VipH5Info"

    }


    /**
     * Keys are handled in a fixed order inside one try block. An exception on any key skips every
     * key after it, including the product list.
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json == null)
            return

        try {

            if (json.has(Constants.FlashSaleStatus))
                mFlashSaleStatus = (json.getString(Constants.FlashSaleStatus))
            if (json.has(Constants.Title))
                mTitle = json.getString(Constants.Title)
            if (json.has(Constants.FlashSaleStatusText))
                mFlashSaleStatusText = json.getString(Constants.FlashSaleStatusText)
            if (json.has(Constants.FlashSaleId))
                mFlashSaleId = (json.getString(Constants.FlashSaleId))
            if (json.has(Constants.FlashSaleTitle))
                mFlashSaleTitle = (json.getString(Constants.FlashSaleTitle))
            if (json.has(Constants.CurrentTime))
                mCurrentTime = (json.getString(Constants.CurrentTime))
            if (json.has(Constants.EndTime))
                mEndTime = (json.getString(Constants.EndTime))
            if (json.has(Constants.StartTime))
                mStartTime = (json.getString(Constants.StartTime))
            if (json.has(Constants.Selected))
                mSelected = (json.getString(Constants.Selected))
            // A new image is created whenever the key exists, even if its value is not an object.
            // In that case the field holds an empty image, not null; an absent key keeps the
            // previous value.
            if (json.has(Constants.TitleImg)) {
                mTitleImg = YBRImageDataWithHtml()
                json.optJSONObject(Constants.TitleImg)?.let { mTitleImg!!.jsonToObj(it) }
            }
            if (json.has(Constants.FloatWindow)) {
                // A non-object value is ignored and the previous content is kept.
                json.optJSONObject(Constants.FloatWindow)?.let { mFloatWindow.jsonToObj(it) }
            }
            if (json.has(Constants.VipType)) {
                mVipType = json.getString(Constants.VipType)
            }
            if (json.has(Constants.VipH5Info)) {
                json.optJSONObject(Constants.VipH5Info)?.let { mVipH5Info.jsonToObj(it) }
            }

            // The clear runs before the has check, so a payload without FlashSaleProducts leaves
            // the list empty. An exception on an earlier key never reaches this line and keeps the
            // old products.
            mFlashSaleProducts.clear()
            if (json.has(Constants.FlashSaleProducts)) {
                val items = json.getJSONArray(Constants.FlashSaleProducts)

                var i = 0
                val size = items.length()
                while (i < size) {
                    val item = YBRPreProductData()

                    // getJSONObject throws on a non-object element, which ends the loop. For [obj,
                    // "x", obj], the list keeps only the first product.
                    item.jsonToObj(items.getJSONObject(i))

                    mFlashSaleProducts.add(item)
                    i++
                }
            }


        } catch (e: Exception) {


            e.printStackTrace()
        }

    }

    fun getmCurrentTime(): String? {
        return mCurrentTime
    }

    fun getmEndTime(): String? {
        return mEndTime
    }

    fun getmFlashSaleId(): String? {
        return mFlashSaleId
    }

    fun getmFlashSaleProducts(): List<YBRPreProductData> {
        return mFlashSaleProducts
    }

    fun getmFlashSaleStatus(): String? {
        return mFlashSaleStatus
    }

    fun getmFlashSaleStatusText(): String? {
        return mFlashSaleStatusText
    }

    fun getmFlashSaleTitle(): String? {
        return mFlashSaleTitle
    }

    fun getmFloatWindow(): YBRImageDataWithHtml {
        return mFloatWindow
    }

    /**
     * Replacing the instance means later parses fill the new object, not the one callers held
     * before.
     */
    fun setmFloatWindow(mFloatWindow: YBRImageDataWithHtml) {
        this.mFloatWindow = mFloatWindow
    }

    fun getmSelected(): String? {
        return mSelected
    }

    fun getmStartTime(): String? {
        return mStartTime
    }

    fun getmTitleImg(): YBRImageDataWithHtml? {
        return mTitleImg
    }

    fun getmVipH5Info(): YBRImageDataWithHtml {
        return mVipH5Info
    }

    fun setmVipH5Info(mVipH5Info: YBRImageDataWithHtml) {
        this.mVipH5Info = mVipH5Info
    }

    fun getmVipType(): String? {
        return mVipType
    }

    fun setmVipType(mVipType: String?) {
        this.mVipType = mVipType
    }

    companion object {
        private val serialVersionUID: Long = 1
    }
}
