/*
 * Lets the user apply for a refund on a card passed in through the intent, or cancel a refund that
 * has already been applied for. initParam reads the card, initView shows its details and the
 * reason grid, and initViewObservable reacts to the view model's bank data and refund success.
 * When mAutoRefund is "0" a receiving bank account is needed: the bank row is shown, onResume asks
 * the view model to load refund info, and the chosen account comes back through onActivityResult.
 * Submitting goes through a confirmation dialog, after which submitRefund builds a request map and
 * hands it to the view model.
 */
package com.zendador.ybrenstore.ui.card.detail

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.adapter.BaseViewHolder
import com.zendador.base.adapter.SimpleRecyclerAdapter
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setOnClick
import com.zendador.base.util.ScreenUtils
import com.zendador.base.util.SizeUtils
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.util.SpaceItemDecoration
import com.zendador.ybrenstore.DataModule.Data.YBRCardData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.ui.bank.BankAddActivity
import com.zendador.ybrenstore.ui.bank.BankData
import com.zendador.ybrenstore.ui.bank.BankListActivity
import com.zendador.ybrenstore.util.CommonDialog
import com.zendador.ybrenstore.util.ImageLoader
import com.zendador.ybrenstore.view.RoundCornerImageView
import com.zendador.ybrenstore.view.TextDrawable
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class CardRefoundActivity : BaseActivity<CardRefoundViewModel>(), View.OnClickListener {
    /**
     * Set only in initParam, and only when the intent's "IntentSerialObject" extra is a
     * YBRCardData; the other methods and the success observer read it, so initParam must run
     * before initView and onResume.
     */
    lateinit var cardDetail: YBRCardData
    /**
     * Request code for the bank list and bank add screens; onClick passes the same value as the
     * literal 3001, and onActivityResult compares the returned code with this field.
     */
    private val ACTIVITY_RESULT_BANK = 3001
    private var resaonAdapter: SimpleRecyclerAdapter<String>? = null

    /**
     * The reason chosen in the grid. An empty value means nothing is chosen, which blocks a new
     * refund, and the value is sent as refundReason.
     */
    var selectedStr = ""

    override fun getLayoutResID(): Int {
        return R.layout.card_refound_layout
    }

    override fun initParam() {
        super.initParam()
        if (intent.getSerializableExtra("IntentSerialObject") != null && intent.getSerializableExtra("IntentSerialObject") is YBRCardData) {
            cardDetail = intent.getSerializableExtra("IntentSerialObject") as YBRCardData
        }
    }

    private fun setupReasonList() {
        resaonAdapter = object : SimpleRecyclerAdapter<String>(R.layout.refound_reason_list_item, this) {
            override fun bindItem(holder: BaseViewHolder<String>, data: String) {
                val params = holder.itemView.findViewById<TextDrawable>(R.id.radio).layoutParams
                // Each cell is half of the screen width minus the dp_50 dimension, so two fit per
                // row; for example, a 1080 px screen with dp_50 at 150 px gives (1080 - 150) / 2 =
                // 465 px.
                params.width = (ScreenUtils.getScreenWidth() - this@CardRefoundActivity.resources.getDimension(R.dimen.dp_50).toInt()) / 2
                holder.itemView.findViewById<TextDrawable>(R.id.radio).layoutParams = params
                holder.itemView.findViewById<TextDrawable>(R.id.radio).text = data
                // Selection is recomputed from selectedStr on every bind, so only the item equal
                // to it shows as selected.
                holder.itemView.findViewById<TextDrawable>(R.id.radio).isSelected = data == selectedStr
                holder.addOnClickViewIds(R.id.radio)
            }
        }
        // A click stores the reason and rebinds the whole list, so the previous choice loses its
        // selected state.
        resaonAdapter?.setOnChildClickListener { view, data ->
            selectedStr = data
            resaonAdapter?.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.recycleview).adapter = resaonAdapter
        // Spacing is set for two columns to match the GridLayoutManager span of 2.
        findViewById<RecyclerView>(R.id.recycleview).addItemDecoration(SpaceItemDecoration(2, SizeUtils.dimenToPx(R.dimen.dp_10)))
        findViewById<RecyclerView>(R.id.recycleview).layoutManager = GridLayoutManager(this@CardRefoundActivity, 2)
        val list = listOf(
            "没有想要的款式/面料",
            "没有定制需求了",
            "多买/买错了",
            "顾问服务不满意",
            "其他"
        )
        resaonAdapter?.replaceAll(list)
    }

    override fun initView() {
        super.initView()
        setActionbarTitle("申请退款")
        // bindCardDetail runs first; for an existing request it hides the recycler that
        // setupReasonList then fills.
        bindCardDetail()
        setupReasonList()
        findViewById<LinearLayout>(R.id.card_refound_commit).setOnClick(this)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.bankData.observe(this) {
            // Keeps the last four characters of the card number for display, e.g. 6222000012345678
            // gives 5678.
            val four = viewModel.bankData.value?.getCardNo()?.let {
                it.substring(it.length - 4)
            }
            findViewById<TextView>(R.id.bankDetail).text = "${viewModel.bankData.value?.getBankName()}($four)"
            // Dark text marks a chosen account, in contrast to the light grey placeholder set in
            // bindCardDetail.
            findViewById<TextView>(R.id.bankDetail).setTextColor(Color.parseColor("#333333"))
        }
        // On success the result screen opens with the same card and this screen finishes, so going
        // back does not return to the form.
        viewModel.refundSuccess.observe(this) {
            val intent = Intent(this, CardRefoundResultActivity::class.java)
            intent.putExtra("IntentSerialObject", cardDetail)
            startActivity(intent)
            finish()
        }
    }

    private fun bindCardDetail() {
        ImageLoader.display(findViewById<RoundCornerImageView>(R.id.card_view), this, cardDetail.mImg?.mImgUrl)
        findViewById<TextView>(R.id.desc).text = cardDetail.mName
        findViewById<TextView>(R.id.price).text = "￥" + cardDetail.mPayedPrice
        findViewById<TextView>(R.id.pricePayed).text = "￥" + cardDetail.mPayedPrice
        // The notice is hidden when mAutoRefund is "1" or cardLocalType is 1, and shown otherwise,
        // e.g. for "0" with type 2.
        findViewById<TextView>(R.id.bottomNotice).visibility =
            if (cardDetail.mAutoRefund == "1") View.GONE else if (cardDetail.cardLocalType == 1) View.GONE else View.VISIBLE

        findViewById<TextView>(R.id.code).visibility = if (cardDetail.cardLocalType == 1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.code).text = "卡号：" + cardDetail.mCardNumber

        // The bank row needs "0" and the reason layout below needs "1", so at most one of them
        // shows, and any other value hides both.
        findViewById<LinearLayout>(R.id.refoundBankLayout).visibility = if (cardDetail.mAutoRefund == "0") View.VISIBLE else View.GONE

        findViewById<LinearLayout>(R.id.refoundRecyLayout).visibility = if (cardDetail.mAutoRefund == "1") View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.refoundBankLayout).setOnClick(this@CardRefoundActivity)

        // A refund already applied for shows its stored reason and note instead of the input
        if (cardDetail.mCardStatus == "-6" || (cardDetail.mCardStatus == "0" && cardDetail.isApplyRefund == "1")) {
            findViewById<TextView>(R.id.noteTextStr).text = cardDetail.refundNote
            findViewById<TextView>(R.id.recycleReasonText).text = cardDetail.refundReason
            findViewById<TextView>(R.id.recycleReasonTitle).text = "退款原因"
            findViewById<TextView>(R.id.noteTextStr).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recycleview).visibility = View.GONE
            findViewById<LinearLayout>(R.id.noteTextEditLayout).visibility = View.GONE
        }

        // This placeholder text is also what onClick compares against to tell that no account has
        // been picked yet.
        if (cardDetail.mAutoRefund == "0") {
            findViewById<TextView>(R.id.bankDetail).text = "请选择收款账户"
            findViewById<TextView>(R.id.bankDetail).setTextColor(Color.parseColor("#cccccc"))
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back, R.id.backBtn -> finish()
            R.id.refoundBankLayout -> {
                // When hasBank is true the saved-account list opens, otherwise the add-account
                // screen; both are asked to return a result.
                if (viewModel.hasBank.value == true) {
                    val intent = Intent(this, BankListActivity::class.java)
                    intent.putExtra("trueForGetResult", true)
                    startActivityForResult(intent, 3001)
                } else {
                    val intent = Intent(this, BankAddActivity::class.java)
                    intent.putExtra("trueForGetResult", true)
                    startActivityForResult(intent, 3001)
                }
            }

            R.id.card_refound_commit -> {
                // Blocks submission only when an account is required and the placeholder still
                // shows. Each early return records the click itself, because the tracking call at
                // the end of onClick is skipped.
                if (cardDetail.mAutoRefund == "0" && findViewById<TextView>(R.id.bankDetail).text.toString() == "请选择收款账户") {
                    ToastUtil.ToastManager.getInstance().show("请选择收款账户")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // This is the negation of the already-applied condition, so a reason is required
                // only for a new request and not for a cancellation.
                if (cardDetail.mCardStatus != "-6" && (cardDetail.mCardStatus != "0" || cardDetail.isApplyRefund != "1")) {
                    if (selectedStr.isEmpty()) {
                        ToastUtil.ToastManager.getInstance().show("请选择退款原因")
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                }
                val dialog = CommonDialog.newInstance(
                    this@CardRefoundActivity,
                    EnumDialog.btn_text2sub,
                    false
                )
                dialog.setGravity(Gravity.CENTER)
                dialog.setMessage("是否确定提交申请")
                dialog.setLeftText("取消")
                dialog.setRightText("确认")
                dialog.setLeftClickListener { v ->
                    dialog.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                // Confirm dismisses the dialog and then submits, while cancel only dismisses.
                dialog.setRightClickListener { v ->
                    dialog.dismiss()
                    this.submitRefund()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                dialog.show()
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * The !! throws if UserManager has no user. bankId is null when no account has been picked, as
     * for cards whose mAutoRefund is "1".
     */
    fun submitRefund() {
        val data = HashMap<String, Any?>().also {
            it["LoginUserId"] = UserManager.getInstance().getUser()!!.mUserId
            it["cardRecordId"] = cardDetail.mCardRecordId
            it["bankId"] = viewModel.bankData.value?.getId()
            it["autoRefund"] = cardDetail.mAutoRefund
        }
        // An existing refund request is cancelled, otherwise a new one is sent
        if (cardDetail.mCardStatus == "-6" || (cardDetail.mCardStatus == "0" && cardDetail.isApplyRefund == "1")) {
            data["cardRefundPkId"] = cardDetail.cardRefundPkId
            viewModel.cancelRefundRequest(data, cardDetail)
        } else {
            data["refundReason"] = selectedStr
            // The typed note from noteText; its layout is hidden only for existing requests, and
            // those take the cancel branch.
            data["refundNote"] = findViewById<EditText>(R.id.noteText).text.toString()
            viewModel.refundRequest(data, cardDetail)
        }
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked: any returned intent that carries the extra replaces
        // bankData, which fires the observer that updates the bank row.
        if (requestCode == ACTIVITY_RESULT_BANK && data != null) {
            if (data.hasExtra("IntentSerialObject")) {
                viewModel.bankData.value = data.getSerializableExtra("IntentSerialObject") as BankData
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only cards that need a receiving account load refund info, and this runs on every
        // resume, including the return from the bank screens.
        if (cardDetail.mAutoRefund == "0") {
            val data = HashMap<String, Any>().also {
                it["loginUserId"] = UserManager.getInstance().getUser()!!.mUserId
            }
            viewModel.loadRefundInfo(data)
        }
    }
}
