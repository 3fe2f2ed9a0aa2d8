/*
 * Shows one of a product's image lists in a three-column grid, taking the product detail object
 * and a "Position" value from the fragment arguments. The "Position" value picks the list: 1
 * selects the model images and any other value the detail images. onCreateView reads the
 * arguments, builds the grid and binds the buttons, while onResume and refreshData pick the list
 * again and notify the adapter. View updates run through numbered messages on the handler, and the
 * same handler is passed to the adapter.
 */
package com.zendador.ybrenstore.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.DataModule.Data.YBRProductFabricDetailData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.adapter.ProductImageAdapter2
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.util.ToastHelper
import com.jcodecraeer.xrecyclerview.XRecyclerView

class ProductImageFragment : BaseFragment(), View.OnClickListener {

    /**
     * Read from the "IntentSerialObject" argument in onCreateView and reused by onResume and
     * refreshData to choose the list again.
     */
    var productDetail: YBRProductFabricDetailData? = null
    /**
     * The list being shown; the span lookup in setupRecyclerView reads item positions from this
     * field.
     */
    private var images: MutableList<YBRImageDataWithHtml>? = null
    private var adapter: ProductImageAdapter2? = null
    /**
     * Stays -1 until the arguments are read.
     */
    var selectedPosition = -1
    lateinit var listview: XRecyclerView
    /**
     * Handles messages by their code; several branches use adapter, images or fragmentView with
     * !!, so they throw if a message arrives before onCreateView has set these up.
     */
    override var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // image switched
                114 -> {
                    adapter!!.notifyDataSetChanged()
                }
                // session message to show
                1072 -> {
                    val obj = msg.obj
                    if (obj != null) {
                        val text = obj as String
                        ToastHelper.getInstance()!!.show(text)

                        // When the text equals this one fixed message, the host activity is
                        // finished as well as the toast being shown.
                        if (text == "您的账户登录已过期") {
                            activity!!.finish()
                        }
                    }
                }
                // image list loaded
                145 -> {
                    // Ignored until the grid exists; otherwise it ends the pull-to-refresh and
                    // goes on to the empty-state check under code 1075.
                    if (adapter != null) {
                        listview.refreshComplete()
                        adapter!!.notifyDataSetChanged()
                        this.sendEmptyMessage(1075)
                    }
                }
                // show empty state if there are no images
                1075 -> {
                    fragmentView!!.findViewById<View>(R.id.no_order_hint).visibility = View.GONE
                    fragmentView!!.findViewById<View>(R.id.login_layout).visibility = View.GONE
                    // Both hint layouts are hidden first, and showViewState then gets true only
                    // when the list has no items, with the empty-state text.
                    showViewState(2, images!!.size < 1, "空空如也", "")
                    adapter!!.notifyDataSetChanged()
                }
                // request permissions
                999 -> {
                    // The host activity must be a BaseActivity; any other type throws here.
                    var permissionIntent = activity as BaseActivity
                    permissionIntent.startPermissionsActivity()
                }
                // start the activity carried by the message
                237 -> {
                    var intent = msg.obj

                    // Only an Intent payload is started; any other object is ignored.
                    if (intent != null && intent is Intent) {
                        startActivity(intent)
                    }
                }
                // refreshed
                1076 -> {
                    fragmentView!!.findViewById<View>(R.id.login_layout).visibility = View.GONE
                    fragmentView!!.findViewById<View>(R.id.retry_hint).visibility = View.GONE
                    // The empty hint is shown when there are no images, but this branch does not
                    // hide it again when there are.
                    if (images!!.size < 1) {
                        fragmentView!!.findViewById<View>(R.id.no_order_hint).visibility = View.VISIBLE
                    }
                }

            }
        }
    }

    /**
     * Does nothing; the list is already filled in onCreateView.
     */
    override fun onLazyLoad() {

    }

    /**
     * Each button is bound only if the inflated layout has it; onClick then tells them apart by
     * id.
     */
    private fun bindClickListeners() {
        val stopButton = fragmentView?.findViewById<View>(R.id.reset_navigation_state)
        if (stopButton != null) {
            ViewClickBinder.bindClick(stopButton, this)
        }
        val refreshbutton = fragmentView?.findViewById<View>(R.id.btn_retry_loading)
        if (refreshbutton != null) {
            ViewClickBinder.bindClick(refreshbutton, this)
        }
        val picButton = fragmentView?.findViewById<View>(R.id.login_refresh)
        if (picButton != null) {
            ViewClickBinder.bindClick(picButton, this)
        }
    }

    fun setupRecyclerView() {
        listview = fragmentView!!.findViewById<View>(R.id.listview) as XRecyclerView
        // The adapter gets the images list that was chosen just before this call in onCreateView.
        adapter = ProductImageAdapter2(activity!!, handler, images)
        listview.adapter = adapter
        var manager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        // items with a video take two columns, the others one
        listview.setLayoutManager(manager, object : com.jcodecraeer.xrecyclerview.SpanSizeLookup {
                    // With 3 columns, a video item (2 spans) and one image (1 span) fill a row,
                    // while three images without video share a row.
                    override fun getSpanSize(foecePosition: Int): Int {
                        if(images!!.get(foecePosition).getmVideoUrl().isNullOrEmpty()){
                            return 1
                        }else{
                            return 2
                        }
                    }
                }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        fragmentView = inflater.inflate(R.layout.simple_recycleview_layout, null)

        // Any failure here, such as missing or wrongly typed arguments, is printed only in debug
        // builds; the view is still returned, and onResume and refreshData then do nothing because
        // adapter stays null.
        try {
            productDetail = arguments!!.getSerializable("IntentSerialObject") as YBRProductFabricDetailData
            selectedPosition = arguments!!.getInt("Position")
            if (selectedPosition == 1) {
                images = productDetail!!.mModelImages
            } else {
                images = productDetail!!.mDetailImages
            }
            setupRecyclerView()
            bindClickListeners()
        } catch (e: Exception) {
            if (AppConfig.isDebug()) {
                e.printStackTrace()
            }
        }

        return fragmentView
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_retry_loading -> {

                // If the host activity call fails, showError is shown instead.
                try {
                    (activity as BaseActivity).jumpToArrangement()
                } catch (e: Exception) {
                    if (AppConfig.isDebug()) {
                        e.printStackTrace()
                    }
                    showError()
                }

            }
            // No action is taken for this button.
            R.id.reset_navigation_state -> {

            }
            R.id.login_refresh -> {
                refreshData(true)
            }
        }
    }

    /**
     * Reloads the list from the arguments as onResume does; the data is local, so there is no
     * loading state to show.
     */
    private fun refreshData(showLoading: Boolean) {
        if (adapter != null) {
            // Reads "Position" from the arguments again instead of using selectedPosition.
            images = if (arguments!!.getInt("Position") == 1) productDetail!!.mModelImages else productDetail!!.mDetailImages
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs only when setup in onCreateView succeeded; it chooses the list again and redraws
        // the grid each time the fragment resumes.
        if (adapter != null) {
            selectedPosition = arguments!!.getInt("Position")
            if (selectedPosition == 1) {
                images = productDetail!!.mModelImages
            } else {
                images = productDetail!!.mDetailImages
            }
            adapter!!.notifyDataSetChanged()
        }
    }
}
