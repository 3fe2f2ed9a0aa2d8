/*
 * Holds the arrangement page data: a patient count string, a list of patient records and a top
 * banner. The object starts with an empty list and an empty banner; jsonToObj then fills the
 * count, appends one YBRArrangementNewItemData per array entry and fills the banner in place. The
 * count is adjusted depending on AppConfig's debug mode.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.config.AppConfig
import org.json.JSONObject

class YBRArrangementNewData : BaseJsonData {
    // 当前挂号病人数
    lateinit var mYuyueNum: String
    // 患者挂号信息，按照预约时间排序，由近到远
    var mYuyueRecord: MutableList<YBRArrangementNewItemData>
    // 顶部banner
    var mTopBanner: YBRImageDataWithHtml

    constructor(): super(){
        this.mYuyueRecord = ArrayList()
        this.mTopBanner = YBRImageDataWithHtml()
    }

    fun getmTopBanner(): YBRImageDataWithHtml {
        return mTopBanner
    }

    /**
     * mYuyueNum is lateinit; reading it before jsonToObj has found a YuyueNum key throws
     * UninitializedPropertyAccessException.
     */
    fun getmYuyueNum(): String {
        return mYuyueNum
    }

    fun getmYuyueRecord(): MutableList<YBRArrangementNewItemData> {
        return mYuyueRecord
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                // 当前挂号病人数
                if (json.has(Constants.YuyueNum)) {
                    mYuyueNum = json.getString(Constants.YuyueNum)
                    // 是否是测试版内
                    if (!AppConfig.debugConfig.isDebugMode()) {
                        // 小于7位的时候在末尾补一个0
                        if (this.mYuyueNum.length < 7) {
                            this.mYuyueNum += "0"
                        }
                    }
                }

                // 患者挂号信息，按照预约时间排序，由近到远
                if (json.has(Constants.YuyueRecord)) {
                    // The list is not cleared here, so each call adds its records after those
                    // already held.
                    val mInfoArray = json.getJSONArray(Constants.YuyueRecord)
                    // 数组个数
                    val size = mInfoArray.length()
                    if (size > 0) {
                        var i = 0
                        var j = 1
                        while (true) {
                            // getJSONObject throws for a non-object entry; the outer catch then
                            // stops parsing, leaving earlier records added and TopBanner unread.
                            val mInfoData = YBRArrangementNewItemData(mInfoArray.getJSONObject(i))
                            this.mYuyueRecord.add(mInfoData)
                            if (j >= size) {
                                break
                            }
                            j++
                            i++
                        }
                    }
                }

                // The banner instance from the constructor is filled in place, so references
                // already handed out by getmTopBanner see the new values.
                if (json.has(Constants.TopBanner)) {
                    this.mTopBanner.jsonToObj(json.getJSONObject(Constants.TopBanner))
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    object Constants {
        // 当前挂号病人数
        const val YuyueNum = "YuyueNum"
        // 挂号信息数组
        const val YuyueRecord = "YuyueRecord"
        // 预约红包限制开启规则
        const val CouponControl = "CouponControl"
        // 预约红包类型
        const val CouponType = "CouponType"
        // 预约红包折扣
        const val Discount = "Discount"
        // 滚动红包标题
        const val Note = "Note"
        // 预约红包被领取时的位置的名称
        const val Name = "Name"
        // 预约红包被领取时的位置的地址
        const val Address = "Address"
        // 价格限制
        const val PriceLimit = "PriceLimit"
        // 首页顶部的banner
        const val TopBanner = "TopBanner"
    }
    companion object {
        private const val serialVersionUID = 1L
    }
}
