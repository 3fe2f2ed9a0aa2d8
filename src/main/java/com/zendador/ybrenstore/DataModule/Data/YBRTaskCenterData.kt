/*
 * Builds the task center model from a server JSON object. A no-arg instance starts with "" or "-1"
 * defaults, and jsonToObj, called directly or from the JSONObject constructor, overwrites only the
 * fields whose keys are present. Nested image-and-link objects are filled in place, and the two
 * task arrays are rebuilt as YBRTaskItemData lists, each item parsing itself. While it reads the
 * daily list, the parser also derives the two completion flags from each item's parsed type and
 * status.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONArray
import org.json.JSONObject

/**
 * A field whose key never appears keeps its default, so "" or "-1" can mean the key was absent.
 */
class YBRTaskCenterData()  : BaseJsonData() {
    /**
     * 连续签到次数
     */
    var mSigninCount:String            = ""

    /**
     * 当天是否签到
     */
    var mSigninPresent:String        = ""

    /**
     * 任务中心公告
     */
    var mOneForTaskNotice:String        = ""

    /**
     * 签到次数
     */
    var mOneForSignin:String        = ""

    /**
     * 首次购买完成任务标志
     */
    var mOneForOkTask2:String        = "-1"

    /**
     * 开播完成任务标志
     */
    var mOneForOkTask3:String        = "-1"

    /**
     * 签到抽奖结果，0是未中奖，1中奖
     */
    var mSignResult:String            = "-1"

    /**
     * 签到图片以及点击跳转
     */
    var mSignImg:YBRImageDataWithHtml         = YBRImageDataWithHtml()

    /**
     * 任务中心公告图片以及点击跳转
     */
    var mTaskCenterNoticeH5:YBRImageDataWithHtml         = YBRImageDataWithHtml()

    /**
     * 我的邀请图片以及点击跳转
     */
    var mMyEncourageH5:YBRImageDataWithHtml         = YBRImageDataWithHtml()

    /**
     * 签到成功图片
     */
    var mH5Data:YBRImageDataWithHtml         = YBRImageDataWithHtml()

    /**
     * 普通任务
     */
    var mCommonTask:MutableList<YBRTaskItemData>  = mutableListOf()

    /**
     * 每日任务
     */
    var mGennelTask:MutableList<YBRTaskItemData>  = mutableListOf()

    /**
     * Sets up the defaults through the primary constructor, then parses; a printed exception
     * leaves a partly filled object instead of failing construction.
     */
    constructor(json: JSONObject?):this(){
        try {
            jsonToObj(json)
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * A null argument changes nothing. One try block wraps the reads, so the first exception skips
     * every later key while fields already assigned keep their new values; absent keys keep
     * current values, so a repeat call acts as a partial update.
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json != null){
            try {
                if (json.has(Constants.SigninCount)){
                    mSigninCount = json.getString(Constants.SigninCount)
                }

                if (json.has(Constants.SigninPresent)){
                    mSigninPresent = json.getString(Constants.SigninPresent)
                }

                if (json.has(Constants.OneForTaskNotice)){
                    mOneForTaskNotice = (json.getString(Constants.OneForTaskNotice))
                }

                if (json.has(Constants.OneForSignin)){
                    mOneForSignin = (json.getString(Constants.OneForSignin))
                }

                if(json.has(Constants.SignResult)){
                    mSignResult = json.getString(Constants.SignResult)
                }

                // A nested object is read only when the value is a JSONObject, so a string or null
                // here is skipped instead of aborting the parse; the existing instance is filled
                // in place.
                if (json.has(Constants.MyEncourageH5) && json[Constants.MyEncourageH5] is JSONObject){
                    mMyEncourageH5.jsonToObj(json.getJSONObject(Constants.MyEncourageH5))
                }

                if (json.has(Constants.H5Data) && json[Constants.H5Data] is JSONObject){
                    mH5Data.jsonToObj(json.getJSONObject(Constants.H5Data))
                }

                if (json.has(Constants.TaskCenterNoticeH5) && json[Constants.TaskCenterNoticeH5] is JSONObject){
                    mTaskCenterNoticeH5.jsonToObj(json.getJSONObject(Constants.TaskCenterNoticeH5))
                }

                if (json.has(Constants.SignImg) && json[Constants.SignImg] is JSONObject){
                    mSignImg.jsonToObj(json.getJSONObject(Constants.SignImg))
                }

                // The list is cleared only when the key holds an array, so a missing key keeps the
                // previous tasks; if an element is not an object, getJSONObject throws and the
                // list keeps only the items before it.
                if (json.has(Constants.CommonTask) && json[Constants.CommonTask] is JSONArray ){
                    mCommonTask.clear()
                    val jsonArray = json.getJSONArray(Constants.CommonTask)
                    val count = jsonArray.length()
                    if (count > 0){
                        (1..count).forEach {
                            // The range 1..count with it-1 reads indices 0 to count-1; for count =
                            // 3 that is elements 0, 1 and 2.
                            val obj = jsonArray.getJSONObject(it-1)
                            val obj2  = YBRTaskItemData(obj)
                            mCommonTask.add(obj2)
                        }
                    }
                }

                if (json.has(Constants.GennelTask) && json[Constants.GennelTask] is JSONArray ){
                    mGennelTask.clear()
                    val jsonArray = json.getJSONArray(Constants.GennelTask)
                    val count = jsonArray.length()
                    if (count > 0){
                        (1..count).forEach {
                            val obj = jsonArray.getJSONObject(it-1)
                            val obj2  = YBRTaskItemData(obj)
                            // One daily task with TaskType "2" and TaskStatus "0" sets
                            // mOneForOkTask2 to "0", and type "3" does the same for
                            // mOneForOkTask3. Both flags are only ever set to "0" here, so a "0"
                            // from an earlier call stays after a later parse.
                            if (obj2.mTaskType == "2" && obj2.mTaskStatus == "0"){
                                mOneForOkTask2 = "0"
                            }
                            if (obj2.mTaskType == "3"  && obj2.mTaskStatus == "0"){
                                mOneForOkTask3 = "0"
                            }
                            mGennelTask.add(obj2)
                        }
                    }
                }
            } catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * These are the JSON key names that jsonToObj looks up, and renaming one changes which field
     * is read.
     */
    object Constants{
        /**
         * 任务中心公告
         */
        const val OneForTaskNotice               = "OneForTaskNotice"


        /**
         * 签到次数
         */
        const val OneForSignin                   = "OneForSignin"

        const val SignResult                     = "SignResult"

        /**
         * 是否签到
         */
        const val SigninPresent                       = "SigninPresent"

        /**
         * 连续签到天数
         */
        const val SigninCount                       = "SigninCount"

        /**
         * 签到图片以及点击跳转
         */
        const val SignImg                       = "SignImg"

        /**
         * 任务中心公告图片以及点击跳转
         */
        const val TaskCenterNoticeH5                       = "TaskCenterNoticeH5"

        /**
         * 我的邀请图片以及点击跳转
         */
        const val MyEncourageH5                       = "MyEncourageH5"

        /**
         * 签到成功图片
         */
        const val H5Data                       = "H5Data"

        /**
         * 普通任务
         */
        const val CommonTask                       = "CommonTask"

        /**
         * 每日任务
         */
        const val GennelTask                       = "GennelTask"
    }

    /**
     * This value counts only if the class takes part in Java serialization, where changing it
     * stops older serialized forms from loading.
     */
    companion object {
        private const val serialVersionUID: Long = 1
    }
}
