/*
 * Collects an electronic invoice's title, recipient phone and optional tax number, then submits
 * them. mInvoiceOrderData must be set through setInvoiceOrderData before fillInvoiceFields runs,
 * or the form stays empty. submitInvoice validates the form, writes the values back into that same
 * object and hands it to the view model. When submitInvoiceResult emits, the edited values are
 * copied into the instance found by loadInvoiceData, and the host activity finishes with
 * RESULT_OK.
 */
package com.zendador.ybrenstore.ui.invoice

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.annotation.IdRes
import com.zendador.base.base.BaseFragment
import com.zendador.base.util.setClickListener
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.DataModule.Data.YBRInvoiceData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.util.ClickTracker

class InvoiceElectricFragment : BaseFragment<InvoiceElectricViewModel>(),View.OnClickListener,RadioGroup.OnCheckedChangeListener {
    /**
     * Instance taken from the activity stack; after submission it receives the edited order data
     * through copyData.
     */
    private var mInvoiceDataOriginal:YBRInvoiceData?=null
    private var mInvoiceOrderData: YBRInvoiceData? = null
    override fun getLayoutId(): Int {
        return R.layout.invoice_dianzi
    }

    override fun fillInvoiceFields(){
        mInvoiceOrderData?.let { invoiceData ->
            requireView().findViewById<EditText>(R.id.invoice_name).setText(invoiceData.getmInvoiceTitle())
            requireView().findViewById<EditText>(R.id.invoice_mailphone).setText(invoiceData.getmRecipientCellphone())

            // A null or empty tax number selects the first radio button and hides the number row;
            // otherwise the number is shown and the second button is selected. performClick also
            // fires onCheckedChanged, which sets the same visibility.
            if (invoiceData.getmInvoiceNum().isNullOrEmpty()){
                requireView().findViewById<RadioGroup>(R.id.raido_group).getChildAt(0).performClick()
                requireView().findViewById<LinearLayout>(R.id.invoice_num_layout).visibility = View.GONE
            }else{
                requireView().findViewById<LinearLayout>(R.id.invoice_num_layout).visibility = View.VISIBLE
                requireView().findViewById<EditText>(R.id.invoice_num).setText(invoiceData.getmInvoiceNum())
                requireView().findViewById<RadioGroup>(R.id.raido_group).getChildAt(1).performClick()
            }
        }
    }
    override fun loadInvoiceData() {
        super.loadInvoiceData()
        mInvoiceDataOriginal = SysApplicationImpl.ActivityStack.getInstance().findObjectByClass(YBRInvoiceData::class.java)
    }

    override fun setupViews(){
        super.setupViews()
        requireView().findViewById<View>(R.id.btn_commit).setClickListener(this)
        requireView().findViewById<RadioGroup>(R.id.raido_group).setOnCheckedChangeListener(this)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The emitted value is not read: every emission, whether true, false or null, copies the
        // data and finishes the activity.
        getViewModel().submitInvoiceResult.observe(this){ success: Boolean? ->
            if (mInvoiceOrderData?.getmOrderPosition() == 3) {
                ToastUtil.getInstance().showToast("发票申请成功")
            }
            //更新发票申请数据
            mInvoiceDataOriginal?.copyData(mInvoiceOrderData)

            val resultIntent = Intent()
            // The intent carries no extras, so the caller learns only the RESULT_OK code.
            getHostActivity()?.setResult(Activity.RESULT_OK, resultIntent)

            getHostActivity()?.finish()

        }
    }

    override fun onClick(v: View) {
        ClickTracker.trackClick(v)
        when ( v.id ){
            R.id.btn_commit -> submitInvoice()
        }
    }

    fun setInvoiceOrderData(invoiceData: YBRInvoiceData?) {
        this.mInvoiceOrderData = invoiceData
    }

    fun submitInvoice() {
        var s = requireView().findViewById<EditText>(R.id.invoice_name).text
        // Only an empty field is rejected; a title made of spaces passes.
        if (s == null || s.isEmpty()) {
            ToastUtil.getInstance().showToast("发票抬头不能为空")
            return
        }

        s = requireView().findViewById<EditText>(R.id.invoice_mailphone).text
        if (s == null || s.isEmpty()) {
            ToastUtil.getInstance().showToast("收件人手机号不能为空")
            return
        }

        mInvoiceOrderData?.setmInvoiceTitle(requireView().findViewById<EditText>(R.id.invoice_name).text.toString())
        mInvoiceOrderData?.setmRecipientCellphone(requireView().findViewById<EditText>(R.id.invoice_mailphone).text.toString())

        // This form always submits the invoice type "3".
        mInvoiceOrderData?.setmInvoiceType("3")

        val selectedId = requireView().findViewById<RadioGroup>(R.id.raido_group).checkedRadioButtonId
        // A tax number is required only when radio_two is checked. Any other choice stores an
        // empty string, so a number loaded earlier is not sent.
        if (selectedId == R.id.radio_two) {
            val invoiceNum = requireView().findViewById<EditText>(R.id.invoice_num).text.toString()
            if (invoiceNum.isEmpty()) {
                ToastUtil.getInstance().showToast("税号不能为空")
                return
            }
            mInvoiceOrderData?.setmInvoiceNum(requireView().findViewById<EditText>(R.id.invoice_num).text.toString())
        } else {
            mInvoiceOrderData?.setmInvoiceNum("")
        }
        // Position 3 maps to "orderList"; any other position, or null data, maps to "pay".
        if (mInvoiceOrderData?.getmOrderPosition() == 3) {
            mInvoiceOrderData?.setmInvoiceSource("orderList")
        } else {
            mInvoiceOrderData?.setmInvoiceSource("pay")
        }
        // The outcome returns asynchronously through submitInvoiceResult, observed in
        // observeViewModel.
        getViewModel().commitInvoiceData(mInvoiceOrderData)
    }

    /**
     * Only toggles the number row's visibility; submitInvoice reads the checked id itself.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup, @IdRes checkedId: Int) {
        when (checkedId) {
            R.id.radio_one -> {
                requireView().findViewById<LinearLayout>(R.id.invoice_num_layout).visibility = View.GONE
            }
            R.id.radio_two -> {
                requireView().findViewById<LinearLayout>(R.id.invoice_num_layout).visibility = View.VISIBLE
            }
        }
    }
}
