/*
 * Shows an invoice form with a title, a recipient phone and an optional tax number, and fills it
 * from a YBRInvoiceData handed in through setInvoiceData. On submit, the form is checked and
 * written back into that same object, which is then sent with YBRRequestInstance.setOrderInvoice
 * along with this fragment's handler. The handler then either finishes the activity with RESULT_OK
 * or shows the message and refills the form. setInvoiceData must be called before submitting,
 * because submitInvoice dereferences invoiceData with !!.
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
import android.widget.RadioGroup
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.util.KeyboardManager
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class InvoiceEditFragment : BaseFragment(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {
    private var titleEdit: EditText? = null
    private var taxNumEdit: EditText? = null
    private var invoiceTypeGroup: RadioGroup? = null
    /**
     * Shared invoice object from the application; on success the edited invoiceData is copied into
     * it through copyData.
     */
    private var invoiceStore: YBRInvoiceData? = null
    private var taxNumLayout: View? = null
    private var mailPhoneEdit: EditText? = null
    /**
     * The invoice being edited; submitInvoice changes this same instance instead of building a new
     * one.
     */
    private var invoiceData: YBRInvoiceData? = null
    override fun onSetup() {}
    /**
     * Does nothing while invoiceData is null. A non-empty tax number selects the second radio
     * button, and an empty or null one selects the first.
     */
    fun fillFields() {
        if (invoiceData != null) {
            titleEdit!!.setText(invoiceData!!.getmInvoiceTitle())
            mailPhoneEdit!!.setText(invoiceData!!.getmRecipientCellphone())
            if (invoiceData!!.getmInvoiceNum() != null && invoiceData!!.getmInvoiceNum()!!.length > 0) {
                taxNumLayout!!.visibility = View.VISIBLE
                taxNumEdit!!.setText(invoiceData!!.getmInvoiceNum())
                // performClick checks the button, so onCheckedChanged runs and also sets the tax
                // layout's visibility.
                invoiceTypeGroup!!.getChildAt(1).performClick()
            } else {
                invoiceTypeGroup!!.getChildAt(0).performClick()
                taxNumLayout!!.visibility = View.GONE
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.invoice_dianzi, null)
        val btnCommit = view.findViewById<View>(R.id.btn_commit)
        ViewClickBinder.setThrottledClickListener(btnCommit, this)
        invoiceStore =
            SysApplicationImpl.getInstance().getObjectData(
                YBRInvoiceData::class.java
            )
        titleEdit = view.findViewById<View>(R.id.invoice_name) as EditText
        invoiceTypeGroup = view.findViewById<View>(R.id.raido_group) as RadioGroup
        taxNumEdit = view.findViewById<View>(R.id.invoice_num) as EditText
        taxNumLayout = view.findViewById(R.id.invoice_num_layout)
        mailPhoneEdit = view.findViewById<View>(R.id.invoice_mailphone) as EditText
        invoiceTypeGroup!!.setOnCheckedChangeListener(this)
        // Posting the message defers fillFields until after onCreateView has returned, and the
        // fill then uses whichever handler is current.
        handler.sendEmptyMessage(113)
        return view
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                113 -> fillFields()
                // Submitted: copy the edited data back and close with RESULT_OK
                1071 -> {
                    if (invoiceData != null) {
                        if (invoiceData!!.getmOrderPosition() == 3) {
                            ToastHelper.getInstance()!!.show("发票申请成功")
                        }
                    }
                    val data: YBRInvoiceData = invoiceStore!!
                    data.copyData(invoiceData)
                    val returnIntent = Intent()
                    activity!!.setResult(Activity.RESULT_OK, returnIntent)
                    activity!!.finish()
                }
                // Failed: show the message and refill the form
                1072 -> {
                    ToastHelper.getInstance()!!.show(msg.obj as String)
                    fillFields()
                }
            }
        }
    }

    /**
     * Since the field is read at each use, a replacement handler receives the 113 fill message and
     * the request results in place of this one.
     */


    fun setInvoiceData(data: YBRInvoiceData?) {
        invoiceData = data
    }

    /**
     * Checks run in order: title, then phone, then tax number only for the second button. Each
     * failure shows a toast and returns before any request. A failing tax check still leaves the
     * title and phone already written into invoiceData.
     */
    fun submitInvoice() {
        if (titleEdit!!.getText().toString().length < 1) {
            ToastHelper.getInstance()!!.show("发票抬头不能为空")
            return
        }
        if (mailPhoneEdit!!.getText().toString().length < 1) {
            ToastHelper.getInstance()!!.show("收件人手机号不能为空")
            return
        }
        invoiceData!!.setmInvoiceTitle(titleEdit!!.getText().toString())
        invoiceData!!.setmRecipientCellphone(mailPhoneEdit!!.getText().toString())
        // The type is always "3", whichever button is checked.
        invoiceData!!.setmInvoiceType("3")
        if (invoiceTypeGroup!!.getCheckedRadioButtonId() == R.id.radio_two) {
            if (taxNumEdit!!.getText().toString().length < 1) {
                ToastHelper.getInstance()!!.show("税号不能为空")
                return
            } else {
                invoiceData!!.setmInvoiceNum(taxNumEdit!!.getText().toString())
            }
        } else {
            // Choosing the first button clears any earlier tax number, so it is not sent.
            invoiceData!!.setmInvoiceNum("")
        }
        // Order position 3 gives "orderList" and any other value gives "pay"; the same value 3
        // also decides the success toast in the handler.
        if (invoiceData!!.getmOrderPosition() == 3) {
            invoiceData!!.setmInvoiceSource("orderList")
        } else {
            invoiceData!!.setmInvoiceSource("pay")
        }
        YBRRequestInstance.setOrderInvoice(activity!!, handler, invoiceData)
    }

    @SensorsDataInstrumented
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.radio_one -> taxNumLayout!!.visibility = View.GONE
            R.id.radio_two -> taxNumLayout!!.visibility = View.VISIBLE
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        KeyboardManager.getInstance().hideKeyboard(v)
        when (v.id) {
            R.id.btn_commit -> submitInvoice()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
