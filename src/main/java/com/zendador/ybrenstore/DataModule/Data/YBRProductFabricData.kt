/*
 * Holds one fabric's fields from a JSON payload: the JSON constructor or a later jsonToObj call
 * copies each known key into a property, reading strings through getString and the mark and icon
 * images through their own jsonToObj. A key absent from the payload leaves its property at the
 * default or at the value from an earlier parse, so one instance can be refilled. All reads share
 * one try block, so the first key that fails to read stops the parse, and only the fields read
 * before it are set. The Constants names are the JSON keys, and the getm and setm methods expose a
 * few properties through accessors.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRProductFabricData : BaseJsonData {
    /**
     * 面料编号
     */
    var mFabricCode = ""
    /**
     * Stays null until a ComPosition key arrives, unlike the string fields, which start empty.
     */
    var mComPosition: String? = null

    /**
     * 图片地址
     */
    var mImgUrl = ""

    /**
     * 列表
     */
    var showList: MutableList<YBRPreProductShowData> = java.util.ArrayList()

    //色号
    var mColor: String? = null

    /**
     * Starts as "-1" and keeps that value when FabricStatus is missing; mStockStatus below follows
     * the same rule.
     */
    var mFabricStatus = "-1"//面料状态
    var mFabricNoticeText = ""//面料提示文字

    var mShaZhi = ""//沙织
    var mWeight = ""//重量
    var mMessage = ""//面料预提信息
    var mFabricIconCount = ""//面料图标数量

    var mShopPrice = ""//商品的原价

    /**
     * jsonToObj fills this object in place rather than replacing it, so a reference taken before a
     * parse sees the new values.
     */
    var mMarkImg = YBRImageDataWithHtml()
    var mStockStatus = "-1"
    var mFabricIcon = YBRImageDataWithHtml()

    object Constants {
        const val FabricCode = "FabricCode"
        const val Name = "Name"
        const val Description = "Description"

        const val ImgUrl = "ImgUrl"
        const val MarkImg = "MarkImg"

        const val FabricIcon = "FabricIcon"

        const val Color = "Color"

        const val ShaZhi = "ShaZhi"
        const val Weight = "Weight"

        const val FabricStatus = "FabricStatus"
        const val FabricNoticeText = "FabricNoticeText"
        const val Message = "Message"

        const val FabricIconCount = "FabricIconCount"//面料图标数量
        const val ShopPrice = "ShopPrice"

        const val ComPosition = "ComPosition"
        const val StockStatus = "StockStatus"
    }

    public constructor()

    /**
     * Builds the object and parses in one step; a null json gives an instance with every field at
     * its default.
     */
    constructor(json: JSONObject?) {
        try {
            jsonToObj(json)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                if (json.has(Constants.FabricCode)) {
                    mFabricCode = json.getString(Constants.FabricCode)

                }

                if (json.has(Constants.ImgUrl)) {
                    mImgUrl = json.getString(Constants.ImgUrl)
                }

                if (json.has(Constants.Color)) {
                    // Color may arrive as a number or null; a number is kept as its text and a
                    // null leaves the color unset.
                    mColor = if (json.isNull(Constants.Color)) null else json.getString(Constants.Color)
                }

                // mMarkImg
                if (json.has(Constants.MarkImg)) {
                    // A MarkImg that is null or a string is skipped here, leaving mMarkImg as it
                    // was.
                    if (json.get(Constants.MarkImg) is JSONObject) {
                        mMarkImg.jsonToObj(json.getJSONObject(Constants.MarkImg))
                    }
                }

                // Unlike MarkImg, a FabricIcon value that is not an object throws from
                // getJSONObject, and the catch below then skips ComPosition and every key after
                // it.
                if (json.has(Constants.FabricIcon)) {
                    mFabricIcon.jsonToObj(json.getJSONObject(Constants.FabricIcon))
                }


                if (json.has(Constants.ComPosition)) {
                    this.mComPosition = json.getString(Constants.ComPosition)
                }

                if (json.has(Constants.StockStatus)) {
                    mStockStatus = json.getString(Constants.StockStatus)
                }

                //FabricStatus
                if (json.has(Constants.FabricStatus)) {
                    mFabricStatus = json.getString(Constants.FabricStatus)
                }
                //FabricNoticeText
                if (json.has(Constants.FabricNoticeText)) {
                    mFabricNoticeText = json.getString(Constants.FabricNoticeText)
                }
                //mFabricIconCount
                if (json.has(Constants.FabricIconCount)) {
                    mFabricIconCount = json.getString(Constants.FabricIconCount)
                }

                // mShopPrice
                if (json.has(Constants.ShopPrice)) {
                    mShopPrice = json.getString(Constants.ShopPrice)
                }

                // Message
                if (json.has(Constants.Message)) {
                    mMessage = json.getString(Constants.Message)
                }

                //ShaZhi
                if (json.has(Constants.ShaZhi)) {
                    mShaZhi = json.getString(Constants.ShaZhi)
                }
                //Weight
                if (json.has(Constants.Weight)) {
                    mWeight = json.getString(Constants.Weight)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getmColor(): String? {
        return mColor
    }

    fun getmComPosition(): String? {
        return mComPosition
    }

    fun getmFabricCode(): String {
        return mFabricCode
    }

    fun getmImgUrl(): String {
        return mImgUrl
    }

    fun getmMarkImg(): YBRImageDataWithHtml {
        return mMarkImg
    }

    /**
     * Replaces the instance, so a later jsonToObj writes into the object passed here.
     */
    fun setmMarkImg(mMarkImg: YBRImageDataWithHtml) {
        this.mMarkImg = mMarkImg
    }


    companion object {
        private const val serialVersionUID = 1L
    }
}
