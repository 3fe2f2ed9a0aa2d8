/*
 * Shows the process or embroidery options for one suit of a product held by the hosting
 * AITabActivity, and routes most of its work through one Handler keyed on integer message codes.
 * onCreateView reads the launch extras and arguments, takes the shared product data from the
 * activity, gives the view and handler to the activity's initTabView, builds the list, then posts
 * the refresh message that fills it. The adapter and the activity get the same handler, so suit
 * changes, navigation and toasts can be triggered from outside this fragment. The confirm button
 * either runs the product check through AccountUtils or forwards code 253 to the activity's own
 * handler.
 */
package com.zendador.ybrenstore.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.AITabActivity
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.OrderDetailListActivity
import com.zendador.ybrenstore.activity.OrderInfoSureActivity
import com.zendador.ybrenstore.adapter.ProductProcessParentAdapter
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastManager
import com.zendador.ybrenstore.util.AccountUtils
import com.zendador.ybrenstore.ybrenum.EnumDialog
import com.zendador.ybrenstore.config.DebugFlags as AgreementUrls
import com.zendador.ybrenstore.manager.AppManager
import com.jcodecraeer.xrecyclerview.XRecyclerView

//工艺-刺绣列表
class ProductProcesslListAIFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set in onCreateView; initDataList changes its text to match the tab it finds.
     */
    lateinit var title:TextView

    /**
     * Rows shown by the adapter; stays null until initDataList finds a tab labelled 工艺 or 刺绣 and a
     * non-empty suit list.
     */
    private var mMalls: MutableList<YBRProcessItemData>? = null

    private var mAdapter: ProductProcessParentAdapter? = null
    private var metrics: DisplayMetrics? = null
    private lateinit var recycleView: XRecyclerView
    private lateinit var btn_summit_buy: TextView
    /**
     * Filled by message 159 from the user info; reset to 0 if reading it fails.
     */
    private var payedcount:Int = 0
    /**
     * Index into the product's suit list; starts at 0 and is replaced by message 251.
     */
    private var mSuitPosition:Int = 0
    /**
     * Taken from the activity intent; the value "APP-shoppingBag" lets quit() close without the
     * confirm dialog.
     */
    private var mIntentFlagFrom:String? = null

    public override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            frabicResultCode -> {

            }
            else -> {
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment and can touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val error: String
            var toast: ToastManager?
            when (msg.what) {
                114 -> initDataList()
                // 刷新完成：隐藏加载中，重新载入列表
                1075 -> {
                    // The null checks let the same code run on layouts that lack the progress or
                    // fail views.
                    if (fragmentView!!.findViewById<View>(R.id.progress_layout) != null) {
                        fragmentView!!.findViewById<View>(R.id.progress_layout).visibility = View.GONE
                    }
                    if (fragmentView!!.findViewById<View>(R.id.fail_layout) != null) {
                        // The fail page is hidden only if the list already had rows before this
                        // reload; the reload below then decides whether it must be shown again.
                        if (mMalls != null && mMalls!!.size > 0) {
                            fragmentView!!.findViewById<View>(R.id.fail_layout).visibility = View.GONE
                        }
                    }
                    initDataList()
                    if (mMalls != null) {
                        mAdapter!!.setDataList(mMalls!!)
                    } else if (fragmentView!!.findViewById<View>(R.id.fail_layout) != null) {
                        fragmentView!!.findViewById<View>(R.id.fail_layout).visibility = View.VISIBLE
                    }
                }
                // 加载失败：列表为空时显示失败页
                1076 -> {
                    if (fragmentView!!.findViewById<View>(R.id.progress_layout) != null) {
                        fragmentView!!.findViewById<View>(R.id.progress_layout).visibility = View.GONE
                    }
                    if (fragmentView!!.findViewById<View>(R.id.fail_layout) != null && mMalls != null) {
                        // The fail page is shown only for a non-null, empty list; a null list
                        // leaves it as it was.
                        if (mMalls!!.size < 1) {
                            fragmentView!!.findViewById<View>(R.id.fail_layout).visibility = View.VISIBLE
                        }
                    }
                }

                2207 -> {
                    toast = ToastManager.getInstance()
                    toast?.showToast("保存成功")
                    activity.finish()
                }
                160 -> activity.finish()
                159 -> try {
                    // Any exception here, such as a null or non-numeric count, sets both counts to
                    // 0, which replaces the -1 start value of unpaycount.
                    payedcount = AppManager.getInstance().getUserInfo().getPayedCount()!!.toInt()
                    unpaycount = AppManager.getInstance().getUserInfo().getUnpayCount()!!.toInt()
                } catch (e: Exception) {
                    payedcount = 0
                    unpaycount = 0
                }
                210 -> {
                    val intentFTAB = Intent(activity, OrderDetailListActivity::class.java)
                    startActivity(intentFTAB)
                    activity.finish()
                }

                1072 -> {
                    if (msg.obj != null) {
                        error = msg.obj as String
                        toast = ToastManager.getInstance()
                        toast?.showToast(error)
                    }
                }

                251 -> {
                    if (msg.obj != null) {
                        // obj must be a boxed Int, or the cast throws; the new suit index reloads
                        // the list and pushes it to the adapter.
                        val position = msg.obj as Int
                        mSuitPosition = position
                        initDataList()
                        mAdapter!!.setDataList(mMalls!!)
                    }
                }

                258 -> {
                    val intentProductF2P = Intent()
                    // Hands the shared product object back to the caller as a RESULT_OK result
                    // before closing.
                    intentProductF2P.putExtra("IntentSerialObject", dataObject)
                    activity.setResult(Activity.RESULT_OK, intentProductF2P)
                    activity.finish()
                }

                208 -> {
                    val intentProductF2S = Intent(activity, OrderInfoSureActivity::class.java)
                    orderResultData.setType(dataObject.getType())
                    intentProductF2S.putExtra("IntentSerialObject", orderResultData)
                    // The flag is true only when unpaycount > 0: 3 gives true, while 0 or the
                    // start value -1 (message 159 never handled) gives false.
                    intentProductF2S.putExtra("IntentBooleanFlag", if (unpaycount <= 0) false else true)
                    startActivity(intentProductF2S)
                }
                else -> AgreementUrls.isRelease()
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back -> quit()
            R.id.btn_summit -> {
                // Null or empty selection goes through the product check; otherwise the activity's
                // handler gets code 253.
                if (dataObject.getSelectedProcess().isNullOrEmpty()) {
                    checkProcess()
                } else {
                    (activity as BaseActivity).mHandler.sendEmptyMessage(253)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Product type "1", or a launch from the shopping bag, closes at once; every other case asks
     * first whether to drop the chosen options.
     */
    private fun quit() {
        val type2 = dataObject.getType()
        if (type2 != null && type2 == "1") {
            activity.finish()
        } else {
            if (mIntentFlagFrom == "APP-shoppingBag") {
                activity.finish()
            } else {
                val dialog = CustomDialog.newInstance(activity, EnumDialog.btn_text2sub, false)
                dialog.setContent("您是否要放弃您选择的工艺？")
                dialog.setLeftText("我再看看")
                dialog.setLeftClickListener(ActionClickListener(dialog))
                dialog.setRightText("放弃")
                dialog.setRightClickListener(View.OnClickListener {
                    dialog.dismiss()
                    // Only the "放弃" button closes the activity; the left button keeps the user on
                    // the page.
                    activity.finish()
                })
                dialog.show()
            }
        }

    }

    /**
     * -1 until message 159 sets it from the user info.
     */
    private var unpaycount = -1

    private val frabicResultCode = 1001
    private val orderResultData = YBROrderResultData()

    /**
     * Index into the activity's mTabDatas, read from the "Position" argument; -1 if that argument
     * is absent.
     */
    private var mPosition = -1
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentView = inflater!!.inflate(R.layout.ai_product_process_layout, null)

        metrics = DisplayMetrics()
        // The screen width in pixels is passed to the adapter when initView builds it.
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        try {
            title = fragmentView!!.findViewById<View>(R.id.title) as TextView

            fragmentView!!.findViewById<View>(R.id.back).setOnClickListener(this)

            if (activity.intent.hasExtra("IntentFlagFrom")) {
                mIntentFlagFrom = activity.intent.getStringExtra("IntentFlagFrom")
            }
            // Any exception during setup, including missing arguments, falls to the catch block,
            // which calls exitApp.
            if (arguments.containsKey("Position")) {
                mPosition = arguments.getInt("Position", -1)
            }
            // Must be set before initView, since the lateinit dataObject is passed into the
            // adapter constructor there.
            dataObject = (activity as AITabActivity).productData
            (activity as AITabActivity).initTabView(fragmentView, handler)

            initView()

            initDataList()

            // Posting 1075 instead of loading directly runs the reload later, from the handler's
            // message queue.
            onRefresh()

        } catch (e: Exception) {
            // Stack traces are printed only in non-release builds.
            if (!AgreementUrls.isRelease()) {
                e.printStackTrace()
            }
            exitApp()
        }

        return fragmentView
    }

    fun onRefresh() {
        handler.sendEmptyMessage(1075)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun checkProcess() {
        AccountUtils.checkProductProcess(activity, handler, dataObject)
    }

    private lateinit var dataObject : YBRPreProductData

    /**
     * Picks the list by the tab's label: with mTabDatas ["工艺", "刺绣"] and mPosition 1, mMalls
     * becomes the embroidery list of the suit at mSuitPosition. An empty suit list leaves mMalls
     * and the title unchanged.
     */
    fun initDataList() {
        if (dataObject.getSuitList().size > 0) {
            val tabDatas = (activity as AITabActivity).mTabDatas
            if (tabDatas.get(mPosition) == "工艺") {
                mMalls = dataObject.getSuitList()[mSuitPosition].getProcessList()
                title.text = "请选择工艺"
            }
            if (tabDatas.get(mPosition) == "刺绣") {
                mMalls = dataObject.getSuitList()[mSuitPosition].getEmbroideryList()
                title.text = "请选择刺绣"
            }

        }
    }

    fun initView() {
        //确定
        fragmentView!!.findViewById<View>(R.id.btn_summit).setOnClickListener(this)
        btn_summit_buy = fragmentView!!.findViewById<View>(R.id.btn_summit_buy) as TextView

        recycleView = fragmentView!!.findViewById(R.id.recycleView)
        // The same pool is given to the recycler view and to the adapter.
        val recycledViewPool = RecyclerView.RecycledViewPool()
        recycleView.setRecycledViewPool(recycledViewPool)
        mAdapter = ProductProcessParentAdapter(dataObject, mMalls, recycledViewPool,
                (activity as BaseActivity), handler, metrics!!.widthPixels)

        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL 	//设置RecyclerView 布局方向
        linearLayoutManager.setRecycleChildrenOnDetach(true) 			//RecyclerView Detach时将子View回收到RecycledViewPool
        recycleView.adapter = mAdapter

        recycleView.layoutManager = linearLayoutManager

        // Load-more is switched on, but setNoMore(true) below puts the footer in its no-more state
        // straight away.
        recycleView.isLoadingMoreEnabled = true
        recycleView.setLoadingMoreProgressStyle(2)
        recycleView.setFootViewText("", "\n\n\n\n")

        recycleView.setNoMore(true)

        // Loads the paid and unpaid counts, which message 208 later uses for its boolean extra.
        handler.sendEmptyMessage(159)

    }

}
