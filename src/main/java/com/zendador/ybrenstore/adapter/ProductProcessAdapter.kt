/*
 * Shows the product customization steps as a RecyclerView, choosing one of six row layouts for
 * each YBRProcessItemData from its head flag and its process name. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Grid and list
 * rows build their nested option adapter once per holder and later only push the new item into it.
 * The shared field preProductData.mHidePart cuts the visible list short:
 * notifyDataSetChanged(List) recomputes it from the "刺绣位置" item and getItemCount reads it. Nested
 * grids and lists all draw item views from one injected RecycledViewPool.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.os.Handler
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.UdeskUtil
import cn.udesk.photoselect.decoration.GridSpacingItemDecoration
import com.zendador.base.util.ViewClickBinder
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.DataModule.Data.YBRProcessItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.activity.SimpleFragmentActivity
import com.zendador.ybrenstore.fragment.ProductFabricFragment
import com.zendador.ybrenstore.holder.ProcessViewHolder
import com.zendador.ybrenstore.util.ToastHelper
import com.bumptech.glide.Glide
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * mContext inflates layouts, loads images through Glide and starts the fabric screen. The handler
 * and tProProductData are passed on to ProcessOptionGridAdapter and ProcessViewHolder.
 */
class ProductProcessAdapter(recycleView: XRecyclerView, tProProductData: YBRPreProductData,
                            private var processItems: List<YBRProcessItemData>?,
                            recycledViewPool: RecyclerView.RecycledViewPool,
                            mContext: BaseActivity, mHandler: Handler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set on every nested grid and list RecyclerView, so option item views can be reused across
     * rows of the outer list.
     */
    private val recycledViewPool: RecyclerView.RecycledViewPool
    private val inflater: LayoutInflater
    /**
     * Holds mHidePart, which this adapter both writes and reads, and mProductFroSale, which
     * decides whether the head row shows its status view.
     */
    private val preProductData: YBRPreProductData
    private val recyclerView: XRecyclerView
    var mContext: BaseActivity
    var handler: Handler

    /**
     * A negative mHidePart shows every item. Otherwise the list ends at that index, inclusive:
     * with mHidePart = 3, four rows show (positions 0 to 3) and later items are not laid out.
     */
    override fun getItemCount(): Int {
        return if (processItems != null) {
            if (preProductData.mHidePart < 0) processItems!!.size else preProductData.mHidePart + 1
        } else 0
    }

    /**
     * processItems must be non-null here. isHead is tested first, so a head item always becomes
     * type 2 whatever its name. "刺绣位置" and "刺绣图案" share type 0, and any name not listed falls
     * through to type 10.
     */
    override fun getItemViewType(position: Int): Int {
        val processName = processItems!![position].getmProcessName()
        if (processItems!![position].isHead) {
            return 2
        } else if (processName == "刺绣内容") {
            return 11
        } else if (processName == "刺绣颜色") {
            return 3
        } else if (processName == "刺绣字体") {
            return 4
        } else if (processName == "刺绣位置") {
            return 0
        } else {
            if (processName == "刺绣图案") {
                return 0
            }
        }
        return 10
    }

    /**
     * Replaces the list and rebuilds mHidePart from scratch. It starts at -1, and each "刺绣位置" item
     * sets it to its own index when its value is "无刺绣", or back to -1 otherwise. If several such
     * items exist, the last one wins. Example: a head at 0 and "刺绣位置" = "无刺绣" at 1 give mHidePart
     * 1, so two rows remain.
     */
    fun notifyDataSetChanged(fabric: List<YBRProcessItemData>) {
        processItems = fabric
        preProductData.mHidePart = -1
        Log.i("TAG", "tProProductData.mHidePart=" + preProductData.mHidePart)
        var position = 0
        var index: Int
        // With an empty list mHidePart stays -1, and getItemCount returns 0 from the list size.
        if (fabric.size > 0) {
            index = 0
            while (index < fabric.size) {
                // index and position advance together, so fabric[position] is always the item this
                // pass is looking at.
                val data: YBRProcessItemData = fabric.get(position)
                // Items after the embroidery position are hidden when "no embroidery" is chosen
                if (data.mProcessName == "刺绣位置") {
                    if (data.mValueName == "无刺绣") {
                        preProductData.mHidePart = position
                    } else {
                        preProductData.mHidePart = -1
                    }
                }
                // Shows each item's name, value and the running mHidePart through ToastHelper,
                // passing false as its first argument.
                ToastHelper.instance.show(false, data.mProcessName + "   " + data.mValueName + "   " + preProductData.mHidePart)
                ++index
                ++position
            }
        }
        // Calls the framework's no-argument overload, so every visible row rebinds against the new
        // list and the new count.
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holderFoler: RecyclerView.ViewHolder, holderPos: Int) {
        val processData = processItems!![holderPos]
        val holder: RecyclerView.ViewHolder
        when (this.getItemViewType(holderPos)) {
            // Types 0 and 4 share GridViewHolder; they differ only in the ratio given when the
            // holder is created.
            0, 4 -> {
                holder = holderFoler as ProductProcessAdapter.GridViewHolder
                holder.nameText.text = processData.getmProcessName() ?: ""
                // The nested adapter is built only on a holder's first bind. Its callback reruns
                // the hide computation whenever a "刺绣位置" option is picked, so choosing "无刺绣"
                // collapses the rows below it.
                if (holder.gridView.adapter == null) {
                    val processGridChildAdapter = ProcessOptionGridAdapter(this.mContext, this.handler, preProductData, processData, holder.itemWidth, holder.ratio, holder.columns, true, object : ProcessItemCallback() {
                        override fun onItemSelected(processData: Any) {
                            if (processData is YBRProcessItemData && processData.mProcessName == "刺绣位置") {
                                notifyDataSetChanged(processItems!!)
                            }
                        }
                    })
                    holder.gridView.adapter = processGridChildAdapter
                    // Added only next to adapter creation, so a recycled holder never gets a
                    // second spacing decoration: 3 columns, 10 dp gaps, no outer edges.
                    holder.gridView.addItemDecoration(GridSpacingItemDecoration(3,
                            UdeskUtil.dip2px(mContext, 10), false))
                } else {
                    // The holder is being reused for another item, so the existing adapter gets
                    // the new data and position instead of being rebuilt.
                    val adapter = holder.gridView.adapter as ProcessOptionGridAdapter
                    adapter.updateSelection(processData, holderPos)
                }
            }
            3 -> {
                holder = holderFoler as ProcessViewHolder
                holder.bindProcess(holderPos, processData)
            }
            2 -> {
                holder = holderFoler as ProductProcessAdapter.HeadViewHolder
                this.bindHeadView(holder, preProductData, processData)
            }
            // Type 11 is bound only when the holder really is a FabricViewHolder; otherwise the
            // row is left as it was.
            11 -> if (holderFoler is FabricViewHolder) {
                // The watcher from the previous bind is kept in the view's tag. Removing it first
                // stops the new text from being written into the old item, and keeps watchers from
                // piling up as the holder is recycled.
                if (holderFoler.valueText.tag is TextWatcher) {
                    holderFoler.valueText.removeTextChangedListener(holderFoler.valueText.tag as TextWatcher)
                }
                // The text is set before the new watcher is attached, so this assignment does not
                // trigger it.
                holderFoler.valueText.text = processData.getmValueName()
                var valueTextWatcher: ValueTextWatcher = ValueTextWatcher(processData)
                holderFoler.valueText.addTextChangedListener(valueTextWatcher)
                // The tag stores the watcher so the next bind of this holder can find and remove
                // it.
                holderFoler.valueText.tag = valueTextWatcher
                holderFoler.nameText.text = processData.getmProcessName()
            }
            10 -> {
                holder = holderFoler as ProductProcessAdapter.ListViewHolder
                holder.nameText.text = processData.getmProcessName() ?: ""
                if (holder.listView.adapter == null) {
                    // As with the grid rows, the option adapter is created once per holder and
                    // later only switched to the new item through setItem.
                    val processGridChildAdapter = ProcessOptionAdapter(this.mContext, processData, 200, holder.ratio, holder.columns, holder.expandable)
                    holder.listView.adapter = processGridChildAdapter
                } else {
                    val adapter: ProcessOptionAdapter = holder.listView.adapter as ProcessOptionAdapter
                    adapter.setItem(processData)
                }
            }
        }
    }

    /**
     * The view types must match those from getItemViewType. Types 0 and 4 build a 3-column grid
     * with ratio 1 and 0.5, type 10 a vertical list marked expandable, type 3 a ProcessViewHolder,
     * type 2 the head and type 11 the fabric text row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var convertView: View
        return when (viewType) {
            0 -> {
                // Inflating with a null root means the layout_ attributes on the XML root are not
                // turned into layout params at this point.
                convertView = inflater.inflate(R.layout.product_process_list_item, null)
                GridViewHolder(convertView, 3, 1f, false)
            }
            2 -> {
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.product_process_layout_head, null)
                HeadViewHolder(convertView)
            }
            3 -> {
                convertView = inflater.inflate(R.layout.product_process_list_item, null)
                ProcessViewHolder(mContext, handler, null, convertView)
            }
            4 -> {
                convertView = inflater.inflate(R.layout.product_process_list_item, null)
                GridViewHolder(convertView, 3, 0.5f, false)
            }
            10 -> {
                convertView = LayoutInflater.from(this.mContext).inflate(R.layout.product_process_list_item, null)
                ListViewHolder(convertView, 3, 1f, true)
            }
            11 -> {
                convertView = inflater.inflate(R.layout.product_process_fabric_layout, null)
                FabricViewHolder(convertView)
            }
            else -> {
                // Any other view type throws a NullPointerException here.
                return null!!
            }
        }
    }

    fun loadFabricImage(url: String?, imageView: ImageView?) {
        // A null or empty url loads the bundled asset image instead. imageView must be non-null
        // because of the !! on it.
        Glide.with(mContext).load(if (url != null && url.length > 0) url else "file:///android_asset/translate.png").into(imageView!!)
    }

    override fun getItemId(id: Int): Long {
        return id.toLong()
    }

    /**
     * Every header value comes from processData.parentProcessData. The mark image is the only step
     * that requires it to be non-null; the first two blocks skip quietly when it is null.
     */
    private fun bindHeadView(holderView: ProductProcessAdapter.HeadViewHolder, product: YBRPreProductData, processData: YBRProcessItemData) {
        var productData = processData.parentProcessData
        if (productData != null) {
            // The category is shown after the fixed prefix "可调细节-".
            holderView.categoryText.text = "可调细节-" + productData.getmCategory()
            holderView.fabricColorText.text = productData.getmFabricColor()
            holderView.fabricCodeText.text = productData.getmFabricCode()
            holderView.componentText.text = productData.getmFabricComposition()
        }
        productData = processData.parentProcessData
        if (productData != null) {
            val imgUrl = productData.getmFabricImgUrl()
            // The fabric image URL must be non-null here. An empty URL leaves both image views as
            // they were.
            if (imgUrl!!.length > 0) {
                this.loadFabricImage(productData.getmFabricImgUrl(), holderView.fabricImage1)
                this.loadFabricImage(productData.getmFabricImgUrl(), holderView.fabricImage2)
            }
        }
        productData = processData.parentProcessData
        val imgUrl = productData!!.getmMarkImg().getmImgUrl()
        // The tag image is shown and loaded only for a non-empty URL; otherwise it is hidden with
        // GONE, so it takes no space.
        if (imgUrl != null && imgUrl.length > 0) {
            holderView.detailTagImage.visibility = View.VISIBLE
            Glide.with(mContext).load(if (imgUrl.length > 0) imgUrl else "file:///android_asset/man_cashmere_default.png").into(holderView.detailTagImage)
        } else {
            holderView.detailTagImage.visibility = View.GONE
        }
        // A new listener is built on each bind, so taps always carry the data of the current item.
        val listener = ProcessDetailClickListener(product, processData)
        // The status view is visible only when mProductFroSale is exactly "2".
        holderView.statusView.visibility = if (preProductData.mProductFroSale != "2") View.GONE else View.VISIBLE
        // All three fabric views open the same detail screen.
        ViewClickBinder.bind(holderView.fabricImage1, listener)
        ViewClickBinder.bind(holderView.fabricImage2, listener)
        ViewClickBinder.bind(holderView.fabric3View, listener)
    }

    init {
        this.inflater = LayoutInflater.from(mContext)
        this.preProductData = tProProductData
        this.recycledViewPool = recycledViewPool
        this.recyclerView = recycleView
        this.mContext = mContext
        this.handler = mHandler
    }

    /**
     * Looks up its views once per holder, so binding only assigns text, images and listeners.
     */
    inner class HeadViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var categoryText: TextView
        var componentText: TextView
        var detailTagImage: ImageView
        var fabric3View: View
        var fabricCodeText: TextView
        var fabricColorText: TextView
        var fabricImage1: ImageView
        var fabricImage2: ImageView
        var statusView: View

        init {
            fabricImage1 = convertView.findViewById(R.id.fabric1)
            fabricImage2 = convertView.findViewById(R.id.fabric2)
            fabric3View = convertView.findViewById(R.id.fabric3)
            statusView = convertView.findViewById(R.id.fabric_status)
            detailTagImage = convertView.findViewById(R.id.itemDetailImageTag)
            categoryText = convertView.findViewById(R.id.category)
            fabricCodeText = convertView.findViewById(R.id.fabric_code)
            fabricColorText = convertView.findViewById(R.id.fabric_color)
            componentText = convertView.findViewById(R.id.fabric_component)
        }
    }

    /**
     * Opens SimpleFragmentActivity to host ProductFabricFragment, passing the product data as a
     * serializable extra.
     */
    private inner class ProcessDetailClickListener(mPreProductData: YBRPreProductData, mProcessItemData: YBRProcessItemData) : View.OnClickListener {
        var productData: YBRPreProductData
        var processItem: YBRProcessItemData

        init {
            this.productData = mPreProductData
            this.processItem = mProcessItemData
        }

        @SensorsDataInstrumented
        override fun onClick(view: View) {
            val intent = Intent(this@ProductProcessAdapter.mContext, SimpleFragmentActivity::class.java)
            intent.putExtra("IntentStringFlag", ProductFabricFragment::class.java.name)
            intent.putExtra("IntentSerialObject", this.productData)
            // Asks the host activity to hide its action bar.
            intent.putExtra("IntentActionBarFlag", false)
            this@ProductProcessAdapter.mContext.startActivity(intent)
            // Reported to Sensors Analytics after the activity has been started.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Stretches valueText to the screen width minus dp_30, whatever the XML layout sets as its
     * width.
     */
    inner class FabricViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var nameText: TextView
        var valueText: TextView

        init {
            this.valueText = convertView.findViewById(R.id.text)
            this.nameText = convertView.findViewById(R.id.processName)
            val valuePae = this.valueText.getLayoutParams() as LinearLayout.LayoutParams
            valuePae.width = ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_30)
            this.valueText.layoutParams = valuePae
        }
    }

    /**
     * Holds the column, ratio and expandable settings that onBindViewHolder hands to
     * ProcessOptionAdapter.
     */
    inner class ListViewHolder(convertView: View, columns: Int, ratio: Float, expandable: Boolean) : RecyclerView.ViewHolder(convertView) {
        val columns: Int
        var expandable: Boolean
        val listView: RecyclerView
        val nameText: TextView
        var ratio: Float

        init {
            nameText = convertView.findViewById(R.id.processName)
            this.columns = columns
            this.expandable = expandable
            this.ratio = ratio
            listView = convertView.findViewById(R.id.gridview)
            listView.setNestedScrollingEnabled(false)
            // Orientation 1 is vertical. Nested scrolling is turned off so that only the outer
            // list scrolls.
            listView.layoutManager = LinearLayoutManager(mContext, 1, false)
            listView.setRecycledViewPool(recycledViewPool)
        }
    }

    /**
     * The cell width is worked out once per holder, so binding does not measure anything.
     */
    inner class GridViewHolder(convertView: View, columns: Int, ratio: Float, expandable: Boolean) : RecyclerView.ViewHolder(convertView) {
        val columns: Int
        var expandable: Boolean
        val gridView: RecyclerView
        val itemWidth: Int
        val nameText: TextView
        var ratio: Float

        init {
            nameText = convertView.findViewById(R.id.processName)
            this.columns = columns
            this.expandable = expandable
            this.ratio = ratio
            val linearLayout = GridLayoutManager(itemView.context, columns)
            // When the grid is detached, its children go back to the shared pool for other rows to
            // reuse.
            linearLayout.setRecycleChildrenOnDetach(true)
            linearLayout.setAutoMeasureEnabled(true)
            gridView = convertView.findViewById(R.id.gridview)
            gridView.setNestedScrollingEnabled(false)
            gridView.layoutManager = linearLayout
            gridView.setRecycledViewPool(recycledViewPool)
            // Screen width minus two dp_15 margins and the (columns − 1) dp_10 gaps, divided among
            // the columns with integer division. Example: a width of 1080 px, dp_15 = 45 px and
            // dp_10 = 30 px give (1080 − 90 − 60) / 3 = 310 px.
            this.itemWidth = (ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_15) - DimenUtil.getDimen(R.dimen.dp_15) - (columns - 1) * DimenUtil.getDimen(R.dimen.dp_10)) / columns
        }
    }
}
