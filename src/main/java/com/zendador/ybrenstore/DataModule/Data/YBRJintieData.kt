/*
 * Holds one record of string fields read from a JSON object by jsonToObj, with two named getters
 * for fields that callers read by method. jsonToObj only assigns keys that are present, so absent
 * keys keep the declared defaults. Fields initialised with "" are typed as non-null String and can
 * never be null; the fields declared with String? stay null when their key is absent.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRJintieData : BaseJsonData() {
     var mPrice //优惠券面值
            : String? = null
     var mDetail //优惠说明
            : String? = null
     var mItemPrice: String? = null
     var mUseControl: String? = null
     var mStatus: String? = null
     /**
      * An empty string in these fields means the key was absent; the type is non-null String, so
      * no null check is needed.
      */
     var mStartData = "" //开始时间
     var mUsedOrderId = ""
     var mFromOrderId = ""
     var mSource = ""
     var mUsedData = ""
     var mReceiveData: String? = null
     /**
      * Stays "0" when the OnForDateLine key is absent.
      */
     var mOnForDateLine = "0"
     var mItemFabric: String? = null
     var mImgUrl: String? = null
     var mOriginalPrice: String? = null
     var mRecommendLable = ""

    /**
     * Return the fields unchanged; the same values are also reachable through the public vars.
     */
    fun getmOriginalPrice(): String? {
        return mOriginalPrice
    }

    fun getmUseControl(): String? {
        return mUseControl
    }

    /**
     * Key names looked up in the JSON object; each key that jsonToObj reads matches a field name
     * minus its m prefix.
     */
    object Constants {
        const val StartData = "StartData"
        const val Detail = "Detail"
        const val Price = "Price"
        const val ImgUrl = "ImgUrl"
        const val ItemFabric = "ItemFabric"
        const val UseControl = "UseControl"
        const val ItemPrice = "ItemPrice"
        const val Status = "Status"
        const val Width = "Width"
        const val ItemNum = "ItemNum"
        const val OriginalPrice = "OriginalPrice"
        const val ActivityCoupon = "ActivityCoupon"
        const val OnForDateLine = "OnForDateLine"
        const val RecommendLable = "RecommendLable"
        const val UsedOrderId = "UsedOrderId"
        const val Source = "Source"
        const val UsedData = "UsedData"
        const val ReceiveData = "ReceiveData"
        const val FromOrderId = "FromOrderId"
    }
    /**
     * One try block wraps all reads, so a missing key keeps the field's current value while an
     * exception on one key stops the remaining ones. Example: if reading Status throws, mPrice,
     * mStartData, mDetail, mUseControl and mRecommendLable keep their new values, while mStatus
     * and every later field are left as they were.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            // A null json leaves every field at its current value.
            if (json != null) {
                if (json.has(Constants.Price)) { //优惠券面额
                    mPrice = json.getString(Constants.Price)
                }
                if (json.has(Constants.StartData)) { //开始时间
                    mStartData = json.getString(Constants.StartData)
                }
                if (json.has(Constants.Detail)) { //优惠券说明
                    mDetail = json.getString(Constants.Detail)
                }
                if (json.has(Constants.UseControl)) { //优惠券使用控制
                    mUseControl = json.getString(Constants.UseControl)
                }
                if (json.has(Constants.RecommendLable)) { //活动标签
                    mRecommendLable = json.getString(Constants.RecommendLable)
                }
                if (json.has(Constants.Status)) { //优惠券使用状态
                    mStatus = json.getString(Constants.Status)
                }
                if (json.has(Constants.ItemFabric)) { //优惠券SKU
                    mItemFabric = json.getString(Constants.ItemFabric)
                }
                if (json.has(Constants.OnForDateLine)) { //优惠券是否标记在活动月历
                    mOnForDateLine = json.getString(Constants.OnForDateLine)
                }
                if (json.has(Constants.ImgUrl)) {    //优惠券商品图片
                    mImgUrl = json.getString(Constants.ImgUrl)
                }
                if (json.has(Constants.ReceiveData)) { //优惠券发放时间
                    mReceiveData = json.getString(Constants.ReceiveData)
                }
                if (json.has(Constants.ItemPrice)) {//满多少优惠
                    mItemPrice = json.getString(Constants.ItemPrice)
                }
                if (json.has(Constants.Source)) { //优惠券来源
                    mSource = json.getString(Constants.Source)
                }
                if (json.has(Constants.UsedData)) { //优惠券使用时间
                    mUsedData = json.getString(Constants.UsedData)
                }
                if (json.has(Constants.UsedOrderId)) { //使用的订单
                    mUsedOrderId = json.getString(Constants.UsedOrderId)
                }
                if (json.has(Constants.FromOrderId)) {  //送积券的订单
                    mFromOrderId = json.getString(Constants.FromOrderId)
                }
                if (json.has(Constants.OriginalPrice)) {
                    mOriginalPrice = json.getString(Constants.OriginalPrice)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
