/*
 * Shows a two-column product grid for one shop subcategory, with sort buttons, a right-hand filter
 * drawer, a drop-down panel of child categories, an optional coupon header and a delayed "contact"
 * prompt. Each network request fills one of the fragment's shared lists (categoryList, filterItems
 * or productList) and then posts a message code to the fragment's Handler, so all adapter
 * refreshes and UI changes happen in handleMessage on the main thread. onActivityCreated reads the
 * category from the arguments before building the grid and the drawer, because both read
 * selectedCategory or create the adapters the later requests depend on. Sorting, filtering,
 * category picks and pull-to-load all end up in requestPreProducts, whose request body is built
 * from sortType and the filter adapter's selection map.
 */
package com.zendador.ybrenstore.fragment

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendador.base.util.bind
import com.zendador.base.util.ScreenUtil
import com.zendador.base.widget.CustomFooterLayout
import com.zendador.ybrenstore.DataModule.Data.YBRContacterData
import com.zendador.ybrenstore.DataModule.Data.YBRCouponData
import com.zendador.ybrenstore.DataModule.Data.YBRFilterItemData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductRequests
import com.zendador.ybrenstore.DataModule.Data.YBRSbCategoryItemData
import com.zendador.ybrenstore.DataModule.Data.YBRTaskItemData
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.ArrangementNewActivity
import com.zendador.ybrenstore.activity.MyContacterActivity2
import com.zendador.ybrenstore.activity.ProductDetailActivity
import com.zendador.ybrenstore.activity.ProductGridActivity
import com.zendador.ybrenstore.adapter.ProductDetailGridAdapter
import com.zendador.ybrenstore.adapter.ProductGridFilterAdapter
import com.zendador.ybrenstore.adapter.RadioListAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.enumBase.EnumDialog
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.request.RequestCallback
import com.zendador.ybrenstore.util.CustomDialog
import com.zendador.ybrenstore.util.ToastHelper
import com.zendador.ybrenstore.util.UdeskHelper
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.SlipeListenView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_product_list.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as its own click listener for the header, sort and search controls bound in
 * onActivityCreated; the RadioGroup listener method is empty.
 */
class ProductListFragment : BaseFragment(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Child categories shown in the drop-down panel; filled in place by requestCategoryChildren
     * and shared with categoryAdapter.
     */
    private val categoryList = ArrayList<YBRSbCategoryItemData>()
    /**
     * Filter groups for the drawer, filled by requestFilterList and indexed by the group positions
     * used as keys in the filter adapter's selectedMap.
     */
    private val filterItems = ArrayList<YBRFilterItemData>()
    /**
     * Single list backing the grid, filled both by the category product request and, when that
     * comes back empty, by the recommendation request.
     */
    private val productList = ArrayList<YBRPreProductData>()
    private var filterAdapter: ProductGridFilterAdapter? = null
    /**
     * Sort key sent with every product request; onSortChanged switches it between default, price
     * up/down and sales up/down.
     */
    private var sortType = "Sort_Default"
    private var productGridAdapter: ProductDetailGridAdapter? = null
    /**
     * Filled by requestContacter; its "exists" flag later decides whether the recommend panel
     * opens the contacter screen or an online chat.
     */
    private val contacterData = YBRContacterData()
    /**
     * Created lazily by showLoading and dismissed by several handler branches; it is never
     * recreated once built.
     */
    private var progressDialog: CustomDialog? = null

    /**
     * Points into the header made by createFilterEmptyHeader, so it stays null when the grid uses
     * the coupon header instead.
     */
    var filterEmptyView: View? = null//筛选不到产品的提示


    /**
     * Category whose products are shown; first taken from the IntentSerialObject argument, then
     * replaced when a child is picked in the drop-down panel.
     */
    private var selectedCategory: YBRSbCategoryItemData? = null

    private var categoryAdapter: RadioListAdapter? = null

    /**
     * Builds the grid header used when the category carries a coupon id, filling its two labels
     * from the YBRCouponData passed under IntentSerialObject2 and leaving them as inflated when
     * that argument is absent.
     */
    private fun createCouponHeaderView(): View {
        val inflate = LayoutInflater.from(activity).inflate(R.layout.headview_grid_conpon, null)
        val conponName = inflate.findViewById<TextView>(R.id.conponName)
        val conponTime = inflate.findViewById<TextView>(R.id.conponTime)
        val data = arguments?.getSerializable("IntentSerialObject2") as YBRCouponData?
        if (data != null) {
            conponName.text = "以下商品可使用优惠券：${data?.mCouponName}"
            conponTime.text = "到期时间：${data?.mExpireDate}"
        }
        // Only fetches the contacter when checkLogin(false) returns true; its success path later
        // triggers the recommend panel through message 107.
        if (checkLogin(false)) {
            requestContacter()
        }
        return inflate
    }

    /**
     * Loads the children of selectedCategory into categoryList for the drop-down panel; the
     * non-null assertion throws if no category was passed in the arguments.
     */
    private fun requestCategoryChildren() {
        showLoading(true)
        YBRPreProductRequests.requestNewGetCateChildrenByCategory(
            lifecycle,
            selectedCategory!!, categoryList,
            object : RequestCallback() {
                // Failure posts 1074 and closes the loading dialog directly here.
                override fun OnFailure(errMessage: String) {
                    handler.sendEmptyMessage(1074)
                    progressDialog?.dismiss()
                }

                // Success posts 1073, whose branch refreshes the category adapter and closes the
                // dialog.
                override fun OnSuccess() {
                    handler.sendEmptyMessage(1073)
                }
            })
    }


    /**
     * Fetches the user's contacter into contacterData; failures are ignored, so the recommend
     * panel then never appears.
     */
    private fun requestContacter() {
        YBRUserRequests.requestGetMyContacter(lifecycle, contacterData, object : RequestCallback() {
            override fun OnSuccess() {
                // Posts 107 with a 5000 ms delay, so the recommend panel appears five seconds
                // after the contacter arrives, and only if the grid has products at that moment.
                handler.sendEmptyMessageDelayed(107, 5000L)
            }

            override fun OnFailure(errMessage: String) {
            }
        })
    }

    /**
     * Fetches the drawer's filter groups for the current subcategory into filterItems; 217 is the
     * code the handler's filter-list branch reacts to by opening the drawer.
     */
    private fun requestFilterList() {
        val map = HashMap<String, Any?>()
        map["CateId"] = selectedCategory?.getmShopSubCategoryId()
        YBRRequestInstance.requestList(activity!!,
            lifecycle,
            false,
            true,
            handler,
            ApiRequest.RequestModule.app,
            ApiRequest.RequestType.publicEnum,
            "getCateFilterList",
            map,
            filterItems,
            YBRFilterItemData::class.java,
            217
        )
    }

    /**
     * Asks for up to 100 recommended items starting at position 0 for the current subcategory and
     * writes them into productList, the same list the grid shows; 115 is the code of the matching
     * handler branch.
     */
    private fun requestRecommendItems() {
        val map = HashMap<String, Any?>()
        map["Rules"] = "ShopSubCategoryId=${selectedCategory?.getmShopSubCategoryId()}&Position=0&Count=100"
        YBRRequestInstance.requestList(
            activity!!,
            lifecycle,
            true,
            true,
            handler,
            ApiRequest.RequestModule.app,
            ApiRequest.RequestType.publicEnum,
            "getRecommendItems",
            map,
            productList,
            YBRPreProductData::class.java,
            115
        )
    }

    /**
     * Central dispatcher: request callbacks and the adapters given this handler post what codes
     * here, and each branch updates the views for one event.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            when (msg.what) {
                // refresh finished
                114 -> {
                    // Stops the pull-to-refresh spinner before redrawing the grid.
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    productGridAdapter!!.notifyDataSetChanged()
                }

                // category children loaded
                1073 -> {
                    categoryAdapter?.notifyDataSetChanged()
                    progressDialog?.dismiss()
                }
                // request failed, obj holds the message text
                1072 -> {
                    // The message text travels in obj; a null obj shows no toast but still closes
                    // the dialog.
                    val message = msg.obj
                    if (message != null) {
                        ToastHelper.Holder.getInstance()?.show(message as String)
                    }
                    progressDialog?.dismiss()

                }
                // recommended products loaded
                115 -> {
                    // Recommended items have replaced the empty product list, so the grid is
                    // redrawn with them.
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    progressDialog?.dismiss()
                    productGridAdapter!!.notifyDataSetChanged()
                }
                // product list loaded
                1075 -> {
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    // A subcategory without a coupon id shows the filter-empty header and falls
                    // back to recommendations when nothing matched; a coupon subcategory only
                    // toggles its own empty layout.
                    val couponId = selectedCategory?.mCouponLxId
                    if (null == couponId || couponId.isEmpty()) {
                        // Shows the "nothing found" header only when the filtered result is empty,
                        // e.g. 0 products makes it VISIBLE, 3 makes it GONE.
                        filterEmptyView?.visibility = if (productList.size > 0) View.GONE else View.VISIBLE
                        if (productList.size > 0) {
                            progressDialog?.dismiss()
                            // With products present, the footer is given its finished text and
                            // load-more is marked exhausted, so the list is treated as complete
                            // after one response.
                            val refreshFooter = view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.refreshFooter
                            if (refreshFooter is CustomFooterLayout){
                                refreshFooter.setTextNothing("已经加载完毕")
                            }
                            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(true)
                        } else {
                            // Empty result: load-more is turned off and the dialog stays open
                            // until the recommendation branch (115) dismisses it.
                            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(false)
                            requestRecommendItems()
                        }
                    } else {
                        // Coupon case: the empty layout reflects the list size and loading always
                        // ends here without asking for recommendations.
                        grid_filter_empty_layout.visibility =
                            if (productList.size > 0) View.GONE else View.VISIBLE
                        progressDialog?.dismiss()
                        val refreshFooter = view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.refreshFooter
                        if (refreshFooter is CustomFooterLayout){
                            refreshFooter.setTextNothing("已经加载完毕")
                        }
                        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setNoMoreData(true)
                    }
                    // Redraws the grid in every path, including the empty one, so stale items
                    // disappear at once.
                    productGridAdapter!!.notifyDataSetChanged()
                }
                // product list request failed
                1076 -> {
                    // Failure text arrives as obj from requestPreProducts; it is toasted only when
                    // it is a String.
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    progressDialog?.dismiss()
                    val obj = msg.obj
                    obj?.let { if (obj is String) ToastHelper.Holder.getInstance().show(obj.toString()) }
                }

                // filter list loaded
                217 -> {
                    // Filter groups are in filterItems now, so the drawer is refreshed and opened.
                    onFilterConfirmed()
                }
                // product item clicked
                240 -> {
                    // The clicked item arrives as obj; it is handed to the detail screen through
                    // the application-wide objectData slot rather than through intent extras, the
                    // same slot onActivityCreated inspects for a YBRTaskItemData.
                    val tag = msg.obj
                    if (tag is YBRPreProductData) {
                        val intent = Intent(activity, ProductDetailActivity::class.java)
                        SysApplicationImpl.getInstance().objectData = tag
                        startActivity(intent)
                    }
                }

                // filter option toggled: arg1 group, arg2 option, obj selection state
                184 -> {
                    // selectedMap maps group position to a map of option position to the value
                    // sent in obj; requestPreProducts later sends only options whose value is 1.
                    val groupIndex = msg.arg1
                    val optionIndex = msg.arg2
                    if (filterAdapter != null) {
                        val index = msg.obj as Int
                        val selectedMap = filterAdapter!!.selectedMap
                        if (selectedMap.containsKey(groupIndex)) {
                            // A group with select type "1" keeps a single choice: picking option 3
                            // after option 2 in group 0 turns {0:{2:1}} into {0:{3:1}}, while
                            // other groups would give {0:{2:1,3:1}}.
                            if (filterItems[groupIndex].mSelectType == "1") {
                                selectedMap[groupIndex]!!.clear()
                            }
                            selectedMap[groupIndex]!!.put(optionIndex, index)
                        } else {
                            // First choice in a group creates its inner map, e.g. group 1 option 0
                            // gives {1:{0:1}}.
                            val optionSelected = HashMap<Int, Int>()
                            optionSelected[optionIndex] = index
                            selectedMap[groupIndex] = optionSelected
                        }

                        // Redraws only the touched group's row.
                        filterAdapter?.notifyItemChanged(groupIndex)
                    }
                }
                // category picked at position arg1
                186 -> {
                    // Picking a child closes the panel, clears the title arrow state, shows the
                    // child's name and reloads products for it from the start.
                    animateCategoryPanel(false)
                    titleTag.isSelected = false
                    selectedCategory = categoryList[msg.arg1]
                    tv_title.text = selectedCategory!!.getmShopSubCategoryName()
                    requestPreProducts(true)
                }
                // contacter loaded
                107 -> {
                    // Shows the contact prompt only if products are on screen when the delayed
                    // message arrives.
                    if (productList.size > 0) {
                        showRecommendPanel(0)
                    }
                }
            }
        }
    }

    /**
     * Binds the views, reads the category argument, builds the grid before the drawer, then
     * chooses what to load first.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Default sort starts highlighted to match the initial sortType.
        defaultSortBottom.isSelected = true
        defaultSortTitle.isSelected = true
        trranslateView.bind(this)
        coupon_empty_refresh.bind(this)
        back.bind(this)
        timeSort.bind(this)
        filterLayout.bind(this)
        defaultSort.bind(this)
        priceSort.bind(this)
        iv_search.bind(this)
        // Must run before initProductGrid, which reads the category's coupon id to choose the grid
        // header.
        selectedCategory = arguments?.getSerializable("IntentSerialObject") as YBRSbCategoryItemData?
        if (selectedCategory?.getmShopSubCategoryId().isNullOrEmpty()) {
            filterLayout.visibility = View.GONE
        } else {
            filterLayout.visibility = View.VISIBLE
        }
        initProductGrid()
        initFilterDrawer()
        // Category panel adapter gets the handler so a tapped child can post message 186.
        categoryAdapter = RadioListAdapter(activity, handler, categoryList)
        order_tab_category.adapter = categoryAdapter
        order_tab_category.setLayoutManagerSelf(activity, 4, 10, null, null)
        // A task object left in the application slot switches to a recommendation view: the title
        // is set to a fixed text, the category arrow is hidden and products load at once.
        if (SysApplicationImpl.getInstance().objectData != null && SysApplicationImpl.getInstance().objectData is YBRTaskItemData) {
            tv_title.text = "商品推荐"
            titleTag.visibility = View.GONE
            requestPreProducts(true)
            iv_search.visibility = View.VISIBLE
        } else {
            iv_search.visibility = View.VISIBLE
            tv_title.text = selectedCategory?.getmShopSubCategoryName()
            // Category type "1" loads products directly; any other type instead shows the arrow,
            // makes the title open the panel and loads the child categories first.
            if (selectedCategory?.getmCategoryType() == "1") {
                titleTag.visibility = View.GONE
                requestPreProducts(true)
            } else {
                titleTag.visibility = View.VISIBLE
                tv_title.bind(this)
                requestCategoryChildren()
            }
        }
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
    }

    /**
     * Sort buttons funnel into onSortChanged, the filter button fetches filter groups before
     * opening the drawer, and the overlay click reuses the title's toggle.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.filterLayout -> requestFilterList()
            R.id.defaultSort -> onSortChanged(v.id)
            R.id.priceSort -> onSortChanged(v.id)
            R.id.timeSort -> onSortChanged(v.id)
            R.id.back -> getActivity()?.onBackPressed()
            R.id.trranslateView -> {
                tv_title.performClick()
            }
            R.id.tv_title -> {
                // Flips the arrow state and uses the new value to decide whether the panel slides
                // in or out.
                titleTag.isSelected = !titleTag.isSelected
                animateCategoryPanel(titleTag.isSelected)
            }
            R.id.iv_search -> {
                // Tells the host which search origin to use, based on whether the current category
                // has type "1".
                val searchFromType = if (selectedCategory?.getmCategoryType() == "1") "secondCategory_search" else "thirdCategory_search"
                val activity = activity as ProductGridActivity?
                activity?.goSearchFragment(searchFromType)
            }
            R.id.coupon_empty_refresh -> {
                // Retry for the coupon empty state; on an exception the trace is printed only in
                // debug builds before attachAppContext is called.
                try {
                    requestPreProducts(true)
                } catch (e: Exception) {
                    if (AppConfig.isDebug()) {
                        e.printStackTrace()
                    }
                    attachAppContext()
                }
            }
            R.id.coupon_layout -> {
                val intent = Intent(activity, ArrangementNewActivity::class.java)
                val couponId = selectedCategory?.mCouponLxId
                // Adds the coupon flag extra only when the category carries a non-empty coupon id.
                if (couponId.isNullOrEmpty().not()) {
                    intent.putExtra("IntentFlagFrom", "APP-Card_Coupon_coupons")
                }
                startActivity(intent)
            }
            R.id.serviceLayout -> UdeskHelper().startChat(activity, "我想咨询一些问题", "53268")
            else -> {
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Stores the inflated layout in rootView and returns it.
        this.rootView = inflater.inflate(R.layout.fragment_product_list, null)
        return this.rootView
    }

    fun onReset() {}

    /**
     * Forwards pause and resume to the host ProductGridActivity; a null activity skips the call.
     */
    override fun onPause() {
        super.onPause()
        val activity = activity as ProductGridActivity?
        activity?.onTaskPause()
    }

    override fun onResume() {
        super.onResume()
        val activity = activity as ProductGridActivity?
        activity?.onTaskResume()
    }

    /**
     * Creates the progress dialog on first use even when show is false, so later dismiss calls
     * have a dialog to act on; false never hides an open dialog.
     */
    private fun showLoading(show: Boolean) {
        if (progressDialog == null) {
            progressDialog = CustomDialog.create(activity!!, EnumDialog.progress, false)
        }
        if (show) {
            if (progressDialog != null && progressDialog?.isShowing == false) {
                progressDialog?.show()
            }
        }
    }

    /**
     * Slides the panel by translationY over 200 ms: showing goes from minus its height to 0,
     * hiding goes back to minus its height without changing visibility, e.g. a 300 px panel moves
     * from -300 to 0 and back.
     */
    private fun animateCategoryPanel(show: Boolean) {
        val yFrom: Int
        val yTo: Int
        if (show) {
            order_tab_category_layout.visibility = View.VISIBLE
            yFrom = -order_tab_category_layout.height
            yTo = 0
        } else {
            yFrom = 0
            yTo = -order_tab_category_layout.height
        }
        val objectAnimator = ObjectAnimator.ofFloat(order_tab_category_layout, View.TRANSLATION_Y, yFrom.toFloat(), yTo.toFloat())
        objectAnimator.duration = 200
        objectAnimator.start()
    }

    /**
     * Configures the right-hand filter drawer and its list; it must run before any product request
     * that should include the filter selection.
     */
    private fun initFilterDrawer() {
        // Lock mode 1 is DrawerLayout's locked-closed mode, so the drawer opens only through
        // openDrawer in onFilterConfirmed, not by swiping.
        drawer_layout.setDrawerLockMode(1)
        val layoutParams = drawer_child.layoutParams as DrawerLayout.LayoutParams
        // Drawer takes 80% of the screen width, e.g. 864 px on a 1080 px screen.
        layoutParams.width = ScreenUtil.getScreenWidth() * 8 / 10
        drawer_child.layoutParams = layoutParams
        ai_btn_summit?.let { button: LinearLayout ->
            button.bind {
                // Confirming closes the drawer (gravity 5, as used to open it) and reloads
                // products from the start with the current selection.
                drawer_layout.closeDrawer(5)
                requestPreProducts(true)
            }
        }
        layout_reset?.let { button: LinearLayout ->
            button.bind {
                // Reset only clears the selection and redraws; products are reloaded after the
                // next confirm.
                filterAdapter!!.selectedMap.clear()
                filterAdapter!!.notifyDataSetChanged()
            }
        }

        val viewPool = RecyclerView.RecycledViewPool()
        listview_filter!!.setRecycledViewPool(viewPool)
        // The adapter gets the handler so option taps reach the 184 branch.
        filterAdapter = ProductGridFilterAdapter(filterItems, viewPool, activity!!, handler)
        (listview_filter!!.itemAnimator as DefaultItemAnimator).setSupportsChangeAnimations(false)
        listview_filter!!.isFocusableInTouchMode = false
        listview_filter!!.isFocusable = false
        listview_filter!!.setHasFixedSize(true)
        val manger = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        manger.setRecycleChildrenOnDetach(true)
        listview_filter!!.adapter = filterAdapter
        listview_filter!!.layoutManager = manger
    }

    /**
     * Wires load-more, the adapter and the header for the product grid; it runs before the first
     * product request so callbacks find productGridAdapter set.
     */
    private fun initProductGrid() {
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener {
            // Load-more passes false, so no loading dialog is shown for paging.
            requestPreProducts(false)
        }
        refresh_layout.setEnableLoadMoreWhenContentNotFull(true)
        productGridAdapter = ProductDetailGridAdapter(activity, handler, productList)
        gridGallery.adapter = productGridAdapter
        val couponId = selectedCategory?.mCouponLxId
        // No coupon id gives the filter-empty header, which sets filterEmptyView; a coupon id
        // gives the coupon header instead.
        if (null == couponId || couponId.isNullOrEmpty()) {
            gridGallery.addHeaderView(createFilterEmptyHeader(false))
        } else {
            gridGallery.addHeaderView(createCouponHeaderView())
        }
        gridGallery.setLayoutManagerSelf(activity, 2, 10, null, null)
        gridGallery?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any vertical movement notifies the host, horizontal-only scrolls are ignored.
                if (dy != 0) {
                    val activity = activity as ProductGridActivity?
                    activity?.productScrolling()
                }
            }
        })
    }

    /**
     * Sends a product request for selectedCategory with sortType and the current filter selection;
     * the callback posts 1075 on success and 1076 with the error text on failure.
     */
    fun requestPreProducts(reset: Boolean) {
        // Re-enables load-more, which the empty-result branch of 1075 may have turned off.
        refresh_layout.setEnableLoadMore(true)
        showLoading(reset)
        val requestBody = HashMap<String, Any?>()
        if (filterAdapter != null) {
            // Builds one entry per filter group, e.g. group 0 with options {2:1,3:0} sends
            // [{"SelectName":name0,"OptionData":[id of option 2]}].
            requestBody["Filter"] = JSONArray().apply {
                for ((filterGroupPosition, optionSelectedMap) in filterAdapter!!.selectedMap) {
                    val jsonObject = JSONObject()
                    jsonObject.put("SelectName", filterItems[filterGroupPosition].mSelectName)
                    val optionDataList = JSONArray()
                    for ((key, value) in optionSelectedMap) {
                        if (value == 1) {
                            optionDataList.put(filterItems[filterGroupPosition].getmYBROptionData()[key].mOptionId)
                        }
                    }
                    // Groups with no option set to 1 are left out of the array entirely.
                    if (optionDataList.length() > 0) {
                        jsonObject.put("OptionData", optionDataList)
                        put(jsonObject)
                    }
                }
            }
        }
        YBRPreProductRequests.requestNewGetPreProductsByCategory(lifecycle,2000, requestBody, selectedCategory, sortType, productList, object : RequestCallback() {
            override fun OnFailure(errMessage: String) {
                handler.obtainMessage(1076, errMessage).sendToTarget()
            }

            override fun OnSuccess() {
                handler.sendEmptyMessage(1075)
            }
        })
    }

    /**
     * Highlights only the tapped sort control; a repeated tap on price or time flips its activated
     * state, which picks the direction, while tapping another control resets it.
     */
    private fun onSortChanged(viewId: Int) {
        timeSortTag.isSelected = viewId == R.id.timeSort
        // First tap on time sets activated true (sales down), a second sets it false (sales up).
        timeSortTag.isActivated = viewId == R.id.timeSort && !timeSortTag.isActivated
        priceSortTag.isSelected = viewId == R.id.priceSort
        // First tap on price sets activated true (price up), a second sets it false (price down).
        priceSortTag.isActivated = viewId == R.id.priceSort && !priceSortTag.isActivated
        defaultSortBottom.isSelected = viewId == R.id.defaultSort
        timeSortBottom.isSelected = viewId == R.id.timeSort
        priceSortBottom.isSelected = viewId == R.id.priceSort
        defaultSortTitle.isSelected = viewId == R.id.defaultSort
        timeSortTitle.isSelected = viewId == R.id.timeSort
        priceSortTitle.isSelected = viewId == R.id.priceSort
        when (viewId) {
            R.id.defaultSort -> sortType = "Sort_Default"
            R.id.priceSort -> sortType = if (priceSortTag.isActivated) "Sort_PriceUp" else "Sort_PriceDown"
            R.id.timeSort -> sortType = if (timeSortTag.isActivated) "Sort_SalesDown" else "Sort_SalesUp"
        }
        // Every sort change reloads from the start with the loading dialog.
        requestPreProducts(true)
    }


    /**
     * Inflates the header that holds the "nothing found" view and stores that view so the 1075
     * branch can toggle it.
     */
    private fun createFilterEmptyHeader(filterEmpty: Boolean): View {
        val inflate = LayoutInflater.from(activity).inflate(R.layout.headview_grid_filter_empty, null)
        filterEmptyView = inflate.findViewById(R.id.filter_empty_layout)
        filterEmptyView?.visibility = if (filterEmpty) View.VISIBLE else View.GONE
        return inflate
    }


    /**
     * Called once filter groups arrive: redraws the drawer list, hides its progress view and
     * slides the drawer open from the right.
     */
    fun onFilterConfirmed() {
        filterAdapter?.notifyDataSetChanged()
        filter_progress.visibility = View.GONE
        drawer_layout.openDrawer(5)
    }

    /**
     * Sets up and slides in the contact prompt; its tap target and text depend on whether
     * contacterData reports an existing contacter.
     */
    fun showRecommendPanel(position: Int) {
        // hasContacter is true only when the contacter's exists flag equals the fixed string
        // compared here; null counts as false.
        val hasContacter = (contacterData.getmIsExit() != null && contacterData.getmIsExit() == "有")
        // Tapping opens the contacter screen when one exists, otherwise an online chat with a
        // preset message.
        slipeView.setOnClickListener {
            if (hasContacter) {
                startActivity(Intent(activity, MyContacterActivity2::class.java))
            } else {
                UdeskHelper().startChat(activity, "我有问题想咨询一下在线客服", "27469")
            }
        }

        // A swipe on the prompt slides it down by twice its height; fillAfter keeps it there,
        // though its visibility stays VISIBLE.
        slipeView.setSlipYListener(SlipeListenView.SlipeListener {
            val translateAnimationN = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 2.0f
            )
            translateAnimationN.interpolator = OvershootInterpolator()
            translateAnimationN.duration = 500
            translateAnimationN.fillAfter = true
            select_comment.startAnimation(translateAnimationN)
        })
        if (hasContacter) {
            messageRecomment.text = "挑选不到心仪商品？「联系顾问」"
            imageRecomment.setImageResource(R.drawable.private_user_icon)
        } else {
            imageRecomment.setImageResource(R.drawable.private_service_icon)
            messageRecomment.text = "挑选不到心仪商品？「联系客服」"
        }
        // Entry animation starts one own height below and settles at its place with an overshoot
        // over 500 ms.
        val translateAnimationN = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f
        )
        translateAnimationN.interpolator = OvershootInterpolator()
        translateAnimationN.duration = 500
        translateAnimationN.fillAfter = true
        select_comment.visibility = View.VISIBLE
        select_comment.startAnimation(translateAnimationN)
    }
}
