/*
 * Renders the user's own page: a header with avatar, name and membership theme, a membership card,
 * order and asset counters, and many entry points that each open another screen. Data comes from
 * two places: the user record read from UserManager in onActivityCreated, and requests through
 * YBRRequestInstance that report back through the fragment's handler, whose message codes lead to
 * bindUserInfo, bindOrderCounts or a navigation step. The lifecycle callbacks all lead to
 * markShown, which refreshes the login state, rebinds cached data and then starts new requests.
 * Every click goes through onClick, which mostly checks login before starting an activity.
 */
package com.zendador.ybrenstore.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView

import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRUserData
import com.zendador.ybrenstore.DataModule.Data.YBRUserOrderAssetData
import com.zendador.ybrenstore.DataModule.Data.YBRUserServedData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.AboutUSActivity
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.CardListActivity
import com.zendador.ybrenstore.activity.CouponListActivity
import com.zendador.ybrenstore.activity.JintieListActivity
import com.zendador.ybrenstore.activity.MallPackageActivity
import com.zendador.ybrenstore.activity.MessageChooseActivity
import com.zendador.ybrenstore.activity.MyContacterActivity2
import com.zendador.ybrenstore.activity.OrderListActivity
import com.zendador.ybrenstore.activity.OrderServeFeedBackActivity
import com.zendador.ybrenstore.activity.RedeemCodeActivity
import com.zendador.ybrenstore.activity.ServedTabActivity
import com.zendador.ybrenstore.activity.SettingActivity
import com.zendador.ybrenstore.activity.ShouhouEmptyActivity
import com.zendador.ybrenstore.activity.TaskCenterActivity
import com.zendador.ybrenstore.activity.UserInfoActivity
import com.zendador.ybrenstore.activity.VipCenterActivity
import com.zendador.ybrenstore.activity.VipCenterGrowingActivity
import com.zendador.ybrenstore.activity.WalletChargeActivity
import com.zendador.ybrenstore.activity.WalletListActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.UdeskHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import java.util.HashMap

/**
 * Shared state: userData is the user record read once in onActivityCreated, orderAsset and
 * servedData are response holders handed to requests and read back when the handler runs, and
 * pageVisible records whether the page is currently shown.
 */
class MineFragment : BaseFragment(), View.OnClickListener {
    /**
     * Read once from UserManager in onActivityCreated; bindUserInfo and updateLoginState read this
     * same reference on every later refresh.
     */
    private var userData: YBRUserData? = null

    private var anchorView: View? = null

    /**
     * Set by markShown only when userVisibleHint is true, and cleared by markHidden; it can also
     * be set from outside through setPageVisible.
     */
    private var pageVisible: Boolean = false
    /**
     * Passed to requestOrderAsset as the response target, then read field by field in
     * bindOrderCounts.
     */
    private var orderAsset = YBRUserOrderAssetData()
    /**
     * Passed as the response target of the after-sales request in onClick and read back in the 217
     * branch of the handler.
     */
    private val servedData = YBRUserServedData()

    /**
     * Built with the no-argument Handler constructor when the fragment is created, so messages run
     * on that thread's looper. Request helpers get this handler and report back by sending it the
     * codes handled below.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Runs when order and asset data is ready; bindOrderCounts also refreshes the
                // login state before it reads orderAsset.
                99 -> bindOrderCounts()
                217 -> {
                    // The after-sales count is a string. "0" opens the empty screen, "1" opens the
                    // served-tab screen at tab 0, and any other value, including null, opens
                    // nothing.
                    val empty = servedData.getmShouhouCount()
                    if (empty != null && servedData.getmShouhouCount() == "0") {
                        val intent = Intent(requireActivity(), ShouhouEmptyActivity::class.java)
                        // The boolean extra is true only when the can-apply count is present and
                        // not "0". For example, a count of "2" gives true, while "0" or null gives
                        // false.
                        intent.putExtra(
                            "IntentBooleanFlag",
                            servedData.getmCanApplyNums() != null && servedData.getmCanApplyNums() != "0"
                        )
                        startActivity(intent)
                    } else if (servedData.getmShouhouCount() != null && servedData.getmShouhouCount() == "1") {
                        val intent = Intent(requireActivity(), ServedTabActivity::class.java)
                        intent.putExtra("intent_flag_ordertab", 0)
                        startActivity(intent)
                    }
                }
                232 -> {
                    // msg.obj must be a YBRImageDataWithHtml; the cast throws if the sender put
                    // anything else there. flatJump picks its target from the item's type.
                    val html = msg.obj as YBRImageDataWithHtml
                    (requireActivity() as BaseActivity).flatJump(
                        requireActivity(),
                        false,
                        false,
                        html.getmType(),
                        html
                    )
                }
                1071 -> bindUserInfo()
                // Error path of the user-info request. An exact match on this one error text
                // starts the application's login check. The view is rebound either way, so the
                // header still reflects the cached userData.
                1072 -> {
                    if (msg.obj != null) {
                        val error = msg.obj as String
                        if (error == "您的账户登录已过期") {
                            SysApplicationImpl.getInstance().checkLoginLogic()
                        }
                    }
                    bindUserInfo()
                }
            }
        }
    }

    private fun requestOrderAssets() {
        // Sends the shared orderAsset instance along with the handler, so bindOrderCounts later
        // reads the same object the request was given.
        YBRRequestInstance.requestOrderAsset(requireActivity(), handler, orderAsset)
    }

    private fun requestUserInfo() {
        YBRRequestInstance.requestUserInfo(requireActivity(), handler)
    }

    /**
     * Picks text colours and the header background from the membership level string. Levels "10"
     * to "50" each have their own colour and drawable. Any other value, including null, leaves the
     * current theme unchanged. A logged-out user always gets the level-10 look.
     */
    private fun applyVipTheme() {
        if (checkLogin(false)) {
            when (userData?.mSvipData?.mSVIPLevel) {
                "10" -> {
                    requireView().findViewById<TextView>(R.id.user_tag).setTextColor(Color.parseColor("#364655"))
                    requireView().findViewById<TextView>(R.id.vip_message).setTextColor(Color.parseColor("#364655"))
                    requireView().findViewById<ImageView>(R.id.user_view).setBackgroundResource(R.drawable.vip_view_10)
                }

                "20" -> {
                    requireView().findViewById<TextView>(R.id.user_tag).setTextColor(Color.parseColor("#132130"))
                    requireView().findViewById<TextView>(R.id.vip_message).setTextColor(Color.parseColor("#132130"))
                    requireView().findViewById<ImageView>(R.id.user_view).setBackgroundResource(R.drawable.vip_view_20)
                }

                "30" -> {
                    requireView().findViewById<TextView>(R.id.user_tag).setTextColor(Color.parseColor("#4D2500"))
                    requireView().findViewById<TextView>(R.id.vip_message).setTextColor(Color.parseColor("#4D2500"))
                    requireView().findViewById<ImageView>(R.id.user_view).setBackgroundResource(R.drawable.vip_view_30)
                }

                "40" -> {
                    requireView().findViewById<TextView>(R.id.user_tag).setTextColor(Color.parseColor("#4E515A"))
                    requireView().findViewById<TextView>(R.id.vip_message).setTextColor(Color.parseColor("#4E515A"))
                    requireView().findViewById<ImageView>(R.id.user_view).setBackgroundResource(R.drawable.vip_view_40)
                }

                "50" -> {
                    requireView().findViewById<TextView>(R.id.user_tag).setTextColor(Color.parseColor("#DCAF8D"))
                    requireView().findViewById<TextView>(R.id.vip_message).setTextColor(Color.parseColor("#DCAF8D"))
                    requireView().findViewById<ImageView>(R.id.user_view).setBackgroundResource(R.drawable.vip_view_50)
                }
            }
        } else {
            // Logged out uses the same colours and drawable as level "10", so the header never
            // keeps a higher level's theme after logout.
            requireView().findViewById<TextView>(R.id.user_tag).setTextColor(Color.parseColor("#364655"))
            requireView().findViewById<TextView>(R.id.vip_message).setTextColor(Color.parseColor("#364655"))
            requireView().findViewById<ImageView>(R.id.user_view).setBackgroundResource(R.drawable.vip_view_10)
        }
    }

    /**
     * Rebinds the header, membership card and promo image from the cached userData, then sizes the
     * card and shifts the scroll view to overlap it. It reads mine_bg_layout's visibility, so
     * updateLoginState must run first for the margin to match the current login state.
     */
    private fun bindUserInfo() {
        // Returns early when the fragment has no activity, since the handler can deliver a result
        // after the fragment has been detached.
        if (activity == null) {
            return
        }

        requireView().findViewById<TextView>(R.id.vip_message).text = userData?.mSvipData?.mSVIPNotice ?: ""
        requireView().findViewById<TextView>(R.id.user_tag).text = userData?.mSvipData?.mSVIPMessage ?: ""
        // Selected means mOneForSignin is exactly "1". The width set below is chosen from this
        // selection, so this line must come before it.
        requireView().findViewById<TextView>(R.id.task_center).isSelected = userData?.mOneForSignin == "1"
        requireView().findViewById<TextView>(R.id.task_center).visibility = View.VISIBLE

        val taskLayoutParams = requireView().findViewById<TextView>(R.id.task_center).layoutParams
        // Selected gets 81dp and unselected 67dp, which leaves room for the different label
        // widths; the height is always 32dp.
        taskLayoutParams.width = if (requireView().findViewById<TextView>(R.id.task_center).isSelected) {
            DimenUtil.getDimen(R.dimen.dp_81)
        } else {
            DimenUtil.getDimen(R.dimen.dp_67)
        }
        taskLayoutParams.height = DimenUtil.getDimen(R.dimen.dp_32)
        requireView().findViewById<TextView>(R.id.task_center).layoutParams = taskLayoutParams

        // A non-empty portrait URL loads through Glide with headdefault as the error image. A null
        // or empty URL sets headdefault directly, so a previous user's photo does not remain.
        if (!userData?.mUserPortrait?.getmImgUrl().isNullOrEmpty()) {
            Glide.with(requireActivity()).load(userData!!.mUserPortrait.getmImgUrl())
                .error(R.drawable.headdefault).into(requireView().findViewById<ImageView>(R.id.head_image))
        } else {
            requireView().findViewById<ImageView>(R.id.head_image).setImageResource(R.drawable.headdefault)
        }

        // The icon is loaded only when a URL exists, but its visibility below depends only on
        // login. A logged-in user with no icon URL therefore keeps whatever image the view already
        // had.
        if (!userData?.mSvipData?.mSVIPIcon?.mImgUrl.isNullOrEmpty()) {
            Glide.with(requireActivity()).load(userData!!.mSvipData.mSVIPIcon.mImgUrl)
                .into(requireView().findViewById<ImageView>(R.id.svipLogo))
        }
        requireView().findViewById<ImageView>(R.id.svipLogo).visibility = if (checkLogin(false)) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.vipLogo).visibility =
            if (userData?.mVipType == "2") View.VISIBLE else View.GONE

        // The promo image is shown only when it has both a non-empty URL and a height. Its
        // displayed height is the image rate times the usable width. For example, a rate of 0.3
        // with 990 px of usable width gives 297 px.
        if (!userData?.mVipIntroduce?.getmImgUrl().isNullOrEmpty()) {
            if (userData?.mVipIntroduce?.getmHeight() != null) {
                val vipIntroduce = userData!!.mVipIntroduce
                requireView().findViewById<ImageView>(R.id.wallet_charge_image).visibility = View.VISIBLE
                val layoutParams = requireView().findViewById<ImageView>(R.id.wallet_charge_image).layoutParams
                layoutParams.height =
                    (vipIntroduce.getImageRate() * (ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_30))).toInt()
                requireView().findViewById<ImageView>(R.id.wallet_charge_image).layoutParams = layoutParams
                Glide.with(requireActivity())
                    .load(vipIntroduce.getmImgUrl())
                    .apply(RequestOptions().transform(RoundedCorners(DimenUtil.getDimen(R.dimen.dp_4))))
                    .into(requireView().findViewById<ImageView>(R.id.wallet_charge_image))
                // The click target captures this vipIntroduce instance. Each bindUserInfo call
                // binds a new action that follows the latest data.
                ViewClickBinder.bindClickAction(requireView().findViewById(R.id.wallet_charge_image)) {
                    if (activity != null) {
                        val baseActivity = activity as BaseActivity
                        baseActivity.flatJump(
                            requireActivity(),
                            false,
                            false,
                            vipIntroduce.getmType(),
                            vipIntroduce
                        )
                    }
                }
            } else {
                requireView().findViewById<ImageView>(R.id.wallet_charge_image).visibility = View.GONE
            }
        } else {
            requireView().findViewById<ImageView>(R.id.wallet_charge_image).visibility = View.GONE
        }

        val cardImgUrl = userData?.mSvipData?.mSVIPCardImage?.getmImgUrl()
        // INVISIBLE rather than GONE keeps the header's layout space when logged out, so the card
        // height and scroll margin below stay consistent.
        requireView().findViewById<TextView>(R.id.vip_message).visibility = if (checkLogin(false)) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<TextView>(R.id.user_tag).visibility = if (checkLogin(false)) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.user_view).visibility = if (checkLogin(false)) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<ImageView>(R.id.cardImg).visibility = if (checkLogin(false)) View.VISIBLE else View.INVISIBLE

        val cardLayoutParams = requireView().findViewById<ImageView>(R.id.cardImg).layoutParams
        // The card fills the screen width minus 30dp at a 360:211 aspect ratio. For example, 990
        // px of width gives 990 * 211 / 360 = 580.25, truncated to 580 px.
        val maxWidth = ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_30)
        val maxHeight = (maxWidth * 211f / 360f).toInt()
        cardLayoutParams.width = maxWidth
        cardLayoutParams.height = maxHeight
        requireView().findViewById<ImageView>(R.id.cardImg).layoutParams = cardLayoutParams

        val scrollViewLayoutParams = requireView().findViewById<NestedScrollView>(R.id.scrollview)
            .layoutParams as CoordinatorLayout.LayoutParams
        // A negative top margin pulls the scroll view up over the card. When mine_bg_layout is
        // INVISIBLE (logged out) the margin is the full -maxHeight; otherwise the scroll view
        // starts 52dp lower. With maxHeight 580, that is -580 or dp_52 - 580.
        scrollViewLayoutParams.topMargin =
            if (requireView().findViewById<RelativeLayout>(R.id.mine_bg_layout).visibility == View.INVISIBLE) {
                -maxHeight
            } else {
                DimenUtil.getDimen(R.dimen.dp_52) - maxHeight
            }
        requireView().findViewById<NestedScrollView>(R.id.scrollview).layoutParams = scrollViewLayoutParams

        // The card image loads only when its URL is non-empty; otherwise the view keeps its
        // previous drawable.
        if (!cardImgUrl.isNullOrEmpty()) {
            Glide.with(this)
                .load(if (cardImgUrl.isNullOrEmpty()) "file:///android_asset/man_cashmere_default.png" else cardImgUrl)
                .apply(RequestOptions().transform(RoundedCorners(DimenUtil.getDimen(R.dimen.dp_4))))
                .into(requireView().findViewById<ImageView>(R.id.cardImg))
        }
        // Runs last, so the level colours override any text state set above.
        applyVipTheme()
    }

    /**
     * Fills the asset counters and order badges from orderAsset. When logged out, it zeroes the
     * counters, hides the badges and returns without reading orderAsset. When logged in, each
     * field is skipped if it is null, empty or the literal string "null", so the previous text
     * stays.
     */
    private fun bindOrderCounts() {
        updateLoginState(checkLogin())
        if (!checkLogin(false)) {
            requireView().findViewById<TextView>(R.id.my_coupon).text = "0"
            requireView().findViewById<TextView>(R.id.my_jingtie).text = "0"
            requireView().findViewById<TextView>(R.id.my_card).text = "0"
            requireView().findViewById<TextView>(R.id.wallet_count).text = "0"
            requireView().findViewById<TextView>(R.id.order_unpay_count).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.order_unreceived_count).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.order_visit_count).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.order_uncomment_count).visibility = View.GONE
            return
        }

        // The coupon count is shown as received, with no number formatting.
        if (!orderAsset.mValidCouponCount.isNullOrEmpty() && orderAsset.mValidCouponCount != "null") {
            requireView().findViewById<TextView>(R.id.my_coupon).text = orderAsset.mValidCouponCount
        }

        if (!orderAsset.mBalance.isNullOrEmpty() && orderAsset.mBalance != "null") {
            // The balance must parse as a float, because toFloat throws otherwise. Values above
            // 9999 are shortened into tens of thousands with one decimal. For example, 12345.6
            // becomes 12345, then 12 after integer division by 1000, then 1.2 after dividing by
            // 10f, shown as "￥1.2w". Values of 9999 or less are shown verbatim with the currency
            // sign.
            if (orderAsset.mBalance.toFloat() > 9999) {
                val topProductSales = (orderAsset.mBalance.toFloat().toInt() / 1000) / 10f
                requireView().findViewById<TextView>(R.id.wallet_count).text =
                    "￥" + String.format("%.1f", topProductSales) + "w"
            } else {
                requireView().findViewById<TextView>(R.id.wallet_count).text = "￥" + orderAsset.mBalance
            }
        }

        if (!orderAsset.mSubsidyAmount.isNullOrEmpty() && orderAsset.mSubsidyAmount != "null") {
            // Same shortening rule as the balance. For example, a subsidy of 25000 becomes 25
            // after dividing by 1000, then 2.5 after dividing by 10f, shown as "￥2.5w".
            if (orderAsset.mSubsidyAmount.toFloat() > 9999) {
                val topProductSales1 = (orderAsset.mSubsidyAmount.toFloat().toInt() / 1000) / 10f
                requireView().findViewById<TextView>(R.id.my_jingtie).text =
                    "￥" + String.format("%.1f", topProductSales1) + "w"
            } else {
                requireView().findViewById<TextView>(R.id.my_jingtie).text = "￥" + orderAsset.mSubsidyAmount
            }
        }

        if (!orderAsset.mCardsCount.isNullOrEmpty() && orderAsset.mCardsCount != "null") {
            requireView().findViewById<TextView>(R.id.my_card).text = orderAsset.mCardsCount
        }

        // Each order badge is shown only for a usable count other than "0". Otherwise it is
        // hidden, so a stale number never stays visible.
        if (!orderAsset.mWaitPayCount.isNullOrEmpty() && orderAsset.mWaitPayCount != "0" && orderAsset.mWaitPayCount != "null") {
            requireView().findViewById<TextView>(R.id.order_unpay_count).text = orderAsset.mWaitPayCount
            requireView().findViewById<TextView>(R.id.order_unpay_count).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.order_unpay_count).visibility = View.GONE
        }

        if (!orderAsset.mWaitReceiveCount.isNullOrEmpty() && orderAsset.mWaitReceiveCount != "0" && orderAsset.mWaitReceiveCount != "null") {
            requireView().findViewById<TextView>(R.id.order_unreceived_count).text = orderAsset.mWaitReceiveCount
            requireView().findViewById<TextView>(R.id.order_unreceived_count).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.order_unreceived_count).visibility = View.GONE
        }

        if (!orderAsset.mWaitVisitCount.isNullOrEmpty() && orderAsset.mWaitVisitCount != "0" && orderAsset.mWaitVisitCount != "null") {
            requireView().findViewById<TextView>(R.id.order_visit_count).text = orderAsset.mWaitVisitCount
            requireView().findViewById<TextView>(R.id.order_visit_count).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.order_visit_count).visibility = View.GONE
        }

        if (!orderAsset.mWaitRateCount.isNullOrEmpty() && orderAsset.mWaitRateCount != "0" && orderAsset.mWaitRateCount != "null") {
            requireView().findViewById<TextView>(R.id.order_uncomment_count).text = orderAsset.mWaitRateCount
            requireView().findViewById<TextView>(R.id.order_uncomment_count).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.order_uncomment_count).visibility = View.GONE
        }

        // The bag badge is shown whenever mShoppingBagCount is non-zero.
        if (orderAsset.mShoppingBagCount != 0) {
            // Visibility is set before the text here; updateLoginState clears this text on logout,
            // and markShown hides the badge when logged out.
            requireView().findViewById<TextView>(R.id.mypackage_count).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mypackage_count).text = orderAsset.mShoppingBagCount.toString()
        } else {
            requireView().findViewById<TextView>(R.id.mypackage_count).visibility = View.GONE
        }
    }

    /**
     * Routes clicks on every listed view to onClick through ViewClickBinder. It uses rootView from
     * onCreateView, and any id missing from the layout is skipped by the safe calls instead of
     * throwing. It is called once, from onActivityCreated.
     */
    private fun bindClickListeners() {
        rootView?.findViewById<View>(R.id.my_contacter)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.server)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.bodyData)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.redeemcodeData)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.my_favorites)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.order_visit)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.order_unpay)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.order_payed)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.order_commenting)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.order_served)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.address)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.coupon)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.head_image)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.ask)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.photoLayout)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.wallet_layout)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.my_coupon_layout)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.my_jingtie_layout)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.my_wollent_layout)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.my_card_layout)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.feedback_comment)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.aboutus_comment)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.history)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.mallPackage)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.settings)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.message)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.my_order_all)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.ybr_call)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.mine_bg_layout1)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.svipLogo)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.task_center)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.vipDes)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.mine_bg_layout)?.let { ViewClickBinder.bindClick(it, this) }
        rootView?.findViewById<View>(R.id.login)?.let { ViewClickBinder.bindClick(it, this) }
    }

    fun onRefreshEmpty() {
    }

    /**
     * Switches the header between the logged-in and logged-out states. mine_bg_layout becomes
     * INVISIBLE rather than GONE, and bindUserInfo reads that visibility to choose the scroll
     * view's top margin.
     */
    fun updateLoginState(loggedIn: Boolean) {
        requireView().findViewById<TextView>(R.id.login_name).visibility = if (loggedIn) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.mine_bg_layout).visibility = if (loggedIn) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<TextView>(R.id.login).visibility = if (loggedIn) View.GONE else View.VISIBLE

        // Logging out resets every counter and hides every badge, so nothing from the previous
        // session stays on screen.
        if (!loggedIn) {
            requireView().findViewById<TextView>(R.id.wallet_count).text = "0"
            requireView().findViewById<TextView>(R.id.my_coupon).text = "0"
            requireView().findViewById<TextView>(R.id.my_jingtie).text = "0"
            requireView().findViewById<TextView>(R.id.my_card).text = "0"
            requireView().findViewById<TextView>(R.id.login_name).text = ""
            requireView().findViewById<TextView>(R.id.mypackage_count).text = ""
            requireView().findViewById<TextView>(R.id.order_unpay_count).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.order_unreceived_count).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.order_visit_count).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.order_uncomment_count).visibility = View.GONE
        } else {
            // Shows the user's name, or the phone number when the name is null or empty; if both
            // are missing the label is blank.
            val name = if (userData?.mName.isNullOrEmpty()) userData?.mCellphone else userData?.mName
            requireView().findViewById<TextView>(R.id.login_name).text = name ?: ""
        }
    }

    fun setPageVisible(visible: Boolean) {
        pageVisible = visible
    }

    fun isPageVisible(): Boolean {
        return pageVisible
    }

    /**
     * Returns null until the view has been created, because it uses view rather than requireView.
     */
    fun getServerNewView(): View? {
        return view?.findViewById(R.id.server_new)
    }

    fun markHidden() {
        pageVisible = false
    }

    /**
     * Refreshes the whole page, but only while userVisibleHint is true. It updates the login state
     * before bindUserInfo, because bindUserInfo reads mine_bg_layout's visibility. It then rebinds
     * from the cached userData for an immediate display before requesting fresh user info and,
     * when logged in, the order assets.
     */
    fun markShown() {
        if (userVisibleHint) {
            pageVisible = true
            // The dot next to the service entry shows only when the activity-server status is
            // exactly "1"; onClick resets that status to "0" when the entry is used.
            val hasActivityServer = UserManager.getInstance().getStatusData().getmActivityServerStatus() == "1"
            if (hasActivityServer) {
                requireView().findViewById<View>(R.id.server_new).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.server_new).visibility = View.GONE
            }

            updateLoginState(checkLogin())
            bindUserInfo()
            requestUserInfo()
            if (checkLogin()) {
                // The message button is marked selected when either the order-help or the
                // activity-notice status is "1".
                requireView().findViewById<Button>(R.id.message).isSelected = UserManager.getInstance()
                    .getStatusData().getmOrderHelpStatus() == "1" ||
                    UserManager.getInstance().getStatusData().getmActivityNoticeStatus() == "1"
                requestOrderAssets()
            } else {
                // When logged out, the asset request is skipped, so the bag badge and message
                // selection are cleared here instead.
                requireView().findViewById<TextView>(R.id.mypackage_count).visibility = View.GONE
                requireView().findViewById<Button>(R.id.message).isSelected = false
            }
        }
    }

    fun onFragmentHidden() {
        markHidden()
    }

    fun onFragmentShown() {
        markShown()
    }

    /**
     * Layout setup that needs an inflated view. The placeholder matches the status bar height,
     * userData is cached once, and the order row is a fifth of the screen width, so 1080 px gives
     * 216 px. Click listeners are bound last.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // activity!! throws if the fragment is detached; this runs during activity creation, when
        // an activity is present.
        requireView().findViewById<View>(R.id.view_placeholder).layoutParams.height = StatusBarUtil.getStatusBarHeight(activity!!)
        requireView().findViewById<View>(R.id.view_placeholder).requestLayout()

        userData = UserManager.getInstance().getUserData()

        val orderLayoutParams = requireView().findViewById<LinearLayout>(R.id.my_order_layout).layoutParams
        orderLayoutParams.height = ScreenUtil.getScreenWidth() / 5
        requireView().findViewById<LinearLayout>(R.id.my_order_layout).layoutParams = orderLayoutParams

        // The service panel is the screen width minus 35dp, divided by 3.8, with a minimum of
        // 95dp. For example, 1045 px / 3.8 = 275 px, which is used if it is at least dp_95 in
        // pixels.
        val serviceWidth = ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_35)
        val serviceLayoutParams = requireView().findViewById<RelativeLayout>(R.id.mine_bg_layout2).layoutParams
        val serviceHeight = serviceWidth / 3.8f
        serviceLayoutParams.height = (if (serviceHeight < resources.getDimension(R.dimen.dp_95)) {
            resources.getDimension(R.dimen.dp_95)
        } else {
            serviceHeight
        }).toInt()
        requireView().findViewById<RelativeLayout>(R.id.mine_bg_layout2).layoutParams = serviceLayoutParams

        bindClickListeners()
    }

    fun setAnchorView(anchorView: View?) {
        this.anchorView = anchorView
    }

    /**
     * Dispatches on the clicked view's id. Entries that need an account call checkLogin(true)
     * first and stop when it returns false; settings, about, FAQ, the phone call and the
     * membership web page open without that check.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ybr_call -> {
                (requireActivity() as BaseActivity).call(getString(R.string.call_400))
            }

            R.id.mallPackage -> {
                if (checkLogin(true)) {
                    startActivity(Intent(requireActivity(), MallPackageActivity::class.java))
                }
            }

            R.id.login -> checkLogin(true)

            R.id.task_center -> {
                if (checkLogin(true)) {
                    startActivity(Intent(requireActivity(), TaskCenterActivity::class.java))
                }
            }

            R.id.settings -> {
                startActivity(Intent(requireActivity(), SettingActivity::class.java))
            }

            R.id.message -> {
                if (!checkLogin(true)) return
                startActivity(Intent(requireActivity(), MessageChooseActivity::class.java))
            }

            R.id.aboutus_comment -> {
                startActivity(Intent(requireActivity(), AboutUSActivity::class.java))
            }

            R.id.history -> {
                if (checkLogin(true)) {
                    startActivity(Intent(requireActivity(), UserInfoActivity::class.java))
                }
            }

            R.id.vipDes -> {
                if (checkLogin(true)) {
                    startActivity(Intent(requireActivity(), VipCenterGrowingActivity::class.java))
                }
            }

            // Both the header background and the membership logo open the same membership center.
            R.id.mine_bg_layout1, R.id.svipLogo -> {
                if (checkLogin(true)) {
                    startActivity(Intent(requireActivity(), VipCenterActivity::class.java))
                }
            }

            R.id.mine_bg_layout -> {
                val intent = Intent(activity, WebViewActivity::class.java)
                // Passes the user's membership page object as the serialized extra; it can be null
                // when userData or its membership info is missing.
                intent.putExtra("IntentSerialObject", userData?.mVipInfoData?.getmVipH5Info())
                startActivity(intent)
            }

            R.id.my_contacter -> {
                if (!checkLogin(true)) return
                val intent = Intent(requireActivity(), MyContacterActivity2::class.java)
                startActivity(intent)
            }

            R.id.server -> {
                if (!checkLogin(true)) return
                // Clears the activity-server status and broadcasts AppConstants.requestNewValue
                // before opening the chat, so the dot shown by markShown is off on the next
                // refresh.
                UserManager.getInstance().getStatusData().setmActivityServerStatus("0")
                if (activity != null) {
                    requireActivity().sendBroadcast(Intent(AppConstants.requestNewValue))
                }
                UdeskHelper().startChat(requireActivity(), "我有问题想咨询一下在线客服", "53268")
            }

            R.id.my_wollent_layout, R.id.wallet_layout -> {
                if (!checkLogin(true)) return
                val chargeIntent = Intent(requireActivity(), WalletChargeActivity::class.java)
                // The charge screen is the default; a mHideChargeFlag of exactly "Hide" switches
                // the same intent to the wallet list.
                if (userData?.mHideChargeFlag == "Hide") {
                    chargeIntent.setClass(requireActivity(), WalletListActivity::class.java)
                }
                startActivity(chargeIntent)
            }

            R.id.bodyData -> {
                if (!checkLogin(true)) return
                val intent = Intent(activity, WebViewActivity::class.java)
                val html = YBRImageDataWithHtml()
                // The phone number is appended with "&", so the configured report URL must already
                // contain a query string. The page title is the user's name followed by a fixed
                // suffix.
                html.setmHtmlUrl(AppConfig.debugConfig.getBodyReportUrl() + "&phone=" + UserManager.getInstance().getUserData().mCellphone)
                html.setmHtmlTitle(UserManager.getInstance().getUserData().mName + "的形象报告")
                intent.putExtra("IntentSerialObject", html)
                startActivity(intent)
            }

            // Order tabs are chosen by the intent_flag_ordertab extra: 0 for all orders, 1 for
            // visit, 2 for unpaid, 3 for paid and 4 for commenting.
            R.id.order_visit -> {
                if (!checkLogin(true)) return
                val intent = Intent(activity, OrderListActivity::class.java)
                intent.putExtra("intent_flag_ordertab", 1)
                startActivity(intent)
            }

            R.id.my_order_all -> {
                if (!checkLogin(true)) return
                val intent = Intent(activity, OrderListActivity::class.java)
                intent.putExtra("intent_flag_ordertab", 0)
                startActivity(intent)
            }

            R.id.order_unpay -> {
                if (!checkLogin(true)) return
                val intent = Intent(activity, OrderListActivity::class.java)
                intent.putExtra("intent_flag_ordertab", 2)
                startActivity(intent)
            }

            R.id.order_payed -> {
                if (!checkLogin(true)) return
                val intent = Intent(activity, OrderListActivity::class.java)
                intent.putExtra("intent_flag_ordertab", 3)
                startActivity(intent)
            }

            R.id.order_commenting -> {
                if (!checkLogin(true)) return
                val intent = Intent(activity, OrderListActivity::class.java)
                intent.putExtra("intent_flag_ordertab", 4)
                startActivity(intent)
            }

            R.id.order_served -> {
                if (!checkLogin(true)) return
                if (checkLogin(false)) {
                    val params = HashMap<String, Any?>()
                    params["LoginCellphone"] = UserManager.getInstance().getUserData().mCellphone
                    // Requests the after-sales flag for the logged-in phone number and gives
                    // servedData as the response target with code 217. The handler's 217 branch
                    // then reads servedData to decide which screen to open.
                    YBRRequestInstance.request(
                        requireActivity(),
                        lifecycle,
                        false,
                        handler,
                        ApiRequest.RequestModule.app,
                        ApiRequest.RequestType.AppOrderHandle,
                        "getShouhouFlagByUser",
                        params,
                        servedData,
                        217
                    )
                }
            }

            R.id.redeemcodeData -> {
                if (!checkLogin(true)) return
                startActivity(Intent(activity, RedeemCodeActivity::class.java))
            }

            R.id.my_coupon_layout -> {
                if (!checkLogin(true)) return
                startActivity(Intent(activity, CouponListActivity::class.java))
            }

            R.id.my_jingtie_layout -> {
                if (!checkLogin(true)) return
                startActivity(Intent(activity, JintieListActivity::class.java))
            }

            R.id.my_card_layout -> {
                if (!checkLogin(true)) return
                startActivity(Intent(activity, CardListActivity::class.java))
            }

            R.id.head_image -> {
                if (checkLogin(true)) {
                    startActivity(Intent(activity, UserInfoActivity::class.java))
                }
            }

            R.id.ask -> {
                // The FAQ page opens without a login check and uses the configured FAQ URL.
                val intent = Intent(activity, WebViewActivity::class.java)
                val html = YBRImageDataWithHtml()
                html.setmHtmlUrl(AppConfig.debugConfig.getFaqUrl())
                html.setmHtmlTitle("常见问题")
                intent.putExtra("IntentSerialObject", html)
                startActivity(intent)
            }

            R.id.feedback_comment -> {
                if (!checkLogin(true)) return
                // The feedback screen opens with both boolean extras false, which separates this
                // entry from feedback started from an order.
                val intent = Intent(activity, OrderServeFeedBackActivity::class.java)
                intent.putExtra("IntentTitleFlag", "意见反馈")
                intent.putExtra("IntentBooleanFlag", false)
                intent.putExtra("IntentTrueFormOrder", false)
                startActivity(intent)
            }
        }
    }

    /**
     * Inflates without a parent, then keeps the view in rootView, which bindClickListeners reads
     * later.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.mine_layout, null)
        return rootView
    }

    /**
     * On hide, the page is marked hidden and isDataLoaded is cleared, but only if isUserVisible.
     * On show, markShown runs and isDataLoaded is set. isNeedRefresh is set in both cases.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (isUserVisible) {
                isDataLoaded = false
                onFragmentHidden()
            }
        } else {
            onFragmentShown()
            isDataLoaded = true
        }
        isNeedRefresh = true
    }

    /**
     * Leaving the screen marks the page hidden only when isUserVisible, the same condition
     * onHiddenChanged uses for hiding.
     */
    override fun onPause() {
        super.onPause()
        if (isUserVisible) {
            onFragmentHidden()
        }
    }

    /**
     * On the first resume, and after any hide that cleared isDataLoaded, the page refreshes
     * unconditionally and sets the flag. After that it refreshes only when isUserVisible. Either
     * way, markShown still requires userVisibleHint before it does any work.
     */
    override fun onResume() {
        super.onResume()
        if (!isDataLoaded) {
            isNeedRefresh = true
            isDataLoaded = true
            onFragmentShown()
        } else if (isUserVisible) {
            onFragmentShown()
        }
    }
}
