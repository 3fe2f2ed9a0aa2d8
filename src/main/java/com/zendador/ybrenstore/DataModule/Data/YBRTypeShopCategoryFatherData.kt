/*
 * Parses a top-level shop category group: its Name, and a CateList array whose elements each
 * become a YBRTypeShopCategoryData. Unlike its children, it parses nothing on construction, so its
 * fields stay empty until jsonToObj is called.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * 店铺大类
 */
class YBRTypeShopCategoryFatherData : BaseJsonData() {

    //分类名称
    private var mShopCategoryName : String? = null
    private val mCateList : MutableList<YBRTypeShopCategoryData> = ArrayList<YBRTypeShopCategoryData>()

    override fun jsonToObj(json: JSONObject?) {
        try {
            if (null != json) {
                if (json.has(YBRTypeShopCategoryFatherData.Constants.Name)) {
                    this.mShopCategoryName = json.getString(YBRTypeShopCategoryFatherData.Constants.Name)
                }
                if (json.has(YBRTypeShopCategoryFatherData.Constants.CateList)) {
                    val cateList = json.getJSONArray(YBRTypeShopCategoryFatherData.Constants.CateList)
                    var ii = 0
                    var sizeII = cateList.length()
                    // Guards the do-while against an empty array. An element that fails to parse
                    // stops the loop through the catch, and the children added before it are kept.
                    if(sizeII>0){
                        do{
                            // Each child has already parsed its own ShopCategoryName in its
                            // constructor; this parent's Name becomes its father's name.
                            val itemData = YBRTypeShopCategoryData(cateList.getJSONObject(ii))
                            // This overwrites any FatherName the child read from its own JSON.
                            // Because Name is read first, it becomes null when this object's Name
                            // key is absent.
                            itemData.mFatherName = this.mShopCategoryName
                            mCateList.add(itemData)
                            ii++
                        }while (ii<sizeII)
                    }
                }
            }
        } catch (e: Exception) {
            // 错误时所作的处理
            e.printStackTrace()
        }
    }

    object Constants {
        const val Name = "Name"
        const val CateList = "CateList"
    }

    companion object{
        // 序列化版本号，该属性用于反序列化兼容之前的版本
        private const val serialVersionUID = 1L
    }
}
