/*
 * Shows, inside AITabActivity, the list of craft or embroidery items for one process entry of the
 * host's product data, and handles leaving or submitting that selection. The host activity
 * supplies productData, the tab labels and the title view. onCreateView builds the views and then
 * queues the first refresh. From there most work runs as messages on the shared handler, which
 * refreshes the list, loads the user's counts, shows toasts and starts follow-up screens.
 * processIndex and processItems are the state shared between refreshProcessList, the handler and
 * the adapter.
 */
package com.zendador.ybrenstore.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.setClickListener
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.AITabActivity
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.OrderDetailListActivity
import com.zendador.ybrenstore.activity.OrderInfoSureActivity
import com.zendador.ybrenstore.adapter.ProductProcessAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.CustomDialog
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * Extends BaseFragment, which declares the overridden handler, fragmentView and onLazyLoad.
 */
class OrderProcessFragment : BaseFragment(), View.OnClickListener {
    private var titleText: TextView? = null
    private lateinit var recycleView: XRecyclerView
    private lateinit var productData: YBRPreProductData
    private var adapter: ProductProcessAdapter? = null
    /**
     * 项目数据
     */
    private var processItems: List<YBRProcessItemData>? = null
    /**
     * 当前工艺数据序号
     */
    private var processIndex = 0
    private var selectedText: String? = null

    /**
     * The index into the host's mTabDatas, read from the "Position" argument. That label decides
     * which item list this fragment shows.
     */
    private var tabPosition = -1

    /**
     * Compared only in onActivityResult.
     */
    private val REQUEST_CODE = 1001

    /**
     * 上门数量
     */
    private var onDoorCount = 0
    /**
     * 已支付数量
     */
    private var payedCount = -1

    /**
     * 订单结果数据
     */
    private val orderResult  = YBROrderResultData()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentView = inflater.inflate(R.layout.ai_product_process_layout, null);
        // Any exception during setup, including a host that is not AITabActivity, lands in the
        // catch and passes to showError.
        try {
            //判断碎片类型
            if (arguments!!.containsKey("Position")) {
                tabPosition = arguments!!.getInt("Position", -1)
            }
            productData = (activity as AITabActivity).productData
            (activity as AITabActivity).initTabView(fragmentView, handler)
            // initViews must run after productData is set, because the adapter is built from it.
            initViews()
            refreshProcessList()
            onRefresh()
        } catch (e: Exception) {
            if (AppConfig.DebugConfig.isDebug()) {
                e.printStackTrace()
            }
            showError()
        }
        return fragmentView
    }

    /**
     * 放弃并退出页面
     */
    private fun confirmDiscard() {
        // Only the exact value "1" closes without asking; null or any other value moves on to the
        // next checks.
        val SelfBuy = productData.mSelfBuy
        if (SelfBuy != null && SelfBuy == "1") {
            //自选不提示放弃操作
            activity!!.finish()
        } else if (SysApplicationImpl.getRtApp().putLastActivity() == "APP-shoppingBagReccomendation") {
            activity!!.finish()
        } else {
            // The page closes only from the positive button; the negative button just dismisses
            // the dialog.
            val dialog = CustomDialog.create(
                activity!!,
                EnumDialog.btn_text2sub, false
            )
            dialog.setMessage("您是否要放弃您选择的工艺？")
            dialog.setNegativeText("我再看看")
            dialog.setNegativeListener { v ->
                dialog.dismiss()
            }
            dialog.setPositiveText("放弃")
            dialog.setPositiveListener { v ->
                dialog.dismiss()
                activity!!.finish()
            }
            dialog.show()
        }
    }

    /**
     * 提交款式
     */
    fun submitProduct() {
        // The request gets this fragment's handler, so it can report back through handleMessage.
        YBRRequestInstance.produceOrder(activity!!, handler, productData)
    }

    /**
     * 按当前标签刷新工艺列表
     */
    fun refreshProcessList() {
        // With no process entries, processItems keeps its previous value, which is null on first
        // creation.
        if (productData.getmProcessData().size > 0) {
            val tabDatas = (activity as AITabActivity).mTabDatas
            // A label other than 工艺 or 刺绣 leaves processItems unchanged. For example, with
            // processIndex 2, the 工艺 tab shows the items of the third process entry.
            if (tabDatas[tabPosition] == "工艺") {
                processItems =
                    productData.getmProcessData().get(processIndex).getmYBRProcessItem()
                //设置标题名称
                (activity as AITabActivity).titleTop.text = "选择工艺"
            }

            if (tabDatas[tabPosition] == "刺绣") {
                processItems =
                    productData.getmProcessData().get(processIndex).mProcessesCixiu
                (activity as AITabActivity).titleTop.text = "选择刺绣"
            }

        }
    }

    fun initViews() {
        //初始化控件
        fragmentView!!.findViewById<View>(R.id.btn_summit).setClickListener(this)
        titleText = fragmentView!!.findViewById<View>(R.id.titleText) as TextView

        this.recycleView = fragmentView!!.findViewById(R.id.recycleView);
        // The same pool is also handed to the adapter.
        val recycledViewPool = RecyclerView.RecycledViewPool();
        recycleView.setRecycledViewPool(recycledViewPool);
        // On first creation processItems is still null here, because refreshProcessList runs after
        // initViews. The list reaches the adapter later through message 1075.
        adapter = ProductProcessAdapter(
            recycleView,
            productData,
            processItems,
            recycledViewPool,
            activity as BaseActivity,
            handler
        );
        val manager: LinearLayoutManager = LinearLayoutManager(activity!!)
        manager.orientation = LinearLayoutManager.VERTICAL
        // Children go back to the recycled pool when the RecyclerView detaches.
        manager.recycleChildrenOnDetach = true
        recycleView.adapter = adapter
        recycleView.layoutManager = manager

        //上拉加载显示状态控制
        recycleView.setLoadingMoreEnabled1(true)
        //设置上拉加载提示文字
        recycleView.setFootViewText("", "\n\n\n\n")
        //设置没有更多数据提示文字
        recycleView.setNoMore(true)

        // The user's counts are loaded on the handler's looper after setup, not inline.
        handler.sendEmptyMessage(159)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
        }
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(message: Message) {
            when (message.what) {
                114 -> refreshProcessList()

                1075 -> {
                    if (fragmentView!!.findViewById<View>(R.id.pbar) != null) {
                        (fragmentView!!.findViewById<View>(R.id.pbar) as View).visibility = View.GONE
                    }
                    // The list is refreshed first; with an empty list, the no-data view is shown.
                    refreshProcessList()
                    // The no-data view only becomes visible when the list exists but is empty;
                    // this handler never hides it again.
                    if (fragmentView!!.findViewById<View>(R.id.ll_nodata) != null && processItems != null && processItems!!.size < 1) {
                        (fragmentView!!.findViewById<View>(R.id.ll_nodata) as View).visibility = View.VISIBLE
                    }
                    // When processItems is null, the adapter is not notified.
                    processItems?.let { adapter!!.notifyDataSetChanged(it) }
                }
                159 -> try {
                    // A non-numeric or null count throws, and both counts then fall back to 0. For
                    // example, mPayedCount "3" gives payedCount 3.
                    onDoorCount = Integer.valueOf(UserManager.getInstance().getmUserData().mOnDoorCount)
                    payedCount = Integer.valueOf(UserManager.getInstance().getmUserData().mPayedCount)
                } catch (e: Exception) {
                    onDoorCount = 0
                    payedCount = 0
                }

                // Hides the progress bar and checks for emptiness without refreshing the list
                // first.
                1076 -> {
                    if (fragmentView!!.findViewById<View>(R.id.pbar) != null) {
                        (fragmentView!!.findViewById<View>(R.id.pbar) as View).visibility = View.GONE
                    }
                    if (fragmentView!!.findViewById<View>(R.id.ll_nodata) != null && processItems != null && processItems!!.size < 1) {
                        (fragmentView!!.findViewById<View>(R.id.ll_nodata) as View).visibility = View.VISIBLE
                    }
                }
                2207 -> {
                    ToastHelper.getSingleToastInstance()?.showToast("保存成功")
                    activity!!.finish()
                }
                // obj is expected to be the toast text as a String.
                1072 -> if (message.obj != null) {
                    val tops = message.obj as String
                    ToastHelper.getSingleToastInstance()?.showToast(tops)
                }
                // The same orderResult instance is reused on every send, with mSelfBuy copied from
                // the product.
                208 -> {
                    val intent = Intent(activity, OrderInfoSureActivity::class.java)
                    orderResult.mSelfBuy = productData.mSelfBuy
                    intent.putExtra(
                        "IntentSerialObject",
                        orderResult
                    )
                    intent.putExtra(
                        "IntentBooleanFlag",
                        if (payedCount <= 0) false else true
                    )
                    startActivity(intent)
                }
                210 -> {
                    val intent = Intent(activity, OrderDetailListActivity::class.java)
                    startActivity(intent)
                    activity!!.finish()
                }
                // Returns the product data to the calling activity as RESULT_OK and closes.
                258 -> {
                    val intent1 = Intent()
                    intent1.putExtra("IntentSerialObject", productData)
                    activity!!.setResult(Activity.RESULT_OK, intent1)
                    activity!!.finish()
                }
                // obj is expected to be an Int index into productData's process entries. The list
                // switches to that entry.
                251 -> {
                    if (message.obj != null) {
                        val positions = message.obj as Int
                        processIndex = positions
                        refreshProcessList()
                        // processItems must be non-null here, which requires a matching tab label
                        // and at least one process entry.
                        adapter!!.notifyDataSetChanged(processItems!!)
                    }
                }
                160 -> activity!!.finish()
                else -> AppConfig.DebugConfig.isDebug()
            }
        }
    }

    /**
     * The refresh is posted, so it runs after the current work on the handler's looper.
     */
    fun onRefresh() {
            handler.sendEmptyMessage(1075)
    }

    /**
     * Nothing is deferred; all loading happens in onCreateView.
     */
    override fun onLazyLoad() {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnBack -> confirmDiscard()
            // When the product has a card id, submission goes to the host activity's handler as
            // message 253. Otherwise the order request is sent from here.
            R.id.btn_summit ->
                if (!productData.mCardId.isNullOrEmpty()) {
                    (activity as BaseActivity).mHandler.sendEmptyMessage(253)
                } else {
                    submitProduct()
                }

        }
    }

}
