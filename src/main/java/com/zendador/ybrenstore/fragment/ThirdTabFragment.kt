/*
 * Shows the process items of the product held by the host AITabActivity in an XRecyclerView, and
 * lets the user switch between the groups in mProcessesCixiuMul through a header row of tabs.
 * onCreateView takes the shared productData from the activity, initViews builds the adapter around
 * the cixiuItems list, and queued handler messages later add the tab header and load the user
 * counts. Switching tabs refills cixiuItems from the chosen group. The complete button writes the
 * chosen group and its items back into productData, then either submits the request or signals the
 * host activity. Most later steps, such as navigation, toasts and returning a result, run as
 * numbered messages on the shared handler.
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
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBROrderResultData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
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
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

//刺绣工艺
class ThirdTabFragment : BaseFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private var summaryText: TextView? = null
    private var headView: View? = null
    private lateinit var radioGroup: LinearLayout
    /**
     * The same object the host AITabActivity holds, so edits made here (mAISelectedCiXiu,
     * mProcessesCixiu) change the activity's copy in place; it must be assigned before initViews
     * or any load, since lateinit throws on earlier access.
     */
    private lateinit var productData: YBRPreProductData
    private val defaultRequestCode = 1001
    private lateinit var recycleView: XRecyclerView
    /**
     * This one list instance is handed to the adapter, so it is always cleared and refilled in
     * place, never replaced, and the adapter is told after each refill.
     */
    private val cixiuItems = mutableListOf<YBRProcessItemData>()
    private var adapter: ProductProcessAdapter? = null
    private var onDoorCount: Int = 0
    /**
     * Stays -1 until message 159 is handled and becomes 0 if parsing fails; message 208 reads it,
     * and only a value above 0 gives a true flag.
     */
    private var payedCount: Int = -1
    /**
     * Sent as the extra of message 208; only mSelfBuy is filled here before sending.
     */
    private val orderResult: YBROrderResultData = YBROrderResultData()
    private var goodsTag: String? = null

    /**
     * Never changed in the shown code, so every load and merge reads entry 0 of mProcessData.
     */
    private var processIndex = 0
    /**
     * Index of the chosen group; it starts at 0 to match the first tab and the default load, and
     * mergeCixiuItems reads it.
     */
    private var cixiuIndex = 0
    private var position: Int = -1

    /**
     * Messages arrive from this fragment, from submitRequest and from the adapter and tab view it
     * is handed to; each message number chooses one branch below.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Hides the tips image and shows the empty view only while no items are loaded.
                1076 -> {
                    if (rootView!!.findViewById<View>(R.id.cixiuTipsImage) != null) rootView!!.findViewById<View>(R.id.cixiuTipsImage).visibility = View.GONE
                    if (rootView!!.findViewById<View>(R.id.empty_view) != null) {
                        if (cixiuItems != null && cixiuItems.size < 1) rootView!!.findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
                    }

                }
                // Adds the tab header only when more than one group exists; createHeadView already
                // loads group 0, and loadDefaultCixiuItems fills the list from group 0 again
                // before the adapter refreshes.
                1075 -> {
                    if (rootView!!.findViewById<View>(R.id.cixiuTipsImage) != null) rootView!!.findViewById<View>(R.id.cixiuTipsImage).visibility = View.GONE
                    if (rootView!!.findViewById<View>(R.id.empty_view) != null) {
                        rootView!!.findViewById<View>(R.id.empty_view).visibility = if (cixiuItems.size < 1) View.VISIBLE else View.GONE
                    }
                    if (productData.mProcessData[processIndex].mProcessesCixiuMul.size > 1) recycleView.addHeaderView(createHeadView())
                    loadDefaultCixiuItems()
                    adapter!!.notifyDataSetChanged(cixiuItems)
                }
                210 -> {
                    startActivity(Intent(activity, OrderDetailListActivity::class.java))
                    activity!!.finish()
                }
                2207 -> {
                    ToastHelper.getInstance()?.show("保存成功")
                    activity!!.finish()
                }
                // The flag is true only after message 159 has parsed a paid count above 0; for
                // example "3" gives true, while a parse failure leaves 0 and gives false.
                208 -> {
                    val intent = Intent(activity, OrderInfoSureActivity::class.java)
                    orderResult.mSelfBuy = productData.mSelfBuy
                    intent.putExtra("IntentSerialObject", orderResult)
                    intent.putExtra("IntentBooleanFlag", if (payedCount > 0) true else false)
                    startActivity(intent)
                }
                // Integer.valueOf throws on null or non-numeric text, and any exception from
                // either value resets both counts to 0.
                159 -> {
                    try {
                        onDoorCount = Integer.valueOf(UserManager.getInstance().getmUserData().mOnDoorCount)
                        payedCount = Integer.valueOf(UserManager.getInstance().getmUserData().mPayedCount)
                    } catch (e: Exception) {
                        onDoorCount = 0
                        payedCount = 0
                    }
                }
                // Shows msg.obj as a toast; the cast expects the sender to put a String there.
                1072 -> {
                    if (null != msg.obj) {
                        val resultMsg = msg.obj as String
                        ToastHelper.getInstance()?.show(resultMsg)
                    }
                }
                // Writes the current selection into productData before returning it as the
                // RESULT_OK extra, so the caller receives the merged list.
                258 -> {
                    mergeCixiuItems()
                    val intent = Intent()
                    intent.putExtra("IntentSerialObject", productData)
                    activity!!.setResult(Activity.RESULT_OK, intent)
                    activity!!.finish()
                }
                114 -> loadDefaultCixiuItems()

                160 -> activity!!.finish()
                else -> {
                    AppConfig.isLocalDebug()
                }
            }
        }
    }

    override fun onSetup() {

    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            defaultRequestCode -> {
            }
        }
    }

    @SensorsDataInstrumented
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    }

    /**
     * The order matters: productData must be set before initViews, because the adapter is built
     * with it and the load reads from it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.ai_product_process_cixiu_layout, null)
        // Appends "_goods" to the application's source tag, e.g. "X" becomes "X_goods".
        goodsTag = SysApplicationImpl.getInstance().getSourceTag() + "_goods"
        if (arguments!!.containsKey("Position")) {
            position = arguments!!.getInt("Position", -1)
        }
        productData = (activity as AITabActivity).productData
        // Clears the selection text on the shared product each time this view is created.
        productData.mAISelectedCiXiu = ""
        val aiTabActivity = activity as AITabActivity
        aiTabActivity.initTabView(rootView, handler)
        initViews()
        loadDefaultCixiuItems()

        // Posts message 1075, so the header and reload run after this method returns; message 159,
        // queued earlier in initViews, is handled first.
        onRefresh()
        return rootView
    }

    /**
     * Sets the lateinit radioGroup, which buildCixiuRadios and selectCixiuTab need, widens it to
     * the screen width, then builds the tabs and loads group 0.
     */
    private fun createHeadView(): View {
        val moreProcessHeadView = LayoutInflater.from(activity!!).inflate(R.layout.process_cixiu_tab, null)
        radioGroup = moreProcessHeadView.findViewById<View>(R.id.radioGroup) as LinearLayout
        headView = moreProcessHeadView.findViewById(R.id.headViewLayout)
        val rlp = radioGroup!!.getLayoutParams()
        rlp.width = ScreenUtil.getScreenWidth()
        radioGroup!!.setLayoutParams(rlp)
        buildCixiuRadios()
        loadCixiuItems(0)
        return moreProcessHeadView
    }

    fun onRefresh() {
        handler.sendEmptyMessage(1075)
    }

    fun buildCixiuRadios() {

        // With at most one group there is nothing to switch between, so no tabs are built.
        if (productData!!.mProcessData[processIndex].mProcessesCixiuMul.size <= 1) return

        val mulCixiuProcessData = productData!!.mProcessData[processIndex].mProcessesCixiuMul

        radioGroup!!.removeAllViews()
        // Three tabs share the screen width less the dp_90 margin; for example, a 1080 px screen
        // with dp_90 at 270 px gives (1080-270)/3 = 270 px per tab.
        val width = (ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_90)) / 3

        for ((index, mulCixiuData) in mulCixiuProcessData.withIndex()) {
            val cixiuRadio = LayoutInflater.from(activity!!).inflate(R.layout.process_cixiu_radio, null) as TextView
            cixiuRadio.text = mulCixiuData.mProcessData.mValueName
            //刺绣类型按钮的id从88887777开始依次递增
            cixiuRadio.id = radioGroup!!.childCount + 88887777
            // Only the first tab starts selected, matching cixiuIndex 0.
            if (radioGroup!!.childCount == 0) {
                cixiuRadio.isSelected = true
            }
            cixiuRadio.width = width
            ViewClickBinder.setThrottledClickListener(cixiuRadio, this)

            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            var leftMargin = ScreenUtil.dp2px(30f).toInt()
            // Every tab after the first is spaced 30dp from the one before it.
            if (index == 0) leftMargin = 0
            lp.setMargins(leftMargin, 0, 0, 0)
            radioGroup!!.addView(cixiuRadio, lp)
        }
    }

    /**
     * Marks only the child at position as selected; a position out of range leaves none selected.
     */
    fun selectCixiuTab(position: Int) {
        val count = radioGroup!!.childCount
        if (count <= 0)
            return
        for (i in 0 until count) {
            radioGroup!!.getChildAt(i).isSelected = (position == i)
        }
    }

    //将cixiuItems清空，第0个刺绣类型的数据增加到cixiuItems
    fun loadDefaultCixiuItems() {
        // When there are no groups, cixiuItems keeps whatever it held before.
        if (productData!!.mProcessData[processIndex].mProcessesCixiuMul.size > 0) {
            cixiuItems.clear()
            cixiuItems.addAll(productData!!.mProcessData[processIndex].mProcessesCixiuMul[0].mProcessesCixiu)
        }
    }

    //将对应mulCixiuProcessData的刺绣数据增加到cixiuItems
    fun loadCixiuItems(index: Int) {
        // Does nothing with at most one group; otherwise index must be below the group count, or
        // the list lookup throws.
        if (productData!!.mProcessData[processIndex].mProcessesCixiuMul.size <= 1)
            return
        cixiuItems.clear()
        cixiuItems!!.addAll(productData!!.mProcessData[processIndex].mProcessesCixiuMul[index].mProcessesCixiu)
    }

    /**
     * Rebuilds mProcessesCixiu as the chosen group's own mProcessData followed by the shown items;
     * for example, group 1 with items A and B gives [group 1 data, A, B]. The group list must have
     * more than cixiuIndex entries.
     */
    fun mergeCixiuItems() {
        val selectedCixiuItems = productData!!.mProcessData[processIndex].mProcessesCixiu
        selectedCixiuItems.clear()
        selectedCixiuItems.add(productData!!.mProcessData[processIndex].mProcessesCixiuMul[cixiuIndex].mProcessData)
        selectedCixiuItems.addAll(cixiuItems)
    }

    fun submitRequest() {
        // Passes this fragment's handler, so the request's result messages come back to
        // handleMessage.
        YBRRequestInstance.submitProcess(activity!!, handler, productData)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.backTextBtn -> confirmAbandon()
            R.id.completeTextBtn//完成
            -> {
                val mCardId = productData.mCardId
                // With no card id, the merged product is submitted here; otherwise it is merged
                // and the host activity handles message 253.
                if (mCardId == null || mCardId.length == 0) {
                    mergeCixiuItems()
                    submitRequest()
                } else {
                    mergeCixiuItems()
                    (activity as BaseActivity).mHandler.sendEmptyMessage(253)
                }
            }
            // Only an unselected tab opens the dialog; tapping the current tab does nothing.
            88887777, 88887778, 88887779, 88887780 -> if (!v.isSelected) {

                val dialog = CustomDialog.Companion.create(activity!!, EnumDialog.btn_text2sub, false)
                dialog.setTitle("确认更换刺绣类型")
                dialog.setMessage("更换刺绣类型后，您当前输入的刺绣信息将被清空哦~")
                dialog.setNegativeText("我再想想")
                dialog.setPositiveText("确认")
                dialog.setNegativeListener(View.OnClickListener {
                    dialog.dismiss()
                })
                dialog.setPositiveListener(View.OnClickListener {
                    dialog.dismiss()
                    // The tab index is the id's offset from the first id, e.g. 88887779 gives 2.
                    cixiuIndex = v.id - 88887777
                    selectCixiuTab(cixiuIndex)
                    // Refills the shared list from the chosen group before the adapter is
                    // refreshed.
                    loadCixiuItems(cixiuIndex)
                    adapter!!.notifyDataSetChanged(cixiuItems)
                })
                dialog.show()
            }
            else -> {
            }
        }

    }

    private fun confirmAbandon() {
        val mSelfBuy = productData.mSelfBuy
        // A self-buy product ("1") or the shopping bag source tag closes at once; other cases ask
        // for confirmation first.
        if (mSelfBuy != null && mSelfBuy.equals("1")) {
            activity!!.finish()
            return
        }
        if (SysApplicationImpl.getInstance().getSourceTag() == "APP-shoppingBagReccomendation") {
            activity!!.finish()
            return
        }
        val dialog = CustomDialog.Companion.create(activity!!, EnumDialog.btn_text2sub, false)
        dialog.setMessage("您是否要放弃您选择的工艺？")
        dialog.setNegativeText("我再看看")
        dialog.setNegativeListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.setPositiveText("放弃")
        dialog.setPositiveListener(View.OnClickListener {
            dialog.dismiss()
            activity!!.finish()
        })
        dialog.show()
    }

    fun initViews() {
        val completeTextBtn = rootView!!.findViewById<View>(R.id.completeTextBtn)
        ViewClickBinder.setThrottledClickListener(completeTextBtn, this)
        summaryText = rootView!!.findViewById<View>(R.id.summary_text) as TextView

        recycleView = rootView!!.findViewById<View>(R.id.recycleView) as XRecyclerView
        // The same pool goes to the recycler and the adapter, so both draw from one set of
        // recycled item views.
        val viewPool = RecyclerView.RecycledViewPool()
        recycleView.setRecycledViewPool(viewPool)
        adapter = ProductProcessAdapter(recycleView, productData, cixiuItems, viewPool, activity as BaseActivity, handler)
        val layoutManager = LinearLayoutManager(activity!!)
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        layoutManager.setRecycleChildrenOnDetach(true)
        recycleView.setAdapter(adapter)
        recycleView.setLayoutManager(layoutManager)
        recycleView.setLoadingMoreEnabled1(true)
        recycleView.setFootViewText("", "\n\n\n\n")
        recycleView.setNoMore(true)

        // Queues the count loading; message 208 needs payedCount, which stays -1 until this
        // message is handled.
        handler.sendEmptyMessage(159)
    }
}
