/*
 * Parses a brand record from JSON into id, name, icon url and page-url strings. Unlike the other
 * records here, it has only the no-argument constructor, so a caller creates the object and then
 * calls jsonToObj on it. Keys missing from the JSON leave the matching fields null.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

/**
 * Desc: 商城-品牌推荐-品牌数据结构
 */
class YBRMallBrandData : BaseJsonData() {
    /**
     * 品牌编号
     */
    var mBrandId: String? = null

    /**
     * 品牌名称
     */
    var mName: String? = null

    /**
     * 品牌图标
     */
    var mImgUrl: String? = null

    /**
     * 品牌图标对应页面url集合
     */
    var mHtmlUrls: String? = null

    /**
     * 该品牌对应商品列表
     */
    val m_arrDataPreduct: ArrayList<YBRPreProductData> = ArrayList()

    companion object {
        private const val serialVersionUID = 1L
    }

    // 与属性访问器等价的 getm 方法
    fun getmBrandId(): String? = mBrandId

    fun getmHtmlUrls(): String? = mHtmlUrls

    fun getmImgUrl(): String? = mImgUrl

    fun getmName(): String? = mName

    object Constants {
        /**
         * 品牌编号
         */
        const val BrandId = "BrandId"
        /**
         *  品牌名称
         */
        const val Name = "Name"

        /**
         * 宽
         */
        const val Width = "Width"

        /**
         * 高
         */
        const val Height = "Height"
        /**
         * 品牌图标
         */
        const val ImgUrl = "ImgUrl"

        /**
         * 品牌图标对应页面url集合
         */
        const val HtmlUrls = "HtmlUrls"
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json == null) {
            return
        }
        // All reads share one try, so a throw from any getString ends parsing there and the later
        // keys keep their previous values.
        try {
            if (json.has(Constants.BrandId)) {
                mBrandId = json.getString(Constants.BrandId)
            }

            if (json.has(Constants.Name)) {
                mName = json.getString(Constants.Name)
            }

            if (json.has(Constants.ImgUrl)) {
                mImgUrl = json.getString(Constants.ImgUrl)
            }

            if (json.has(Constants.HtmlUrls)) {
                mHtmlUrls = json.getString(Constants.HtmlUrls)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
