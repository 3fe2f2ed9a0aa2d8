/*
 * Lets the user pick a fabric for one product entry and hands the updated product data back to the
 * calling activity. The product data comes either from the hosting ProductProcessActivity, which
 * also enables up to three entry tabs, or from the fragment arguments. Each tab points
 * mSuitPosition and mProcessData at one entry of that data, and loadData asks the view model for
 * that entry's fabrics. Results come back through LiveData observers: refresh results fill the
 * adapter, a chosen fabric is written into currentData, and detail data opens an overlay whose
 * child pages are switched through mapFragment. initView must run before any observer result or
 * click, because mAdapter and currentData are lateinit and are set only there.
 */
package com.zendador.ybrenstore.ui.process.fabric

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.base.BaseFragment
import com.zendador.base.util.setClickListener
import com.zendador.base.util.setOnClickAction
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessData
import com.zendador.ybrenstore.DataModule.Data.YBRProductFabricData
import com.zendador.ybrenstore.DataModule.Data.YBRProductFabricDetailData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.ProcessFabricAdapter
import com.zendador.ybrenstore.ui.process.ProductProcessActivity
import com.zendador.ybrenstore.util.FragmentHolder
import com.zendador.ybrenstore.util.FragmentSwitcher
import com.zendador.ybrenstore.util.ImageMarkHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Acts as the click listener for the submit button and as the checked-change listener for the
 * radio group in the fabric detail overlay.
 */
class FabricListFragment : BaseFragment<FabricViewModel>(),View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

    private lateinit var mAdapter: ProcessFabricAdapter
    /**
     * Product data shared with the adapter and returned as the result; selectData changes it in
     * place.
     */
    private lateinit var currentData: YBRPreProductData
    /**
     * Index into currentData.getmProcessData() for the active tab; it stays 0 when no tabs are
     * shown.
     */
    private var mSuitPosition: Int = 0
    /**
     * The process entry for mSuitPosition; the adapter and the fabric request both read from it.
     */
    private var mProcessData: YBRProcessData? = null
    /**
     * Index of the page shown in the detail overlay: 0 detail, 1 model, 2 fabric images.
     */
    var selectedPosition = 0
    /**
     * Reused for every detail open, so the child fragments always get the latest detail data under
     * "IntentSerialObject".
     */
    private var bundle: Bundle = Bundle()
    /**
     * Overlay page holders keyed by the same 0 to 2 index as selectedPosition; rebuilt on each
     * open and cleared on close.
     */
    var mapFragment: MutableMap<Int, FragmentHolder> = HashMap()

    //处理面料刷新结果
    private fun handleRefreshResult(isSuccess:Boolean){
        // Always stops the loading indicator and the pull-to-refresh animation, whether the
        // request succeeded or failed.
        viewModel.hideLoading()
        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.listContainer)
        smartRefreshLayout.finishRefresh()
        if (isSuccess) {
            // Expects mProcessData to have been set by initView before any refresh result arrives.
            mAdapter.updateData(mProcessData!!)
            // The empty state appears only when the adapter has zero rows after the update.
            updateEmptyState(mAdapter.itemCount < 1)
        } else {
            // On failure the list keeps its old rows; the next loadData hides this state again
            // with showRefreshLayout(false).
            showRefreshLayout(true)
        }
    }

    //完成结果
    private fun finishWithResult(){
        // Uses the same "IntentSerialObject" key that initView reads, so callers get back the
        // object type they passed in.
        val intent = Intent()
        intent.putExtra("IntentSerialObject", currentData)
        mActivity?.setResult(Activity.RESULT_OK, intent)
        mActivity?.finish()
    }


    private fun initView() {
        // The retry click on the fragment view re-runs the same fabric request.
        onClickView {
            loadData()
        }
        requireView().findViewById<View>(R.id.btn_summit).setClickListener(this)
        // Inside ProductProcessActivity the data is shared with the activity and tabs are
        // possible; anywhere else the tab bar is hidden and the data comes from the arguments.
        if (mActivity is ProductProcessActivity) {
            // 获取工艺页的数据
            currentData = (mActivity as ProductProcessActivity).preProductData
            initTab()
        } else {
            requireView().findViewById<FrameLayout>(R.id.tablayout).visibility = View.GONE
            currentData = requireArguments().getSerializable("IntentSerialObject") as YBRPreProductData
        }
        requireView().findViewById<LinearLayout>(R.id.bottomLayout).setVisibility(View.VISIBLE)
        // mSuitPosition is still 0 here, so the first entry is shown first; an empty process list
        // throws at this index.
        mProcessData = currentData.getmProcessData()[mSuitPosition]
        val listView = requireView().findViewById<RecyclerView>(R.id.listview)
        listView.layoutManager = LinearLayoutManager(mActivity)
        // The adapter must exist before loadData, which reads mAdapter.itemCount.
        mAdapter = ProcessFabricAdapter(currentData, mProcessData!!,requireActivity(), viewModel)
        requireView().findViewById<RecyclerView>(R.id.listview)
            .setAdapter(mAdapter)
        requireView().findViewById<SmartRefreshLayout>(R.id.listContainer)
            .setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.listContainer)
            .setOnRefreshListener {
                loadData()
            }
        //初始化数据
        loadData()
    }

    // 初始化tab
    private fun initTab() {
        //tab
        val processData = currentData.getmProcessData()
        // Tabs appear only for two or more entries; with one entry the tab bar is hidden at the
        // end of this method.
        if (processData.size > 1) {
            selectTab(0)
            // All three tabs are hidden first and then shown one per entry. For example, with 2
            // entries check_1 and check_2 become visible and check_3 stays gone.
            requireView().findViewById<RelativeLayout>(R.id.check_1).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.check_2).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.check_3).visibility = View.GONE
            val i = processData.size
            // Only indexes 0 to 2 get a tab, so any entry past the third cannot be reached from
            // here.
            for (j in 0 until i) {
                if (j == 0) {
                    requireView().findViewById<RelativeLayout>(R.id.check_1).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.checktitle_1).text = processData[j].mBigCategoryName
                    // Switching tabs reuses the fabrics the entry already holds and fetches from
                    // the server only when its list is null or empty.
                    requireView().findViewById<View>(R.id.check_1).setOnClickAction {
                        selectTab(0)
                        mSuitPosition = 0
                        mProcessData = currentData.getmProcessData()[0]
                        if (!mProcessData?.mFabric.isNullOrEmpty()) {
                            mAdapter.updateData(mProcessData!!)
                        } else {
                            loadData()
                        }
                    }
                }
                if (j == 1) {
                    requireView().findViewById<RelativeLayout>(R.id.check_2).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.checktitle_2).text = processData[j].mBigCategoryName
                    requireView().findViewById<View>(R.id.check_2).setOnClickAction {
                        selectTab(1)
                        mSuitPosition = 1
                        mProcessData = currentData.getmProcessData()[1]
                        if (!mProcessData?.mFabric.isNullOrEmpty()) {
                            mAdapter.updateData(mProcessData!!)
                        } else {
                            loadData()
                        }
                    }
                }
                if (j == 2) {
                    requireView().findViewById<RelativeLayout>(R.id.check_3).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.checktitle_3).text = processData[j].mBigCategoryName
                    requireView().findViewById<View>(R.id.check_3).setOnClickAction {
                        selectTab(2)
                        mSuitPosition = 2
                        mProcessData = currentData.getmProcessData()[2]
                        if (!mProcessData?.mFabric.isNullOrEmpty()) {
                            mAdapter.updateData(mProcessData!!)
                        } else {
                            loadData()
                        }
                    }
                }
            }
            return
        }
        view?.findViewById<FrameLayout>(R.id.tablayout)?.visibility = View.GONE
    }

    // 获取面料数据
    private fun loadData() {
        // Clears the empty and error states before the request, so an old state does not stay
        // visible while it runs.
        updateEmptyState(false)
        showRefreshLayout(false)
        // The blocking spinner shows only on a first or empty load; a pull-to-refresh over
        // existing rows relies on the refresh animation instead.
        if (mAdapter.itemCount < 1) {
            viewModel.showLoading()
        }
        val fabricRequest = HashMap<String,Any?>()
        fabricRequest["ProductType"] = currentData.mProductType
        fabricRequest["BodyMeasureId"] = currentData.mUserDefaultBodyMeasureId
        fabricRequest["FlashSaleId"] = currentData.getmFlashSaleId()
        // The sub-item id comes from the active tab's entry, so each tab asks for its own fabrics.
        fabricRequest["ShopSubItemId"] = mProcessData?.getmShopSubItemId()
        fabricRequest["ShopItemId"] = currentData.getmShopItemId()
        fabricRequest["Page"] = 1
        viewModel.loadFabrics(mActivity,currentData,fabricRequest,mSuitPosition,1)
    }

    /**
     * Marks the underline and bolds the title of the chosen tab and resets the other two; any
     * position outside 0 to 2 leaves all three unselected.
     */
    private fun selectTab(position: Int) {
        requireView().findViewById<View>(R.id.checkbottom_1).isSelected = (position == 0)
        requireView().findViewById<TextView>(R.id.checktitle_1).typeface = if (position == 0) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
        requireView().findViewById<View>(R.id.checkbottom_2).isSelected = position == 1
        requireView().findViewById<TextView>(R.id.checktitle_2).typeface = if (position == 1) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
        requireView().findViewById<View>(R.id.checkbottom_3).isSelected = position == 2
        requireView().findViewById<TextView>(R.id.checktitle_3).typeface = if (position == 2) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    // 选择面料
    private fun selectData(fabricData: YBRProductFabricData): Boolean {
        // Status "-1" means stock is still being checked, so the choice is refused.
        if(fabricData.mFabricStatus != null && fabricData.mFabricStatus=="-1") {
            ToastUtil.instance().show("正在查询库存，请稍后")
            return false
        } else if (fabricData.mFabricStatus == null || fabricData.mFabricStatus == "1") {
            ToastUtil.instance().show("当前面料不可选")
            return false
        } else {
            currentData.mProductFroSale = "1"
            currentData.mAISelectedFabric = fabricData.getmFabricCode()
            // Code, image, colour and composition are all written into the entry at mSuitPosition,
            // so each tab keeps its own fabric.
            currentData.mProcessData[mSuitPosition].setmFabricCode(fabricData.getmFabricCode())
            currentData.mProcessData[mSuitPosition].setmFabricImgUrl(fabricData.getmImgUrl())
            currentData.mProcessData[mSuitPosition].setmFabricColor(fabricData.getmColor())
            currentData.mProcessData[mSuitPosition].setmFabricComposition(fabricData.getmComPosition())
            // Copies the fabric's mark image data into the entry's mark image through
            // ImageMarkHelper.
            ImageMarkHelper.copyMark(fabricData.getmMarkImg(), currentData.mProcessData[mSuitPosition].getmMarkImg())
            mAdapter.updateData(mProcessData!!)
            return true
        }
    }

    /**
     * Called by the detailLiveData observer; the data is stored in the bundle before the overlay
     * picks its first page.
     */
    private fun openDetail(data: YBRProductFabricDetailData?){
        bundle.putSerializable("IntentSerialObject", data)
        openDetail()
    }

    // 弹层提示 获取面料的介绍细节
    fun openDetail() {
        // Index 0 holds the detail page and indexes 1 and 2 hold image grids, matching the indexes
        // set in onCheckedChanged.
        mapFragment.clear()
        mapFragment[0] = FragmentHolder(FabricDetailFragment::class.java)
        mapFragment[1] = FragmentHolder(SimpleImageGridFragment::class.java)
        mapFragment[2] = FragmentHolder(SimpleImageGridFragment::class.java)
        val alert = requireView().findViewById<View>(R.id.alert_dialog_fabric_detail)
        val radioGroup = alert.findViewById<RadioGroup>(R.id.radioGroup)
        val iv_Del = alert.findViewById<View>(R.id.iv_del)
        // 关闭弹层（关闭按钮与确定按钮相同）
        val closeDetail = {
            alert.visibility = View.GONE
            if (mActivity is ProductProcessActivity) {
                (mActivity as ProductProcessActivity).handler.sendEmptyMessage(129)
            }
            // 所有子页面在同一个事务中移除后提交
            val transaction = fragmentManager?.beginTransaction()
            for (holder in mapFragment.values) {
                // Holders whose fragment is null are skipped, so only pages that have a fragment
                // are removed.
                val fragment = holder.fragment
                if (fragment != null) {
                    transaction?.remove(fragment)
                }
            }
            transaction?.commit()
            mapFragment.clear()
        }
        iv_Del.setOnClickAction(closeDetail)
        val summit = alert.findViewById<View>(R.id.btn_summit)
        val rb_detail = alert.findViewById<RadioButton>(R.id.rb_detail)
        val rb_model = alert.findViewById<RadioButton>(R.id.rb_model)
        val divide_line2 = alert.findViewById<View>(R.id.divide_line2)
        val divide_line3 = alert.findViewById<View>(R.id.divide_line3)
        val rb_fabric = alert.findViewById<RadioButton>(R.id.radio_3)
        // The page counts come from the current detailLiveData value; when there is no value both
        // counts are 0.
        val detailData = viewModel.detailLiveData.value
        val detailSize = detailData?.mModelImages?.size ?: 0
        val imageSize = detailData?.mDetailImages?.size ?: 0
        // The model tab and its divider appear only when there are model images, and radio_3 and
        // its divider only when there are detail images. For example, 0 model and 3 detail images
        // hides rb_model and divide_line2 and shows radio_3 and divide_line3.
        rb_model.visibility = if (detailSize > 0) View.VISIBLE else View.GONE
        if (imageSize > 0) {
            rb_fabric.visibility = View.VISIBLE
        } else {
            rb_fabric.visibility = View.GONE
        }
        if (detailSize > 0) {
            divide_line2.visibility = View.VISIBLE
        } else {
            divide_line2.visibility = View.GONE
        }
        if (imageSize > 0) {
            divide_line3.visibility = View.VISIBLE
        } else {
            divide_line3.visibility = View.GONE
        }
        summit.setOnClickAction(closeDetail)
        // The listener is attached before performClick below, so that click reaches
        // onCheckedChanged and loads the page.
        radioGroup.setOnCheckedChangeListener(this)
        val value = viewModel.selectedTabLiveData.value
        // 初始化详情选择
        if (value != null && value == 1) {
            if (rb_model.isChecked) {
                FragmentSwitcher.switchTo(this, R.id.tabcontent_ai, viewModel.selectedTabLiveData.value ?: 0, bundle, mapFragment)
            } else {
                rb_model.performClick()
            }
        } else if (rb_detail.isChecked) {
            FragmentSwitcher.switchTo(this, R.id.tabcontent_ai, viewModel.selectedTabLiveData.value ?: 0, bundle, mapFragment)
        } else {
            rb_detail.performClick()
        }
        if (mActivity is ProductProcessActivity) {
            (mActivity as ProductProcessActivity).handler.sendEmptyMessage(30)
        }
        // The overlay becomes visible only after its tabs and first page are set up.
        requireView().findViewById<View>(R.id.alert_dialog_fabric_detail).visibility = View.VISIBLE
    }

    override fun onCheckedChanged(radioGroup: RadioGroup?, checkedId: Int) {
        // An unknown id leaves selectedPosition unchanged and the previous page is switched to
        // again.
        when (checkedId) {
            R.id.rb_detail -> selectedPosition = 0
            R.id.rb_model -> selectedPosition = 1
            R.id.radio_3 -> selectedPosition = 2
        }
        FragmentSwitcher.switchTo(this, R.id.tabcontent_ai, selectedPosition, bundle, mapFragment)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.back -> mActivity?.finish()
            R.id.btn_summit -> {
                // When mCardId is non-null and non-empty, an empty request map goes to
                // submitCardData and nothing finishes here; this fragment finishes only through
                // the finishLiveData observer.
                if (!(currentData.mCardId == null || currentData.mCardId!!.length == 0)) {
                    val requestData  = HashMap<String,Any?>()
                    viewModel.submitCardData(requestData,currentData)
                } else {
                    // -1 means no fabric row is selected; the activity finishes only when
                    // selectData also accepts that row's status.
                    val selectedFabricPosition = mAdapter.selectedFabricPosition
                    if (selectedFabricPosition != -1
                        && mProcessData != null
                        && selectData((mProcessData)!!
                            .mFabric[mAdapter.selectedFabricPosition])) {
                        val intent = Intent()
                        intent.putExtra("IntentSerialObject", currentData)
                        mActivity?.setResult(Activity.RESULT_OK, intent)
                        mActivity?.finish()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Sets the given window params to the full screen size from ScreenUtil; a null argument leaves
     * nothing changed.
     */
    protected fun adjustLayoutParams(lay: WindowManager.LayoutParams?) {
        val rect = Rect()
        val windowVisibleDisplayFrame = requireActivity().window.decorView
        windowVisibleDisplayFrame.getWindowVisibleDisplayFrame(rect)
        lay?.height= ScreenUtil.height()
        lay?.width= ScreenUtil.width()
    }

    override fun initObserver() {
        viewModel.fabricLiveData.observe(this) {
            // The Boolean from selectData is ignored here, and a refusal only shows its toast.
            selectData(it)
        }

        viewModel.detailLiveData.observe(this) {
            openDetail(it)
        }

        viewModel.refreshLiveData.observe(this) {
            handleRefreshResult(it)
        }
        viewModel.finishLiveData.observe(this) {
            finishWithResult()
        }
    }

    /**
     * initView runs here because it needs the fragment view and the host activity, and it must
     * finish before any click or loaded result is handled.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun getLayoutId(): Int {
        return R.layout.product_fabric_layout
    }

}
