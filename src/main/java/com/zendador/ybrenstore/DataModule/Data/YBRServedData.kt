/*
 * Parses one after-sale record from JSON: identifiers, product and price text, HTML detail links,
 * a nested logistics object, and three lists of child records. jsonToObj reads the scalar string
 * fields first, then CategoryName, Logistics and the three arrays, turning each array entry into a
 * YBRServedStatusData or YBRServedProduct through its own JSON constructor. Scalar fields are
 * overwritten only when their key is present, and the three child lists are cleared before
 * refilling, but CategoryName is appended to. The getters hand out the live lists and the
 * logistics object, so callers that change them change this record.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData

import org.json.JSONArray
import org.json.JSONObject

class YBRServedData :BaseJsonData{
    companion object {
        private const val serialVersionUID = 1L
    }
    object Constants{
        const val AfterSaleStatus = "AfterSaleStatus"
        /**
         * The JSON key differs from the constant name: mAfterSaleTypeBD is read from "SaleType".
         */
        const val AfterSaleTypeBD = "SaleType"
        const val BigCategoryId = "BigCategoryId"
        const val CategoryName = "CategoryName"
        const val CategoryType = "CategoryType"
        const val OrderPicUrl = "OrderPicUrl"
        const val ProductName = "ProductName"
        const val InterfaceId = "SaleId"
        const val ProductCount = "ProductCount"
        const val ProductPrice = "ProductPrice"
        const val OrderId = "OrderId"
        const val SaleNo = "SaleNo"
        const val AfterSaleDetailHtmlTitle = "AfterSaleDetailHtmlTitle"
        const val AfterSaleDetailHtmlUrl = "AfterSaleDetailHtmlUrl"
        const val Logistics = "Logistics"
        const val StatusList = "StatusList"
        const val showbutton = "showbutton"
        const val Count = "Count"
        const val GradeHtml = "GradeHtml"
        const val ApplyAfterSaleUrl = "ApplyAfterSaleUrl"
        const val AfterNew = "AfterNew"
        const val ReciveTime = "ReciveTime"
        const val ProductId = "ProductId"
        /**
         * The key starts with a lower-case letter, unlike the others, and JSONObject.has is
         * case-sensitive, so the JSON object must use exactly this spelling.
         */
        const val SelectedProduct = "selectedProduct"
    }
    /**
     * Exceptions from jsonToObj are printed and dropped, so construction always yields an object,
     * possibly with only some fields set.
     */
    constructor(json: JSONObject?){
        try {
            this.jsonToObj(json)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    constructor()

    var mOrderId:String?=null
    fun getmOrderId(): String? = mOrderId

    var mApplyAfterSaleUrl:String?=null
    fun getmApplyAfterSaleUrl(): String? = mApplyAfterSaleUrl
    fun setmApplyAfterSaleUrl(mApplyAfterSaleUrl: String?) {
        this.mApplyAfterSaleUrl = mApplyAfterSaleUrl
    }

    var mAfterNew:String?=null
    fun getmAfterNew(): String? = mAfterNew

    /**
     * jsonToObj only ever appends to this list and never clears it; setmCategoryName replaces the
     * list instance itself.
     */
    var mCategoryName:MutableList<String> = arrayListOf()
    fun getmCategoryName(): MutableList<String> = mCategoryName
    fun setmCategoryName(mCategoryName: MutableList<String>) {
        this.mCategoryName = mCategoryName
    }

    var mAfterSaleStatus:String?=null
    fun getmAfterSaleStatus(): String? = mAfterSaleStatus

    var mOrderPicUrl:String?=null
    fun getmOrderPicUrl(): String? = mOrderPicUrl

    var mProductName:String?=null
    fun getmProductName(): String? = mProductName

    var mProductCount:String?=null
    fun getmProductCount(): String? = mProductCount

    var mCategoryType:String?=null
    fun getmCategoryType(): String? = mCategoryType

    var mProductPrice:String?=null
    fun getmProductPrice(): String? = mProductPrice

    var mAfterSaleTypeBD:String?=null
    fun getmAfterSaleTypeBD(): String? = mAfterSaleTypeBD

    var mSaleNo:String?=null
    fun getmSaleNo(): String? = mSaleNo

    var mAfterSaleDetailHtmlTitle:String?=null
    fun getmAfterSaleDetailHtmlTitle(): String? = mAfterSaleDetailHtmlTitle

    var mAfterSaleDetailHtmlUrl:String?=null
    fun getmAfterSaleDetailHtmlUrl(): String? = mAfterSaleDetailHtmlUrl

    /**
     * Starts as an empty YBRLogisticsData, and jsonToObj parses into this same instance. A
     * reference obtained earlier from getmLogistics therefore sees the new values, unless
     * setmLogistics has swapped the instance in the meantime.
     */
    var mLogistics=YBRLogisticsData()
    fun getmLogistics(): YBRLogisticsData = mLogistics
    fun setmLogistics(mLogistics: YBRLogisticsData) {
        this.mLogistics = mLogistics
    }

    var mReciveTime:String?=null
    fun getmReciveTime(): String? = mReciveTime

    var mProductId:String?=null
    fun getmProductId(): String? = mProductId
    fun setmProductId(mProductId: String?) {
        this.mProductId = mProductId
    }

    /**
     * Filled from the showbutton array, and cleared first each time that key is present.
     */
    var statusData:MutableList<YBRServedStatusData> = arrayListOf()

    /**
     * Never reassigned: jsonToObj clears and refills this same list. getmStatusList returns the
     * live list, so callers holding it see each reparse.
     */
    private val mStatusList:MutableList<YBRServedStatusData> = arrayListOf()
    fun getmStatusList(): MutableList<YBRServedStatusData> = mStatusList
    private var mSelectedProductList:MutableList<YBRServedProduct> = arrayListOf()
    fun getmSelectedProductList(): MutableList<YBRServedProduct> = mSelectedProductList
    fun setmSelectedProductList(mSelectedProductList: MutableList<YBRServedProduct>) {
        this.mSelectedProductList = mSelectedProductList
    }
    /**
     * Works through the keys in order inside one outer try, so an exception stops all later keys
     * while earlier assignments stay. A null json does nothing.
     */
    override fun jsonToObj(json: JSONObject?) {
        json?.let {
            try{
                if (it.has(Constants.OrderId)){
                    mOrderId = it.getString(Constants.OrderId)
                }
                if (it.has(Constants.ApplyAfterSaleUrl)){
                    mApplyAfterSaleUrl = it.getString(Constants.ApplyAfterSaleUrl)
                }
                if (it.has(Constants.AfterNew)){
                    mAfterNew = it.getString(Constants.AfterNew)
                }
                // The type check skips a non-array value without error. Entries are appended to
                // whatever is already there, so parsing {"CategoryName":["A","B"]} twice leaves
                // ["A","B","A","B"]. The inner try keeps a bad entry from aborting the later keys,
                // though entries added before it remain.
                if (it.has(Constants.CategoryName)&&it.get(Constants.CategoryName) is JSONArray){
                    try {
                        val myJsonArray = it.getJSONArray(Constants.CategoryName)
                        val size = myJsonArray.length()
                        if (size > 0) {
                            for (j in 0 until size) {
                                val value = myJsonArray.getString(j)
                                mCategoryName.add(value)
                            }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
                if (it.has(Constants.AfterSaleStatus)){
                    mAfterSaleStatus = it.getString(Constants.AfterSaleStatus)
                }
                if (it.has(Constants.OrderPicUrl)){
                    mOrderPicUrl = it.getString(Constants.OrderPicUrl)
                }
                if (it.has(Constants.ProductName)){
                    mProductName = it.getString(Constants.ProductName)
                }
                if (it.has(Constants.ProductCount)){
                    mProductCount = it.getString(Constants.ProductCount)
                }
                if (it.has(Constants.CategoryType)){
                    mCategoryType = it.getString(Constants.CategoryType)
                }
                if (it.has(Constants.ProductPrice)){
                    mProductPrice = it.getString(Constants.ProductPrice)
                }
                if (it.has(Constants.AfterSaleTypeBD)){
                    mAfterSaleTypeBD = it.getString(Constants.AfterSaleTypeBD)
                }
                if (it.has(Constants.SaleNo)){
                    mSaleNo = it.getString(Constants.SaleNo)
                }
                if (it.has(Constants.AfterSaleDetailHtmlTitle)){
                    mAfterSaleDetailHtmlTitle = it.getString(Constants.AfterSaleDetailHtmlTitle)
                }
                if (it.has(Constants.AfterSaleDetailHtmlUrl)){
                    mAfterSaleDetailHtmlUrl = it.getString(Constants.AfterSaleDetailHtmlUrl)
                }
                // Only a nested object is accepted; any other value is skipped and mLogistics
                // keeps its current contents.
                if (it.has(Constants.Logistics)&&it.get(Constants.Logistics) is JSONObject){
                    mLogistics.jsonToObj(it.getJSONObject(Constants.Logistics))
                }
                if (it.has(Constants.ReciveTime)){
                    mReciveTime = it.getString(Constants.ReciveTime)
                }
                if (it.has(Constants.ProductId)){
                    mProductId = it.getString(Constants.ProductId)
                }
                if (it.has(Constants.showbutton)){
                    try {
                        // Clearing happens before getJSONArray. If that call or an element
                        // conversion fails, the inner catch leaves the list empty or partly
                        // filled, and parsing goes on with the next key.
                        statusData.clear()
                        val jsonArray = it.getJSONArray(Constants.showbutton)
                        val count = jsonArray.length()
                        if (count > 0) {
                            for (index in 0 until count) {
                                val data = YBRServedStatusData(jsonArray.getJSONObject(index))
                                statusData.add(data)
                            }
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

                // Unlike showbutton, there is no inner try here. A non-array value or a non-object
                // element throws to the outer catch, which leaves mStatusList cleared or partly
                // filled and skips the selectedProduct list entirely.
                if (it.has(Constants.StatusList)){
                    mStatusList.clear()
                    val jsonArray = it.getJSONArray(Constants.StatusList)
                    val count = jsonArray.length()
                    if (count > 0) {
                        for (index in 0 until count) {
                            val data = YBRServedStatusData(jsonArray.getJSONObject(index))
                            mStatusList.add(data)
                        }
                    }
                }
                // Parsed last, so a failure here affects only this list, which is left cleared or
                // partly filled. Each element becomes a YBRServedProduct built from its object.
                if (it.has(Constants.SelectedProduct)){
                    mSelectedProductList.clear()
                    val jsonArray = it.getJSONArray(Constants.SelectedProduct)
                    val count = jsonArray.length()
                    if (count > 0) {
                        for (index in 0 until count) {
                            val data = YBRServedProduct(jsonArray.getJSONObject(index))
                            mSelectedProductList.add(data)
                        }
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }
}
