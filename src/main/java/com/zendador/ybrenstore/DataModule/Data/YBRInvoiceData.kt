/*
 * Holds one invoice request as string fields, filled either from a JSON object through jsonToObj
 * or from another instance through copyData, and read or changed through getm/setm methods
 * alongside the public vars. jsonToObj only assigns keys that are present, so calling it on an
 * object that is already filled merges new values over old ones rather than resetting it. copyData
 * overwrites most fields outright but keeps the target's order id, source and position when the
 * source lacks them. mOrderPosition is never read from JSON and changes only through copyData or
 * its setter.
 */
package com.zendador.ybrenstore.DataModule.Data

import com.zendador.base.data.BaseJsonData
import org.json.JSONObject

class YBRInvoiceData : BaseJsonData {
    var mInventOrderId: String? = null //订单号
    var mInvoiceSource: String? = null //订单来源
    /**
     * Defaults to "0" instead of null, so getmInvoiceType can return a non-null String; jsonToObj
     * and copyData only ever assign non-null values to it.
     */
    var mInvoiceType = "0" //发票类型
    var mInvoiceTitle: String? = null//发票抬头
    var mInvoiceNum: String? = null//纳税人识别号
    var mBank: String? = null//银行名称
    var mBankAccount: String? = null//银行账号
    var mCompanyAddr: String? = null//公司地址
    var mCompanyCellphone: String? = null//公司电话
    var mRecipient: String? = null//收票人
    var mRecipientCellphone: String? = null//收票人电话
    var mRecipientAddr: String? = null//收票地址
    var mIsInvoice: String? = null
    var mExpressNum: String? = null
    var mExpressCompany: String? = null
    var mStatus: String? = null
    var mApplyTime: String? = null
    var mAmount: String? = null //发票面额
    /**
     * -1 marks the position as unset; copyData treats any value of 0 or more as set and only then
     * copies it over.
     */
    var mOrderPosition = -1
    var mHtmlTitle: String? = null
    var mHtmlUrl: String? = null

    /**
     * Leaves every field at its declared default: nulls, mInvoiceType "0" and mOrderPosition -1.
     */
    constructor()

    /**
     * A null source returns without touching anything. Three fields are guarded so the target
     * keeps its own value when the source's is missing; the rest are copied as they are, nulls
     * included, so a source with no express number clears the target's.
     */
    fun copyData(dataSource: YBRInvoiceData?) {
        if (dataSource == null) {
            return
        }
        if (dataSource.mInventOrderId != null) {
            mInventOrderId = dataSource.mInventOrderId
        }
        if (dataSource.mInvoiceSource != null) {
            mInvoiceSource = dataSource.mInvoiceSource
        }
        // Example: a target at position 3 and a source still at the default -1 gives 3; a source
        // at 0 gives 0, since any value above -1 counts as set.
        if (dataSource.mOrderPosition > -1) {
            mOrderPosition = dataSource.mOrderPosition
        }
        // From here every field is assigned unconditionally, so a null in the source replaces
        // whatever the target held.
        mInvoiceType = dataSource.mInvoiceType
        mInvoiceTitle = dataSource.mInvoiceTitle
        mInvoiceNum = dataSource.mInvoiceNum
        mBank = dataSource.mBank
        mBankAccount = dataSource.mBankAccount
        mCompanyAddr = dataSource.mCompanyAddr
        mRecipient = dataSource.mRecipient
        mCompanyCellphone = dataSource.mCompanyCellphone
        mRecipientCellphone = dataSource.mRecipientCellphone
        mRecipientAddr = dataSource.mRecipientAddr
        mIsInvoice = dataSource.mIsInvoice
        mExpressNum = dataSource.mExpressNum
        mExpressCompany = dataSource.mExpressCompany
        mStatus = dataSource.mStatus
        mApplyTime = dataSource.mApplyTime
        mAmount = dataSource.mAmount
        mHtmlTitle = dataSource.mHtmlTitle
        mHtmlUrl = dataSource.mHtmlUrl
    }

    /**
     * These getm/setm methods read and write the same storage as the public vars, so a change made
     * either way is seen through the other.
     */
    fun getmAmount(): String? {
        return mAmount
    }

    fun getmApplyTime(): String? {
        return mApplyTime
    }

    fun getmBank(): String? {
        return mBank
    }

    fun getmBankAccount(): String? {
        return mBankAccount
    }

    fun getmCompanyAddr(): String? {
        return mCompanyAddr
    }

    fun getmCompanyCellphone(): String? {
        return mCompanyCellphone
    }

    fun getmExpressCompany(): String? {
        return mExpressCompany
    }

    fun getmExpressNum(): String? {
        return mExpressNum
    }

    fun getmHtmlTitle(): String? {
        return mHtmlTitle
    }

    fun getmHtmlUrl(): String? {
        return mHtmlUrl
    }

    fun getmInventOrderId(): String? {
        return mInventOrderId
    }

    fun getmInvoiceNum(): String? {
        return mInvoiceNum
    }

    fun getmInvoiceSource(): String? {
        return mInvoiceSource
    }

    fun getmInvoiceTitle(): String? {
        return mInvoiceTitle
    }

    fun getmInvoiceType(): String {
        return mInvoiceType
    }

    fun getmIsInvoice(): String? {
        return mIsInvoice
    }

    /**
     * Returns -1 until a position is set by setmOrderPosition or copyData.
     */
    fun getmOrderPosition(): Int {
        return mOrderPosition
    }

    fun getmRecipient(): String? {
        return mRecipient
    }

    fun getmRecipientAddr(): String? {
        return mRecipientAddr
    }

    fun getmRecipientCellphone(): String? {
        return mRecipientCellphone
    }

    fun getmStatus(): String? {
        return mStatus
    }

    /**
     * Not every field has a setter: mIsInvoice, the express, status, apply time, amount and html
     * fields change only through their vars, jsonToObj or copyData.
     */
    fun setmBank(mBank: String?) {
        this.mBank = mBank
    }

    fun setmBankAccount(mBankAccount: String?) {
        this.mBankAccount = mBankAccount
    }

    fun setmCompanyAddr(mCompanyAddr: String?) {
        this.mCompanyAddr = mCompanyAddr
    }

    fun setmCompanyCellphone(mCompanyCellphone: String?) {
        this.mCompanyCellphone = mCompanyCellphone
    }

    fun setmInventOrderId(mInventOrderId: String?) {
        this.mInventOrderId = mInventOrderId
    }

    fun setmInvoiceNum(mInvoiceNum: String?) {
        this.mInvoiceNum = mInvoiceNum
    }

    fun setmInvoiceSource(mInvoiceSource: String?) {
        this.mInvoiceSource = mInvoiceSource
    }

    fun setmInvoiceTitle(mInvoiceTitle: String?) {
        this.mInvoiceTitle = mInvoiceTitle
    }

    fun setmInvoiceType(mInvoiceType: String) {
        this.mInvoiceType = mInvoiceType
    }

    fun setmOrderPosition(mOrderPosition: Int) {
        this.mOrderPosition = mOrderPosition
    }

    fun setmRecipient(mRecipient: String?) {
        this.mRecipient = mRecipient
    }

    fun setmRecipientAddr(mRecipientAddr: String?) {
        this.mRecipientAddr = mRecipientAddr
    }

    fun setmRecipientCellphone(mRecipientCellphone: String?) {
        this.mRecipientCellphone = mRecipientCellphone
    }

    /**
     * Builds the object straight from JSON; anything thrown while parsing is printed and
     * swallowed, so the caller still gets an instance, with fields not yet read left at their
     * defaults.
     */
    constructor(json: JSONObject?) {
        try {
            jsonToObj(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * JSON key names used by jsonToObj; each matches a field name minus its m prefix, and there is
     * no key for mOrderPosition.
     */
    object Constants {
        const val InventOrderId = "InventOrderId"
        const val InvoiceSource = "InvoiceSource"
        const val InvoiceType = "InvoiceType"
        const val InvoiceTitle = "InvoiceTitle"
        const val InvoiceNum = "InvoiceNum"
        const val Bank = "Bank"
        const val BankAccount = "BankAccount"
        const val CompanyAddr = "CompanyAddr"
        const val CompanyCellphone = "CompanyCellphone"
        const val Recipient = "Recipient"
        const val RecipientCellphone = "RecipientCellphone"
        const val RecipientAddr = "RecipientAddr"
        const val IsInvoice = "IsInvoice"
        const val ExpressNum = "ExpressNum"
        const val ExpressCompany = "ExpressCompany"
        const val Status = "Status"
        const val ApplyTime = "ApplyTime"
        const val Amount = "Amount"
        const val HtmlTitle = "HtmlTitle"
        const val HtmlUrl = "HtmlUrl"

    }

    /**
     * Reads keys in the order written below inside one try block. A missing key leaves its field
     * as it was, but an exception on one key skips every key after it while keeping those already
     * assigned. For example, if reading Bank throws, mInventOrderId, mInvoiceType, mInvoiceTitle
     * and mInvoiceNum keep their new values while mBank and everything after it stay unchanged.
     */
    override fun jsonToObj(json: JSONObject?) {
        try {
            // A null json changes nothing and raises nothing.
            if (json != null) {
                if (json.has(Constants.InventOrderId)) {
                    mInventOrderId = json.getString(Constants.InventOrderId)
                }
                if (json.has(Constants.InvoiceType)) {
                    mInvoiceType = json.getString(Constants.InvoiceType)
                }
                if (json.has(Constants.InvoiceTitle)) {
                    mInvoiceTitle = json.getString(Constants.InvoiceTitle)
                }
                if (json.has(Constants.InvoiceNum)) {
                    mInvoiceNum = json.getString(Constants.InvoiceNum)
                }
                if (json.has(Constants.Bank)) {
                    mBank = json.getString(Constants.Bank)
                }
                if (json.has(Constants.BankAccount)) {
                    mBankAccount = json.getString(Constants.BankAccount)
                }
                if (json.has(Constants.CompanyAddr)) {
                    mCompanyAddr = json.getString(Constants.CompanyAddr)
                }
                if (json.has(Constants.Recipient)) {
                    mRecipient = json.getString(Constants.Recipient)
                }
                if (json.has(Constants.CompanyCellphone)) {
                    mCompanyCellphone = json.getString(Constants.CompanyCellphone)
                }
                if (json.has(Constants.RecipientCellphone)) {
                    mRecipientCellphone = json.getString(Constants.RecipientCellphone)
                }
                if (json.has(Constants.RecipientAddr)) {
                    mRecipientAddr = json.getString(Constants.RecipientAddr)
                }
                // InvoiceSource is read near the end although it is the second field declared, so
                // a failure on any earlier key also leaves it unread.
                if (json.has(Constants.InvoiceSource)) {
                    mInvoiceSource = json.getString(Constants.InvoiceSource)
                }

                if (json.has(Constants.IsInvoice)) {
                    mIsInvoice = json.getString(Constants.IsInvoice)
                }
                if (json.has(Constants.ExpressNum)) {
                    mExpressNum = json.getString(Constants.ExpressNum)
                }
                if (json.has(Constants.ExpressCompany)) {
                    mExpressCompany = json.getString(Constants.ExpressCompany)
                }

                if (json.has(Constants.Status)) {
                    mStatus = json.getString(Constants.Status)
                }
                if (json.has(Constants.ApplyTime)) {
                    mApplyTime = json.getString(Constants.ApplyTime)
                }
                if (json.has(Constants.Amount)) {
                    mAmount = json.getString(Constants.Amount)
                }
                if (json.has(Constants.HtmlTitle)) {
                    mHtmlTitle = json.getString(Constants.HtmlTitle)
                }
                if (json.has(Constants.HtmlUrl)) {
                    mHtmlUrl = json.getString(Constants.HtmlUrl)
                }


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
