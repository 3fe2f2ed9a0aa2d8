/*
 * Holds the regions where arrangement is open: a province name plus two string lists read from
 * JSON arrays. The only constructor parses the given JSON at once through jsonToObj, and the
 * getters return the live lists. Each list is cleared and refilled only when its key is present,
 * so an absent key keeps the current contents.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * 挂号开通地区，
 */
class YBRArrangementCityData : BaseJsonData {
    // 省
    var mProvince: String? = null
    // 预约到院挂号
    var mZhanting: MutableList<String> = ArrayList()
    // 开通省市 预约到院挂号 ["浙江省","杭州市","杭州市","杭州市"]
    var mOpenCity: MutableList<String> = ArrayList()

    /**
     * A null json leaves mProvince null and both lists empty.
     */
    constructor(json: JSONObject?) : super() {
        try {
            this.jsonToObj(json)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
    }

    fun getmOpenCity(): MutableList<String> {
        return mOpenCity
    }

    fun getmProvince(): String? {
        return mProvince
    }

    fun getmZhanting(): MutableList<String> {
        return mZhanting
    }

    override fun jsonToObj(json: JSONObject?) {
        if (json != null) {
            try {
                // 省
                if (json.has(Constants.Province)) {
                    mProvince = json.getString(Constants.Province)
                }

                // 预约到院挂号
                if (json.has(Constants.Zhanting)) {
                    // Clearing before the loop makes a repeated parse replace the list instead of
                    // appending to it.
                    this.mZhanting.clear()
                    val mTempArray = json.getJSONArray(Constants.Zhanting)
                    val mCount     = mTempArray.length()

                    if (mCount > 0) {
                        var i = 0
                        // j runs one ahead of i, so the loop stops right after adding the last
                        // index; for a length of 3 it adds indices 0, 1 and 2. The mCount check
                        // above keeps an empty array from reading index 0.
                        var j = 1
                        while (true) {
                            this.mZhanting.add(mTempArray.getString(i))

                            if (j >= mCount) {
                                break
                            }

                            j++
                            i++
                        }
                    }
                }

                // 开通省市 预约到院挂号 ["浙江省","杭州市","杭州市","杭州市"]
                if (json.has(Constants.OpenCity)) {
                    // Copied the same way as mZhanting; a failure in the first array skips this
                    // one, since both sit in one try.
                    this.mOpenCity.clear()
                    val  mTempArray = json.getJSONArray(Constants.OpenCity)
                    val  mCount     = mTempArray.length()

                    if (mCount > 0) {
                        var i = 0
                        var j = 1
                        while (true) {
                            this.mOpenCity.add(mTempArray.getString(i))

                            if (j >= mCount) {
                                break
                            }
                            j++
                            i++
                        }
                    }
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }

    /**
     * 常量
     */
    object Constants {
        // 省
            const val Province = "Province"
        // 预约到院挂号
            const val Zhanting = "Zhanting"
        // 开通省市 预约到院挂号 ["浙江省","杭州市","杭州市","杭州市"]
            const val OpenCity = "OpenCity"
    }
}
