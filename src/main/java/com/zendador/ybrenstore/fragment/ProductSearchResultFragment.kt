/*
 * Shows product search results for the keyword passed in the fragment arguments, with sort tabs, a
 * right-hand filter drawer and pull-to-refresh paging. Requests go through
 * YBRRequestInstance.sendRequest, which fills the shared lists and answers by posting numbered
 * messages to the handler. The handler then updates the adapters, the refresh state and the empty
 * layout. The page field and the filter adapter's selectedMap are the state that the sort, filter
 * and paging paths all feed into requestSearchResults. When the first page is empty, recommended
 * items are loaded into the same product list, and after a contact lookup a consultant prompt
 * slides in.
 */
package com.zendador.ybrenstore.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.ScreenUtil
import com.zendador.base.widget.HeaderRecyclerView
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.DataModule.Data.YBRContacterData
import com.zendador.ybrenstore.DataModule.Data.YBRFilterItemData
import com.zendador.ybrenstore.DataModule.Data.YBRFilterOptionItemData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.activity.ProductDetailActivity
import com.zendador.ybrenstore.activity.ProductGridActivity
import com.zendador.ybrenstore.adapter.ProductDetailGridAdapter
import com.zendador.ybrenstore.adapter.ProductGridFilterAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.config.DebugFlags as DebugConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.EventTracker
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.UdeskHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.view.SlipeListenView
import com.zendador.ybrenstore.view.YBRBaseRecycleView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import org.json.JSONArray
import org.json.JSONObject

import java.util.ArrayList
import java.util.HashMap

/*
* 搜索结果页面
* */
class ProductSearchResultFragment : BaseFragment(), RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
    // Header views created by createHeaderView; the handler switches them between the results
    // divider and the empty-state layout.
    private var emptyLayoutView: View?=null
    private var filterTopDivider: View?=null

    private var filterAdapter: ProductGridFilterAdapter?=null
    private var productAdapter: ProductDetailGridAdapter?=null
    private var searchKeyword: String?=null
    private var searchChannel: String?=null
    private var loadingDialog: CustomDialog?=null
    // Filled by loadFilterList and indexed by the selectedMap keys, so every key must stay within
    // this list's bounds when requestSearchResults builds the filter.
    private val filterItems: ArrayList<YBRFilterItemData> = ArrayList<YBRFilterItemData>()
    // Shared with the product adapter and filled by both the keyword search and the recommendation
    // request, so after an empty search it holds recommended items.
    private val productItems: ArrayList<YBRPreProductData> = ArrayList<YBRPreProductData>()
    // Sent as the Sort parameter; updateSortSelection switches it between the default, price up,
    // price down and sales values.
    private var sortType:String="Sort_Default"
    // Page requested next. Refresh, filter submit and sort changes reset it to 1, load-more raises
    // it, and finishLoading reads it to choose which indicator to end.
    private var page:Int =1
    // Filled by requestMyContacter and read by showRecommend to choose between the consultant
    // prompt and the service prompt.
    private val contacter: YBRContacterData = YBRContacterData()
    // Each branch below matches a code handed to sendRequest or posted by this fragment, or a code
    // the adapters may send, since they are given this handler.
    override var handler: Handler = object : Handler(){
        override fun handleMessage(msg: Message)
        {
            when(msg.what)
            {
                217->{
                    // The filter list can arrive after the fragment is detached, and then the view
                    // lookup below would fail.
                    if (!isAdded)
                    {
                        return
                    }

                    filterAdapter?.notifyDataSetChanged()
                    view?.findViewById<FrameLayout>(R.id.filter_progress)!!.visibility=View.GONE
                }
                // Records an option choice: arg1 is the filter index, arg2 the option index and
                // obj the stored value. If the filter's select type is "1", earlier options are
                // cleared first. With filter 2 holding {0=1}, a message (2, 3, 1) leaves {3=1};
                // for other types it leaves {0=1, 3=1}.
                184->{
                    if (filterAdapter != null)
                    {
                        val selectIndex = msg.arg1
                        val optionIndex = msg.arg2
                        val siftArr = filterAdapter!!.selectedMap
                        if (siftArr.containsKey(selectIndex))
                        {
                            if (filterItems[selectIndex].mSelectType == "1")
                            {
                                siftArr[selectIndex]!!.clear()
                            }
                            siftArr[selectIndex]!!.put(optionIndex, msg.obj as Int)
                        }
                        else
                        {
                            val selectArr = java.util.HashMap<Int, Int>()
                            selectArr.put(optionIndex, msg.obj as Int)
                            siftArr.put(selectIndex, selectArr)
                        }
                        // Only the touched filter row is redrawn; change animations are turned off
                        // in setupDrawerAndFilters, so the row does not cross-fade.
                        filterAdapter?.notifyItemChanged(selectIndex)
                    }
                }
                // The product is handed over through the application object's objectData rather
                // than through intent extras, and the source page is set before the activity
                // starts.
                240->{
                    val obj=msg.obj
                    if(obj!=null&&obj is YBRPreProductData)
                    {
                        var intent=Intent(activity,ProductDetailActivity::class.java)
                        SysApplicationImpl.getInstance().objectData = obj
                        SysApplicationImpl.getInstance().setSourcePage("APP-searchresults")
                        startActivity(intent)

                    }
                }
                114->{
                    val obj=msg.obj

                    // An empty page array means no more items, so the footer is switched to its
                    // no-more-data state.
                    if(obj is JSONArray)
                    {
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.setNoMoreData(obj.length()==0)
                    }

                    finishLoading()
                    productAdapter!!.notifyDataSetChanged()
                }
                // Recommendation results after an empty search. The header shows the empty layout,
                // and the sort row stays visible only while some filter option is selected.
                115->{

                    finishLoading()
                    filterTopDivider?.visibility = View.GONE
                    emptyLayoutView?.visibility = View.VISIBLE
                    view?.findViewById<View>(R.id.filter_top_empty_divider)?.visibility = View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.ll_sort)!!.visibility = if(hasSelectedOption()) View.VISIBLE else View.GONE
                    loadingDialog?.dismissDialog()
                    productAdapter!!.notifyDataSetChanged()
                }
                // Failure with a message; the toast text comes from obj.
                1072->{
                    val obj=msg.obj
                    if(obj!=null)
                    {
                        var tip=obj as String
                        var tipModel = ToastHelper.getInstance()
                        tipModel?.showToast(tip)
                    }

                    // finishLoading runs before page is lowered, so it still sees the raised page
                    // and ends load-more rather than refresh. For example, a failed page 3 calls
                    // finishLoadMore, then page drops back to 2 so the next try asks for 3 again.
                    finishLoading()
                    if (page > 1)
                    {
                        page--
                    }
                    // The empty state follows what is already in the list, so a failed later page
                    // keeps the earlier results visible.
                    filterTopDivider?.visibility = if (productItems.size > 0) View.VISIBLE else View.GONE
                    emptyLayoutView?.visibility = if (productItems.size > 0) View.GONE else View.VISIBLE
                    view?.findViewById<View>(R.id.filter_top_empty_divider)?.visibility =
                        if (productItems.size > 0) View.GONE else View.VISIBLE
                    loadingDialog?.dismissDialog()
                }
                // Search results. There are three cases: nothing at all, a first page with items,
                // or a later page.
                1075->{
                    finishLoading()
                    // With no results, paging is turned off and the recommendations (ending in
                    // 115) and the contact lookup (ending in 107) are requested instead.
                    if (productItems.size == 0)
                    {
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.setEnableLoadMore(false)
                        loadRecommendItems()
                        requestMyContacter()
                    }
                    else if(page==1)
                    {
                        filterTopDivider?.visibility = View.VISIBLE
                        emptyLayoutView?.visibility = View.GONE
                        view?.findViewById<View>(R.id.filter_top_empty_divider)?.visibility = View.GONE
                        view?.findViewById<LinearLayout>(R.id.ll_sort)!!.visibility = View.VISIBLE
                        // Load-more is enabled only when the first page has more than 2 items; for
                        // example, 2 items leave it off.
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.setEnableLoadMore(productItems.size > 2)
                        // Filters are fetched only once results exist, for the same keyword.
                        loadFilterList()
                        loadingDialog?.dismissDialog()
                    }
                    else
                    {
                        val obj=msg.obj


                        if(obj is JSONArray)
                        {
                            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.setNoMoreData(obj.length()==0)
                        }
                    }
                     // Runs in all three cases, so the grid always reflects productItems after a
                     // search reply.
                     productAdapter?.notifyDataSetChanged()
                }
                // The request layer posts 1076 after 1072 on a failure; it resets the empty state
                // the same way as 1072 but shows no toast.
                1076->{
                    finishLoading()
                    filterTopDivider?.visibility = if (productItems.size > 0) View.VISIBLE else View.GONE
                    emptyLayoutView?.visibility = if (productItems.size > 0) View.GONE else View.VISIBLE
                    view?.findViewById<View>(com.zendador.ybrenstore.R.id.filter_top_empty_divider)?.visibility = if (productItems.size > 0) View.GONE else View.VISIBLE
                    loadingDialog?.dismissDialog()
                }
                // Posted 5 seconds after the contact lookup. The prompt shows only if the view
                // still exists and the list holds items, which after an empty search means
                // recommendations arrived.
                107->{
                    if (view != null && productItems.size > 0)
                    {
                        showRecommend(0)
                    }
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int)
    {
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, checkedId)
    }

    // Every lookup here needs the inflated view, hence the !!. setupDrawerAndFilters runs before
    // the first request, so filterAdapter exists and an empty Filter array is sent.
    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)
        this.view?.findViewById<TextView>(R.id.defaultSortBottom)!!.isSelected=true
        this.view?.findViewById<TextView>(R.id.defaultSortTitle)!!.isSelected=true
        ViewClickBinder.setOnClick(this.view?.findViewById(R.id.back)!!,this)
        ViewClickBinder.setOnClick(this.view?.findViewById(R.id.timeSort)!!,this)
        ViewClickBinder.setOnClick(this.view?.findViewById(R.id.filterLayout)!!,this)
        ViewClickBinder.setOnClick(this.view?.findViewById(R.id.defaultSort)!!,this)
        ViewClickBinder.setOnClick(this.view?.findViewById(R.id.priceSort)!!,this)
        ViewClickBinder.setOnClick(this.view?.findViewById(R.id.ll_search)!!,this)


        searchKeyword=this.arguments?.getString("IntentStringFlag")
        // Falls back to "firstpage_search" when the argument key is absent.
        searchChannel = this.arguments?.getString(AppConstants.getChannelKey(), "firstpage_search")
        setupRefreshAndList()
        setupDrawerAndFilters()
        this.view?.findViewById<TextView>(R.id.tv_search_keyword)!!.setText(searchKeyword)

        // The search event carries the channel, user id and keyword, and is tracked before the
        // first request is sent.
        var arrTemp= HashMap<String,Any?>()
        arrTemp.set("search_channel", searchChannel)
        arrTemp.set("user_ID", UserManager.getInstance().getUserInfo().mUserId)
        arrTemp.set("search_keywords", searchKeyword)
        EventTracker.trackEvent("SearchForAPP", arrTemp)
        // First page, with the blocking progress dialog.
        requestSearchResults(true)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Inflated without a parent, so no container layout params are applied; the root is kept
        // in rootView.
        rootView = inflater.inflate(R.layout.fragment_product_search_result, null)
        return rootView
    }

    override fun onResume()
    {
        super.onResume()
    }

    // The references are stored in fields so the handler can switch them later; showEmpty picks
    // whether the divider or the empty layout starts visible.
    private fun createHeaderView(showEmpty: Boolean): View
    {
        val header = LayoutInflater.from(activity).inflate(com.zendador.ybrenstore.R.layout.headview_product_search_empty, null)
        filterTopDivider = header.findViewById<View>(com.zendador.ybrenstore.R.id.filter_top_divider)
        filterTopDivider?.visibility = if (showEmpty) View.GONE else View.VISIBLE
        emptyLayoutView = header.findViewById<View>(com.zendador.ybrenstore.R.id.filter_empty_layout)
        emptyLayoutView?.visibility = if (showEmpty) View.VISIBLE else View.GONE
        return header
    }


    // True when any option of any filter has stored value 1, the same value requestSearchResults
    // treats as selected. filterAdapter must already be set.
    private fun hasSelectedOption(): Boolean
    {
        val siftArr = filterAdapter!!.selectedMap
        for (selectItem in siftArr.entries)
        {
            for (optionItem in selectItem.value.entries)
            {
                if (optionItem.value == 1)
                {
                    return true
                }
            }
        }
        return false
    }
    // Builds the filter drawer: its width, its submit and reset buttons, and the filter list bound
    // to filterItems and the handler.
    private fun setupDrawerAndFilters()
    {
        // Locked closed, so swiping cannot open it; it opens only through openDrawer from the
        // filter button.
        this.view?.findViewById<DrawerLayout>(R.id.drawer_layout)!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // 设置侧滑栏宽度为屏幕宽度的80%
        val leftLp: DrawerLayout.LayoutParams = this.view?.findViewById<RelativeLayout>(R.id.drawer_child)!!.getLayoutParams() as DrawerLayout.LayoutParams
        // For example, a 1080 px wide screen gives 864 px.
        leftLp.width = ScreenUtil.getScreenWidth() * 8 / 10
        this.view?.findViewById<RelativeLayout>(R.id.drawer_child)!!.setLayoutParams(leftLp)
        // Submitting closes the drawer and restarts at page 1 with the dialog, so the new request
        // carries the current selectedMap.
        this.view?.findViewById<LinearLayout>(R.id.ai_btn_summit)?.let {
            ViewClickBinder.setOnClick(it, {
                this.view?.findViewById<DrawerLayout>(R.id.drawer_layout)!!.closeDrawer(Gravity.RIGHT)
                page = 1
                requestSearchResults(true)
            })
        }

        // Reset only clears the selections and redraws; nothing is requested until submit.
        this.view?.findViewById<LinearLayout>(com.zendador.ybrenstore.R.id.layout_reset)?.let {
            ViewClickBinder.setOnClick(it, {
                filterAdapter!!.selectedMap.clear()
                filterAdapter!!.notifyDataSetChanged()

            })
        }

        // The same pool is set on the filter list and also passed to the adapter.
        var pool = RecyclerView.RecycledViewPool()
        this.view?.findViewById<YBRBaseRecycleView>(R.id.listview_filter)!!.setRecycledViewPool(pool)
        // Same list object as the field, so the adapter sees whatever loadFilterList adds.
        var filterItems: ArrayList<YBRFilterItemData> = this.filterItems
        filterAdapter = ProductGridFilterAdapter(filterItems, pool, getActivity()!!, handler)
        (this.view?.findViewById<YBRBaseRecycleView>(R.id.listview_filter)!!.itemAnimator as DefaultItemAnimator).setSupportsChangeAnimations(false)
        this.view?.findViewById<YBRBaseRecycleView>(R.id.listview_filter)!!.setFocusableInTouchMode(false)
        this.view?.findViewById<YBRBaseRecycleView>(R.id.listview_filter)!!.setFocusable(false)
        this.view?.findViewById<YBRBaseRecycleView>(R.id.listview_filter)!!.setHasFixedSize(true)
        var leanerLayout = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        leanerLayout.setRecycleChildrenOnDetach(true)
        this.view?.findViewById<YBRBaseRecycleView>(R.id.listview_filter)!!.adapter=filterAdapter
        this.view?.findViewById<YBRBaseRecycleView>(R.id.listview_filter)!!.layoutManager=leanerLayout
    }
    // Wires pull-to-refresh and load-more to requestSearchResults, then builds the product grid
    // with its header and scroll listener.
    private fun setupRefreshAndList()
    {
        this.view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshlayout: RefreshLayout)
            {
                // The page number is raised before the request and is rolled back if the
                // request fails.
                page++
                requestSearchResults(false)
            }

            override fun onRefresh(refreshlayout: RefreshLayout)
            {
                // Refresh restarts at page 1 without the progress dialog; the refresh indicator is
                // ended later by finishLoading.
                page=1
                requestSearchResults(false)
            }

        })
        // Lets load-more fire even when the results do not fill the screen.
        this.view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.setEnableLoadMoreWhenContentNotFull(true)
        productAdapter = ProductDetailGridAdapter(activity,handler, productItems)
        this.view?.findViewById<HeaderRecyclerView>(R.id.gridGallery)!!.setAdapter(productAdapter)
        // Added with showEmpty false, so the results divider is visible and the empty layout
        // hidden at first.
        this.view?.findViewById<HeaderRecyclerView>(R.id.gridGallery)!!.addHeaderView(createHeaderView(false))
        this.view?.findViewById<HeaderRecyclerView>(R.id.gridGallery)!!.setLayoutManagerSelf(activity, 2, 10, null, null)
        this.view?.findViewById<HeaderRecyclerView>(R.id.gridGallery)!!.addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
            {
                super.onScrolled(recyclerView, dx, dy)
                // Any vertical movement is reported to the host. The cast requires the host to be
                // a ProductGridActivity or null, otherwise it throws.
                if (dy != 0)
                {
                    var activity=getActivity() as ProductGridActivity?
                    activity?.productScrolling()
                }
            }
        })
    }

    // Ends the indicator that matches the request: page 1 means the first load or pull-to-refresh,
    // and any other page means load-more. Callers must call it before changing page.
    private fun finishLoading()
    {
        val view = this.view
        if (page == 1)
        {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.finishRefresh()
        }
        else
        {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.finishLoadMore()
        }
    }
    // Fills contacter. On both success and failure the handler gets 107 after 5000 ms, so the
    // prompt can appear either way once items are present.
    private fun requestMyContacter()
    {
        YBRUserRequests.requestGetMyContacter(lifecycle, contacter, object : RequestCallback() {
            override fun OnFailure(errMessage: String)
            {

                handler.sendEmptyMessageDelayed(107,5000)
            }

            override fun OnSuccess()
            {
                handler.sendEmptyMessageDelayed(107,5000)
            }
        })
    }

    // Sends the keyword with Type 2; the results go into filterItems and the handler then gets
    // 217.
    private fun loadFilterList()
    {
        val params: HashMap<String, Any?> = HashMap()
        params.put("SearchKeyWord", searchKeyword)
        params.put("Type", 2)
        YBRRequestInstance.sendRequest(
            activity!!, lifecycle, false, true,
            handler, ApiRequest.RequestModule.app, ApiRequest.RequestType.publicEnum,
            "getCateFilterList", params, filterItems,
            YBRFilterItemData::class.java, 217
        )
    }

    // Sends an empty parameter map; the results go into productItems and the handler then gets
    // 115.
    private fun  loadRecommendItems()
    {
        val map = HashMap<String, Any?>()
        YBRRequestInstance.sendRequest(
            activity!!, lifecycle, false, true, handler, ApiRequest.RequestModule.app, ApiRequest.RequestType.AppItem,
            "getIntelligentRecommendItemList", map, productItems,
            YBRPreProductData::class.java, 115
        )
    }

    @SensorsDataInstrumented
    override fun onClick(view: View)
    {
        val id = view.getId()
        when(id)
        {
            R.id.fail_refresh->{
                // If the retry throws, the click is tracked here before returning, because the
                // tracking call at the end of the method would be skipped.
                try
                {
                    requestSearchResults(true)
                }
                catch (e: Exception)
                {
                    if (DebugConfig.isDebug())
                    {
                        e.printStackTrace()
                    }
                    attachAppContext()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
            }
            R.id.defaultSort,R.id.timeSort,R.id.priceSort->
            {
                // All three sort tabs share one handler, which sets the highlighting and the sort
                // value and then reloads.
                updateSortSelection(view.id)
            }
            R.id.ll_search->
            {
                // Goes back to the search screen with the current keyword; the host must be a
                // ProductGridActivity or null for the cast.
                val activity = getActivity() as ProductGridActivity?
                activity?.backSearchWithContent(searchKeyword)
            }
            R.id.serviceLayout->
            {
                // Starts a support conversation with a fixed greeting and id.
                UdeskHelper().startConversation(activity,"我想咨询一些问题", "53268")
            }

            R.id.filterLayout->
            {
                getView()?.findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(Gravity.RIGHT)
                // Filters load lazily if the first page has not already fetched them.
                if (filterItems.isEmpty())
                {
                    loadFilterList()
                }
            }
            R.id.back->{

                getActivity()?.onBackPressed()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // Builds the Filter parameter from selectedMap and sends it with keyword, page, channel and
    // sort. Results are put into productItems and the handler gets 1075.
    fun requestSearchResults(showLoading: Boolean)
    {
        if (showLoading)
        {
            loadingDialog = CustomDialog.create(activity!!, EnumDialog.progress, false)
            loadingDialog?.showDialog()
        }
        val params = HashMap<String, Any?>()
        // Before setupDrawerAndFilters has run there is no adapter, and no Filter key is sent at
        // all.
        if (null != filterAdapter)
        {
            val selectedArr = JSONArray()
            val siftArr = filterAdapter!!.selectedMap
            for (entry in siftArr.entries)
            {
                val selectIndex = entry.key
                val selectArr = entry.value
                val selected = JSONObject()
                // For example, filter 0 with options {1=1, 4=0} gives {"SelectName": its name,
                // "OptionData": [id of option 1]}. A filter with no option of value 1 is left out
                // entirely.
                selected.put("SelectName", filterItems[selectIndex].mSelectName)
                val optionArr = JSONArray()
                for (optionItem in selectArr.entries)
                {
                    val optionIndex = optionItem.key
                    if (optionItem.value == 1)
                    {
                        optionArr.put(filterItems[selectIndex].getmYBROptionData()[optionIndex].mOptionId)
                    }
                }
                if (optionArr.length() > 0)
                {
                    selected.put("OptionData", optionArr)
                    selectedArr.put(selected)
                }
            }
            params["Filter"] = selectedArr
        }
        params.put("SearchKeyWord", searchKeyword)

        params.put("Page", page)
        params.put("SearchChannel", searchChannel)
        params.put("Sort", sortType)
        YBRRequestInstance.sendRequest(
            activity!!, lifecycle, false, page == 1,
            handler, ApiRequest.RequestModule.app, ApiRequest.RequestType.AppItem,
            "searchItemListByKeyword", params, productItems,
            YBRPreProductData::class.java, 1075
        )
    }

    // Highlights the clicked tab, sets sortType and reloads from page 1 with the dialog.
    private fun updateSortSelection(clickedId:Int){
        // Each tag's isActivated is read before it is written, so clicking the same tab again
        // flips it and clicking another tab clears it.
        getView()?.findViewById<View>(R.id.timeSortTag)!!.isSelected = (clickedId == R.id.timeSort)
        getView()?.findViewById<View>(R.id.timeSortTag)!!.isActivated =
            (clickedId == R.id.timeSort && !(getView()?.findViewById<View>(R.id.timeSortTag)!!.isActivated))
        getView()?.findViewById<View>(R.id.priceSortTag)!!.isSelected = (clickedId == R.id.priceSort)
        getView()?.findViewById<View>(R.id.priceSortTag)!!.isActivated =
            (clickedId == R.id.priceSort && !(getView()?.findViewById<View>(R.id.priceSortTag)!!.isActivated))

        getView()?.findViewById<TextView>(R.id.defaultSortBottom)!!.isSelected = (clickedId == R.id.defaultSort)
        getView()?.findViewById<View>(R.id.timeSortBottom)!!.isSelected = (clickedId == R.id.timeSort)
        getView()?.findViewById<View>(R.id.priceSortBottom)!!.isSelected = (clickedId == R.id.priceSort)

        getView()?.findViewById<TextView>(R.id.defaultSortTitle)!!.isSelected = (clickedId == R.id.defaultSort)
        getView()?.findViewById<TextView>(R.id.timeSortTitle)!!.isSelected = (clickedId == R.id.timeSort)
        getView()?.findViewById<TextView>(R.id.priceSortTitle)!!.isSelected = (clickedId == R.id.priceSort)

       if(clickedId== R.id.defaultSort)
       {
          sortType="Sort_Default"
       }
        else if(clickedId== R.id.priceSort)
       {
           // The first price click activates the tag and sorts up; a second click deactivates it
           // and sorts down.
           val view = getView()?.findViewById<View>(R.id.priceSortTag)!!
           sortType =
           if(view.isActivated)
           "Sort_PriceUp"
           else "Sort_PriceDown"
       }
       else if(clickedId== R.id.timeSort)
       {
           getView()?.findViewById<View>(R.id.timeSortTag)!!.isActivated
           // Sales sort is always descending, whatever the tag state.
           sortType = "Sort_SalesDown"
       }
        // A new sort order restarts paging.
        page=1

        requestSearchResults(true)
    }
    // Binds the prompt's click to a support conversation, sets its text and icon from contacter,
    // and slides it in. Its swipe listener slides it back out.
    fun showRecommend(index:Int)
    {
        // Computed once here and captured by the click lambda; mIsExit must equal the fixed marker
        // string for the consultant path to be taken.
        val hasConsultant = booleanArrayOf(contacter.getmIsExit() != null && contacter.getmIsExit() == "有")
        var slipe: SlipeListenView? = null

        getView()?.findViewById<View>(R.id.slipeView)!!.apply {
            ViewClickBinder.setOnClick(this,{
                // The consultant and the general service path pass different conversation ids.
                if (hasConsultant[0])
                {
                    UdeskHelper().startConversation(activity, "我想咨询一些问题", "14941")
                }
                else
                {
                    UdeskHelper().startConversation(activity, "我想咨询一些问题", "53268")
                }
            })
        }
        slipe = getView()?.findViewById(R.id.slipeView)
            // On a swipe the prompt moves down by twice its own height, and fillAfter keeps it
            // there.
            slipe!!.setSlipYListener({
                // 滑动时将推荐提示向下移出
                val slideBottom =
                TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    2.0f
                )
                slideBottom.setInterpolator(OvershootInterpolator())
                slideBottom.setDuration(500)
                slideBottom.fillAfter=true
                getView()?.findViewById<View>(R.id.select_comment)!!.startAnimation(slideBottom)
            })
        if (hasConsultant[0])
        {
            this.view?.findViewById<TextView>(R.id.messageRecomment)!!.setText("挑选不到心仪商品？「联系顾问」")
            this.view?.findViewById<ImageView>(R.id.imageRecomment)!!.setImageResource(R.drawable.private_user_icon)
        }
        else
        {
            this.view?.findViewById<ImageView>(R.id.imageRecomment)!!.setImageResource(R.drawable.private_service_icon)
            this.view?.findViewById<TextView>(R.id.messageRecomment)!!.setText("挑选不到心仪商品？「联系客服」")
        }
        // Starts one own height below its place and moves up to it over 500 ms; the overshoot
        // interpolator carries it briefly past the end before it settles.
        val slideTop =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0.0f
        )
        slideTop.setInterpolator(OvershootInterpolator())
        slideTop.setDuration(500)
        slideTop.fillAfter=true
        // Made visible before the animation starts so the slide-in can be seen.
        getView()?.findViewById<View>(R.id.select_comment)!!.visibility = View.VISIBLE
        getView()?.findViewById<View>(R.id.select_comment)!!.startAnimation(slideTop)
    }
}
