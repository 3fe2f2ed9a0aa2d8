package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * Parses the product JSON in the constructor. Parse errors are printed and swallowed, so the
 * fields parsed before the error stay set.
 */
class YBROrderInfoProductData(obj: JSONObject?) : BaseJsonData() {

    var mProductPicUrl: String? = null
    var mProductName: String? = null
    /**
     * The non-null fields default to an empty string, so callers see an empty value rather than
     * null when a key is absent.
     */
    var mShopItemId: String = ""
    var mType4Desc: String = ""
    var mProductPrice: String? = null
    var mActivityLabel: String? = null
    /**
     * Created eagerly so that MarkImg can be parsed into it in place and is never null.
     */
    var mMarkImg: YBRImageDataWithHtml = YBRImageDataWithHtml()
    var mProductCount: String? = null
    var mProductType: String = ""
    var mBodyMeasureName: String = ""
    var mBodyMeasureId: String = ""
    var mFabricCode: String = ""
    var mCiXiuText: String = ""
    var mGender: String = ""


    init {
        try {
            jsonToObj(obj)
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    fun getmProductPicUrl(): String? {
        return mProductPicUrl
    }

    fun getmProductName(): String? {
        return mProductName
    }

    fun getmProductPrice(): String? {
        return mProductPrice
    }

    fun getmActivityLabel(): String? {
        return mActivityLabel
    }

    fun getmMarkImg(): YBRImageDataWithHtml {
        return mMarkImg
    }

    fun setmMarkImg(mMarkImg: YBRImageDataWithHtml) {
        this.mMarkImg = mMarkImg
    }

    fun getmProductCount(): String? {
        return mProductCount
    }

    /**
     * All keys are read in one try, in the order below. If one value cannot be read, every later
     * key keeps its default. A failing read of an early key, for example, skips all the later fields.
     */
    override fun jsonToObj(obj: JSONObject?) {

        if (obj != null) {
            try {

                //产品的角角标签
                if (obj.has(Constants.MarkImg))
                    // optJSONObject yields null when MarkImg is present but not an object, for
                    // example a string or JSON null, and the default value is then kept.
                    obj.optJSONObject(Constants.MarkImg)?.let { mMarkImg.jsonToObj(it) };

                //商品图片 url
                if (obj.has(Constants.ProductPicUrl))
                    mProductPicUrl = obj.getString(Constants.ProductPicUrl);

                //商品名称
                if (obj.has(Constants.ProductName))
                    mProductName = obj.getString(Constants.ProductName);

                if (obj.has(Constants.ShopItemId)) {
                    // getString converts non-string values, so a numeric id such as 42 is stored
                    // as "42".
                    mShopItemId = obj.getString(Constants.ShopItemId);
                }
                //商品子属性
                if (obj.has(Constants.Type4Desc)) {
                    mType4Desc = obj.getString(Constants.Type4Desc);
                }

                //商品价格
                if (obj.has(Constants.ProductPrice))
                    // Price and count are kept as strings, so any number formatting is left to the
                    // caller.
                    mProductPrice = obj.getString(Constants.ProductPrice);


                //商品活动标签
                if (obj.has(Constants.ActivityLabel))
                    mActivityLabel = obj.getString(Constants.ActivityLabel)

                //商品体验类型  box boxg shop
                if (obj.has(Constants.ProductType))
                    mProductType = obj.getString(Constants.ProductType)

                //商品数量
                if (obj.has(Constants.ProductCount))
                    mProductCount = obj.getString(Constants.ProductCount)


                //量体类型名称
                if (obj.has(Constants.BodyMeasureName))
                    mBodyMeasureName = obj.getString(Constants.BodyMeasureName)


                //面料货号
                if (obj.has(Constants.FabricCode))
                    mFabricCode = obj.getString(Constants.FabricCode)

                //修改原因
                if (obj.has(Constants.CiXiuText))
                    mCiXiuText = obj.getString(Constants.CiXiuText)

                //量体id
                if (obj.has(Constants.BodyMeasureId))
                    mBodyMeasureId = obj.getString(Constants.BodyMeasureId)

                if (obj.has(Constants.Gender))
                    mGender = obj.getString(Constants.Gender)

            } catch (e: Exception) {
                e.printStackTrace();
            }
        }

    }


    object Constants {

        //商品id
        const val ItemId = "ItemId"

        //商品ShopItemId
        const val ShopItemId = "ShopItemId"
        //商品子属性描述
        const val Type4Desc = "Type4Desc"

        //商品名字
        const val ProductName = "ProductName"

        //商品图片
        const val ProductPicUrl = "ProductPicUrl"

        //商品价格
        const val ProductPrice = "ProductPrice"

        //商品的角角标签
        const val MarkImg = "MarkImg"

        //商品活动标签
        const val ActivityLabel = "ActivityLabel"

        //商品数量
        const val ProductCount = "ProductCount"

        //商品类型 box  boxg  shop
        const val ProductType = "ProductType"


        //量体类型
        const val BodyMeasureName = "BodyMeasureName"


        //面料货号
        const val FabricCode = "FabricCode"

        //修改内容
        const val CiXiuText = "CiXiuText"

        //量体id
        const val BodyMeasureId = "BodyMeasureId"

        const val Gender = "Gender"

    }
}
