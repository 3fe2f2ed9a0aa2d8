/*
 * Shows the user's purchased gift cards in a list with pull-to-refresh and load-more, under a
 * header that opens a card record screen and a web page. Requests go from loadData through
 * requestData to YBRRequestInstance, which is given this fragment's handler and a message code.
 * The handler then updates cardList, the received counter, the empty view and the adapter. A
 * reload clears cardList and counts received again from zero, while load-more appends cards and
 * asks for more starting at received. initViews must run before any handler message or lifecycle
 * call that touches listView, emptyLayout or adapter, because they are lateinit or nullable.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder as ViewClickHelper
import com.zendador.base.adapter.BaseRecyclerAdapter as SimpleRecyclerViewAdapter
import com.zendador.base.util.DisplayUtil
import com.zendador.ybrenstore.DataModule.Data.YBRCardData
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.OrderDetailListActivity
import com.zendador.ybrenstore.activity.SimpleFragmentActivity
import com.zendador.ybrenstore.activity.WebViewActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.util.PullRefreshView
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.json.JSONArray
import java.util.HashMap

class ECardListFragment : BaseFragment(), PullRefreshView.RefreshListener, View.OnClickListener,
    XRecyclerView.LoadingListener {


    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Load-more result: new cards are appended to those already listed, and the footer
                // is stopped even when obj is not a JSONArray.
                114 -> {
                    (msg.obj as? JSONArray)?.let { addCards(it) }
                    listView.loadMoreComplete()
                    adapter!!.notifyDataSetChanged()
                }
                // Acts only once the adapter exists. It then posts an empty 1075, which skips the
                // data step of that branch but still recomputes the empty view and notifies the
                // adapter again.
                145 -> {
                    if (adapter != null) {
                        listView.refreshComplete()
                        adapter!!.notifyDataSetChanged()
                        sendEmptyMessage(1075)
                    }
                }
                1076 -> {
                    // The empty layout shows only when no card is listed: 0 cards gives VISIBLE,
                    // and 1 or more gives GONE.
                    emptyLayout.visibility = if (cardList.size < 1) View.VISIBLE else View.GONE
                }
                1072 -> {
                    // The refresh indicator is stopped before the toast, so a failed request does
                    // not leave it running. An error text equal to the expired-login message also
                    // closes the host activity.
                    listView.refreshComplete()
                    val refreshMessage = msg.obj
                    if (refreshMessage != null) {
                        val message = refreshMessage as String
                        ToastHelper.Holder.getInstance()!!.showToast(message)
                        if (message == "您的账户登录已过期") {
                            activity!!.finish()
                        }
                    }
                }

                1075 -> {
                    val data = msg.obj
                    // Only a JSONArray replaces the list. cardList and received are reset first,
                    // so the new page is counted from zero. Without an array the old cards stay
                    // listed.
                    if (data != null && data is JSONArray) {
                        val json = data
                        this@ECardListFragment.cardList.clear()
                        received = 0
                        addCards(json)
                    }
                    this@ECardListFragment.listView.refreshComplete()
                    emptyLayout.visibility = if (cardList.size < 1) View.VISIBLE else View.GONE
                    this@ECardListFragment.adapter!!.notifyDataSetChanged()
                }
                999 -> {
                    // The !! throws if the fragment is no longer attached to a BaseActivity.
                    val activity = this@ECardListFragment.activity as BaseActivity?
                    activity!!.startPermissionsActivity()
                }


                237 -> {
                    // The order is not put into the intent. It is stored through
                    // SysApplicationImpl.putTransferData before OrderDetailListActivity starts.
                    if (msg.obj != null && msg.obj is YBROrderData) {
                        val activity = this@ECardListFragment.getActivity()
                        val intent = Intent(activity!!, OrderDetailListActivity::class.java)
                        SysApplicationImpl.getInstance().putTransferData(
                            msg.obj
                        )
                        this@ECardListFragment.startActivity(intent)
                    }
                }

            }
        }
    }

    /**
     * Stays -1 until initViews reads the "Position" argument; Bundle.getInt gives 0 when that key
     * is absent.
     */
    var selectedPosition: Int = -1
    lateinit var listView: YBRBaseRecycleView
    /**
     * Null until initViews runs. Branches 114 and 1075 dereference it with !!, while branch 145
     * checks it first.
     */
    internal var adapter: SimpleRecyclerViewAdapter<YBRCardData, CardViewHolder>? = null
    /**
     * Holds only cards whose status is "0", "1" or "2". The same list object is shared with the
     * adapter and with CardClickListener.
     */
    internal val cardList: MutableList<YBRCardData> = ArrayList()
    /** Cards the server has returned, listed or not: load-more asks from here. */
    private var received = 0

    /** Counts the cards of json as received and lists those with a status this list shows. */
    private fun addCards(json: JSONArray) {
        // Every returned card is counted, listed or not. For example, 200 returned cards of which
        // 150 have a shown status give received 200 and 150 new rows.
        received += json.length()
        var i = 0
        while (i < json.length()) {
            val content = YBRCardData()
            content.jsonToObj(json.getJSONObject(i))
            when(content.mCardStatus) {
                "0", "1", "2" -> cardList.add(content)
            }
            i++
        }
    }
    lateinit var emptyLayout: View
    lateinit var submitJumpH5: View

    fun initExtras() {}

    private fun initData() {}

    fun initViews() {
        // Throws if the fragment was created without arguments.
        val argument = arguments!!
        selectedPosition = argument.getInt("Position")
        val v = fragmentView!!
        listView = v.findViewById(R.id.list_view) as YBRBaseRecycleView
        emptyLayout = v.findViewById(R.id.empty_layout)
        val tipText = v.findViewById(R.id.tip_text) as TextView
        val tipString = "您还没有可使用的置衣礼赠卡哦"
        tipText.text = tipString
        v.findViewById<View>(R.id.empty_image).setBackgroundResource(R.drawable.tip_order_empty)
        submitJumpH5 = v.findViewById(R.id.submit_jumpH5)

        // Card images get rounded corners with the dp_10 radius, converted to whole pixels.
        val emptyTransformation = RequestOptions()
            .transform(RoundedCorners(resources.getDimension(R.dimen.dp_10).toInt()))
        // The adapter is given cardList itself, so changes to the list appear after
        // notifyDataSetChanged.
        adapter = BannerCardAdapter(this, emptyTransformation, activity!!, cardList, CardViewHolder::class.java)

        val lm = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        listView.setPullRefreshEnabled1(true)

        listView.addHeaderView(createHeadView())
        listView.setAdapter(adapter)
        listView.setLayoutManager(lm)
        listView.setLoadingListener(this)
    }

    private fun createHeadView(): View {
        // submitJumpH5 comes from the fragment layout, not from this header, so it must be
        // assigned before this call.
        val headView = LayoutInflater.from(activity).inflate(R.layout.ecard_list_top_view, null)
        val noticeLayout = headView.findViewById<View>(R.id.icon_notice_layout)
        // The notice row is stretched to the full screen width.
        noticeLayout.layoutParams.width = DisplayUtil.getScreenWidth()
        val noticeIcon = headView.findViewById<View>(R.id.icon_notice)
        ViewClickHelper.setOnClick(noticeIcon, this)
        ViewClickHelper.setOnClick(submitJumpH5, this)
        return headView
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Setup exceptions are caught and printed only in debug builds. The view is still
        // returned, even if initViews stopped part way and left lateinit fields unset.
        fragmentView = inflater.inflate(R.layout.ecard_layout, null)
        try {
            initViews()
            initData()
        } catch (e: Exception) {
            if (AppConfig.isDebug()) { e.printStackTrace() }
        }
        return fragmentView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Calls the list view's own destroy after the base teardown.
        listView.destroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // hidden is true when the fragment is being hidden. Hiding clears isUserVisible, and
        // showing reloads and sets it. isDataLoaded is set either way, so a later onResume is not
        // treated as the first load.
        val isVisible = hidden
        if (isVisible) {
            if (isUserVisible) {
                isUserVisible = false
            }
        } else {
            refreshData()
            isUserVisible = true
        }
        isDataLoaded = true
    }

    override fun onLoadMore() {
        // Load-more shows no progress and appends to the list.
        this.loadData(false, false)
    }

    override fun onRefresh() {
        // Pull-to-refresh shows no progress and replaces the list.
        this.loadData(false, true)
    }

    override fun onResume() {
        super.onResume()
        // The first resume loads the data and marks the fragment visible. Later resumes reload
        // only while isUserVisible is true.
        if (!isDataLoaded) {
            isDataLoaded = true
            isUserVisible = true
            refreshData()
        } else {
            if (isUserVisible) {
                refreshData()
            }
        }
    }

    fun refreshData() {
        // A reload with a progress indicator. Exceptions are printed in debug builds only.
        try { loadData(true, true) }
        catch (e: Exception) {
            if (AppConfig.isDebug()) { e.printStackTrace() }
        }
    }



    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        when (view?.id) {

            // reload
            R.id.login_refresh -> {
                // The argument true is passed as given to checkLogin.
                this.checkLogin(true)
            }
            R.id.fail_refresh // refresh
            -> {
                // If starting the reload throws, showError is called.
                try { loadData(true, true) }
                catch (e: Exception) {
                    if (AppConfig.isDebug()) { e.printStackTrace() }
                    showError()
                }
            }

            R.id.icon_notice -> {
                val intent = Intent(activity, SimpleFragmentActivity::class.java)
                // The record screen receives UserEcardListFragment's class name, a title and
                // Position -1.
                intent.putExtra("IntentStringFlag", UserEcardListFragment::class.java.name)
                intent.putExtra("IntentTitleFlag", "置衣礼赠卡记录")
                intent.putExtra("Position", -1)
                this.startActivity(intent)
            }
            R.id.empty_refresh
            -> {
                try {
                    // Throws into the catch, which calls showError, if the activity is not a
                    // BaseActivity.
                    val activity = this.activity as BaseActivity?
                    activity!!.jumpToArrangement()
                } catch (e: Exception) {
                    if (AppConfig.isDebug()) { e.printStackTrace() }
                    showError()
                }
            }

            R.id.submit_jumpH5 -> {
                val intent2 = Intent(activity, WebViewActivity::class.java)
                // The page address comes from the application's config data field mECardH5.
                intent2.putExtra("IntentSerialObject", SysApplicationImpl.getInstance().configData().mECardH5)
                startActivity(intent2)


            }
        }
        // The click is tracked after every branch, including for ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun loadData(hasProgress: Boolean, isReload: Boolean) {
        requestData(hasProgress, isReload)
    }

    private fun requestData(hasProgress: Boolean, isReLoad: Boolean) {
        val options = HashMap<String, Any?>()
        // A reload asks from 0. Load-more asks from received, which counts filtered-out cards too,
        // so after 200 received cards the next request starts at 200. Each page asks for up to 200
        // cards.
        options["Position"] = if (isReLoad) 0 else received
        options["Count"] = 200

        YBRRequestInstance.sendRequest(
            activity!!,
            lifecycle,
            hasProgress,
            isReLoad,
            handler,
            ApiRequest.RequestModule.app,
            ApiRequest.RequestType.AppUserCenter,
            "listUserPurchaseEcards",
            options,
            null,
            YBRCardData::class.java,
            // 刷新时回调 1075，加载更多时回调 114
            if (isReLoad) 1075 else 114
        )
    }

    class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each row's views are looked up once, when the holder is created, and fail the cast if
         * the layout lacks them.
         */
        var cardImage: ImageView = itemView.findViewById(R.id.iv_image) as ImageView
        var statusBtn: TextView = itemView.findViewById(R.id.statusBtn) as TextView
        var cardInfoText: TextView = itemView.findViewById(R.id.priceNotice) as TextView
        var priceText: TextView = itemView.findViewById(R.id.price) as TextView
        var statusCard: TextView = itemView.findViewById(R.id.statusCard) as TextView
        var itemLayout: View = itemView.findViewById<View>(R.id.item_layout)
        var priceLayout: View = itemView.findViewById<View>(R.id.priceLayout)
    }
}
