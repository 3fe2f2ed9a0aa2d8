/*
 * Holds one card record built from a JSON object. The secondary constructor hands the object to
 * jsonToObj. That method copies each key from Constants that is present into the matching
 * m-prefixed field, fills the two image holders in place and rebuilds the coupon list from an
 * array. A key that is absent leaves its field alone, so a later jsonToObj call lays new values
 * over old ones rather than resetting them. getmCardStatusStr turns the status code into a display
 * label, copyObj pushes a subset of fields into another instance, and the remaining accessors read
 * or write single fields.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRCardData():BaseJsonData(){
    companion object{
        private val serialVersionUID = 1L
    }
    /**
     * Key names read by jsonToObj; each must match the incoming key spelling exactly, including
     * the upper-case first letter, because has and getString are case-sensitive.
     */
    object Constants{
        const val CardNumber :String = "CardNumber"
        const val CardRecordId :String = "CardRecordId"
        const val CardStatus :String = "CardStatus"
        const val Name :String = "Name"
        const val ShowPrice :String = "ShowPrice"
        const val ReceptorCellphone = "ReceptorCellphone"

        const val CardId = "CardId"
        const val SenderName = "SenderName"
        const val ReceptorName = "ReceptorName"
        const val ShareId = "ShareId"
        const val CardVersion = "CardVersion"
        const val FontColor = "FontColor"
        const val CardResource = "CardResource"
        const val Blessing = "Blessing"
        const val CardBlessTime = "CardBlessTime"

        const val CardCoupons = "CardCoupons"
        const val CardTopImg = "CardTopImg"
        const val Img = "Img"

        const val CardProcessDesc = "CardProcessDesc"
    }
    var mCardNumber : String?=null
    var mCardStatus : String?=null
    var mCardId : String?=null
    var mSenderName : String = ""
    var mReceptorName : String = ""
    var mCardProcessDesc : String = ""
    /**
     * Hex colour used when the JSON has no FontColor key; jsonToObj stores whatever string arrives
     * without checking its format.
     */
    var mFontColor : String = "#ffffff"

    /**
     * Stays "0" unless a CardVersion key is read.
     */
    var mCardVersion : String = "0"
    var mCardResource : String = ""
    var mName : String?=null
    /**
     * mNote through mCouponControl, like mHasGet and mExitCouldUseCoupon, have no key in
     * Constants, so jsonToObj never fills them; they keep their null default unless a setter or
     * direct assignment sets them.
     */
    var mNote : String?=null
    var mHasGet : String?=null
    var mValid : String?=null
    var mBeginDate : String?=null
    var mCouponType : String?=null
    var mUserProper : String ?=null
    var mDiscount : String ? = null
    var mCouponControl : String?=null
    var mCardRecordId : String?=null
    var mReceptorCellphone :String = ""

    var mCardBlessTime : String = ""

    var mShareId : String = ""
    var mBlessing : String = ""
    var mShowPrice : String?=null
    /**
     * Replaced in full only when a jsonToObj call sees the CardCoupons key; otherwise its contents
     * stay as they were.
     */
    var mCardCoupons = mutableListOf<YBRCouponData>()
    /**
     * Both image holders are created up front and filled in place by jsonToObj, so they are never
     * null even when the JSON has no image keys.
     */
    var mCardTopImg = YBRImageDataWithHtml()
    var mImg = YBRImageDataWithHtml()
    var mExitCouldUseCoupon : String?=null

//计算字段
    fun getmCardStatusStr() : String{
        // Compares the code as a whole string, so "0" matches but "00" or " 0" does not. Each of
        // the six codes 0, 1, -1, -2, 2 and 3 maps to a fixed label, for example "3" returns 转赠成功.
        // A null status or any other code returns an empty string.
        val status = mCardStatus
        if(status!=null){
            if(status=="0"){
                return "待兑换"
            }
            if(mCardStatus=="1"){
                return "已兑换"
            }
            if(mCardStatus=="-1"){
                return "已退款"
            }
            if(mCardStatus=="-2"){
                return "等待对方领取"
            }
            if(mCardStatus=="2"){
                return "过期未领取"
            }
            if(mCardStatus=="3"){
                return "转赠成功"
            }
        }
       return ""
    }
    /**
     * jsonToObj already catches its own exceptions, so this outer catch only matters for an
     * override that throws. A null json leaves every field at its default.
     */
    constructor(json : JSONObject?):this(){
        try {
            this.jsonToObj(json)
        }catch (exception:Exception){
            exception.printStackTrace()
        }
    }

    /**
     * Parsing stops at the first exception, for example when Img or CardTopImg holds something
     * other than an object, since getJSONObject then throws. Fields set before that point keep
     * their new values, later ones keep their old values, and the exception is only printed.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            json?.apply {
                if (has(Constants.CardNumber)) {
                    this@YBRCardData.mCardNumber = getString(Constants.CardNumber)
                }
                if (has(Constants.CardRecordId)) {
                    this@YBRCardData.mCardRecordId = getString(Constants.CardRecordId)
                }
                if (has(Constants.CardStatus)) {
                    this@YBRCardData.mCardStatus = getString(Constants.CardStatus)
                }
                if (has(Constants.Name)) {
                    this@YBRCardData.mName = getString(Constants.Name)
                }
                if (has(Constants.ShowPrice)) {
                    this@YBRCardData.mShowPrice = getString(Constants.ShowPrice)
                }

                if (has(Constants.ReceptorCellphone)) {
                    this@YBRCardData.mReceptorCellphone = getString(Constants.ReceptorCellphone)
                }
                if (has(Constants.CardId)) {
                    this@YBRCardData.mCardId = getString(Constants.CardId)
                }
                if (has(Constants.SenderName)) {
                    this@YBRCardData.mSenderName = getString(Constants.SenderName)
                }
                if (has(Constants.Blessing)) {
                    this@YBRCardData.mBlessing = getString(Constants.Blessing)
                }
                if (has(Constants.ReceptorName)) {
                    this@YBRCardData.mReceptorName = getString(Constants.ReceptorName)
                }

                if (has(Constants.ShareId)) {
                    this@YBRCardData.mShareId = getString(Constants.ShareId)
                }
                if (has(Constants.CardVersion)) {
                    this@YBRCardData.mCardVersion = getString(Constants.CardVersion)
                }
                if (has(Constants.CardResource)) {
                    this@YBRCardData.mCardResource = getString(Constants.CardResource)
                }
                if (has(Constants.FontColor)) {
                    this@YBRCardData.mFontColor = getString(Constants.FontColor)
                }
                if (has(Constants.CardProcessDesc)) {
                    this@YBRCardData.mCardProcessDesc = getString(Constants.CardProcessDesc)
                }

                if (has(Constants.CardBlessTime)) {
                    this@YBRCardData.mCardBlessTime = getString(Constants.CardBlessTime)
                }

                if (has(Constants.Img)) {
                    this@YBRCardData.mImg.jsonToObj(getJSONObject(Constants.Img))
                }
                if (has(Constants.CardTopImg)) {
                    this@YBRCardData.mCardTopImg.jsonToObj(getJSONObject(Constants.CardTopImg))
                }

                //Coupons
                if (has(Constants.CardCoupons)) {
                    // Cleared before the array is read. If an element is not an object,
                    // getJSONObject throws and the list keeps only the coupons parsed before it;
                    // an empty array leaves the list empty.
                    this@YBRCardData.mCardCoupons.clear()

                    val jsonArray = getJSONArray(Constants.CardCoupons)
                    val l = jsonArray.length()
                    if (l > 0) {
                        for (i in 0 until l) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // Each array element becomes a new YBRCouponData built from its own
                            // JSON object, in array order.
                            val cp = YBRCouponData(jsonObject)
                            this@YBRCardData.mCardCoupons.add(cp)
                        }
                    }
                }
            }
        }catch (exception :Exception){
            exception.printStackTrace()
        }
    }
    /**
     * Overwrites 17 fields of newObj with this object's values. mCardRecordId, the coupon list,
     * both image holders and the fields from mNote to mCouponControl other than mHasGet are not
     * copied, so newObj keeps its own values for them.
     */
    fun copyObj(newObj: YBRCardData){
        newObj.mCardStatus = this.mCardStatus
        newObj.mCardNumber = this.mCardNumber

        newObj.mCardId = this.mCardId
        newObj.mSenderName = this.mSenderName
        newObj.mReceptorName = this.mReceptorName
        newObj.mCardProcessDesc = this.mCardProcessDesc
        newObj.mReceptorCellphone = this.mReceptorCellphone
        newObj.mCardBlessTime = this.mCardBlessTime
        newObj.mShareId = this.mShareId
        newObj.mBlessing = this.mBlessing

        newObj.mCardResource = this.mCardResource

        newObj.mName = this.mName
        newObj.mHasGet = this.mHasGet
        newObj.mShowPrice = this.mShowPrice
        newObj.mFontColor = this.mFontColor
        newObj.mCardVersion = this.mCardVersion

        newObj.mExitCouldUseCoupon = this.mExitCouldUseCoupon
    }
//setter
    fun setmCardNumber(cardNumber: String?){
        // These setm/getm methods only wrap the public vars, so reading or writing a var directly
        // has the same effect.
        this.mCardNumber = cardNumber
    }
    fun getmCardNumber() : String?{
        return this.mCardNumber
    }
    fun setmName(name : String?){
        this.mName = name
    }
    fun getmName() : String?{
        return this.mName
    }

    fun setmHasGet(hasGet : String?){
        this.mHasGet = hasGet
    }
    fun getmHasGet() : String?{
        return this.mHasGet
    }
    fun setmExitCouldUseCoupon(exist : String?){
        this.mExitCouldUseCoupon = exist
    }

    fun getmExitCouldUseCoupon() : String? {
        return this.mExitCouldUseCoupon
    }
    fun getmShowPrice() : String?{
        return this.mShowPrice
    }
    fun getmValid() : String?{
        return this.mValid
    }
    fun getmBeginDate() : String?{
        return this.mBeginDate
    }
    fun getmCouponType() : String?{
        return this.mCouponType
    }
    fun getmDiscount() : String?{
        return this.mDiscount
    }
    fun getmNote() : String?{
        return this.mNote
    }
    fun getmUserProper() : String?{
        return this.mUserProper
    }

}
