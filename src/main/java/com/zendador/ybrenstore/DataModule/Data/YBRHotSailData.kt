/*
 * Parses a hot-sale block from JSON into a list name, an icon URL, a shop category id, recommended
 * products, comment entries and a list of extra image entries. jsonToObj copies the three string
 * keys when they are present. It then walks the ReconmentProducts array and routes each element by
 * its ItemId: an element with "-1" becomes a YBRHotSailCommentData, and any other element becomes
 * a YBRPreProductData. Elements of HotSailProductsMore become YBRImageDataWithHtml objects. One
 * try block wraps every step, so the first exception is printed and everything parsed before it is
 * kept.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONArray
import org.json.JSONObject

/**
 *
 *热销 数据
 */
class YBRHotSailData:BaseJsonData{

    object Constants{
        internal const val HtmlUrl="HtmlUrl"
        internal const val HotSailProductsMore="HotSailProductsMore"
        internal const val HtmlTitle="HtmlTitle"
        internal const val ImgUrl="ImgUrl"
        internal const val Width="Width"
        internal const val Height="Height"

        internal const val ListName="ListName"
        internal const val IconUrl="IconUrl"
        internal const val ShopCategoryId="ShopCategoryId"
        internal const val HotSailProducts="HotSailProducts"
        internal const val ReconmentProducts="ReconmentProducts"
        internal const val ShopItemId="ShopItemId"
        internal const val Title="Title"
    }
    var mListName:String=""
    var mShopCategoryId:String=""
    var mIconUrl:String=""
    var mHotSailProductsMore: MutableList<YBRImageDataWithHtml> = mutableListOf()

    /**
     * Filled only from ReconmentProducts elements whose ItemId is "-1", which keeps these entries
     * out of mReconmentProducts.
     */
    private var mYBRHotSailCommentData: MutableList<YBRHotSailCommentData> = mutableListOf()

    var mReconmentProducts: MutableList<YBRPreProductData> = mutableListOf()
    constructor( ) {
    }

    companion object {
        private const val serialVersionUID = 1L
    }
    constructor(obj:JSONObject?){
        try {
            jsonToObj(obj)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    override fun jsonToObj(obj: JSONObject?) {
        if(obj==null){
            return
        }
        try{
         if (obj.has(Constants.ListName)) {
             val  json = obj.getString(Constants.ListName)
                mListName = json
            }
            if (obj.has(Constants.IconUrl)){
                val  json = obj.getString(Constants.IconUrl)
                mIconUrl = json
            }
            if (obj.has(Constants.ShopCategoryId)) {
                val  json = obj.getString(Constants.ShopCategoryId)
                mShopCategoryId = json
            }

            // Cleared before the array is read, so a second call to jsonToObj replaces the product
            // list instead of adding to it. This also runs when the key is absent, which leaves
            // the list empty.
            mReconmentProducts.clear()
            if (obj.has(Constants.ReconmentProducts) &&  obj.get(Constants.ReconmentProducts) is JSONArray) {
                val array = obj.getJSONArray(Constants.ReconmentProducts)
                val  len = array.length()
                if (len > 0) {
                    for (i in 0 until len) {
                        val json = array.getJSONObject(i)

                        // Entries whose ItemId is "-1" are comments rather than products
                        if (json.has(YBRHotSailCommentData.Constants.ItemId)&&json.optString(YBRHotSailCommentData.Constants.ItemId)=="-1") {
                            mYBRHotSailCommentData.add(YBRHotSailCommentData(array.getJSONObject(i)))
                        }else{
                            // Example: an element with {"ItemId":"42"}, or one with no ItemId at
                            // all, is parsed here as a product. optString turns a numeric -1 into
                            // "-1", so {"ItemId":-1} is routed to the comment branch as well.
                            val data= YBRPreProductData().apply {
                                jsonToObj(array.getJSONObject(i))
                            }
                            mReconmentProducts.add(data)
                        }
                    }
                }
            }

            // Follows the same replace-on-reparse rule as the product list. A missing key, or a
            // value that is not an array, leaves the list empty.
            mHotSailProductsMore.clear()
            if (obj.has(Constants.HotSailProductsMore) && obj.get(Constants.HotSailProductsMore) is JSONArray) {
                val array = obj.getJSONArray(Constants.HotSailProductsMore)
                val  len = array.length()
                if (len > 0) {
                    for (i in 0 until len) {
                        mHotSailProductsMore.add(YBRImageDataWithHtml(array.getJSONObject(i)))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
