/*
 * Shows the signed-in user's purchased e-cards in a pull-to-refresh list that loads more pages as
 * the user scrolls. onCreateView runs initView and then loadCards. requestCards posts a request
 * whose reply comes back to the handler as a message. The handler fills the shared cards list
 * through addCards and redraws the EcardAdapter. EcardAdapter sizes and binds each row, and a tap
 * on a row opens CardDetailActivity for that card. initView must run before any reply arrives,
 * because the handler uses the lateinit listView and emptyView.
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
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.adapter.BaseRecyclerAdapter
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.FloatUtil
import com.zendador.base.util.bindClickListener
import com.zendador.ybrenstore.DataModule.Data.YBRCardData
import com.zendador.ybrenstore.DataModule.Data.YBROrderData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.CardDetailActivity
import com.zendador.ybrenstore.activity.OrderDetailListActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.util.PullRefreshView
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jcodecraeer.xrecyclerview.XRecyclerView
import java.io.Serializable
import org.json.JSONArray

/**
 * Acts as its own refresh, load-more and click listener, so every list callback comes back to one
 * of the methods below.
 */
class UserEcardListFragment : BaseFragment(), PullRefreshView.RefreshListener, View.OnClickListener, XRecyclerView.LoadingListener {
    lateinit var listView: YBRBaseRecycleView
    lateinit var emptyView: View
    /**
     * Stays null until initView runs; handler branches use it with !!, except 145, which checks
     * for null first.
     */
    private var adapter: BaseRecyclerAdapter<YBRCardData, EcardViewHolder>? = null
    /**
     * Read from the "Position" argument in initView; nothing else in this class reads it.
     */
    var selectedPosition = -1
    /**
     * Only the cards that pass the status filter in addCards. The adapter gets this same instance,
     * so it needs no copy after a change, only a notify.
     */
    private val cards = ArrayList<YBRCardData>()
    /** Cards the server has returned, listed or not: load-more asks from here. */
    private var received = 0

    /** Counts the cards of ja as received and lists those with a status this list shows. */
    private fun addCards(ja: JSONArray) {
        // Counts the whole array before filtering. A reply of 200 cards with 150 listed still
        // moves the next page start to 200.
        received += ja.length()
        var p = 0
        while (p < ja.length()) {
            val card = YBRCardData()
            card.jsonToObj(ja.getJSONObject(p++))
            // Only cards with one of these statuses are listed
            when (card.mCardStatus) {
                "3", "-1", "-2" -> cards.add(card)
            }
        }
    }

    /**
     * Gets every request result by message code. 1075 and 114 carry card arrays, 1072 a failure
     * text, 237 an order, and 999 asks for the permissions screen.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1076 -> {
                    // Shows or hides the empty layout from the current list without changing the
                    // list.
                    emptyView.visibility = if (cards.size < 1) View.VISIBLE else View.GONE
                }
                1075 -> {
                    val ja = msg.obj as? JSONArray
                    if (ja != null) {
                        // Only a reply that holds an array replaces the list; without one the old
                        // cards stay and are redrawn.
                        cards.clear()
                        received = 0
                        addCards(ja)
                    }
                    listView.refreshComplete()
                    emptyView.visibility = if (cards.size < 1) View.VISIBLE else View.GONE
                    // Redraws the list even when the reply held no array, so the pull-to-refresh
                    // header is always closed.
                    adapter!!.notifyDataSetChanged()
                }
                114 -> {
                    // The load-more result is appended to cards with the same status filter, then
                    // the footer is reset and the list redrawn.
                    (msg.obj as? JSONArray)?.let { addCards(it) }
                    listView.loadMoreComplete()
                    adapter!!.notifyDataSetChanged()
                }
                // Closes the refresh header, then posts an empty 1075. Its obj is null, so the
                // cards are not cleared; the empty view is just updated and the list redrawn
                // again.
                145 -> {
                    if (adapter != null) {
                        listView.refreshComplete()
                        adapter!!.notifyDataSetChanged()
                        sendEmptyMessage(1075)
                    }
                }
                // On failure the header is closed and any failure text is shown as a toast.
                1072 -> {
                    listView?.refreshComplete()
                    if (msg.obj != null) {
                        val failMessage = msg.obj as String
                        ToastHelper.getInstance()!!.showToast(failMessage)
                        // Only an exact match with this fixed message closes the hosting activity;
                        // any other failure text just shows the toast.
                        if(failMessage == "您的账户登录已过期"){
                            activity!!.finish()
                        }
                    }
                }
                // Opens the order detail screen only when obj is a YBROrderData; any other object
                // is ignored.
                237 -> {
                    val ybrOrderData = msg.obj as? YBROrderData
                    if (ybrOrderData != null) {
                        val intent = Intent(activity!!, OrderDetailListActivity::class.java)
                        // The order goes through the application object, not the Intent, so the
                        // opened activity must read it from there.
                        SysApplicationImpl.getInstance().setTransferData(msg.obj)
                        startActivity(intent)
                    }
                }
                // Assumes the host activity is a BaseActivity; any other host makes this cast
                // throw.
                999 -> (this@UserEcardListFragment.activity as BaseActivity).startPermissionsActivity()
                else -> {
                }
            }
        }
    }

    /**
     * Each action catches its own exceptions, so a failure shows an error instead of crashing the
     * click.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fail_refresh ->
                try {
                    loadCards(true, true)
                } catch (e: Exception) {
                    if (AppConfig.DebugConfig.isReleaseDebug) e.printStackTrace()
                    showError()
                }

            R.id.icon_notice ->
                try {
                    (activity as BaseActivity).jumpToArrangement()
                } catch (e: Exception) {
                    if (AppConfig.DebugConfig.isReleaseDebug) e.printStackTrace()
                    showError()
                }

            // The login retry goes to checkLogin rather than loadCards.
            R.id.login_refresh -> checkLogin(true)

        }
    }

    /**
     * Must run after fragmentView is inflated and with arguments set, because it uses both with
     * !!.
     */
    fun initView() {
        selectedPosition = arguments!!.getInt("Position")
        listView = fragmentView!!.findViewById(R.id.recycleview)
        emptyView = fragmentView!!.findViewById(R.id.empty_layout)
        val emptyImage: View = fragmentView!!.findViewById(R.id.empty_image)
        emptyImage.setBackgroundResource(R.drawable.tip_order_empty)
        val emptyText = fragmentView!!.findViewById<TextView>(R.id.empty_text)
        // Each card image gets the same rounded-corner transform built here, with the radius taken
        // from the dp_10 dimension.
        val requestOptions = RequestOptions().transform(RoundedCorners((resources.getDimension(R.dimen.dp_10).toInt())))
        emptyText.text = "暂无使用/转赠置衣礼赠卡的记录"
        // Passes the shared cards list, so the handler's changes reach the adapter.
        adapter = EcardAdapter(requestOptions, activity!!, cards, EcardViewHolder::class.java)
        val GManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        listView.setPullRefreshEnabled1(true)
        listView.adapter = adapter
        listView.layoutManager = GManager
        listView.setLoadingListener(this)
    }

    /**
     * Builds a full-width header whose notice icon sends clicks to onClick.
     */
    private fun createHeadView(): View {
        val headView = LayoutInflater.from(activity).inflate(R.layout.ecard_list_top_view, null)
        val topLayout = headView.findViewById<View>(R.id.icon_notice_layout)
        val topParams = topLayout.layoutParams
        topParams.width = ScreenUtil.getScreenWidth()
        val topImage = headView.findViewById<View>(R.id.icon_notice)
        topImage.bindClickListener(this)
        return headView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with a null parent, so the root view's layout params come from the list layout
        // alone.
        fragmentView = inflater.inflate(com.zendador.ybrenstore.R.layout.recycleview_layout_appbg, null)

        try {
            initView()
            // The first load is a refresh that shows the waiting indicator. Any exception is only
            // printed in debug builds, so the view is still returned.
            loadCards(true, true)
        } catch (e: Exception) {
            if (AppConfig.DebugConfig.isReleaseDebug) e.printStackTrace()
        }

        return fragmentView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the list view's own resources when the fragment is destroyed.
        listView?.destroy()

    }

    /**
     * Loading more never shows the waiting indicator and starts after the received count.
     */
    override fun onLoadMore() {
        loadCards(false, false)
    }

    fun onLoadEmpty() {

    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * A pull refresh restarts from position 0 without the waiting indicator.
     */
    override fun onRefresh() {
        loadCards(false, true)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun loadCards(showWaiting: Boolean, isRefresh: Boolean) {
        requestCards(showWaiting, isRefresh)
    }

    private fun requestCards(showWaiting: Boolean, isRefresh: Boolean) {
        val params: MutableMap<String, Any?> = HashMap()
        params["LoginCellphone"] = UserManager.getInstance().getUserData().mCellphone
        // A load-more after a first reply of 200 cards asks from position 200.
        params["Position"] = if (isRefresh) 0 else received
        // Each request asks for at most 200 cards.
        params["Count"] = 200
        // Refresh requests reply with what 1075, load-more with what 114. A refresh asks from
        // position 0, since 1075 clears the list before refilling it; load-more asks after the
        // cards received so far, including those the status filter left out.
        YBRRequestInstance.postRequest(activity!!, lifecycle, showWaiting, isRefresh, handler, ApiRequest.RequestModule.app, ApiRequest.RequestType.AppUserCenter, "listUserPurchaseEcards", params, null, YBRCardData::class.java, if (isRefresh) 1075 else 114)
    }

    /**
     * An inner class, so binding can read the fragment's cards list directly by position instead
     * of using itemData.
     */
    inner class EcardAdapter(private val requestOptions: RequestOptions, activity: FragmentActivity, list: MutableList<YBRCardData>,
                             clazz: Class<EcardViewHolder>) : BaseRecyclerAdapter<YBRCardData, EcardViewHolder>(
            activity, list, R.layout.banner_item_card_record_layout, clazz) {
        override fun convert(holder: EcardViewHolder, itemData: YBRCardData, position: Int) {

            try {
                // Reads from cards by position, which holds as long as the adapter's list is the
                // same cards list.
                val img = cards[position].mImg
                val layoutParams = holder.itemLayout.layoutParams
                val width = ScreenUtil.getScreenWidth() - DimenUtil.getDimensionPixel(R.dimen.dp_40)
                // Keeps the image's aspect ratio across the width available. With width 960 px,
                // mHeight "300" and mWidth "600", the height is 960 × 0.5 = 480. If either value
                // fails to parse, 200 or 400 is used for it.
                val height = width * (FloatUtil.parseFloat(img.getmHeight(), 200f) / FloatUtil.parseFloat(img.getmWidth(), 400f))
                layoutParams.width = width
                layoutParams.height = height.toInt()
                holder.itemLayout.layoutParams = layoutParams
                // Only a color string longer than five characters is parsed: "#FFFFFF" passes,
                // "#FFF" is skipped and the layout's color stays.
                if (cards[position].mFontColor != null && cards[position].mFontColor.isNotEmpty() && cards[position].mFontColor.length > 5) {
                    holder.priceText.setTextColor(Color.parseColor(cards[position].mFontColor))
                    holder.titleText.setTextColor(Color.parseColor(cards[position].mFontColor))
                }
                // The price area is shown only when the card version is exactly "1"; it stays
                // INVISIBLE rather than GONE, so it still takes up its space.
                holder.priceLayout.visibility = if (cards[position].mCardVersion != "1") View.INVISIBLE else View.VISIBLE
                holder.priceText.text = cards[position].mShowPrice
                holder.statusText.text = cards[position].getmCardStatusStr()
                // Each binding attaches a new listener that holds the bound position.
                holder.itemView.bindClickListener(EcardItemClickListener(this, this@UserEcardListFragment, position))
                Glide.with(mContext!!).load(img.getmImgUrl()).apply(requestOptions).into(holder.image)
            } catch (e: Exception) {
                if (AppConfig.DebugConfig.isReleaseDebug) e.printStackTrace()
            }

        }

        /**
         * Looks the card up again at tap time, using the position captured when the row was bound.
         */
        inner class EcardItemClickListener(private val adapter: EcardAdapter, private val fragment: UserEcardListFragment, private val position: Int) : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(adapter.mContext, CardDetailActivity::class.java)
                // Passes the card itself as a Serializable extra, so YBRCardData must be
                // Serializable or this cast throws.
                intent.putExtra("IntentSerialObject", fragment.cards[position] as Serializable)
                if (adapter.mContext != null) {
                    adapter.mContext.startActivity(intent)
                }
            }

        }
    }

    /**
     * Finds every child view once when the holder is created, so binding only sets their values.
     */
    class EcardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var image: ImageView = itemView.findViewById(R.id.iv_image)
        var titleText: TextView = itemView.findViewById(R.id.priceNotice)
        var priceText: TextView = itemView.findViewById(R.id.price)
        var statusText: TextView = itemView.findViewById(R.id.statusCard)
        var itemLayout: View = itemView.findViewById<View>(R.id.item_layout)
        var priceLayout: View = itemView.findViewById<View>(R.id.priceLayout)
    }


}
