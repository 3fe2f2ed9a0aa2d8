/*
 * Shows the details of one card wallet record passed in the intent. An extra of any other type
 * shows an error toast and closes the screen. Otherwise the record is kept in cardDetail and
 * handed to the view model. Each detailChanged emission then redraws every field from that held
 * record. The two copy buttons put the card number or the order id on the clipboard.
 */
package com.zendador.ybrenstore.ui.wallet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setOnClick
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.DataModule.Data.YBRCardRecodeData
import com.zendador.ybrenstore.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendador.ybrenstore.ui.card.detail.CardDetailViewModel
import com.zendador.ybrenstore.util.ImageLoader
import kotlinx.android.synthetic.main.ecard_record_detail.*

class ECardRecordDetailActivity : BaseActivity<CardDetailViewModel>(),
    View.OnClickListener {

    override fun getLayoutResID() = R.layout.ecard_record_detail
    // Set once in initView, and the only source bindViews reads; it stays null when the intent
    // extra has the wrong type.
    var cardDetail: YBRCardRecodeData? = null

    override fun initView() {
        super.initView()
        setActionbarTitle("账单明细")
        // A missing extra gives null, which also falls to the else branch.
        val rl: Any? = intent.getSerializableExtra("IntentSerialObject")
        when (rl) {
            is YBRCardRecodeData -> {
                cardDetail = rl
                viewModel.loadDetail(cardDetail)
            }
            else -> {
                ToastUtil.getInstance().show("参数错误")
                finish()
            }
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()
        viewModel.detailChanged().observe(this, Observer {
            // The emitted value is ignored; the views are always rebuilt from cardDetail.
            bindViews()

        })
    }

    private fun bindViews() {
        ImageLoader.load(cardRefundIcon, cardDetail?.getDefaultImgUrl())
        cardRefundStatus.text = cardDetail?.getRecordTitle()
        cardRefundNotice.text = cardDetail?.getAmountChange()
        cardNumber.text = cardDetail?.getCardNumber()
        cardOrderId.text = cardDetail?.getOrderId()
        cardRefundApplyTime.text = cardDetail?.getOrderTime()
        refundCompleteTime.text = cardDetail?.getRefundTime()
        // The order row is hidden when the order id is null or empty.
        cardOrderIdLayout.visibility = if (cardDetail?.getOrderId().isNullOrEmpty()) View.GONE else View.VISIBLE
        // This row is shown only when the title equals this refund title exactly; a null title
        // hides it.
        refundCompleteTimeLayout.visibility = if (cardDetail?.getRecordTitle() != "购买商品-退款") View.GONE else View.VISIBLE
        // For activation and expiry records the apply-time row is reused, with a new label and the
        // matching time replacing the order time set above.
        if (cardDetail?.getRecordTitle() == "衣卡激活") {
            cardRefundApplyTimeTitle.text = "激活时间"
            cardRefundApplyTime.text = cardDetail?.getCardActiveTime()
        } else if (cardDetail?.getRecordTitle() == "衣卡过期") {
            cardRefundApplyTimeTitle.text = "过期时间"
            cardRefundApplyTime.text = cardDetail?.getCardExpireTime()
        }

        // These listeners are attached again on each emission, which only replaces the same
        // listener.
        cardOrderIdCopy.setOnClick(this)
        cardNumberCopy.setOnClick(this)
    }

    override fun onClick(v: View) {
        // Reports the click to Sensors Data before handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        when (v.id) {
            R.id.cardNumberCopy -> {
                val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData: ClipData = ClipData.newPlainText("text", cardDetail?.getCardNumber())
                cm.setPrimaryClip(mClipData)
                ToastUtil.getInstance().show("已复制")
            }
            R.id.cardOrderIdCopy -> {
                val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData: ClipData = ClipData.newPlainText("text", cardDetail?.getOrderId())
                cm.setPrimaryClip(mClipData)
                ToastUtil.getInstance().show("已复制")
            }
        }
    }

}
