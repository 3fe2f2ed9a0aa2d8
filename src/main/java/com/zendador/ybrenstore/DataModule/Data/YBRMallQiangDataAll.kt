/*
 * Parses a JSON object into a list of YBRMallQiangData from its ActivityList array and a single
 * YBRImageDataWithHtml from its LabelImg object. There is only a no-arg constructor, so callers
 * must call jsonToObj themselves. The list is rebuilt whenever ActivityList is present, and the
 * label image is filled in place, never replaced.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

/**
 * 抢单商品数据
 */
class YBRMallQiangDataAll() : BaseJsonData() {         // 构造方法
// 成员变量声明

    var mQiangDataListList: MutableList<YBRMallQiangData> = mutableListOf<YBRMallQiangData>()           //数据集合

    /**
     * Despite its name, mPreProduct holds the label image read from LabelImg; it is one instance
     * that jsonToObj refills each time.
     */
    var mPreProduct :YBRImageDataWithHtml = YBRImageDataWithHtml()           // 标签图片数据

    object Constants {
        const val  QiangDataListList = "ActivityList"
         const val  LabelImg = "LabelImg"
    }

    fun getmQiangDataListList(): MutableList<YBRMallQiangData> {
        return mQiangDataListList
    }

    override fun jsonToObj(json: JSONObject?) {
        json?.let {
            try {
                // A non-array ActivityList throws after the clear and lands in the outer catch,
                // which leaves the list empty and skips LabelImg.
                if (json.has(Constants.QiangDataListList)) {
                    mQiangDataListList.clear()
                    val tipsDatas = json.getJSONArray(Constants.QiangDataListList)
                    var index = 0
                    val size = tipsDatas.length()
                    if (size > 0) {
                        do {
                            val filterObj = tipsDatas.getJSONObject(index)
                            val obj = YBRMallQiangData(filterObj)
                            mQiangDataListList.add(obj)
                            index++
                        } while (index < size)
                    }
                }

                if (json.has(Constants.LabelImg)) {
                    // A LabelImg that is not an object is ignored silently, and the previous label
                    // image is kept.
                    try {
                        val temp = json.getJSONObject(Constants.LabelImg)
                        mPreProduct.jsonToObj(temp)
                    } catch (e: Exception) {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
