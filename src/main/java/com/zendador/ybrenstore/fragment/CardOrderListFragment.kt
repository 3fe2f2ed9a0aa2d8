/*
 * Shows the signed-in user's physical card orders in a pull-to-refresh list, with an empty-state
 * panel and two buttons that open the redeem-code screen or a web page. Loading starts in onResume
 * or onHiddenChanged and goes through refreshOrders, loadOrders and requestOrders, which hand the
 * shared cardOrders list, the handler and a result code to YBRRequestInstance.request. The handler
 * then ends the refresh or load-more animation, notifies the adapter and shows or hides the empty
 * panel from the list size. initView must have run before those handler messages arrive, because
 * they use the lateinit views and the adapter.
 */
package com.zendador.ybrenstore.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.adapter.BaseRecyclerAdapter as SimpleRecyclerViewAdapter
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRCardOrderData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.CardDetailListActivity
import com.zendador.ybrenstore.activity.RedeemCodeActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.util.PullRefreshView
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.io.Serializable

class CardOrderListFragment : BaseFragment(), PullRefreshView.RefreshListener, View.OnClickListener, XRecyclerView.LoadingListener {
    lateinit var listview: YBRBaseRecycleView
    private var adapter: SimpleRecyclerViewAdapter<YBRCardOrderData, CardOrderViewHolder>? = null
    /**
     * Stays -1 until initView reads the "Position" argument; a missing arguments bundle throws
     * there instead.
     */
    var selectedPosition = -1
    /**
     * One list instance is shared by the adapter and every request, so row binding, paging offsets
     * and the empty check all read the same rows.
     */
    private val cardOrders: MutableList<YBRCardOrderData> = ArrayList()
    lateinit var empty_layout: View
    lateinit var submit_recharge: View
    lateinit var submit_jumpH5: View
    fun initView() {
        selectedPosition = arguments!!.getInt("Position")
        listview = fragmentView!!.findViewById<View>(R.id.recycleview) as YBRBaseRecycleView
        empty_layout = fragmentView!!.findViewById(R.id.empty_layout)
        (fragmentView!!.findViewById<View>(R.id.empty_info) as TextView).text = "您还没有实体置衣礼赠卡的购买记录哦"
        fragmentView!!.findViewById<View>(R.id.empty_image).setBackgroundResource(R.drawable.tip_order_empty)

        submit_recharge = fragmentView!!.findViewById(R.id.submit_recharge)
        submit_jumpH5 = fragmentView!!.findViewById(R.id.submit_jumpH5)
        // The corner radius comes from the dp_5 dimension in pixels, truncated to an int by toInt.
        val requestOptions = RequestOptions()
                .transform(RoundedCorners(resources.getDimension(R.dimen.dp_5).toInt()))
        adapter = CardOrderAdapter(requestOptions, activity!!, cardOrders, CardOrderViewHolder::class.java)

        //设置布局管理器
        val layoutManager = LinearLayoutManager(activity!!, 1, false)

        listview.setPullRefreshEnabled1(true)

        //适配器
        listview.setAdapter(adapter)

        //布局管理器
        listview.setLayoutManager(layoutManager)

        //刷新监听
        listview.setLoadingListener(this)
        ViewClickBinder.bind(submit_recharge, this)
        ViewClickBinder.bind(submit_jumpH5, this)
    }


    /**
     * 刷新交易数据
     */
    fun refreshOrders() {
        // Loads with a progress dialog and isClear set, so the next page offset restarts at 0; any
        // exception is only printed in debug builds.
        try {
            loadOrders(true, true)
        } catch (e: Exception) {
            if (AppConfig.debugConfig.isDebug()) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 按钮监听
     *
     * @param v
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            // Retries the same full reload as refreshOrders, but also calls showError when the
            // reload throws.
            R.id.fail_refresh -> try {
                loadOrders(true, true)
            } catch (e: Exception) {
                if (AppConfig.debugConfig.isDebug()) {
                    e.printStackTrace()
                }
                showError()
            }
            // Fails into showError if the host activity is not a BaseActivity, because the cast
            // throws.
            R.id.empty_refresh -> try {
                (activity as BaseActivity).jumpToArrangement()
            } catch (e: Exception) {
                if (AppConfig.debugConfig.isDebug()) {
                    e.printStackTrace()
                }
                showError()
            }
            R.id.login_refresh -> checkLogin(true)
            R.id.submit_recharge -> {
                startActivity(Intent(activity, RedeemCodeActivity::class.java))
            }
            R.id.submit_jumpH5 -> {
                val intent = Intent(activity, WebViewActivity::class.java)
                // Hands the web screen the physical-card page object kept in the application data,
                // under the same extra key the detail screen uses.
                intent.putExtra("IntentSerialObject", SysApplicationImpl.getInstance().appData.mPhysicalCardH5)
                startActivity(intent)
            }
        }
        // Runs for every click, including ids that match no branch above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.recycleview_layout, null)
        try {
            // A failure here is swallowed, so the fragment still returns its view, but any field
            // not yet assigned stays uninitialised.
            initView()
        } catch (e: Exception) {
            if (AppConfig.debugConfig.isDebug()) {
                e.printStackTrace()
            }
        }
        return fragmentView
    }

    /**
     * mHandler
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1072 -> {
                    listview?.refreshComplete()
                    // A non-null payload is shown as a toast, and one exact expiry text also
                    // closes the host activity.
                    if (null != msg.obj) {
                        val responsePayLoad = msg.obj as String
                        ToastHelper.getInstance()!!.show(responsePayLoad)
                        if ("您的账户登录已过期" == responsePayLoad) {
                            activity!!.finish()
                        }
                    }
                }
                // Asks the host BaseActivity to open its permissions screen; any other host type
                // makes the cast throw.
                999 -> (activity as BaseActivity).startPermissionsActivity()
                // Does nothing before initView creates the adapter; otherwise it posts 1075 to
                // itself, which also updates the empty panel.
                145 -> if (null != adapter) {
                    listview.refreshComplete()
                    adapter!!.notifyDataSetChanged()
                    sendEmptyMessage(1075)
                }
                114 -> {
                    // 停止刷新(上拉刷新)
                    listview.loadMoreComplete()
                    adapter!!.notifyDataSetChanged()
                }
                1075 -> {
                    // With 0 rows the empty panel is shown; with 1 or more it is hidden.
                    empty_layout.visibility = if (cardOrders.size >= 1) View.GONE else View.VISIBLE
                    listview.refreshComplete()
                    adapter!!.notifyDataSetChanged()
                }
                // Updates only the empty panel, without stopping an animation or redrawing rows.
                1076 -> empty_layout.visibility = if (cardOrders.size >= 1) View.GONE else View.VISIBLE
            }
        }
    }

    fun onDataUpdated() {}
    private inner class CardOrderAdapter(private val requestOptions: RequestOptions, activity: FragmentActivity, list: List<YBRCardOrderData>?, c1: Class<CardOrderViewHolder>) : SimpleRecyclerViewAdapter<YBRCardOrderData, CardOrderViewHolder>(activity, list, R.layout.cardorder_list_item, c1) {
        override fun convert(holder: CardOrderViewHolder, itemData: YBRCardOrderData, position: Int) {

            //赋值
            try {
                // Reads the row from the shared list by position rather than from itemData.
                val data = cardOrders[position]
                holder.orderCode.text = data.mCardOrderId
                holder.orderStatus.text = data.mCardOrderStatus
                holder.orderPrice.text = "\uffe5" + data.mCardOrderPrice
                holder.orderProduct.text = "包含商品：" + data.mCardOrderDesc
                // The listener captures position and reads cardOrders[position] when tapped, so it
                // sends whatever row holds that index at click time.
                ViewClickBinder.bind(holder.itemView, object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        val intent = Intent(mContext, CardDetailListActivity::class.java)
                        intent.putExtra("IntentSerialObject", cardOrders[position] as Serializable)
                        if (null != mContext) {
                            mContext!!.startActivity(intent)
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                })
                val mURL = data.mCardOrderImg
                // A null or empty image URL falls back to the bundled default asset; both paths
                // use the rounded-corner options.
                Glide.with(mContext!!).load(if (mURL == null || mURL.length == 0) "file:///android_asset/man_cashmere_default.png" else mURL).apply(requestOptions).into(holder.image)
            } catch (e: Exception) {
                if (AppConfig.debugConfig.isDebug()) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * listView使用的viewHoler
     */
    class CardOrderViewHolder : RecyclerView.ViewHolder {
        var image: ImageView

        var orderCode: TextView

        var orderStatus: TextView

        var orderPrice: TextView

        var orderProduct: TextView

        /**
         * The item layout must contain all five ids with these view types, or the casts throw.
         */
        constructor(itemView: View) : super(itemView) {
            image = itemView.findViewById<View>(R.id.itemImage) as ImageView
            /*唯一码*/orderCode = itemView.findViewById<View>(R.id.order_code) as TextView
            /*状态*/
            orderStatus = itemView.findViewById<View>(R.id.order_status) as TextView
            /*价格*/
            orderPrice = itemView.findViewById<View>(R.id.order_price) as TextView
            /*产品*/
            orderProduct = itemView.findViewById<View>(R.id.order_product) as TextView
        }
    }

    /**
     * A pull-down refresh reloads from the first row without a progress dialog.
     */
    override fun onRefresh() {
        loadOrders(false, true)
    }

    /**
     * Load-more asks for the next page after the rows already held and ends with code 114, which
     * stops only the footer.
     */
    override fun onLoadMore() {
        loadOrders(false, false)
    }

    /**
     * The first resume marks the data loaded and the page visible, then loads; later resumes
     * reload only while isUserVisible is still set.
     */
    override fun onResume() {
        super.onResume()

        //如果用户退出登陆界面隐藏          状态无需刷新
        if (isDataLoaded) {
            //如果有interactive_login其他情况   强制刷新数据
            if (isUserVisible) {
                refreshOrders()
            }
        } else {
            //如果还未初始化数据                初始化数据+更新状态
            isDataLoaded = true
            isUserVisible = true
            refreshOrders()
        }
    }

    /**
     * Hiding clears isUserVisible and calls onHidden once, even if hidden is reported twice;
     * showing reloads first, then sets visible. Setting isDataLoaded afterwards stops the next
     * onResume from treating itself as the first load.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            if (isUserVisible) {
                isUserVisible = false
                onHidden()
            }
        } else {
            refreshOrders()
            isUserVisible = true
        }
        isDataLoaded = true
    }

    /**
     * 隐藏的标志当前界面
     */
    fun onHidden() {}

    override fun onPause() {
        super.onPause()
    }

    /**
     * Releases the list view's own resources when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (null != listview)
            listview.destroy()
    }


    /**
     * 加载交易数据
     */
    private fun loadOrders(showDialog: Boolean, isClear: Boolean) {
        // Forwards the arguments unchanged; every load path in this fragment goes through here.
        requestOrders(showDialog, isClear)
    }


    private fun requestOrders(showDialog: Boolean, isClear: Boolean) {
        val map=HashMap<String, Any?>()
        // The phone number is read from the current user held by UserManager.
        map["LoginCellphone"] = UserManager.getInstance().user.mCellphone
        // A refresh starts from the first row and passes isClear so the shared list is reset,
        // while load-more appends the next page of up to 200 rows after the rows already held.
        map["Position"]= if (isClear) 0 else cardOrders.size
        // For example, with 200 rows held, load-more sends Position 200 and Count 200, while a
        // refresh sends Position 0.
        map["Count"]= 200
        // Code 1075 is chosen for clearing loads so the handler also updates the empty panel; 114
        // for appended pages.
        YBRRequestInstance.request(activity!!,lifecycle,showDialog, isClear, handler, ApiRequest.RequestModule.activity, ApiRequest.RequestType.purchaseCard, "listPhysicalCard",map,cardOrders,YBRCardOrderData::class.java,
                if (isClear) 1075 else 114);
    }

}
