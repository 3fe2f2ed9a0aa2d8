/*
 * Holds one delivery address read from a JSON object: contact, location parts, a description, a
 * default flag and delivery text. The JSON constructor runs jsonToObj and prints any exception
 * that escapes it, while the getters and setters pass the same fields through unchanged. jsonToObj
 * assigns a field only when its key exists, so a reused instance keeps previous values for keys
 * the new JSON lacks.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import com.zendador.ybrenstore.config.AppConfig
import org.json.JSONObject

/**
 * @Description: 地址信息
 */
class YBRAddressData() : BaseJsonData() {

    object Constants {
        const val HomeDeliverText = "HomeDeliverText"   //免运费说明
        const val Cellphone = "Cellphone"               //手机号
        const val AddressId = "AddressId"               //地址ID
        const val Address = "Address"                   //地址
        const val OrderQuantity = "OrderQuantity"
        const val Date = "Date"
        const val Name = "Name"                         //名字
        const val Province = "Province"                 //省
        const val City = "City"                         //市
        const val District = "District"                 //区/县
        const val desc = "desc"
        const val IsDefault = "IsDefault"
        const val Gender = "Gender"
    }

    var mHomeDeliverText: String? = null
    var mCellphone: String? = null
    /**
     * Java callers reach this as a plain field, as well as through getmAddressId and
     * setmAddressId.
     */
    @JvmField
    var mAddressId: String? = null
    var mAddress: String? = null
    var mName: String? = null
    var mProvince: String? = null
    var mCity: String? = null
    var mDistrict: String? = null
    /**
     * desc and mIsDefault are non-null and start as an empty string and "0"; jsonToObj leaves
     * those defaults in place when their keys are missing.
     */
    var desc: String = ""
    var mIsDefault: String = "0"

    /**
     * A null json leaves every field at its default, since jsonToObj skips null input.
     */
    constructor(json: JSONObject?) : this() {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }

    fun getmAddress(): String? {
        return mAddress
    }

    fun getmAddressId(): String? {
        return mAddressId
    }

    fun getmCellphone(): String? {
        return mCellphone
    }

    fun getmCity(): String? {
        return mCity
    }

    fun getmDistrict(): String? {
        return mDistrict
    }

    fun getmHomeDeliverText(): String? {
        return mHomeDeliverText
    }

    fun getmName(): String? {
        return mName
    }

    fun getmProvince(): String? {
        return mProvince
    }

    fun setmAddress(mAddress: String?) {
        this.mAddress = mAddress
    }

    fun setmAddressId(mAddressId: String?) {
        this.mAddressId = mAddressId
    }

    fun setmCellphone(mCellphone: String?) {
        this.mCellphone = mCellphone
    }

    fun setmCity(mCity: String?) {
        this.mCity = mCity
    }

    fun setmDistrict(mDistrict: String?) {
        this.mDistrict = mDistrict
    }

    fun setmName(mName: String?) {
        this.mName = mName
    }

    fun setmProvince(mProvince: String?) {
        this.mProvince = mProvince
    }

    override fun jsonToObj(json: JSONObject?) {
        if (null != json) {
            // The reads share one try, so the first one that throws stops the rest; if reading
            // Province fails, City, desc, District and IsDefault keep their earlier values while
            // the fields read before it are already set.
            try {
                if (json.has(Constants.HomeDeliverText)) mHomeDeliverText = json.getString(Constants.HomeDeliverText)
                if (json.has(Constants.Cellphone)) mCellphone = json.getString(Constants.Cellphone)
                if (json.has(Constants.AddressId)) mAddressId = json.getString(Constants.AddressId)
                if (json.has(Constants.Address)) mAddress = json.getString(Constants.Address)
                if (json.has(Constants.Name)) mName = json.getString(Constants.Name)
                if (json.has(Constants.Province)) mProvince = json.getString(Constants.Province)
                if (json.has(Constants.City)) mCity = json.getString(Constants.City)
                if (json.has(Constants.desc)) desc = json.getString(Constants.desc)
                if (json.has(Constants.District)) mDistrict = json.getString(Constants.District)
                if (json.has(Constants.IsDefault)) mIsDefault = json.getString(Constants.IsDefault)

            } catch (e: Exception) {
                // Exceptions are caught here and printed only when AppConfig.DebugConfig.isDebug()
                // returns true, so the JSON constructor's own catch receives none from this
                // method.
                if (AppConfig.DebugConfig.isDebug()) e.printStackTrace()
            }
        }
    }
}
