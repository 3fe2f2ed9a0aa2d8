package com.zendador.ybrenstore.activity

import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zendador.base.view.click
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductCommentData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProductDetailActive
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ProductDetailAdapter
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.AnalyticsTracker
import com.zendador.ybrenstore.util.EventTracker
import com.bumptech.glide.Glide
import kotlin.k3.l
import ly.count.android.sdk.CountlyScreenAutoTracker
import java.util.ArrayList

class ProductDetailActivity : BaseActivity(), View.OnClickListener, CountlyScreenAutoTracker {

  lateinit var dataObject: YBRPreProductData

  private var payedcount: Int = 0

  fun setProductDetail() {
    val isSelfProduct = dataObject.mSelfBuy
    val isNewUserProduct = dataObject.mNewUserPay
    //添加到预订清单
    findViewById<LinearLayout>(R.id.btn_summit).visibility = View.VISIBLE
    findViewById<LinearLayout>(R.id.btn_addToPackage).visibility = View.VISIBLE

    //处理秒杀逻辑
    if (!dataObject.mFlashSaleId.isNullOrEmpty()) {
      findViewById<RelativeLayout>(R.id.flashsaleLayout).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.btn_addToPackage).visibility = View.GONE
      findViewById<LinearLayout>(R.id.btn_summit).visibility = View.GONE
      findViewById<FrameLayout>(R.id.jumpMallPackage).visibility = View.VISIBLE

    }

    // An mProductFroSale of "0" overrides the flash-sale layout set above: the submit button is
    // shown again, selected and unclickable, labelled as delisted, and the later "else" branch
    // with the flash-sale buttons is skipped.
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
        // contains("1") matches any value holding a "1", not only exactly "1", unlike the mSelfBuy
        // check below; a null mNewUserPay would throw here.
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
      if (dataObject.mcustomized != null) {
        if (dataObject.mcustomized=="1") View.VISIBLE else View.GONE
      }
      else {
        View.GONE
      }
    }
    //面料
    if (!dataObject.mItemFabric.isNullOrEmpty()) {
      findViewById<TextView>(R.id.content_tite).text = dataObject.mItemFabric
      findViewById<TextView>(R.id.content_tite).visibility = View.VISIBLE
    }
    else {
      findViewById<TextView>(R.id.content_tite).text = ""
      findViewById<TextView>(R.id.content_tite).visibility = View.GONE
    }

    //面料品牌
    if (!dataObject.mItemBrandImg?.mImgUrl.isNullOrEmpty()) {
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
      // For exchange products the exchange price is the headline price and the shop price is shown
      // struck through as the tag price.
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
      findViewById<TextView>(R.id.svipPrice).visibility = View.GONE
    }
    else {                              //如果不是秒杀的商品
      //但不是兑吧商品
      if (!dataObject.isExchangeProduct) {
        //如果 svip 的商品价格不为空
        if (!dataObject.mProductSVIPPrice.isNullOrEmpty()) {
          findViewById<TextView>(R.id.svipPrice).visibility = View.VISIBLE
          // The SVIP price is shown with ".00" appended, so a value that already carries decimals
          // would show them twice.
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
      showTextPop(findViewById<View>(R.id.svipPop), dataObject.mProductSVIPNoticeStr)
    }

    //商品图标
    val defaultImg = "file:///android_asset/man_cashmere_default.png"
    // mMarkImg is dereferenced without a null check, so a product lacking a mark image throws
    // here; only its URL may be null or empty.
    val imgUrl = dataObject.mMarkImg.mImgUrl
   if (!imgUrl.isNullOrEmpty()) {
      findViewById<ImageView>(R.id.itemDetailImageTag).visibility = View.VISIBLE
     Glide.with(this)
       .load(if (imgUrl.isNullOrEmpty()) defaultImg else imgUrl)
       .into(findViewById<ImageView>(R.id.itemDetailImageTag))
     // The four placeholder characters reserve room at the start of the name for the tag image
     // drawn over it, so the title text starts after the icon.
     val text = "一一一一" + dataObject.mName
     val ssb = SpannableString(text)
     val colorRed: Int = Color.parseColor("#ffffff")
     val span = ForegroundColorSpan(colorRed)
     // Only the first three of the four placeholder characters are coloured white, so the fourth
     // keeps the normal text colour; widen the end index to 4 to hide all four.
     ssb.setSpan(span, 0, 3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
     findViewById<TextView>(R.id.itemName).text = ssb
    } else {
      findViewById<ImageView>(R.id.itemDetailImageTag).visibility = View.GONE
      findViewById<TextView>(R.id.itemName).text = dataObject.mName
    }

    //会员升级提示
    if(!dataObject.mVIPUpdateNotice.isNullOrEmpty()){
      findViewById<LinearLayout>(R.id.nomal_tag_layout).visibility = View.VISIBLE
      findViewById<TextView>(R.id.vip_text).text = dataObject.mVIPUpdateNotice
    }else{
      findViewById<LinearLayout>(R.id.nomal_tag_layout).visibility = View.GONE
    }

    //处理hotsailsgoods
    val listName = dataObject.mHotList.mListName
    if (!listName.isNullOrEmpty()){
      findViewById<LinearLayout>(R.id.product_hotsail_layout).visibility = View.VISIBLE
    }
    else {
      findViewById<LinearLayout>(R.id.product_hotsail_layout).visibility = View.GONE
    }
    // The hot-list name and icon are set even when the layout is hidden; an empty icon URL falls
    // back to the bundled asset.
    findViewById<TextView>(R.id.product_hotsail_name1).text = listName
    val iconUrl = dataObject.mHotList.mIconUrl
    Glide.with(this)
      .load(if (iconUrl.isNullOrEmpty()) defaultImg else iconUrl)
      .into(findViewById<ImageView>(R.id.product_hotsail_image1))

    //优惠券
    if (dataObject.isExchangeProduct) {
      findViewById<LinearLayout>(R.id.product_active_layout).visibility = View.GONE
    }
    else {
      // The coupon row needs both an activity id and at least one coupon; mCouponData itself is
      // dereferenced without a null check.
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
    // visible uses the same threshold as visible1, so the outer layout and the first row always
    // appear together.
    val visible: Int =
      if (dataObject.mSalesNoticeList.size > 0) View.VISIBLE else View.GONE
    findViewById<LinearLayout>(R.id.product_huodong_layout).visibility = visible1
    findViewById<LinearLayout>(R.id.product_huodong_layout1).visibility = visible
    findViewById<LinearLayout>(R.id.product_huodong_layout2).visibility = visible2
    findViewById<LinearLayout>(R.id.product_huodong_layout3).visibility = visible3
    val huodongName: ArrayList<YBRProductDetailActive> = dataObject.mSalesNoticeList
    // Only the first three sale notices are shown; further entries are ignored and missing slots
    // get empty text.
    findViewById<TextView>(R.id.product_huodong_name1).text =
      if (huodongName.size > 0) huodongName.get(0).mNoticeTitle else ""
    findViewById<TextView>(R.id.product_huodong_name2).text =
      if (huodongName.size > 1) huodongName.get(1).mNoticeTitle else ""
    findViewById<TextView>(R.id.product_huodong_name3).text =
      if (huodongName.size > 2) huodongName.get(2).mNoticeTitle else ""
    findViewById<LinearLayout>(R.id.product_huodong_layout).click(this)
    ininBottomGroup()
    // Message 230 is posted 3000 ms later on every call, so repeated calls queue repeated
    // messages.
    getMHandler().sendEmptyMessageDelayed(230, 3000)

    //处理商品的提示notice layout的显示和隐藏
    if (!dataObject.mProductNotice.isNullOrEmpty()) {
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
    // The safe call makes a null comment object hide the section, the same as any value other than
    // "1".
    if(commentData?.mCommentShow == "1") {
      findViewById<LinearLayout>(R.id.commentLayout).visibility = View.VISIBLE
      findViewById<LinearLayout>(R.id.comment_item).visibility = View.VISIBLE
      // mGeneralScore is read from the product rather than from the comment data, and a null score
      // shows as "null分".
      findViewById<TextView>(R.id.commentScore).text = dataObject.mGeneralScore + "分"
      findViewById<ImageView>(R.id.commentScoreTag).visibility =
        View.VISIBLE
      findViewById<TextView>(R.id.commentScoreTitle).text = "用户评价"

      findViewById<LinearLayout>(R.id.commentLayout).click {
        getMHandler().sendEmptyMessage(224)
      }
      // The comment row reuses the adapter's view holder so binding works the same as in the list.
      val holder =
        ProductDetailAdapter.CommentViewHolder(findViewById<LinearLayout>(R.id.comment_item) as View)
      bindCommentData(dataObject.mCommentData, holder)

    } else {
      findViewById<LinearLayout>(R.id.commentLayout).visibility = View.GONE
      findViewById<LinearLayout>(R.id.comment_item).visibility = View.GONE
    }

    // bindCollocationLookView
    val collocationLookDetail = dataObject.mCollocationLookDetail
    // A null or empty look list hides the section, so the holder is only built when there is data
    // to bind.
    if(collocationLookDetail == null || collocationLookDetail.isEmpty()) {
      findViewById<LinearLayout>(R.id.product_collocation_look).visibility = View.GONE
    } else {
      findViewById<LinearLayout>(R.id.product_collocation_look).visibility = View.VISIBLE
      val collocationLookViewHolder =
        ProductDetailAdapter.PagerViewHolder(findViewById<LinearLayout>(R.id.product_collocation_look) as View)
      bindCollocationLookData(dataObject.mCollocationLookDetail, collocationLookViewHolder)
    }

    // Tracking failures are swallowed, so a missing field or a failing tracker never interrupts
    // the page setup; the trace prints only in debug mode.
    try {
      val eventSegment1 = java.util.HashMap<String, Any>()
      eventSegment1.put("commodity_id", dataObject.mShopItemId)
      eventSegment1.put("commodity_name", dataObject.mName)
      eventSegment1.put("first_commodity", dataObject.mParentName)
      eventSegment1.put("second_commodity", dataObject.mShopCategoryName)
      eventSegment1.put("third_commodity", dataObject.mShopSubCategoryName)
      eventSegment1.put("original_price", dataObject.mOriginalPrice)
      eventSegment1.put("present_price", dataObject.mShopPrice)
      AnalyticsTracker
        .trackPageView(localClassName, "AppShoppingViewScreen", localClassName, eventSegment1)

      val eventSegment = java.util.HashMap<String, Any>()
      eventSegment.put("commodity_id", dataObject.mShopItemId)
      eventSegment.put("commodity_name", dataObject.mName)
      // This tracker gets prices converted through l(), while the page view above gets the raw
      // values.
      eventSegment.put("original_price", dataObject.mOriginalPrice.l())
      eventSegment.put("present_price", dataObject.mShopPrice.l())
      eventSegment.put("commodity_detail_source", mIntentFlagFrom)
      // Here the first category level joins the parent and category names as "parent_category",
      // which is a different layout from the page-view event.
      eventSegment.put("first_commodity", "${dataObject.mParentName}_${dataObject.mShopCategoryName}")
      eventSegment.put("second_commodity", dataObject.mShopSubCategoryName)
      EventTracker.sendEventToAllTracker("commodityDetail", eventSegment)
    } catch (e: Exception) {
      if (AppConfig.debugConfig.isDebugMode()) {
        e.printStackTrace()
      }
    }
  }

  /**
   * This must be set before setProductDetail runs, or reading it in the tracking block throws and
   * the event is dropped by the catch.
   */
  private lateinit var mIntentFlagFrom: String


}
