/*
 * Shows one shop item's detail page and drives every purchase path from it. onCreate takes the
 * item from the application cache, wires the image pager, tabs and lists, then asks the server for
 * full details. Server replies come back to mHandler as integer codes: 1128 refills the image and
 * recommend lists and redraws the page through setProductDetail, and the order-count reply then
 * causes a second redraw. Button taps go through onClick into bottomCommit, buyNow, arrangeNow or
 * showAiPop, which choose by login state, product type and paid-order count. The AI choice dialog
 * shares measure_data, dialogAINoticeView and mBtn_Id with updateAINoticeUI, and a 3-second Rx
 * timer scrolls the pager until onDestroy disposes it.
 */
package com.zendador.ybrenstore.activity

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRDataType
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductCommentData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProductDapeiData
import com.zendador.ybrenstore.DataModule.Data.YBRSVIPCouponData
import com.zendador.ybrenstore.LoopPager.LoopLayoutManager
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.CommentTypeAdapter
import com.zendador.ybrenstore.adapter.ImageGridAdapter
import com.zendador.ybrenstore.adapter.ProductDapeiPageAdapter
import com.zendador.ybrenstore.adapter.ProductDetailAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.BankCardValidator
import com.zendador.ybrenstore.util.PopupHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_product_detail.*
import ly.count.android.sdk.CountlyScreenAutoTracker
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.widget.HeaderRecyclerView
import com.zendador.ybrenstore.LoopPager.PageChangeListener
import com.zendador.ybrenstore.LoopPager.addOnPageChangeListener
import com.zendador.ybrenstore.LoopPager.setLooping
import com.zendador.ybrenstore.adapter.ProductDetailGridAdapter
import com.zendador.ybrenstore.adapter.ProductImageAdapter
import com.zendador.ybrenstore.request.ApiRequest.RequestModule
import com.zendador.ybrenstore.request.ApiRequest.RequestType
import com.zendador.ybrenstore.util.PhoneValidator
import com.zendador.ybrenstore.view.SimpleColorViewIndicate
import com.zendador.ybrenstore.view.SlipeListenView
import com.google.android.material.tabs.TabLayout
import android.os.CountDownTimer
import android.widget.TextView
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.view.TextDrawable
import org.json.JSONArray
import org.json.JSONObject
import android.graphics.Paint
import android.os.Handler
import android.view.KeyEvent
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessData
import com.zendador.ybrenstore.util.ConstantValues
import com.zendador.ybrenstore.util.TimeFormatUtil
import android.app.Activity
import android.widget.ListView
import com.zendador.base.util.FloatUtil
import com.zendador.ybrenstore.DataModule.Data.YBRMeasureBodyData
import com.zendador.ybrenstore.adapter.CouponListAdapter
import com.zendador.ybrenstore.DataModule.Data.YBRProductDetailActive
import com.zendador.ybrenstore.DataModule.Data.YBRShareData
import com.zendador.ybrenstore.DataModule.Data.YBRSubCategoryTitleData
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.AnalyticsTracker
import com.zendador.ybrenstore.util.EventTracker
import com.zendador.ybrenstore.util.ShareHelper
import com.zendador.ybrenstore.util.UdeskHelper
import android.os.Bundle
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.YBROrderRequests
import com.zendador.ybrenstore.DataModule.Data.YBRProcessDataRequests
import com.zendador.ybrenstore.DataModule.Data.YBRTaskItemData
import com.zendador.ybrenstore.enumBase.EnumStructInvoke
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.LoginUtil
import com.zendador.ybrenstore.ext.isLoggedIn
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.zendador.base.util.click
import java.util.ArrayList
import android.app.Service
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.widget.EditText
import android.os.Message
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * 这是一个商品详情页。
 */
class ProductDetailActivity : BaseActivity(), View.OnClickListener, CountlyScreenAutoTracker {
    /**
     * Assigned only in onResume, as the cache flag plus "_goods" (a flag "home" gives
     * "home_goods"). It is lateinit, so reading it before the first onResume throws
     * UninitializedPropertyAccessException. It goes into every order and arrangement request as
     * "From".
     */
    private lateinit var mIntentFlagFrom: String // 当前打开本页面的页面，也就是从哪个页面进来的。
    /**
     * Set in onCreate only when the cached task item really is a YBRTaskItemData; any other type
     * leaves it null.
     */
    private var mTaskItemData: YBRTaskItemData? = null
    /**
     * Assigned in onCreate from the application cache and read by nearly every method here. A
     * result with request code 246 in onActivityResult replaces it wholesale with the copy
     * returned by the AI page.
     */
    lateinit var dataObject: YBRPreProductData //商品数据
    /**
     * Filled by the order-creation requests. Message 208 sends it on to OrderInfoSureActivity
     * after copying mSelfBuy into it.
     */
    private val orderResultData = YBROrderResultData()
    /**
     * Only arrangeNow's submitOrder call fills this one, kept apart from orderResultData.
     */
    private val orderData: YBROrderData = YBROrderData()
    /**
     * Grows by pages of up to 20 comments. Its current size is sent as the Position of the next
     * page, so clearing it would make the next request start again from the first comment.
     */
    private val allCommentList = ArrayList<YBRDataType>()
    /**
     * Rebuilt from dataObject.mItemImgs on each 1128 message. Each URL is wrapped as a YBRDataType
     * of type 1, and mImageAdapter shows the list.
     */
    private val imageList = ArrayList<YBRDataType>()
    private val recommendList = ArrayList<YBRPreProductData>()
    /**
     * Last value given to changeState, so the header is restyled only when the state actually
     * flips and not on every scroll event.
     */
    private var mLastTrueForBottom = false
    private lateinit var mCommentAllAdapter: ProductDetailAdapter
    private lateinit var mImageAdapter: ProductDetailAdapter
    private lateinit var mRecommendAdapter: ProductDetailGridAdapter
    lateinit var mPagerAdapter: ProductImageAdapter // 顶部滚动展示商品图
    /**
     * Both counts stay 0 until message 159 parses them from the user info, and go back to 0 if
     * parsing fails. payedcount above 0 marks a returning buyer in bottomCommit, arrangeNow,
     * setProductDetail and message 208.
     */
    private var payedcount: Int = 0
    private var unpaycount: Int = 0
    /**
     * Subscription of timerObservable. When it is non-null and not disposed, the pager auto-scroll
     * is running; addTimerObserve uses this to avoid a second subscription.
     */
    private var disposable: Disposable? = null
    /**
     * Observable.interval is cold, so each subscribe starts its own 3-second timer. observeOn the
     * main thread lets the observer touch views.
     */
    private val timerObservable: Observable<Long> = Observable.interval(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
    /**
     * Filled by the getCouponNotice request (code 262). A mcouponMode of "0" suppresses the
     * sliding coupon bar.
     */
    private var svipCouponData = YBRSVIPCouponData()
    /**
     * Starts the gift animation on pre-draw. changeState removes it the first time the header
     * state flips.
     */
    private lateinit var preDrawListener: ViewTreeObserver.OnPreDrawListener
    /**
     * Separate from popupWindow, so the guide overlay toggles on its own and the back-key handling
     * of popupWindow does not touch it.
     */
    private var guiderWindow: PopupWindow? = null
    /**
     * Both are fixed at 0, so the tab scroll math below reduces to plain view tops minus scrollY.
     */
    private val actionbarHeight = 0
    private val recommendTitleHeight = 0
    /**
     * At most one timer runs: startTimerFlashSale and updateFlashSaleLayout cancel the old one,
     * and onDestroy cancels it as well.
     */
    internal var countDownTimer: CountDownTimer? = null
    /**
     * Body-data button inside the AI dialog, assigned by showAiPop. Its isActivated flag is what
     * the fabric and tab handlers test for "user has body data". Those handlers dereference it
     * with !!, so the dialog must have been shown first.
     */
    private var measure_data: TextDrawable? = null
    /**
     * These four codes are passed to requestProductProcess and come back to mHandler, which then
     * retries the action that needed the process data.
     */
    private val request_product_process_success_for_mesaure: Int = 140
    private val request_product_process_success_for_fabric: Int = 141
    private val request_product_process_success_for_ai_tab1: Int = 142
    private val request_product_process_success_for_ai_tab2: Int = 143
    /**
     * Stored by animTranslate only when it gets a non-zero height.
     */
    var rightHeight: Float = 0f
    /**
     * pop_* views come from the inflated sales-notice layout in initHuodong and are driven by
     * animTranslate.
     */
    var pop_imageLayout: View? = null
    var pop_product_huodong_layout: View? = null
    private var pop_product_huodong_layout_parent: View? = null
    private var pop_window_white_layout: View? = null
    private var pop_btn_summit: View? = null
    private var pop_image_back: View? = null
    private var pop_itemBg: ImageView? = null
    /**
     * A new dialog is built on every showAiPop; the old one is dismissed first.
     */
    var alertDialogAI: Dialog? = null //AI选择面料弹窗
    private var dialogAINoticeView: View? = null
    private var desc_AI: TextView? = null
    /**
     * "1" makes back() reopen MainTabActivity. It is set from the intent extra in onCreate, and
     * onResume forces it to "1" when the intent targets WelcomeActivity.
     */
    private var mOneForJumpMainTab: String = "" // 是否需要跳转到MainTab页签上
    /**
     * Id of the button that opened the AI dialog. updateAINoticeUI picks the bottom buttons from
     * it: buyButton, btn_summit, or anything else (0 from customStyleLayout shows both).
     */
    var mBtn_Id: Int = 0
    /**
     * Set in onCreate as (screen width - 2 * dp_8) / 3. A 1080-px screen with dp_8 at 24 px gives
     * (1080 - 48) / 3 = 344.
     */
    private var item_width = 0 //计算滚动Item的宽度
    /**
     * Set by updateAINoticeUI: "invalid gender" when a normal product has no default body data,
     * otherwise empty.
     */
    private var mOrderFrom: String? = ""

    /**
     * Every request started here reports back by posting its code to this handler. The no-argument
     * Handler binds to the looper of the thread that builds the activity, so replies land on the
     * UI thread and may touch views.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Full details arrived in dataObject. The lists are cleared before refilling, so
                // repeated reloads (codes 234, 213 and result 172) do not duplicate rows. The page
                // is redrawn, then requestCurrentArgument fetches order counts, which post 159 and
                // redraw once more.
                1128 -> {
                    imageList.clear()
                    for (img in dataObject.mItemImgs) imageList.add(YBRDataType(img, 1))
                    recommendList.clear()
                    recommendList.addAll(dataObject.mShopItemRecommend)
                    mPagerAdapter.notifyDataSetChanged()
                    mImageAdapter.notifyDataSetChanged()
                    mRecommendAdapter.notifyDataSetChanged()
                    setProductDetail()
                    updateFlashSaleLayout()
                    requestCurrentArgument()
                }
                // Parses the two counts as Int. A non-numeric value lands in the catch, which
                // zeroes both and skips the redraw.
                159 -> try {
                    unpaycount = UserManager.getInstance().getUserInfo().mOnDoorCount.toInt()
                    payedcount = UserManager.getInstance().getUserInfo().mPayedCount.toInt()
                    setProductDetail()
                } catch (e: Exception) {
                    unpaycount = 0
                    payedcount = 0
                }
                // A comment page was appended to allCommentList by getProductAllComment.
                214 -> mCommentAllAdapter.notifyDataSetChanged()
                // Shows the full comment list over the page. The first page is fetched only when
                // nothing is loaded yet, so reopening the list does not request again.
                224 -> {
                    commentlistview.visibility = View.VISIBLE
                    if (allCommentList.isEmpty()) getProductAllComment()
                }
                // Reply of the default-body lookup or the fabric check; both only need the AI
                // dialog refreshed.
                139 -> updateAINoticeUI()
                // Codes 140 to 143 arrive after requestProductProcess succeeds. The size checks
                // matter: the three handlers re-request when the list is empty, so an empty
                // success would otherwise loop without end.
                request_product_process_success_for_mesaure -> jumpSelectMeasure()
                request_product_process_success_for_fabric -> if (dataObject.mProcessData.size > 0) onFabricSelectClick()
                request_product_process_success_for_ai_tab1 -> if (dataObject.mProcessData.size > 0) onAiTabFirstClick()
                request_product_process_success_for_ai_tab2 -> if (dataObject.mProcessData.size > 0) onAiTabSecondClick()
                // Shows the login prompt for flash-sale taps made while logged out.
                132 -> checkLogin(true)
                // selfBuyUnitedJudge passed, so the order is created. Here `this` is the handler
                // itself, passed as the reply target.
                233 -> {
                    val param = HashMap<String, Any?>()
                    param["From"] = mIntentFlagFrom
                    YBRRequestInstance.createOrder(this@ProductDetailActivity, this, dataObject, orderResultData, param, true, false)
                }
                // Body attributes saved (234) or flash reminder toggled (213). Reloading details
                // redraws the page with the server's new state.
                234, 213 -> {
                    alertDialog?.dismiss()
                    getProProductDetail()
                }
                // Item added to the shopping bag: close the AI dialog, refresh the badge count and
                // show the image toast.
                201 -> {
                    alertDialogAI?.dismiss()
                    getMallPackageCount()
                    ToastHelper.getInstance()?.showImage(1, R.drawable.toast_addtopackage)
                }
                // Shows the server's error text, or a fixed fallback when none was sent.
                202 -> ToastHelper.getInstance()?.show(if (msg.obj != null) msg.obj as String else "添加购物袋失败")
                // Badge shows the count; it is hidden for a null or "0" count.
                203 -> if (msg.obj != null && msg.obj != "0") {
                    findViewById<TextView>(R.id.mypackage_count).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mypackage_count).text = msg.obj.toString()
                } else findViewById<TextView>(R.id.mypackage_count).visibility = View.GONE
                // Order created. IntentBooleanFlag tells the confirm screen whether the user
                // already has paid orders.
                208 -> {
                    alertDialogAI?.dismiss()
                    val intent = Intent(this@ProductDetailActivity, OrderInfoSureActivity::class.java)
                    orderResultData.mSelfBuy = dataObject.mSelfBuy
                    intent.putExtra("IntentSerialObject", orderResultData)
                    intent.putExtra("IntentBooleanFlag", payedcount > 0)
                    startActivity(intent)
                }
                // Redirects to the order list and leaves this page.
                210 -> {
                    startActivity(Intent(this@ProductDetailActivity, OrderDetailListActivity::class.java))
                    finish()
                }
                // The coupon bar slides in only when a coupon mode is offered and the stored
                // notice counter is below 3.
                262 -> if (svipCouponData.mcouponMode != "0" && getSVIPCouponNoticeTime() < 3) {
                    findViewById<SlipeListenView>(R.id.slipeView).visibility = View.VISIBLE
                    PhoneValidator.animateTranslation(findViewById(R.id.slipeView), 0f, 0f, -2f, 0f, 1000, 5)
                }
                // Coupon sent: slide the bar away and bump the stored counter.
                263 -> startSlipeAnimation(this@ProductDetailActivity)
                // Errors from requestProductProcess. One exact expired-login text also closes the
                // page.
                1072 -> {
                    val errMsg = msg.obj
                    if (errMsg != null) {
                        ToastHelper.getInstance()?.show(errMsg as String)
                        if (errMsg == "您的账户登录已过期") {
                            finish()
                        }
                    }
                }
                else -> AppConfig.onUnhandledMessage()
            }
        }
    }

    // AI 弹窗中的按钮
    private fun toAddBodyMeasure() = onMeasureClick()

    /**
     * Fabric row of the AI dialog; opens the AI page at tab 0 through onFabricSelectClick.
     */
    private fun toAIProcess(view: View) = onFabricSelectClick()

    /**
     * First chip (fabric) opens the AI page at tab 1.
     */
    private fun toAddFabric() = onAiTabFirstClick()

    /**
     * Embroidery chip opens the AI page at tab 2.
     */
    private fun toAddCiXiu() = onAiTabSecondClick()

    /**
     * Cart button of the AI dialog. The quantity is read from the dialog's switcher view, and
     * toCart = true makes onSubmitClick add to the bag instead of ordering.
     */
    private fun toCart(productNum: String) = onSubmitClick(dialogAINoticeView!!.findViewById(R.id.switcher), true)

    /**
     * Reuses the dialog's empty-notice and switcher views; onNoticeClick picks similar items or a
     * notice order from the notice's visibility.
     */
    private fun toAIChoiceVariant() = onNoticeClick(dialogAINoticeView!!.findViewById(R.id.empty_notice), dialogAINoticeView!!.findViewById(R.id.switcher))

    // Scrolls the pager list one item further on every timer tick
    private fun addTimerObserve() {
        // Returning while a live subscription exists keeps to one timer, so the pager never
        // advances twice per tick.
        if (disposable != null && !disposable!!.isDisposed) return
        val mFlowableConsumer: Observer<Long> = object : Observer<Long> {
            override fun onSubscribe(d: Disposable) {
                // Kept so removeTimerObserve can stop the ticks later.
                disposable = d
            }

            override fun onNext(l: Long) {
                // An empty pager is skipped. Otherwise it moves one item on: at position 4 it
                // smooth-scrolls to 5. Looping was turned on in inintPager, and a layout manager
                // of another type counts as position 0.
                if (viewpagerRecyclerView.childCount > 0) {
                    val position: Int = (viewpagerRecyclerView.layoutManager as? LoopLayoutManager)?.currentPosition?:0
                    viewpagerRecyclerView.smoothScrollToPosition(position + 1)
                }
            }

            // Errors and completion are ignored; no further ticks arrive after either.
            override fun onError(e: Throwable) {}

            override fun onComplete() {}
        }
        timerObservable.subscribe(mFlowableConsumer)
    }

    //根据数据绑定界面
    private fun bindCollocationLookData(list: ArrayList<YBRProductDapeiData>, holder: ProductDetailAdapter.PagerViewHolder) {
        // The page adapter is built once per holder. Later calls only notify it and recount the
        // indicator for the new list size.
        if (holder.adapter == null) {
            holder.adapter = ProductDapeiPageAdapter(this, list)
            holder.viewPager.adapter = holder.adapter
            holder.indicator.notifyDataSetChanged(list.size)
        } else {
            holder.adapter!!.notifyDataSetChanged()
            holder.indicator.notifyDataSetChanged(list.size)
        }
        // With fewer than two looks there is nothing to page through, so the indicator is hidden.
        // Otherwise page selections drive its selected dot.
        if (list.size < 2) {
            holder.indicator.visibility = View.GONE
        } else {
            holder.indicator.visibility = View.VISIBLE
            holder.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    holder.indicator.selectedPosition = position
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
    }

    /**
     * Fills one comment row. The page's inline comment item and the adapter's rows both use it, so
     * holder-cached adapters are reused when present.
     */
    private fun bindCommentData(data: YBRPreProductCommentData, holder: ProductDetailAdapter.CommentViewHolder) {
        holder.commentName.text = data.getmName()
        holder.commentTime.text = data.getmCommentTime()
        holder.fabricCode.text = "面料：${data.getmFabricCode()}"
        holder.fabricColor.text = "颜色：${data.getmColor()}"
        // The reply block is shown only when the callback flag exists and contains "1".
        holder.leave_layout.visibility = if (null != data.getmOneForHasCallBack() && data.getmOneForHasCallBack()!!.contains("1"))View.VISIBLE else View.GONE
        holder.commentDetail.text = data.getmCommentText()
        holder.commentDetail.maxLines = 5
        // Tapping the text opens the full comment list through message 224, the same path as the
        // comment header.
        ViewClickBinder.bindClick(holder.commentDetail) {
            mHandler.sendEmptyMessage(224)
        }
        holder.leave_detail.text = data.getmCallBackText()
        val headImage = data.getmHeadImage().getmImgUrl()
        val cornerImage = data.getmCommentCornerImage().getmImgUrl()
        // First bind builds a 3-column image grid. Later binds only swap images, and a tap opens
        // the big-image viewer with the item id and the tapped index.
        if (holder.gridAdapter == null) {
            val clickListener: ImageGridAdapter.ItemClickListener = object : ImageGridAdapter.ItemClickListener() {
                override fun onItemClick(groupPosition: Int, positionSub: Int) {
                    val intent = Intent(this@ProductDetailActivity, BigScaleImageCommentActivity::class.java)
                    intent.putExtra("IntentStringFlag", dataObject.getmItemId())
                    intent.putExtra("Position", positionSub)
                    startActivity(intent)
                }
            }
            holder.gridAdapter = ImageGridAdapter(this, dataObject.getmItemId().toString() + "", data.getmCommentImages(), clickListener)
            holder.gridGallery.setAdapter(holder.gridAdapter)
            holder.gridGallery.isNestedScrollingEnabled = false
            holder.gridGallery.setLayoutManagerSelf(this, 3, 15, null, null)
        } else {
            holder.gridAdapter!!.setImages(data.getmCommentImages(),0)
        }
        // The grid is hidden when the comment has no images or the list is null.
        holder.gridGallery.visibility = if(data.getmCommentImages() != null && 0 < data.getmCommentImages().size) View.VISIBLE else View.GONE
        if (data.getmCommentTag() != null && 0 < data.getmCommentTag().size) {
            holder.typeGallery.visibility = View.VISIBLE
            if (holder.typeAdapter == null) {
                // Tag cells take a quarter of the width left after dp_60. A 1080-px screen with
                // dp_60 at 180 px gives (1080 - 180) / 4 = 225.
                val itemWidth = (ScreenUtil.getScreenWidth() - DimenUtil.getDimenPx(R.dimen.dp_60)) / 4
                holder.typeAdapter = CommentTypeAdapter(this, dataObject.getmItemId().toString() + "", data.getmCommentTag(), itemWidth)
                holder.typeGallery.setAdapter(holder.typeAdapter)
                holder.typeGallery.isNestedScrollingEnabled = false
                holder.typeGallery.setLayoutManagerSelf(this, 4, 10, null, null)
            } else {
                holder.typeAdapter!!.setTypes(data.getmCommentTag())
            }
        } else {
            holder.typeGallery.visibility = View.GONE
        }
        // An empty head URL loads the bundled default asset; load failures fall back to the
        // headdefault drawable.
        Glide.with(this).load(if (headImage.isNullOrEmpty()) "file:///android_asset/headdefault.png" else headImage)
                .placeholder(R.drawable.headdefault)
                .error(R.drawable.headdefault)
                .into(holder.itemImage)
        // The corner badge is loaded only when a URL exists; otherwise the view keeps whatever it
        // showed.
        if (null != cornerImage  && cornerImage.isNotEmpty()) {
            Glide.with(this).load(cornerImage).into(holder.itemCornerImage)
        }
    }

    /**
     * Routes the main buy button, and every branch needs login. Type "3" opens the AI dialog, and
     * type "4" with second type "1" opens the choice dialog. New-user items for buyers without
     * paid orders go to the self-buy form, the process list or a direct order. The rest pass a VIP
     * gate, then buyNow for self-buy or paid users and arrangeNow for the others.
     */
    private fun bottomCommit(btn_id: Int) {
        if(checkLogin(true)) {
            if(dataObject.mProductType == "3") {
                showAiPop(btn_id)
            } else {
                // Any open choice dialog is dismissed before being replaced, so two never stack.
                if (dataObject.mProductType == "4" && dataObject.mTypeSecond == "1" ){
                    alertDialog?.let { if(it.isShowing)it.dismiss() }
                    alertDialog = Dialog(this)
                    PopupHelper.showProductDialog(this, this, mHandler, alertDialog, dataObject, orderResultData,  0, R.id.buyButton)
                    return
                }
                // payedcount stays 0 until message 159 arrives, so before the counts load every
                // new-user item takes this branch.
                if(dataObject.mNewUserPay.contains("1") && payedcount < 1) {
                    if (dataObject.mNewUserParam.size > 0) {
                        showSelfBuyPop(); return
                    } else if(dataObject.mOneForGoProcess == "1"){
                        dataObject.mSelfBuy = "1"
                        jumpProcessLayout()
                    } else {
                        val param = HashMap<String, Any?>()
                        param["From"] = mIntentFlagFrom
                        YBRRequestInstance.createOrder(this, mHandler, dataObject, orderResultData, param, true, false)
                    }
                } else {
                    // Items flagged "2" are VIP-only: a user with mVipType "0" gets the VIP prompt
                    // instead of any order.
                    if(null != dataObject.getmActivityShopItem() && (dataObject.getmActivityShopItem() == "2" && UserManager.getInstance().getUserInfo().mVipType == "0") ) { showVIPPop(); return }
                    if(dataObject.mSelfBuy=="1") {
                        buyNow(null,btn_id)
                    }
                    else if(payedcount>0){
                        buyNow(null,btn_id)
                    }
                    else{
                        arrangeNow()
                    }
                }
            }
        }
    }

    /**
     * Switches the header between its style over the image (transparent, icons unselected) and its
     * solid style with tabs, back-to-top button and divider. The background alpha goes from 0x00
     * to 0xff, and mutate keeps the alpha change off other users of the same drawable.
     */
    private fun changeState(trueForBottom: Boolean) {
        if (mLastTrueForBottom != trueForBottom) {
            mLastTrueForBottom = trueForBottom
            back.isSelected = trueForBottom
            val vto = gift.viewTreeObserver
            // Removing the pre-draw listener stops animationDrawable.start() from running on every
            // frame once the header flips.
            vto.removeOnPreDrawListener(preDrawListener)
            gift.visibility = if(trueForBottom) View.INVISIBLE else View.VISIBLE
            giftSelected.visibility = if(trueForBottom) View.VISIBLE else View.INVISIBLE
            share.isSelected = trueForBottom
            product_tab.visibility = if(trueForBottom) View.VISIBLE else View.GONE
            btn_top.visibility = if(trueForBottom) View.VISIBLE else View.GONE
            actionBar_line.visibility = if(trueForBottom) View.VISIBLE else View.GONE
            (actionbarLayoutId.background.mutate()).alpha = if(trueForBottom) 0xff else 0x00
        }
    }

    /**
     * The comment list adapter shares allCommentList, so each page appended by
     * getProductAllComment shows up after the 214 notify.
     */
    private fun commentList() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mCommentAllAdapter = ProductDetailAdapter(mHandler, dataObject, allCommentList, this, false)
        commentlistview.adapter = mCommentAllAdapter
        commentlistview.layoutManager = layoutManager
    }

    /**
     * Only for logged-in users; the count arrives on mHandler.
     */
    private fun getMallPackageCount() {
        if (checkLogin()) {
            YBRRequestInstance.requestMallPackageCount(this.lifecycle, mHandler, null)
        }
    }

    // 获取商城产品详情
    private fun getProProductDetail() {
        // Fills dataObject in place and posts 1128. onCreate calls it first, and codes 234 and 213
        // and activity result 172 call it to reload.
        YBRRequestInstance.request(
            this,
            this.lifecycle,
            true,
            mHandler,
            ApiRequest.RequestModule.app,
            ApiRequest.RequestType.publicEnum,
            "getitemdetails",
            dataObject,
            1128
        )
    }

    //获取评论列表
    private fun getProductAllComment() {
        // Asks for 20 comments starting at the count already loaded. With 20 shown, Position is
        // "20", and the new rows append to allCommentList before 214 is posted.
        val param: MutableMap<String, Any?> = HashMap()
        param["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone
        param["ItemId"] = dataObject.getmItemId()
        param["Count"] = "20"
        param["Position"] = allCommentList.size.toString()
        YBRRequestInstance.requestList(this, mHandler, ApiRequest.RequestModule.app, ApiRequest.RequestType.productGrade, "productGradeList", true, param, dataObject, allCommentList, 214)
    }

    /**
     * Stored notice counter, "0" when missing. A stored value that is not numeric makes toInt
     * throw.
     */
    private fun getSVIPCouponNoticeTime(): Int {
        return SysApplicationImpl.getInstance().getPreference("${BankCardValidator.getNoticeTimeKey()}","0").toInt()
    }

    /**
     * Logged-in users only; the reply fills svipCouponData and posts 262.
     */
    private fun getSVIPNotice() {
        if(checkLogin()) {
            val param = HashMap<String, Any?>()
            param["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone
            YBRRequestInstance.request(
                    this,
                    this.lifecycle,
                    true,
                    mHandler,
                    ApiRequest.RequestModule.activity,
                    ApiRequest.RequestType.appUserSvip,
                    "getCouponNotice",
                    param,
                    svipCouponData,
                    262
            )
        }
    }

    /**
     * The product goes to ArrangementNewActivity through the application holder, not the intent;
     * the flags mark an arrangement started directly from a product.
     */
    private fun goArrangement(from: String?) {
        val intent = Intent(this, ArrangementNewActivity::class.java)
        intent.putExtra(AppConstants.IntentExtraKeyNames.getFromProductKey(),true)
        intent.putExtra("IntentFlagFrom",mIntentFlagFrom)
        intent.putExtra(AppConstants.IntentExtraKeyNames.getDirectArrangeKey(),true)
        SysApplicationImpl.getInstance().setPreProductData(dataObject)
        startActivity(intent)
    }

    /**
     * Tabs are rebuilt in a fixed order: Product, then Detail if there are images, Reviews if
     * comments are shown, and Recommend if any. The scroll listener's index math and the text
     * match in the tab listener both rely on this order and these labels.
     */
    private fun ininBottomGroup() {
        product_tab.removeAllTabs()
        var tab = product_tab.newTab()
        tab.text = "商品"
        product_tab.addTab(tab)
        if(dataObject.mItemImgs.size>0) {
            tab = product_tab.newTab()
            tab.setCustomView(R.layout.item_product_tab)
            tab.text = "详情"
            product_tab.addTab(tab)
        }
        if(dataObject.getmCommentData().getmCommentShow().equals("1")){
            tab = product_tab.newTab()
            tab.text = "评价"
            product_tab.addTab(tab)
        }
        if(dataObject.mShopItemRecommend.size>0){
            tab = product_tab.newTab()
            tab.text = "推荐"
            product_tab.addTab(tab)
        }
    }

    /**
     * The pager is a square as wide as the screen (1080 × 1080 on a 1080-px screen). The
     * auto-scroll starts as soon as the adapter is attached.
     */
    private fun inintPager() {
        findViewById<RecyclerView>(R.id.viewpagerRecyclerView).layoutParams = RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenWidth())

        mPagerAdapter = ProductImageAdapter(this, mHandler, dataObject)

        val pageListener = object : PageChangeListener {
            override fun onPageSelected(pos: Int) {
                findViewById<SimpleColorViewIndicate>(R.id.id_new_indicator).setSelectedPosition(pos)
            }

            override fun onPageScrollState(state: Int) {}
        }

        findViewById<RecyclerView>(R.id.viewpagerRecyclerView).setLayoutManager(LoopLayoutManager(this))

        findViewById<RecyclerView>(R.id.viewpagerRecyclerView).addOnPageChangeListener(pageListener)
        findViewById<RecyclerView>(R.id.viewpagerRecyclerView).adapter = mPagerAdapter
        findViewById<RecyclerView>(R.id.viewpagerRecyclerView).setLooping(true)
        addTimerObserve()
    }

    /*初始化促销头布局*/
    private fun initFlashSaleHeadView() {
        // The height comes from the screen width divided by a fixed ratio: 1080 / 7.075472 is
        // about 152.6, truncated to 152 px.
        val layoutParams = findViewById<RelativeLayout>(R.id.flashsaleLayout).layoutParams as LinearLayout.LayoutParams
        layoutParams.height = (ScreenUtil.getScreenWidth() / 7.075472f).toInt()
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        findViewById<RelativeLayout>(R.id.flashsaleLayout).layoutParams = layoutParams

        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout), this)
    }

    /**
     * Sets up the header, the gift animation, pager, tabs and lists in one pass. mImageAdapter
     * must exist before anything notifies it, and commentList runs last, after the scroll listener
     * that reads commentlistview.
     */
    private fun initListView() {
        ViewClickBinder.setClickListener(findViewById<ImageView>(R.id.btn_top), this)
        findViewById<LinearLayout>(R.id.actionbarLayoutId).background.mutate().alpha = 0

        ViewClickBinder.setClickListener(findViewById<ImageView>(R.id.gift), this)
        findViewById<ImageView>(R.id.gift).setImageResource(R.drawable.gif_fresh_list)
        val animationDrawable = findViewById<ImageView>(R.id.gift).drawable as AnimationDrawable
        // A drawable animation started before the view is drawn may not run, so it is started on
        // pre-draw. Returning true lets the frame draw.
        preDrawListener = ViewTreeObserver.OnPreDrawListener {
            animationDrawable.start()
            true
        }
        findViewById<ImageView>(R.id.gift).viewTreeObserver.addOnPreDrawListener(preDrawListener)
        ViewClickBinder.setClickListener(findViewById<Button>(R.id.back), this)
        ViewClickBinder.setClickListener(findViewById<FrameLayout>(R.id.gift_layout), this)
        ViewClickBinder.setClickListener(findViewById<Button>(R.id.share), this)

        mImageAdapter = ProductDetailAdapter(mHandler, dataObject, imageList, this, true)

        inintPager()
        initViewHeadPrice()
        initFlashSaleHeadView()

        // A reselected tab is treated as a new selection, so tapping the current tab scrolls to
        // its section again.
        findViewById<TabLayout>(R.id.product_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                onTabSelected(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.text.toString() == "商品") {
                    findViewById<RecyclerView>(R.id.commentlistview).setVisibility(View.GONE)
                    // Scrolling by minus scrollY returns to the top: from scrollY 900 it scrolls
                    // by -900.
                    findViewById<NestedScrollView>(R.id.scroll_layout).smoothScrollBy(0, (-1 * findViewById<NestedScrollView>(R.id.scroll_layout).scrollY))
                } else if (tab?.text.toString() == "详情") {
                    findViewById<RecyclerView>(R.id.commentlistview).setVisibility(View.GONE)
                    // The distance is the section's top minus the current scroll. With top 1400
                    // and scrollY 300 it scrolls 1100 px down; actionbarHeight is 0.
                    findViewById<NestedScrollView>(R.id.scroll_layout).smoothScrollBy(0, (findViewById<RecyclerView>(R.id.product_image).top - actionbarHeight - findViewById<NestedScrollView>(R.id.scroll_layout).scrollY))
                } else if (tab?.text.toString() == "评价") {
                    // Reviews open the overlay comment list through message 224 instead of
                    // scrolling.
                    mHandler.sendEmptyMessage(224)
                } else if (tab?.text.toString() == "推荐") {
                    findViewById<RecyclerView>(R.id.commentlistview).setVisibility(View.GONE)
                    findViewById<NestedScrollView>(R.id.scroll_layout).smoothScrollBy(0, (findViewById<HeaderRecyclerView>(R.id.product_recommend).top - actionbarHeight - findViewById<NestedScrollView>(R.id.scroll_layout).scrollY - recommendTitleHeight))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })

        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.product_image).adapter = mImageAdapter
        findViewById<RecyclerView>(R.id.product_image).layoutManager = manager

        mRecommendAdapter = ProductDetailGridAdapter(this, mHandler, recommendList)
        findViewById<HeaderRecyclerView>(R.id.product_recommend).setAdapter(mRecommendAdapter)
        findViewById<HeaderRecyclerView>(R.id.product_recommend).setLayoutManagerSelf(this, 2, 10, null, null)

        // On every scroll the header goes solid when the comment overlay is up or the page has
        // moved past one screen width, which is the image height. The matching tab index is then
        // worked out.
        findViewById<NestedScrollView>(R.id.scroll_layout).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                changeState(findViewById<RecyclerView>(R.id.commentlistview).getVisibility() == View.VISIBLE || scrollY > ScreenUtil.getScreenWidth())
                var selectHeaderPosition = -1
                if (findViewById<RecyclerView>(R.id.commentlistview).getVisibility() == View.VISIBLE) {
                    selectHeaderPosition = 2
                } else if (findViewById<HeaderRecyclerView>(R.id.product_recommend).top <= actionbarHeight + scrollY + recommendTitleHeight) {
                    // The Recommend index is 1 plus one for each optional tab before it. With
                    // comments and images both present it is 1 + 1 + 1 = 3, the fourth tab.
                    selectHeaderPosition = 1
                    if (dataObject.mCommentData.getmCommentShow() == "1") {
                        selectHeaderPosition++
                    }
                    if (!dataObject.mItemImgs.isNullOrEmpty()) {
                        selectHeaderPosition++
                    }
                } else if (findViewById<RecyclerView>(R.id.product_image).top <= actionbarHeight + scrollY) {
                    selectHeaderPosition = 1
                } else {
                    selectHeaderPosition = 0
                }
                // setScrollPosition only moves the indicator and does not select the tab, so the
                // tab listener does not fire and scroll the page back.
                if (selectHeaderPosition != -1) {
                    findViewById<TabLayout>(R.id.product_tab).setScrollPosition(selectHeaderPosition, 0f, false)
                }

            }
        })
        commentList()
    }

    /**
     * All these rows send their taps to onClick.
     */
    private fun initViewHeadPrice() {
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.introduce_layout), this)
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.introduce_ai_layout), this)
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.product_process_layout), this)
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.nomal_tag_layout), this)
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.product_active_layout), this)
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.storyLayout), this)
        ViewClickBinder.setClickListener(findViewById<LinearLayout>(R.id.product_hotsail_layout), this)
    }

    /**
     * The product goes both through the application holder and as a serialized intent extra.
     */
    private fun jumpProcessLayout() {
        val intent = Intent(this, ProductProcesslListActivity::class.java)
        SysApplicationImpl.getInstance().setPreProductData(dataObject)
        intent.putExtra("IntentObjectFlag", dataObject)
        startActivity(intent)
    }


    /**
     * Opens the VIP page described by mVipH5Info in the web view.
     */
    private fun jumpVIPCenter() {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("IntentSerialObject", dataObject.mVipH5Info)
        startActivity(intent)
    }

    /*开始滑动动画*/
    private fun startSlipeAnimation(activity: ProductDetailActivity) {
        // Slides the coupon bar up out of view. The counter update with -1 takes the increment
        // branch, since only 3 is special.
        PhoneValidator.animateTranslation(activity.findViewById<SlipeListenView>(R.id.slipeView), 0.0f, 0.0f, 0.0f, -2.0f, 1000, 1)
        activity.setSVIPCouponNoticeTime(-1)
    }

    //领取优惠券
    private fun receiveCoupon(context: Context, type: String) {
        // The coupon mode picked by the SVIP notice is sent back; the reply posts 263.
        val params = HashMap<String, Any?>()
        params.put("LoginCellphone", UserManager.getInstance().getUserInfo().mCellphone)
        params.put("couponMode", type)


        YBRRequestInstance.request(context, lifecycle, false, mHandler, RequestModule.activity, RequestType.appUserSvip, "sendSvipCoupon", params, null, 263)
    }

    /**
     * Any value but 3 increments the stored counter by one: a stored "1" becomes "2". Passing 3
     * stores "3" directly. A stored value that is not numeric makes toInt throw.
     */
    internal fun setSVIPCouponNoticeTime(time: Int) {
        if (time != 3) {
            val value = SysApplicationImpl.getInstance().getSharedValue("" + BankCardValidator.getPreferenceKey(), "0").toInt()
            SysApplicationImpl.getInstance().putSharedValue("" + BankCardValidator.getPreferenceKey(), (value + 1).toString())
        } else {
            SysApplicationImpl.getInstance().putSharedValue("" + BankCardValidator.getPreferenceKey(), "3")
        }
    }


    private fun dismissAiPop(activity: ProductDetailActivity, view: View) {
        val alertDialogAI: Dialog? = activity.alertDialogAI
        alertDialogAI?.dismiss()

    }

    /**
     * popupWindow is shared by every show*Pop method, and those toggle on null. Each dismiss
     * helper clears the field so the next tap opens a popup again.
     */
    private fun dismissCouponListPopByCancel(activity: ProductDetailActivity, view: View) {
        activity.popupWindow!!.dismiss()
        activity.popupWindow = null
    }

    private fun dismissCouponListPopByClose(activity: ProductDetailActivity, view: View) {
        activity.popupWindow!!.dismiss()
        activity.popupWindow = null
    }

    private fun dismissHuoDongPopFirst(activity: ProductDetailActivity, view: View) {
        activity.popupWindow!!.dismiss()
        activity.popupWindow = null
    }

    private fun dismissHuoDongPopSecond(activity: ProductDetailActivity, view: View) {
        activity.popupWindow!!.dismiss()
        activity.popupWindow = null
    }

    private fun dismissImagePop(activity: ProductDetailActivity, view: View) {
        activity.popupWindow!!.dismiss()
        activity.popupWindow = null

    }

    /**
     * Same rule for the guide overlay, which toggles on guiderWindow being null.
     */
    private fun dismissIntroduceToastPopFirst(activity: ProductDetailActivity, view: View) {
        activity.guiderWindow!!.dismiss()
        activity.guiderWindow = null
    }

    private fun dismissIntroduceToastPopSecond(activity: ProductDetailActivity, view: View) {
        activity.guiderWindow!!.dismiss()
        activity.guiderWindow = null
    }

    private fun dismissSelfBuyPop(activity: ProductDetailActivity, view: View) {
        val alertDialog: Dialog? = activity.alertDialog
        alertDialog?.dismiss()
    }

    // 提交新用户的身体参数
    private fun onSelfBuySubmitClick() {
        // Sends the values typed into the self-buy form. The form's TextWatchers write each edit
        // straight into mNewUserParam, so the array reflects what is on screen. The reply 234
        // reloads details.
        val map = HashMap<String, Any?>()
        map["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone
        map["ShopItemId"] = dataObject.getmShopItemId()
        map["ItemId"] = dataObject.getmItemId()
        // Each parameter becomes {"ParamID", "ParamName", "ParamValue"} in one JSON array.
        val array = JSONArray()
        for (data in dataObject.mNewUserParam) {
            val paramObject = JSONObject()
            paramObject.put("ParamID", data.mParamID)
            paramObject.put("ParamName", data.mParamName)
            paramObject.put("ParamValue", data.mParamValue)
            array.put(paramObject)
        }
        map["NewUserParam"] = array
        YBRRequestInstance.sendRequest(this, lifecycle, true, mHandler, RequestModule.app, RequestType.user, "setUserBodyAttr", map, null, 234)
    }

    // 点击参数说明
    private fun onParamNoticeClick(paramNoticeData: YBRImageDataWithHtml) {
        showSail(paramNoticeData)
    }

    // 关闭文字弹窗
    private fun onTextPopCloseClick() {
        // Shares popupWindow with the other popups, so it must be cleared after dismiss.
        popupWindow!!.dismiss()
        popupWindow = null
    }

    // 会员弹窗：确认后跳转会员中心
    private fun onVIPConfirmClick(dialog: CustomDialog) {
        dialog.dismiss()
        jumpVIPCenter()
    }

    // 会员弹窗：取消
    private fun onVIPCancelClick(dialog: CustomDialog) {
        dialog.dismiss()
    }

    /**
     * Runs a countdown from the server's current time to the target time. The old timer is
     * cancelled first, so two never tick into the same views.
     */
    private fun startTimerFlashSale(paramCurrTime:String?, paramEndTime:String?) {
        if (countDownTimer!=null){
            countDownTimer?.cancel()
            countDownTimer = null
        }
        // Both times are parsed as whole seconds and the difference is scaled to milliseconds
        // in Long arithmetic. Example: end "1000", current
        // "940" gives 60 * 1000 = 60000 ms. A null or non-numeric string throws here.
        val endlong = (paramEndTime!!.toLong()-paramCurrTime!!.toLong())*1000
        // Ticks once a second. onFinish moves the flash button on a stage: not started, reminded
        // or "4" becomes "2" (buyable), and "2" becomes sold out.
        countDownTimer = object:CountDownTimer(endlong,1000){
            override fun onFinish() {
                if (dataObject.getmShopItemStatus()!= null && (dataObject.getmShopItemStatus() == "0" || dataObject.getmShopItemStatus() == "1" || dataObject.getmShopItemStatus() == "4")){
                    findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).isSelected = false
                    findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).isActivated = true
                    findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).isClickable = true
                    findViewById<View>(R.id.flashsale_tag).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.flashsale_btn).text = "马上抢"
                    dataObject.mShopItemStatus = "2"
                }else if (dataObject.getmShopItemStatus()!=null && dataObject.getmShopItemStatus() == "2"){
                    findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).isSelected = true
                    findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).isClickable = false
                    findViewById<View>(R.id.flashsale_tag).visibility = View.GONE
                    findViewById<TextView>(R.id.flashsale_btn).text = "已抢光"
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // Milliseconds become whole seconds: 59999 ms gives 59.
                updateTextView(millisUntilFinished/1000)
            }
        }
        countDownTimer?.start()
    }

    // 点击面料按钮
    private fun onFabricButtonClick(fabricButton: TextDrawable) {
        fabricButton.performClick()
    }

    // 点击刺绣按钮
    private fun onCixiuButtonClick(cixiuButton: TextDrawable) {
        cixiuButton.performClick()
    }

    // 数量减一，减到 1 时禁用减号按钮
    private fun onNumberMinusClick(switcher: TextView, minusView: View?) {
        // The count never goes below 1. "3" becomes "2"; reaching "1" disables and greys the minus
        // view, and pressing at "1" only disables it.
        if (switcher.text.toString() == "1") {
            minusView?.isClickable = false
            minusView?.isSelected = true
        } else {
            switcher.text = "" + (Integer.valueOf(switcher.text.toString()) - 1)
            if (switcher.text.toString() == "1") {
                minusView?.isClickable = false
                minusView?.isSelected = true
            }
        }
    }

    // 点击身材数据
    private fun onMeasureClick() {
        // Needs login. Process data must be loaded before the measure pages open, so an empty list
        // is fetched first and message 140 retries the jump.
        if (checkLogin(true)) {
            if (dataObject.mProcessData.size > 0) {
                jumpSelectMeasure()
            } else {
                requestProductProcess(request_product_process_success_for_mesaure)
            }
        }
    }

    // 打开 AI 定制页第一个标签
    private fun onFabricSelectClick() {
        // Only when fabric is usable ("0" means none) and body data is chosen. The AI page returns
        // an updated product under request code 246.
        if (dataObject.mIsUsableFabric != "0") {//可定制面料
            if (measure_data!!.isActivated) {
                // The AI page reads the pieces: they load first, as in onMeasureClick
                if (dataObject.mProcessData.isEmpty()) return requestProductProcess(request_product_process_success_for_fabric)
                val fabricSelectIntent = Intent(this, AITabActivity::class.java)
                fabricSelectIntent.putExtra("IntentPosition",0)
                fabricSelectIntent.putExtra("IntentSerialObject", dataObject)
                this.startActivityForResult(fabricSelectIntent,246)
            }else{
                ToastHelper.getInstance().showToast("请先选择身材数据",1)
            }
        }
    }

    // 打开 AI 定制页第二个标签
    private fun onAiTabFirstClick() {
        // Tab 1 of the AI page; same body-data rule and same retry through requestProductProcess
        // as the fabric tab.
        if (measure_data!!.isActivated) {
            if (dataObject.mProcessData.isEmpty()) return requestProductProcess(request_product_process_success_for_ai_tab1)
            val cixiuIntent = Intent(this, AITabActivity::class.java)
            cixiuIntent.putExtra("IntentPosition",1)
            cixiuIntent.putExtra("IntentSerialObject", dataObject)
            this.startActivityForResult(cixiuIntent,246)
        }else{
            ToastHelper.getInstance().showToast("请先选择身材数据",1)
        }
    }

    // 打开 AI 定制页第三个标签
    private fun onAiTabSecondClick() {
        // Tab 2 of the AI page, with the same checks as tab 1.
        if (measure_data!!.isActivated) {
            if (dataObject.mProcessData.isEmpty()) return requestProductProcess(request_product_process_success_for_ai_tab2)
            val cixiuIntent = Intent(this, AITabActivity::class.java)
            cixiuIntent.putExtra("IntentPosition",2)
            cixiuIntent.putExtra("IntentSerialObject", dataObject)
            this.startActivityForResult(cixiuIntent,246)
        }else{
            ToastHelper.getInstance().showToast("请先选择身材数据",1)
        }
    }

    // 点击提交（toCart: 加入购物袋，同样的检查）
    private fun onSubmitClick(submitView: TextView, toCart: Boolean = false) {
        // check身材数据
        val userDefaultMeasureId = dataObject.mUserDefaultBodyMeasureId
        // Checks run in this order: a normal product without body data goes to arrangement, no
        // usable fabric opens similar items, then body data and a chosen fabric must both be
        // present. Only then is the request sent.
        if (userDefaultMeasureId.isNullOrEmpty()) {
            // 处理正装商品
            if (dataObject.isNormalProduct) {
                goArrangement(mIntentFlagFrom)
                return
            }
        }
        if (dataObject.mIsUsableFabric == "0") {
            //跳转相似商品
            val html = YBRImageDataWithHtml()
            html.mHtmlUrl = dataObject.mSimilarityH5
            html.mHtmlTitle = "查看相似商品"

            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", html)
            startActivity(intent)
        } else {
            if (!measure_data!!.isActivated) {
                ToastHelper.getInstance().showToast("请先选择身材数据",1)
                return
            }

            if (dataObject.mAISelectedFabric.isEmpty()) {
                ToastHelper.getInstance().showToast("请先选择面料",1)
                return
            }

            val params = HashMap<String, Any?>()
            params["From"] = mIntentFlagFrom
            params["BodyMeasureId"] = dataObject.mUserDefaultBodyMeasureId
            params["FlashSaleId"] = dataObject.getmFlashSaleId()
            params["ProductType"] = dataObject.mProductType
            // Quantity is the number shown in the dialog's switcher.
            params["ProductNum"] = submitView.text.toString()
            // With toCart the item goes to the bag and the method returns; otherwise an order is
            // submitted.
            if (toCart) return YBRRequestInstance.requestAddToPackage(this, mHandler, params, dataObject, false, null)
            YBRRequestInstance.submitOrder(this, mHandler, dataObject, orderResultData, params, false, false)
        }
    }

    //点击提示页的提交或者查看相似商品
    private fun onNoticeClick(emptyNotice: TextView, tv_switch: TextView) {

        // A visible empty notice means no usable fabric, so the tap opens similar items. Otherwise
        // it submits a notice order after the same body-data and fabric checks.
        if (emptyNotice.visibility == View.VISIBLE) {
            // 跳转相似商品
            val html = YBRImageDataWithHtml()
            html.mHtmlUrl = dataObject.mSimilarityH5
            html.mHtmlTitle = "查看相似商品"
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("IntentSerialObject", html)
            startActivity(intent)
        }else {
            if (!measure_data!!.isActivated) {
                ToastHelper.getInstance().showToast("请先选择身材数据",1)
                return
            }

            if (dataObject.mAISelectedFabric.isEmpty()) {
                ToastHelper.getInstance().showToast("请先选择面料",1)
                return
            }

            val params = HashMap<String, Any?>()
            params["From"] = mIntentFlagFrom
            params["BodyMeasureId"] = dataObject.mUserDefaultBodyMeasureId
            params["ProductType"] = dataObject.mProductType
            params["ProductNum"] = tv_switch.text.toString()
            YBRRequestInstance.submitNoticeOrder(this, mHandler, params, dataObject, false, null)
        }
    }

    /**
     * Runs only for flash-sale items. Status "3" (ended) hides the timer, "2" counts down to the
     * end and "1" counts down to the start. The bottom button then follows the shop item status.
     */
    private fun updateFlashSaleLayout() {
        //限时秒杀

            if(dataObject.getmFlashSaleId()!=null && dataObject.getmFlashSaleId().length>0){
                //原价
                var vipFlacePrice = findViewById<TextView>(R.id.vipFlacePrice)
                var tagFlashPrice = findViewById<TextView>(R.id.tagFlashPrice)
                // Assigning flags replaces the existing paint flags with strike-through plus
                // anti-alias.
                vipFlacePrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                tagFlashPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG


                //秒杀价
                findViewById<TextView>(R.id.killFlashSalePrice).text = dataObject.getmFlashSalePrice()
                    //原价
                findViewById<RelativeLayout>(R.id.priceLayout).visibility = View.GONE
                // Shop price and tag price are shown struck through next to the flash price.
                vipFlacePrice.text= "￥" + dataObject.getmShopPrice()
                tagFlashPrice.text = "吊牌价￥" + dataObject.getmOriginalPrice()


                findViewById<TextView>(R.id.limitCount).text = "" + dataObject.mFlashSaleLimitCount
                if (dataObject.mFlashSaleStatus == "3") {
                    //已结束
                    findViewById<TextView>(R.id.timeLayoutTitle).text = "秒杀已结束"
                    findViewById<LinearLayout>(R.id.timeLayout).visibility = View.GONE
                    if (countDownTimer != null) {
                        countDownTimer!!.cancel()
                        countDownTimer = null
                    }
                } else if (dataObject.mFlashSaleStatus == "2") {
                    //进行中
                    findViewById<TextView>(R.id.timeLayoutTitle).text = "距结束还有"
                    findViewById<LinearLayout>(R.id.timeLayout).visibility = View.VISIBLE
                    startTimerFlashSale(dataObject.getmCurrentTime(),dataObject.getmEndTime())
                } else if (dataObject.mFlashSaleStatus == "1") {
                    //未开始
                    findViewById<TextView>(R.id.timeLayoutTitle).text = "距开始还有"
                    findViewById<LinearLayout>(R.id.timeLayout).visibility = View.VISIBLE
                    startTimerFlashSale(dataObject.getmCurrentTime(),dataObject.getmStartTime())
                }
                if(dataObject.getmShopItemStatus() != null){
                    // The button is live only when the status is not "3" and a start or end time
                    // is longer than one character; otherwise it shows sold out. Both times are
                    // dereferenced with !!, so they must not be null.
                    if(dataObject.getmShopItemStatus() != "3" && (dataObject.getmStartTime()!!.length>1 || dataObject.getmEndTime()!!.length>1)){
                        if(dataObject.getmShopItemStatus() == "2"){
                            //"秒杀中"
                            findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setSelected(false)
                            findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setActivated(true)
                            findViewById<View>(R.id.flashsale_tag).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.flashsale_btn).text = "马上抢"
                        }
                        else if(dataObject.getmShopItemStatus() == "0" || dataObject.getmShopItemStatus() == "1"){
                            findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setSelected(false)
                            findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setActivated(false)
                            findViewById<View>(R.id.flashsale_tag).visibility = View.GONE
                            // "0" shows the set-reminder text and "1" the cancel-reminder text,
                            // matching the Tag that onFlashSaleBtnClick sends.
                            findViewById<TextView>(R.id.flashsale_btn).text = if (dataObject.getmShopItemStatus() == "0") "开抢提醒" else "取消提醒"
                        }
                        else if(dataObject.getmShopItemStatus() == "4"){
                            // Status "4" shows the starting-soon label with the button neither
                            // selected nor activated.
                            findViewById<View>(R.id.flashsale_tag).visibility = View.GONE
                            findViewById<TextView>(R.id.flashsale_btn).text = "即将开抢"
                            findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setSelected(false)
                            findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setActivated(false)
                        }
                    }
                    else{
                        findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setSelected(true)
                        findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).setClickable(false)
                        findViewById<View>(R.id.flashsale_tag).visibility = View.GONE
                        findViewById<TextView>(R.id.flashsale_btn).text = "已抢光"
                    }
                }
            }

    }



    //倒计时时间
    private fun updateTextView(textView: TextView, millisUntilFinished: Long) {
        // Expects formatTime to give at least 8 characters laid out as two-digit day, hour, minute
        // and second. A result "01021530" becomes "01天02时15分30秒". A shorter string throws inside
        // the try and is only logged.
        try {
            var batteryText = TimeFormatUtil.formatTime(millisUntilFinished);

            var batterTime = "" + batteryText.substring(0, 2) + "天" + batteryText.substring(
                2,
                4
            ) + "时" + batteryText.substring(4, 6) + "分" + batteryText.substring(6, 8) + "秒";
            textView.text = "" + batterTime;
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the notice side bar and the image panel with two 300 ms vertical slides, each by its
     * own height. Opening slides the bar down first and the image in after a 300 ms offset;
     * closing slides the image out first and brings the bar back after 300 ms.
     */
    fun animTranslate(trueForToRight: Boolean, rightHeightTemp: Float) {


        // Zero means keep the height stored before; 555 is passed when a notice image opens.
        if (rightHeightTemp != 0f)
            this.rightHeight = rightHeightTemp

        /** 边栏动画 */
        val anim = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, if (trueForToRight) 0f else 1f,
            Animation.RELATIVE_TO_SELF, if (trueForToRight) 1f else 0f
        )

        anim.interpolator = LinearInterpolator()
        anim.duration = 300L
        if (!trueForToRight)
            anim.startOffset = 300L
        // The listeners fix the views after the slides: one resizes the bar after opening, the
        // other hides the image after closing.
        anim.setAnimationListener(AnimTranslateListener1(trueForToRight, this))
        if (pop_product_huodong_layout != null) {
            pop_product_huodong_layout!!.startAnimation(anim)
        }

        /** 右侧图层动画 */
        val anim_right = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, if (trueForToRight) 1f else 0f,
            Animation.RELATIVE_TO_SELF, if (trueForToRight) 0f else 1f
        )
        anim_right.interpolator = LinearInterpolator()
        anim_right.duration = 300L
        if (trueForToRight)
            anim_right.startOffset = 300L
        anim_right.setAnimationListener(AnimTranslateListener2(trueForToRight, this))
        if (pop_imageLayout != null) {
            pop_imageLayout!!.startAnimation(anim_right)
        }
    }


    /** 边栏动画监听 */
    internal class AnimTranslateListener1(private val isOpen: Boolean, private val act: BaseActivity) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        /**
         * Clears the finished animation. When opening, it posts a resize of the bar: height =
         * windowHeight - Density * 56 (1920 - 3 * 56 = 1752 px) and weight = windowWidth * 41.4 *
         * 2.
         */
        override fun onAnimationEnd(animation: Animation) {
            (act.findViewById<RelativeLayout>(R.id.pop_product_huodong_layout)).clearAnimation()
            if (isOpen)
                act.mHandler.post {
                    val params = act.findViewById<View>(R.id.pop_product_huodong_layout).layoutParams as LinearLayout.LayoutParams
                    params.height =ConstantValues.windowHeight - ConstantValues.Density *56
                    params.weight = ConstantValues.windowWidth.toFloat() *41.4f*2
                    act.findViewById<View>(R.id.pop_product_huodong_layout).layoutParams = params
                    (act.findViewById<RelativeLayout>(R.id.pop_product_huodong_layout)).clearAnimation()
                }

        }

        override fun onAnimationRepeat(animation: Animation) {}
    }


    /** 右侧图层动画监听 */
    internal class AnimTranslateListener2(private val isOpen: Boolean, private val act: BaseActivity) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        /**
         * After the closing slide the image panel is set to GONE on the next loop pass, so it no
         * longer covers the bar.
         */
        override fun onAnimationEnd(animation: Animation) {
            (act.findViewById<RelativeLayout>(R.id.pop_imageLayout)!!).clearAnimation()
            if (!isOpen)
                act.mHandler.post {
                    act.findViewById<View>(R.id.pop_imageLayout)!!.visibility = View.GONE
                }
        }

        override fun onAnimationRepeat(animation: Animation) {

        }
    }


    /**
     * Handle user's arrangement action
     */
    fun arrangeNow() {
        // Needs login. Items flagged "1" or "2" go straight to arrangement. With unpaid
        // appointments an order is submitted; otherwise the arrangement page opens and this page
        // finishes.
        if (!checkLogin(true)) {
            return
        }
        if(dataObject.getmActivityShopItem()!=null) {
            if(dataObject.getmActivityShopItem() == "1"){
                goArrangement(null)
                return
            }
           else if(dataObject.getmActivityShopItem() == "2"){
                goArrangement(null)
                return
            }
        }
        // "From" marks a new order, or a reorder when paid orders exist.
        if (unpaycount > 0) {
            val cost: MutableMap<String, Any?> = HashMap()
            cost["From"] = "APP-goods-neworder"
            if (payedcount > 0) {
                cost["From"] = "APP-goods-reorder"
            }
            YBRRequestInstance.submitOrder(this, mHandler, dataObject, orderData, cost, true, false)
        } else {
            goArrangement(if (payedcount > 0) "APP-goods-reorder" else "APP-goods-neworder")
            finish()
        }
    }

    /**
     * With "1" the activity stack is cleared and MainTabActivity opened with CLEAR_TOP before this
     * page finishes; any other value just finishes.
     */
    fun back() {
        if (null != mOneForJumpMainTab) {
            if ("1" == mOneForJumpMainTab) {
                val intent = Intent(this, MainTabActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                SysApplicationImpl.getInstance().clearStack(null)
                startActivity(intent)
            }
        }
        finish()
    }


    /**
     * Handle user's buy new items action
     */
    fun buyNow(currentWeight: String? = null,btn_id: Int) {
        // Needs login. Self-buy items ask the server first (selfBuyUnitedJudge, reply 233 creates
        // the order) and pass CurrentWeight only when given. Other items open the AI dialog.
        if (!checkLogin(true)) {
            return
        }
        val MSelfBuy = dataObject.mSelfBuy
        if (MSelfBuy != null && MSelfBuy == "1") {
            if(checkLogin(true)){
                val param = HashMap<String, Any?>()
                param["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone

                param["ShopItemId"] = dataObject.getmShopItemId()

                if(currentWeight!=null){
                    param["CurrentWeight"] = currentWeight
                }
                YBRRequestInstance.sendRequest(
                    this,lifecycle,true, mHandler,
                    ApiRequest.RequestModule.app,
                    ApiRequest.RequestType.publicEnum,
                    "selfBuyUnitedJudge",
                    param, dataObject, 233)
            }
        } else {
            showAiPop(btn_id)
        }
    }

    /**
     * A back press while popupWindow shows closes it on key down, and that event is not passed to
     * super.
     */
    override   fun  dispatchKeyEvent(event: KeyEvent) : Boolean {

        if(event.keyCode == KeyEvent.KEYCODE_BACK){

            if(event.action == KeyEvent.ACTION_DOWN){
                if(popupWindow!= null && popupWindow!!.isShowing()) {
                    popupWindow!!.dismiss()
                    popupWindow = null
                    return false
                }

            }
        }
        return super.dispatchKeyEvent(event);
    }
    //获取相关的面料
    fun getFabricByMeasureId(measureId: String?) {
        // A null id only refreshes the dialog. Otherwise the first process entry's sub-item is
        // checked against this body, and the reply posts 139, which redraws the dialog.
        if(measureId == null){
            updateAINoticeUI()
            return
        }
        if(dataObject.getmProcessData().size>0){
            val param = HashMap<String, Any?>()
            param["ShopSubItemId"] = dataObject.getmProcessData()[0].getmShopSubItemId()
            param["ShopItemId"] = dataObject.mShopItemId
            param["BodyMeasureId"] =measureId
            var code = 139
            YBRRequestInstance.sendRequest(this,lifecycle,true, mHandler, ApiRequest.RequestModule.app,
                ApiRequest.RequestType.AppItem, "checkAiIsUsableFabricByStature", param, dataObject, code)

        }
        else{
            ToastHelper.getInstance().show( false, "工艺详情数据错误")
        }
    }

    /**
     * Analytics properties for the screen tracker. Any exception while reading dataObject is
     * caught, so a partial map can be returned.
     */
    override fun getLTCTrackProperties(): Map<String, Any?> {

        var kvArr: MutableMap<String, Any?> = HashMap()
        try {
            kvArr.put("commodity_id",dataObject.getmShopItemId())
            kvArr.put("first_commodity",dataObject.getmParentName())
            kvArr.put("second_commodity",dataObject.getmShopSubCategoryName())
            kvArr.put("third_commodity",dataObject.getmShopSubCategoryName())
            kvArr.put("original_price",dataObject.getmOriginalPrice())
            kvArr.put("present_price",dataObject.getmShopPrice())
        } catch (e:Exception){
            e.printStackTrace()
        }
        return kvArr

    }

	/**
	 * Sizes the notice image by its height/width ratio, with 500 and 750 as defaults. Both missing
	 * gives 500 / 750 = 0.667, so 720 px high on a 1080-px screen. The return adds dp_94 to that
	 * height; no URL returns 0.
	 */
	fun initImagePop(view: View, imageViewWiithHtml: YBRImageDataWithHtml): Float {
		if (imageViewWiithHtml.getmImgUrl() != null && imageViewWiithHtml.getmImgUrl()!!.isNotEmpty()) {
			val img_scale = FloatUtil.valueOrDefault(imageViewWiithHtml.getmHeight(), 500f) / FloatUtil.valueOrDefault(imageViewWiithHtml.getmWidth(), 750f)
			val rllp = pop_itemBg?.layoutParams as RelativeLayout.LayoutParams
			rllp.height = (ScreenUtil.screenWidth() * img_scale).toInt()
			rllp.width = RelativeLayout.LayoutParams.MATCH_PARENT

			pop_itemBg?.layoutParams = rllp


			Glide.with(this@ProductDetailActivity).load(if (imageViewWiithHtml.getmImgUrl()!!.isEmpty()) "file:///android_asset/man_cashmere_default.png"
															else imageViewWiithHtml.getmImgUrl())
					.into(pop_itemBg!!)

			return ScreenUtil.screenWidth() * img_scale + DimenUtil.getDimen(R.dimen.dp_94)
        }
		return 0f
	}

	/**
	 * Binds up to three sales notices; row n shows only when the list has more than n - 1 entries.
	 * Row taps, the submit button and the back image all go to onClick.
	 */
	fun initHuodong(view: View) {
		pop_window_white_layout = view.findViewById(R.id.pop_window_white_layout)
		pop_product_huodong_layout = view.findViewById(R.id.pop_product_huodong_layout)
		pop_product_huodong_layout_parent = view.findViewById(R.id.pop_product_huodong_layout_parent)
		pop_imageLayout = view.findViewById(R.id.pop_imageLayout)
		pop_btn_summit = view.findViewById(R.id.pop_btn_summit)
		if (pop_btn_summit != null) {
			ViewClickBinder.bind(pop_btn_summit!!, this)
		}
		pop_itemBg = view.findViewById<View>(R.id.itemBg) as ImageView
		pop_image_back = view.findViewById(R.id.image_back)
		val pop_product_huodong_layout1 = view.findViewById<View>(R.id.pop_product_huodong_layout1)
		val pop_huodong_name1 = view.findViewById<View>(R.id.pop_product_huodong_name1) as TextView
		val pop_huodong_name2 = view.findViewById<View>(R.id.pop_product_huodong_name2) as TextView
		val pop_huodong_name3 = view.findViewById<View>(R.id.pop_product_huodong_name3) as TextView
		val pop_huodong_title1_text = view.findViewById<View>(R.id.pop_product_huodong_title1) as TextView
		val pop_huodong_title2_text = view.findViewById<View>(R.id.pop_product_huodong_title2) as TextView
		val pop_huodong_title3_text = view.findViewById<View>(R.id.pop_product_huodong_title3) as TextView
		val pop_huodong_detail1 = view.findViewById<View>(R.id.pop_product_huodong_desc1) as TextView
		val pop_huodong_detail2 = view.findViewById<View>(R.id.pop_product_huodong_desc2) as TextView
		val pop_huodong_detail3 = view.findViewById<View>(R.id.pop_product_huodong_desc3) as TextView
		val pop_product_huodong_layout2 = view.findViewById<View>(R.id.pop_product_huodong_layout2)
		val pop_product_huodong_layout3 = view.findViewById<View>(R.id.pop_product_huodong_layout3)
		pop_product_huodong_layout1.visibility = if (dataObject.mSalesNoticeList.size > 0) View.VISIBLE else View.GONE
		pop_product_huodong_layout2.visibility = if (dataObject.mSalesNoticeList.size > 1) View.VISIBLE else View.GONE
		pop_product_huodong_layout3.visibility = if (dataObject.mSalesNoticeList.size > 2) View.VISIBLE else View.GONE
		ViewClickBinder.bind(pop_product_huodong_layout1, this)
		ViewClickBinder.bind(pop_product_huodong_layout2, this)
		ViewClickBinder.bind(pop_product_huodong_layout3, this)
		if (pop_image_back != null) {
			ViewClickBinder.bind(pop_image_back!!, this)
		}
        // The tips label is hidden when the notice's tips text is null or empty.
        if (dataObject.mSalesNoticeList.size > 0) {
            val active = dataObject.mSalesNoticeList[0]
            pop_huodong_name1.text = active.mNoticeTitle
            pop_huodong_detail1.text = active.mNoticeMessage
            pop_huodong_title1_text.text = active.mNoticeTips
            pop_huodong_title1_text.visibility = if (active.mNoticeTips == null || active.mNoticeTips!!.isEmpty()) View.GONE else View.VISIBLE
        }

        if (dataObject.mSalesNoticeList.size > 1) {
            val active = dataObject.mSalesNoticeList[1]
            pop_huodong_name2.text = active.mNoticeTitle
            pop_huodong_detail2.text = active.mNoticeMessage
            pop_huodong_title2_text.text = active.mNoticeTips
            pop_huodong_title2_text.visibility = if (active.mNoticeTips == null || active.mNoticeTips!!.isEmpty()) View.GONE else View.VISIBLE
        }
        if (dataObject.mSalesNoticeList.size > 2) {
            val active = dataObject.mSalesNoticeList[2]
            pop_huodong_name3.text = active.mNoticeTitle
            pop_huodong_detail3.text = active.mNoticeMessage
            pop_huodong_title3_text.text = active.mNoticeTips
            pop_huodong_title3_text.visibility =
                    if (active.mNoticeTips == null || active.mNoticeTips!!.isEmpty()) View.GONE else View.VISIBLE
        }
	}
	/**
	 * 172 reloads the product and bag count. 2 handles a chosen body profile. 246 takes the
	 * product back from the AI page.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when (requestCode) {
			172 -> {
				//重新请求商品
				getProProductDetail()
				getMallPackageCount()
			}

			// result of the measure selection started by jumpSelectMeasure
			2 -> if (resultCode == Activity.RESULT_OK && data != null) {
				// This local shadows the measure_data field; only dataObject is updated here.
				val measure_data = data.getSerializableExtra("IntentSerialObject") as YBRMeasureBodyData
				dataObject.mUserDefaultBodyMeasureId = measure_data.mBodyMeasureId
				dataObject.mUserDefaultBodyMeasureName = measure_data.mName
				// An empty returned id asks the server for the default body of this product type;
				// that reply also posts 139.
				if (dataObject.mUserDefaultBodyMeasureId == null || dataObject.mUserDefaultBodyMeasureId!!.isEmpty()) {
					if (checkLogin()) {
						val hash = hashMapOf<String, Any?>()
						hash["LoginCellphone"] = UserManager.getInstance().userInfo.mCellphone
						hash["ShopItemId"] = dataObject.getmShopItemId()
						hash["ProductType"] = dataObject.mProductType
						hash["Gender"] = dataObject.mGender
						hash["FlashSaleId"] = dataObject.getmFlashSaleId()
						// 139: request code of the default body lookup
						YBRRequestInstance.request(this,
								lifecycle,
								false,
								mHandler,
								ApiRequest.RequestModule.app,
								ApiRequest.RequestType.user,
								"getDefaultUserBodyByProductType",
								hash,
								dataObject,
								139)
					}
				} else {
					// For type "3" the fabric must be checked against the new body; other types
					// only redraw the dialog.
					if (dataObject.mProductType == "3") {
						getFabricByMeasureId(dataObject.mUserDefaultBodyMeasureId)
					}else{
						updateAINoticeUI()
					}
				}
			}

			246 -> if (resultCode == Activity.RESULT_OK && data != null) {
				// The AI page returns the whole product. setButtonText then derives the chosen
				// fabric and embroidery from its process data before the dialog redraws.
				dataObject = data.getSerializableExtra("IntentSerialObject") as YBRPreProductData
				setButtonText()
				updateAINoticeUI()
			}
		}
	}

	/**
	 * Back closes an open popup first, then the comment overlay (scrolling to top), and only then
	 * leaves the page.
	 */
	override fun onBackPressed() {
		if (popupWindow != null && popupWindow!!.isShowing) {
			popupWindow?.dismiss()
		} else if (findViewById<RecyclerView>(R.id.commentlistview).visibility == View.VISIBLE) {
			findViewById<RecyclerView>(R.id.commentlistview).visibility = View.GONE
			findViewById<NestedScrollView>(R.id.scroll_layout).smoothScrollBy(0, -findViewById<NestedScrollView>(R.id.scroll_layout).scrollY)
		} else {
			// back() then finishes, reopening the main tab first when mOneForJumpMainTab is "1".
			super.onBackPressed()
			back()
		}
	}

	/**
	 * More than two coupons caps the list at 60% of screen height: 1920 px gives 1152 px. The
	 * params object is changed in place.
	 */
	fun initView(shareCouponView: View) {
		val lv = shareCouponView.findViewById<View>(R.id.lv_coupon_list) as ListView
		if (dataObject.mCouponData.getmCouponList().size > 2) {
			val llp = lv.layoutParams as LinearLayout.LayoutParams
			llp.height = (ScreenUtil.screenHeight() * 0.6f).toInt()
		}
		lv.adapter = CouponListAdapter(this, dataObject.mCouponData!!.getmActivityId()!!, dataObject.mCouponData.getmCouponList())
	}

	/**
	 * With body data the user picks from a list; otherwise the add page opens in product-detail
	 * mode. Both return under request code 2.
	 */
	fun jumpSelectMeasure() {
		if (measure_data != null && measure_data!!.isActivated) {
			val intent = Intent(this@ProductDetailActivity, MeasureListActivity::class.java)
			intent.putExtra("Gender", dataObject.mGender)
			intent.putExtra("ShopItemId", dataObject.mShopItemId)
			intent.putExtra("IntentSerialObject", dataObject)
			startActivityForResult(intent, 2)
		} else {
			val intent = Intent(this@ProductDetailActivity, MeasureDataAddActivity::class.java)
			intent.putExtra("IntentSerialFlag", "ProductDetail")
			intent.putExtra("Gender", dataObject.mGender)
			intent.putExtra("ShopItemId", dataObject.mShopItemId)
			intent.putExtra("OneForAdd", "1")
			intent.putExtra("IntentSerialObject2", dataObject)
			startActivityForResult(intent, 2)
		}
	}

    /**
     * Single click dispatcher for the page, the dialogs and the inflated popups; each view id maps
     * to one branch.
     */
    override fun onClick(view: View) {
        val id: Int = view.getId()
        when (id) {
            R.id.image_back, R.id.pop_btn_summit -> {
                animTranslate(false, 0f)
            }
            R.id.img_back, R.id.back -> {
                onBackPressed()
            }
            // Opens a chat with a greeting and three item properties: name, detail link and cover
            // image.
            R.id.serviceLayout -> {
                val udeskHelper = UdeskHelper()
                val udesk_product_properties = arrayOfNulls<String>(3)
                udesk_product_properties[0] = dataObject.getmName()
                udesk_product_properties[1] = AppConfig.baseUrl() + dataObject.getmItemId()
                udesk_product_properties[2] = dataObject.getmCoverImgUrl()
                udeskHelper.startChat(
                    this,
                    "我对这件商品感兴趣，想咨询一些问题",
                    "53268",
                    *udesk_product_properties
                )
            }
            // Checks with the server whether the user may join the flash sale.
            R.id.addCutLayout -> if (checkLogin(true)) {
                onRequestLimit()
            }
            R.id.btn_FlashSaleBottomLayout -> onFlashSaleBtnClick()
            // Logs the cart tap, with failures only printed. Then type "3" opens the AI dialog,
            // type "4" with second type "1" opens the choice dialog, and users with paid orders
            // get the AI dialog. The rest go through a generic request.
            R.id.addCutBtn, R.id.btn_addToPackage -> if (checkLogin(true)) {
                try {
                    val properties: MutableMap<String, Any?> = HashMap<String, Any?>()
                    properties["commodity_id"] = dataObject.getmShopItemId()
                    properties["commodity_name"] = dataObject.getmName()
                    properties["first_commodity"] = dataObject.getmParentName()
                    properties["second_commodity"] = dataObject.getmShopCategoryName()
                    properties["third_commodity"] = dataObject.getmShopSubCategoryName()
                    properties["original_price"] = dataObject.getmOriginalPrice()
                    properties["present_price"] = dataObject.getmShopPrice()
                    AnalyticsTracker
                        .trackEvent2(localClassName, "AppShoppingCartClick", localClassName, properties as Map<String, Any>)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (dataObject.mProductType == "3") {
                    showAiPop(view.getId())
                    return
                } else if (dataObject.mProductType == "4") {
                    if (dataObject.mTypeSecond == "1") {
                        if (null != alertDialog && alertDialog!!.isShowing) {
                            if (null != alertDialog) {
                                alertDialog!!.dismiss()
                            }
                        }
                        alertDialog = Dialog(this)
                        PopupHelper.showProductDialog(
                            this,
                            this,
                            mHandler,
                            alertDialog,
                            dataObject,
                            orderResultData,
                            0,
                            view.getId()
                        )
                        return
                    }
                }

                if (payedcount >= 1) {
                    if (dataObject.isNormalProduct) {
                        showAiPop(view.getId())
                        return
                    }
                    showAiPop(view.getId())
                    return
                }

                val map = HashMap<String, Any?>()
                YBRRequestInstance.request(this, mHandler, map, dataObject, true, null)
            }
            R.id.credentialsLayout, R.id.credentialsTV -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("IntentSerialObject", SysApplicationImpl.getInstance().getConfigData().mECardH5)
                startActivity(intent)
            }
            R.id.jumpMallPackage -> if (checkLogin(true)) {
                startActivity(
                    Intent(
                        this,
                        MallPackageActivity::class.java
                    )
                )
            }
            R.id.pop_btn_img_1 -> showImagePop(view, dataObject.mAINoticeData)
            R.id.pop_btn_img_2 -> showIntroduceToastPop(view)
            R.id.cutBtn, R.id.btn_summit -> {
                val map1: MutableMap<String, Any?> = HashMap()
                map1["commodity_id"] = dataObject.getmShopItemId()
                map1["commodity_name"] = dataObject.getmName()
                // Prices that are not whole numbers become null: "199" gives 199, while "99.5"
                // gives null.
                map1["original_price"] = dataObject.getmOriginalPrice().toLongOrNull()
                map1["present_price"] = dataObject.getmShopPrice().toLongOrNull()
                map1["first_commodity"] =
                    dataObject.getmParentName() + "_" + dataObject.getmShopCategoryName()
                map1["second_commodity"] = dataObject.getmShopSubCategoryName()
                map1["commodity_quantity"] = 1
                EventTracker.track("buyNow", map1)
                val map2 = HashMap<String, Any?>()
                map2["commodity_id"] = dataObject.getmShopItemId()
                map2["commodity_name"] = dataObject.getmName()
                map2["first_commodity"] = dataObject.getmParentName()
                map2["second_commodity"] = dataObject.getmShopCategoryName()
                map2["third_commodity"] = dataObject.getmShopSubCategoryName()
                map2["original_price"] = dataObject.getmOriginalPrice()
                map2["present_price"] = dataObject.getmShopPrice()
                AnalyticsTracker
                    .trackEvent2(localClassName, "AppBuyNow", localClassName, map2 as Map<String, Any>)
                // After both trackers, the buy decision is left to bottomCommit with this button's
                // id.
                bottomCommit(view.getId())
            }
            R.id.btn_back, R.id.btn_summit_rechange -> {
                // RESULT_OK is set before finish so the caller sees this exit as a normal return;
                // for an exchange item, order confirmation counts it as one more exchanged.
                setResult(RESULT_OK)
                finish()
            }
            R.id.orderService -> mHandler.sendEmptyMessage(158)
            R.id.hostSaleLayout -> {
                val hit = Intent(this, HotSailListlActivity::class.java)
                val hotSailListData: YBRSubCategoryTitleData = YBRSubCategoryTitleData()
                hotSailListData.mShopCategoryId = dataObject.mHotList.mShopCategoryId
                hit.putExtra("IntentSerialObject", hotSailListData)
                startActivity(hit)
            }
            R.id.accountImageView -> {
                jumpVIPCenter()
            }
            R.id.cardHtmlVIPLayout, R.id.noticeClose -> {
                val dialog = CustomDialog
                    .create(this@ProductDetailActivity, EnumDialog.btn_text2sub, false)
                dialog.setTitle("确认放弃会员折扣")
                dialog.setMessage("如您现在放弃领取优惠，当您需要使用优惠折扣时，可以通过【会员中心】领取。")
                dialog.setNegativeText("取消")
                dialog.setNegativeListener { dialog.dismiss() }
                dialog.setPositiveText("确认")
                // Both buttons dismiss the dialog; confirming on the coupon bar's × also slides the bar
                // away, as the cart screen's does.
                dialog.setPositiveListener { dialog.dismiss(); if (id == R.id.noticeClose) startSlipeAnimation(this) }
                dialog.show()
            }
            // The row id picks the notice index 0 to 2. Type "1" opens the image panel with a 555
            // height, and type "2" opens the notice page in the web view.
            R.id.pop_product_huodong_layout1, R.id.pop_product_huodong_layout2, R.id.pop_product_huodong_layout3 -> {
                var index = -1
                if (view.getId() == R.id.pop_product_huodong_layout1) {
                    index = 0
                } else if (view.getId() == R.id.pop_product_huodong_layout2) {
                    index = 1
                } else if (view.getId() == R.id.pop_product_huodong_layout3) {
                    index = 2
                }
                val noticeData: YBRProductDetailActive = dataObject.mSalesNoticeList[index]
                if (noticeData.mNoticeType == "1") {
                    initImagePop(view, noticeData.mNoticeData)
                    animTranslate(true, 555f)
                } else if (noticeData.mNoticeType == "2") {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("IntentSerialObject", noticeData.mNoticeData)
                    startActivity(intent)
                }
            }
            R.id.fullCutLayout -> {
                showHuoDongPop(view)
            }
            R.id.money_layout -> {
                //check login status
                if (checkLogin(true)) showCouponListPop(view)
            }
            // Passes 0 as the button id, so the AI dialog shows both bag and cart buttons.
            R.id.customStyleLayout -> {
                val map: MutableMap<String, Any?> = HashMap()
                map["commodity_id"] = dataObject.getmShopItemId()
                map["commodity_name"] = dataObject.getmName()
                map["first_commodity"] = dataObject.getmParentName() + "_" + dataObject.getmShopCategoryName()
                map["second_commodity"] = dataObject.getmShopSubCategoryName()
                EventTracker.track("selectFabric_CustomStyle_Button", map)
                bottomCommit(0)
            }
            // Opens the fabric introduction only when it has a URL.
            R.id.fabricLayout -> if (!dataObject.mItemFabricInstroUrl?.getmHtmlUrl().isNullOrEmpty()) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("IntentSerialObject", dataObject.mItemFabricInstroUrl)
                startActivity(intent)
            }
            R.id.img_activity -> {
                // Same rule as the notice rows: type "1" shows an image popup and type "2" opens a
                // web page.
                if (dataObject.mSalesNotice.mNotice2.mNoticeType == "1") showImagePop(
                    view,
                    dataObject.mSalesNotice.mNotice2.mNoticeData
                ) else if (dataObject.mSalesNotice.mNotice2.mNoticeType == "2") {
                    val intent1 = Intent(this, WebViewActivity::class.java)
                    intent1.putExtra("IntentSerialObject", dataObject.mSalesNotice.mNotice2.mNoticeData)
                    startActivity(intent1)
                }
            }
            R.id.shareLayout -> {
                val shareData: YBRShareData = YBRShareData()
                shareData.mShareTitle = dataObject.getmName()
                shareData.mShareText = dataObject.getmName()
                shareData.mShareImageUrl = dataObject.getmCoverImgUrl()
                shareData.mMiniAppPath = dataObject.getmWxAppletItemUrl()
                // Share link = base URL + item id + "/ShopItemId/" + shop item id; item 12 with
                // shop item 34 gives base + "12/ShopItemId/34".
                shareData.mShareHtmlUrl =
                    AppConfig.baseUrl() + dataObject.getmItemId() + "/ShopItemId/" + dataObject.getmShopItemId()
                shareData.mShareWxType = ("1")
                ShareHelper().share(this, view, shareData, mBaseActivityHandler)
                val map3 = HashMap<String, Any?>()
                map3["commodity_id"] = dataObject.getmShopItemId()
                map3["commodity_name"] = dataObject.getmName()
                map3["original_price"] = dataObject.getmOriginalPrice().toLongOrNull()
                map3["present_price"] = dataObject.getmShopPrice().toLongOrNull()
                map3["first_commodity"] = dataObject.getmParentName() + "_" + dataObject.getmShopCategoryName()
                map3["second_commodity"] = dataObject.getmShopSubCategoryName()
                map3["share_type"] = "wechat"
                EventTracker.track("commodityShareMethod", map3)
            }
        }
    }

    /**
     * The order matters: dataObject must be read from the cache before initListView, because the
     * adapters and pager take it. The detail request is sent only after the views exist to receive
     * its redraw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.product_detail_layout)
        // The placeholder view is then sized to the status bar height so the content starts below
        // it.
        StatusBarUtil.setupStatusBar(this)
        // 设置状态栏图标和文字为深色模式
        StatusBarUtil.setLightMode(this, true)

        (findViewById<View>(R.id.view_placeholder)).layoutParams.height =
            StatusBarUtil.getStatusBarHeight(this)
        ((findViewById<View>(R.id.view_placeholder)).requestLayout())

        var mServiceLayout: View = findViewById<View>(R.id.serviceLayout)
        ViewClickBinder.bindClick(mServiceLayout,this)
        // 初始点击数据
        var mBtnClose: Button = findViewById(R.id.noticeClose)
        ViewClickBinder.bindClick(mBtnClose,this)
        var mBtnSVip: Button = findViewById(R.id.noticeBtnSVip)
        // The SVIP button and the upward slide gesture both slide the bar away and claim the
        // coupon with the mode from the notice reply.
        ViewClickBinder.bindClick(mBtnSVip) {
            PhoneValidator.animateTranslation(
                this.findViewById(R.id.slipeView),
                0f, 0f, 0f, -2f, 1000, 1
            )
            this.receiveCoupon(this, this.svipCouponData.mcouponMode)
        }
        findViewById<SlipeListenView>(R.id.slipeView)
            .setSlipYListener(SlipeListenView.SlipeListener { receiveCoupon(this, this.svipCouponData.mcouponMode) })

        // 发起商甲 或者兑换按钮
        val btn_summit_rechange = findViewById<LinearLayout>(R.id.btn_summit_rechange)
        ViewClickBinder.bindClick(btn_summit_rechange,this)
        // 商甲包按钮
        var jumpMallPackage:FrameLayout = findViewById<FrameLayout>(R.id.jumpMallPackage)
        ViewClickBinder.bindClick(jumpMallPackage,this)

        item_width = (ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_8) * 2) / 3

        // 发起商甲 或者兑换按钮
        val btn_summit = findViewById<LinearLayout>(R.id.btn_summit)
        ViewClickBinder.bindClick(btn_summit,this)

        //加入商甲包按钮
        val btn_addToPackage = findViewById<LinearLayout>(R.id.btn_addToPackage)
        ViewClickBinder.bindClick(btn_addToPackage,this)

        // 从模型共享缓存中拿到 商品详情数据
        dataObject = SysApplicationImpl.getCache().get<YBRPreProductData>(YBRPreProductData::class.java)

        //不同方式进入Detail 处理下底部栏显示
        findViewById<LinearLayout>(R.id.bottomLayoutRechange).setVisibility(if (dataObject.isExchangeProduct) View.VISIBLE else View.GONE)
        // Exactly one bottom bar is visible: the exchange bar for exchange items, the normal bar
        // otherwise.
        findViewById<LinearLayout>(R.id.bottomLayoutNormal).setVisibility(if (!dataObject.isExchangeProduct) View.VISIBLE else View.GONE)

        val taskItem = SysApplicationImpl.getCache().getTaskItem()
        if (taskItem is YBRTaskItemData) {
            mTaskItemData = taskItem
        }

        // The extra may be absent, in which case the field keeps its empty default.
        if (intent.hasExtra("OneForJumpMainTab")) { // 1|0|null 是否需要跳转到主界面的MainTab页
            mOneForJumpMainTab = intent.getStringExtra("OneForJumpMainTab") ?: ""
        }

        // 初始化列表数据
        initListView()

        // 初始化页面数据
        getProProductDetail()
        // The SVIP notice is fetched only for items with no flash sale that are not exchange
        // items.
        if (dataObject.getmFlashSaleId().isNullOrEmpty()) {
            if (!dataObject.isExchangeProduct){
                getSVIPNotice()
            }
        }
    }


    /**
     * Stops the flash countdown and the pager ticks, so neither keeps calling into this destroyed
     * activity's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        removeTimerObserve()
    }

    /**
     * 倒计时按钮
     */
    fun onFlashSaleBtnClick() {
        // Needs login, and a null shop item status does nothing. Status "1" (reminder set) sends
        // Tag "Del", "0" sends "Add", "4" shows a wait toast and "2" buys. Reminder replies post
        // 213, which reloads details.
        if (!checkLogin(true)) {
            return
        }
        dataObject.getmShopItemStatus()?.let {
            if (dataObject.getmShopItemStatus().equals("1")) {
                if (isLoggedIn()) {
                    val hashMap = HashMap<String, Any?>()
                    hashMap["LoginCellphone"] = UserManager.getInstance().userInfo.mCellphone
                    hashMap["ShopItemId"] = dataObject.getmShopItemId()
                    hashMap["FlashSaleId"] = dataObject.getmFlashSaleId()
                    hashMap["Tag"] = if(dataObject.getmShopItemStatus().equals("1")) "Del" else "Add"
                    YBRRequestInstance.request(
                        this,
                        lifecycle,
                        true,
                        mHandler,
                        ApiRequest.RequestModule.app,
                        ApiRequest.RequestType.flashSale,
                        "productRemind",
                        hashMap,
                        null,
                        213
                    )
                } else {
                    mHandler.obtainMessage(132).sendToTarget()
                }
            }
            else if(dataObject.getmShopItemStatus().equals("1") || dataObject.getmShopItemStatus().equals("0")) { //到时提醒
                // Status "1" was already taken above, so only "0" reaches here and Tag resolves to
                // "Add".
                if (isLoggedIn()) {
                    val hashMap = HashMap<String, Any?>()
                    hashMap["LoginCellphone"] = UserManager.getInstance().userInfo.mCellphone
                    hashMap["ShopItemId"] = dataObject.getmShopItemId()
                    hashMap["FlashSaleId"] = dataObject.getmFlashSaleId()
                    hashMap["Tag"] = if(dataObject.getmShopItemStatus().equals("1")) "Del" else "Add"
                    YBRRequestInstance.request(
                        this,
                        lifecycle,
                        true,
                        mHandler,
                        ApiRequest.RequestModule.app,
                        ApiRequest.RequestType.flashSale,
                        "productRemind",
                        hashMap,
                        null,
                        213
                    )
                } else {
                    mHandler.obtainMessage(132).sendToTarget()
                }
            }
            else if(dataObject.getmShopItemStatus().equals("4")){
                ToastHelper.getInstance()?.show("不要着急，马上就要开抢了～")

            }
            else if (dataObject.getmShopItemStatus().equals("2")) { //进行中
                // Buying: a product not of type "4" without default body data gets an order with
                // an empty sub-item list, and the reply 208 opens the confirm screen. Type "4"
                // with second type "1" opens the choice dialog; everything else opens the AI
                // dialog.
                if (dataObject.mProductType != "4" && (dataObject.mUserDefaultBodyMeasureId == null || dataObject.mUserDefaultBodyMeasureId!!.length == 0)) { //非AI黑钛钢，没有默认体型，弹出定制方式
                    val hashMap = HashMap<String, Any?>()
                    hashMap["LoginCellphone"] = UserManager.getInstance().userInfo.mCellphone
                    hashMap["ShopItemId"] = dataObject.getmShopItemId()
                    hashMap["From"] = mIntentFlagFrom
                    hashMap["FlashSaleId"] = dataObject.getmFlashSaleId()
                    hashMap["BuyDefault"] = "yes"
                    val obj = JSONObject()
                    val array = JSONArray()
                    obj.put("ShopItemId", "" + dataObject.getmShopItemId())
                    obj.put("SubItems", array)
                    // The order body looks like {"ShopItemId":"34","SubItems":[]} for shop item
                    // 34.
                    hashMap["OrderDetails"] = obj.toString()
                    YBRRequestInstance.request(
                        this, lifecycle, true, mHandler,
                        ApiRequest.RequestModule.app, ApiRequest.RequestType.AppInventOrder,
                        "creatInventOrderFromShopItem", hashMap, orderResultData, 208
                    )
                } else if (dataObject.mProductType == "4" && dataObject.mTypeSecond == "1") { //AI时装需要显示版本选择
                    if (alertDialog != null && alertDialog!!.isShowing) {
                        alertDialog?.dismiss()
                    }
                    alertDialog = Dialog(this)
                    PopupHelper.showProductDialog(this, this, mHandler, alertDialog, dataObject, orderResultData, 0, R.id.btn_addToPackage)
                } else {
                    showAiPop(R.id.btn_addToPackage)
                }

            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops any media the image pager is playing while the page is hidden.
        mPagerAdapter.stopMedia()
    }


    /**
     * 查询用户是否满足闪购条件
     */
    fun onRequestLimit() {
        // Sends user, item and flash sale ids; the reply goes to mHandler under code 108.
        val hashMap = HashMap<String, Any?>()
        hashMap["loginUserId"] = UserManager.getInstance().userInfo.mUserId
        hashMap["shopItemId"] = dataObject.getmShopItemId()
        hashMap["flashSaleId"] = dataObject.getmFlashSaleId()
        YBRRequestInstance.request(this, lifecycle,true, mHandler,
             ApiRequest.RequestModule.app, ApiRequest.RequestType.flashSale, "checkUserIsMeet",
            hashMap, null,
            108
        )
    }

    /**
     * mIntentFlagFrom is recomputed on each resume. The WelcomeActivity check forces a main-tab
     * jump on back; component is dereferenced with !!, so the intent must name one.
     */
    override fun onResume() {
        super.onResume()
        EnumStructInvoke.activityOnResume(ProductDetailActivity::class.java.name)
        mIntentFlagFrom = SysApplicationImpl.getCache().getFlag() + "_goods"

        // 如果是从welcome界面进入的，那么标记需要跳转到主界面的MainTab页
        val componentName = intent.component
        val cls = componentName!!.className
        if (cls == WelcomeActivity::class.java.name) {
            mOneForJumpMainTab = "1"
        }

        // 查询推荐码
        searchEncodeCode()
        getMallPackageCount()
    }

    /**
     * Disposing leaves disposable non-null but disposed, which lets startTimerObserve subscribe
     * again.
     */
    fun removeTimerObserve() {
        disposable?.let {
            if (!it.isDisposed) {
                it?.dispose()
            }
        }
    }

    /**
     * Logged-in users only; a null gender is sent as an empty string. Success posts 159, which
     * parses the counts and redraws; an exact expired-login failure closes the page.
     */
    fun requestCurrentArgument(){
        if (!checkLogin()) {
            return
        }
        val hashMap = HashMap<String, String>()
        hashMap["Gender"] = dataObject.mGender ?: ""
        YBROrderRequests.requestNoPayAndPayedOrderCount(lifecycle,hashMap, object : RequestCallback() {

            override fun OnFailure(errMessage: String) {
                if (errMessage == "您的账户登录已过期") {
                    finish()
                }
            }

            override fun OnSuccess() {
                mHandler.sendEmptyMessage(159)
            }
        })

    }

    /**
     * Loads process data into dataObject. Success posts the caller's code so the original action
     * can run again; failure posts 1072 with the message.
     */
    fun requestProductProcess(messageID:Int) { // 请求工艺列表
        YBRProcessDataRequests.requestNewGetProcess(lifecycle,200, dataObject, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                mHandler.obtainMessage(1072, errMessage).sendToTarget()
            }

            override fun OnSuccess() {
                mHandler.sendEmptyMessage(messageID)
            }
        })
    }

    // 记录AI选中的面料和刺绣内容
    fun setButtonText(){
        // Takes the fabric code and the first "刺绣内容" value from the first process entry; the
        // second entry fills the "2" fields in the same way.
        if(dataObject.getmProcessData().size > 0) {
            dataObject.mAISelectedFabric = dataObject.getmProcessData()[0].getmFabricCode()
            for(data in dataObject.getmProcessData()[0].mProcessesCixiu){
                if(data.mProcessName == "刺绣内容"){
                    dataObject.mAISelectedCiXiu = data.mValueName+""
                    break
                }
            }
        }
        if(dataObject.getmProcessData().size > 1) {
            dataObject.mAISelectedFabric2 = dataObject.getmProcessData()[1].getmFabricCode()
            for(data in dataObject.getmProcessData()[1].mProcessesCixiu){
                if(data.mProcessName == "刺绣内容"){
                    dataObject.mAISelectedCiXiu2 = data.mValueName+""
                    break
                }
            }
        }
    }

  /**
   * Redraws the whole page from dataObject after each detail load and after the order counts
   * arrive. Buttons are first set to visible. The flash-sale and off-shelf branches then override
   * them, so the later branches decide the final state.
   */
  fun setProductDetail() {
    val isSelfProduct = dataObject.mSelfBuy
    val isNewUserProduct = dataObject.mNewUserPay
    //添加到预订清单
    findViewById<LinearLayout>(R.id.btn_summit).visibility = View.VISIBLE
    // The flash block just below hides both buttons and shows the bag shortcut.
    findViewById<LinearLayout>(R.id.btn_addToPackage).visibility = View.VISIBLE

    //处理秒杀逻辑
    if (!dataObject.mFlashSaleId.isNullOrEmpty()) {
      findViewById<RelativeLayout>(R.id.flashsaleLayout).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.btn_addToPackage).visibility = View.GONE
      findViewById<LinearLayout>(R.id.btn_summit).visibility = View.GONE
      findViewById<FrameLayout>(R.id.jumpMallPackage).visibility = View.VISIBLE

    }

    // "0" means off shelf: only a disabled, selected submit button is left.
    if (dataObject.mProductFroSale.equals("0")) {
      findViewById<LinearLayout>(R.id.btn_summit).isSelected = true
      findViewById<TextView>(R.id.btn_summit_buy).text = "商品已下架"
      findViewById<LinearLayout>(R.id.btn_summit).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.btn_addToPackage).visibility = View.GONE
      findViewById<LinearLayout>(R.id.btn_summit).isClickable = false
    }
    else {
      // 秒杀状态下显示 去限时购
      if (!dataObject.mFlashSaleId.isNullOrEmpty()) {
        findViewById<RelativeLayout>(R.id.flashsaleLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.btn_FlashSaleBottomLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.btn_addToPackage).visibility = View.GONE
        findViewById<LinearLayout>(R.id.btn_summit).visibility = View.GONE
        findViewById<FrameLayout>(R.id.jumpMallPackage).visibility = View.VISIBLE

      } else {
        // The label follows the first match: a new-user item, a self-buy item (no bag), no paid
        // orders ("预约量体" for normal products) or a returning buyer.
        if (isNewUserProduct.contains("1")) {
          findViewById<TextView>(R.id.btn_summit_buy).text = "立即购买"
          findViewById<LinearLayout>(R.id.btn_addToPackage).visibility = View.VISIBLE
          findViewById<FrameLayout>(R.id.jumpMallPackage).visibility = View.VISIBLE
        } else if (isSelfProduct != null && isSelfProduct == "1") {
          findViewById<TextView>(R.id.btn_summit_buy).text = "立即购买"
          findViewById<LinearLayout>(R.id.btn_addToPackage).visibility = View.GONE
          findViewById<FrameLayout>(R.id.jumpMallPackage).visibility = View.GONE
        } else if(payedcount < 1 ) {
          if (dataObject.isNormalProduct) {
            findViewById<TextView>(R.id.btn_summit_buy).text = "预约量体"
            findViewById<LinearLayout>(R.id.btn_addToPackage).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.jumpMallPackage).visibility = View.VISIBLE
          } else {
            findViewById<TextView>(R.id.btn_summit_buy).text = "立即购买"
            findViewById<LinearLayout>(R.id.btn_addToPackage).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.jumpMallPackage).visibility = View.VISIBLE
          }
        } else {
          findViewById<TextView>(R.id.btn_summit_buy).text = "立即购买"
          findViewById<LinearLayout>(R.id.btn_addToPackage).visibility = View.VISIBLE
          findViewById<FrameLayout>(R.id.jumpMallPackage).visibility = View.VISIBLE
        }
      }
    }
    //处理测量提示
    if (dataObject.mProductType != "3") {
      // Types "3" and "4" show the AI intro row with the shorter title; all other types show the
      // regular intro.
      if (dataObject.mProductType != "4") {
        findViewById<TextView>(R.id.product_process_title).text = "身材数据、面料、工艺"
        findViewById<LinearLayout>(R.id.introduce_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.introduce_ai_layout).visibility = View.GONE
      } else {
        findViewById<LinearLayout>(R.id.introduce_layout).visibility = View.GONE
        findViewById<TextView>(R.id.product_process_title).text = "身材数据、面料"
        findViewById<LinearLayout>(R.id.introduce_ai_layout).visibility = View.VISIBLE
      }
    } else {
      findViewById<LinearLayout>(R.id.introduce_layout).visibility = View.GONE
      findViewById<TextView>(R.id.product_process_title).text = "身材数据、面料"
      findViewById<LinearLayout>(R.id.introduce_ai_layout).visibility = View.VISIBLE
    }
    // The coupon reminder under the submit button is shown only for normal products whose user has
    // reminder text.
    if (dataObject.isNormalProduct) {
      if (UserManager.getInstance().userInfo.mCouponRemind.isNullOrEmpty()) {
        findViewById<TextView>(R.id.btn_summit_bottom).visibility = View.GONE
      }
      else {
        findViewById<TextView>(R.id.btn_summit_bottom).text = UserManager.getInstance().userInfo.mCouponRemind
        findViewById<TextView>(R.id.btn_summit_bottom).visibility = View.VISIBLE
      }
    }
    else {
      findViewById<TextView>(R.id.btn_summit_bottom).visibility = View.GONE
    }
    //处理工艺是否显示
    findViewById<LinearLayout>(R.id.product_process_layout).visibility = if (dataObject.isExchangeProduct)  View.GONE
    else {
      // The process row is hidden for exchange items and otherwise shown only when mcustomized is
      // "1".
      if (dataObject.mcustomized != null) {
        if (dataObject.mcustomized=="1") View.VISIBLE else View.GONE
      }
      else {
        View.GONE
      }
    }
    //面料
    if (!dataObject.mItemFabric.isNullOrEmpty()) {
      // The fabric line is hidden when there is no fabric text.
      findViewById<TextView>(R.id.content_tite).text = dataObject.mItemFabric
      findViewById<TextView>(R.id.content_tite).visibility = View.VISIBLE
    }
    else {
      findViewById<TextView>(R.id.content_tite).text = ""
      findViewById<TextView>(R.id.content_tite).visibility = View.GONE
    }

    //面料品牌
    if (!dataObject.mItemBrandImg?.mImgUrl.isNullOrEmpty()) {
      // The brand image is loaded only when it has a URL; the brand title follows the fabric
      // introduction URL.
      findViewById<ImageView>(R.id.item_image).visibility = View.VISIBLE
      Glide.with(this)
        .load(dataObject.mItemBrandImg.mImgUrl)
        .into(findViewById<ImageView>(R.id.item_image))
    }
    else {
      findViewById<ImageView>(R.id.item_image).visibility = View.GONE
    }

    if (!dataObject.mItemFabricInstroUrl?.mHtmlUrl.isNullOrEmpty()) {
      findViewById<TextView>(R.id.item_brand_title).visibility = View.VISIBLE
    }
    else {
      findViewById<TextView>(R.id.item_brand_title).visibility = View.GONE
    }

    //商品价格
    if (dataObject.isExchangeProduct) {
      //兑吧商品
      findViewById<TextView>(R.id.tagPrice).visibility = View.VISIBLE
      // Exchange items show the exchange price with the shop price struck through; other items
      // show only the shop price.
      findViewById<TextView>(R.id.vipPrice).text = "￥" + dataObject.mChangeBuyPrice
      findViewById<TextView>(R.id.tagPrice).text = "￥" + dataObject.mShopPrice
      findViewById<TextView>(R.id.tagPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
      findViewById<TextView>(R.id.tagPrice).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }
    else {
      findViewById<TextView>(R.id.vipPrice).text = "￥" + dataObject.mShopPrice
      findViewById<TextView>(R.id.tagPrice).visibility = View.GONE
    }

    //判断打开的是不是秒杀商品
    if(!dataObject.mFlashSaleId.isNullOrEmpty()){
      // The three SVIP blocks below follow one rule: hidden for flash sales and exchange items,
      // otherwise shown only when their own text is present.
      findViewById<TextView>(R.id.svipPrice).visibility = View.GONE
    }
    else {                              //如果不是秒杀的商品
      //但不是兑吧商品
      if (!dataObject.isExchangeProduct) {
        //如果 svip 的商品价格不为空
        if (!dataObject.mProductSVIPPrice.isNullOrEmpty()) {
          findViewById<TextView>(R.id.svipPrice).visibility = View.VISIBLE
          // ".00" is appended to the SVIP price: "199" shows as "￥199.00".
          findViewById<TextView>(R.id.svipPrice).text = "￥"+dataObject.mProductSVIPPrice+".00"
        }
        else {
          findViewById<TextView>(R.id.svipPrice).visibility = View.GONE
        }
      }
      //但是兑吧商品，默认设置 svip 价格为空
      else{
        findViewById<TextView>(R.id.svipPrice).visibility = View.GONE
      }
    }
    //判断打开的是不是秒杀商品
    if(!dataObject.mFlashSaleId.isNullOrEmpty()){
      findViewById<TextView>(R.id.svipName).visibility = View.GONE
    }
    else {                              //如果不是秒杀的商品
      //但不是兑吧商品
      if (!dataObject.isExchangeProduct) {
        //如果 svip 的提示不为空
        if (!dataObject.mProductSVIPNotice.isNullOrEmpty()) {
          findViewById<TextView>(R.id.svipName).visibility = View.VISIBLE
          findViewById<TextView>(R.id.svipName).text = dataObject.mProductSVIPNotice
        }
        else {
          findViewById<TextView>(R.id.svipName).visibility = View.GONE
        }
      }
      //但是兑吧商品，不显示 svip 提示
      else{
        findViewById<TextView>(R.id.svipName).visibility = View.GONE
      }
    }

    //判断打开的是不是秒杀商品
    if(!dataObject.mFlashSaleId.isNullOrEmpty()){
      findViewById<View>(R.id.svipPop).visibility = View.GONE
    }
    else {                              //如果不是秒杀的商品
      //但不是兑吧商品
      if (!dataObject.isExchangeProduct) {
        //如果 svip 的商品描述不为空
        if (!dataObject.mProductSVIPNoticeStr.isNullOrEmpty()) {
          findViewById<View>(R.id.svipPop).visibility = View.VISIBLE
        }
        else {
          findViewById<View>(R.id.svipPop).visibility = View.GONE
        }
      }
      //但是兑吧商品，不显示 svip 描述
      else{
        findViewById<View>(R.id.svipPop).visibility = View.GONE
      }
    }
    //svip tip view action
    findViewById<View>(R.id.svipPop).click {
      // Tapping the SVIP hint shows its full text in a popup that toggles on popupWindow.
      showTextPop(findViewById<View>(R.id.svipPop), dataObject.mProductSVIPNoticeStr)
    }

    //商品图标
    val defaultImg = "file:///android_asset/man_cashmere_default.png"
    // With a mark image, the tag is loaded and the name gets four leading placeholder characters
    // that the image sits over.
    val imgUrl = dataObject.mMarkImg.mImgUrl
   if (!imgUrl.isNullOrEmpty()) {
      findViewById<ImageView>(R.id.itemDetailImageTag).visibility = View.VISIBLE
     Glide.with(this)
       .load(if (imgUrl.isNullOrEmpty()) defaultImg else imgUrl)
       .into(findViewById<ImageView>(R.id.itemDetailImageTag))
     val text = "一一一一" + dataObject.mName
     val ssb = SpannableString(text)
     val colorRed: Int = Color.parseColor("#ffffff")
     val span = ForegroundColorSpan(colorRed)
     // All four placeholder characters are coloured white so they stay hidden behind the tag
     // image.
     ssb.setSpan(span, 0, 4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
     findViewById<TextView>(R.id.itemName).text = ssb
    } else {
      findViewById<ImageView>(R.id.itemDetailImageTag).visibility = View.GONE
      findViewById<TextView>(R.id.itemName).text = dataObject.mName
    }

    //会员升级提示
    if(!dataObject.mVIPUpdateNotice.isNullOrEmpty()){
      // The VIP upgrade row shows only when there is notice text.
      findViewById<LinearLayout>(R.id.nomal_tag_layout).visibility = View.VISIBLE
      findViewById<TextView>(R.id.vip_text).text = dataObject.mVIPUpdateNotice
    }else{
      findViewById<LinearLayout>(R.id.nomal_tag_layout).visibility = View.GONE
    }

    //处理hotsailsgoods
    val listName = dataObject.mHotList.mListName
    // The hot list row shows only when it has a name. Its icon loads the default asset when the
    // URL is empty.
    if (!listName.isNullOrEmpty()){
      findViewById<LinearLayout>(R.id.product_hotsail_layout).visibility = View.VISIBLE
    }
    else {
      findViewById<LinearLayout>(R.id.product_hotsail_layout).visibility = View.GONE
    }
    findViewById<TextView>(R.id.product_hotsail_name1).text = listName
    val iconUrl = dataObject.mHotList.mIconUrl
    Glide.with(this)
      .load(if (iconUrl.isNullOrEmpty()) defaultImg else iconUrl)
      .into(findViewById<ImageView>(R.id.product_hotsail_image1))

    //优惠券
    if (dataObject.isExchangeProduct) {
      // The coupon row shows for items that are not exchange items and have an activity id and at
      // least one coupon.
      findViewById<LinearLayout>(R.id.product_active_layout).visibility = View.GONE
    }
    else {
      if (dataObject.mCouponData.mActivityId != null) {
        if (dataObject.mCouponData.mCouponList.size > 0) {
          findViewById<LinearLayout>(R.id.product_active_layout).visibility = View.VISIBLE
          findViewById<TextView>(R.id.product_active_name).text = dataObject.mCouponData.mActivityTitle
        } else {
          findViewById<LinearLayout>(R.id.product_active_layout).visibility = View.GONE
        }
      } else {
        findViewById<LinearLayout>(R.id.product_active_layout).visibility = View.GONE
      }
    }

    //处理商品页中的saleNotice
    val visible1: Int =
      if (dataObject.mSalesNoticeList.size > 0) View.VISIBLE else View.GONE
    val visible2: Int =
      if (dataObject.mSalesNoticeList.size > 1) View.VISIBLE else View.GONE
    val visible3: Int =
      if (dataObject.mSalesNoticeList.size > 2) View.VISIBLE else View.GONE
    val visible: Int =
      if (dataObject.mSalesNoticeList.size > 0) View.VISIBLE else View.GONE
    // Up to three notice rows, row n shown when the list has more than n - 1 entries. The outer
    // layout and the first row share the same condition.
    findViewById<LinearLayout>(R.id.product_huodong_layout).visibility = visible1
    findViewById<LinearLayout>(R.id.product_huodong_layout1).visibility = visible
    findViewById<LinearLayout>(R.id.product_huodong_layout2).visibility = visible2
    findViewById<LinearLayout>(R.id.product_huodong_layout3).visibility = visible3
    val huodongName: ArrayList<YBRProductDetailActive> = dataObject.mSalesNoticeList
    findViewById<TextView>(R.id.product_huodong_name1).text =
      if (huodongName.size > 0) huodongName.get(0).mNoticeTitle else ""
    findViewById<TextView>(R.id.product_huodong_name2).text =
      if (huodongName.size > 1) huodongName.get(1).mNoticeTitle else ""
    findViewById<TextView>(R.id.product_huodong_name3).text =
      if (huodongName.size > 2) huodongName.get(2).mNoticeTitle else ""
    findViewById<LinearLayout>(R.id.product_huodong_layout).click(this)
    // Tabs are rebuilt on every redraw, so they follow the current images, comments and
    // recommendations.
    ininBottomGroup()
    mHandler.sendEmptyMessageDelayed(230, 3000)

    //处理商品的提示notice layout的显示和隐藏
    if (!dataObject.mProductNotice.isNullOrEmpty()) {
      // A product notice text takes priority. Without one, status "2" shows the low-stock notice,
      // disables the bag button and makes a tap on the notice press the submit button.
      findViewById<LinearLayout>(R.id.notice_layout).visibility = View.VISIBLE
      findViewById<TextView>(R.id.notice_text).text = dataObject.mProductNotice
    } else if(dataObject.mProductFroSale.equals("2")) {
      findViewById<LinearLayout>(R.id.notice_layout).visibility = View.VISIBLE
      findViewById<TextView>(R.id.notice_icon).visibility = View.VISIBLE
      findViewById<TextView>(R.id.notice_text).text = "商品默认面料库存不足，你可选择其他面料下单"
      findViewById<LinearLayout>(R.id.btn_summit).isSelected = false
      findViewById<LinearLayout>(R.id.btn_addToPackage).isSelected = true
      findViewById<LinearLayout>(R.id.btn_addToPackage).isClickable = false
      findViewById<LinearLayout>(R.id.btn_summit).isClickable = true
      findViewById<LinearLayout>(R.id.notice_layout).click {
        findViewById<LinearLayout>(R.id.btn_summit).performClick()
      }
    }
    else
    {
      findViewById<LinearLayout>(R.id.notice_layout).visibility = View.GONE
    }

    val commentData: YBRPreProductCommentData? = dataObject.mCommentData
    // With comments shown, the inline item reuses the adapter's CommentViewHolder so
    // bindCommentData can fill it, and tapping the header opens the full list.
    if(commentData?.mCommentShow == "1") {
      findViewById<LinearLayout>(R.id.commentLayout).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.comment_item).visibility = View.VISIBLE
      findViewById<TextView>(R.id.commentScore).text = dataObject.mGeneralScore + "分"
      findViewById<ImageView>(R.id.commentScoreTag).visibility =
        View.VISIBLE
      findViewById<TextView>(R.id.commentScoreTitle).text = "用户评价"

      findViewById<LinearLayout>(R.id.commentLayout).click {
        mHandler.sendEmptyMessage(224)
      }
      val holder =
        ProductDetailAdapter.CommentViewHolder(findViewById<LinearLayout>(R.id.comment_item) as View)
      bindCommentData(dataObject.mCommentData, holder)

    } else {
      findViewById<LinearLayout>(R.id.commentLayout).visibility = View.GONE
      findViewById<LinearLayout>(R.id.comment_item).visibility = View.GONE
    }

    // bindCollocationLookView
    val collocationLookDetail = dataObject.mCollocationLookDetail
    // The looks section shows only when the list is non-null and non-empty.
    if(collocationLookDetail == null || collocationLookDetail.isEmpty()) {
      findViewById<LinearLayout>(R.id.product_collocation_look).visibility = View.GONE
    } else {
      findViewById<LinearLayout>(R.id.product_collocation_look).visibility = View.VISIBLE
      val collocationLookViewHolder =
        ProductDetailAdapter.PagerViewHolder(findViewById<LinearLayout>(R.id.product_collocation_look) as View)
      bindCollocationLookData(dataObject.mCollocationLookDetail, collocationLookViewHolder)
    }

    try {
      val eventSegment1 = java.util.HashMap<String, Any?>()
      eventSegment1.put("commodity_id", dataObject.mShopItemId)
      eventSegment1.put("commodity_name", dataObject.mName)
      eventSegment1.put("first_commodity", dataObject.getmParentName())
      eventSegment1.put("second_commodity", dataObject.getmShopCategoryName())
      eventSegment1.put("third_commodity", dataObject.getmShopSubCategoryName())
      eventSegment1.put("original_price", dataObject.mOriginalPrice)
      eventSegment1.put("present_price", dataObject.mShopPrice)
      AnalyticsTracker
        .trackEvent2(localClassName, "AppShoppingViewScreen", localClassName, eventSegment1 as Map<String, Any>)

      val eventSegment = java.util.HashMap<String, Any?>()
      eventSegment.put("commodity_id", dataObject.mShopItemId)
      eventSegment.put("commodity_name", dataObject.mName)
      // This tracker gets prices converted through toDouble(), while the page view above gets the raw
      // values.
      eventSegment.put("original_price", dataObject.mOriginalPrice.toDouble())
      eventSegment.put("present_price", dataObject.mShopPrice.toDouble())
      eventSegment.put("commodity_detail_source", mIntentFlagFrom)
      eventSegment.put("first_commodity", "${dataObject.getmParentName()}_${dataObject.getmShopCategoryName()}")
      eventSegment.put("second_commodity", dataObject.getmShopSubCategoryName())
      EventTracker.track("commodityDetail", eventSegment)
    } catch (e: Exception) {
      if (AppConfig.debugConfig.isDebugMode()) {
        e.printStackTrace()
      }
    }
  }

    /**
     * Rebuilds the AI dialog from scratch, closing any open one first. mBtn_Id is stored and
     * measure_data assigned before updateAINoticeUI runs, because that method reads both. The
     * chosen fabric and embroidery are reset first, so the dialog starts from the server's default
     * body.
     */
    fun showAiPop(btn_id: Int) {
        if (this.alertDialogAI != null && this.alertDialogAI!!.isShowing) {
            this.alertDialogAI!!.dismiss()
        }
        this.mBtn_Id = btn_id
        this.alertDialogAI = Dialog(this)
        this.alertDialogAI!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.alertDialogAI!!.setCanceledOnTouchOutside(false)

        val window = alertDialogAI!!.getWindow()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setWindowAnimations(R.style.dialog_anim)
        this.dialogAINoticeView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_aibuy, null)

        alertDialogAI!!.setContentView(dialogAINoticeView!!)

        alertDialogAI!!.getWindow()?.setWindowAnimations(R.style.AnimationWindowFadeIn);
        val windowParams = alertDialogAI!!.getWindow()?.getAttributes()
        this.dataObject.mAISelectedFabric = ""
        this.dataObject.mAISelectedCiXiu = ""
        this.setParams(windowParams)
        //取消
        val stopButton = dialogAINoticeView?.findViewById<View>(R.id.close) as ImageView

        //ai buy 解释文案
        desc_AI = dialogAINoticeView?.findViewById<View>(R.id.desc_AI) as TextView
        val measureId = dialogAINoticeView?.findViewById<View>(R.id.measure_data) as TextDrawable
        this.measure_data = measureId

        stopButton.setOnClickListener {
            alertDialogAI?.dismiss()
        }
        // Type "3" checks fabric for the default body; a null id just redraws the dialog.
        if (this.dataObject.mProductType == "3") {
            this.getFabricByMeasureId(dataObject.mUserDefaultBodyMeasureId)
        }
        updateAINoticeUI()

        // Normal products read their chosen fabric and embroidery back from the loaded process
        // data.
        if (dataObject.isNormalProduct) {
            this.setButtonText()
        }

        alertDialogAI!!.show()
    }

    /**
     * Toggles: with no popup it builds and shows the coupon list, otherwise it closes the open
     * popup. Tapping the backdrop or the cancel button closes it too.
     */
    fun showCouponListPop(relativeView: View?) {
        if (this.popupWindow == null) {
            val layoutInflater = getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val inflate = layoutInflater.inflate(R.layout.poper_share_coupon, null)
            val share_cancel = inflate.findViewById<View>(R.id.share_cancel) as Button
            inflate.setOnClickListener({
                this.popupWindow!!.dismiss()
                this.popupWindow = null
            })
            share_cancel.setOnClickListener({
                this.popupWindow!!.dismiss()
                this.popupWindow = null
            })

            this.initView(inflate)
            popupWindow = PopupWindow(inflate)
            this.popupWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            this.popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Without an anchor the new popup is dropped unshown, so popupWindow is reset to null.
            if (relativeView != null) {
                this.popupWindow!!.showAtLocation(relativeView, Gravity.BOTTOM, 0, 0)
            } else {
                popupWindow = null
            }
        } else {
            this.popupWindow!!.dismiss()
            this.popupWindow = null
        }
    }

    /**
     * Toggles the sales-notice popup. The side bar slides up by its own height over 200 ms and
     * stays in place (fillAfter); backdrop and cancel both close it.
     */
    fun showHuoDongPop(relativeView: View) {
        if (this.popupWindow == null) {
            val layoutInflater = getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val inflate = layoutInflater.inflate(R.layout.poper_share_text_layout, null)
            this.initHuodong(inflate)

            val share_cancel = inflate.findViewById<View>(R.id.pop_share_cancel)
            val viewLayout = inflate.findViewById<View>(R.id.viewLayout)
            val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f)
            //设置匀速滑动渐变动画
            translateAnimation.interpolator = LinearInterpolator()
            //设置动画速度
            translateAnimation.duration = 200
            //设置动画终点是否在原位（false）或停留在终点（true）
            translateAnimation.fillAfter = true
            pop_product_huodong_layout?.startAnimation(translateAnimation)

            share_cancel.setOnClickListener({
                this.popupWindow!!.dismiss()
                this.popupWindow = null
            })
            viewLayout.setOnClickListener(View.OnClickListener {
                this.popupWindow!!.dismiss()
                this.popupWindow = null
            })
            popupWindow = PopupWindow(inflate)
            this.popupWindow!!.animationStyle = R.style.AnimationFadeIn
            this.popupWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            this.popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.popupWindow!!.showAtLocation(relativeView, Gravity.BOTTOM, 0, 0)
        } else {
            this.popupWindow!!.dismiss()
            this.popupWindow = null
        }
    }

    fun showImagePop(relativeView: View, imageViewWiithHtml: YBRImageDataWithHtml) {
        if (this.popupWindow == null) {
            val layoutInflater = getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val inflate = layoutInflater.inflate(R.layout.poper_share_jintie, null)

            val share_cancel = inflate.findViewById<View>(R.id.buyButton)
            val itemBg = inflate.findViewById<View>(R.id.itemBg) as ImageView
            val imgUrl = imageViewWiithHtml.getmImgUrl()
            // The image gets the same ratio rule as initImagePop: height = screen width * height /
            // width, with 500 and 750 as defaults.
            if (imgUrl != null && imgUrl.length > 0) {
                var params = itemBg.layoutParams as LinearLayout.LayoutParams
                val ratio = FloatUtil.toFloat(imageViewWiithHtml.getmHeight(), 500f) / FloatUtil.toFloat(imageViewWiithHtml.getmWidth(), 750f)
                params.height = (ScreenUtil.getScreenWidth() * ratio).toInt()
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                itemBg.layoutParams = params


                var finalUrl = when (imgUrl.isNotEmpty()) {
                    true -> imgUrl
                    false -> "file:///android_asset/man_cashmere_default.png"
                }
                Glide.with(this).load(finalUrl).into(itemBg)
            }

            // In this layout the buyButton view is the close control.
            share_cancel.setOnClickListener({
                this.popupWindow!!.dismiss()
                this.popupWindow = null
            })

            popupWindow = PopupWindow(inflate)
            this.popupWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            this.popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.popupWindow!!.showAtLocation(relativeView, Gravity.BOTTOM, 0, 0)
        } else {
            this.popupWindow!!.dismiss()
            this.popupWindow = null
        }
    }

    /**
     * Toggles the guide overlay on guiderWindow; a tap anywhere on it or on cancel closes it.
     */
    protected fun showIntroduceToastPop(relativeView: View) {
        if (this.guiderWindow == null) {
            val layoutInflater = getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val inflate = layoutInflater.inflate(R.layout.poper_detail_guider, null)
            val share_cancel = inflate.findViewById<View>(R.id.share_cancel) as TextView
            inflate.setOnClickListener({
                this.guiderWindow!!.dismiss()
                this.guiderWindow = null
            })
            share_cancel.setOnClickListener({
                this.guiderWindow!!.dismiss()
                this.guiderWindow = null
            })

            guiderWindow = PopupWindow(inflate)
            this.guiderWindow!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            this.guiderWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.guiderWindow!!.showAtLocation(relativeView, Gravity.BOTTOM, 0, 0)
        } else {
            this.guiderWindow!!.dismiss()
            this.guiderWindow = null
        }
    }

    /**
     * Builds a form with one input row per new-user parameter. It cannot be cancelled by back or
     * an outside tap, only by the close or confirm buttons. Confirm sends the values through
     * onSelfBuySubmitClick.
     */
    protected fun showSelfBuyPop() {
        alertDialog = Dialog(this)
        alertDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog!!.setCancelable(false)
        alertDialog!!.setCanceledOnTouchOutside(false)

        val window = alertDialog!!.getWindow()!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        // The window is asked for 2000 px width, then the content is sized to the display's full
        // width and height.
        window.setLayout(2000, ViewGroup.LayoutParams.WRAP_CONTENT)

        val selfbuyView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_selfbuy, null)

        val defaultDisplay = alertDialog?.getWindow()?.getWindowManager()?.getDefaultDisplay() as Display
        val width = defaultDisplay.getWidth(); //获取屏幕的宽度
        val height = defaultDisplay.getHeight() //获取屏幕的高度
        alertDialog?.addContentView(selfbuyView, LinearLayout.LayoutParams(width, height))
        val windowParams = this.alertDialog!!.getWindow()!!.attributes

        // Gravity BOTTOM anchors the form at the bottom of the screen.
        windowParams.gravity = Gravity.BOTTOM
        alertDialog?.onWindowAttributesChanged(windowParams)

        val inputLaout = selfbuyView.findViewById<View>(R.id.inputLaout) as LinearLayout
        val makeSureButton = selfbuyView.findViewById<View>(R.id.positiveBtn)
        val stopButton = selfbuyView.findViewById<View>(R.id.close)
        stopButton.setOnClickListener {
            alertDialog?.dismiss()
        }
        makeSureButton.setOnClickListener {
            alertDialog?.dismiss()
            onSelfBuySubmitClick()
        }

        for (it in this.dataObject.mNewUserParam) {
            val paramInputlayout = LayoutInflater.from(this).inflate(R.layout.alert_dialog_selfbuy_input, null)
            val nameView = paramInputlayout.findViewById<View>(R.id.name) as TextView
            val descView = paramInputlayout.findViewById<View>(R.id.desc) as TextView
            val noticeImage = paramInputlayout.findViewById<View>(R.id.noticeImage)

            val valueView = paramInputlayout.findViewById<View>(R.id.value) as EditText
            nameView.setText(it.getmParamName())
            valueView.setText(it.mParamValue)
            valueView.hint = it.mParamHint
            descView.setText(it.mParamDesc)
            val noticeData = it.mParamNoticeData
            val imgUrl = noticeData.getmImgUrl()
            // The help icon shows only when the parameter's notice has an image URL; otherwise it
            // is INVISIBLE so the row keeps its layout.
            if (imgUrl != null && imgUrl.length > 0) {
                noticeImage.visibility = View.VISIBLE
                noticeImage.setOnClickListener(fun(view: View) {
                    val content = this.dataObject.getProductTextWithID(noticeData.mTextId)

                    // Text notices look up their text by id and show it in a text popup; others
                    // show the image popup.
                    if (noticeData.mIsText) {
                        this.showTextPop(view!!, content!!)
                    } else {
                        this.showImagePop(view!!, noticeData)
                    }
                })
            } else {
                noticeImage.visibility = View.INVISIBLE
            }

            valueView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Each edit is written straight back to the parameter object, which is what the
                // submit reads.
                override fun afterTextChanged(s: Editable?) {
                    it.mParamValue = valueView.text.toString()
                }

            })
            inputLaout.addView(paramInputlayout)
        }


        alertDialog?.show()
    }

    /**
     * Toggles a text bubble. The text is measured unconstrained so the bubble can be shifted left
     * by its width minus 140: a 400-px-wide text gives an x offset of -260 from the anchor.
     */
    fun showTextPop(relativeView: View, message: String) {
        if (this.popupWindow == null) {
            val layoutInflater = getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val inflate = layoutInflater.inflate(R.layout.poper_product_text, null)

            val content = inflate.findViewById<View>(R.id.buyButton) as TextView
            content.text = message
            content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

            val width = content.measuredWidth
            content.setOnClickListener({
                this.popupWindow!!.dismiss()
                this.popupWindow = null
            })

            popupWindow = PopupWindow(inflate)
            this.popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.popupWindow!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
            this.popupWindow!!.showAsDropDown(relativeView, -(width - 140), 0)
        } else {
            this.popupWindow!!.dismiss()
            this.popupWindow = null
        }
    }

    /**
     * Two-button prompt shown for VIP-only items; "放弃" just closes it.
     */
    protected fun showVIPPop() {
        val dialog = CustomDialog.create(this, EnumDialog.btn_text2sub, false)
        dialog.setMessage("VIP专属商品仅限试用期/VIP会员购买")
        dialog.setPositiveText("成为VIP")
        dialog.setNegativeText("放弃")
        // Accepting the VIP prompt closes it and opens the VIP centre.
        dialog.setPositiveListener(fun(view: View?) {
            this.onVIPConfirmClick(dialog)
        })

        dialog.setNegativeListener(fun(view: View?) {

            dialog.dismiss()
        })
        dialog.show()
    }

    /**
     * Public entry that restarts the pager ticks; the guard in addTimerObserve stops double
     * subscriptions.
     */
    fun startTimerObserve() {
        this.addTimerObserve()
    }

    /**
     * Needs at least 8 characters from formatCountdown and writes characters 2 to 8 as three
     * two-digit boxes. A result "00013005" shows "01", "30" and "05"; shorter results leave the
     * boxes unchanged.
     */
    private fun updateTextView(secondUntilFinished: Long) {
        val format1 = TimeFormatUtil.formatCountdown(secondUntilFinished)
        if (format1.length < 8) {
            return
        }
        (findViewById<TextView>(R.id.timeLayout1)).text = format1.substring(2, 4)
        (findViewById<TextView>(R.id.timeLayout2)).text = format1.substring(4, 6)
        (findViewById<TextView>(R.id.timeLayout3)).text = format1.substring(6, 8)
    }
    /**
     * Redraws the whole AI dialog from dataObject and mBtn_Id. It reads dialogAINoticeView, so
     * showAiPop must have inflated it first; the casts fail on a null view.
     */
    fun updateAINoticeUI() {
        // Body data present: show its name and ask for fabric. The activated flag set here gates
        // the fabric and tab handlers.
        measure_data?.isActivated = !dataObject.mUserDefaultBodyMeasureId.isNullOrEmpty()
        if (!dataObject.mUserDefaultBodyMeasureId.isNullOrEmpty()) {
            measure_data?.text = dataObject.mUserDefaultBodyMeasureName + ""
            desc_AI?.setText("请确认面料")
        } else {
            // AI products without body data get an add-body prompt in the inactive state.
            if (dataObject.isAIProduct)
            {
                measure_data!!.text = "新增身材数据"
                measure_data!!.isActivated = false
            }
        }

        val logo = dialogAINoticeView?.findViewById<View>(R.id.iconAI) as ImageView
        val price = dialogAINoticeView?.findViewById<View>(R.id.price_AI) as TextView
        val titleView = dialogAINoticeView?.findViewById<View>(R.id.desc_title) as TextView
        val descView = dialogAINoticeView?.findViewById<View>(R.id.desc_text) as TextView
        val btnSubmit = dialogAINoticeView?.findViewById<View>(R.id.btn_summit_bottom_ai)
        val descLayout = dialogAINoticeView?.findViewById<View>(R.id.desc_layout)
        desc_AI = dialogAINoticeView?.findViewById<View>(R.id.desc_AI) as TextView
        val addtopackageTextView = dialogAINoticeView?.findViewById<View>(R.id.ai_btn_addToPackage_btn) as TextView
        val addtoCard = dialogAINoticeView?.findViewById<View>(R.id.ai_btn_addToPackage_cart)
        val summit_text = dialogAINoticeView?.findViewById<View>(R.id.summit_text) as TextView
        val title = dialogAINoticeView?.findViewById<View>(R.id.btn_select_title) as TextView
        val title2 = dialogAINoticeView?.findViewById<View>(R.id.btn_select_title_2) as TextView
        val fabricBtn = dialogAINoticeView?.findViewById<View>(R.id.btn_fabric) as TextDrawable

        val cixiuBtn = dialogAINoticeView?.findViewById<View>(R.id.btn_cixiu) as TextDrawable
        // The fabric chips are always activated; the second-set chips just forward their taps to
        // the first set.
        fabricBtn.isActivated = true
        val prcess = dialogAINoticeView?.findViewById<View>(R.id.btn_select_process) as TextDrawable
        val next = dialogAINoticeView?.findViewById<View>(R.id.next)
        val prev = dialogAINoticeView?.findViewById<View>(R.id.prev)
        val switcher = dialogAINoticeView?.findViewById<View>(R.id.switcher) as TextView
        val emptyNotice = dialogAINoticeView?.findViewById<View>(R.id.empty_notice) as TextView
        val addToPackage = dialogAINoticeView?.findViewById<View>(R.id.ai_btn_addToPackage)
        val dividerLine = dialogAINoticeView?.findViewById<View>(R.id.btn_divide_line)
        val switcherLaout = dialogAINoticeView?.findViewById<View>(R.id.switchLaout)

        val fabricBtn2 = dialogAINoticeView?.findViewById<View>(R.id.btn_fabric_2) as TextDrawable
        val cixiuBtn2 = dialogAINoticeView?.findViewById<View>(R.id.btn_cixiu_2) as TextDrawable

        fabricBtn2.setOnClickListener {
            fabricBtn.performClick()
        }

        cixiuBtn2.setOnClickListener { cixiuBtn.performClick() }

        val fabricCixiuLaout2 = dialogAINoticeView?.findViewById<View>(R.id.btn_select_layout_2)

        fabricBtn2.isActivated = true

        // bottom buttons depend on the button that opened the dialog
        if (mBtn_Id == R.id.buyButton) {
            // The buyButton entry uses the cart button as "确定". btn_summit uses the bag button as
            // "确定"; any other id shows both.
            addToPackage?.visibility = View.GONE
            dividerLine?.visibility = View.GONE
            addtoCard?.visibility = View.VISIBLE
            summit_text.text = "确定"
        } else if (mBtn_Id == R.id.btn_summit) {
            addToPackage?.setBackgroundResource(R.drawable.sl_drawable_black_black_pressed_selected_sp3)
            addtoCard?.visibility = View.GONE
            addToPackage?.visibility = View.VISIBLE
            dividerLine?.visibility = View.GONE
            addtopackageTextView.text = "确定"
        } else {
            dividerLine?.visibility = View.VISIBLE
            addToPackage?.visibility = View.VISIBLE
            addtoCard?.visibility = View.VISIBLE
        }
        // No usable fabric while opened from customStyleLayout (id 0) also hides the bag button.
        if (dataObject.mIsUsableFabric == "0" && mBtn_Id == 0) {
            addToPackage?.visibility = View.GONE
        }
        prcess.text = if (dataObject.mIsUsableFabric == "0") "无可用面料" else "请选择面料"
        // No usable fabric turns both buttons into a similar-items link and shows the server's
        // notice.
        if (dataObject.mIsUsableFabric == "0") {
            summit_text.text = "查看相似商品"
            addtopackageTextView.text = "查看相似商品"
            prcess.setDrawableSize(resources.getDimension(R.dimen.dp_6).toInt(), resources.getDimension(R.dimen.dp_10).toInt())
            prcess.visibility = View.VISIBLE
            emptyNotice.visibility = View.VISIBLE
            emptyNotice.text = dataObject.mUsableFabricNotice
        } else if (dataObject.isNormalProduct) {
            if (dataObject.mProductFroSale.equals("2")) {
                emptyNotice.visibility = View.VISIBLE
                emptyNotice.text = "商品默认面料库存不足，你可选择其他面料下单"
            } else {
                emptyNotice.visibility = View.GONE
            }
        } else {
            emptyNotice.visibility = View.GONE
        }
        // The quantity switcher is hidden for flash-sale items and when no fabric is usable.
        switcherLaout?.visibility = if (dataObject.mIsUsableFabric != "0" && !dataObject.isFlashSaleProduct) View.VISIBLE else View.GONE
        // The flash submit button needs a flash sale, usable fabric and a named body profile.
        btnSubmit?.visibility = if (!dataObject.mFlashSaleId.isNullOrEmpty() && dataObject.mIsUsableFabric != "0" && !dataObject.mUserDefaultBodyMeasureName.isNullOrEmpty()) View.VISIBLE else View.GONE
        titleView.visibility = if (dataObject.isAIProduct) View.VISIBLE else View.GONE
        descView.text = "" + dataObject.mMeasureDataNotice
        descView.visibility = if (dataObject.mMeasureDataNotice.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The description block stays visible for AI products even without notice text.
        descLayout?.visibility = if (dataObject.mMeasureDataNotice.isNullOrEmpty() && !dataObject.isAIProduct) View.GONE else View.VISIBLE
        // The choose-fabric row disappears once a fabric is picked; with no usable fabric it is
        // greyed and unclickable.
        prcess.visibility = if (dataObject.mAISelectedFabric.length > 0) View.GONE else View.VISIBLE
        prcess.isSelected = dataObject.mIsUsableFabric == "0"
        prcess.isClickable = dataObject.mIsUsableFabric != "0"
        // The dialog logo is the first product image, or the bundled default when its URL is
        // empty.
        if (dataObject.mProductImgs.size > 0) {
            val imgUrl = dataObject.mProductImgs[0].getmImgUrl()
            Glide.with(this).load(if (imgUrl.isNullOrEmpty()) "file:///android_asset/man_cashmere_default.png" else imgUrl).into(logo)
        }
        // Flash items show the flash price, all others the shop price.
        if (!dataObject.mFlashSaleId.isNullOrEmpty()) {
            price.text = "￥" + dataObject.mFlashSalePrice
        } else {
            price.text = "￥" + dataObject.mShopPrice
        }

        // Everything is locked: greyed, unclickable controls and no bag button, while the
        // remaining button reads as a measurement booking.
        if (dataObject.mUserDefaultBodyMeasureId.isNullOrEmpty() && dataObject.isNormalProduct) {
            // without body data only a measurement booking is offered
            measure_data?.isSelected = true
            addtopackageTextView.text = "预约量体"
            summit_text.text = "预约量体"
            measure_data?.text = "无可选身材数据"
            prcess.isSelected = true
            prcess.isActivated = false
            prcess.text = "选择面料"
            measure_data?.isClickable = false
            prcess.isClickable = false
            prcess.visibility = View.VISIBLE
            addToPackage?.visibility = View.GONE
            dividerLine?.visibility = View.GONE
            prev?.isClickable = false
            prev?.isSelected = true
            next?.isClickable = false
            next?.isSelected = true
            mOrderFrom = "invalid gender"
        } else {
            // With body data the chips, titles, stepper and click handlers are set up. Each chip
            // shows only when its value is non-empty.
            mOrderFrom = ""
            if (desc_AI != null) {
                if (dataObject.mAISelectedFabric.length > 0) {
                    desc_AI!!.text = "此处商品图仅供效果展示，颜色以您选择的面料颜色为准"
                }
            }
            fabricBtn.visibility = if (dataObject.mAISelectedFabric.length>0) View.VISIBLE else View.GONE
            cixiuBtn.visibility = if (dataObject.mAISelectedCiXiu.length>0) View.VISIBLE else View.GONE

            cixiuBtn2.visibility = if (dataObject.mAISelectedCiXiu2.length>0) View.VISIBLE else View.GONE
            fabricBtn2.visibility = if (dataObject.mAISelectedFabric2.length>0) View.VISIBLE else View.GONE

            fabricBtn.text = "面料：" + dataObject.mAISelectedFabric
            fabricBtn2.text = "面料：" + dataObject.mAISelectedFabric2

            cixiuBtn.text = "刺绣：" + dataObject.mAISelectedCiXiu
            cixiuBtn2.text = "刺绣：" + dataObject.mAISelectedCiXiu2

            // The second chip row shows when either second value exists.
            fabricCixiuLaout2?.visibility = if (dataObject.mAISelectedCiXiu2.isNullOrEmpty() && dataObject.mAISelectedFabric2.isNullOrEmpty()) View.GONE else View.VISIBLE

            cixiuBtn.isActivated = dataObject.mAISelectedCiXiu.length > 0
            cixiuBtn2.isActivated = dataObject.mAISelectedCiXiu2.length > 0
            // An empty embroidery shows the prompt text instead of a "刺绣：" label.
            cixiuBtn.text = if (cixiuBtn.isActivated == false) "请定制刺绣" else if (dataObject.mAISelectedCiXiu.isNullOrEmpty()) "请定制刺绣" else "刺绣：" + dataObject.mAISelectedCiXiu

            fabricBtn.isActivated = true
            // AI products use a plain title. Items with two process entries and a second fabric
            // name each title after its category.
            if ( dataObject.isAIProduct){
                title.text = "面料"
            }else if (dataObject.getmProcessData().size>1 && !dataObject.mAISelectedFabric2.isNullOrEmpty()) {
                title.text = "面料、工艺刺绣(" + dataObject.getmProcessData()[0].mBigCategoryName + ")"
                title2.text = "面料、工艺刺绣(" + dataObject.getmProcessData()[1].mBigCategoryName + ")"
            }
            // At quantity 1 the minus button starts disabled.
            if (switcher.text.toString() == "1") {
                prev?.isClickable = false
                prev?.isSelected = true
            }
            if (prev != null) {
                prev.setOnClickListener {
                    // Non-numeric text counts as 1. "3" becomes "2", and reaching 1 or less
                    // disables minus again.
                    val index = (switcher.text.toString().toIntOrNull() ?: 1) - 1
                    switcher.text = index.toString()
                    if (index <= 1) {
                        prev.isClickable = false
                        prev.isSelected = true
                    }
                }
            }
            if (next != null) {
                next.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Plus has no upper bound and re-enables minus on every press.
                        val index = (switcher.text.toString().toIntOrNull() ?: 1) + 1
                        switcher.text = index.toString()
                        prev?.isClickable = true
                        prev?.isSelected = false
                    }
                })
            }
            // Body, fabric and embroidery taps go through the to* wrappers to the measure page and
            // the AI tabs.
            measure_data?.setOnClickListener {
                toAddBodyMeasure()
            }
            prcess.setOnClickListener { toAIProcess(it) }
            fabricBtn.setOnClickListener { toAddFabric() }
            cixiuBtn.setOnClickListener { toAddCiXiu() }
        }
        // The cart button submits with the quantity shown in the switcher.
        if (addtoCard != null) {
            addtoCard.setOnClickListener {
                toCart(switcher.text.toString())
            }
        }

        if (addToPackage != null) {
            addToPackage.setOnClickListener {
                // Opened by 立即购买, this button (确定) places the order.
                if (mBtn_Id == R.id.btn_summit) return@setOnClickListener onSubmitClick(switcher)
                // A visible empty notice means similar items or a notice order; otherwise the bag
                // button leads to body-data selection.
                if (emptyNotice.visibility == View.VISIBLE) {
                    toAIChoiceVariant()
                    return@setOnClickListener
                }

                toAddBodyMeasure()
            }
        }
        // The divider shows only when both bottom buttons are visible.
        if (dividerLine != null) {
            dividerLine.visibility =
                if ((addToPackage != null && addToPackage.visibility == View.VISIBLE) && (addtoCard != null && addtoCard.visibility == View.VISIBLE)) View.VISIBLE else View.GONE
        }

        // Arrow icon by state: selected gets next_cccccc, activated next_white, otherwise
        // next_333333.
        prcess.setDrawableRight(if (prcess.isSelected) R.drawable.next_cccccc else if (prcess.isActivated) R.drawable.next_white else R.drawable.next_333333)
        measure_data!!.setDrawableRight(if (measure_data!!.isSelected) R.drawable.next_cccccc else if (measure_data!!.isActivated) R.drawable.next_white else R.drawable.next_333333)
        fabricBtn.setDrawableRight(if (fabricBtn.isSelected) R.drawable.next_cccccc else if (fabricBtn.isActivated) R.drawable.next_white else R.drawable.next_333333)
        fabricBtn2.setDrawableRight(if (fabricBtn2.isSelected) R.drawable.next_cccccc else if (fabricBtn2.isActivated) R.drawable.next_white else R.drawable.next_333333)
        cixiuBtn2.setDrawableRight(if (cixiuBtn2.isSelected) R.drawable.next_cccccc else if (cixiuBtn2.isActivated) R.drawable.next_white else R.drawable.next_333333)
    }}
