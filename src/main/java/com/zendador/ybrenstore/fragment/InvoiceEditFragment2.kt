/*
 * Edits and submits the company and mailing fields of an invoice record. A caller hands in the
 * record through setInvoiceData. onCreateView binds the nine EditText fields and queues message
 * 113 so that populateFields copies the record into them. The commit button checks that every
 * field is non-empty, writes the text back into the record and sends the request with this
 * fragment's handler. On success the handler copies the record into the application's shared
 * invoice and finishes the activity with RESULT_OK; on failure it shows the returned text.
 */
package com.zendador.ybrenstore.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.util.KeyboardManager
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance

class InvoiceEditFragment2 : BaseFragment(), View.OnClickListener {
    /**
     * Shared invoice object from the application, fetched in onCreateView; it only receives the
     * edited values once the request succeeds, so a failed or abandoned edit leaves it as it was.
     */
    private var invoiceHolder: YBRInvoiceData? = null
    /**
     * Record being edited, supplied by setInvoiceData; populateFields reads it, submitInvoice
     * writes into it and passes it to the request.
     */
    private var invoiceData: YBRInvoiceData? = null
    var titleEdit:EditText? = null
    var numEdit:EditText? = null
    var bankNameEdit:EditText? = null
    var bankAccountEdit:EditText? = null
    var companyAddrEdit:EditText? = null
    var companyPhoneEdit:EditText? = null
    var recipientEdit:EditText? = null
    var recipientPhoneEdit:EditText? = null
    var recipientAddrEdit:EditText? = null
    // 113: fill the fields, 1071: invoice request succeeded, 1072: request failed with a message
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                113 -> populateFields()
                1071 -> {
                    if (invoiceData != null) {
                        val data = invoiceData!!
                        // Only a record whose order position is 3 gets the success toast; the
                        // copy, result and finish below happen on every success.
                        if (data.getmOrderPosition() == 3) {
                            val r = ToastHelper.getInstance()!!
                            r.show("发票申请成功")
                        }
                    }
                    // Copies the submitted values into the shared record, so code that reads it
                    // after this screen closes sees them.
                    invoiceHolder!!.copyData(invoiceData)
                    val intent = Intent()
                    // The intent carries no extras; the caller learns of success only through
                    // RESULT_OK and reads the data from the shared record.
                    activity!!.setResult(Activity.RESULT_OK, intent)
                    activity!!.finish()

                }
                1072 -> {
                    val r = ToastHelper.getInstance()!!
                    // The failure text arrives as msg.obj and is cast to String, so anything else
                    // placed there throws a ClassCastException.
                    r.show(msg.obj as String)
                }
            }
        }
    }


    /**
     * Leaves the fields unchanged when no record has been set; it must run after onCreateView has
     * bound every EditText.
     */
    fun populateFields() {
        if (invoiceData!=null){
            val data = invoiceData!!
            titleEdit!!.setText(data.getmInvoiceTitle())
            numEdit!!.setText(data.getmInvoiceNum())
            bankNameEdit!!.setText(data.getmBank())
            bankAccountEdit!!.setText(data.getmBankAccount())
            companyAddrEdit!!.setText(data.getmCompanyAddr())
            companyPhoneEdit!!.setText(data.getmCompanyCellphone())
            recipientEdit!!.setText(data.getmRecipient())
            recipientPhoneEdit!!.setText(data.getmRecipientCellphone())
            recipientAddrEdit!!.setText(data.getmRecipientAddr())
        }
    }

    override fun onSetup() {

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the root's layout params are not resolved against container.
        val view = inflater.inflate(R.layout.invoice_zengzhi, null)

        val btnSubmit = view.findViewById<View>(R.id.btn_commit)
        // Taps on the commit button reach onClick through ViewClickBinder.
        ViewClickBinder.setThrottledClickListener(btnSubmit, this)
        invoiceHolder = SysApplicationImpl.getInstance().getObjectData(YBRInvoiceData::class.java)
        titleEdit = view.findViewById<View>(R.id.invoice_name) as EditText
        numEdit = view.findViewById<View>(R.id.invoice_num) as EditText
        bankNameEdit = view.findViewById<View>(R.id.invoice_bankname) as EditText
        bankAccountEdit = view.findViewById<View>(R.id.invoice_bankcode) as EditText
        companyAddrEdit = view.findViewById<View>(R.id.invoice_companyaddress) as EditText
        companyPhoneEdit = view.findViewById<View>(R.id.invoice_companyphone) as EditText
        recipientEdit = view.findViewById<View>(R.id.invoice_mailname) as EditText
        recipientPhoneEdit = view.findViewById<View>(R.id.invoice_mailphone) as EditText
        recipientAddrEdit = view.findViewById<View>(R.id.invoice_mailaddress) as EditText
        // The fill is posted rather than called directly, so it runs on the handler's looper after
        // onCreateView returns; a record set before that message is handled is still shown.
        handler.sendEmptyMessage(113)

        return view
    }

    override fun onClick(v: View) {
       // The keyboard is hidden for any clicked view, before the id is checked.
       KeyboardManager.getInstance().hideKeyboard(v)
        when (v.id) {
            R.id.btn_commit -> submitInvoice()
        }
    }

    /**
     * Must be called before submitInvoice, which uses the record without a null check; calling it
     * before message 113 is handled also fills the fields.
     */
    fun setInvoiceData(data: YBRInvoiceData?) {
        invoiceData = data
    }

    fun submitInvoice() {
        // Checks run in screen order and stop at the first empty field, so one tap shows one
        // toast; e.g. an empty title and an empty tax number report only the title.
        // Whitespace-only text passes because the length is not trimmed.
        if (titleEdit!!.text.toString().length < 1) {
            val r = ToastHelper.getInstance()!!
            r.show("发票抬头不能为空")
        } else if (numEdit!!.text.toString().length < 1) {
            val r = ToastHelper.getInstance()!!
            r.show("税号不能为空")
        } else if (bankNameEdit!!.text.toString().length < 1) {
            val r = ToastHelper.getInstance()!!
            r.show("开户行不能为空")
        } else if (bankAccountEdit!!.text.toString().length < 1) {
            val r = ToastHelper.getInstance()!!
            r.show("账户不能为空")
        } else if (companyAddrEdit!!.text.toString().length < 1) {
            val r = ToastHelper.getInstance()!!
            r.show("公司地址不能为空")
        } else if (companyPhoneEdit!!.text.toString().length < 1) {
            val r = ToastHelper.getInstance()!!
            r.show("公司电话不能为空")
        } else if (recipientEdit!!.text.toString().length < 1) {
            val r = ToastHelper.getInstance()!!
            r.show("收件人姓名不能为空")
        } else if (recipientPhoneEdit!!.text.toString().length < 1) {
            val r = ToastHelper.getInstance()!!
            r.show("收件人手机号不能为空")
        } else if (recipientAddrEdit!!.text.toString().length < 1) {
            val r = ToastHelper.getInstance()!!
            r.show("收件地址不能为空")
        } else {
            invoiceData!!.setmInvoiceTitle(titleEdit!!.text.toString())
            invoiceData!!.setmInvoiceNum(numEdit!!.text.toString())
            invoiceData!!.setmBank(bankNameEdit!!.text.toString())
            invoiceData!!.setmBankAccount(bankAccountEdit!!.text.toString())
            invoiceData!!.setmCompanyAddr(companyAddrEdit!!.text.toString())
            invoiceData!!.setmCompanyCellphone(companyPhoneEdit!!.text.toString())
            invoiceData!!.setmRecipient(recipientEdit!!.text.toString())
            invoiceData!!.setmRecipientCellphone(recipientPhoneEdit!!.text.toString())
            invoiceData!!.setmRecipientAddr(recipientAddrEdit!!.text.toString())
            // The type is set to "2" on every submit, whatever value the record held before.
            invoiceData!!.setmInvoiceType("2")

            // Position 3 marks the source as "orderList" and position 2 as "pay"; any other
            // position keeps the source the record already had.
            if (invoiceData!!.getmOrderPosition() == 3) {
                invoiceData!!.setmInvoiceSource("orderList")
            } else if (invoiceData!!.getmOrderPosition() == 2) {
                invoiceData!!.setmInvoiceSource("pay")
            }

            // The handler passed here is the one whose 1071 and 1072 branches close the screen or
            // show the failure text.
            YBRRequestInstance.applyInvoice(activity!!, handler, invoiceData)
        }
    }
}
