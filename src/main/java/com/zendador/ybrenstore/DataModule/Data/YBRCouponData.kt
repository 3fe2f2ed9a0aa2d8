/*
 * Parses one coupon record from JSON into public string fields and a list of YBRCardData built
 * from the Cards array. jsonToObj copies each key that is present and leaves absent ones at their
 * current value. Because of this, the defaults for link id, jump type, notice and level survive
 * when the JSON omits those keys. Most fields also have get/set pairs, and the JSON constructor
 * just runs jsonToObj after initialization.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.config.AppConfig
import org.json.JSONObject

class YBRCouponData : BaseJsonData {
    object Constants {
        const val CouponId = "CouponId" //优惠劵id
        const val CouponName = "CouponName" //优惠劵名称
        const val ExpireDate = "ExpireDate" //优惠劵到期时间
        const val CouponImgUrl = "CouponImgUrl" //出租卡图片
        const val CouponStatus = "CouponStatus" //出租卡状态
        const val CouponControl = "CouponControl" //优惠卷控制方式
        const val Discount = "Discount" //折扣
        const val CouponType = "CouponType" //出租卡类型
        const val Note = "Note" //出租卡备注
        const val BeginDate = "BeginDate"//开始使用时间
        const val ExitCouldUseCoupon = "ExitCouldUseCoupon"// 是否有可使用的出租卡(0/1 0无出租卡，1有出租卡)
        const val UserProper = "UserProper" // 优惠劵使用领域(出租卡使用领域(门卡,家居))
        const val Valid = "Valid" //有效标志
        const val HasGet = "HasGet" //1已领取，0未领取，-1已经领完 getmHasGet
        const val Cards = "Cards" //循环出租卡信息
        const val CouponExpireDate = "CouponExpireDate"
        const val CouponNotice = "CouponNotice"//优惠券备注
        const val CouponLevel = "CouponLevel"//优惠券级别(10普通优惠券；50满减登券)
        const val CouponLxId = "CouponLxId"
        const val JumpType = "JumpType"

    }

    var mCouponId: String? = null
    var mCouponName: String? = null
    var mExpireDate: String? = null
    var mCouponImgUrl: String? = null
    var mCouponStatus: String? = null
    var mCouponControl: String? = null
    var mDiscount: String? = null
    var mCouponType: String? = null
    var mNote: String? = null
    var mBeginDate: String? = null
    var mExitCouldUseCoupon: String? = null
    var mUserProper: String? = null
    var mValid: String? = null
    var mHasGet: String? = null
    /**
     * jsonToObj clears and refills this same list rather than assigning a new one.
     */
    var mCards: MutableList<YBRCardData> = mutableListOf()
    /**
     * Unlike the fields above, these four have non-null defaults that apply whenever the key is
     * missing. mCouponLevel can be a non-null String because getString returns a non-null String.
     */
    var mCouponLxId: String? = ""
    var mJumpType: String? = "1"
    var mCouponNotice: String? = ""
    var mCouponLevel: String = "10"

    /**
     * The getmX/setmX names stand apart from the getMX/setMX accessors Kotlin generates for the
     * same public vars, so the JVM signatures do not clash.
     */
    fun getmCouponId(): String? {
        return mCouponId
    }

    fun setmCouponId(mCouponId: String?) {
        this.mCouponId = mCouponId
    }

    fun getmCouponName(): String? {
        return mCouponName
    }

    fun setmCouponName(mCouponName: String?) {
        this.mCouponName = mCouponName
    }

    fun getmExpireDate(): String? {
        return mExpireDate
    }

    fun getmCouponImgUrl(): String? {
        return mCouponImgUrl
    }

    fun setmCouponImgUrl(mCouponImgUrl: String?) {
        this.mCouponImgUrl = mCouponImgUrl
    }

    fun getmDiscount(): String? {
        return mDiscount
    }

    fun getmCouponType(): String? {
        return mCouponType
    }

    fun getmNote(): String? {
        return mNote
    }

    fun getmBeginDate(): String? {
        return mBeginDate
    }

    fun getmExitCouldUseCoupon(): String? {
        return mExitCouldUseCoupon
    }

    fun setmExitCouldUseCoupon(mExitCouldUseCoupon: String?) {
        this.mExitCouldUseCoupon = mExitCouldUseCoupon
    }

    fun getmUserProper(): String? {
        return mUserProper
    }

    fun getmValid(): String? {
        return mValid
    }

    fun getmHasGet(): String? {
        return mHasGet
    }

    fun setmHasGet(mHasGet: String?) {
        this.mHasGet = mHasGet
    }

    override fun jsonToObj(json: JSONObject?) {
        // The outer try means a throw at any key stops the parse there. Fields already assigned
        // are kept, and the error is printed whether or not it is a debug build.
        try {
            json?.let {
                if (it.has(Constants.CouponId)) {
                    mCouponId = it.getString(Constants.CouponId)
                }
                if (it.has(Constants.CouponStatus)) {
                    mCouponStatus = it.getString(Constants.CouponStatus)
                }
                if (it.has(Constants.CouponName)) {
                    mCouponName = it.getString(Constants.CouponName)
                }
                if (it.has(Constants.ExpireDate)) {
                    mExpireDate = it.getString(Constants.ExpireDate)
                }
                // This check comes after ExpireDate, so CouponExpireDate wins when both keys
                // exist: {ExpireDate:"a", CouponExpireDate:"b"} leaves mExpireDate = "b".
                if (it.has(Constants.CouponExpireDate)) {
                    mExpireDate = it.getString(Constants.CouponExpireDate)
                }
                if (it.has(Constants.CouponImgUrl)) {
                    mCouponImgUrl = it.getString(Constants.CouponImgUrl)
                }
                if (it.has(Constants.CouponControl)) {
                    mCouponControl = it.getString(Constants.CouponControl)
                }
                if (it.has(Constants.Discount)) {
                    mDiscount = it.getString(Constants.Discount)
                }
                if (it.has(Constants.CouponType)) {
                    mCouponType = it.getString(Constants.CouponType)
                }
                if (it.has(Constants.Note)) {
                    mNote = it.getString(Constants.Note)
                }
                if (it.has(Constants.ExitCouldUseCoupon)) {
                    mExitCouldUseCoupon = it.getString(Constants.ExitCouldUseCoupon)
                }
                if (it.has(Constants.UserProper)) {
                    mUserProper = it.getString(Constants.UserProper)
                }
                if (it.has(Constants.BeginDate)) {
                    mBeginDate = it.getString(Constants.BeginDate)
                }
                if (it.has(Constants.CouponLevel)) {
                    mCouponLevel = it.getString(Constants.CouponLevel)
                }
                if (it.has(Constants.Valid)) {
                    mValid = it.getString(Constants.Valid)
                }
                if (it.has(Constants.HasGet)) {
                    mHasGet = it.getString(Constants.HasGet)
                }
                if (it.has(Constants.CouponNotice)) {
                    mCouponNotice = it.getString(Constants.CouponNotice)
                }
                if (it.has(Constants.JumpType)) {
                    mJumpType = it.getString(Constants.JumpType)
                }
                if (it.has(Constants.CouponLxId)) {
                    mCouponLxId = it.getString(Constants.CouponLxId)
                }

                // Cards is handled last, and only when its key is present. Without the key, the
                // previous list stays untouched.
                if (it.has(Constants.Cards)) {
                    // Clearing first means an empty array, or a value that is not an array, leaves
                    // an empty list rather than the old cards.
                    mCards.clear()
                    // The inner try keeps a bad element from reaching the outer catch. The loop
                    // stops with the cards built so far: with three entries and index 1 failing,
                    // the list holds only the first. The error prints only when
                    // AppConfig.isDebug() is true.
                    try {
                        val jsonArray = it.getJSONArray(Constants.Cards)
                        val count = jsonArray.length()
                        // This check is needed because a do-while runs its body once before
                        // testing. Without it, an empty array would still request index 0 and
                        // throw.
                        if (count > 0) {
                            var loopnum = 0
                            do {
                                // The post-increment reads the current index, then advances it.
                                // For count 3 the body sees j = 0, 1, 2, and the loop stops when
                                // loopnum reaches 3.
                                val j = loopnum++
                                val childjson = jsonArray.getJSONObject(j)
                                val data = YBRCardData(childjson)
                                mCards.add(data)
                            } while (loopnum < count)
                        }
                    } catch (e: Exception) {
                        if (AppConfig.isDebug()) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor() : super()

    /**
     * Initializers, including the non-null defaults, run before this body, so jsonToObj's values
     * replace the defaults and not the other way round.
     */
    constructor(json: JSONObject?) : super() {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
