/*
 * Holds the VIP detail response as mutable fields that jsonToObj fills from a JSONObject, with
 * getters for every field and setters for some of them. jsonToObj copies each string key that is
 * present, parses nested objects into the YBRImageDataWithHtml instances created up front, and
 * rebuilds the three lists from arrays. An absent key leaves its field as it was, except the three
 * lists, which are emptied first. So calling it again on the same instance merges string values
 * but replaces the lists. The JSON key names come from the nested Constants object.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * VIP详情返回的一些基本信息
 */
class YBRVipInfoData : BaseJsonData() {



    /**
     * Stays null until jsonToObj finds its key or setmVipRePay is called; the other string fields
     * likewise stay null when their key is absent.
     */
    var mVipRePay: String? = null

    var mRenewalNotice: String? = null

    var mVipEndTime: String? = null

    var mDisCountPrice: String? = null

    var mOriginalPrice: String? = null

    var mCouponNum: String? = null

    var mCashBack: String? = null

    var mVisualNum: String? = null

    var mVipType: String? = null


    var mAmount: String? = null

    /**
     * Created up front so jsonToObj can parse into it in place; the same instance is reused across
     * calls rather than replaced.
     */
    var mUserPortrait = YBRImageDataWithHtml()


    var mRightsTitle =YBRImageDataWithHtml()

    var mVisualUrl = YBRImageDataWithHtml()

    var mMembershipAgreement = YBRImageDataWithHtml()

    /**
     * Emptied on every jsonToObj call with non-null input, then refilled with one entry per array
     * element.
     */
    var mVipInstroduce: MutableList<YBRImageDataWithHtml> = ArrayList()

    /**
     * jsonToObj never reads this; only the setter or direct assignment sets it.
     */
    var mVipInstroduceText: String? = null

    var mRightsList: MutableList<YBRImageDataWithHtml> = ArrayList()

    /**
     * Holds YBRMallQiangData, not YBRImageDataWithHtml, built from the ProperList array.
     */
    var mProperList: MutableList<YBRMallQiangData> = ArrayList()

    var mVipH5Info = YBRImageDataWithHtml()

    var mDescImage = YBRImageDataWithHtml()

    /**
     * 充值活动ID
     */
    var mRechargeActivityId = ""

    var mPayOrderId: String? = null

    /**
     * Starts at 2 and is never taken from JSON; in this file only setmInterfaceType assigns it.
     */
    var mInterfaceType = 2

    var mPayResultHtml=YBRImageDataWithHtml()

    // Java-style accessors kept alongside the property accessors
    fun getmAmount(): String? {
        return mAmount
    }

    fun getmCashBack(): String? {
        return mCashBack
    }

    fun getmCouponNum(): String? {
        return mCouponNum
    }

    fun getmDescImage(): YBRImageDataWithHtml {
        return mDescImage
    }

    fun getmDisCountPrice(): String? {
        return mDisCountPrice
    }

    fun getmInterfaceType(): Int {
        return mInterfaceType
    }

    fun getmMembershipAgreement(): YBRImageDataWithHtml {
        return mMembershipAgreement
    }

    fun getmOriginalPrice(): String? {
        return mOriginalPrice
    }

    fun getmPayOrderId(): String? {
        return mPayOrderId
    }

    fun getmPayResultHtml(): YBRImageDataWithHtml {
        return mPayResultHtml
    }

    /**
     * Returns the live list, so changes made by a caller show up here and are discarded when the
     * next jsonToObj clears it.
     */
    fun getmProperList(): MutableList<YBRMallQiangData> {
        return mProperList
    }

    fun getmRechargeActivityId(): String {
        return mRechargeActivityId
    }

    fun getmRenewalNotice(): String? {
        return mRenewalNotice
    }

    fun getmRightsList(): MutableList<YBRImageDataWithHtml> {
        return mRightsList
    }

    fun getmRightsTitle(): YBRImageDataWithHtml {
        return mRightsTitle
    }

    fun getmUserPortrait(): YBRImageDataWithHtml {
        return mUserPortrait
    }

    fun getmVipEndTime(): String? {
        return mVipEndTime
    }

    fun getmVipH5Info(): YBRImageDataWithHtml {
        return mVipH5Info
    }

    fun getmVipInstroduce(): MutableList<YBRImageDataWithHtml> {
        return mVipInstroduce
    }

    fun getmVipInstroduceText(): String? {
        return mVipInstroduceText
    }

    fun getmVipRePay(): String? {
        return mVipRePay
    }

    fun getmVipType(): String? {
        return mVipType
    }

    fun getmVisualNum(): String? {
        return mVisualNum
    }

    fun getmVisualUrl(): YBRImageDataWithHtml {
        return mVisualUrl
    }

    fun setmAmount(mAmount: String?) {
        this.mAmount = mAmount
    }

    /**
     * Replaces the instance; a later jsonToObj parses DescImage into whatever instance was set
     * here.
     */
    fun setmDescImage(mDescImage: YBRImageDataWithHtml) {
        this.mDescImage = mDescImage
    }

    fun setmInterfaceType(mInterfaceType: Int) {
        this.mInterfaceType = mInterfaceType
    }

    fun setmPayOrderId(mPayOrderId: String?) {
        this.mPayOrderId = mPayOrderId
    }

    fun setmRechargeActivityId(mRechargeActivityId: String) {
        this.mRechargeActivityId = mRechargeActivityId
    }

    fun setmVipH5Info(mVipH5Info: YBRImageDataWithHtml) {
        this.mVipH5Info = mVipH5Info
    }

    fun setmVipInstroduceText(mVipInstroduceText: String?) {
        this.mVipInstroduceText = mVipInstroduceText
    }

    fun setmVipRePay(mVipRePay: String?) {
        this.mVipRePay = mVipRePay
    }

    /**
     * Example: {"VipType":"3","RightsList":[{},{}]} on a fresh object sets mVipType to "3" and
     * gives mRightsList two entries. mVipInstroduce and mProperList stay empty, and mVipEndTime
     * stays null.
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            // One try covers every step, so the first failure ends the parse. Fields already set
            // keep their new values and later fields keep their old ones.
            try {
                if (json!!.has(Constants.RenewalNotice)) {
                    mRenewalNotice = json!!.getString(Constants.RenewalNotice)
                }
                if (json!!.has(Constants.VipEndTime)) {
                    mVipEndTime = json!!.getString(Constants.VipEndTime)
                }
                if (json!!.has(Constants.DisCountPrice)) {
                    mDisCountPrice = json!!.getString(Constants.DisCountPrice)
                }
                if (json!!.has(Constants.OriginalPrice)) {
                    mOriginalPrice = json!!.getString(Constants.OriginalPrice)
                }
                if (json!!.has(Constants.CouponNum)) {
                    mCouponNum = json!!.getString(Constants.CouponNum)
                }
                if (json!!.has(Constants.VipRePay)) {
                    mVipRePay = json!!.getString(Constants.VipRePay)
                }
                if (json!!.has(Constants.RechargeActivityId)) {
                    mRechargeActivityId = json!!.getString(Constants.RechargeActivityId)
                }
                if (json!!.has(Constants.CashBack)) {
                    mCashBack = json!!.getString(Constants.CashBack)
                }
                if (json!!.has(Constants.VisualNum)) {
                    mVisualNum = json!!.getString(Constants.VisualNum)
                }
                if (json!!.has(Constants.VipType)) {
                    mVipType = json!!.getString(Constants.VipType)
                }
                if (json!!.has(Constants.PayOrderId)) {
                    mPayOrderId = json!!.getString(Constants.PayOrderId)
                }
                if (json!!.has(Constants.Amount)) {
                    mAmount = json!!.getString(Constants.Amount)
                }
                if (json!!.has(Constants.UserPortrait)) {
                    // Parses into the existing instance; getJSONObject throws if the value is not
                    // an object, which ends the whole parse.
                    mUserPortrait!!.jsonToObj(json!!.getJSONObject(Constants.UserPortrait))
                }
                if (json!!.has(Constants.RightsTitle)) {
                    mRightsTitle!!.jsonToObj(json!!.getJSONObject(Constants.RightsTitle))
                }
                if (json!!.has(Constants.VisualUrl)) {
                    mVisualUrl!!.jsonToObj(json!!.getJSONObject(Constants.VisualUrl))
                }
                if (json!!.has(Constants.MembershipAgreement)) {
                    mMembershipAgreement!!.jsonToObj(json!!.getJSONObject(Constants.MembershipAgreement))
                }
                // Cleared before the key check, so a response without VipInstroduce leaves the
                // list empty. Example: a first call with three elements and a second call without
                // the key ends with zero entries.
                mVipInstroduce!!.clear()
                if (json!!.has(Constants.VipInstroduce)) {
                    val array = json!!.getJSONArray(Constants.VipInstroduce)
                    val size = array.length()
                    if (size > 0) {
                        for (i in 0 until size) {
                            // getJSONObject(i) throws on an element that is not an object. The
                            // entries added so far stay in the list, and every step after this one
                            // is skipped.
                            val `object` = YBRImageDataWithHtml(array.getJSONObject(i))
                            mVipInstroduce!!.add(`object`)
                        }
                    }
                }
                mRightsList!!.clear()
                if (json!!.has(Constants.RightsList)) {
                    val array = json!!.getJSONArray(Constants.RightsList)
                    val size = array.length()
                    if (size > 0) {
                        for (i in 0 until size) {
                            val `object` = YBRImageDataWithHtml(array.getJSONObject(i))
                            mRightsList!!.add(`object`)
                        }
                    }
                }

                // Same clear-then-fill rule as the other lists; a missing ProperList key leaves it
                // empty.
                mProperList!!.clear()
                if (json!!.has(Constants.ProperList)) {
                    val array = json!!.getJSONArray(Constants.ProperList)
                    val size = array.length()
                    if (size > 0) {
                        for (i in 0 until size) {
                            val `object` = YBRMallQiangData(array.getJSONObject(i))
                            mProperList!!.add(`object`)
                        }
                    }
                }

                if (json!!.has(Constants.VipH5Info)) {
                    mVipH5Info!!.jsonToObj(json!!.getJSONObject(Constants.VipH5Info))
                }

                if(json!!.has(Constants.DescImage)){
                    // The type is checked first, so a DescImage value that is not an object is
                    // skipped instead of throwing; this is also the last step.
                    if (json!!.get(Constants.DescImage) is JSONObject) {
                        mDescImage.jsonToObj(json!!.getJSONObject(Constants.DescImage))
                    }
                }
            } catch (e: Exception) {
                // The error is only printed; the caller gets no sign that parsing stopped early.
                e.printStackTrace()
            }

        }
    }

    /**
     * Keys looked up by jsonToObj; each key it reads matches its field name without the m prefix.
     */
    internal object Constants {
        const val VipRePay = "VipRePay"
        const val RenewalNotice = "RenewalNotice"
        const val VipEndTime = "VipEndTime"
        const val DisCountPrice = "DisCountPrice"
        const val OriginalPrice = "OriginalPrice"
        const val CouponNum = "CouponNum"
        const val CashBack = "CashBack"
        const val VisualNum = "VisualNum"
        const val VipType = "VipType"
        const val PayOrderId = "PayOrderId"
        const val RechargeActivityId = "RechargeActivityId"
        const val Amount = "Amount"
        const val UserPortrait = "UserPortrait"
        const val RegisterTime = "RegisterTime"
        const val RightsTitle = "RightsTitle"
        const val VisualUrl = "VisualUrl"
        const val MembershipAgreement = "MembershipAgreement"
        const val VipInstroduce = "VipInstroduce"
        const val RightsList = "RightsList"
        const val ProperList = "ProperList"
        const val VipH5Info = "VipH5Info"

        const val DescImage="DescImage"
    }

    companion object {

        private val serialVersionUID = 1L
    }


}
