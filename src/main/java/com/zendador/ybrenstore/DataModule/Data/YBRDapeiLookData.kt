/*
 * Turns one look record from a JSONObject into nullable string fields plus a product list and a
 * label list. The JSON constructor hands the object to jsonToObj. That method copies each key that
 * is present as a string, then rebuilds both lists by wrapping each array element in its child
 * data type. Any exception is printed and swallowed, so a partly malformed object leaves the
 * fields parsed before the failure set and the rest untouched. The getters and two setters only
 * read or write the public fields.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONObject

@Suppress("NAME_SHADOWING")
class YBRDapeiLookData : BaseJsonData {

    var mTitle: String? = null

    var mLookId: String? = null

    var mHeight: String? = null

    var mWidth: String? = null

    var mImgUrl: String? = null

    var mHtmlUrl: String? = null

    var mSubTitle: String? = null

    var mShopItemId: String? = null

    var mLookItemId: String? = null

    var mPrice: String? = null

    var mLookDesc: String? = null

    /**
     * Cleared and refilled on every jsonToObj call with a non-null object, keeping the order of
     * the ProductList array.
     */
    var mProductList = mutableListOf<YBRImageDataWithHtml>()

    /**
     * Follows the same clear-and-refill rule as mProductList, filled from the LabelList array.
     */
    var mLabelList = mutableListOf<YBRDapeiLabelData>()


    constructor() : super()


    /**
     * 构造方法
     */
    constructor(json: JSONObject?) : super() {

        // A null json leaves every field at its default, because jsonToObj does nothing for null.
        try {

            jsonToObj(json)

        } catch (e: Exception) {

            e.printStackTrace()

        }
    }

    @Suppress("NAME_SHADOWING")
    override fun jsonToObj(json: JSONObject?) {

        // With a null object nothing happens at all, and even the two lists keep their earlier
        // contents.
        json?.let { json ->

            try {

                // A missing scalar key leaves the field's previous value in place rather than
                // resetting it to null, so an instance parsed twice can hold values from both
                // objects.
                if (json.has(Constants.Title)) {

                    this.mTitle = json.getString(Constants.Title)
                }

                if (json.has(Constants.LookId)) {

                    this.mLookId = json.getString(Constants.LookId)
                }

                if (json.has(Constants.Height)) {

                    this.mHeight = json.getString(Constants.Height)
                }

                if (json.has(Constants.Width)) {

                    this.mWidth = json.getString(Constants.Width)
                }

                if (json.has(Constants.ImgUrl)) {

                    this.mImgUrl = json.getString(Constants.ImgUrl)
                }

                if (json.has(Constants.HtmlUrl)) {

                    this.mHtmlUrl = json.getString(Constants.HtmlUrl)
                }

                if (json.has(Constants.SubTitle)) {

                    this.mSubTitle = json.getString(Constants.SubTitle)
                }

                if (json.has(Constants.ShopItemId)) {

                    this.mShopItemId = json.getString(Constants.ShopItemId)
                }

                if (json.has(Constants.Price)) {

                    this.mPrice = json.getString(Constants.Price)
                }

                if (json.has(Constants.LookDesc)) {

                    this.mLookDesc = json.getString(Constants.LookDesc)
                }

                // Both spellings of the item id key are accepted; because LookItemId is read after
                // LookItemID, it wins when both are present.
                if (json.has(Constants.LookItemID)) {

                    this.mLookItemId = json.getString(Constants.LookItemID)
                }

                if (json.has(Constants.LookItemId)) {

                    this.mLookItemId = json.getString(Constants.LookItemId)
                }

                // The list is cleared before the key is checked, so a missing or non-array
                // ProductList ends with an empty list.
                this.mProductList.clear()

                if (json.has(Constants.ProductList)) {

                    // The type check keeps getJSONArray from throwing on a non-array value, which
                    // would otherwise abort the label parsing below.
                    if (json.get(Constants.ProductList) is JSONArray) {

                        val jarray = json.getJSONArray(Constants.ProductList)

                        var size = jarray.length()

                        if (size > 0) {

                            var index = 0

                            // Visits indices 0 through size-1 and then breaks; for size 3 that is
                            // 0, 1, 2. A non-object element makes getJSONObject throw, which ends
                            // parsing before mLabelList is cleared, so old labels survive.
                            while (true) {

                                val imageDataWithHtml = YBRImageDataWithHtml(jarray.getJSONObject(index))

                                this.mProductList.add(imageDataWithHtml)

                                if (++index >= size) {

                                    break
                                }
                            }
                        }
                    }
                }


                // Cleared unconditionally, as the product list is, so a missing LabelList key ends
                // with an empty list.
                this.mLabelList.clear()

                if (json.has(Constants.LabelList)) {

                    if (json.get(Constants.LabelList) is JSONArray) {

                        val jarray = json.getJSONArray(Constants.LabelList)

                        var size = jarray.length()

                        if (size > 0) {

                            var index = 0

                            while (true) {

                                val dapeiLabelData = YBRDapeiLabelData(jarray.getJSONObject(index))

                                this.mLabelList.add(dapeiLabelData)

                                if (++index >= size) {

                                    break
                                }
                            }
                        }
                    }
                }

            } catch (e: Exception) {

                e.printStackTrace()

            }
        }
    }


    /**
     * Accessors with a lower-case "m" prefix
     */
    fun getmHeight(): String? {

        return mHeight
    }

    fun getmHtmlUrl(): String? {

        return mHtmlUrl
    }

    fun getmImgUrl(): String? {

        return mImgUrl
    }

    fun getmLookDesc(): String? {

        return mLookDesc
    }

    fun getmLookId(): String? {

        return mLookId
    }

    fun getmLookItemId(): String? {

        return mLookItemId
    }

    fun getmPrice(): String? {

        return mPrice
    }

    fun getmShopItemId(): String? {

        return mShopItemId
    }

    fun getmSubTitle(): String? {

        return mSubTitle
    }

    fun getmTitle(): String? {

        return mTitle
    }

    fun getmWidth(): String? {

        return mWidth
    }

    /**
     * Only these two fields have setters; the rest are assigned through their public properties.
     */
    fun setmLookDesc(mLookDesc: String?) {

        this.mLookDesc = mLookDesc
    }

    fun setmLookItemId(mLookItemId: String?) {

        this.mLookItemId = mLookItemId
    }


    /**
     * 常量
     */
    object Constants {

        /**
         * Keys are matched case-sensitively, so LookItemID and LookItemId are different keys in
         * the JSON.
         */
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

        const val LookItemID = "LookItemID"

        const val LookItemId = "LookItemId"

        const val ProductList = "ProductList"

        const val LabelList = "LabelList"

        const val HtmlTitle = "HtmlTitle"
    }


    companion object{

        private const val serialVersionUID = 1L
    }


}
