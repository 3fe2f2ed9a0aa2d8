/*
 * Parses one shop category from a JSON object into nullable string fields and a list of
 * sub-category items, and does the parsing inside its constructor. jsonToObj reads each known key
 * only when it is present. It then builds a YBRSbCategoryItemData for each element of the
 * sub-category array and stamps it with this category's name. Any parse error is caught and
 * printed, and whatever was set before the failure is kept.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * 店铺分类实体
 */
class YBRTypeShopCategoryData(json: JSONObject?) : BaseJsonData(){
    //分类名称
    var mShopCategoryName:String? = null
    var mShopCategoryNamePicUrl:String? = null
    var mWidth:String? = null
    var mHeight:String? = null
    var mFatherName : String? = null
    var mShopSubCategories:ArrayList<YBRSbCategoryItemData> = ArrayList<YBRSbCategoryItemData>()

    /**
     * This runs after the property initializers above because Kotlin executes initializers and
     * init blocks in declaration order; if it were placed earlier, the later initializers would
     * reset the parsed fields to null or an empty list.
     */
    init {
        try {
            jsonToObj(json)
        }catch (e:Exception){
            // 错误时所作的处理
            e.printStackTrace()
        }
    }

    fun getmFatherName(): String? {
        return mFatherName
    }

    fun getmHeight(): String? {
        return mHeight
    }

    fun getmShopCategoryNamePicUrl(): String? {
        return mShopCategoryNamePicUrl
    }

    fun getmShopSubCategories(): ArrayList<YBRSbCategoryItemData> {
        return mShopSubCategories
    }

    fun getmWidth(): String? {
        return mWidth
    }

    fun setmShopCategoryName(mShopCategoryName: String?) {
        this.mShopCategoryName = mShopCategoryName
    }

    /**
     * ShopCategoryName must be read before ShopSubCategories so that each item receives the name.
     * A missing key leaves its field unchanged, and a null json does nothing. Calling this again
     * on the same object appends to mShopSubCategories instead of replacing it.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            if (null != json) {
                if (json.has(YBRTypeShopCategoryData.Constants.ShopCategoryName)) {
                    this.mShopCategoryName = json.getString(YBRTypeShopCategoryData.Constants.ShopCategoryName)
                }
                if (json.has(YBRTypeShopCategoryData.Constants.ShopCategoryNamePicUrl)) {
                    this.mShopCategoryNamePicUrl = json.getString(YBRTypeShopCategoryData.Constants.ShopCategoryNamePicUrl)
                }
                if (json.has(YBRTypeShopCategoryData.Constants.Width)) {
                    this.mWidth = json.getString(YBRTypeShopCategoryData.Constants.Width)
                }
                if (json.has(YBRTypeShopCategoryData.Constants.Height)) {
                    this.mHeight = json.getString(YBRTypeShopCategoryData.Constants.Height)
                }
                if (json.has(YBRTypeShopCategoryData.Constants.FatherName)) {
                    this.mFatherName = json.getString(YBRTypeShopCategoryData.Constants.FatherName)
                }
                if (json.has(YBRTypeShopCategoryData.Constants.ShopSubCategories)) {
                    val shopSubCategories = json.getJSONArray(YBRTypeShopCategoryData.Constants.ShopSubCategories)
                    var ii = 0
                    var sizeII = shopSubCategories.length()
                    // The size check is needed because a do-while runs its body once before
                    // testing, so an empty array would otherwise call getJSONObject(0) and throw.
                    // With 3 elements, ii takes 0, 1 and 2 and the loop stops at 3.
                    if(sizeII>0){
                        do{
                            // If an element is not a JSON object this throws and the catch below
                            // ends the loop; items added before it stay in the list.
                            val itemData = YBRSbCategoryItemData(shopSubCategories.getJSONObject(ii))
                            itemData.setmShopCategoryName(this.mShopCategoryName)
                            mShopSubCategories.add(itemData)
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
        const val ShopCategoryName = "ShopCategoryName"
        const val ShopCategoryNamePicUrl = "ShopCategoryNamePicUrl"
        const val Width = "Width"
        const val Height = "Height"
        const val FatherName = "FatherName"
        const val ShopSubCategories = "ShopSubCategories"
    }

    companion object{
        // 序列化版本号，该属性用于反序列化兼容之前的版本
        private const val serialVersionUID = 1L
    }
}
