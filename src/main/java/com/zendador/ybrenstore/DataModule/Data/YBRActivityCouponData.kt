/*
 * Parses an activity JSON object into an id, a title and a list of YBRCouponData objects, one
 * built from each element of its CouponList array. A field is overwritten only when its key is
 * present, so calling jsonToObj again on the same instance keeps earlier values for missing keys.
 * A present CouponList replaces the whole list.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRActivityCouponData: BaseJsonData() {

    object Constants {
        const val ActivityId = "ActivityId"
        const val ActivityTitle = "ActivityTitle"
        const val CouponList = "CouponList"
        const val ImgUrl = "ImgUrl"
        const val Type = "Type"
        const val Width = "Width"
        const val Height = "Height"
        const val HtmlUrl = "HtmlUrl"
    }

    var mActivityId: String? = null
    var mActivityTitle: String? = null
    var mCouponList: MutableList<YBRCouponData> = mutableListOf()

    fun getmActivityId(): String? {
        return mActivityId
    }

    fun getmActivityTitle(): String? {
        return mActivityTitle
    }

    fun getmCouponList(): MutableList<YBRCouponData> {
        return mCouponList
    }

    override fun jsonToObj(json: JSONObject?) {
        if (null != json) {
            try {
                if (json.has(Constants.ActivityId)) {
                    mActivityId = json.getString(Constants.ActivityId)
                }
                if (json.has(Constants.ActivityTitle)) {
                    mActivityTitle = json.getString(Constants.ActivityTitle)
                }
                if (json.has(Constants.CouponList)) {
                    // Cleared before the array is read, so a CouponList that is not an array
                    // leaves the list empty. A bad element keeps only the coupons read before it.
                    mCouponList.clear()
                    if (json.has(Constants.CouponList)) {
                        // errors while reading the coupon list are silently ignored
                        try {
                            val arr = json.getJSONArray(Constants.CouponList)
                            var n = 0
                            val size = arr.length()

                            // The size check guards the first getJSONObject call; for size 3 the
                            // loop reads indices 0, 1 and 2 and breaks when n reaches 3, while an
                            // empty array adds nothing.
                            if (size > 0) {
                                while (true) {
                                    val o = arr.getJSONObject(n++)
                                    val data = YBRCouponData(o)

                                    mCouponList.add(data)
                                    if(n >= size){
                                        break
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    companion object {
        private const val serialVersionUID = 1L
    }
}
