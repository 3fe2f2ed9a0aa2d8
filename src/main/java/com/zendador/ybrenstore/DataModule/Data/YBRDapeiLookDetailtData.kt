/*
 * Turns a look-detail JSONObject into scalar strings, several child lists, a consultant object, a
 * notice image, and a flattened item list meant for row display. jsonToObj fills these in order.
 * The item list comes from two passes over LookItemList: the first keeps items whose mType is "1",
 * the second those whose mType is "2". Each group is preceded by one synthetic header entry with
 * item id "-1". Any exception is printed and swallowed, so whatever was parsed before it stays and
 * everything after it keeps its prior state.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONObject

@Suppress("NAME_SHADOWING")
class YBRDapeiLookDetailtData : BaseJsonData {

    /**
     * Stays empty when the Title key is absent, so callers get a non-null string.
     */
    var mTitle: String = ""

    var mShareId: String? = null

    var mDiscountTitle: String? = null

    var mBigCategoryName: String = ""

    /**
     * Keeps the default "1" whenever the LookDesc key is absent.
     */
    var mLookDesc: String = "1"

    var mLookBanner = mutableListOf<YBRImageDataWithHtml>()

    /**
     * A single instance is reused and filled in place by jsonToObj, so it is never null, but it
     * can keep fields from earlier parses.
     */
    var mConsultantInfo = YBRConsultantData()

    var mLookFeatures = mutableListOf<YBRLookFeaturesData>()

    var mDiscountInfo = mutableListOf<YBRDiscountInfoData>()

    /**
     * Holds header rows wrapped with 1 and item rows wrapped with 2, with the group for type "1"
     * always placed before the group for type "2".
     */
    var mLookItemList = mutableListOf<YBRDataType>()

    var mDapeiTypeArray = mutableListOf<YBRDapeiLabelData>()

    var mNoticeImage = YBRImageDataWithHtml()


    constructor() : super()


    @Suppress("NAME_SHADOWING")
    override fun jsonToObj(json: JSONObject?) {

        json?.let { json ->

            try {

                if (json.has(Constants.Title)) {

                    val title = json.getString(Constants.Title)

                    this.mTitle = title
                }

                if (json.has(Constants.ShareId)) {

                    val shareId = json.getString(Constants.ShareId)

                    this.mShareId = shareId
                }

                if (json.has(Constants.DiscountTitle)) {

                    val discountTitle = json.getString(Constants.DiscountTitle)

                    this.mDiscountTitle = discountTitle
                }

                if (json.has(Constants.BigCategoryName)) {

                    val bigCategoryName = json.getString(Constants.BigCategoryName)

                    this.mBigCategoryName = bigCategoryName
                }

                if (json.has(Constants.LookDesc)) {

                    val lookDesc = json.getString(Constants.LookDesc)

                    this.mLookDesc = lookDesc
                }

                // Unlike mLookItemList, this list is cleared only when the key holds an array, so
                // a missing or non-array LookBanner keeps the previous banners.
                if (json.has(Constants.LookBanner) && (json.get(Constants.LookBanner) is JSONArray)) {

                    this.mLookBanner.clear()

                    val jarray = json.getJSONArray(Constants.LookBanner)

                    var size = jarray.length()

                    if (size > 0) {

                        var index = 0

                        while (true) {

                            val jsonObject = jarray.getJSONObject(index)

                            val imageDataWithHtml = YBRImageDataWithHtml(jsonObject)

                            this.mLookBanner.add(imageDataWithHtml)

                            if (++index >= size) {

                                break
                            }
                        }
                    }
                }

                // Consultant data is applied only when the value is a JSON object; otherwise the
                // existing instance is left as it is.
                if (json.has(Constants.ConsultantInfo) && (json.get(Constants.ConsultantInfo) is JSONObject)) {

                    this.mConsultantInfo.jsonToObj(json.getJSONObject(Constants.ConsultantInfo))
                }


                // Follows the same rule as LookBanner: clear and refill only when the key holds an
                // array.
                if (json.has(Constants.LookFeatures) && (json.get(Constants.LookFeatures) is JSONArray)) {

                    this.mLookFeatures.clear()

                    val jarray = json.getJSONArray(Constants.LookFeatures)

                    var size = jarray.length()

                    if (size > 0) {

                        var index = 0

                        while (true) {

                            val jsonObject = jarray.getJSONObject(index)

                            val lookFeaturesData = YBRLookFeaturesData(jsonObject)

                            this.mLookFeatures.add(lookFeaturesData)

                            if (++index >= size) {

                                break
                            }
                        }
                    }
                }

                // Follows the same rule as LookBanner: clear and refill only when the key holds an
                // array.
                if (json.has(Constants.DiscountInfo) && (json.get(Constants.DiscountInfo) is JSONArray)) {

                    this.mDiscountInfo.clear()

                    val jarray = json.getJSONArray(Constants.DiscountInfo)

                    var size = jarray.length()

                    if (size > 0) {

                        var index = 0

                        while (true) {

                            val jsonObject = jarray.getJSONObject(index)

                            val lookFeaturesData = YBRDiscountInfoData(jsonObject)

                            this.mDiscountInfo.add(lookFeaturesData)

                            if (++index >= size) {

                                break
                            }
                        }
                    }
                }

                // Follows the same rule as LookBanner: clear and refill only when the key holds an
                // array.
                if (json.has(Constants.DapeiTypeArray) && (json.get(Constants.DapeiTypeArray) is JSONArray)) {

                    this.mDapeiTypeArray.clear()

                    val jarray = json.getJSONArray(Constants.DapeiTypeArray)

                    var size = jarray.length()

                    if (size > 0) {

                        var index = 0

                        while (true) {

                            val jsonObject = jarray.getJSONObject(index)

                            val dapeiLabelData = YBRDapeiLabelData(jsonObject)

                            this.mDapeiTypeArray.add(dapeiLabelData)

                            if (++index >= size) {

                                break
                            }
                        }
                    }
                }

                // Cleared unconditionally, so a missing LookItemList key yields an empty list.
                this.mLookItemList.clear()

                if (json.has(Constants.LookItemList)) {

                    if (json.get(Constants.LookItemList) is JSONArray) {

                        // This flag makes the header go in at most once, and only just before the
                        // first matching item; a list with no type "1" items gets no header.
                        var type = true

                        val jarray = json.getJSONArray(Constants.LookItemList)

                        var size = jarray.length()

                        if (size > 0) {

                            var index = 0

                            while (true) {

                                // A non-object element throws here, which skips every remaining
                                // item and also the later notice image parsing.
                                val item = jarray.getJSONObject(index)

                                // Each element is parsed into a fresh object. An element whose
                                // mType is neither "1" nor "2" is dropped by both passes.
                                val powerBuyItem = YBRMallPackageData()

                                powerBuyItem.jsonToObj(item)

                                // Example: element mTypes ["2","1","1","2"] produce, after both
                                // passes, header, element 1, element 2, header, element 0, element
                                // 3.
                                if (powerBuyItem.mType == "1") {

                                    if (type) {

                                        // The header is a placeholder package with item id "-1"
                                        // and a fixed name string, added with 1 to set it apart
                                        // from real items, which are added with 2.
                                        val powerBuy = YBRMallPackageData()

                                        powerBuy.mItemId = "-1"

                                        powerBuy.mItemName = "\u6a21\u7279\u540c\u6b3e"

                                        this.mLookItemList.add(YBRDataType(powerBuy, 1))

                                        type = false
                                    }

                                    this.mLookItemList.add(YBRDataType(powerBuyItem, 2))
                                }

                                if (++index >= size) {

                                    break
                                }
                            }
                        }
                    }
                }

                // The second pass parses every element again and appends the type "2" group after
                // the first group, using its own header flag.
                if (json.has(Constants.LookItemList)) {

                    if (json.get(Constants.LookItemList) is JSONArray) {

                        var type = true

                        val jarray = json.getJSONArray(Constants.LookItemList)

                        var size = jarray.length()

                        if (size > 0) {

                            var index = 0

                            while (true) {

                                val item = jarray.getJSONObject(index)

                                val powerBuyItem = YBRMallPackageData()

                                powerBuyItem.jsonToObj(item)

                                if (powerBuyItem.mType == "2") {

                                    if (type) {

                                        val powerBuy = YBRMallPackageData()

                                        powerBuy.mItemId = "-1"

                                        // The second group gets its own fixed header name.
                                        powerBuy.mItemName = "\u53ef\u642d\u914d\u5355\u54c1\u63a8\u8350"

                                        this.mLookItemList.add(YBRDataType(powerBuy, 1))

                                        type = false
                                    }

                                    this.mLookItemList.add(YBRDataType(powerBuyItem, 2))
                                }

                                if (++index >= size) {

                                    break
                                }
                            }
                        }
                    }
                }

                // The notice image is filled in place and only when the value is a JSON object, so
                // it keeps earlier data otherwise.
                if (json.has(Constants.NoticeImage) && (json.get(Constants.NoticeImage) is JSONObject)) {

                    this.mNoticeImage.jsonToObj(json.getJSONObject(Constants.NoticeImage))
                }

            } catch (e: Exception) {

                e.printStackTrace()

            }
        }
    }


    /**
     * 构造方法
     */
    constructor(json: JSONObject?) : super() {

        // A null json leaves all defaults, because jsonToObj ignores null.
        try {

            jsonToObj(json)

        } catch (e: Exception) {

            e.printStackTrace()

        }
    }


    /**
     * 常量
     */
    object Constants {

        /**
         * Keys are matched case-sensitively by JSONObject.has.
         */
        const val Title = "Title"

        const val ShareId = "ShareId"

        const val DiscountTitle = "DiscountTitle"

        const val BigCategoryName = "BigCategoryName"

        const val LookDesc = "LookDesc"

        const val LookBanner = "LookBanner"

        const val ConsultantInfo = "ConsultantInfo"

        const val LookFeatures = "LookFeatures"

        const val DiscountInfo = "DiscountInfo"

        const val LookItemList = "LookItemList"

        const val SimilarLookList = "SimilarLookList"

        const val DapeiTypeArray = "DapeiTypeArray"

        const val NoticeImage = "NoticeImage"
    }

    companion object {

        private const val serialVersionUID = 1L
    }

}
