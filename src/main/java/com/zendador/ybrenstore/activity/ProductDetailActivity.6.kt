package com.zendador.ybrenstore.activity

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProductDetailActive
import com.zendador.ybrenstore.DataModule.Data.YBRShareData
import com.zendador.ybrenstore.DataModule.Data.YBRSubCategoryTitleData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.AnalyticsTracker
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.EventTracker
import com.zendador.ybrenstore.util.PopupHelper
import com.zendador.ybrenstore.util.ShareHelper
import com.zendador.ybrenstore.util.UdeskHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import ly.count.android.sdk.CountlyScreenAutoTracker

// Product detail screen; routes clicks on its views.
public class ProductDetailActivity : BaseActivity(), View.OnClickListener, ly.count.android.sdk.CountlyScreenAutoTracker {
    private val orderResultData: YBROrderResultData = YBROrderResultData()
    public lateinit var dataObject: YBRPreProductData
    private var payedcount: Int = 0
    override fun onClick(view: View) {
        val id: Int = view.getId()
        when (id) {
            // The back image and the popup submit button both slide the popup out to offset 0.
            R.id.image_back, R.id.pop_btn_summit -> {
                animTranslate(false, 0f)
            }
            R.id.img_back -> {
                onBackPressed()
            }
            R.id.serviceLayout -> {
                val udeskHelper = UdeskHelper()
                // Three properties are passed in a fixed order: name, product link, cover image
                // url.
                val udesk_product_properties = arrayOfNulls<String>(3)
                udesk_product_properties[0] = dataObject.getmName()
                // The product link is the base url followed directly by the item id, with no
                // separator added here.
                udesk_product_properties[1] = AppConfig.baseUrl() + dataObject.getmItemId()
                udesk_product_properties[2] = dataObject.getmCoverImgUrl()
                udeskHelper.startChat(
                    this,
                    "我对这件商品感兴趣，想咨询一些问题",
                    "53268",
                    *udesk_product_properties
                )
            }
            // Login is checked with true before each account-bound action; when it fails, the
            // action is skipped.
            R.id.addCutLayout -> if (checkLogin(true)) {
                onRequestLimit()
            }
            R.id.addCutBtn -> if (checkLogin(true)) {
                // Tracking failures are caught and printed so a bad analytics property never stops
                // the cart flow that follows.
                try {
                    val properties: MutableMap<String, Any> = HashMap<String, Any>()
                    properties["commodity_id"] = dataObject.getmShopItemId()
                    properties["commodity_name"] = dataObject.getmName()
                    properties["first_commodity"] = dataObject.getmParentName()
                    properties["second_commodity"] = dataObject.getmShopCategoryName()
                    properties["third_commodity"] = dataObject.getmShopSubCategoryName()
                    properties["original_price"] = dataObject.getmOriginalPrice()
                    properties["present_price"] = dataObject.getmShopPrice()
                    AnalyticsTracker
                        .track(localClassName, "AppShoppingCartClick", localClassName, properties)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Product type "3" always goes to the AI popup, and type "4" with mTypeSecond "1"
                // goes to the popup helper; both return early, so the tracking above still fires
                // but the cart request below is skipped.
                if (dataObject.mProductType == "3") {
                    showAiPop(view.getId())
                    return
                } else if (dataObject.mProductType == "4") {
                    if (dataObject.mTypeSecond == "1") {
                        // Any dialog still showing is dismissed before alertDialog is replaced, so
                        // the old window is not left open with no reference to it.
                        if (null != alertDialog && alertDialog!!.isShowing) {
                            if (null != alertDialog) {
                                alertDialog!!.dismiss()
                            }
                        }
                        // A fresh Dialog is built on each click and handed to PopupHelper together
                        // with the shared orderResultData, so the helper fills this activity's
                        // result object.
                        alertDialog = Dialog(this)
                        PopupHelper.launch(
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

                // Once payedcount reaches 1 or more, the add-to-cart click always opens the AI
                // popup and returns before any cart request is sent, whatever isNormalProduct()
                // says.
                if (payedcount >= 1) {
                    if (dataObject.isNormalProduct()) {
                        showAiPop(view.getId())
                        return
                    }
                    showAiPop(view.getId())
                    return
                }

                // Only reached for products that passed the type and payedcount checks; the empty
                // map plus dataObject are what the request is built from.
                val map = HashMap<String, Any>()
                YBRRequestInstance.request(this, mHandler, map, dataObject, true, null)
            }
            R.id.credentialsLayout, R.id.credentialsTV -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("IntentSerialObject", SysApplicationImpl.getInstance().getConfigData().mECardH5)
                startActivity(intent)
            }
            2131296950 -> if (checkLogin(true)) {
                startActivity(
                    Intent(
                        this,
                        MallPackageActivity::class.java
                    )
                )
            }
            R.id.pop_btn_img_1 -> showImagePop(view, dataObject.mAINoticeData)
            R.id.pop_btn_img_2 -> showIntroduceToastPop(view)
            R.id.cutBtn -> {
                val map1: MutableMap<String, Any?> = HashMap()
                map1["commodity_id"] = dataObject.getmShopItemId()
                map1["commodity_name"] = dataObject.getmName()
                // Prices are parsed with toLongOrNull, so a missing or non-integer price string is
                // sent as null rather than throwing; the AnalyticsTracker map below keeps the raw
                // strings instead.
                map1["original_price"] = dataObject.getmOriginalPrice().toLongOrNull()
                map1["present_price"] = dataObject.getmShopPrice().toLongOrNull()
                // first_commodity joins parent and category names with "_", e.g. "A" and "B" give
                // "A_B"; second_commodity then carries the sub-category name.
                map1["first_commodity"] =
                    dataObject.getmParentName() + "_" + dataObject.getmShopCategoryName()
                map1["second_commodity"] = dataObject.getmShopSubCategoryName()
                map1["commodity_quantity"] = 1
                EventTracker.track("buyNow", map1)
                val map2 = HashMap<String, Any>()
                map2["commodity_id"] = dataObject.getmShopItemId()
                map2["commodity_name"] = dataObject.getmName()
                map2["first_commodity"] = dataObject.getmParentName()
                map2["second_commodity"] = dataObject.getmShopCategoryName()
                map2["third_commodity"] = dataObject.getmShopSubCategoryName()
                map2["original_price"] = dataObject.getmOriginalPrice()
                map2["present_price"] = dataObject.getmShopPrice()
                AnalyticsTracker
                    .track(localClassName, "AppBuyNow", localClassName, map2)
                // Both tracking calls run before bottomCommit, so every buy-now click is recorded
                // even if the commit step does not go ahead.
                bottomCommit(view.getId())
            }
            R.id.btn_back -> {
                // RESULT_OK is set before finish so the caller sees this exit as a normal return.
                setResult(RESULT_OK)
                finish()
            }
            // Order service is handled through the handler with message 158 rather than directly
            // on the click.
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
            R.id.cardHtmlVIPLayout -> {
                val dimension: Float = getResources().getDimension(R.dimen.dp_90)
                val dimension5: Float = getResources().getDimension(R.dimen.dp_25)
                val dialog = CustomDialog
                    .create(this@ProductDetailActivity, EnumDialog.btn_text2sub, false)
                dialog.setTitle("确认放弃会员折扣")
                dialog.setMessage("如您现在放弃领取优惠，当您需要使用优惠折扣时，可以通过【会员中心】领取。")
                dialog.setNegativeText("取消")
                dialog.setNegativeListener { dialog.dismiss() }
                dialog.setPositiveText("确认")
                // Both buttons only dismiss the dialog; confirming changes no state here.
                dialog.setPositiveListener { dialog.dismiss() }
                dialog.show()
            }
            R.id.pop_product_huodong_layout1, R.id.pop_product_huodong_layout2, R.id.pop_product_huodong_layout3 -> {
                var index = -1
                if (view.getId() == R.id.pop_product_huodong_layout1) {
                    index = 0
                } else if (view.getId() == R.id.pop_product_huodong_layout2) {
                    index = 1
                } else if (view.getId() == R.id.pop_product_huodong_layout3) {
                    index = 2
                }
                // The three activity layouts map in order to positions 0, 1 and 2 of
                // mSalesNoticeList, so the list must hold at least as many entries as layouts
                // shown; the -1 start value is never reached for these ids.
                val noticeData: YBRProductDetailActive = dataObject.mSalesNoticeList[index]
                // Same type rule as the activity image: "1" shows an image popup and slides it in
                // by 555, "2" opens a web page.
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
            R.id.customStyleLayout -> {
                val map: MutableMap<String, Any> = HashMap()
                map["commodity_id"] = dataObject.getmShopItemId()
                map["commodity_name"] = dataObject.getmName()
                map["first_commodity"] = dataObject.getmParentName() + "_" + dataObject.getmShopCategoryName()
                map["second_commodity"] = dataObject.getmShopSubCategoryName()
                EventTracker.track("selectFabric_CustomStyle_Button", map)
                // Passing 0 instead of a view id tells bottomCommit this came from the custom
                // style entry rather than a button.
                bottomCommit(0)
            }
            // The fabric page opens only when the intro link is present and its HTML url is
            // non-empty; otherwise the click does nothing.
            R.id.fabricLayout -> if (!dataObject.mItemFabricInstroUrl?.getmHtmlUrl().isNullOrEmpty()) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("IntentSerialObject", dataObject.mItemFabricInstroUrl)
                startActivity(intent)
            }
            R.id.img_activity -> {
                // Notice type "1" shows the notice data as an image popup, type "2" opens it in
                // the web view, and any other type is ignored.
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
                // The share link appends the item id and then "/ShopItemId/" plus the shop item id
                // to the base url, so both ids must be set before sharing.
                shareData.mShareHtmlUrl =
                    AppConfig.baseUrl() + dataObject.getmItemId() + "/ShopItemId/" + dataObject.getmShopItemId()
                // The share type is fixed to "1" and the tracked share_type is always "wechat",
                // whatever channel the helper offers.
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

}
