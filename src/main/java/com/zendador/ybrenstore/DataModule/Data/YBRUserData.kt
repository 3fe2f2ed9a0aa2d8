/*
 * Holds the signed-in user's profile, filled by jsonToObj from one JSON object. Plain string
 * fields are copied key by key, and nested objects are handed to the portrait, VIP introduction,
 * logout page and VIP data holders. The SVIP holder parses the same top-level object instead of a
 * nested one. Labels are not kept here but pushed to the SysApplicationImpl instance, which
 * clean() also resets. UserManager is told through onUserInfoUpdated only after a non-null object
 * has been read without an exception, so it hears of the update once every field is set.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager
import org.json.JSONObject

/**
 * 用户资料字段
 *
 */
class YBRUserData : BaseJsonData() {
    /**
     * 手机
     */
    var mCellphone: String? = null
    /**
     * 显示的手机号
     */
    var mCellPhoneStr:String?=null
    /**
     * 性别
     */
    var mGender: String? = null
    /**
     * 生日
     */
    var mBirthday: String? = null
    /**
     * 用户标识
     */
    var mUserId: String? = null
    /**
     * 令牌
     */
    var mLoginToken: String? = null
    /**
     * 用户姓名
     */
    var mName: String? = null
    /**
     * 会员过期通知文案
     */
    var mVipNotice: String? = null
    /**
     * 上门任务数量
     */
    var mOnDoorCount = "0"
    /**
     * 已支付订单数量
     */
    var mPayedCount = "0"
    /**
     * 优惠前提字段
     */
    var mCouponRemind = ""
    /**
     * 会员类型
     */
    var mVipType = "0"
    /**
     * self.recommend.status./// YBRPlatformCodeRecommendedCode 标识
     */
    var mSelfRecommendStatus = "1"
    /**
     * 隐藏充电标识
     */
    var mHideChargeFlag = ""
    /**
     * 用户样式
     */
    var mUserStyle = ""
    /**
     * 音知会标识
     */
    var mOneForSignin = "-1"
    /**
     * 职业
     */
    var mProfession = ""
    /**
     * 用户头像
     */
    var mUserPortrait = YBRImageDataWithHtml()
    /**
     * 会员介绍
     */
    var mVipIntroduce = YBRImageDataWithHtml()
    /**
     * 退出登录H5
     */
    var mLogoutH5Info = YBRImageDataWithHtml()
    /**
     * 会员信息
     */
    var mVipInfoData = YBRVipItemData()

    /**
     * svip 信息
     */
    var mSvipData = YBRSVIPData()

    //用户资料
    object Constants {
        // These are the keys jsonToObj looks up. Each is copied into a property of this class,
        // except Labels, which is stored on the application instance.
        const val Cellphone = "Cellphone"
        const val Gender = "Gender"
        const val Password = "Password"
        const val Name = "Name"
        const val UserId = "UserId"
        const val VipNotice = "VipNotice"
        //会员过期通知文案
        const val LoginToken = "LoginToken"
        //令牌
        const val OnDoorCount = "OnDoorCount"
        //订单数量
        const val PayedCount = "PayedCount"
        //已支付订单数量
        const val CouponRemind = "CouponRemind"
        //优惠前提字段
        const val Labels = "Labels"
        //用户标签
        const val Birthday = "Birthday"
        //生日
        const val CellPhoneStr = "CellPhoneStr"
        const val VipType = "VipType"
        //会员类型
        const val OneForSignin = "OneForSignin"
        //音知会
        const val Profession = "Profession"
        //职业
        const val HideChargeFlag = "HideChargeFlag"
        //隐藏充电标识
        const val SelfRecommendStatus = "SelfRecommendStatus"
        //self.recommend.status./// YBRPlatformCodeRecommendedCode 标识
        const val UserPortrait = "UserPortrait"
        //用户头像
        const val VipIntroduce = "VipIntroduce"
        //会员介绍
        const val UserStyle = "UserStyle"
        //用户样式
        const val VipData = "VipData"
        //会员数据
        const val LogoutH5Info = "LogoutH5Info"
        //退出登录H5
    }

    /**
     * 注销，清除信息
     */
    fun clean() {
        // Clears the identity and session fields and resets mUserStyle and mOneForSignin to their
        // defaults. Other fields, such as mCellphone, mVipType, the order counts and mSvipData,
        // keep their last values until a later jsonToObj overwrites them.
        mGender = null
        mUserId = null
        mLoginToken = null
        mName = null
        mUserStyle = ""
        mOneForSignin = "-1"
        // Clears the list returned by getmItemDatas instead of replacing mVipInfoData, so the rest
        // of that object is left as it is.
        mVipInfoData.getmItemDatas().clear()
        // Labels live on the application instance rather than in this object, so logging out has
        // to reset them there.
        SysApplicationImpl.getInstance().setUserLabels("")
    }


    /**
     * Only keys present in the object are copied, so a partial response updates just those fields
     * and leaves the others unchanged, including defaults such as mVipType "0". Reads run from top
     * to bottom. If one throws, for example getJSONObject on a key whose value is not an object,
     * the earlier fields are already updated, the later ones are not, and onUserInfoUpdated is not
     * called.
     */
    override fun jsonToObj(jsonObject: JSONObject?) {
        try {
            if (null != jsonObject) {
                if (jsonObject.has(Constants.Cellphone)) {
                    mCellphone = jsonObject.getString(Constants.Cellphone)
                }
                if (jsonObject.has(Constants.Gender)) {
                    mGender = jsonObject.getString(Constants.Gender)
                }
                if (jsonObject.has(Constants.Name)) {
                    mName = jsonObject.getString(Constants.Name)
                }
                if (jsonObject.has(Constants.UserId)) {
                    mUserId = jsonObject.getString(Constants.UserId)
                }
                if (jsonObject.has(Constants.VipNotice)) {
                    mVipNotice = jsonObject.getString(Constants.VipNotice)
                }
                if (jsonObject.has(Constants.LoginToken)) {
                    mLoginToken = jsonObject.getString(Constants.LoginToken)
                }
                if (jsonObject.has(Constants.OnDoorCount)) {
                    mOnDoorCount = jsonObject.getString(Constants.OnDoorCount)
                }
                if (jsonObject.has(Constants.PayedCount)) {
                    mPayedCount = jsonObject.getString(Constants.PayedCount)
                }
                if (jsonObject.has(Constants.CouponRemind)) {
                    mCouponRemind = jsonObject.getString(Constants.CouponRemind)
                }
                if (jsonObject.has(Constants.Labels)) {
                    // The labels string goes to the application-wide instance, not into a field of
                    // this object.
                    SysApplicationImpl.getInstance().setUserLabels(jsonObject.getString(Constants.Labels))
                }
                if (jsonObject.has(Constants.Birthday)) {
                    mBirthday = jsonObject.getString(Constants.Birthday)
                }
                if (jsonObject.has(Constants.CellPhoneStr)) {
                    mCellPhoneStr = jsonObject.getString(Constants.CellPhoneStr)
                }

                if (jsonObject.has(Constants.VipType)) {
                    mVipType = jsonObject.getString(Constants.VipType)
                }
                if (jsonObject.has(Constants.OneForSignin)) {
                    mOneForSignin = jsonObject.getString(Constants.OneForSignin)
                }
                if (jsonObject.has(Constants.Profession)) {
                    mProfession = jsonObject.getString(Constants.Profession)
                }
                if (jsonObject.has(Constants.UserStyle)) {
                    mUserStyle = jsonObject.getString(Constants.UserStyle)
                }
                if (jsonObject.has(Constants.HideChargeFlag)) {
                    mHideChargeFlag = jsonObject.getString(Constants.HideChargeFlag)
                }
                if (jsonObject.has(Constants.SelfRecommendStatus)) {
                    mSelfRecommendStatus = jsonObject.getString(Constants.SelfRecommendStatus)
                }

                // The portrait is parsed into the existing holder, so values from an earlier call
                // stay unless its own jsonToObj replaces them. mVipInfoData and mLogoutH5Info are
                // handled the same way.
                if (jsonObject.has(Constants.UserPortrait)) {
                    mUserPortrait.jsonToObj(jsonObject.getJSONObject(Constants.UserPortrait))
                }

                if (jsonObject.has(Constants.VipIntroduce)) {
                    // Unlike the portrait, the VIP introduction gets a fresh holder each time, so
                    // nothing from a previous response carries over into it.
                    mVipIntroduce = YBRImageDataWithHtml()
                    mVipIntroduce.jsonToObj(jsonObject.getJSONObject(Constants.VipIntroduce))
                }

                if (jsonObject.has(Constants.VipData)) {
                    mVipInfoData.jsonToObj(jsonObject.getJSONObject(Constants.VipData))
                }

                if (jsonObject.has(Constants.LogoutH5Info)) {
                    mLogoutH5Info.jsonToObj(jsonObject.getJSONObject(Constants.LogoutH5Info))
                }
                if(jsonObject.has(Constants.Labels))
                {
                    SysApplicationImpl.getInstance().setUserLabels(jsonObject.getString(Constants.Labels))
                }

                /*****************SVIP数据**************/
                mSvipData.jsonToObj(jsonObject)
                /*****************SVIP数据**************/

                UserManager.getInstance().onUserInfoUpdated()
            }
        } catch (e: Exception) {
            // Any exception ends parsing here. It is printed, not rethrown, so callers get no
            // signal that the parse stopped partway.
            e.printStackTrace()
        }

    }


}
