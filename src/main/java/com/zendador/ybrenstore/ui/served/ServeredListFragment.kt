/*
 * Shows one tab of after-sale orders, picking the tab from the "Position" argument, and lets the
 * user start an after-sale request for chosen products. Reloads from onResume, pull-to-refresh and
 * the view model's refresh and cancel events all go through loadData, which sends a request map to
 * the view model; the served-list observer then fills the adapter and picks the empty-state text
 * for the tab. An apply event opens a product picker popup whose confirm button opens a web page
 * with the chosen product ids. guiderWindow is the popup's shared state: non-null means a popup is
 * showing.
 */
package com.zendador.ybrenstore.ui.served

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.base.BaseFragment
import com.zendador.base.util.click
import com.zendador.base.util.singleClick
import com.zendador.base.util.ToastUtil
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRServedData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.SelectProductAdapter
import com.zendador.ybrenstore.adapter.ServedOrderAdapter
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.manager.UserManager
import com.zendador.ybrenstore.activity.WebViewActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ServeredListFragment : BaseFragment<ServeredViewModel>() {

    private lateinit var mAdapter: ServedOrderAdapter
    /**
     * Tab index read in initView; the code uses -1, 0 and 1, and it defaults to 0 when the
     * argument is absent.
     */
    private var selectedPosition: Int = 0
    /**
     * Every close path sets this back to null, so the next showSelectPopup builds a new popup with
     * the new order's products.
     */
    var guiderWindow: PopupWindow? = null

    /**
     * Hides the empty and error views first, then sends a request only if checkNetwork passes.
     * Count 500 from Position 0 is the whole request, because load-more is turned off in initView.
     */
    fun loadData(trueForShowProgress: Boolean) {
        showEmptyView(false)
        showErrorView(false)
        if(checkNetwork(true)) {

            val paramMap = HashMap<String, String>()
            paramMap["Count"] = "500"
            paramMap["Position"] = "0"
            // Map the tab position to the request type
            val type = if(selectedPosition == 0) {
                // Tab 0 sends Type 2, tab 1 sends 3, tab -1 sends 1, and any other tab sends 0.
                2
            } else if(selectedPosition == 1) {
                3
            } else if(selectedPosition == -1) {
                1
            } else {
                0
            }
            paramMap["Type"] = type.toString()
            getViewModel().requestServedList(paramMap)
        }
    }

    /**
     * Works as a toggle: if a popup is already open, the call only closes it and shows nothing.
     */
    fun showSelectPopup(relativeView: View?, servedData: YBRServedData) {
        if(guiderWindow == null) {
            val contentView = LayoutInflater.from(requireActivity()).inflate(R.layout.poper_served_select, null)
            val btnCancel = contentView.findViewById<TextView>(R.id.share_cancel)
            val btnOK = contentView.findViewById<Button>(R.id.commit_btn)
            val listView = contentView.findViewById<ListView>(R.id.popin_select_list)

            val adapter = SelectProductAdapter(this.getMContext(), servedData.getmSelectedProductList())
            listView.adapter = adapter
            btnOK.singleClick {
                val selectedMap = adapter.getSelectedMap()
                var spids = StringBuilder()
                var selected = true

                // A row counts as chosen when its entry in the adapter's map is 1. The flag
                // selected stays true only when no row is chosen, and in that case a toast appears
                // instead.
                for (key in selectedMap.keys) {
                    val index = key.toInt()
                    val state = selectedMap[index]!!
                    if(state == 1) {
                        selected = false
                        // Puts a comma before every id except the first. For example, if rows 0
                        // and 2 are chosen with ids A and B, spids becomes "A,B".
                        val pid = if(spids.isNotEmpty()) "," else ""
                        val productId = servedData.getmSelectedProductList()[index].mTCPBH
                        spids.append("$pid$productId")
                    }
                }
                if(selected) {
                    ToastUtil.getInstance()!!.showToast("请选择")
                } else {
                    val cellphone = UserManager.getInstance().getUserInfo().mCellphone
                    val productId = servedData.getmProductId()
                    val intent = Intent(this.getMContext(), WebViewActivity::class.java)
                    val imageWithHtml =  YBRImageDataWithHtml()
                    // The query text is appended straight onto the order's after-sale URL, so that
                    // base URL must already end in a way that accepts the parameters that follow.
                    imageWithHtml.setmHtmlUrl(servedData.getmApplyAfterSaleUrl() + "LoginCellphone=" + cellphone + "&ProductId=" + productId + "&selected_ids=" + spids)
                    imageWithHtml.setmHtmlTitle("售后申请")
                    intent.putExtra("IntentSerialObject", imageWithHtml)
                    startActivity(intent)
                    // Closes the popup after the web page is started and clears the field, so the
                    // next apply event builds a fresh popup.
                    guiderWindow!!.dismiss()
                    guiderWindow = null
                }
            }
            // A tap anywhere on the popup's root view closes it, just like the cancel button.
            contentView.click {
                guiderWindow!!.dismiss()
                guiderWindow = null
            }
            btnCancel.click {
                guiderWindow!!.dismiss()
                guiderWindow = null
            }

            // The popup covers the whole screen and is anchored to the bottom of the window
            // holding relativeView.
            guiderWindow = PopupWindow(contentView)
            guiderWindow!!.height = WindowManager.LayoutParams.MATCH_PARENT
            guiderWindow!!.width = WindowManager.LayoutParams.MATCH_PARENT

            guiderWindow!!.showAtLocation(relativeView, Gravity.BOTTOM, 0, 0)

        } else {
            guiderWindow!!.dismiss()
            guiderWindow = null
        }
    }

    override fun initView() {
        setEmptyImage(R.mipmap.shouhou_slices)
        // Pull-to-refresh reloads the same tab. The observer below ends the spinner through
        // finishRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { loadData(false) }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableLoadMore(false)
        selectedPosition = this.arguments?.getInt("Position", 0)?:0
        mAdapter = ServedOrderAdapter(this.requireActivity(), getViewModel(), selectedPosition)
        requireView().findViewById<RecyclerView>(R.id.rv_order_served).setAdapter(mAdapter)
        requireView().findViewById<RecyclerView>(R.id.rv_order_served).setLayoutManager(LinearLayoutManager(this.requireActivity()))
        // The entry to the after-sale rules page is shown only on tab -1.
        requireView().findViewById<LinearLayout>(R.id.served_process).visibility = if(selectedPosition == -1) View.VISIBLE else View.GONE

        requireView().findViewById<View>(R.id.served_process).singleClick {
            val intent = Intent(this.getMContext(), WebViewActivity::class.java)
            val imageWithHtml =  YBRImageDataWithHtml()
            imageWithHtml.setmHtmlUrl(AppConfig.getServedRuleUrl())
            imageWithHtml.setmHtmlTitle("锦裳售后准则")
            intent.putExtra("IntentSerialObject", imageWithHtml)
            startActivity(intent)
        }
    }

    override fun observeViewModel() {
        getViewModel().getRefreshEvent().observe(this) {
            loadData(true)
        }
        getViewModel().getApplyServedEvent().observe(this) {
            // Uses the order list view as the popup's anchor; the event value is the order whose
            // products are offered.
            view?.findViewById<View>(R.id.rv_order_served).let { view ->
                showSelectPopup(view, it)
            }
        }
        getViewModel().getCancelServedEvent().observe(this) {
            ToastUtil.getInstance()!!.showToast("售后取消成功")
            loadData(true)
        }
        getViewModel().getServedList().observe(this) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            // Replaces all rows with the latest list, so each load shows the full result rather
            // than adding to the old one.
            mAdapter.replaceAll(getViewModel().getServedList().value)
            if(mAdapter.isEmpty()) {
                showEmptyView(true)
                // Tabs other than -1, 0 and 1 keep whatever empty text was set before.
                when(selectedPosition) {
                    -1 -> {
                        setEmptyText("当前没有可申请售后的商品~")
                    }
                    0 -> {
                        setEmptyText("当前没有售后中的订单~")
                    }
                    1 -> {
                        setEmptyText("当前没有已完成的售后订单~")
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.orderserved_layout
    }

    /**
     * Reloads every time the fragment resumes, so the list is refreshed on return from the web
     * page.
     */
    override fun onResume() {
        super.onResume()
        loadData(true)
    }
}
