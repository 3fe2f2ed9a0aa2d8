/*
 * Holds one sub-category entry read from a JSON object, together with its parent category name,
 * picture URL, selection flag and type codes. Either constructor can create it; the JSON one hands
 * the object to jsonToObj, which copies each recognised key into its backing field and leaves
 * absent keys at their defaults. Values are read back through the property accessors or the
 * getm-prefixed getters, which share the same private fields, and mShopItems is a separate product
 * list that the parser never fills.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONObject

class YBRSbCategoryItemData : BaseJsonData{
    private var mShopSubCategoryId:String?=null
    /**
     * This property and getmShopSubCategoryId read the same private field, so a value set here is
     * what the getter returns.
     */
    var MShopSubCategoryId: String?
        get() = mShopSubCategoryId
        set(value) {
            mShopSubCategoryId = value
        }
    fun getmShopSubCategoryId(): String? = mShopSubCategoryId
    private var mShopSubCategoryName:String?=null
    var MShopSubCategoryName: String?
        get() = mShopSubCategoryName
        set(value) {
            mShopSubCategoryName = value
        }
    fun getmShopSubCategoryName(): String? = mShopSubCategoryName
    private var mShopCategoryName:String?=null
    fun getmShopCategoryName(): String? = mShopCategoryName
    fun setmShopCategoryName(mShopCategoryName: String?) {
        this.mShopCategoryName = mShopCategoryName
    }
    private var mShopSubCategoryPicUrl:String?=null
    fun getmShopSubCategoryPicUrl(): String? = mShopSubCategoryPicUrl
    private var mSelected:String?=null
    fun getmSelected(): String? = mSelected
    /**
     * These defaults hold until a matching key is parsed: an empty string for the coupon id and
     * "0" for the list type, so readers never see null for them.
     */
    var mCouponLxId:String=""
    var mListType:String="0"
    private var mParentName:String=""
    fun getmParentName(): String = mParentName
    var mCategoryType:String="0"
    fun getmCategoryType(): String = mCategoryType
    companion object {
        private const val serialVersionUID = 1L
    }
    object Constants{
        const val ShopSubCategoryId="ShopSubCategoryId"
        const val ShopSubCategoryName="ShopSubCategoryName"
        const val ShopCategoryName="ShopCategoryName"
        const val ShopSubCategoryPicUrl="ShopSubCategoryPicUrl"
        const val Selected="Selected"
        const val CouponLxId="CouponLxId"
        const val ParentName="ParentName"
        const val ListType="ListType"
        const val CategoryType="CategoryType"
        const val Title:String="Title"
    }
    /**
     * Any exception from parsing is printed and swallowed, so construction never fails, and a bad
     * object just leaves fields at their defaults.
     */
    constructor(json: JSONObject?){
        try {
            this.jsonToObj(json)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    constructor()
    /**
     * Keys are read in a fixed order inside one try block, so if a getString call throws, fields
     * parsed before it keep their new values and those after it keep their old ones. A null json
     * leaves the object unchanged.
     */
    override fun jsonToObj(json: JSONObject?) {
        json?.let {
            try {
                if (it.has(Constants.ShopSubCategoryId)){
                    mShopSubCategoryId = it.getString(Constants.ShopSubCategoryId)
                }
                if (it.has(Constants.ShopSubCategoryName)){
                    mShopSubCategoryName = it.getString(Constants.ShopSubCategoryName)
                }
                if (it.has(Constants.ShopCategoryName)){
                    mShopCategoryName = it.getString(Constants.ShopCategoryName)
                }
                if (it.has(Constants.ShopSubCategoryPicUrl)){
                    mShopSubCategoryPicUrl = it.getString(Constants.ShopSubCategoryPicUrl)
                }
                if (it.has(Constants.Selected)){
                    mSelected = it.getString(Constants.Selected)
                }
                if (it.has(Constants.CouponLxId)){
                    mCouponLxId = it.getString(Constants.CouponLxId)
                }
                if (it.has(Constants.ParentName)){
                    mParentName = it.getString(Constants.ParentName)
                }
                if (it.has(Constants.ListType)){
                    mListType = it.getString(Constants.ListType)
                }
                if (it.has(Constants.CategoryType)){
                    mCategoryType = it.getString(Constants.CategoryType)
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * jsonToObj does not touch this list; it starts empty for every instance.
     */
    var mShopItems = arrayListOf<YBRPreProductData>()
}
