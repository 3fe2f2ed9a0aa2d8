/*
 * Turns a member profile in JSON into string fields, nested YBRImageDataWithHtml objects and two
 * lists, and maps the numeric level code to a display label. Either construct it empty and call
 * jsonToObj later, or pass the JSON to the second constructor, which parses at once. Scalar keys
 * are copied as strings, nested objects are parsed into the existing image instances in place, and
 * arrays rebuild their lists from scratch. A field is only overwritten when its key is present, so
 * parsing a partial payload again merges it into the current state.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

class YBRSVIPData : BaseJsonData {
    object Constants {
        const val Gender = "Gender"
        const val Name = "Name"
        const val Birthday = "Birthday"
        const val VipType = "VipType"
        const val VipExpirationDate = "VipExpirationDate"
        const val SVIPLevel = "SVIPLevel"
        const val SVIPEndDate = "SVIPEndDate"
        const val SVIPDesc = "SVIPDesc"
        const val SVIPLevelName = "SVIPLevelName"
        const val SVIPBroadcastMessage = "SVIPBroadcastMessage"
        const val SVIPNotice = "SVIPNotice"
        const val SVIPMessage = "SVIPMessage"
        const val SVIPCardImage = "SVIPCardImage"
        const val SVIPIcon = "SVIPIcon"
        const val SignImg = "SignImg"
        const val UserPortrait = "UserPortrait"
        const val VipIntroduce = "VipIntroduce"
        const val SVIPBroadcastH5Data = "SVIPBroadcastH5Data"
        const val SVIPRights = "SVIPRights"
        const val H5Data = "H5Data"
        const val SVIPDescArr = "SVIPDescArr"

    }

    companion object {
        private val serialVersionUID = 1L
    }

    var mGender : String = ""
    var mName : String = ""
    var mBirthday : String = ""
    var mVipExpirationDate : String = ""
    var mSVIPEndDate : String = ""
    var mSVIPNotice : String = ""
    var mSVIPDesc : String = ""
    var mSVIPBroadcastMessage : String = ""
    var mSVIPLevelName : String = ""
    var mSVIPMessage : String = ""
    /**
     * Stays "-1" when the payload has no VipType key.
     */
    var mVipType : String = "-1"
    var mSVIPLevel : String = ""


    /**
     * Each image object is created once here and later filled in place by jsonToObj, so a
     * reference a caller already holds reflects a later parse.
     */
    var mSVIPIcon : YBRImageDataWithHtml = YBRImageDataWithHtml()
    var mSignImg : YBRImageDataWithHtml = YBRImageDataWithHtml()
    var mUserPortrait : YBRImageDataWithHtml = YBRImageDataWithHtml()
    var mVipIntroduce : YBRImageDataWithHtml = YBRImageDataWithHtml()
    var mSVIPBroadcastH5Data : YBRImageDataWithHtml = YBRImageDataWithHtml()
    var mSVIPCardImage : YBRImageDataWithHtml = YBRImageDataWithHtml()
    var mH5Data : YBRImageDataWithHtml = YBRImageDataWithHtml()

    /**
     * Replaced as a whole, not merged, whenever the payload contains SVIPRights.
     */
    var mSVIPRights : MutableList<YBRImageDataWithHtml> = arrayListOf()

    /**
     * Each entry wraps one string from the SVIPDescArr array in a YBRStringData.
     */
    var mSVIPDescArr : MutableList<YBRStringData> = arrayListOf()


    constructor() : super()

    /**
     * Parses immediately; a null json leaves every field at its default because jsonToObj ignores
     * null.
     */
    constructor(json: JSONObject?) {
        try {
            jsonToObj(json)
        } catch (e:Exception)
        {
            e.printStackTrace()
        }
    }

    /**
     * Compares mSVIPLevel by exact string match against "10", "20", "30", "40" and "50", each with
     * its own fixed label. Any other value falls through to a fixed prefix plus the raw code: "60"
     * gives the prefix followed by "60", and the empty default gives the prefix alone. The
     * server-supplied mSVIPLevelName is never consulted.
     */
    public fun getLevelName(): String {
        if (mSVIPLevel == "10"){
            return "普通"
        }
        if (mSVIPLevel == "20"){
            return "银卡"
        }
        if (mSVIPLevel == "30"){
            return "金卡"
        }
        if (mSVIPLevel == "40"){
            return "铂金"
        }
        if (mSVIPLevel == "50"){
            return "钻石"
        }
        return "会员" + mSVIPLevel
    }

    /**
     * All reads share one try block, so the first key that throws ends the parse there. Fields set
     * before it keep their new values, and every later field keeps its old one.
     */
    override fun jsonToObj(json: JSONObject?) {
        json?.let {
            try {

                if (it.has(Constants.Gender)){
                    mGender = it.getString(Constants.Gender)
                }

                if (it.has(Constants.Name)){
                    mName = it.getString(Constants.Name)
                }

                if (it.has(Constants.SVIPEndDate)){
                    mSVIPEndDate = it.getString(Constants.SVIPEndDate)
                }

                if (it.has(Constants.SVIPLevelName)){
                    mSVIPLevelName = it.getString(Constants.SVIPLevelName)
                }

                if (it.has(Constants.SVIPNotice)){
                    mSVIPNotice = it.getString(Constants.SVIPNotice)
                }

                if (it.has(Constants.Birthday)){
                    mBirthday = it.getString(Constants.Birthday)
                }

                if (it.has(Constants.SVIPMessage)){
                    mSVIPMessage = it.getString(Constants.SVIPMessage)
                }

                if (it.has(Constants.SVIPBroadcastMessage)){
                    mSVIPBroadcastMessage = it.getString(Constants.SVIPBroadcastMessage)
                }

                if (it.has(Constants.VipExpirationDate)){
                    mVipExpirationDate = it.getString(Constants.VipExpirationDate)
                }

                if (it.has(Constants.VipType)){
                    mVipType = it.getString(Constants.VipType)
                }

                if (it.has(Constants.SVIPDesc)){
                    mSVIPDesc = it.getString(Constants.SVIPDesc)
                }

                if (it.has(Constants.SVIPLevel)){
                    mSVIPLevel = it.getString(Constants.SVIPLevel)
                }

                // The is JSONObject check skips a value that is null, a string or an array,
                // instead of letting getJSONObject throw and abort the remaining keys.
                if (it.has(Constants.SVIPCardImage) && (it.get(Constants.SVIPCardImage) is JSONObject))
                {
                    mSVIPCardImage.jsonToObj(it.getJSONObject(Constants.SVIPCardImage))
                }

                if (it.has(Constants.SVIPIcon) && (it.get(Constants.SVIPIcon) is JSONObject))
                {
                    mSVIPIcon.jsonToObj(it.getJSONObject(Constants.SVIPIcon))
                }

                if (it.has(Constants.H5Data) && (it.get(Constants.H5Data) is JSONObject))
                {
                    mH5Data.jsonToObj(it.getJSONObject(Constants.H5Data))
                }

                if (it.has(Constants.UserPortrait) && (it.get(Constants.UserPortrait) is JSONObject ))
                {
                    mUserPortrait.jsonToObj(it.getJSONObject(Constants.UserPortrait))
                }

                if (it.has(Constants.VipIntroduce) && (it.get(Constants.VipIntroduce) is JSONObject))
                {
                    mVipIntroduce.jsonToObj(it.getJSONObject(Constants.VipIntroduce))
                }

                if (it.has(Constants.SignImg) && (it.get(Constants.SignImg) is JSONObject))
                {
                    mSignImg.jsonToObj(it.getJSONObject(Constants.SignImg))
                }

                if (it.has(Constants.SVIPBroadcastH5Data) && (it.get(Constants.SVIPBroadcastH5Data) is JSONObject) ){
                    mSVIPBroadcastH5Data.jsonToObj(it.getJSONObject(Constants.SVIPBroadcastH5Data))
                }

                // The list is cleared before the array is read. If SVIPRights is present but not
                // an array, the list ends up empty and the thrown exception also skips
                // SVIPDescArr. An array of 3 objects yields exactly 3 items in the same order.
                if (it.has(Constants.SVIPRights)){
                    mSVIPRights.clear()
                    var jsonArr = it.getJSONArray(Constants.SVIPRights)
                    var counts = jsonArr.length()
                    if ( counts > 0 ){
                        for (i in 0 until counts)
                        {
                            // Each element must be a JSON object; a non-object element throws,
                            // keeping the items already added and skipping the rest.
                            var item = YBRImageDataWithHtml(jsonArr.getJSONObject(i))
                            mSVIPRights.add(item)
                        }
                    }
                }

                if (it.has(Constants.SVIPDescArr)){
                    mSVIPDescArr.clear()
                    var jsonArr = it.getJSONArray(Constants.SVIPDescArr)
                    var counts = jsonArr.length()

                    if (counts > 0){
                        for (i in 0 until counts){

                            // The clear above removed the old entries, so the list holds only this
                            // payload's strings in array order.
                            var title = jsonArr.getString(i)
                            var item = YBRStringData()
                            item.mData = title

                            mSVIPDescArr.add(item)
                        }
                    }
                }


            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

}
