/*
 * Builds and shows two full-screen popups on a Dialog the caller supplies: a product purchase
 * sheet and a membership card. Both methods set up the dialog window, inflate a layout and size
 * the window to the screen through setFullScreenParams. They then wire click handlers and call
 * show last. User actions are not handled here. They go out to YBRRequestInstance, to messages
 * posted on the given Handler, or to a started activity. The two counter listeners share one
 * quantity TextView and one decrement button, and they toggle that button's clickable and selected
 * state between them. When dialog is null, every window call is skipped, so nothing is shown, but
 * the views and listeners are still built.
 */
package com.zendador.ybrenstore.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.adapter.BaseRecyclerAdapter
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.widget.HeaderRecyclerView
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData
import com.zendador.ybrenstore.DataModule.Data.YBRSVIPData
import com.zendador.ybrenstore.DataModule.Data.YBRStringData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.VipCenterActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.adapter.ProcessOptionGridAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.ext.checkLogin
import com.zendador.ybrenstore.view.RoundCornerImageViewStroke
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class PopupHelper {
    /**
     * Row holder for one line of membership description text; VipDescAdapter hands this class to
     * BaseRecyclerAdapter and fills textView in convert.
     */
    class DescViewHolder : RecyclerView.ViewHolder {
        var textView: TextView? = null

        constructor(itemView: View) : super(itemView) {
            // Looked up once per holder so convert does not search the row on every bind; it stays
            // null if the row lacks contentTextView, which convert tolerates through its safe
            // call.
            textView = itemView.findViewById(R.id.contentTextView)
        }
    }

    companion object {

        /**
         * Shows the purchase sheet for only the first process and its first item. If either list
         * is empty, it shows an error toast and leaves the dialog untouched. On confirm, mode 10
         * wins over buttonId. Otherwise buttonId picks add-to-cart or buy, and any other id only
         * records the click.
         */
        @JvmStatic
        fun showProductDialog(activity:BaseActivity,
                              context: Context, mHandler: Handler,
                              dialog: Dialog?,
                              dataObject: YBRPreProductData,
                              orderResult: YBROrderResultData?,
                              mode: Int,
                              buttonId: Int) {

            // Guards the get(0) below; an empty process list falls through to the toast in the
            // final else.
            if (dataObject.getmProcessData().size >= 1) {
                val processData = dataObject.getmProcessData().get(0)
                val dataItem: YBRProcessItemData
                if (processData.mYBRProcessItem.size >= 1) {
                    dataItem = processData.mYBRProcessItem.get(0)
                } else {
                    ToastHelper.getInstance().show("数据异常，请联系客服")
                    return
                }
                // requestWindowFeature has to run before setContentView, or Android throws because
                // content was already added.
                dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
                dialog?.window?.setWindowAnimations(R.style.dialog_anim)
                val inflater = LayoutInflater.from(context)
                val view = inflater.inflate(R.layout.alert_dialog_biaoping, null)
                dialog?.setContentView(view)
                // This call replaces the animation set a few lines above, so AnimationWindowFadeIn
                // is the one in effect.
                dialog?.getWindow()?.setWindowAnimations(R.style.AnimationWindowFadeIn)
                // Width and height are written into the window's own attributes object, sizing the
                // popup to the full screen.
                setFullScreenParams(activity, dialog?.window?.attributes)
                val vipBuy = view.findViewById<View>(R.id.buttonOK)
                val vEditNumLayout = view.findViewById<View>(R.id.editNumLayout)
                val buttonClose = view.findViewById<View>(R.id.buttonClose)

                val imageView = view.findViewById<View>(R.id.iconAI) as ImageView
                val editBuyNum = view.findViewById<View>(R.id.next)
                val editBuySub = view.findViewById<View>(R.id.prev)
                val editNum = view.findViewById<View>(R.id.switcher) as TextView
                val proce = view.findViewById<View>(R.id.price_AI) as TextView
                val tProce = view.findViewById<View>(R.id.processName) as TextView
                val fubiaoQiegao = view.findViewById<View>(R.id.tv_fubiao_qiegao) as TextView

                buttonClose.setOnClickListener {
                    dialog?.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                // A flash-sale product hides the +/- row and shows the flash price, so a buy sends
                // whatever quantity the counter shows at start. Example: an empty mFlashSaleId
                // keeps the row visible and shows "￥" plus the shop price.
                if (!TextUtils.isEmpty(dataObject.mFlashSaleId)) {
                    vEditNumLayout.visibility = View.GONE
                    proce.text = "￥" + dataObject.getmFlashSalePrice()
                } else {
                    vEditNumLayout.visibility = View.VISIBLE
                    proce.text = "￥" + dataObject.getmShopPrice()
                }
                tProce.text = dataItem!!.mProcessName
                fubiaoQiegao!!.text = dataItem!!.mProcessH5Name
                // The link to WebViewActivity is wired only when the name is non-empty; an empty
                // name leaves the label without a click action.
                if (dataItem!!.mProcessH5Name!!.length > 0) {
                    fubiaoQiegao!!.setOnClickListener {
                        val intent = Intent(context, WebViewActivity::class.java)
                        intent.putExtra("IntentSerialObject", dataItem!!.mProcessH5)
                        context.startActivity(intent)
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
                fubiaoQiegao!!.setText(dataItem.mProcessH5Name)
                vipBuy.setOnClickListener {
                    // Mode 10 does no request here: it posts dataObject to mHandler with what 253
                    // and leaves the rest to the handler.
                    if (mode == 10) {
                        mHandler.obtainMessage(253, dataObject)
                            .sendToTarget()
                    } else if (buttonId == R.id.addCartButton) {
                        // Add-to-cart sends only ProductType; the counter value is not part of
                        // these parameters.
                        val paramsTemp = HashMap<String, Any>()
                        paramsTemp.put("ProductType", dataObject!!.mProductType)

                        YBRRequestInstance.addToCart(
                            activity,
                            mHandler,
                            paramsTemp,
                            dataObject,
                            false,
                            null
                        )
                    } else if (buttonId == R.id.buyButton) {
                        // The source tag is the store's fromLink with "_goods" appended, e.g.
                        // "home" becomes "home_goods". ProductNum is the counter's text as shown.
                        val formLink = SysApplicationImpl.getStoreData().fromLink + "_goods"
                        val paramsTemp = HashMap<String, Any>()
                        paramsTemp.put("From", formLink)
                        paramsTemp.put("ProductNum", editNum.getText().toString())
                        paramsTemp.put("FlashSaleId", dataObject.getmFlashSaleId())
                        paramsTemp.put("ProductType", dataObject!!.mProductType)
                        YBRRequestInstance.createInventOrderFromShopItem(
                            activity,
                            mHandler,
                            dataObject,
                            orderResult!!,
                            paramsTemp,
                            false, false
                        )
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                // The image loads only when the product has at least one picture; an empty URL in
                // it falls back to the bundled asset.
                if (dataObject.mProductImgs.size > 0) {
                    val imgUrl = dataObject.mProductImgs.get(0).getmImgUrl()
                    val imgDefault = "file:///android_asset/man_cashmere_default.png"
                    Glide.with(context).load(if (TextUtils.isEmpty(imgUrl)) imgDefault else imgUrl)
                        .into(imageView)
                }
                //规格区域的布局以及点击事件处理
                val grvTags = view.findViewById<View>(R.id.grvTags) as HeaderRecyclerView
                // Cell width is the screen minus dp_80, split into 4 columns, matching the 4
                // passed to the adapter. Example: a 1080 px screen with dp_80 at 240 px gives 210
                // px per cell.
                val width = (ScreenUtil.getScreenWidth() - DimenUtil.getDimenPx(R.dimen.dp_80)) / 4
                val params1 = grvTags!!.getLayoutParams()
                params1.width = ViewGroup.LayoutParams.MATCH_PARENT
                //规格数达到12个时限定高度，可以滑动
                val height =
                    if (dataItem!!.getmYBROptions().size >= 12) width * 3 else ViewGroup.LayoutParams.WRAP_CONTENT
                // With 12 or more options the grid is held to three cell heights (630 px in the
                // example above) and the rest scrolls; fewer options wrap their content.
                params1.height = height
                grvTags!!.setLayoutParams(params1)
                val adapter = ProcessOptionGridAdapter(
                    context,
                    mHandler,
                    null,
                    dataItem,
                    width,
                    1f,
                    4,
                    false,
                    null
                )
                //=== HeaderRecyclerView Adapter ==============================================
                grvTags.setAdapter(adapter)
                grvTags.setLayoutManagerSelf(context, 4, 10, null, null)
                // Puts the minus button into the same disabled, selected state that
                // CountDecreaseListener uses at 1, so the counter cannot start below it.
                if ("1" == editNum.getText().toString()) {
                    editBuySub.setClickable(false)
                    editBuySub.setSelected(true)
                }
                // Both listeners get the same counter and minus button, so an increase can
                // re-enable the button a decrease disabled.
                editBuySub.setOnClickListener(CountDecreaseListener(editNum, editBuySub))
                editBuyNum.setOnClickListener(CountIncreaseListener(editBuySub, editNum))
                // Shown only after every view and listener is bound.
                dialog?.show()
            } else {
                ToastHelper.getInstance().show("数据异常，请联系客服")
            }
        }


        /**
         * Shows the membership card popup. setCancelable(false) means the back key does not close
         * it. It closes only through the close button, or through btnBottom once login passes.
         * Both paths post what 127 with "2" to mHandler, so the handler cannot tell them apart.
         */
        @JvmStatic
        fun showVipDialog(
            activity: BaseActivity,
            context: Context, mHandler: Handler,
            dialog: Dialog?,
            dataObject: YBRSVIPData
        ) {
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
            dialog?.window?.setWindowAnimations(R.style.dialog_anim)
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.alert_dialog_svip_update, null)
            dialog?.setContentView(view)
            dialog?.getWindow()?.setWindowAnimations(R.style.AnimationWindowFadeIn)
            val params = dialog?.window?.attributes
            setFullScreenParams(activity, params)
            //关闭
            val close = view.findViewById<View>(R.id.buttonClose)
            close.setOnClickListener {
                dialog?.dismiss()
                mHandler.obtainMessage(127, "2")
                    .sendToTarget()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            //会员弹窗
            val bgLayout = view.findViewById<View>(R.id.bgLayout)
            var bgLayoutParams = bgLayout.layoutParams
            // The card background takes the screen width minus dp_60, and its height is 1.3141892
            // times that. Example: 1080 − 180 = 900 px wide gives 1182 px tall.
            var svipCardwidth = ScreenUtil.getScreenWidth() - DimenUtil.getDimenPx(R.dimen.dp_60)
            bgLayoutParams.width = svipCardwidth
            bgLayoutParams.height = (svipCardwidth * 1.3141892f).toInt()
            bgLayout.layoutParams = bgLayoutParams

            //会员卡
            val svipCardImage = view.findViewById<View>(R.id.svipcardImage) as ImageView?
            var svipCardImageParams = svipCardImage!!.layoutParams
            // The card image is the screen width minus dp_100, with height 0.58984375 times the
            // width. Example: 1080 − 300 = 780 gives 460 px.
            svipCardImageParams.width = ScreenUtil.getScreenWidth() - DimenUtil.getDimenPx(R.dimen.dp_100)
            svipCardImageParams.height = (svipCardImageParams.width * 0.58984375f).toInt()
            svipCardImage!!.layoutParams = svipCardImageParams
            // Loads only when the URL is non-empty; otherwise the image from the layout stays in
            // place.
            if (!TextUtils.isEmpty(dataObject.mSVIPCardImage.getmImgUrl())) {
                val imgUrlCard = dataObject.mSVIPCardImage.getmImgUrl()
                val imgDefault = "file:///android_asset/man_cashmere_default.png"
                Glide.with(context).load(if (TextUtils.isEmpty(imgUrlCard)) imgDefault else imgUrlCard)
                    .into(svipCardImage)
            }
            //默认头像为预留头像
            var ivPortrait = view.findViewById<View>(R.id.userPortrait) as RoundCornerImageViewStroke?
            if (!TextUtils.isEmpty(dataObject.mUserPortrait.getmImgUrl())) {
                val iconUrl = dataObject.mUserPortrait.getmImgUrl()
                val imgDefault = "file:///android_asset/man_cashmere_default.png"
                Glide.with(context).load(if (TextUtils.isEmpty(iconUrl)) imgDefault else iconUrl)
                    .into(ivPortrait!!)
            }
            //会员姓名
            val nameTextView = view.findViewById<View>(R.id.name) as TextView?
            //会员等级
            val levelImage = view.findViewById<View>(R.id.title) as TextView?
            levelImage!!.text = dataObject.mSVIPLevelName
            nameTextView!!.text = dataObject.mName
            // The name colour is picked by the level string "10" to "50"; any other level keeps
            // the colour from the layout.
            if (dataObject.mSVIPLevel == "10") {
                nameTextView.setTextColor(Color.parseColor("#364655"))
            } else if (dataObject.mSVIPLevel == "20") {
                nameTextView.setTextColor(Color.parseColor("#484848"))
            } else if (dataObject.mSVIPLevel == "30") {
                nameTextView.setTextColor(Color.parseColor("#6C4211"))
            } else if (dataObject.mSVIPLevel == "40") {
                nameTextView.setTextColor(Color.parseColor("#4E515A"))
            } else if (dataObject.mSVIPLevel == "50") {
                nameTextView.setTextColor(Color.parseColor("#DCAF8D"))
            }
            //等级标签
            val levelMark = view.findViewById<View>(R.id.tvLevel) as ImageView
            if (!TextUtils.isEmpty(dataObject.mSVIPIcon.getmImgUrl())) {
                val iconUrl = dataObject.mSVIPIcon.getmImgUrl()
                val imgDefault = "file:///android_asset/man_cashmere_default.png"
                Glide.with(context).load(if (TextUtils.isEmpty(iconUrl)) imgDefault else iconUrl)
                    .into(levelMark)
            }

            //福利背景
            val bgLayoutBottom = view.findViewById<View>(R.id.bgLayoutBottom)
            var bgLayoutBottomParams = bgLayoutBottom.layoutParams
            var svipBottomwidth = ScreenUtil.getScreenWidth() - DimenUtil.getDimenPx(R.dimen.dp_60)
            bgLayoutBottomParams.width = svipBottomwidth
            // The benefits background uses the same width rule as the card, with height 0.7533784
            // times the width. Example: 900 px wide gives 678 px.
            bgLayoutBottomParams.height = (svipBottomwidth * 0.7533784f).toInt()
            bgLayoutBottom.layoutParams = bgLayoutBottomParams

            var btnBottom = view.findViewById<View>(R.id.btnBottom)
            btnBottom.setOnClickListener { v ->
                if (activity.checkLogin(true)) {
                    dialog?.dismiss()
                    val intent = Intent(context, VipCenterActivity::class.java)
                    activity.startActivity(intent)
                    // Posted after the activity starts, with the same what and object as the close
                    // button.
                    mHandler.obtainMessage(127, "2")
                        .sendToTarget()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // 添加布局管理器
            val mRecycleView =
                view.findViewById<View>(R.id.recycleview_layout) as YBRBaseRecycleView

            // One row per entry of mSVIPDescArr; the cast gives the base adapter the holder class
            // it needs.
            val mDescAdapter = VipDescAdapter(
                context,
                dataObject.mSVIPDescArr,
                DescViewHolder::class.java
            )
            mRecycleView.setAdapter(mDescAdapter)
            // Vertical list in normal order; setting it after the adapter is enough, since nothing
            // is laid out before the dialog shows.
            mRecycleView.setLayoutManager(
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            )
            dialog?.show()
        }

        /**
         * Sets the given window attributes to the full screen width and height. A null params
         * changes nothing.
         */
        protected fun setFullScreenParams(context: Activity, params: android.view.WindowManager.LayoutParams?) {
            val visibleRect = Rect()
            val decorView = context.getWindow().getDecorView()
            decorView.getWindowVisibleDisplayFrame(visibleRect)
            params?.height = ScreenUtil.getScreenHeight()
            params?.width = ScreenUtil.getScreenWidth()
        }

        /**
         * 减数量的处理
         */
        class CountDecreaseListener(private val counter: TextView, private val prevButton: View) :
            View.OnClickListener {

            /**
             * At "1" the click only disables and marks the minus button, and the count stays.
             * Otherwise it decrements, e.g. "3" becomes "2". Going from 2 to 1 leaves the button
             * enabled until the next click. Non-numeric text makes parseInt throw
             * NumberFormatException.
             */
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                if ("1" == counter.getText().toString()) {
                    prevButton.isClickable = false
                    prevButton.isSelected = true
                } else {
                    val cNum = Integer.parseInt(counter.getText().toString())
                    counter.setText("" + (cNum - 1))
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

        /**
         * 加数量的处理
         */
        class CountIncreaseListener(private val prevButton: View, private val counter: TextView) :
            View.OnClickListener {

            /**
             * Always re-enables the minus button, then adds one, e.g. "1" becomes "2"; this
             * listener sets no upper limit.
             */
            @SensorsDataInstrumented
            override fun onClick(v: View) {
                prevButton.isClickable = true
                prevButton.isSelected = false
                val cNum = Integer.parseInt(counter.getText().toString())
                counter.setText("" + (cNum + 1))
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

        /**
         * Binds each YBRStringData entry's text into one row, using the row layout and holder
         * class handed to BaseRecyclerAdapter.
         */
        class VipDescAdapter(context: Context, list: List<YBRStringData>, cls: Class<DescViewHolder>) :
            BaseRecyclerAdapter<YBRStringData, DescViewHolder>(
                context,
                list,
                R.layout.alert_dialog_svip_update_text,
                cls
            ) {

            /**
             * Every bind logs the row's text and writes it into the row; a missing textView leaves
             * the row blank without failing.
             */
            override fun convert(holder: DescViewHolder, itemData: YBRStringData, position: Int) {
                LogUtil.logInfo(itemData.getmData().toString())
                val value = holder.textView
                value?.text = itemData.getmData().toString()
            }
        }
    }
}
