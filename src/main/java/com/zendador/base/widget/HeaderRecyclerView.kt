/*
 * Wraps a caller's RecyclerView adapter so that a list of header views is shown ahead of its
 * items, and shifts every position by the header count. setAdapter builds the inner HeaderAdapter,
 * hands it to RecyclerView and registers HeaderDataObserver on the original adapter, which
 * forwards each change to the wrapper and toggles the empty view. Headers get view types from a
 * shared list starting at HEADER_VIEW_TYPE_BASE, and grid layouts give them a full row. setAdapter
 * must be called before setLayoutManager, or the latter throws.
 */
package com.zendador.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zendador.base.util.ScreenUtil

open class HeaderRecyclerView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : RecyclerView(context!!, attrs, defStyle) {

    private var wrapperAdapter: HeaderAdapter? = null//对原来的Adapter进行一次包装,用于支持:添加头部
    /**
     * Index i in this list holds the header whose view type is HEADER_VIEW_TYPE_BASE + i, so the
     * list order and headerViewTypes must stay aligned.
     */
    private var headerViews: ArrayList<View>? = ArrayList()//头view的View列表
    private var emptyView: View? = null//空View
    private var spanSizeLookupListener: com.jcodecraeer.xrecyclerview.SpanSizeLookup? = null//单个对象, 不存在多个opanSizeLookups
    /**
     * The getter and setter read and write spanSizeLookupListener, so a listener set through
     * either name is the one the grid span lookup consults.
     */
    var mSpanSizeLookupListener: com.jcodecraeer.xrecyclerview.SpanSizeLookup?
        get() = spanSizeLookupListener
        set(spanSizeLookupListener) {
            this.spanSizeLookupListener = spanSizeLookupListener
        }
    /**
     * Registered on the original adapter in setAdapter, so its changes reach the wrapper and the
     * empty-view toggle.
     */
    private val dataObserver: RecyclerView.AdapterDataObserver = HeaderDataObserver()
    private var observedAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null

    /**
     * Maps a header type back to its list index, e.g. type 10003 gives index 1; any non-header
     * type returns null.
     */
    private fun getHeaderViewByType(itemType: Int): View? {
        if (!isHeaderType(itemType)) {
            return null
        }
        return headerViews?.get(itemType - HEADER_VIEW_TYPE_BASE)
    }
    /**
     * Reads the count through the wrapper, so calling it before setAdapter throws on the non-null
     * assertion.
     */
    private fun getHeaders_includingRefreshCount(): Int {
        return wrapperAdapter?.headerCount!!
    }
    private fun isHeaderType(itemViewType: Int): Boolean {
        // Requires a non-empty header list, so a type matching a stored header type still counts
        // as non-header once headerViews is emptied.
        return headerViews != null && headerViewTypes != null && headerViews?.size!! > 0 && headerViewTypes?.contains(itemViewType)!!
    }

    /**
     * Unlike isHeaderType it ignores headerViews and checks only the shared type list;
     * getItemViewType uses it to reject adapter types that clash with header types.
     */
    private fun isReservedItemViewType(itemViewType: Int): Boolean {
        return headerViewTypes?.contains(itemViewType)!!
    }
    fun addHeaderView(view: View) {
        if (headerViews == null || headerViewTypes == null) {
            return
        }
        // The new type is base plus the current size, so the first header gets 10002, the second
        // 10003, matching its index in headerViews.
        headerViewTypes?.add((headerViews?.size!! + HEADER_VIEW_TYPE_BASE))
        headerViews?.add(view)
        //如果绑定了adapter的话，添加到HeaderView之后再调用一次Adapter的notifyDataSetChanged()函数
        if (wrapperAdapter != null) {
            // A full refresh is used because adding a header shifts every adapter position by one.
            wrapperAdapter?.notifyDataSetChanged()
        }
    }
    /**
     * Drops the header list; afterwards headerSize returns 0, isHeader is always false and
     * addHeaderView does nothing.
     */
    fun destroy() {
        observedAdapter?.unregisterAdapterDataObserver(dataObserver)
        observedAdapter = null
        if (headerViews != null) {
            headerViews?.clear()
            headerViews = null
        }

    }


    /**
     * Returns the caller's adapter, not the wrapper handed to RecyclerView, so callers see only
     * their own items.
     */
    override fun getAdapter(): RecyclerView.Adapter<*>? {
        return wrapperAdapter?.originalAdapter
    }
    /**
     * 返回HeaderView的数量
     *
     * @return HeaderView的数量
     */
    fun headerSize(): Int {
        return if (headerViews == null) 0 else headerViews?.size!!
    }
    /**
     * Headers take the first positions, so with two headers only positions 0 and 1 return true.
     */
    fun isHeader(position: Int): Boolean {
        return headerViews != null && position < headerViews?.size!!
    }
    /**
     * 更新某个item的数据
     *
     * @param position item的位置(0-n)
     */
    fun notifyItemChanged(position: Int) {
        if (wrapperAdapter!!.originalAdapter == null) {
            return
        }
        // Shifts a data position into list position, e.g. position 3 with two headers notifies 5;
        // HeaderDataObserver passes that position on to the wrapper unchanged.
        val headerCount = position + getHeaders_includingRefreshCount()
        wrapperAdapter?.originalAdapter!!.notifyItemChanged(headerCount)
    }

    /**
     * 更新某个item的数据
     *
     * @param position item的位置(0-n)
     */
    fun notifyItemChanged(position: Int, payload: Any?) {
        if (wrapperAdapter!!.originalAdapter == null) {
            return
        }
        val headerCount = position + getHeaders_includingRefreshCount()
        wrapperAdapter?.originalAdapter!!.notifyItemChanged(headerCount, payload)
    }

    /**
     * 更新列表
     *
     * @param listData 最新的数据
     * @param position item的位置(0-n)
     */
    fun <T> notifyItemInserted(listData: List<T>, position: Int) {
        // A missing wrapper (no setAdapter yet) throws here; a wrapper over a null adapter returns
        // quietly.
        if (wrapperAdapter!!.originalAdapter == null) {
            return
        }
        val headerCount = getHeaders_includingRefreshCount()
        // With one header, inserting at data position 2 reports an insert at 3, then a change over
        // positions 1 to 5 for a five-item list.
        wrapperAdapter?.originalAdapter!!.notifyItemInserted(position + headerCount)
        // A fresh payload object makes bound rows rebind through the payload overload of
        // onBindViewHolder.
        wrapperAdapter?.originalAdapter!!.notifyItemRangeChanged(headerCount, listData.size, Any())
    }

    /**
     * 更新列表
     *
     * @param listData 最新的数据
     * @param position item的位置(0-n)
     */
    fun <T> notifyItemRemoved(listData: List<T>, position: Int) {
        if (wrapperAdapter!!.originalAdapter == null) {
            return
        }
        val headerCount = getHeaders_includingRefreshCount()
        // Same offset as insertion: the removal is reported at position plus header count, then
        // every remaining row from the first data position is marked changed.
        wrapperAdapter?.originalAdapter!!.notifyItemRemoved(position + headerCount)
        wrapperAdapter?.originalAdapter!!.notifyItemRangeChanged(headerCount, listData.size, Any())
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?) {
        // The order matters: the wrapper must exist before super.setAdapter attaches it and before
        // the observer forwards any change.
        observedAdapter?.unregisterAdapterDataObserver(dataObserver)
        observedAdapter = null
        wrapperAdapter = HeaderAdapter(adapter)

        super.setAdapter(wrapperAdapter)

        // A null adapter registers nothing; the wrapper then shows only the headers.
        adapter?.registerAdapterDataObserver(dataObserver)
        observedAdapter = adapter

        // Runs the observer once so the wrapper refreshes and the empty view matches the starting
        // item count.
        dataObserver.onChanged()
    }

    /**
     * 设置GridLayoutManager并且设置SpanSize
     *
     */
    fun setLayoutManager(layoutManager: androidx.recyclerview.widget.GridLayoutManager?, listener: com.jcodecraeer.xrecyclerview.SpanSizeLookup?) {
        // Stored before the layout manager is applied so the span lookup installed by
        // setLayoutManager sees this listener.
        spanSizeLookupListener = listener
        setLayoutManager(layoutManager)
    }

    /**
     * 设置默认的LayoutManager(GridLayoutManager)并且设置SpanSize
     *
     */
    fun setLayoutManagerSelf(context: Context?, spanCount: Int, spacingLevel: Int, recyclerViewPool: RecyclerView.RecycledViewPool?,
                             //除去Header的position
                             listener: com.jcodecraeer.xrecyclerview.SpanSizeLookup?): RecyclerView.LayoutManager? {
        // Builds a grid, adds a spacing decoration sized from spacingLevel converted by dp2px, and
        // applies the listener; each call adds another decoration.
        val layoutManager = GridLayoutManager(context, spanCount)
        val space = ScreenUtil.dp2px(context, spacingLevel)
        this.addItemDecoration(GridSpacingItemDecoration(spanCount, space.toFloat(), listener))
        // Children are recycled when the layout manager is detached, which helps when several
        // lists share recyclerViewPool.
        layoutManager.recycleChildrenOnDetach = true
        layoutManager.setAutoMeasureEnabled(true)
        this.setLayoutManager(layoutManager, listener)
        if (recyclerViewPool != null) {
            this.setRecycledViewPool(recyclerViewPool)
        }
        return layoutManager
    }



    override fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        // The layout manager is applied before the adapter check, so it stays set even when the
        // exception is thrown.
        super.setLayoutManager(layout)
        if (wrapperAdapter == null) {
            throw RuntimeException("please setAdapter first")
        }

        if (layout is GridLayoutManager) {
            // Replaces any span lookup set earlier, including the one HeaderAdapter installs on
            // attach; whichever is set last decides span sizes.
            layout.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    //除去HeaderView的position
                    val adjPosition = position - if (headerViews == null) 0 else headerViews!!.size
                    if (isHeader(position)) {
                        return layout.spanCount
                    }
                    return if (mSpanSizeLookupListener == null)
                        1
                    else
                        mSpanSizeLookupListener?.getSpanSize(adjPosition)!!
                }
            })
        }
    }

    /**
     * Returns the largest entry; an empty array throws on the first index.
     */
    private fun findMax(lastPositions: IntArray): Int {
        var max = lastPositions[0]
        for (value in lastPositions) {
            if (value > max) {
                max = value
            }
        }
        return max
    }

    /**
     * Inner class, so it reads the outer headerViews and shared headerViewTypes live; adding or
     * destroying headers changes its counts at once.
     */
    inner class HeaderAdapter(//原始的Adapter
            val originalAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * 获取HeaderView的数量
         *
         * @return HeaderView的数量
         */
        val headerCount: Int
            get() = if (headerViews == null) 0 else headerViews!!.size


        /**
         * Sets a span lookup that gives headers the full row and every other item one column,
         * ignoring spanSizeLookupListener.
         */
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            val manager = recyclerView.layoutManager

            if (manager is GridLayoutManager) {
                val layoutManager = manager as GridLayoutManager?
                layoutManager!!.setSpanSizeLookup(HeaderSpanSizeLookup(this@HeaderRecyclerView, layoutManager))
            }
            //调用原始Adapter的onAttachedToRecyclerView()回调
            originalAdapter?.onAttachedToRecyclerView(recyclerView)
        }


        /**
         * A null original adapter leaves only the headers, so the list is never shorter than the
         * header count.
         */
        override fun getItemCount(): Int {
            return if (originalAdapter != null) {
                headerCount + originalAdapter.itemCount
            } else {
                headerCount
            }
        }


        /**
         * Headers and positions past the data return NO_ID, so only data rows carry stable ids.
         */
        override fun getItemId(position: Int): Long {
            if (originalAdapter != null && position >= headerCount) {
                val adjustedPosition = position - headerCount
                if (adjustedPosition < originalAdapter.itemCount) {
                    return originalAdapter.getItemId(adjustedPosition)
                }
            }
            return RecyclerView.NO_ID
        }

        override fun getItemViewType(position: Int): Int {
            if (isHeader(position))
                // Headers get the base plus their index as type, e.g. the second header returns 10003.
                return position + HEADER_VIEW_TYPE_BASE
            //原始Adapter的ViewType不能与头部的ViewType重复,否则抛出异常
            if (originalAdapter != null) {
                val adapterCount = originalAdapter.itemCount
                val adjustedPosition = position - headerCount
                if (adjustedPosition in 0..(adapterCount - 1)) {
                    val type = originalAdapter.getItemViewType(adjustedPosition)
                    if (isReservedItemViewType(type)) {
                        // Throws rather than returning a clashing type, because onCreateViewHolder
                        // would otherwise build a header holder for a data row.
                        throw IllegalStateException("XRecyclerView require itemViewType in adapter should be less than 10000 ")
                    }
                    return type
                }
            }
            // Positions outside both headers and data fall back to type 0.
            return 0
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (isHeader(position)) {
                return
            }
            // Uses the holder's current adapter position minus the header count, not the position
            // argument; results outside the data range are skipped silently.
            val adjPosition = holder.adapterPosition - this.headerCount
            if (originalAdapter != null) {
                val adapterCount = originalAdapter.itemCount
                if (adjPosition in 0..(adapterCount - 1)) {
                    originalAdapter.onBindViewHolder(holder, adjPosition)
                }
            }
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
            if (isHeader(position)) {
                return
            }
            val adjPosition = holder.adapterPosition - this.headerCount
            if (originalAdapter != null) {
                val adapterCount = originalAdapter.itemCount
                if (adjPosition in 0..(adapterCount - 1)) {
                    // With no payloads the full bind runs, matching RecyclerView's rule that an
                    // empty payload list means a full rebind.
                    if (payloads.isEmpty()) {
                        originalAdapter.onBindViewHolder(holder, adjPosition)
                    } else {
                        originalAdapter.onBindViewHolder(holder, adjPosition, payloads)
                    }
                }
            }
        }


        override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            //Header
            return if (isHeaderType(type)) {
                // Header holders wrap the stored view directly, so each header view is used by a
                // single holder.
                HeaderViewHolder(getHeaderViewByType(type))
            } else originalAdapter!!.onCreateViewHolder(parent, type)
            //普通情况下,执行原Adapter的逻辑
        }


        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            originalAdapter?.onDetachedFromRecyclerView(recyclerView)
        }


        override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
            return originalAdapter?.onFailedToRecycleView(holder) ?: false
        }


        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            super.onViewAttachedToWindow(holder)
            val lp = holder.itemView.layoutParams
            // For staggered grids only headers are marked full span; the grid case is handled by
            // the span lookups.
            if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams && isHeader(holder.layoutPosition)) {
                lp.isFullSpan = true
            }
            originalAdapter?.onViewAttachedToWindow(holder)
        }


        override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
            originalAdapter?.onViewDetachedFromWindow(holder)
        }


        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            originalAdapter?.onViewRecycled(holder)
        }


        override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
            // Observers registered on the wrapper stay on the wrapper, so they receive the
            // notifications that HeaderDataObserver forwards.
            super.registerAdapterDataObserver(observer)
        }


        override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
            super.unregisterAdapterDataObserver(observer)
        }

        /**
         * Gives headers the full row and all other items one column; the layout manager must be a
         * GridLayoutManager or the cast throws.
         */
        internal inner class HeaderSpanSizeLookup(val headerRecyclerView: HeaderRecyclerView, private val layoutManager: RecyclerView.LayoutManager) : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {
                return if (headerRecyclerView.isHeader(position)) {
                    (layoutManager as GridLayoutManager).spanCount
                } else 1
            }
        }
    }

    private inner class HeaderDataObserver : RecyclerView.AdapterDataObserver() {

        /**
         * The empty view is shown and the list hidden when only headers remain, e.g. item count 2
         * with two headers; otherwise the reverse.
         */
        override fun onChanged() {
            if (wrapperAdapter != null) {
                wrapperAdapter!!.notifyDataSetChanged()
            }
            if (wrapperAdapter!= null&&emptyView!= null) {
                if (wrapperAdapter!!.itemCount == wrapperAdapter!!.headerCount) {
                    emptyView!!.visibility = View.VISIBLE
                    visibility = View.GONE
                } else {
                    emptyView!!.visibility = View.GONE
                    visibility = View.VISIBLE
                }
            }

        }


        /**
         * Positions are passed on as the original adapter reported them, with no header offset
         * added.
         */
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            wrapperAdapter!!.notifyItemRangeInserted(positionStart, itemCount)
        }


        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            wrapperAdapter!!.notifyItemRangeRemoved(positionStart, itemCount)
        }


        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            //这里要为wrapperAdapter设置onItemRangeChanged()回调,
            wrapperAdapter!!.notifyItemRangeChanged(positionStart, itemCount)
        }


        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            wrapperAdapter!!.notifyItemRangeChanged(positionStart, itemCount, payload)
        }


        override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
            // itemCount is not passed on; the wrapper reports one move from fromPosition to
            // toPosition.
            wrapperAdapter!!.notifyItemMoved(fromPosition, toPosition)
        }
    }

    /**
     * A null header view throws on the non-null assertion when the holder is built.
     */
    internal class HeaderViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    companion object {

        private const val HEADER_VIEW_TYPE_BASE = 10002 //头布局的Index初始值

        /**
         * Kept in the companion, so every HeaderRecyclerView instance reads and appends to this
         * same list of header types.
         */
        private val headerViewTypes: MutableList<Int>? = ArrayList()//头View的View类型的ViewType
    }
}
