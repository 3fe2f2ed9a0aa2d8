/*
 * Reads an entry from a JSON object into five nullable string fields: name, ItemAgreeId, ItemId,
 * image URL and shop price, each read through a getm accessor. The only constructor takes a
 * JSONObject and parses it immediately, so a null argument or missing keys leave the matching
 * fields null. Parsing errors are printed rather than thrown, so callers can receive a half-filled
 * object.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

class YBRFavoriteData : BaseJsonData {

    companion object {
        private const val serialVersionUID = 1L
    }
    var mName: String? = null
    var mItemAgreeId: String? = null
    var mItemId: String? = null
    var mImgUrl: String? = null
    var mShopPrice: String? = null

    object Constants {
        const val Name = "Name"
        const val ItemAgreeId = "ItemAgreeId"
        const val ItemId = "ItemId"
        const val Width = "Width"
        const val Height = "Height"
        const val OriginalPrice = "OriginalPrice"
        const val ShopPrice = "ShopPrice"
        const val ImgUrl = "ImgUrl"
    }
    constructor(jsonData: JSONObject?) {
        try {
            jsonToObj(jsonData)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /*
             * 函数作用说明：将json格式数据转换为对象
             * 1参数 jsonData: 原始json数据格式
             */
    override fun jsonToObj(jsonData: JSONObject?) {
        // Keys are read in the order Name, ItemAgreeId, ItemId, ImgUrl, ShopPrice, and a throw at
        // any one of them stops the rest. For example, a failure on ItemId leaves mImgUrl and
        // mShopPrice null.
        try {
            if (jsonData != null) {

                if (jsonData.has(Constants.Name)) {
                    mName = jsonData.getString(Constants.Name)
                }

                if (jsonData.has(Constants.ItemAgreeId)) {
                    mItemAgreeId = jsonData.getString(Constants.ItemAgreeId)
                }

                if (jsonData.has(Constants.ItemId)) {
                    mItemId = jsonData.getString(Constants.ItemId)
                }

                if (jsonData.has(Constants.ImgUrl)) {
                    mImgUrl = jsonData.getString(Constants.ImgUrl)
                }

                // The price is kept as text exactly as delivered; no number parsing or formatting
                // happens here.
                if (jsonData.has(Constants.ShopPrice)) {
                    mShopPrice = jsonData.getString(Constants.ShopPrice)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getmName(): String? {
        return mName
    }

    fun getmItemAgreeId(): String? {
        return mItemAgreeId
    }

    fun getmItemId(): String? {
        return mItemId
    }

    fun getmImgUrl(): String? {
        return mImgUrl
    }

    fun getmShopPrice(): String? {
        return mShopPrice
    }
}
