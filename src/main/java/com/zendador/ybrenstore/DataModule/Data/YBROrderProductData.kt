/*
 * Holds one order line built from a JSON object: mostly string fields, three nested objects of
 * types YBRImageDataWithHtml, YBRCiXiuDetailData and YBRProcessData, and two lists. Data enters
 * through jsonToObj, either from the JSON constructor or a later call. It copies only the keys
 * present in the payload, so repeated calls merge into the same instance rather than resetting it.
 * Nested objects are created once and refilled in place, while each list is emptied and rebuilt
 * whenever its key appears. Callers read results through the public properties or the
 * getm-prefixed accessors, and both reach the same fields.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

/**
 * Supplies the jsonToObj override that BaseJsonData declares; every field below starts at a usable
 * default so an instance is readable before any parse.
 */
class YBROrderProductData : BaseJsonData {
    /**
     * Created eagerly so getmMarkImg never returns null, and refilled rather than replaced, so a
     * reference a caller already holds keeps up with later parses.
     */
    var mMarkImg: YBRImageDataWithHtml = YBRImageDataWithHtml()
    fun getmMarkImg(): YBRImageDataWithHtml {
        return mMarkImg
    }

    fun setmMarkImg(mMarkImg: YBRImageDataWithHtml) {
        this.mMarkImg = mMarkImg
    }

    /**
     * String fields that default to null stay null until their key arrives, unlike the fields
     * defaulting to "" further down, so readers of these must handle null.
     */
    var mFlashSaleId: String? = null
    fun getmFlashSaleId(): String? {
        return mFlashSaleId
    }

    var mOneForShowWuliu: String? = null
    fun getmOneForShowWuliu(): String? {
        return mOneForShowWuliu
    }

    var mCategoryType: String? = null
    fun getmCategoryType(): String? {
        return mCategoryType
    }

    fun setmCategoryType(categoryType: String?) {
        this.mCategoryType = categoryType
    }

    var mShowFabricAndProcesses: String? = null
    fun getmShowFabricAndProcesses(): String? {
        return mShowFabricAndProcesses
    }

    var mProductCount: String? = null
    fun getmProductCount(): String? {
        return mProductCount
    }

    fun setmProductCount(productCount: String?) {
        this.mProductCount = productCount
    }

    var mApplyAfterSaleUrl: String? = null
    fun getmApplyAfterSaleUrl(): String? {
        return mApplyAfterSaleUrl
    }

    /**
     * jsonToObj never touches this object, so it keeps whatever a caller puts into it, or an empty
     * YBRProcessData.
     */
    var mProcessData: YBRProcessData = YBRProcessData()
    fun getmProcessData(): YBRProcessData {
        return mProcessData
    }

    var mShopItemId: String? = null
    fun getmShopItemId(): String? {
        return mShopItemId
    }

    var mHtmlUrl: String? = null
    fun getmHtmlUrl(): String? {
        return mHtmlUrl
    }

    var mHtmlTitle: String? = null
    fun getmHtmlTitle(): String? {
        return mHtmlTitle
    }

    var mActivityLabel: String? = null
    fun getmActivityLabel(): String? {
        return mActivityLabel
    }

    /**
     * Non-null with an empty default, so a missing BodyMeasureId reads as "" rather than null;
     * mFabricCode, mShowPrice, mCiXiuText, mCardVersion, mGender, mBodyMeasureName, mType4Desc and
     * mProductType follow the same pattern.
     */
    var mBodyMeasureId: String = ""

    var mIsDevilered: String? = null
    fun getmIsDevilered(): String? {
        return mIsDevilered
    }

    var mProductId: String? = null
    fun getmProductId(): String? {
        return mProductId
    }

    fun setmProductId(productId: String?) {
        this.mProductId = productId
    }

    var mProductName: String? = null
    fun getmProductName(): String? {
        return mProductName
    }

    fun setmProductName(productName: String?) {
        this.mProductName = productName
    }

    var mFabricCode: String = ""

    var mProductPicUrl: String? = null
    fun getmProductPicUrl(): String? {
        return mProductPicUrl
    }

    fun setmProductPicUrl(productPicUrl: String?) {
        this.mProductPicUrl = productPicUrl
    }

    var mProductPrice: String? = null
    fun getmProductPrice(): String? {
        return mProductPrice
    }

    fun setmProductPrice(productPrice: String?) {
        this.mProductPrice = productPrice
    }

    var mShowPrice: String = ""

    var mReceiptStatus: String? = null
    fun getmReceiptStatus(): String? {
        return mReceiptStatus
    }

    var mItemId: String? = null
    fun getmItemId(): String? {
        return mItemId
    }

    fun setmItemId(itemId: String?) {
        this.mItemId = itemId
    }

    var mCiXiuText: String = ""

    var mItemStatus: String? = null
    fun getmItemStatus(): String? {
        return mItemStatus
    }

    var mCardVersion: String = ""
    /**
     * The default colour string stays in effect whenever the payload has no FontColor key; a
     * present key replaces it with whatever string it holds, with no format check.
     */
    var mFontColor: String = "#ffffff"

    /**
     * Set from two payload keys that differ only in the case of the first letter; the order of the
     * two checks in jsonToObj decides which one wins.
     */
    var mlogisticsUrl: String? = null

    var mProductStatus: String? = null
    fun getmProductStatus(): String? {
        return mProductStatus
    }

    /**
     * Declared nullable but starts as "", so before parsing it reads as empty, and it only becomes
     * null if a caller assigns null.
     */
    var mProductRefund: String? = ""

    var mGender: String = ""
    var mBodyMeasureName: String = ""
    var mType4Desc: String = ""

    var mInvoiceViewH5: YBRImageDataWithHtml = YBRImageDataWithHtml()
    var mProductRefundH5: YBRImageDataWithHtml = YBRImageDataWithHtml()
    var mProductType: String = ""

    var mCiXiuDetail: YBRCiXiuDetailData = YBRCiXiuDetailData()

    /**
     * Public and mutable; jsonToObj clears and refills it only when StatusList is present,
     * otherwise entries from an earlier parse remain.
     */
    var mStatusList: MutableList<YBRTitleData> = ArrayList()
    /**
     * The val keeps one list instance for the object's lifetime, and the getter hands out that
     * live list, so changes by a caller show up here and a later parse carrying selectedProduct
     * empties the caller's view too.
     */
    private val mSelectedProductList: MutableList<YBRServedProduct> = ArrayList()
    fun getmSelectedProductList(): MutableList<YBRServedProduct> {
        return mSelectedProductList
    }

    companion object {
        /**
         * A const in a companion object compiles to a static field on the enclosing class, which
         * is where Java serialization looks for a version id.
         */
        private const val serialVersionUID = 1L
    }

    /**
     * Leaves every field at its declared default, for callers that fill the object through setters
     * or a later jsonToObj call.
     */
    constructor()

    /**
     * jsonToObj already catches its own exceptions, so a malformed payload produces a partly
     * filled object rather than a thrown error.
     */
    constructor(json: JSONObject?) {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Key names as they appear in the payload. jsonToObj spells the same keys as literals instead
     * of reading these constants, so renaming a key means changing both places. SelectedProduct
     * maps to the lower-case key "selectedProduct".
     */
    object Constants {
        const val HtmlUrl: String = "HtmlUrl"
        const val ApplyAfterSaleUrl: String = "ApplyAfterSaleUrl"
        const val Type4Desc: String = "Type4Desc"
        const val ProductType: String = "ProductType"

        const val FlashSaleId: String = "FlashSaleId"
        const val HtmlTitle: String = "HtmlTitle"
        const val MarkImg: String = "MarkImg"
        const val ProductId: String = "ProductId"
        const val ProductName: String = "ProductName"
        const val ReceiptStatus: String = "ReceiptStatus"

        const val ShowFabricAndProcesses: String = "ShowFabricAndProcesses"
        const val CategoryType: String = "CategoryType"

        const val ProductPicUrl: String = "ProductPicUrl"
        const val ProductStatus: String = "ProductStatus"
        const val ShopItemId: String = "ShopItemId"

        const val CardVersion: String = "CardVersion"
        const val FontColor: String = "FontColor"
        const val ProductPrice: String = "ProductPrice"
        const val ShowPrice: String = "ShowPrice"
        const val ItemId: String = "ItemId"
        const val ProductCount: String = "ProductCount"

        const val logisticsUrl: String = "logisticsUrl"
        const val LogisticsUrl: String = "LogisticsUrl"
        const val IsDevilered: String = "IsDevilered"
        const val ItemStatus: String = "ItemStatus"

        const val OneForShowWuliu: String = "OneForShowWuliu"
        const val ActivityLabel: String = "ActivityLabel"
        const val BodyMeasureId: String = "BodyMeasureId"
        const val CiXiuText: String = "CiXiuText"
        const val Gender: String = "Gender"

        const val BodyMeasureName: String = "BodyMeasureName"
        const val InvoiceViewH5: String = "InvoiceViewH5"
        const val FabricCode: String = "FabricCode"
        const val ProductRefund: String = "ProductRefund"

        const val ProductRefundH5: String = "ProductRefundH5"
        const val CiXiuDetail: String = "CiXiuDetail"
        const val SelectedProduct: String = "selectedProduct"
        const val StatusList: String = "StatusList"
    }

    /**
     * Assignments run in source order and stop at the first exception, which the catch only
     * prints. Fields handled before the failing key keep their new values, and every later field
     * keeps its old one.
     */
    public override fun jsonToObj(json: JSONObject?) {
        try {
            // A null payload is a no-op and leaves the current state untouched.
            if (json == null) return

            // Each has-guard makes an absent key mean keep the current value, which is what lets a
            // partial payload update an existing instance.
            if (json.has("HtmlUrl")) {
                mHtmlUrl = json.getString("HtmlUrl")
            }

            if (json.has("ApplyAfterSaleUrl")) {
                mApplyAfterSaleUrl = json.getString("ApplyAfterSaleUrl")
            }

            if (json.has("FlashSaleId")) {
                mFlashSaleId = json.getString("FlashSaleId")
            }

            if (json.has("HtmlTitle")) {
                mHtmlTitle = json.getString("HtmlTitle")
            }

            // The nested object is updated in place rather than replaced, so fields it already had
            // stay unless this payload overrides them. A non-object value is skipped.
            if (json.has("MarkImg") && json.get("MarkImg") is JSONObject) {
                mMarkImg.jsonToObj(json.getJSONObject("MarkImg"))
            }

            if (json.has("ProductId")) {
                mProductId = json.getString("ProductId")
            }

            if (json.has("ProductName")) {
                mProductName = json.getString("ProductName")
            }

            if (json.has("ReceiptStatus")) {
                mReceiptStatus = json.getString("ReceiptStatus")
            }

            if (json.has("ProductType")) {
                mProductType = json.getString("ProductType")
            }

            if (json.has("Type4Desc")) {
                mType4Desc = json.getString("Type4Desc")
            }

            if (json.has("ItemStatus")) {
                mItemStatus = json.getString("ItemStatus")
            }

            if (json.has("ShowFabricAndProcesses")) {
                mShowFabricAndProcesses = json.getString("ShowFabricAndProcesses")
            }

            if (json.has("CategoryType")) {
                mCategoryType = json.getString("CategoryType")
            }

            if (json.has("ProductPicUrl")) {
                mProductPicUrl = json.getString("ProductPicUrl")
            }

            if (json.has("ProductStatus")) {
                mProductStatus = json.getString("ProductStatus")
            }

            if (json.has("ShopItemId")) {
                mShopItemId = json.getString("ShopItemId")
            }

            if (json.has("FontColor")) {
                mFontColor = json.getString("FontColor")
            }

            if (json.has("CardVersion")) {
                mCardVersion = json.getString("CardVersion")
            }

            if (json.has("ProductPrice")) {
                mProductPrice = json.getString("ProductPrice")
            }

            if (json.has("ShowPrice")) {
                mShowPrice = json.getString("ShowPrice")
            }

            if (json.has("ItemId")) {
                mItemId = json.getString("ItemId")
            }

            if (json.has("ProductCount")) {
                mProductCount = json.getString("ProductCount")
            }

            if (json.has("logisticsUrl")) {
                mlogisticsUrl = json.getString("logisticsUrl")
            }

            // Read after the lower-case key, so with {"logisticsUrl":"a","LogisticsUrl":"b"} the
            // field ends as "b"; with only one key present, that key's value is used.
            if (json.has("LogisticsUrl")) {
                mlogisticsUrl = json.getString("LogisticsUrl")
            }

            if (json.has("IsDevilered")) {
                mIsDevilered = json.getString("IsDevilered")
            }

            if (json.has("ActivityLabel")) {
                mActivityLabel = json.getString("ActivityLabel")
            }

            if (json.has("OneForShowWuliu")) {
                mOneForShowWuliu = json.getString("OneForShowWuliu")
            }

            if (json.has("BodyMeasureId")) {
                mBodyMeasureId = json.getString("BodyMeasureId")
            }

            if (json.has("BodyMeasureName")) {
                mBodyMeasureName = json.getString("BodyMeasureName")
            }

            if (json.has("FabricCode")) {
                mFabricCode = json.getString("FabricCode")
            }

            if (json.has("CiXiuText")) {
                mCiXiuText = json.getString("CiXiuText")
            }

            if (json.has("Gender")) {
                mGender = json.getString("Gender")
            }

            // The type check skips a value that is not an object, such as a JSON null or a string,
            // instead of letting getJSONObject throw and abort the remaining fields. The same
            // guard protects MarkImg, ProductRefundH5 and CiXiuDetail.
            if (json.has("InvoiceViewH5") && json.get("InvoiceViewH5") is JSONObject) {
                mInvoiceViewH5.jsonToObj(json.getJSONObject("InvoiceViewH5"))
            }

            // ProductRefund is a plain string held apart from the ProductRefundH5 object below;
            // each key updates only its own field.
            if (json.has("ProductRefund")) {
                mProductRefund = json.getString("ProductRefund")
            }

            if (json.has("ProductRefundH5") && json.get("ProductRefundH5") is JSONObject) {
                mProductRefundH5.jsonToObj(json.getJSONObject("ProductRefundH5"))
            }

            if (json.has("CiXiuDetail") && json.get("CiXiuDetail") is JSONObject) {
                mCiXiuDetail.jsonToObj(json.getJSONObject("CiXiuDetail"))
            }

            // The list is emptied before getJSONArray runs, so a StatusList value that is not an
            // array leaves the list empty, and the exception ends parsing before selectedProduct
            // is read.
            if (json.has("StatusList")) {
                mStatusList.clear()
                val array = json.getJSONArray("StatusList")
                var i = 0
                val length = array.length()
                while (i < length) {
                    // Every element must be an object: for [{...},{...},"x"], getJSONObject(2)
                    // throws, so two entries are kept and the rest of the parse is skipped.
                    // Entries keep the array's order.
                    val data = YBRTitleData(array.getJSONObject(i))
                    mStatusList.add(data)
                    i++
                }
            }

            // Unlike the other keys, this one starts with a lower-case letter. The list is rebuilt
            // the same way as StatusList, so an empty array clears it.
            if (json.has("selectedProduct")) {
                mSelectedProductList.clear()
                val array = json.getJSONArray("selectedProduct")
                var i = 0
                val length = array.length()
                while (i < length) {
                    // Each element is handed to the YBRServedProduct constructor one at a time and
                    // appended, so the list matches the array's order and length when no element
                    // fails.
                    val productData = YBRServedProduct(array.getJSONObject(i))
                    mSelectedProductList.add(productData)
                    i++
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
