/*
 * Holds the result of a recharge: the amount charged, a bonus amount, a nickname, a description, a
 * birthday-related string and a recommendation text, plus a recommendation image and a list of
 * product entries. There is no JSON constructor, so a caller creates an empty instance and then
 * calls jsonToObj. jsonToObj copies the scalar keys that are present and parses the image into the
 * existing object. It then rebuilds the product list from the array under the ItemList key. The
 * image and the list are both non-null from construction, so their getters never return null.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRChargeSuccessData : BaseJsonData() {

    var mRechargeAmount: String? = null //充值金额
    var mGiveAmount: String? = null //赠送的金额
    var mNickName: String? = null //昵称
    var mDescription: String? = null //描述
    var mOneForHasBirthday: String? = null
    var mRecommendText: String? = null //推荐文本
    /**
     * Never null. jsonToObj fills this same instance instead of replacing it, so a reference taken
     * earlier through getmRecommendImg sees the new data.
     */
    var mRecommendImg: YBRImageDataWithHtml = YBRImageDataWithHtml() //推荐图片
    var mProductImgs: MutableList<YBRPreProductData> = ArrayList() //产品列表

    fun getmRechargeAmount(): String? {
        return mRechargeAmount
    }
    fun getmGiveAmount(): String? {
        return mGiveAmount
    }
    fun getmNickName(): String? {
        return mNickName
    }
    fun getmDescription(): String? {
        return mDescription
    }
    fun getmOneForHasBirthday(): String? {
        return mOneForHasBirthday
    }
    fun getmRecommendText(): String? {
        return mRecommendText
    }
    fun getmRecommendImg(): YBRImageDataWithHtml {
        return mRecommendImg
    }
    /**
     * Returns the field itself, so adding to the returned list changes this object, and the next
     * jsonToObj call clears it.
     */
    fun getmProductImgs(): MutableList<YBRPreProductData> = mProductImgs

    fun setmRechargeAmount(mRechargeAmount: String?) {
        this.mRechargeAmount = mRechargeAmount
    }

    fun setmGiveAmount(mGiveAmount: String?) {
        this.mGiveAmount = mGiveAmount
    }

    fun setmNickName(mNickName: String?) {
        this.mNickName = mNickName
    }

    fun setmDescription(mDescription: String?) {
        this.mDescription = mDescription
    }

    fun setmOneForHasBirthday(mOneForHasBirthday: String?) {
        this.mOneForHasBirthday = mOneForHasBirthday
    }

    fun setmRecommendText(mRecommendText: String?) {
        this.mRecommendText = mRecommendText
    }

    fun setmRecommendImg(mRecommendImg: YBRImageDataWithHtml) {
        this.mRecommendImg = mRecommendImg
    }

    fun setmProductImgs(mProductImgs: MutableList<YBRPreProductData>) {
        this.mProductImgs = mProductImgs
    }
    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                if (json.has(Constants.RechargeAmount)) {
                    mRechargeAmount = json.getString(Constants.RechargeAmount)
                }
                if (json.has(Constants.NickName)) {
                    mNickName = json.getString(Constants.NickName)
                }
                if (json.has(Constants.Description)) {
                    mDescription = json.getString(Constants.Description)
                }
                if (json.has(Constants.OneForHasBirthday)) {
                    mOneForHasBirthday = json.getString(Constants.OneForHasBirthday)
                }
                if (json.has(Constants.GiveAmount)){
                    mGiveAmount = json.getString(Constants.GiveAmount)
                }
                if (json.has(Constants.RecommendText)){
                    mRecommendText = json.getString(Constants.RecommendText)
                }
                if (json.has(Constants.RecommendImg)){
                    mRecommendImg.jsonToObj(json.getJSONObject(Constants.RecommendImg))
                }
                // The clear runs after the scalar fields and the image, and it runs even when
                // ItemList is absent, so a response without the array empties the list. If an
                // earlier key throws, this line is skipped and the old entries remain.
                mProductImgs.clear()

                if (json.has(Constants.ProductImgs)){
                    val jsonArray = json.getJSONArray(Constants.ProductImgs)
                    var i = 0
                    val len = jsonArray.length()
                    if (len > 0) {
                        var data : YBRPreProductData
                        var item : JSONObject
                        // Each array element becomes a new YBRPreProductData, appended in array
                        // order; three objects give a list of three. If element 1 is not an
                        // object, getJSONObject throws and the catch below ends the loop, so only
                        // element 0 stays.
                        while (i < len) {
                            item = jsonArray.getJSONObject(i)
                            data = YBRPreProductData()
                            data.jsonToObj(item)
                            mProductImgs.add(data)
                            i++
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    object Constants {

        const val RechargeAmount = "RechargeAmount" //充值金额
        const val GiveAmount = "GiveAmount" //赠送的金额
        const val NickName = "NickName" //昵称
        const val Description = "Description" //描述
        const val OneForHasBirthday = "OneForHasBirthday"
        const val RecommendText = "RecommendText" //推荐文本
        const val RecommendImg = "RecommendImg" //推荐图片
        /**
         * The product list is read from the ItemList key, not from a key named ProductImgs.
         */
        const val ProductImgs = "ItemList" //产品列表

    }
}
