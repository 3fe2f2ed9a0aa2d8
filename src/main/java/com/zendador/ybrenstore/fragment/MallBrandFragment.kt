/*
 * Shows the mall brand list with pull-to-refresh. onCreateView inflates the layout, wires the
 * list, adapter and refresh view in initViews, and starts the first load. Each request posts a
 * numeric code to the fragment's own handler, and the handler then ends the refresh, redraws the
 * adapter and switches the loading, empty and error placeholders. Codes 161 and 162 are passed on
 * to parentHandler. brandList is the one list that the request, the adapter and item clicks all
 * share.
 */
package com.zendador.ybrenstore.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRMallBrandData
import com.zendador.ybrenstore.DataModule.Data.YBRMallBrandRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.ProductGridBrandActivity
import com.zendador.ybrenstore.adapter.BrandListAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.listener.ListScrollListener
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.PullRefreshView
import com.zendador.ybrenstore.util.ScrollDirectionListener
import com.zendador.ybrenstore.view.YBRBaseListView
import java.util.ArrayList

/**
 * 商城品牌
 */
class MallBrandFragment : BaseFragment(), PullRefreshView.RefreshListener, View.OnClickListener {

    /**
     * The same instance goes to every brand request and to the adapter, so new rows appear only
     * once the handler calls notifyDataSetChanged.
     */
    private val brandList: MutableList<YBRMallBrandData> = ArrayList()
    private var brandAdapter: BrandListAdapter? = null
    lateinit var list_request_empty_layout: View
    /**
     * It must be set before onCreateView, because initViews hands its current value to
     * ScrollDirectionListener. While it is null, codes 161 and 162 are dropped.
     */
    var parentHandler: Handler? = null

    private var refreshView: PullRefreshView? = null

    /**
     * Uses the Looper of the thread that built the fragment. Request callbacks post codes here
     * instead of touching views directly.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                161 -> if (parentHandler != null) {
                    parentHandler!!.sendEmptyMessage(161)
                }

                162 -> if (parentHandler != null) {
                    parentHandler!!.sendEmptyMessage(162)
                }

                // 182 reloads through loadBrandDetail. Its success code 114 only ends the refresh
                // and redraws, and leaves the placeholders untouched.
                182 -> loadBrandDetail()
                114 -> {
                    finishRefresh()
                    brandAdapter!!.notifyDataSetChanged()
                }

                1075 -> {
                    if (list_request_empty_layout.findViewById<View>(R.id.list_default_loading) != null) {
                        list_request_empty_layout.findViewById<View>(R.id.list_default_loading).visibility = View.GONE
                    }
                    // The view with this id is hidden only while the adapter has no rows.
                    if (list_request_empty_layout.findViewById<View>(R.id.fail_layout) != null && brandAdapter!!.count < 1) {
                        list_request_empty_layout.findViewById<View>(R.id.fail_layout).visibility = View.GONE
                    }
                    finishRefresh()
                    brandAdapter!!.notifyDataSetChanged()
                    if (list_request_empty_layout.findViewById<View>(R.id.no_brand) != null) {
                        // After a successful load, no_brand is shown only when brandList is empty:
                        // size 0 shows it and size 3 hides it.
                        if (brandList.size < 1) {
                            list_request_empty_layout.findViewById<View>(R.id.no_brand).visibility = View.VISIBLE
                        } else {
                            list_request_empty_layout.findViewById<View>(R.id.no_brand).visibility = View.GONE
                        }
                    }
                }
                // On failure, the fail_layout view appears only when the adapter has no
                // rows, so a failed refresh over existing items keeps those items on screen.
                1076 -> {
                    if (list_request_empty_layout.findViewById<View>(R.id.list_default_loading) != null) {
                        list_request_empty_layout.findViewById<View>(R.id.list_default_loading).visibility = View.GONE
                    }
                    finishRefresh()
                    if (list_request_empty_layout.findViewById<View>(R.id.fail_layout) != null && brandAdapter!!.count < 1) {
                        list_request_empty_layout.findViewById<View>(R.id.fail_layout).visibility = View.VISIBLE
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val lLayout = inflater.inflate(R.layout.navi_brand_layout, null)
        list_request_empty_layout = lLayout.findViewById(R.id.list_request_empty_layout)
        initViews(lLayout)

        // An exception while starting the first load is caught so the inflated view is still
        // returned. The stack trace prints only outside production, and then attachAppContext
        // runs.
        try {
            onRefresh()
        } catch (e: Exception) {
            if (!AppConfig.isProduction) {
                e.printStackTrace()
            }
            attachAppContext()
        }

        return lLayout
    }

    /**
     * PullRefreshView and the refresh button both land here. Placeholders are reset first, and the
     * full-page loader appears only when there are no rows yet, so a pull over an existing list
     * shows no loader.
     */
    override fun onRefresh() {
        if (list_request_empty_layout.findViewById<View>(R.id.no_brand) != null) {
            list_request_empty_layout.findViewById<View>(R.id.no_brand).visibility = View.GONE
        }
        if (list_request_empty_layout.findViewById<View>(R.id.fail_layout) != null) {
            list_request_empty_layout.findViewById<View>(R.id.fail_layout).visibility = View.GONE
        }
        if (brandAdapter!!.count < 1 && list_request_empty_layout.findViewById<View>(R.id.list_default_loading) != null) {
            list_request_empty_layout.findViewById<View>(R.id.list_default_loading).visibility = View.VISIBLE
        }

        // Success posts 1075 and any failure posts 1076 whatever the message, so an expired login
        // does not finish the activity here as it does in loadBrandDetail.
        YBRMallBrandRequests.requestGetMallBrandDetail(lifecycle, brandList, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                handler.sendEmptyMessage(1076)
            }

            override fun OnSuccess() {
                handler.sendEmptyMessage(1075)
            }
        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSetup() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A failure in reloading or in the jump is caught, logged only in debug builds and
            // followed by attachAppContext, and then the click handling returns.
            R.id.refresh -> try {
                onRefresh()
            } catch (e: Exception) {
                if (AppConfig.isDebug) {
                    e.printStackTrace()
                }
                if (AppConfig.isDebug && AppConfig.isDebug) {
                    e.printStackTrace()
                }
                attachAppContext()
                return
            }
            R.id.buy_brand -> try {
                (activity as BaseActivity).jumpToArrangement()
            } catch (e: Exception) {
                if (AppConfig.isDebug) {
                    e.printStackTrace()
                }
                if (AppConfig.isDebug && AppConfig.isDebug) {
                    e.printStackTrace()
                }
                attachAppContext()
                return
            }
            R.id.login_refresh -> checkLogin(true)
            else -> {
            }
        }
    }

    /**
     * A lookup returns null when the layout lacks that button, so only the buttons that are
     * present get this fragment as their click handler.
     */
    private fun bindClickListeners(root: View?) {
        var v = root?.findViewById<View?>(R.id.refresh)
        v?.let { ViewClickBinder.bind(it, this) }
        v = root?.findViewById<View?>(R.id.buy_brand)
        v?.let { ViewClickBinder.bind(it, this) }
        v = root?.findViewById<View?>(R.id.login_refresh)
        v?.let { ViewClickBinder.bind(it, this) }
    }

    /**
     * activity must be non-null here, since the adapter and ScrollDirectionListener receive it.
     * refreshView must also be assigned before any handler message calls finishRefresh.
     */
    fun initViews(root: View) {
        refreshView = root.findViewById<View>(R.id.refresh_view) as PullRefreshView
        refreshView!!.setRefreshListener(this)

        val mAppListView = root.findViewById<View>(R.id.app_list_view) as YBRBaseListView
        brandAdapter = BrandListAdapter(brandList, activity!!)
        mAppListView.adapter = brandAdapter

        // The scroll listener reports to this fragment's handler, while the touch listener gets
        // parentHandler.
        mAppListView.setOnScrollListener(ListScrollListener(handler, mAppListView))
        mAppListView.setOnTouchListener(ScrollDirectionListener(activity!!, parentHandler, mAppListView))

        // The chosen brand travels through the application-wide data holder and not the intent.
        // The intent only carries this class's simple name under IntentSerialFlag.
        mAppListView.setOnItemClickListener { _, _, position, _ ->

            val brandIntent = Intent(activity!!, ProductGridBrandActivity::class.java)
            SysApplicationImpl.getInstance().setTransferData(brandList[position])
            brandIntent.putExtra("IntentSerialFlag", MallBrandFragment::class.java.simpleName)
            activity!!.startActivity(brandIntent)
        }

        bindClickListeners(root)
    }

    /**
     * Touches no placeholders. Success posts 114, and on failure only the exact expired-login text
     * finishes the activity, while other errors are ignored.
     */
    fun loadBrandDetail() {
        YBRMallBrandRequests.requestGetMallBrandDetail(lifecycle, brandList, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                if (errMessage == "您的账户登录已过期") {
                    activity!!.finish()
                }
            }

            override fun OnSuccess() {
                handler.sendEmptyMessage(114)
            }
        })
    }

    /**
     * Runs after every load outcome and makes sure pulling is enabled again so the next refresh
     * can start.
     */
    fun finishRefresh() {
        refreshView!!.refreshFinished()
        refreshView!!.setEnablePull(true)
    }

}
