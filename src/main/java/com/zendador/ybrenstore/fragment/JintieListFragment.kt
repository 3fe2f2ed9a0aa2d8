/*
 * Shows a pull-to-refresh, load-more list of jintie records fetched from the app user center in
 * pages of 20, filtered by the position passed in the fragment arguments. Pull, scroll and resume
 * events call reloadData, which builds the request in loadJintieList and hands dataList, the
 * handler and a reply code to YBRRequestInstance. Results come back as handler messages: code 1075
 * after a refresh and 114 after a page load, which stop the list's spinner and redraw the adapter
 * over the same dataList. The handler also shows error toasts, asks for call permission and opens
 * order details.
 */
package com.zendador.ybrenstore.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.ybrenstore.DataModule.Data.YBRJintieData
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.OrderDetailListActivity
import com.zendador.ybrenstore.adapter.JintieListAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.PullRefreshView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import java.util.HashMap

/*
 * Paged list of jintie records, filtered by the selected position.
 */
class JintieListFragment : BaseFragment(), PullRefreshView.RefreshListener, View.OnClickListener,
    XRecyclerView.LoadingListener {
    lateinit var listView: XRecyclerView
    lateinit var emptyView: View
    private var adapter: JintieListAdapter? = null
    /**
     * Start index sent as "Position" in the request; reset to 0 on refresh and raised by 20 for
     * each further page.
     */
    var dataOffset = 0
    /**
     * Read from the "Position" argument; values 0 to 3 pick a type filter, and anything else,
     * including this default of -1, requests "ALL".
     */
    var selectedPosition = -1
    private val permissions = arrayOf(Manifest.permission.CALL_PHONE)
    /**
     * Shared with the adapter and the request helper, so every page lands in this one list and the
     * empty view depends on its size.
     */
    private val dataList = mutableListOf<YBRJintieData>()

    /**
     * Every message touches listView or emptyView, so it must only arrive after initViews has set
     * them.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // first page loaded
                145 -> {
                    if (adapter != null) {
                        listView.refreshComplete()
                        adapter!!.notifyDataSetChanged()
                        // Chains into the 1075 case so the empty view is also updated after a
                        // first-page load.
                        sendEmptyMessage(1075)
                    }
                }
                // next page loaded
                114 -> {
                    listView.loadMoreComplete()
                    adapter!!.notifyDataSetChanged()
                }
                // list refreshed
                1075 -> {
                    listView.refreshComplete()
                    emptyView.visibility = if (dataList.size < 1) View.VISIBLE else View.GONE
                    adapter!!.notifyDataSetChanged()
                }
                // update the empty view only
                1076 ->
                    emptyView.visibility = if (dataList.size < 1) View.VISIBLE else View.GONE
                // request failed, message text in obj
                1072 -> {
                    if (msg.obj != null) {
                        val text = msg.obj as String
                        ToastHelper.getInstance()!!.show(text)
                        // When the text equals this one server message, the hosting activity is
                        // closed as well as the toast being shown.
                        if (text == "您的账户登录已过期") {
                            activity!!.finish()
                        }
                    }
                }
                // call permission needed
                999 -> {
                    // Assumes the host activity is a BaseActivity; another host would make this
                    // cast throw.
                    val activity = activity as BaseActivity
                    activity.startPermissionsActivity()
                }
                // open the order details
                237 -> {
                    if (msg.obj != null && msg.obj is YBROrderData) {
                        val activity = activity!!
                        val intent = Intent(activity, OrderDetailListActivity::class.java)
                        // The order is passed to the detail screen through the application cache
                        // rather than the Intent, so it must be put there before the activity
                        // starts.
                        SysApplicationImpl.getInstance().putCache(msg.obj)
                        startActivity(intent)
                        return
                    }
                }
            }
        }
    }

    private fun initViews() {
        selectedPosition = arguments!!.getInt("Position")
        val view = fragmentView!!
        listView = view.findViewById(R.id.listview)
        emptyView = view.findViewById(R.id.empty_image)
        // The adapter gets the same handler and list, so redrawing it after a request shows
        // whatever the request put into dataList.
        adapter = JintieListAdapter(activity!!, handler, dataList, selectedPosition)
        val activity = activity!!
        val manager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        listView.setPullRefreshEnabled(true)
        listView.setLoadingMoreEnabled(true)
        listView.setAdapter(adapter)
        listView.setLayoutManager(manager)
        listView.setLoadingListener(this)
    }

    fun onShow() {
    }

    override fun onClick(v: View?) {
        // Handled before the try block, so errors from checkLogin are not caught or reported by
        // showError.
        if (v?.id == R.id.login_refresh) {
            checkLogin(true)
            return
        }
        try {
            when (v?.id) {
                R.id.retry_btn -> reloadData(true, true)
                R.id.arrenge_btn -> (activity!! as BaseActivity).jumpToArrangement()
            }
        } catch (e: Exception) {
            if (AppConfig.DebugConfig.isDebug())
                e.printStackTrace()
            showError()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.jintie_layout, null)
        try {
            initViews()
            initEmpty()
        } catch (e: Exception) {
            if (AppConfig.DebugConfig.isDebug())
                e.printStackTrace()
        }
        return fragmentView
    }

    override fun onDestroy() {
        super.onDestroy()
        listView.destroy()
    }

    override fun onLoadMore() {
        // A load-more keeps the current offset and asks for the next 20 without a progress dialog.
        reloadData(false, false)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRefresh() {
        // A pull-to-refresh starts again from offset 0 without a progress dialog.
        reloadData(false, true)
    }

    override fun onResume() {
        super.onResume()
        try {
            // Every return to the fragment reloads from the first page with a progress dialog,
            // discarding the paging position.
            reloadData(true, true)
        } catch (e: Exception) {
            if (AppConfig.DebugConfig.isDebug())
                e.printStackTrace()
        }
    }

    private fun reloadData(isShowProgress: Boolean, isRefresh: Boolean) {
        loadJintieList(isShowProgress, isRefresh)
    }

    private fun initEmpty() {

    }

    private fun loadJintieList(isShowProgress: Boolean, isRefresh: Boolean) {
        val params = HashMap<String, Any?>()
        params["LoginCellphone"] = UserManager.getInstance().getUser().mCellphone
        var type = when(selectedPosition){
            0 -> "0"
            1 -> "1"
            2 -> "2"
            3 -> "3"
            else -> "ALL"
        }
        // With pages of 20, a refresh sends 0, then two load-mores send 20 and then 40.
        dataOffset = if (isRefresh)
            0
        else
            dataOffset + 20
        params["Position"] = dataOffset
        params["Count"] = 20
        params["Type"] = type
        val actvity = activity!!
        val lifecycle = lifecycle
        val handler = handler
        val reqModule = ApiRequest.RequestModule.app
        val reqtype = ApiRequest.RequestType.AppUserCenter
        // The last argument chooses the reply message: 1075 after a refresh, 114 after a page
        // load, which both end in adapter redraws in the handler.
        YBRRequestInstance.requestYbr(actvity, lifecycle, isShowProgress, isRefresh, handler, reqModule
            , reqtype, "getJingtieListByType", params,
            dataList, YBRJintieData::class.java, if (isRefresh) 1075 else 114)
    }
}
