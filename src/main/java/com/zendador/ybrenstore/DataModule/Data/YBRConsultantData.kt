/*
 * Holds a consultant's profile: real name, name, nickname, a call-back type, an image id, a photo
 * address, a description, a service count and banner image data. The JSON constructor passes its
 * object to jsonToObj. jsonToObj copies each present key in a fixed order inside one try. A
 * failure at one key skips all later keys, while earlier fields keep their new values.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRConsultantData :BaseJsonData {

    var mRealName: String? = null //真实名字

    var mName: String? = null //昵称

    var mCallBackType: String? = null //回拨ID

    var mImgUrl: String? = null //图片ID

    var mNickName: String? = null //昵称

    var mPhotoUrl: String? = null //图片地址

    var mDescribtion: String? = null //描述

    var mServiceCount: String? = null //服务人次

    /**
     * jsonToObj replaces this field with a new object built from BannerInfo rather than filling it
     * in place. A reference taken earlier through getmBannerInfo therefore keeps the old banner.
     */
    var mBannerInfo: YBRImageDataWithHtml = YBRImageDataWithHtml() //顾问轮播图信息

    companion object {

        /**
         * 序列化的时候使用此版本进行比对，若相同则序列化不变
         * 若该类的属性改变后需要重新编码序列化ID
         */
        private val serialVersionUID = 1L
    }

    fun getmBannerInfo(): YBRImageDataWithHtml {
        return mBannerInfo
    }
    fun getmCallBackType(): String? {
        return mCallBackType
    }
    fun getmDescribtion(): String? {
        return mDescribtion
    }
    fun getmImgUrl(): String? {
        return mImgUrl
    }
    fun getmName(): String? {
        return mName
    }
    fun getmNickName(): String? {
        return mNickName
    }
    fun getmPhotoUrl(): String? {
        return mPhotoUrl
    }
    fun getmServiceCount(): String? {
        return mServiceCount
    }

    constructor() :super()

    /**
     * Parsing never throws out of this constructor. With null JSON every string stays null and the
     * banner stays the freshly built default object.
     */
    constructor(json: JSONObject?) :super() {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                if (json.has(Constants.RealName)) {
                    mRealName = json.getString(Constants.RealName)
                }
                if (json.has(Constants.Name)) {
                    mName = json.getString(Constants.Name)
                }
                if (json.has(Constants.CallBackType)) {
                    mCallBackType = json.getString(Constants.CallBackType)
                }
                if (json.has(Constants.ImgUrl)) {
                    mImgUrl = json.getString(Constants.ImgUrl)
                }
                if (json.has(Constants.NickName)) {
                    mNickName = json.getString(Constants.NickName)
                }
                if (json.has(Constants.PhotoUrl)) {
                    mPhotoUrl = json.getString(Constants.PhotoUrl)
                }
                // The description field is filled from the Description key. Constants.Describtion
                // holds the same string, so both names point at this one key.
                if (json.has(Constants.Description)) {
                    mDescribtion = json.getString(Constants.Description)
                }
                if (json.has(Constants.ServiceCount)) {
                    mServiceCount = json.getString(Constants.ServiceCount)
                }
                // BannerInfo is read last, so any earlier failure leaves the previous banner in
                // place. getJSONObject throws if the value is not an object, and the catch below
                // prints that exception.
                if (json.has(Constants.BannerInfo)){
                    mBannerInfo = YBRImageDataWithHtml(json.getJSONObject(Constants.BannerInfo))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    object Constants {
        //真实名字
        const val RealName = "RealName"
        /// 名称
        const val Name = "Name"
        /// 回拨Id
        const val CallBackType = "CallBackType"
        /// 图片Id
        const val ImgUrl = "ImgUrl"
        /// 图片地址
        const val PhotoUrl = "PhotoUrl"
        /// 服务人次
        const val ServiceCount = "ServiceCount"

        //轮播图
        const val BannerInfo = "BannerInfo"

        const val ConsultantId = "ConsultantId"
        const val NickName = "NickName"
        const val Cellphone = "Cellphone"
        const val Wx = "Wx"
        const val Description = "Description"
        const val TimeVacancies = "TimeVacancies"
        const val Hobbies = "Hobbies"
        const val Describtion = "Description"
    }
}
