/*
 * Holds one task entry and fills itself from that entry's JSON object. jsonToObj is the single
 * parse path, used by the JSONObject constructor and so by YBRTaskCenterData for each array
 * element. It copies string values for keys that exist and fills image-and-link objects in place.
 * The whole entry object is also handed to mCommonH5Data, so that field reads the task's own
 * top-level keys instead of a nested value. Java-style getters and two setters expose some fields
 * with String? types.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

/**
 * Nullable fields stay null, and the others keep "" or "0", when their key is missing.
 * mOneForOkTask2, mOneForOkTask3 and mLookItemId have no key in Constants and are not assigned by
 * jsonToObj, so they change only by assignment from outside it; mLookItemId can also be set with
 * setmLookItemId.
 */
class YBRTaskItemData(): BaseJsonData() {


    /**
     * These key names must match the server. TaskStatus "0" means not finished and "1" means
     * finished, and YBRTaskCenterData compares TaskType and TaskStatus with literal strings.
     */
    object Constants{
        /**
         * 任务名称
         */
        const val TaskName                               = "TaskName"

        /**
         * 任务id
         */
        const val TaskId                               = "TaskId"

        /**
         * 分类编码
         */
        const val CategoryCode                               = "CategoryCode"

        /**
         * 任务类型
         */
        const val TaskType                               = "TaskType"



        /**
         * 任务说明
         */
        const val TaskDesc                               = "TaskDesc"


        /**
         * 任务赚取红包
         */
        const val TaskMoney                               = "TaskMoney"

        /**
         * 按钮文字
         */
        const val TaskBtnText                               = "TaskBtnText"

        /**
         * 轮播时长
         */
        const val DurationTime                               = "DurationTime"

        /**
         * 任务图片以及点击跳转
         */
        const val IconImage                               = "IconImage"
        /**
         * 首次购买后跳转的H5
         */
        const val FinishNextH5Data                    = "FinishNextH5Data"

        /**
         * 任务点击跳转
         */
        const val H5Data                               = "H5Data"

        /**
         * 任务完成  0：未完成 1：已完成
         */
        const val TaskStatus                               = "TaskStatus"

        /**
         * 商品id
         */
        const val ShopItemId                               = "ShopItemId"

        /**
         * 商品价格
         */
        const val Price                               = "Price"

        /**
         * 浏览时长介绍
         */
        const val LookDesc                               = "LookDesc"

        /**
         * 任务参数
         */
        const val TaskParam                               = "TaskParam"


        /**
         * 完成任务后的下一步
         */
        const val FinishNextStep                               = "FinishNextStep"

        /**
         * 完成任务后提示的文字
         */
        const val ResultNotice                               = "ResultNotice"
    }

    /**
     * 任务名称
     */
    var mTaskName:String                               = ""

    /**
     * 任务id
     */
    var mTaskId:String                               = ""

    /**
     * 分类编码
     */
    var mCategoryCode:String?                               = null

    /**
     * 任务类型
     */
    var mTaskType:String                               = ""



    /**
     * 任务说明
     */
    var mTaskDesc:String                               = ""


    /**
     * 任务赚取红包
     */
    var mTaskMoney:String?                               = null

    /**
     * 按钮文字
     */
    var mTaskBtnText:String?                              = null

    /**
     * 轮播时长
     */
    var mDurationTime:String                              = "0"

    /**
     * 任务图片以及点击跳转
     */
    var mIconImage:YBRImageDataWithHtml       = YBRImageDataWithHtml()


    /**
     * 任务点击跳转
     */
    var mH5Data:YBRImageDataWithHtml                               = YBRImageDataWithHtml()

    /**
     * 首次购买后跳转的H5
     */
    var mFinishNextH5Data:YBRImageDataWithHtml    = YBRImageDataWithHtml()

    /**
     * 普通任务H5
     */
    var mCommonH5Data:YBRImageDataWithHtml       = YBRImageDataWithHtml()

    /**
     * 首次购买完成任务标志
     */
    var mOneForOkTask2:String        = "-1"

    /**
     * 开播完成任务标志
     */
    var mOneForOkTask3:String        = "-1"

    /**
     * 任务完成  0：未完成 1：已完成
     */
    var mTaskStatus:String?                               = null

    /**
     * 商品id
     */
    var mShopItemId :String?                                = null

    /**
     * 商品价格
     */
    var mPrice:String?                               = null

    /**
     * 浏览时长介绍
     */
    var mLookDesc:String?                               = null

    /**
     * 集成大厅ID
     */
    var mLookItemId:String?                               = null

    /**
     * 任务参数
     */
    var mTaskParam:String                              = ""


    /**
     * 完成任务后的下一步
     */
    var mFinishNextStep:String                               = ""

    /**
     * 完成任务后提示的文字
     */
    var mResultNotice:String                               = ""

    /**
     * This number matters only if instances go through Java serialization, where a change makes
     * older serialized forms fail to load.
     */
    companion object {
        private const val serialVersionUID: Long = 1
    }

    /**
     * YBRTaskCenterData builds each list item through this constructor. If a read fails, the
     * printed exception leaves an item whose remaining fields keep their defaults, and nothing is
     * thrown to the caller.
     */
    constructor(json: JSONObject?):this(){
        try {
            jsonToObj(json)
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * These accessors return String? even where the property itself is non-null, as mDurationTime
     * and mTaskDesc are. Their names differ in case from the generated getMDurationTime, so they
     * do not clash on the JVM.
     */
    fun getmDurationTime(): String? {
        return mDurationTime
    }

    fun getmLookDesc(): String? {
        return mLookDesc
    }

    fun getmLookItemId(): String? {
        return mLookItemId
    }

    fun getmPrice(): String? {
        return mPrice
    }

    fun getmShopItemId(): String? {
        return mShopItemId
    }

    fun getmTaskBtnText(): String? {
        return mTaskBtnText
    }

    fun getmTaskDesc(): String? {
        return mTaskDesc
    }

    fun getmTaskMoney(): String? {
        return mTaskMoney
    }

    fun getmTaskStatus(): String? {
        return mTaskStatus
    }

    /**
     * setmLookItemId is the only method here that writes mLookItemId.
     */
    fun setmLookDesc(mLookDesc: String?) {
        this.mLookDesc = mLookDesc
    }

    fun setmLookItemId(mLookItemId: String?) {
        this.mLookItemId = mLookItemId
    }

    /**
     * Null input is ignored. One try block wraps the reads, so a failing read skips the remaining
     * keys while earlier assignments stay. Missing keys keep their current values, so a repeat
     * call overwrites only what the new object contains.
     */
    override fun jsonToObj(json: JSONObject?) {
        if (json != null){
            try {
                // This call runs before any other key. A throw inside it therefore skips every
                // other read, while a later throw leaves mCommonH5Data already filled from this
                // object.
                mCommonH5Data.jsonToObj(json)
                if (json.has(Constants.TaskName)){
                    mTaskName  = json.getString(Constants.TaskName)
                }

                if (json.has(Constants.TaskId)){
                    mTaskId  =  json.getString(Constants.TaskId)
                }

                // CategoryCode, TaskMoney, TaskBtnText, TaskStatus, ShopItemId, Price and LookDesc
                // start as null, so after parsing a null means the key was absent.
                if (json.has(Constants.CategoryCode)){
                    mCategoryCode  =  json.getString(Constants.CategoryCode)
                }

                if (json.has(Constants.TaskType)){
                    mTaskType = json.getString(Constants.TaskType)
                }

                if (json.has(Constants.TaskDesc)){
                    mTaskDesc = json.getString(Constants.TaskDesc)
                }

                if (json.has(Constants.TaskMoney)){
                    mTaskMoney = json.getString(Constants.TaskMoney)
                }

                if (json.has(Constants.TaskBtnText)){
                    mTaskBtnText = json.getString(Constants.TaskBtnText)
                }

                // DurationTime stays "0" when the key is absent, and it is kept as a string, not
                // checked as a number.
                if (json.has(Constants.DurationTime)){
                    mDurationTime = json.getString(Constants.DurationTime)
                }

                // H5Data, IconImage and FinishNextH5Data are read only when the value is a
                // JSONObject, so any other type is skipped without throwing. Each one fills its
                // existing instance in place.
                if (json.has(Constants.H5Data) && json[Constants.H5Data] is JSONObject ){
                    mH5Data.jsonToObj(json.getJSONObject(Constants.H5Data))
                }

                // YBRTaskCenterData compares this string with "0", together with TaskType "2" or
                // "3", to set its completion flags.
                if (json.has(Constants.TaskStatus)){
                    mTaskStatus = json.getString(Constants.TaskStatus)
                }

                if (json.has(Constants.ShopItemId)){
                    mShopItemId = json.getString(Constants.ShopItemId)
                }

                if (json.has(Constants.Price)){
                    mPrice = json.getString(Constants.Price)
                }

                if (json.has(Constants.LookDesc)){
                    mLookDesc = json.getString(Constants.LookDesc)
                }

                if (json.has(Constants.TaskParam)){
                    mTaskParam = json.getString(Constants.TaskParam)
                }

                if (json.has(Constants.FinishNextStep)){
                    mFinishNextStep = json.getString(Constants.FinishNextStep)
                }

                if (json.has(Constants.ResultNotice)){
                    mResultNotice = json.getString(Constants.ResultNotice)
                }

                if (json.has(Constants.IconImage) && json[Constants.IconImage] is JSONObject){
                    mIconImage.jsonToObj(json.getJSONObject(Constants.IconImage))
                }

                if (json.has(Constants.FinishNextH5Data) && json[Constants.FinishNextH5Data] is JSONObject){
                    mFinishNextH5Data.jsonToObj(json.getJSONObject(Constants.FinishNextH5Data))
                }
            } catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
}
