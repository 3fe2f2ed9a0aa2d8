/*
 * Shows a list of filter groups, each a title above a nested grid of options. A group whose
 * mShowType is "2" gets a 3-column grid driven by FilterOptionAdapter; every other group gets a
 * 4-column grid driven by FilterOptionAdapter2. Both nested adapters receive the same selectedMap
 * and handler, and every nested grid draws its views from the one recycledViewPool passed in. A
 * nested adapter is created on a holder's first bind and is later fed new options with the row
 * position instead of being rebuilt.
 */
package com.zendador.ybrenstore.adapter

import android.app.Activity
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.udesk.UdeskUtil
import cn.udesk.photoselect.decoration.GridSpacingItemDecoration
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBRFilterItemData
import com.zendador.ybrenstore.R

class ProductGridFilterAdapter(private var data: List<YBRFilterItemData>?, private val recycledViewPool: RecyclerView.RecycledViewPool, var mContext: Activity, var handler: Handler) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(mContext);
    /**
     * One instance is passed to every nested option adapter, so its contents outlive the binding
     * of any single row.
     */
    val selectedMap: MutableMap<Int, MutableMap<Int, Int>> = HashMap<Int, MutableMap<Int, Int>>();
    override fun getItemCount(): Int {
        return if (data == null) {
            0
        } else {
            data!!.size;
        }
    }


    /**
     * spanCount and widthRatio are fixed when the holder is created by view type, so a holder
     * never changes its column count.
     */
    inner class FilterViewHolder(convertView: View, val spanCount: Int, var widthRatio: Float, var autoSpan: Boolean) : RecyclerView.ViewHolder(convertView) {
        val processNameView: TextView = convertView.findViewById(R.id.processName)
        val gridView: RecyclerView = convertView.findViewById(R.id.gridview)

        init {
            val gridLayoutManager = GridLayoutManager(itemView.context, spanCount)
            // Detaching the nested grid hands its cells back to the shared pool, so other rows can
            // reuse them.
            gridLayoutManager.setRecycleChildrenOnDetach(true)
            gridLayoutManager.setAutoMeasureEnabled(true)
            // The outer list does the scrolling; the nested grid only lays out its cells.
            gridView.setNestedScrollingEnabled(false)
            gridView.setLayoutManager(gridLayoutManager)
            gridView.setRecycledViewPool(recycledViewPool)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // "2" maps to type 2; "1", null and any other value map to type 1, so only 1 and 2 are
        // ever returned.
        return when (data!![position].mShowType) {
            "1" -> {
                1;
            }
            "2" -> {
                2;
            }
            else -> {
                1;
            }
        }
    }

    fun notifyDataSetChanged(fabric: List<YBRFilterItemData>) {
        // Existing nested adapters survive this call; each row's grid is refreshed when it is
        // bound again.
        this.data = fabric;
        super.notifyDataSetChanged();
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val filterItemData = data!![position]
        when (getItemViewType(position)) {
            1 -> {
                // 圆形白边图
                val viewHolder: FilterViewHolder = holder as ProductGridFilterAdapter.FilterViewHolder;
                // A null name shows an empty title, so a reused holder does not keep the previous
                // group's title.
                viewHolder.processNameView.text = filterItemData.getmSelectName() ?: ""
                // The nested adapter, its pool and its spacing are set up only on a holder's first
                // bind; later binds reuse them.
                if (viewHolder.gridView.adapter == null) {
                    // Width left for 4 cells after 3 gaps, e.g. on a 1080 px screen with dp_45 at
                    // 135 px and dp_20 at 60 px: 864 - 135 - 180 = 549, divided by 4 gives 137.
                    val size =
                        (ScreenUtil.getScreenWidth() * 0.8f - DimenUtil.getDimension(R.dimen.dp_45) - DimenUtil.getDimension(
                            R.dimen.dp_20
                        ) * 3).toInt() / 4;
                    val adapter = FilterOptionAdapter2(this.mContext, this.handler,
                        this.selectedMap,
                        filterItemData.mYBROptionData,
                        size,
                        viewHolder.widthRatio,
                        viewHolder.spanCount,
                        position,
                        true);
                    viewHolder.gridView.setRecycledViewPool(this.recycledViewPool);
                    viewHolder.gridView.adapter = adapter;
                    // Added only on the first bind, so spacing does not stack when the holder is
                    // bound again.
                    viewHolder.gridView.addItemDecoration(GridSpacingItemDecoration(4, UdeskUtil.dip2px(this.mContext, 20), false));
                } else {
                    // This cast holds because holders of type 1 only ever get a
                    // FilterOptionAdapter2.
                    val adapter = viewHolder.gridView.adapter as FilterOptionAdapter2
                    // Reuses the existing adapter, passing the new row position and options.
                    adapter.updateItems(position, filterItemData.mYBROptionData);
                }
            }
            2 -> {
                // 文本图
                val viewHolder: FilterViewHolder = holder as ProductGridFilterAdapter.FilterViewHolder;
                viewHolder.processNameView.text = filterItemData.getmSelectName() ?: ""
                if (viewHolder.gridView.adapter == null) {
                    // Same sum for 3 cells with 2 gaps, e.g. with dp_10 at 30 px: 864 - 135 - 60 =
                    // 669, divided by 3 gives 223.
                    val size =
                        (ScreenUtil.getScreenWidth() * 0.8f - DimenUtil.getDimension(R.dimen.dp_45) - DimenUtil.getDimension(
                            R.dimen.dp_10
                        ) * 2).toInt() / 3;
                    val adapter = FilterOptionAdapter(this.mContext, this.handler,
                        this.selectedMap,
                        filterItemData.mYBROptionData,
                        size,
                        viewHolder.widthRatio,
                        viewHolder.spanCount,
                        position,
                        true);
                    viewHolder.gridView.setRecycledViewPool(this.recycledViewPool);
                    viewHolder.gridView.adapter = adapter;
                    // Spacing is set once here for the same reason as in the 4-column case, with 3
                    // columns and 10dp gaps.
                    viewHolder.gridView.addItemDecoration(GridSpacingItemDecoration(3, UdeskUtil.dip2px(this.mContext, 10), false));
                } else {
                    // A holder of type 2 only ever gets a FilterOptionAdapter from the branch
                    // above.
                    val adapter = viewHolder.gridView.adapter as FilterOptionAdapter
                    adapter.updateOptions(position, filterItemData.mYBROptionData);
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                // 圆形白边图
                val root = inflater.inflate(R.layout.product_grid_filter_list_item, null)
                // Four columns at full width ratio; the size per cell is worked out on bind.
                return FilterViewHolder(root, 4, 1f, false)
            }
            2 -> {
                // 文本图
                val root = inflater.inflate(R.layout.product_grid_filter_list_item, null)
                // Three columns at half width ratio.
                return FilterViewHolder(root, 3, 0.5f, false)
            }
            else -> {
                // getItemViewType only yields 1 or 2, so this adapter's own types never reach this
                // branch.
                throw NullPointerException();
            }
        }
    }
}
