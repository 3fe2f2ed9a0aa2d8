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

class ProductDetailActivity : BaseActivity(), View.OnClickListener, CountlyScreenAutoTracker {
    private lateinit var mIntentFlagFrom: String
    lateinit var dataObject: YBRPreProductData
    private val orderResultData = YBROrderResultData()
    private val allCommentList = ArrayList<YBRDataType>()
    private var mLastTrueForBottom = false
    private lateinit var mCommentAllAdapter: ProductDetailAdapter
    private var payedcount = 0
    private var disposable: Disposable? = null
    private lateinit var timerObservable: Observable<Long>
    private var svipCouponData = YBRSVIPCouponData()
    private lateinit var preDrawListener: ViewTreeObserver.OnPreDrawListener

    // Scrolls the pager list one item further on every timer tick
    private fun addTimerObserve() {
        // A second call while a tick subscription is still live returns early, so ticks never
        // stack and scroll the list two steps at once.
        if (disposable != null && !disposable!!.isDisposed) return
        val mFlowableConsumer: Observer<Long> = object : Observer<Long> {
            override fun onSubscribe(d: Disposable) {
                // Keeping the handle is what lets the guard above see that a subscription already
                // exists; errors and completion are ignored, so after either the handle stays
                // undisposed and this method will not subscribe again.
                disposable = d
            }

            override fun onNext(l: Long) {
                // Ticks arriving before the list has laid out any child are skipped rather than
                // scrolling an empty list.
                if (viewpagerRecyclerView.childCount > 0) {
                    // A layout manager of another type gives position 0, so the scroll then
                    // targets item 1.
                    val position: Int = (viewpagerRecyclerView.layoutManager as? LoopLayoutManager)?.getCurrentPosition()?:0
                    viewpagerRecyclerView.smoothScrollToPosition(position + 1)
                }
            }

            override fun onError(e: Throwable) {}

            override fun onComplete() {}
        }
        timerObservable.subscribe(mFlowableConsumer)
    }

    //根据数据绑定界面
    private fun bindCollocationLookData(list: ArrayList<YBRProductDapeiData>, holder: ProductDetailAdapter.PagerViewHolder) {
        // The pager adapter is created once per holder; later binds reuse it and only refresh, so
        // the list passed on the first bind stays the one it shows.
        if (holder.adapter == null) {
            holder.adapter = ProductDapeiPageAdapter(this, list)
            holder.viewPager.adapter = holder.adapter
            holder.indicator.notifyDataSetChanged(list.size)
        } else {
            holder.adapter!!.notifyDataSetChanged()
            holder.indicator.notifyDataSetChanged(list.size)
        }
        // With zero or one page there is nothing to indicate, so the indicator is hidden.
        if (list.size < 2) {
            holder.indicator.visibility = View.GONE
        } else {
            holder.indicator.visibility = View.VISIBLE
            // This listener is added on every bind that has two or more items, so a reused holder
            // gathers listeners; each one only sets the indicator to the same position.
            holder.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    holder.indicator.selectedCurrentPosition = position
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
    }

    private fun bindCommentData(data: YBRPreProductCommentData, holder: ProductDetailAdapter.CommentViewHolder) {
        holder.commentName.text = data.getmName()
        holder.commentTime.text = data.getmCommentTime()
        holder.fabricCode.text = "面料：${data.getmFabricCode()}"
        holder.fabricColor.text = "颜色：${data.getmColor()}"
        // The reply block shows only when the flag text contains "1", so values such as "10" also
        // show it; null hides it.
        holder.leaveLayout.visibility = if (null != data.getmOneForHasCallBack() && data.getmOneForHasCallBack()!!.contains("1"))View.VISIBLE else View.GONE
        holder.commentDetail.text = data.getmCommentText()
        // Comment text is capped at five lines, and a tap posts message 224 to the handler.
        holder.commentDetail.maxLines = 5
        ViewClickBinder.bindClick(holder.commentDetail) {
            mHandler.sendEmptyMessage(224)
        }
        holder.leaveDetail.text = data.getmCallBackText()
        val headImage = data.getmHeadImage().getmImgUrl()
        val cornerImage = data.getmCommentCornerImage().getmImgUrl()
        // As with the pager, the image grid adapter is built once per holder and afterwards only
        // gets new images, keeping the first click listener and item id.
        if (holder.gridAdapter == null) {
            val clickListener: ImageGridAdapter.ItemClickListener = object : ImageGridAdapter.ItemClickListener {
                override fun onItemClick(groupPosition: Int, positionSub: Int) {
                    val intent = Intent(this@ProductDetailActivity, BigScaleImageCommentActivity::class.java)
                    intent.putExtra("IntentStringFlag", dataObject.getmItemId())
                    intent.putExtra("Position", positionSub)
                    startActivity(intent)
                }
            }
            holder.gridAdapter = ImageGridAdapter(this, dataObject.getmItemId().toString() + "", data.getmCommentImages(), clickListener)
            holder.gridGallery.adapter = holder.gridAdapter
            holder.gridGallery.isNestedScrollingEnabled = false
            holder.gridGallery.setLayoutManagerSelf(this, 3, 15, null, null)
        } else {
            holder.gridAdapter!!.setImages(data.getmCommentImages(),0)
        }
        holder.gridGallery.visibility = if(data.getmCommentImages() != null && 0 < data.getmCommentImages().size) View.VISIBLE else View.GONE
        if (data.getmCommentTag() != null && 0 < data.getmCommentTag().size) {
            holder.typeGallery.visibility = View.VISIBLE
            if (holder.typeAdapter == null) {
                // Tag width is the screen width minus the dp_60 margin split over four columns;
                // with a 1080 px screen and a 180 px margin each tag is 225 px.
                val itemWidth = (ScreenUtil.getScreenWidth() - DimenUtil.getDimenPx(R.dimen.dp_60)) / 4
                holder.typeAdapter = CommentTypeAdapter(this, dataObject.getmItemId().toString() + "", data.getmCommentTag(), itemWidth)
                holder.typeGallery.adapter = holder.typeAdapter
                holder.typeGallery.isNestedScrollingEnabled = false
                holder.typeGallery.setLayoutManagerSelf(this, 4, 10, null, null)
            } else {
                holder.typeAdapter!!.setTypes(data.getmCommentTag())
            }
        } else {
            holder.typeGallery.visibility = View.GONE
        }
        // An empty or null head image URL falls back to the bundled default asset, and the same
        // drawable covers loading and failure.
        Glide.with(this).load(if (headImage.isNullOrEmpty()) "file:///android_asset/headdefault.png" else headImage)
                .placeholder(R.drawable.headdefault)
                .error(R.drawable.headdefault)
                .into(holder.itemImage)
        // With no corner image the view is left untouched, so a recycled holder can keep the
        // previous comment's corner image.
        if (null != cornerImage  && cornerImage.isNotEmpty()) {
            Glide.with(this).load(cornerImage).into(holder.itemCornerImage)
        }
    }

    /**
     * Every purchase path first requires login; checkLogin(true) is the only guard, and nothing
     * below runs for a logged-out user.
     */
    private fun bottomCommit(btn_id: Int) {
        if(checkLogin(true)) {
            if(dataObject.mProductType == "3") {
                showAiPop(btn_id)
            } else {
                // Product type "4" with second type "1" opens the product popup in a fresh dialog,
                // dismissing any dialog already showing, and skips all later branches.
                if (dataObject.mProductType == "4" && dataObject.mTypeSecond == "1" ){
                    alertDialog?.let { if(it.isShowing)it.dismiss() }
                    alertDialog = Dialog(this)
                    PopupHelper.showProductPop(this, this, mHandler, alertDialog, dataObject, orderResultData,  0, 2131296434)
                    return
                }
                // The new-user branch applies only while payedcount is below 1; once anything is
                // paid the flow falls to the regular buy branch below.
                if(dataObject.mNewUserPay.contains("1") && payedcount < 1) {
                    if (dataObject.mNewUserParam.size > 0) {
                        showSelfBuyPop(); return
                    } else if(dataObject.mOneForGoProcess == "1"){
                        dataObject.mSelfBuy = "1"
                        jumpProcessLayout()
                    } else {
                        val param = HashMap<String, Any>()
                        param["From"] = mIntentFlagFrom
                        YBRRequestInstance.createOrder(this, mHandler, dataObject, orderResultData, param, true, false)
                    }
                } else {
                    // Activity item "2" is blocked for users whose VIP type is "0"; they get the
                    // VIP popup instead of buying.
                    if(null != dataObject.getmActivityShopItem() && (dataObject.getmActivityShopItem() == "2" && UserManager.getInstance().getUserInfo().mVipType == "0") ) { showVIPPop(); return }
                    // Self-buy or a prior payment goes straight to purchase; otherwise the user is
                    // sent to arrangement first.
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

    private fun changeState(trueForBottom: Boolean) {
        // Work runs only when the state flips, so repeated scroll callbacks with the same value
        // change nothing.
        if (mLastTrueForBottom != trueForBottom) {
            mLastTrueForBottom = trueForBottom
            back.isSelected = trueForBottom
            val vto = gift.viewTreeObserver
            // The pre-draw listener on the gift view is removed on the first flip in either
            // direction and is not re-added here.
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

    private fun commentList() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mCommentAllAdapter = ProductDetailAdapter(mHandler, dataObject, allCommentList, this, false)
        commentlistview.adapter = mCommentAllAdapter
        commentlistview.layoutManager = layoutManager
    }

    private fun getMallPackageCount() {
        if (checkLogin()) {
            YBRRequestInstance.requestMallPackageCount(this.lifecycle, mHandler, null)
        }
    }

    // 获取商城产品详情
    private fun getProProductDetail() {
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
        val param: MutableMap<String, Any?> = HashMap()
        param["LoginCellphone"] = UserManager.getInstance().getUserInfo().mCellphone
        param["ItemId"] = dataObject.getmItemId()
        param["Count"] = "20"
        // Paging offset is the count already loaded, so each call fetches the next 20 after the
        // current list.
        param["Position"] = allCommentList.size.toString()
        YBRRequestInstance.requestList(this, mHandler, ApiRequest.RequestModule.app, ApiRequest.RequestType.productGrade, "productGradeList", true, param, dataObject, allCommentList, 214)
    }

    private fun getSVIPCouponNoticeTime(): Int {
        // The stored value defaults to "0"; a non-numeric stored value would throw on toInt().
        return SysApplicationImpl.getInstance().getPreference("${BankCardValidator.getNoticeTimeKey()}","0").toInt()
    }

    private fun getSVIPNotice() {
        if(checkLogin()) {
            val param = HashMap<String, Any>()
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
     * The from argument is not used; the origin sent on is always mIntentFlagFrom.
     */
    private fun goArrangement(from: String) {
        val intent = Intent(this, ArrangementNewActivity::class.java)
        intent.putExtra(AppConstants.IntentExtraKeyNames.getFromProductKey(),true)
        intent.putExtra("IntentFlagFrom",mIntentFlagFrom)
        intent.putExtra(AppConstants.IntentExtraKeyNames.getDirectArrangeKey(),true)
        // The product travels through the application object rather than the intent, so it must be
        // set before the activity starts.
        SysApplicationImpl.getInstance().setPreProductData(dataObject)
        startActivity(intent)
    }

    private fun ininBottomGroup() {
        // Tabs are rebuilt from scratch each time; only "商品" is always present, and the rest
        // follow image, comment and recommendation data, so tab indexes shift with the data.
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
}
