/*
 * Fills a flat record of nullable strings from a JSON object and exposes them as public properties
 * and getm/setm accessors. The JSONObject constructor parses at once, while the empty constructor
 * leaves every field null until jsonToObj is called. jsonToObj copies only the keys that are
 * present, so a second call overlays new values and any field whose key is missing keeps what it
 * held. Height, width and price stay as text and are not parsed into numbers.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

class YBRDapeiMallData : BaseJsonData {
    var mTitle: String? = null
    var mLookId: String? = null
    var mHeight: String? = null
    var mWidth: String? = null
    var mImgUrl: String? = null
    var mHtmlUrl: String? = null
    var mSubTitle: String? = null
    var mShopItemId: String? = null
    var mPrice: String? = null
    var mLookDesc: String? = null
    var mCategoryIds: String? = null

    /**
     * Only the description has a setter here; all fields are public vars and can also be assigned
     * directly.
     */
    fun getmLookDesc(): String? {
        return mLookDesc
    }

    fun setmLookDesc(mLookDesc: String?) {
        this.mLookDesc = mLookDesc
    }

    /**
     * jsonToObj matches these key strings exactly, so a payload that spells a key differently
     * leaves its field at its previous value.
     */
    object Constants {
        const val Title = "Title"
        const val LookId = "LookId"
        const val Height = "Height"
        const val Width = "Width"
        const val ImgUrl = "ImgUrl"
        const val HtmlUrl = "HtmlUrl"
        const val SubTitle = "SubTitle"
        const val ShopItemId = "ShopItemId"
        const val Price = "Price"
        const val LookDesc = "LookDesc"
        const val CategoryIds = "CategoryIds"
        const val HtmlTitle = "HtmlTitle"
    }

    companion object {
        private const val serialVersionUID = 1L
    }

    /**
     * Parses immediately; a null argument leaves every field null.
     */
    constructor(jsonData: JSONObject?) {
        try {
            jsonToObj(jsonData)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    constructor() {

    }

    /*
    * 函数作用说明：将json格式数据转换为对象
    * 1参数 jsonData: 原始json数据格式
    */
    override fun jsonToObj(jsonData: JSONObject?) {
        // Keys are read in declaration order inside one try block, so if a lookup throws, fields
        // assigned before it keep their new values, the rest keep their old ones, and the error is
        // only printed.
        try {
            if (jsonData != null) {
                if (jsonData.has(Constants.Title)) {
                    mTitle = jsonData.getString(Constants.Title)
                }
                if (jsonData.has(Constants.LookId)) {
                    mLookId = jsonData.getString(Constants.LookId)
                }
                if (jsonData.has(Constants.Height)) {
                    mHeight = jsonData.getString(Constants.Height)
                }
                if (jsonData.has(Constants.Width)) {
                    mWidth = jsonData.getString(Constants.Width)
                }
                if (jsonData.has(Constants.ImgUrl)) {
                    mImgUrl = jsonData.getString(Constants.ImgUrl)
                }
                if (jsonData.has(Constants.HtmlUrl)) {
                    mHtmlUrl = jsonData.getString(Constants.HtmlUrl)
                }
                if (jsonData.has(Constants.SubTitle)) {
                    mSubTitle = jsonData.getString(Constants.SubTitle)
                }
                if (jsonData.has(Constants.ShopItemId)) {
                    mShopItemId = jsonData.getString(Constants.ShopItemId)
                }
                if (jsonData.has(Constants.Price)) {
                    mPrice = jsonData.getString(Constants.Price)
                }
                if (jsonData.has(Constants.LookDesc)) {
                    mLookDesc = jsonData.getString(Constants.LookDesc)
                }
                if (jsonData.has(Constants.CategoryIds)) {
                    mCategoryIds = jsonData.getString(Constants.CategoryIds)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getmTitle(): String? {
        return mTitle
    }

    fun getmLookId(): String? {
        return mLookId
    }

    fun getmHeight(): String? {
        return mHeight
    }

    fun getmWidth(): String? {
        return mWidth
    }

    fun getmImgUrl(): String? {
        return mImgUrl
    }

    fun getmHtmlUrl(): String? {
        return mHtmlUrl
    }

    fun getmSubTitle(): String? {
        return mSubTitle
    }

    fun getmShopItemId(): String? {
        return mShopItemId
    }

    fun getmPrice(): String? {
        return mPrice
    }

}
