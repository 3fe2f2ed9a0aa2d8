/*
 * Lists the user's coupons with pull-to-refresh. When the activity is started with an "OrderData"
 * extra, it also lets the user apply a coupon to that order or clear it, then returns the updated
 * order as the activity result. onResume calls onRefresh. onRefresh has YBRCouponDataRequests fill
 * mDatas, which is the same list the adapter shows, and then posts 1075 on success or 1076 on
 * failure to mHandler. The handler updates the list and the refresh, fail and empty layouts.
 * initView must run before any refresh, because onRefresh and the handler dereference mAdapter and
 * id_listview.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRCouponData
import com.zendador.ybrenstore.DataModule.Data.YBRCouponDataRequests
import com.zendador.ybrenstore.DataModule.Data.YBRExpiredData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.CouponListAdapter2
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.jcodecraeer.xrecyclerview.XRecyclerView
import java.util.ArrayList

class CouponListActivity : BaseActivity(), View.OnClickListener, XRecyclerView.LoadingListener {

    lateinit var id_listview: XRecyclerView
    private lateinit var submit_arrange: View
    private lateinit var bottomLayout: View
    /**
     * One instance is passed to every coupon request, so whatever the request stores in it carries
     * over between refreshes.
     */
    private val expiredData = YBRExpiredData()
    /**
     * This list is handed both to the adapter and to the request, so the request fills it in place
     * and notifyDataSetChanged displays the result. Replacing the list instead of mutating it
     * would disconnect the adapter.
     */
    private val mDatas = ArrayList<YBRCouponData>()
    private var mAdapter: CouponListAdapter2? = null
    /**
     * Null when the activity is opened without the extra, which is plain browsing mode. When set,
     * the bottom bar is shown and leaving the activity returns a result.
     */
    var orderData: YBROrderResultData? = null
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Failure path: the spinner is hidden, and the fail layout appears only if the
                // adapter has no items, so a list that was already loaded stays visible.
                1076 -> {
                    if (findViewById<View?>(R.id.refresh_layout) != null) findViewById<View>(
                        R.id.refresh_layout
                    ).visibility = View.GONE
                    if (findViewById<View?>(R.id.fail_layout) != null && mAdapter!!.getItemCount() < 1) findViewById<View>(
                        R.id.fail_layout
                    ).visibility = View.VISIBLE
                }
                // Success path: the adapter is redrawn from the refilled mDatas before the empty
                // check runs.
                1075 -> {
                    mAdapter!!.notifyDataSetChanged()
                    if (findViewById<View?>(R.id.refresh_layout) != null) findViewById<View>(
                        R.id.refresh_layout
                    ).visibility = View.GONE
                    if (findViewById<View?>(R.id.fail_layout) != null && mAdapter!!.getItemCount() < 1) findViewById<View>(
                        R.id.fail_layout
                    ).visibility = View.GONE
                    if (findViewById<View?>(R.id.empty_layout) != null) {
                        // The empty threshold depends on mode. With an order, zero coupons counts
                        // as empty; without one, fewer than two does. For example, with
                        // mDatas.size 1, browsing mode shows the empty image, while order mode
                        // shows the list.
                        if ((orderData != null && mDatas.size < 1) || orderData == null && mDatas.size < 2) {
                            findViewById<View>(R.id.empty_layout_img).visibility = View.GONE
                            findViewById<View>(R.id.empty_layout).visibility = View.VISIBLE
                            findViewById<View>(R.id.empty_image).visibility = View.VISIBLE
                            findViewById<View>(R.id.empty_image).setBackgroundResource(R.drawable.coupon_empty)
                        } else {
                            findViewById<View>(R.id.empty_layout).visibility = View.GONE
                        }
                    }
                }
                // submit_arrange is marked selected only while the adapter has no selected coupon
                // id.
                127 -> {
                    if (mAdapter!!.selectedCouponId != null) submit_arrange!!.setSelected(false) else submit_arrange!!.setSelected(
                        true
                    )
                }

                // Redraws the list without touching any of the status layouts.
                114 -> {
                    mAdapter!!.notifyDataSetChanged()
                }

                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_layout)
        StatusBarUtil.setLightStatusBar(this, true)
        val title = findViewById<TextView>(R.id.title)
        ViewClickBinder.bind(findViewById<View>(R.id.fail_refresh), this)
        ViewClickBinder.bind(findViewById<View>(R.id.back), this)
        ViewClickBinder.bind(findViewById<View>(R.id.right_btn), this)
        ViewClickBinder.bind(findViewById<View>(R.id.couponProtocol), this)
        ViewClickBinder.bind(findViewById<View>(R.id.jintie_layout), this)
        bottomLayout = findViewById(R.id.bottomLayout)
        submit_arrange = findViewById(R.id.submit_arrange)
        ViewClickBinder.bind(submit_arrange, this)
        ViewClickBinder.bind(findViewById<View>(R.id.empty_refresh), this)
        ViewClickBinder.bind(findViewById<View>(R.id.fail_refresh), this)
        (findViewById<TextView>(R.id.empty_layout_img)as TextView).text = "暂无可用优惠券"
        // orderData must be read before initView, because the adapter is constructed with it.
        if (intent.hasExtra("OrderData")) {
            orderData =
                intent.extras!!.getSerializable("OrderData") as YBROrderResultData
            bottomLayout!!.visibility = View.VISIBLE
        } else {
            bottomLayout!!.visibility = View.GONE
        }
        title.text = " 优惠券"
        SysApplicationImpl.getInstance().trackEvent("APP-Card_Coupon_coupons")
        initView()
    }

    /**
     * The fail layout is hidden first. The spinner appears only when the list is empty, so
     * existing coupons stay on screen while they reload. Both callbacks stop the pull-to-refresh
     * animation before posting their message.
     */
    public override fun onRefresh() {
        if (findViewById<View?>(R.id.fail_layout) != null) {
            findViewById<View>(R.id.fail_layout).visibility = View.GONE
        }
        if (mAdapter!!.getItemCount() < 1) {
            if (findViewById<View?>(R.id.refresh_layout) != null) {
                findViewById<View>(R.id.refresh_layout).visibility = View.VISIBLE
            }
        }
        YBRCouponDataRequests.requestGetCoupons(
            lifecycle,
            this.orderData,
            expiredData,
            mDatas,
            object : RequestCallback() {
                override fun OnFailure(errMessage: String) {
                    id_listview.refreshComplete()
                    mHandler.sendEmptyMessage(1076)
                    // If the error text is exactly the login-expired message, the activity closes
                    // after the failure message has been queued.
                    if (errMessage == "您的账户登录已过期"){
                        finish()
                    }
                }

                override fun OnSuccess() {
                    id_listview.refreshComplete()
                    mHandler.sendEmptyMessage(1075)
                }
            })
    }

    /**
     * Left empty, so the list only ever loads through a full refresh.
     */
    public override fun onLoadMore() {
    }

    fun initView() {
        id_listview = findViewById(R.id.listview)
        id_listview.setPullRefreshEnabled(true)

        val layoutManager = LinearLayoutManager(this)

        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // The adapter shares the handler, the coupon list and the order with this activity.
        mAdapter = CouponListAdapter2(this, mHandler, mDatas, orderData)
        id_listview.adapter = mAdapter
        id_listview.layoutManager = layoutManager
        id_listview.setLoadingListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back -> {
                if (orderData != null) {
                    setActivityResult()
                } else {
                    finish()
                }
            }
            R.id.couponProtocol -> {
                val intent = Intent(this, WebViewActivity::class.java)
                val bean = YBRImageDataWithHtml()
                bean.setmHtmlUrl(AppConfig.getOnlieUrl())
                bean.setmHtmlTitle("使用规则")
                intent.putExtra("IntentSerialObject", bean)
                startActivity(intent)
            }
            R.id.right_btn -> {
                val intent = Intent(this, WebViewActivity::class.java)
                val bean = YBRImageDataWithHtml()
                bean.setmHtmlUrl(AppConfig.getOnlieUrl())
                bean.setmHtmlTitle("使用规则")
                intent.putExtra("IntentSerialObject", bean)
                startActivity(intent)
            }
            R.id.jintie_layout -> {
                val intent = Intent(this, JintieListActivity::class.java)
                startActivity(intent)
            }
            // Any exception thrown by onRefresh sends the user to jumpToTab; the stack trace is
            // printed only in debug builds. The same pattern is used for empty_refresh and
            // onResume.
            R.id.fail_refresh -> try {
                onRefresh()
            } catch (e: Exception) {
                if (AppConfig.debug) {
                    e.printStackTrace()
                }
                jumpToTab()
            }
            R.id.empty_refresh -> try {
                onRefresh()
            } catch (e: Exception) {
                if (AppConfig.debug) {
                    e.printStackTrace()
                }
                jumpToTab()
            }
            // A non-null selected id applies the coupon at the adapter's selected position to the
            // order. A null id clears the order's coupon instead.
            R.id.submit_arrange -> {
                val couponId = mAdapter!!.selectedCouponId
                if (couponId != null) {
                    setOrderCouponId(mAdapter!!.getCoupon(mAdapter!!.selectedPosition))
                } else {
                    cancelOrderCoupon()
                }
            }
            else -> {
            }
        }
    }

    /**
     * The list reloads every time the activity returns to the foreground, including after the rule
     * page opened by couponProtocol or right_btn.
     */
    override fun onResume() {
        super.onResume()
        try {
            onRefresh()
        } catch (e: Exception) {
            if (AppConfig.debug) {
                e.printStackTrace()
            }
            jumpToTab()
        }
    }

    override fun onPause() {
        super.onPause()
    }



    private fun setOrderCouponId(ybrCouponData: YBRCouponData) {
        // The progress dialog is dismissed on both outcomes. The activity returns a result only on
        // success; on failure it stays open and shows the error as a toast.
        var dialog = CustomDialog.create(this, EnumDialog.progress, false)
        dialog.show()
        YBRCouponDataRequests.requestSetOrderCoupon(lifecycle,orderData, ybrCouponData, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                dialog.dismiss()
                ToastHelper.getInstance()?.show(errMessage)
            }

            override fun OnSuccess() {
                dialog.dismiss()
                setActivityResult()
            }
        })
    }

    private fun cancelOrderCoupon() {
        var dialog = CustomDialog.create(this, EnumDialog.progress, false)
        dialog.show()
        YBRCouponDataRequests.requestCancelOrderCoupon(lifecycle,orderData, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                dialog.dismiss()
                ToastHelper.getInstance()?.show(errMessage)
            }

            override fun OnSuccess() {
                dialog.dismiss()
                // After a successful cancel, the order's coupon info is replaced with an empty
                // YBRCouponData and a toast is shown before the result is returned.
                orderData!!.setmCouponInfo(YBRCouponData())
                ToastHelper.getInstance()?.show("您还未选择优惠券")
                setActivityResult()
            }
        })
    }

    /**
     * orderData is dereferenced with !!, so this must run only in order mode. The back button and
     * onBackPressed both check for a non-null order before calling it.
     */
    fun setActivityResult() {
        if (orderData!!.getmCouponInfo() != null)
        {
            // Before the order is returned, its coupon info, when present, is marked with "是".
            orderData!!.getmCouponInfo().setmExitCouldUseCoupon("是")
        }
        val intent = Intent()
        intent.putExtra("OrderData", orderData)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The XRecyclerView is destroyed along with the activity.
        id_listview.destroy()
    }

    /**
     * In order mode, back returns the possibly updated order as RESULT_OK instead of simply
     * closing the activity.
     */
    override fun onBackPressed() {
        if (orderData != null) {
            setActivityResult()
        } else {
            super.onBackPressed()
        }
    }
}
