/*
 * Shows an invoice form, checks and submits it, and hands the result back to the host activity.
 * The editable record comes from the caller through setInvoiceData, and fillForm copies its fields
 * into the nine text inputs. Tapping the commit button runs submitInvoice, which checks the
 * inputs, writes them back into the record, tags its type and source, and passes it to the view
 * model. When invoiceResult then emits, the edited values are copied into the record fetched from
 * the application object store, and the host activity finishes with RESULT_OK.
 */
package com.zendador.ybrenstore.ui.invoice

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.zendador.base.base.BaseFragment
import com.zendador.base.util.ToastUtil
import com.zendador.base.util.setClickListener
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.util.ClickTracker

class InvoiceZengzhiFragment: BaseFragment<InvoiceElectricViewModel>(), View.OnClickListener {
    /**
     * Record read from the application object store in initData; after a successful submit it
     * receives the edited values via copyData, so later readers of that stored object see them.
     */
    private var originalInvoiceData: YBRInvoiceData? = null
    /**
     * Working record given by the caller; it stays null, and the form stays blank, until
     * setInvoiceData runs.
     */
    private var invoiceData: YBRInvoiceData? = null

    override fun getLayoutId() = R.layout.invoice_zengzhi

    override fun initData() {
        super.initData()
        originalInvoiceData = SysApplicationImpl.instance.getObject(YBRInvoiceData::class.java)
    }

    override fun bindClickListeners() {
        super.bindClickListeners()
        view!!.findViewById<View>(R.id.btn_commit).setClickListener(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Any emission counts as success: only an mOrderPosition of 3 shows the success toast, but
        // every emission copies data back and closes the host with RESULT_OK and an empty Intent.
        getViewModel().invoiceResult.observe(this) { result ->
            if (invoiceData?.mOrderPosition == 3) {
                ToastUtil.instance.show("发票申请成功")
            }
            originalInvoiceData?.copyData(invoiceData)
            val intent = Intent()
            getHostActivity()?.setResult(Activity.RESULT_OK, intent)
            getHostActivity()?.finish()
        }
    }

    override fun fillForm() {
        // Prefilling needs setInvoiceData to have run first; otherwise the inputs keep their
        // layout defaults.
        if (invoiceData != null) {
            view!!.findViewById<EditText>(R.id.invoice_name).setText(invoiceData?.mInvoiceTitle)
            view!!.findViewById<EditText>(R.id.invoice_num).setText(invoiceData?.mInvoiceNum)
            view!!.findViewById<EditText>(R.id.invoice_bankname).setText(invoiceData?.mBank)
            view!!.findViewById<EditText>(R.id.invoice_bankcode).setText(invoiceData?.mBankAccount)
            view!!.findViewById<EditText>(R.id.invoice_companyaddress).setText(invoiceData?.mCompanyAddr)
            view!!.findViewById<EditText>(R.id.invoice_companyphone).setText(invoiceData?.mCompanyCellphone)
            view!!.findViewById<EditText>(R.id.invoice_mailname).setText(invoiceData?.mRecipient)
            view!!.findViewById<EditText>(R.id.invoice_mailphone).setText(invoiceData?.mRecipientCellphone)
            view!!.findViewById<EditText>(R.id.invoice_mailaddress).setText(invoiceData?.mRecipientAddr)
        }
    }

    override fun onClick(v: View) {
        ClickTracker.track(v)
        if (v.id == R.id.btn_commit) {
            submitInvoice()
        }
    }

    fun setInvoiceData(data: YBRInvoiceData?) {
        invoiceData = data
    }

    /**
     * Fields are checked top to bottom and the first empty one stops the submit with its own
     * toast, so with both title and tax number empty only the title message shows.
     */
    fun submitInvoice() {
        if (view!!.findViewById<EditText>(R.id.invoice_name).text.isEmpty()) {
            ToastUtil.instance.show("发票抬头不能为空")
            return
        }
        if (view!!.findViewById<EditText>(R.id.invoice_num).text.isEmpty()) {
            ToastUtil.instance.show("税号不能为空")
            return
        }
        if (view!!.findViewById<EditText>(R.id.invoice_bankname).text.isNullOrEmpty()) {
            ToastUtil.instance.show("开户行不能为空")
            return
        }
        if (view!!.findViewById<EditText>(R.id.invoice_bankcode).text.isNullOrEmpty()) {
            ToastUtil.instance.show("账户不能为空")
            return
        }
        if (view!!.findViewById<EditText>(R.id.invoice_companyaddress).text.isNullOrEmpty()) {
            ToastUtil.instance.show("公司地址不能为空")
            return
        }
        if (view!!.findViewById<EditText>(R.id.invoice_companyphone).text.isNullOrEmpty()) {
            ToastUtil.instance.show("公司电话不能为空")
            return
        }
        if (view!!.findViewById<EditText>(R.id.invoice_mailname).text.isNullOrEmpty()) {
            ToastUtil.instance.show("收件人姓名不能为空")
            return
        }
        if (view!!.findViewById<EditText>(R.id.invoice_mailphone).text.isNullOrEmpty()) {
            ToastUtil.instance.show("收件人手机号不能为空")
            return
        }
        if (view!!.findViewById<EditText>(R.id.invoice_mailaddress).text.isNullOrEmpty()) {
            ToastUtil.instance.show("收件地址不能为空")
            return
        }

        // The record is changed only after every check passes, so a rejected submit leaves it as
        // it was.
        invoiceData?.mInvoiceTitle = view!!.findViewById<EditText>(R.id.invoice_name).text.toString()
        invoiceData?.mInvoiceNum = view!!.findViewById<EditText>(R.id.invoice_num).text.toString()
        invoiceData?.mBank = view!!.findViewById<EditText>(R.id.invoice_bankname).text.toString()
        invoiceData?.mBankAccount = view!!.findViewById<EditText>(R.id.invoice_bankcode).text.toString()
        invoiceData?.mCompanyAddr = view!!.findViewById<EditText>(R.id.invoice_companyaddress).text.toString()
        invoiceData?.mCompanyCellphone = view!!.findViewById<EditText>(R.id.invoice_companyphone).text.toString()
        invoiceData?.mRecipient = view!!.findViewById<EditText>(R.id.invoice_mailname).text.toString()
        invoiceData?.mRecipientCellphone = view!!.findViewById<EditText>(R.id.invoice_mailphone).text.toString()
        invoiceData?.mRecipientAddr = view!!.findViewById<EditText>(R.id.invoice_mailaddress).text.toString()

        // Source follows mOrderPosition: 3 gives "orderList", 2 gives "pay", and any other value
        // keeps whatever source the record already had.
        invoiceData?.mInvoiceType  = "2"
        if (invoiceData?.mOrderPosition == 3) {
            invoiceData?.mInvoiceSource = "orderList"
        } else if (invoiceData?.mOrderPosition == 2) {
            invoiceData?.mInvoiceSource = "pay"
        }

        // Call ViewModel method
        getViewModel().submit(invoiceData)
    }
}
