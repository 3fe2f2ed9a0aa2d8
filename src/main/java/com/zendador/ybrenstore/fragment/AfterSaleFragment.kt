/*
 * Shows a pull-to-refresh list of after-sale orders for one tab. The tab position comes from the
 * fragment arguments and picks both the request type and the empty-state text. onResume and
 * pull-to-refresh call loadOrders, which sends the request with the shared handler and completion
 * code 1075; the handler then redraws the adapter over servedList and shows or hides the empty
 * layout. Message 212 carries a YBRServedData and opens a bottom popup for picking products, whose
 * confirm button builds an application URL and opens it in WebViewActivity.
 */
package com.zendador.ybrenstore.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRServedData
import com.zendador.ybrenstore.DataModule.Data.YBRServedProduct
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.adapter.ServedOrderAdapter
import com.zendador.ybrenstore.adapter.ServedProductAdapter
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.util.PullRefreshView
import com.zendador.ybrenstore.view.YBRBaseListView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import java.util.ArrayList
import java.util.HashMap

class AfterSaleFragment : BaseFragment(), PullRefreshView.RefreshListener {
    private lateinit var listView: YBRBaseListView
    private lateinit var refreshContainer: PullRefreshView
    private var adapter: ServedOrderAdapter? = null
    /**
     * Tab position read from the "Position" argument in initViews; -1, 0 and 1 each have their own
     * request type and empty text, and any other value maps to type 0.
     */
    private var position: Int = 0
    private lateinit var emptyImage: ImageView
    private var emptyText: TextView ? = null
    private lateinit var emptyLayout: View
    private var extraView: View ? = null
    private lateinit var servedProcess: android.view.View
    /**
     * Every dismissal in this class also sets this back to null, so showSelectPopup treats null as
     * "no popup showing" and builds a fresh one.
     */
    private var popupWindow: PopupWindow ? = null
    /**
     * The same list is given to the adapter and to requestList in loadOrders, so the adapter shows
     * whatever the request puts here once 1075 arrives.
     */
    private val servedList = ArrayList<YBRServedData>()
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Expects msg.obj to be a YBRServedData; a null payload is ignored, and the popup
                // is anchored to the order list.
                212 -> {
                    val obj = msg.obj
                    if (obj != null)
                        showSelectPopup(listView, obj as YBRServedData)
                }
                // Ends the refresh animation and toasts the error text; only the exact
                // login-expired message also finishes the host activity.
                1072 -> {
                    finishRefreshing()
                    val rsp = msg.obj
                    if (rsp != null) {
                        val errMsg = rsp as String
                        ToastHelper.getInstance()!!.showToast(errMsg)
                        if (errMsg == "您的账户登录已过期")
                            activity!!.finish()
                    }
                }
                // The completion code given to requestList in loadOrders; the empty layout is
                // shown only when the adapter holds no rows and hidden otherwise.
                1075 -> {
                    finishRefreshing()
                    adapter!!.notifyDataSetChanged()
                    if (adapter!!.count < 1) {
                        emptyLayout.visibility = android.view.View.VISIBLE
                        emptyText!!.visibility = android.view.View.VISIBLE
                        emptyImage.visibility = android.view.View.VISIBLE
                        if (position == -1)
                            emptyText!!.text = "当前没有可申请售后的商品~"
                        else if (position == 0)
                            emptyText!!.text = "当前没有售后中的订单~"
                        else if (position == 1)
                            emptyText!!.text = "当前没有已完成的售后订单~"
                    } else {
                        emptyLayout.visibility = android.view.View.GONE
                    }
                }
                // After a successful cancellation the list is reloaded with the loading indicator.
                213 -> {
                    ToastHelper.getInstance()!!.showToast("售后取消成功")
                    loadOrders(true)
                }
            }
        }
    }



    companion object {
        /**
         * Opens the after-sale rules page by passing a YBRImageDataWithHtml to WebViewActivity
         * under the "IntentSerialObject" key, then reports the click to the Sensors tracker.
         */
        @SensorsDataInstrumented
        private fun openRulesPage(fragment: AfterSaleFragment, view: android.view.View) {
            val intent = Intent(fragment.activity, WebViewActivity::class.java)
            val data = YBRImageDataWithHtml()
            data.setmHtmlUrl(AppConfig.debugConfig.getAfterSaleRuleUrl())
            data.setmHtmlTitle("锦裁坊售后准则")
            intent.putExtra("IntentSerialObject", data)
            fragment.startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Joins the product codes of every entry marked 1 in the popup adapter's selectedMap into
         * a comma list; for example, indexes 0 and 2 with codes A and C give "A,C". With nothing
         * selected it toasts and returns, leaving the popup open; otherwise it opens the URL and
         * closes the popup, so popupWindow must be non-null when this runs.
         */
        @SensorsDataInstrumented
        private fun submitReturnRequest(selectAdapter: ServedProductAdapter, servedData: YBRServedData, f: AfterSaleFragment, view: android.view.View) {
            val selectedMap = selectAdapter.selectedMap
            val applyIds = StringBuilder()
            // Stays true until any selected product is found, so true after the loop means nothing
            // was chosen.
            var hasSelect = true
            for (key in selectedMap.keys) {
                // Each key is turned into an index into the selected-product list, so every key
                // must be a valid position in that list.
                val index = Integer.valueOf(key).toInt()
                // 值为 1 表示该商品已选中
                if (selectedMap[index]!! == 1) {
                    hasSelect = false
                    // A comma goes before every code except the first.
                    applyIds.append((if (applyIds.length > 0) "," else "") + servedData.getmSelectedProductList()[index].getmTCPBH())
                }
            }
            if (hasSelect) {
                ToastHelper.getInstance()!!.showToast("请选择")
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            val user = UserManager.getInstance().getUserInfo().mCellphone
            val id = servedData.getmProductId()
            val intent = Intent(f.activity, WebViewActivity::class.java)
            val data = YBRImageDataWithHtml()
            // The parameters are appended straight onto the apply URL, so that URL has to end
            // where a query parameter can start.
            data.setmHtmlUrl(servedData.getmApplyAfterSaleUrl() + "LoginCellphone=" + user + "&ProductId=" + id + "&selected_ids=" + applyIds)
            data.setmHtmlTitle("售后申请")
            intent.putExtra("IntentSerialObject", data)
            f.startActivity(intent)
            // Closing the popup and clearing the field together keeps showSelectPopup from
            // treating a dismissed popup as still open.
            f.popupWindow!!.dismiss()
            f.popupWindow = null
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    fun onEmpty() {}

    fun getEmptyImage(): ImageView {
        return emptyImage
    }

    fun getEmptyLayout(): View {
        return emptyLayout
    }

    fun getEmptyText(): TextView ? {
        return emptyText
    }

    fun getPopupWindow(): PopupWindow ? {
        return popupWindow
    }

    fun getListView(): YBRBaseListView {
        return listView
    }

    fun getServedProcess(): View {
        return servedProcess
    }

    fun getExtraView(): View ? {
        return extraView
    }

    private fun finishRefreshing() {
        refreshContainer.refreshFinished()
    }

    /**
     * Returns at once when checkNetwork fails; otherwise it requests up to 500 records of the
     * current tab's type, with showLoading deciding whether the loading indicator appears.
     */
    fun loadOrders(showLoading: Boolean) {
        if (!checkNetwork(true))
            return
        val requestParams = HashMap<String, String>()
        requestParams.put("Count", "500")
        requestParams.put("Position", "0")
        // 页签位置转换为接口的售后类型
        var type = 1
        if (position == 0) {
            type = 2
        } else if (position == 1) {
            type = 3
        } else if (position != -1) {
            type = 0
        }
        requestParams.put("Type", "" + type)
        // Results go into servedList, and the handler is told of completion with code 1075.
        YBRRequestInstance.requestList(activity!!, lifecycle, showLoading, true, handler, ApiRequest.RequestModule.app, ApiRequest.RequestType.AppSaleInfo, "getAfterSaleOrderV2", requestParams, servedList, YBRServedData::class.java, 1075)
    }

    /**
     * Must run after fragmentView is inflated, and needs a "Position" argument. position is read
     * before the adapter is built because ServedOrderAdapter receives it, and the rules banner is
     * visible only on the -1 tab.
     */
    fun initViews() {
        refreshContainer = fragmentView!!.findViewById(R.id.listContainer)
        refreshContainer.setRefreshListener(this)
        setListView(fragmentView!!.findViewById(R.id.listview))
        position = arguments!!.getInt("Position")
        adapter = ServedOrderAdapter(activity!!, handler, servedList, position)
        listView.setAdapter(adapter)
        setServedProcess(fragmentView!!.findViewById<View>(R.id.served_process))
        servedProcess.visibility = if (position == -1) android.view.View.VISIBLE else android.view.View.GONE
        ViewClickBinder.bindClick(servedProcess) { view -> openRulesPage(this@AfterSaleFragment, view) }
    }

    override fun onCreateView(inflater: LayoutInflater, container:
    ViewGroup ? , savedInstanceState:
    Bundle ? ): View ? {
        // Inflated without a parent, so the root layout params of orderserved_layout are not
        // applied against the container.
        fragmentView = inflater.inflate(R.layout.orderserved_layout, null)
        // Any exception while binding views is caught and printed only in debug builds; the
        // inflated view is returned either way.
        try {
            emptyText = fragmentView!!.findViewById(R.id.empty_text)
            setEmptyImage(fragmentView!!.findViewById(R.id.empty_image))
            extraView = fragmentView!!.findViewById(R.id.extra_view)
            setEmptyLayout(fragmentView!!.findViewById(R.id.empty_layout))
            // The empty state starts hidden until the 1075 message finds no rows.
            emptyLayout.visibility = android.view.View.GONE
            emptyImage.setImageResource(R.drawable.shouhou_slices)
            initViews()
        } catch (e: Exception) {
            if (AppConfig.debugConfig.isDebug())
                e.printStackTrace()
        }
        return fragmentView
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Pull-to-refresh reloads without the loading indicator; the 1075 or 1072 message ends the
     * refresh animation.
     */
    override fun onRefresh() {
        loadOrders(false)
    }

    /**
     * Reloads on every resume, including the first display, with the loading indicator; errors are
     * only printed in debug builds.
     */
    override fun onResume() {
        super.onResume()
        try {
            loadOrders(true)
        } catch (e: Exception) {
            if (AppConfig.debugConfig.isDebug())
                e.printStackTrace()
        }
    }

    fun setListView(list: YBRBaseListView) {
        listView = list
    }

    fun setExtraView(view: View ? ) {
        extraView = view
    }

    fun setServedProcess(view: View) {
        servedProcess = view
    }

    fun setEmptyImage(view: ImageView) {
        emptyImage = view
    }

    fun setEmptyText(view: TextView ? ) {
        emptyText = view
    }

    fun setEmptyLayout(view: View) {
        emptyLayout = view
    }

    fun setPopupWindow(window: PopupWindow ? ) {
        popupWindow = window
    }

    /**
     * Works as a toggle. With no popup it builds one over the order's selected products and shows
     * it full-screen at the bottom of view; if one is already showing, it only closes it. Tapping
     * the popup's root, its cancel button or a successful confirm also closes it and clears
     * popupWindow.
     */
    fun showSelectPopup(view: View ? , servedData: YBRServedData) {
        if (popupWindow == null) {
            val window = (LayoutInflater.from(activity!!).inflate(R.layout.poper_served_select, null))
            val cancelBtn = (window.findViewById<TextView>(R.id.share_cancel))
            val confirmBtn = (window.findViewById<Button>(R.id.commit_btn))
            val listView = (window.findViewById<ListView>(R.id.listview))
            val adapter = (ServedProductAdapter(activity, servedData.getmSelectedProductList()))
            listView.setAdapter(adapter)
            ViewClickBinder.bindClick(confirmBtn) { view -> submitReturnRequest(adapter, servedData, this@AfterSaleFragment, view) }
            ViewClickBinder.bindClickAction(window) {
                popupWindow!!.dismiss()
                popupWindow = null
            }
            ViewClickBinder.bindClickAction(cancelBtn) {
                popupWindow!!.dismiss()
                popupWindow = null
            }
            popupWindow = PopupWindow(window)
            popupWindow!!.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow!!.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow!!.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        } else if (popupWindow != null) {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }
}
