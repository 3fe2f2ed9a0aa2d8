/*
 * Shows one gift card's details and drives its activate, give, cancel-give and share flows. Every
 * server call goes through YBRRequestInstance and reports back by posting a numbered message to
 * mHandler, whose handleMessage refreshes the views or starts the next request. cardDetail holds
 * the card state; setButtonStatus and switchState both choose which views are visible from its
 * mCardStatus string. onResume reloads the card each time, so the screen is refreshed after any
 * change. The give panel (dialogView) is part of this layout, not a separate window; showSendPop
 * fills it and shows it.
 */
package com.zendador.ybrenstore.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBRCardData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.CouponListAdapter2
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.BankCardValidator
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.LoginUtil
import com.zendador.ybrenstore.util.ShareHelper
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.card_detail_layout.*

class CardDetailActivity : BaseActivity(), View.OnClickListener {
    // Comes from the launching intent and is passed as the result object of getCardDetail, so each
    // reload overwrites its fields in place.
    private lateinit var cardDetail: YBRCardData
    // Set up in initCouponView over cardDetail.mCardCoupons, and notified again after each reload.
    var mConponAdapter: CouponListAdapter2? = null
    // Stock blessing texts from getNewBlessing; they are used both to prefill a new gift and for
    // the refresh button.
    private val mSupportMessage = mutableListOf<String>()
    // Starts at -1 so that the first increment selects index 0.
    private var mSupportMessageSelected: Int = -1
    // Result codes from the requests decide what happens next; unknown codes are ignored.
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // card detail loaded
                217 -> {
                    // setDetailUi comes before setButtonStatus, but the two read separate fields,
                    // so their order does not matter. The adapter is notified last so the coupon
                    // list shows the reloaded coupons.
                    setDetailUi()
                    setButtonStatus()
                    mConponAdapter?.notifyDataSetChanged()
                }
                // sending cancelled
                267 -> {
                    ToastHelper.getInstance().show("已取消赠送")
                    onStartRequest()
                    dialogView.visibility = View.GONE
                }
                // card activated
                213 -> {
                    ToastHelper.getInstance()?.show("兑换成功")
                    onStartRequest()
                }
                132 -> {
                    // Posted by the message_notice click in switchState.
                    goToSet()
                }
                216 -> {
                    // Reached after getShareDetailByShareID has filled
                    // mbaseActivityShareResultData, so the share uses the fetched share detail.
                    ShareHelper().share(this@CardDetailActivity, processBtnLayout, mbaseActivityShareResultData, mBaseActivityHandler)
                }
                // blessings loaded
                1075 -> {
                    // An empty list leaves the current blessing text unchanged. With 3 stock
                    // texts, successive messages pick index 0, 1, 2, then 0 again.
                    if (mSupportMessage.size > 0) {
                        mSupportMessageSelected++
                        val index = mSupportMessageSelected % mSupportMessage.size
                        input_message.setText(mSupportMessage[index])
                    }
                }
                // card packed for sending, fetch the share detail
                235 -> {
                    // The give panel is hidden before the follow-up request. Inside this Handler,
                    // `this` is the handler itself, so code 216 comes back to this same when
                    // block.
                    dialogView.visibility = View.GONE
                    var params = HashMap<String, Any?>()
                    // mShareId is filled either by the packSend response or by positiveBtn2, which
                    // copies it from the card.
                    params.put("shareId", mbaseActivityShareResultData.mShareId)
                    params.put("LoginCellphone", UserManager.getInstance().getCurrentUser().mCellphone)
                    YBRRequestInstance.request(this@CardDetailActivity, lifecycle, true, this, ApiRequest.RequestModule.activity, ApiRequest.RequestType.posterShare, "getShareDetailByShareID", params, mbaseActivityShareResultData, 216)
                }

                1072 -> {
                    if (msg.obj != null) {
                        var message = msg.obj as String
                        ToastHelper.getInstance()?.show(message)
                        // Only this one exact server text closes the screen; any other text is
                        // just shown as a toast.
                        if (message == "您的账户登录已过期") {
                            finish()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.card_detail_layout)
        StatusBarUtil.setStatusBarMode(this, true)
        // The cast sits outside the try, so a missing or wrong extra is not caught by the fallback
        // below.
        cardDetail = intent.getSerializableExtra("IntentSerialObject") as YBRCardData
        // Any exception while the views are being set up sends the user to jumpToTab instead of
        // leaving a half-built screen.
        try {
            findViewById<TextView>(R.id.title).text = "置衣礼赠卡详情"
            ViewClickBinder.bindClick(back, this)
            initView()
            getAllBless()
        } catch (e: Exception) {
            if (AppConfig.DebugConfig.isDebug()) {
                e.printStackTrace()
            }

            // The stack trace is printed only in debug builds; in every build the user is
            // redirected.
            jumpToTab()
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, including after returning from the share or WebView screens, so the
        // card status is always fresh there.
        onStartRequest()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun onStartRequest() {
        // With no login, no request is sent and the views keep whatever values they last had.
        if (checkLogin(true)) {
            var map = HashMap<String, Any?>()
            map["LoginCellphone"] = UserManager.getInstance().getCurrentUser().mCellphone
            map.put("CardNumber", cardDetail.getmCardNumber())
            // Result code 217 makes the handler redraw with the updated cardDetail.
            YBRRequestInstance.request(this, lifecycle, true, mHandler, ApiRequest.RequestModule.app, ApiRequest.RequestType.AppUserCenter, "getCardDetail", map, cardDetail, 217)
        }
    }

    private fun showDialogRepeat() {
        var dialog = CustomDialog.create(this, EnumDialog.btn_text1, false)
        dialog.setMessage("您已将该卡转赠给亲友： \n${cardDetail.mReceptorCellphone}")
        dialog.setPositiveText("知道了")
        dialog.setPositiveListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.show()
    }

    fun setButtonStatus() {
        // The status codes are compared as strings. For example, with status "2" the coupons and
        // activate button are hidden, the give row is shown with its re-give label, and
        // bottom_layout stays visible.
        card_coupon_layout.visibility = if (cardDetail.mCardStatus == "1") {
            View.VISIBLE
        } else {
            View.GONE
        }

        btn_CommitLayout.visibility = if (cardDetail.mCardStatus == "0") {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Statuses "0", "-2", "2" and "3" show the give row; any other status hides it.
        card_send_layout.visibility = when {
            cardDetail.mCardStatus == "0" -> View.VISIBLE
            cardDetail.mCardStatus == "-2" -> View.VISIBLE
            cardDetail.mCardStatus == "2" -> View.VISIBLE
            cardDetail.mCardStatus == "3" -> View.VISIBLE
            else -> {
                View.GONE
            }
        }
        // The label is changed only for these four statuses; otherwise it keeps its layout or
        // previous text.
        if (cardDetail.mCardStatus == "0") {
            card_send_resend_btn.text = "赠送亲友"
        } else if (cardDetail.mCardStatus == "-2") {
            card_send_resend_btn.text = "查看转赠详情"
        } else if (cardDetail.mCardStatus == "3") {
            card_send_resend_btn.text = "查看转赠详情"
        } else if (cardDetail.mCardStatus == "2") {
            card_send_resend_btn.text = "重新赠送"
        }
        // bottom_layout is hidden only when both of its buttons are hidden, so no empty bar is
        // left.
        bottom_layout.visibility = if (btn_CommitLayout.visibility == View.GONE && card_send_layout.visibility == View.GONE) {
            View.GONE
        } else {
            View.VISIBLE
        }

    }

    fun setDetailUi() {
        card_number.text = cardDetail.mCardNumber
        // A long press copies the raw card number to the clipboard; returning true consumes the
        // event.
        card_number.setOnLongClickListener {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("text", cardDetail.mCardNumber)
            cm.primaryClip = mClipData
            ToastHelper.getInstance().show("已复制")
            true
        }
        card_status.text = cardDetail.getmCardStatusStr()
        card_source.text = cardDetail.mCardResource
        process.text = cardDetail.mCardProcessDesc
        // The expand button appears when the description is longer than 50 characters; clicking it
        // hides the button and allows up to 20 lines.
        processBtnLayout.visibility = if (process.text.length > 50) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // An empty source hides the whole row. For one specific source text, the row drops its
        // right arrow, and onClick ignores taps on it.
        if (cardDetail.mCardResource.isNullOrEmpty()) {
            card_source_layout.visibility = View.GONE
        } else if (cardDetail.mCardResource == "自己购买") {
            card_source.setDrawableRight(null)
        }
        var man_dress_url = cardDetail.mCardTopImg?.mImgUrl
        var radius = resources.getDimension(R.dimen.dp_10).toInt()
        var options = RequestOptions().transform(RoundedCorners(radius))
        // A missing image URL falls back to a bundled asset, so Glide always gets something to
        // load.
        var showUrl = if (!man_dress_url.isNullOrEmpty()) {
            man_dress_url
        } else {
            "file:///android_asset/man_cashmere_default.png"
        }

        Glide.with(this).load(showUrl).apply(options).into(card_view)

        if (!cardDetail.mFontColor.isNullOrEmpty()) {
            // Only colour strings longer than five characters are passed to Color.parseColor;
            // shorter ones keep the layout colour.
            if (cardDetail.mFontColor.length > 5) {
                price.setTextColor(Color.parseColor(cardDetail.mFontColor))
                priceTag.setTextColor(Color.parseColor(cardDetail.mFontColor))
            }
        }
        price.text = cardDetail.mShowPrice
        // INVISIBLE, unlike GONE, keeps the price area's space, so the layout does not shift for
        // other card versions.
        priceLayout.visibility = if (cardDetail.mCardVersion == "1") {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back -> finish()
            R.id.processBtnLayout -> {
                // This is a one-way expansion; nothing on this screen collapses the text again.
                processBtnLayout.visibility = View.GONE
                process.maxLines = 20
            }

            R.id.card_coupon_layout -> {
                // The selected flag of card_coupon_layout stores the open/closed state, so each
                // tap toggles the coupon list.
                couponlist_layout.visibility = if (card_coupon_layout.isSelected) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                card_coupon_layout.isSelected = !card_coupon_layout.isSelected
            }
            // activate the card
            R.id.btn_CommitLayout -> {
                // A null status does nothing at all. Statuses "0" and "2" activate, "3" shows who
                // received the card, and any other status shows an error toast.
                if (cardDetail.mCardStatus != null) {
                    if (cardDetail.mCardStatus == "0" || cardDetail.mCardStatus == "2") {
                        if (checkLogin(true)) {
                            var map = HashMap<String, Any?>()
                            map["LoginCellphone"] = UserManager.getInstance().getCurrentUser().mCellphone
                            map["CardRecordId"] = cardDetail.mCardRecordId
                            // Code 213 shows the success toast and reloads the card, which then
                            // redraws the buttons.
                            YBRRequestInstance.request(this, lifecycle, true, mHandler, ApiRequest.RequestModule.app, ApiRequest.RequestType.purchaseCard, "cardActivate", map, cardDetail, 213)
                        }
                    } else if (cardDetail.mCardStatus == "3") {
                        // This is the same dialog that card_send_layout builds inline.
                        showDialogRepeat()
                    } else {
                        ToastHelper.getInstance().showResult(false, "卡片状态错误，请联系客服")
                    }
                }
            }
            R.id.card_send_layout -> {
                // This checks the text currently in input_message, which may still hold a blessing
                // from an earlier showing of the panel, before any branch runs.
                if (input_message.text.length > 50) {
                    ToastHelper.getInstance().show("祝福语过长，请精简一下")
                    return
                }
                if (cardDetail.mCardStatus == "3") {
                    var dialog = CustomDialog.create(this, EnumDialog.btn_text1, false)
                    dialog.setMessage("您已将该卡转赠给亲友：\n${cardDetail.mReceptorCellphone}")
                    dialog.setPositiveText("知道了")
                    dialog.setPositiveListener(View.OnClickListener {
                        dialog.dismiss()
                    })
                    dialog.show()
                } else if (cardDetail.mCardStatus == "0") {
                    // For a new gift the panel works on a copy, so clearing the blessing fields
                    // never changes cardDetail itself. The copy is then prefilled with the first
                    // stock blessing, if any exists.
                    var copy = YBRCardData()
                    cardDetail.copyObj(copy)
                    copy.mCardBlessTime = ""
                    copy.mSenderName = ""
                    copy.mReceptorName = ""
                    copy.mBlessing = ""
                    copy.mSenderName = ""
                    copy.mReceptorName = ""
                    copy.mBlessing = ""
                    if (mSupportMessage.size > 0) {
                        copy.mBlessing = mSupportMessage[0]
                    }
                    showSendPop(copy)
                } else {
                    // Statuses other than "3" and "0" open the panel on the live card, so it shows
                    // the stored sender, receptor and blessing.
                    showSendPop(cardDetail)
                }
            }

            R.id.positiveBtn -> {
                var map = HashMap<String, Any?>()
                map["LoginCellphone"] = UserManager.getInstance().getCurrentUser().mCellphone
                // The names and blessing are read from the editable fields that switchState
                // filled.
                map["SenderName"] = input_send.text.toString()
                map["CardId"] = cardDetail.mCardId
                map["ReceptorName"] = input_name.text.toString()
                map["Blessing"] = input_message.text.toString()
                map["CardNum"] = cardDetail.getmCardNumber()
                // The card number is sent under both keys with the same value.
                map["CardNumber"] = cardDetail.getmCardNumber()

                // The response fills mbaseActivityShareResultData, and code 235 then fetches the
                // share detail for it.
                YBRRequestInstance.request(this, lifecycle, true, mHandler, ApiRequest.RequestModule.app, ApiRequest.RequestType.purchaseCard, "packSend", map, mbaseActivityShareResultData, 235)
            }
            R.id.positiveBtn2 -> {
                // This skips packSend: it reuses the card's existing share id and goes straight to
                // the fetch step for code 235.
                mbaseActivityShareResultData.mShareId = cardDetail.mShareId
                mHandler.sendEmptyMessage(235)
            }

            R.id.card_source_layout -> {
                // For that one source text, tapping does nothing.
                if (cardDetail.mCardResource == "自己购买") {
                    return
                }
                var copy = YBRCardData()
                cardDetail.copyObj(copy)
                // Status "4" exists only on this local copy. It makes switchState show the
                // read-only sender, receptor and blessing views without touching cardDetail.
                copy.mCardStatus = "4"
                showSendPop(copy)
            }

            R.id.aboutData -> {
                var intent = Intent(this, WebViewActivity::class.java)
                var html = YBRImageDataWithHtml()
                // Opens the about page in WebViewActivity, using the same IntentSerialObject extra
                // key that this screen reads.
                html.mHtmlUrl = AppConfig.DebugConfig.aboutUrl()
                html.mHtmlTitle = "云裳坊简介"
                html.mIsShare = "0"
                intent.putExtra("IntentSerialObject", html)
                startActivity(intent)
            }
        }
    }

    protected fun showSendPop(cardDetail: YBRCardData) {
        // Each panel background is the screen width minus dp_20. Two of them get a fixed height
        // ratio, and the others keep their layout heights.
        val sendWidth = ScreenUtil.getScreenWidth() - DimenUtil.getDimensionPixel(R.dimen.dp_20)
        card_send_bg_1.getLayoutParams().apply {
            width = sendWidth
            // For example, a width of 1000 px gives a height of 324 px.
            height = (0.32453826F * width).toInt()
            card_send_bg_1.setLayoutParams(this)

        }
        card_send_bg_2.getLayoutParams().apply {
            width = sendWidth
            card_send_bg_2.setLayoutParams(this)

        }
        card_send_bg_3.getLayoutParams().apply {
            width = sendWidth
            // For example, a width of 1000 px gives a height of 131 px.
            height = (0.13192612F * width).toInt()
            card_send_bg_3.setLayoutParams(this)

        }
        card_send_bg_4.getLayoutParams().apply {
            width = sendWidth
            card_send_bg_4.setLayoutParams(this)

        }
        card_send_bg_5.getLayoutParams().apply {
            width = sendWidth
            card_send_bg_5.setLayoutParams(this)

        }
        // Closing only hides the panel; the field contents stay for the next time it opens.
        close.setOnClickListener(View.OnClickListener { dialogView.visibility = View.GONE })
        positiveBtn.setOnClickListener(this)
        positiveBtn2.setOnClickListener(this)
        // switchState runs before the panel is shown, so the right fields are visible and filled
        // on the first frame.
        switchState(cardDetail)

        // Cycles the shared counter in the same way as code 1075 does.
        input_refresh_btn.setOnClickListener(View.OnClickListener {
            if (mSupportMessage.size > 0) {
                mSupportMessageSelected++
                val index = mSupportMessageSelected % mSupportMessage.size
                input_message.setText(mSupportMessage[index])
            }
        })
        dialogView.visibility = View.VISIBLE
    }

    private fun switchState(cardDetail: YBRCardData) {
        // A null status leaves the panel exactly as it was last set up.
        if (cardDetail.mCardStatus != null) {
            var cardStatus = cardDetail.mCardStatus
            input_notice1.visibility = if (cardStatus == "-2") View.VISIBLE else View.GONE
            input_name.visibility = if (cardStatus == "0" || cardStatus == "2") View.VISIBLE else View.GONE
            // Status "0" and "2" show editable fields; "4" and "-2" show read-only text views of
            // the same data.
            input_name2.visibility = if (cardStatus == "4" || cardStatus == "-2") View.VISIBLE else View.GONE
            input_message_layout.visibility = if (cardStatus == "0" || cardStatus == "2") View.VISIBLE else View.GONE
            input_message2.visibility = if (cardStatus == "4" || cardStatus == "-2") View.VISIBLE else View.GONE
            input_send.visibility = if (cardStatus == "0" || cardStatus == "2") View.VISIBLE else View.GONE
            input_send2.visibility = if (cardStatus == "4" || cardStatus == "-2") View.VISIBLE else View.GONE
            positiveBtn.visibility = if (cardStatus == "0" || cardStatus == "2") View.VISIBLE else View.GONE
            //查询转赠详情
            var visible = cardStatus == "-2"
            positiveBtn2.visibility = if (visible) View.VISIBLE else View.GONE
            input_time1.visibility = if (cardStatus == "0" || cardStatus == "2") View.VISIBLE else View.GONE
            input_time2.visibility = if (cardStatus == "4" || cardStatus == "-2") View.VISIBLE else View.GONE
            send_cancel.visibility = if (cardStatus == "2") View.VISIBLE else View.GONE
            // In the local "4" view, the third and fourth backgrounds are swapped for the fifth.
            card_send_bg_3.visibility = if (cardStatus == "4") View.GONE else View.VISIBLE
            card_send_bg_4.visibility = if (cardStatus == "4") View.GONE else View.VISIBLE
            card_send_bg_5.visibility = if (cardStatus == "4") View.VISIBLE else View.GONE

            // The notification prompt is shown only for statuses "0" and "-2", and only when
            // notifications are disabled for the app.
            message_notice.visibility = if ((cardStatus == "0" || cardStatus == "-2") && !LoginUtil.areNotificationsEnabled(this)) View.VISIBLE else View.GONE
            message_notice.setOnClickListener(View.OnClickListener {
                // Code 132 calls goToSet from the handler.
                CardDetailActivity@ this.mHandler.obtainMessage(132).sendToTarget()
            })
            send_cancel.setOnClickListener(View.OnClickListener {
                var map = HashMap<String, Any?>()
                map["CardNum"] = cardDetail.getmCardNumber()
                map["LoginCellphone"] = UserManager.getInstance().getCurrentUser().mCellphone

                // Sends no result object; code 267 then toasts, reloads the card and hides the
                // panel.
                YBRRequestInstance.request(CardDetailActivity@ this, lifecycle, true, mHandler, ApiRequest.RequestModule.app, ApiRequest.RequestType.purchaseCard, "cancelSend", map, null, 267)
            })
            // Keeps the counter in the form "length/50", matching the 50-character check made in
            // onClick.
            input_message.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    input_current.text = "${s.length}/50"
                }
            })
            // This runs after the status-based visibility above and overrides it, hiding an empty
            // receptor line.
            if (cardDetail.mReceptorName.isNullOrEmpty()) {
                input_name2.visibility = View.GONE
            }

            // Editable mode shows today's date; read-only mode shows the stored blessing time.
            input_time1.text = "-  ${BankCardValidator.currentDate()}  -"
            input_time2.text = cardDetail.mCardBlessTime

            input_send.setText(cardDetail.mSenderName)
            input_name.setText(cardDetail.mReceptorName)
            input_message.setText(cardDetail.mBlessing)

            input_send2.text = cardDetail.mSenderName
            input_name2.text = cardDetail.mReceptorName
            input_message2.text = cardDetail.mBlessing
        }

    }

    // Returns true without inflating anything, so no menu items are added.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    fun getAllBless() {
        var params = HashMap<String, Any?>()
        // mSupportMessage is passed as the request's result object, and code 1075 then reads from
        // it.
        YBRRequestInstance.requestWithOptions(this, lifecycle, false, true, mHandler, ApiRequest.RequestModule.app, ApiRequest.RequestType.purchaseCard, "getNewBlessing", params, mSupportMessage, 1075)
    }

    fun initCouponView() {
        // The value 1 is LinearLayoutManager.VERTICAL, so the coupons stack top to bottom.
        var layoutManager = LinearLayoutManager(this, 1, false)
        mConponAdapter = CouponListAdapter2(this, mHandler, cardDetail.mCardCoupons, null)
        couponRecycle.setAdapter(this.mConponAdapter)
        couponRecycle.setLayoutManager(layoutManager)
        (card_view.getLayoutParams() as RelativeLayout.LayoutParams).apply {
            width = ScreenUtil.getScreenWidth() - DimenUtil.getDimensionPixel(R.dimen.dp_40)
            // The card image keeps a 1.76:1 ratio; for example, a width of 1000 px gives a height
            // of 568 px.
            height = (width / 1.76f).toInt()
            card_view.setLayoutParams(this)

        }

    }

    fun initView() {
        // Binds the tappable rows to onClick; back is bound in onCreate, and the panel buttons are
        // bound in showSendPop.
        ViewClickBinder.bindClick(processBtnLayout, this)
        ViewClickBinder.bindClick(card_send_layout, this)
        ViewClickBinder.bindClick(btn_CommitLayout, this)
        ViewClickBinder.bindClick(card_coupon_layout, this)
        ViewClickBinder.bindClick(card_source_layout, this)
        initCouponView()

    }
}
