/*
 * Lets the user pick a fabric for one process of a product being configured, and shows a detail
 * dialog for any fabric they tap. Work runs through the Handler. onRefresh and the fabric-detail
 * request post results back to it, and the adapter posts taps and process switches to it by
 * message code. The chosen fabric is written into the shared preProductData, which on submit goes
 * back to the host activity as a result or is forwarded to the host's handler. processIndex,
 * processData, detailData and fragmentMap are shared state that the handler branches, setupTabs
 * and onClick all read and change.
 */
package com.zendador.ybrenstore.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.getScreenHeight
import com.zendador.base.util.getScreenWidth
import com.zendador.base.util.ForDebounce
import com.zendador.ybrenstore.DataModule.Data.YBRFabricStoreData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessData
import com.zendador.ybrenstore.DataModule.Data.YBRProductFabricData
import com.zendador.ybrenstore.DataModule.Data.YBRProductFabricDataRequests
import com.zendador.ybrenstore.DataModule.Data.YBRProductFabricDetailData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.AITabActivity
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.SimpleFragmentActivity
import com.zendador.ybrenstore.adapter.ProductFabricAdapter
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.FragmentBean
import com.zendador.ybrenstore.util.FragmentSwitcher
import com.zendador.ybrenstore.util.ImageMarkHelper
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class ProductFabricFragment : BaseFragment(), View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Index into preProductData's process list. Message 251 changes it and applyFabric writes the
     * chosen fabric into that slot.
     */
    private var processIndex: Int = 0

    /**
     * Detail tab to open first when the dialog shows: 1 when the tap message carries arg1 88,
     * otherwise 0.
     */
    private var tabIndex: Int = 0
    /**
     * Entry of preProductData's process list at processIndex. It is reassigned on every process
     * switch and handed to the adapter.
     */
    private var processData : YBRProcessData? = null
    /**
     * Set in onActivityCreated from the host activity or from the fragment arguments. Every other
     * member assumes it is already set.
     */
    private lateinit var preProductData : YBRPreProductData
    private lateinit var adapter : ProductFabricAdapter
    /**
     * Passed to every detail tab fragment through FragmentSwitcher. After message 214 it holds
     * detailData under the same key the activity result uses.
     */
    private val bundle = Bundle()
    /**
     * One instance is reused for every detail request. The 248 branch passes it as the object the
     * response is loaded into, so each tap overwrites the previous fabric's details.
     */
    private val detailData = YBRProductFabricDetailData()


    private val fabricList = ArrayList<YBRFabricStoreData>()

    /**
     * Every async result and adapter event arrives here by msg.what. All view access and state
     * changes therefore happen on the thread that owns this handler.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // fabric details loaded: show the detail dialog
                214 -> {
                    bundle.putSerializable("IntentSerialObject", detailData)
                    setupTabs()
                }

                // Sent by onRefresh's failure callback right after 1072. It stops the spinner and
                // refresh animation, and shows the failure panel only when the list has no rows to
                // fall back on.
                1076 -> {
                    rootView?.findViewById<RelativeLayout>(R.id.progress_layout)!!.visibility =
                        View.GONE
                    rootView?.findViewById<SmartRefreshLayout>(R.id.listContainer)!!.finishRefresh();
                    if (adapter.itemCount < 1) {
                        rootView?.findViewById<LinearLayout>(R.id.fail_layout)!!.visibility =
                            View.VISIBLE
                    }
                }

                // fabric list loaded
                1075 -> {
                    rootView?.findViewById<RelativeLayout>(R.id.progress_layout)!!.visibility =
                        View.GONE
                    if (adapter.itemCount < 1) {
                        rootView?.findViewById<LinearLayout>(R.id.fail_layout)!!.visibility =
                            View.GONE
                    }
                    rootView?.findViewById<SmartRefreshLayout>(R.id.listContainer)!!.finishRefresh();
                    // The request callback reports success with no payload, so the adapter is
                    // rebound to processData, which the request was given to fill.
                    adapter.updateData(processData!!)
                    // The empty panel is decided after the rebind, so it reflects the freshly
                    // loaded fabric count.
                    rootView?.findViewById<FrameLayout>(R.id.empty_layout)!!.visibility =
                        if (adapter!!.itemCount < 1) View.VISIBLE else View.GONE
                }

                // another process was selected
                251 -> {
                    msg.obj?.let {
                        processIndex = (it as Int)
                        // The index comes from the adapter as a boxed Int in msg.obj. An
                        // out-of-range value would throw from get().
                        processData = preProductData.getmProcessData().get(processIndex)

                        // A process that already has fabrics is shown from memory. Only an empty
                        // one triggers a network reload, so switching back and forth does not
                        // refetch.
                        if ((processData?.mFabric?.size?:0) > 0) {
                            adapter.updateData(processData!!)
                        } else {
                            onRefresh()
                        }
                    }
                }

                // a fabric was tapped: load its details
                248 -> {
                    msg.obj?.let {
                        if (it is YBRProductFabricData) {
                            // arg1 88 opens the dialog on the second tab. Any other arg1 opens the
                            // first.
                            tabIndex = if (msg.arg1 == 88) 1 else 0
                            val fabricModel = msg.obj as YBRProductFabricData
                            val paramsMap = HashMap<String, Any?>()
                            paramsMap["FabricCode"] = fabricModel.getmFabricCode()
                            // The request is given this handler and code 214 along with
                            // detailData, which ties the detail response to the dialog-showing
                            // branch above.
                            YBRRequestInstance.request(
                                activity!!,
                                lifecycle,
                                true,
                                this,
                                ApiRequest.RequestModule.app,
                                ApiRequest.RequestType.AppItem,
                                "getFabricDetails",
                                paramsMap,
                                detailData,
                                214
                            )
                        }
                    }
                }


                // Applies the fabric in msg.obj without submitting. Because isSubmit is false,
                // applyFabric also refreshes the list.
                240 -> {
                    val fabricModel = msg.obj as YBRProductFabricData
                    applyFabric(fabricModel, false)
                }


                // request failed
                1072 -> {
                    msg.obj?.let {
                        ToastHelper.Holder.getInstance()?.show(it as String)

                        // For this one specific error text the host activity is closed after the
                        // toast. Any other failure only shows the toast.
                        if ((it as String) == "您的账户登录已过期") {
                            activity!!.finish()
                        }
                    }
                }

                else -> {

                }
            }
        }
    }

    /**
     * Reloads the fabrics of the current process. Its callbacks post 1075 on success, or 1072 then
     * 1076 on failure, so the UI updates in the handler.
     */
    private fun onRefresh() {

        rootView?.findViewById<FrameLayout>(R.id.empty_layout)!!.visibility = View.GONE
        rootView?.findViewById<LinearLayout>(R.id.fail_layout)!!.visibility = View.GONE
        // The full-screen spinner appears only when the list is empty. A pull-to-refresh over
        // existing rows keeps them visible and relies on the refresh header.
        if (adapter!!.itemCount < 1) {
            rootView?.findViewById<RelativeLayout>(R.id.progress_layout)!!.visibility = View.VISIBLE
        }


        val paramsMap = HashMap<String, Any?>()
        paramsMap["ProductType"] = preProductData!!.mProductType
        paramsMap["BodyMeasureId"] = preProductData!!.mUserDefaultBodyMeasureId
        paramsMap["FlashSaleId"] = preProductData!!.getmFlashSaleId()

        // The literal 1 and processIndex select what to fetch. The request fills processData and
        // preProductData in place rather than returning data.
        YBRProductFabricDataRequests.requestNewGetProcessFabric(
            lifecycle, paramsMap,1, processIndex,
            processData!!,preProductData!!,object :RequestCallback(){
                override fun OnFailure(errMessage : String){
                    handler.obtainMessage(1072,errMessage).sendToTarget()
                    handler.sendEmptyMessage(1076)
                }

                override fun OnSuccess(){
                    handler.sendEmptyMessage(1075)

                }

            })
    }

    /**
     * Maps tab position to a lazily created fragment holder. It is rebuilt on each setupTabs call
     * and cleared when the dialog closes.
     */
    var fragmentMap : MutableMap<Int, FragmentBean>? = HashMap<Int, FragmentBean>()

    var selectedPosition = 0
    /**
     * Builds and opens the fabric detail dialog from detailData. It must run after detailData is
     * loaded, which is why it is called only from the 214 branch.
     */
    fun setupTabs() {
        fragmentMap!!.clear()
        // Position 0 is the text detail. Positions 1 and 2 both use the image fragment and match
        // radio_2 and radio_3 through onCheckedChanged.
        fragmentMap!!.put(0,FragmentBean(FabricDetailFragment::class.java))
        fragmentMap!!.put(1,FragmentBean(ProductImageFragment::class.java))
        fragmentMap!!.put(2,FragmentBean(ProductImageFragment::class.java))


        val radioGroup = rootView?.findViewById<View>(R.id.alert_dialog_fabric_detail)!!.findViewById<View>(R.id.raido_group) as RadioGroup
        val close = rootView?.findViewById<View>(R.id.alert_dialog_fabric_detail)!!.findViewById<View>(R.id.close)
        // Closing removes every fragment that was actually created, calling onDestroyView first.
        // The map is then cleared, so the next setupTabs starts from fresh instances.
        close.ForDebounce {
            rootView?.findViewById<View>(R.id.alert_dialog_fabric_detail)!!.visibility = View.GONE
            if(activity is AITabActivity) {
                (activity as AITabActivity).mHandler.sendEmptyMessage(129)
            }
            val transaction = fragmentManager!!.beginTransaction()
            (fragmentMap as HashMap<Int, FragmentBean>).forEach { entry ->
                val model = entry.value
                if(model.model != null) {
                    val modelFragment = model.model as BaseFragment
                    modelFragment.onDestroyView()
                    transaction.remove(model.model!!)
                }
            }
            transaction.commit()
            fragmentMap!!.clear()
        }

        val radioBtnOne = rootView?.findViewById<View>(R.id.alert_dialog_fabric_detail)!!.findViewById<View>(R.id.radio_1) as RadioButton
        val radioBtnTwo = rootView?.findViewById<View>(R.id.alert_dialog_fabric_detail)!!.findViewById<View>(R.id.radio_2) as RadioButton
        val devideOne = rootView?.findViewById<View>(R.id.alert_dialog_fabric_detail)!!.findViewById<View>(R.id.divide_line1)
        val radioBtnThree = rootView?.findViewById<View>(R.id.alert_dialog_fabric_detail)!!.findViewById<View>(R.id.radio_3) as RadioButton
        val devideTwo = rootView?.findViewById<View>(R.id.alert_dialog_fabric_detail)!!.findViewById<View>(R.id.divide_line3)

        // Tabs 2 and 3 and their dividers are hidden when their image lists are empty. With no
        // model or detail images, only the first tab is left.
        radioBtnTwo.visibility = if (detailData.mModelImages.size > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }

        radioBtnThree.visibility = if (detailData.mDetailImages.size > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }

        devideOne.visibility = if (detailData.mModelImages.size > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }

        devideTwo.visibility = if (detailData.mDetailImages.size > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //summit
        val summit = rootView?.findViewById<View>(R.id.alert_dialog_fabric_detail)!!.findViewById<View>(R.id.btn_summit)
        // This dialog button only hides the dialog. It is a different view from the btn_summit
        // that onActivityCreated wires to onClick.
        summit.ForDebounce {
            rootView?.findViewById<View>(R.id.alert_dialog_fabric_detail)!!.visibility = View.GONE
            if(activity is AITabActivity) {
                (activity as AITabActivity).mHandler.sendEmptyMessage(129)
            }
        }

        if(detailData.mModelImages.size > 0) {
        }else{
        }

        // The listener is attached before the initial selection below, so performClick reaches
        // onCheckedChanged and shows the matching tab.
        radioGroup.setOnCheckedChangeListener(this)
        // If the wanted button is already checked, a click changes nothing and RadioGroup fires no
        // callback, so the fragment is shown directly. Otherwise performClick switches the tab
        // through onCheckedChanged.
        if(tabIndex == 1) {
            if(radioBtnTwo.isChecked) {
                FragmentSwitcher.showFragment(this, R.id.tabcontent_ai,tabIndex, bundle, fragmentMap!!)
            }else{
                radioBtnTwo.performClick()
            }
        }else{
            if(radioBtnOne.isChecked) {
                FragmentSwitcher.showFragment(this, R.id.tabcontent_ai,tabIndex, bundle, fragmentMap!!)
            }else{
                radioBtnOne.performClick()
            }
        }

        if(activity is AITabActivity) {
            (activity as AITabActivity).mHandler.sendEmptyMessage(30)
        }
        rootView?.findViewById<View>(R.id.alert_dialog_fabric_detail)!!.visibility = View.VISIBLE

    }

    /**
     * Sizes the given window params to the full screen width and height. A null argument is
     * ignored.
     */
    protected fun applyLayoutSize(layoutParams: WindowManager.LayoutParams?) {
        val metrics = Rect()
        val viewManager = activity!!.window.getDecorView()
            viewManager.getWindowVisibleDisplayFrame(metrics)
        layoutParams?.height = getScreenHeight()
        layoutParams?.width = getScreenWidth()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These three views route to onClick through ForDebounce, with this fragment as the
        // listener.
        rootView?.findViewById<View>(R.id.fail_refresh)!!.ForDebounce(this)
        rootView?.findViewById<View>(R.id.btn_summit)!!.ForDebounce(this)
        rootView?.findViewById<View>(R.id.empty_layout)!!.ForDebounce(this)

        // The host must be one of these two activities. Otherwise preProductData stays unset and
        // reading it two lines below throws.
        if(activity is AITabActivity){
            preProductData = (activity as AITabActivity).productData
            (activity as AITabActivity).initTabView(rootView, handler)
        }else if(activity is SimpleFragmentActivity){
            preProductData = arguments!!.getSerializable("IntentSerialObject") as YBRPreProductData
        }

        rootView?.findViewById<LinearLayout>(R.id.bottomLayout)!!.setVisibility(View.VISIBLE);
        // The adapter is created from process 0 on first start, since processIndex begins at 0.
        processData = preProductData.getmProcessData().get(processIndex)


        val listView = rootView?.findViewById<RecyclerView>(R.id.listview)!!
        listView.layoutManager = LinearLayoutManager(activity)
        adapter = ProductFabricAdapter(processData!!, activity!!, handler)
        listView.adapter = adapter

        // Only pull-to-refresh is enabled. Each process loads as a single page.
        rootView?.findViewById<SmartRefreshLayout>(R.id.listContainer)!!.setEnableLoadMore(false);
        rootView?.findViewById<SmartRefreshLayout>(R.id.listContainer)!!.setOnRefreshListener(OnRefreshListener {
            onRefresh()
        });

        // The first load runs immediately. On success the 1075 branch fills the list built just
        // above.
        onRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.product_fabric_layout, null)
        return rootView
    }

    override fun onResume() {
        super.onResume()

    }

    // Copies the chosen fabric into the current process; returns false if it can't be chosen
    private fun applyFabric(fabricModel : YBRProductFabricData, isSubmit : Boolean): Boolean {
        // A status of "-1" means stock is still being checked, so nothing is applied. Any other
        // non-null status except "1" is applied. A null status or "1" is rejected with a toast.
        if(fabricModel.mFabricStatus != null && fabricModel.mFabricStatus == "-1") {
            ToastHelper.Holder.getInstance()!!.show("正在查询库存，请稍后")
            return false
        }else if(fabricModel.mFabricStatus != null && fabricModel.mFabricStatus != "1") {
            // Code, image, colour and composition are copied into the process slot at
            // processIndex, so the submitted preProductData carries the choice.
            preProductData!!.mProductFroSale = "1"
            preProductData.mAISelectedFabric = fabricModel.getmFabricCode()
            preProductData.mProcessData[processIndex]!!.setmFabricCode(fabricModel.getmFabricCode())
            preProductData.mProcessData[processIndex]!!.setmFabricImgUrl(fabricModel.getmImgUrl())
            preProductData.mProcessData[processIndex]!!.setmFabricColor(fabricModel.getmColor())
            preProductData.mProcessData[processIndex]!!.setmFabricComposition(fabricModel.getmComPosition())
            try {
                // A failure copying the mark image is only logged. The fabric still counts as
                // applied and the method returns true.
                ImageMarkHelper.copyMarkImage(fabricModel.getmMarkImg(), preProductData.mProcessData[processIndex]!!.getmMarkImg())
            }catch (e: java.lang.Exception){
                e.printStackTrace()
            }

            // On submit the activity is about to finish, so the list refresh is skipped.
            if(!isSubmit) {
                adapter.updateData(processData!!)
            }
            return true
        }else {
            ToastHelper.Holder.getInstance()!!.show("当前面料不可选")
            return false
        }
    }

    /**
     * Maps the checked button to a tab position 0 to 2. An unknown id keeps the previous position
     * but still redisplays that tab.
     */
    override fun onCheckedChanged(radioGroup: RadioGroup?, radButtonId : Int) {
        when (radButtonId) {
            R.id.radio_1 ->{
                selectedPosition = 0

            }

            R.id.radio_2 ->{
                selectedPosition = 1
            }

            R.id.radio_3 ->{
                selectedPosition = 2
            }
        }
        FragmentSwitcher.showFragment(this, R.id.tabcontent_ai,selectedPosition, bundle, fragmentMap!!)


    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back -> {
                activity?.finish()
            }

            R.id.fail_refresh -> {
                onRefresh()
            }

            R.id.btn_summit -> {
                // Without a card id, the fabric at the adapter's selected row is applied and
                // returned as the activity result. The activity stays open if applyFabric refuses
                // it.
                if(preProductData.mCardId.isNullOrEmpty()) {
                    val model = processData!!.mFabric.get(adapter.selectedPosition)!!
                    if (applyFabric(model, true)) {
                        val data = Intent()
                        data.putExtra("IntentSerialObject", preProductData)
                        activity!!.setResult(Activity.RESULT_OK, data)
                        activity!!.finish()
                    }
                }else{
                    (activity as BaseActivity).mHandler.obtainMessage(253, preProductData)
                        .sendToTarget()
                }
            }

            R.id.empty_layout -> {
                onRefresh()
            }
        }
    }

    fun initData() {
    }

}
