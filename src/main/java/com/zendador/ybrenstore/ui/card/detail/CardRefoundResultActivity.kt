/*
 * Shows the refund progress of a card received in the intent extra "IntentSerialObject". initView
 * checks and stores that card, then updateRefundViews fills the icon, status, notice, amount,
 * account and times, and shows or hides the bottom button area and the completion-time row by
 * matching the status string. Tapping the commit area sends the card to viewModel.commit. When the
 * view model's resign emits, the activity opens CardRefoundActivity with the same card and closes.
 */
package com.zendador.ybrenstore.ui.card.detail

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickListener
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.DataModule.Data.YBRCardData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.util.ClickTracker2
import com.zendador.ybrenstore.util.ImageLoader

class CardRefoundResultActivity : BaseActivity<CardRefoundViewModel>(), View.OnClickListener {

    /**
     * Set only in initView once the extra passes the type check; the same object goes to commit
     * and to the next screen.
     */
    var cardDetail: YBRCardData? = null

    override fun getLayoutResID() = R.layout.card_refound_result_layout

    private fun updateRefundViews() {

        val cardRefundIcon = findViewById<ImageView>(R.id.cardRefundIcon)
        ImageLoader.loadImage(cardRefundIcon, this, cardDetail?.cardRefundStatusIcon)

        val cardRefundStatus = findViewById<TextView>(R.id.cardRefundStatus)
        cardRefundStatus.text = cardDetail?.cardRefundStatus

        val cardRefundNotice = findViewById<TextView>(R.id.cardRefundNotice)
        cardRefundNotice.text = (cardDetail?.cardRefundNotice)

        val cardRefundAmount = findViewById<TextView>(R.id.cardRefundAmount)
        // The amount is appended after the yuan sign, so an amount of 12.5 shows as "¥12.5".
        cardRefundAmount.text = ("¥" + cardDetail?.cardRefundAmount)

        val cardRefundRoute = findViewById<TextView>(R.id.cardRefundRoute)
        cardRefundRoute.text = (cardDetail?.cardRefundAccount)

        val cardRefundApplyTime = findViewById<TextView>(R.id.cardRefundApplyTime)
        cardRefundApplyTime.text = (cardDetail?.cardRefundApplyTime)

        val refundCompleteTime = findViewById<TextView>(R.id.refundCompleteTime)
        refundCompleteTime.text = (cardDetail?.refundCompleteTime)

        val btnCommitLayout = findViewById<LinearLayout>(R.id.bottom_layout)
        // Shown only when the status equals "退款失败" exactly; any other status, or no card, hides
        // the bottom area.
        btnCommitLayout.visibility =(if(cardDetail?.cardRefundStatus == "退款失败") View.VISIBLE else View.GONE)

        val refundCompleteTimeLayout = findViewById<LinearLayout>(R.id.refundCompleteTimeLayout)

        // The row is visible for three status strings; the branch below sets the same visibility
        // again and also picks the row's title.
        refundCompleteTimeLayout.visibility = ((if(cardDetail?.cardRefundStatus == "退款失败") View.VISIBLE else (if(cardDetail?.cardRefundStatus == "退款成功") View.VISIBLE else (if(cardDetail?.cardRefundStatus == "退款申请已处理") View.VISIBLE else View.GONE))))


        // Chooses the row title by status: "失败时间" for "退款失败", "退款时间" for "退款成功" or "退款申请已处理". Any
        // other status hides the row and leaves the title as the layout defines it.
        if(cardDetail?.cardRefundStatus != "退款成功") {
            if(cardDetail?.cardRefundStatus != "退款申请已处理") {
                if(cardDetail?.cardRefundStatus == "退款失败") {
                    val refundCompleteTitle = findViewById<TextView>(R.id.refundCompleteTitle)
                    refundCompleteTitle.text = ("失败时间")
                    val refundCompleteTimeLayout = findViewById<LinearLayout>(R.id.refundCompleteTimeLayout)
                    refundCompleteTimeLayout.visibility = (View.VISIBLE)
                } else{
                    val refundCompleteTimeLayout = findViewById<LinearLayout>(R.id.refundCompleteTimeLayout)
                    refundCompleteTimeLayout.visibility = (View.GONE)
                }
            }else{
                val refundCompleteTitle = findViewById<TextView>(R.id.refundCompleteTitle)
                refundCompleteTitle.text = ("退款时间")
                val refundCompleteTimeLayout = findViewById<LinearLayout>(R.id.refundCompleteTimeLayout)
                refundCompleteTimeLayout.visibility = (View.VISIBLE)
            }
        } else{
            val refundCompleteTitle = findViewById<TextView>(R.id.refundCompleteTitle)
            refundCompleteTitle.text = ("退款时间")
            val refundCompleteTimeLayout = findViewById<LinearLayout>(R.id.refundCompleteTimeLayout)
            refundCompleteTimeLayout.visibility = (View.VISIBLE)
        }

    }

    override fun initView() {
        super.initView()

        setActionbarTitle("退款进度")
        // The same key is used at the resign step to pass the card on to CardRefoundActivity.
        val arraySerExtra = intent.getSerializableExtra("IntentSerialObject")
        if (arraySerExtra == null
            || arraySerExtra !is YBRCardData
        ) {
            // A missing extra or one of the wrong type shows a toast and finishes, without wiring
            // the click or filling any view.
            ToastUtil.ToastManager.getInstance().show("参数错误")
            finish()
        } else {
            cardDetail = arraySerExtra as YBRCardData
            val btnCommitLayout = findViewById<LinearLayout>(R.id.btn_CommitLayout)
            // onClick accepts either this layout's id or btn_Commit, and handles both the same
            // way.
            btnCommitLayout.setClickListener(this)

            updateRefundViews()
        }
    }

    override fun initViewObservable() {
        super.initViewObservable()

        // The emitted value is not read; any emission opens the refund form with the current card.
        viewModel.resign.observe(this) {
            val intent = Intent(this, CardRefoundActivity::class.java)
            intent.putExtra("IntentSerialObject", cardDetail)
            startActivity(intent)
            // Finishing removes this screen, so going back from the refund form does not return
            // here.
            finish()
        }
    }


    override fun onClick(v: View) {
        // Every click is tracked before dispatch, including clicks on ids that the when ignores.
        ClickTracker2.Companion.getInstance().trackClick(v)
        when (v.id) {
            R.id.btn_Commit, R.id.btn_CommitLayout -> {
                viewModel.commit(cardDetail)
            }
            else -> {
            }
        }
    }
}
