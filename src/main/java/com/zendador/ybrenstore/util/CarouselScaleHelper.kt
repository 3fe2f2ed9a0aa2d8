/*
 * Makes a horizontal RecyclerView show one centred item with its neighbours peeking in, shrunk
 * vertically until they scroll to the middle. applyItemWidth and applyItemPadding size and space
 * each item view. attach adds a scroll listener, attaches snapHelper and measures itemWidth after
 * layout. Each horizontal scroll adds to scrollOffset, from which currentPosition and the scale of
 * the three nearby items follow.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.zendador.base.util.ScreenUtil

/**
 * Description: RecyclerView 控件封装辅助类
 */
class CarouselScaleHelper {

    /**
     * Shared by all instances, so setEdgePadding and setItemSpacing change them for every helper;
     * views sized earlier keep the old values.
     */
    companion object {
        /**
         * Item 横向间距 单位dp
         */
        var itemSpacingDp = 45

        /**
         * 边界间距 单位dp
         */
        var edgePaddingDp = 10
    }

    //Item的实际宽度
    private var itemWidth = 0

    //当前页
    var currentPosition = 0

    //滚动的距离之和(用于获取页码)
    private var scrollOffset = 0

    //滚动到某个Item前,最小的缩放系数(用于放大动画的起始状态)
    private var minScale = 0.8f

    //上下文，因为要获取分辨率，所以得有
    private lateinit var mContext: Context

    //RecyclerView
    private var recyclerView: RecyclerView? = null

    /**
     * 获取SnapHelper(对外能力)
     */
    var snapHelper: LinearSnapHelper

    /**
     * 绑定RecyclerView (对外能力)
     *
     * @param mRecyclerView
     */
    fun attach(mRecyclerView: RecyclerView) {
        mRecyclerView?.let {
            this.recyclerView = it
            mContext = it.context
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (dx != 0) {
                        scrollOffset += dx
                        // Page is rounded from the running total: scrollOffset 1000 with itemWidth
                        // 750 gives 1.33, so page 1.
                        currentPosition = Math.round(scrollOffset * 1.0f / itemWidth)
                        updateItemScales()
                    }
                }
            })
            it.post(object : Runnable {
                override fun run() {
                    // Runs after layout, when the width is known. It uses the same formula as
                    // applyItemWidth, so itemWidth equals an item's width: 1080px minus 110dp
                    // (330px at density 3) gives 750.
                    itemWidth = it.width - ScreenUtil.dp2px(mContext, 2 * (edgePaddingDp + itemSpacingDp).toFloat())
                    scrollOffset = currentPosition * itemWidth
                    it.scrollToPosition(currentPosition)
                    updateItemScales()
                }
            })
            snapHelper.attachToRecyclerView(it)
        }
    }

    /**
     * 设置最小的缩放系数(可在动画未生效前调用,即RecyclerView.scrollToPosition()前,默认值0.8f)
     *
     * @param minScale
     */
    fun setMinScale(minScale: Float) {
        this.minScale = minScale
    }

    /**
     * 设置边界间距 单位dp
     *
     * @param edgePadding
     */
    fun setEdgePadding(edgePadding: Int) {
        edgePaddingDp = edgePadding
    }

    /**
     * 设置Item 横向间距 单位dp
     *
     * @param itemSpacing
     */
    fun setItemSpacing(itemSpacing: Int) {
        itemSpacingDp = itemSpacing
    }

    /**
     * 设置item宽度
     *
     * @param parent
     * @param itemView
     */
    fun applyItemWidth(parent: ViewGroup, itemView: View) {
        val layoutParams = itemView.getLayoutParams() as RecyclerView.LayoutParams
        layoutParams.width = parent.width - ScreenUtil.dp2px(
            itemView.context,
            2 * (edgePaddingDp + itemSpacingDp).toFloat()
        )
        itemView.setLayoutParams(layoutParams)
    }

    /**
     * 设置item间距
     *
     * @param itemView
     * @param position
     * @param itemCount
     */
    fun applyItemPadding(itemView: View, position: Int, itemCount: Int) {
        // Every item gets edge padding on both sides. The first item also gets a left margin of
        // spacing plus edge padding, and the last a matching right margin, so the end items can
        // sit centred.
        val edgePadding = ScreenUtil.dp2px(itemView.context, edgePaddingDp.toFloat())
        itemView.setPadding(edgePadding, 0, edgePadding, 0)
        setViewMargins(
            itemView,
            if (position == 0) ScreenUtil.dp2px(
                itemView.context,
                itemSpacingDp.toFloat()
            ) + edgePadding else 0,
            0,
            if (position == itemCount - 1) edgePadding + ScreenUtil.dp2px(
                itemView.context,
                itemSpacingDp.toFloat()
            ) else 0,
            0
        )
    }

    // 设置间距
    private fun setViewMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        val layoutParams = view.getLayoutParams() as ViewGroup.MarginLayoutParams
        // The params are reassigned only when a margin changed, so rebinding an unchanged view
        // requests no new layout.
        if (layoutParams.leftMargin != left || layoutParams.topMargin != top || layoutParams.rightMargin != right || layoutParams.bottomMargin != bottom) {
            layoutParams.setMargins(left, top, right, bottom)
            view.setLayoutParams(layoutParams)
        }
    }

    // 更新Item的缩放系数
    private fun updateItemScales() {
        // This is the fraction of an item between the scroll position and currentPosition, floored
        // at 0.0001: offset 1000, page 1, width 750 gives 0.333.
        val scrollFloat =
            Math.max(Math.abs(scrollOffset - currentPosition * itemWidth) * 1.0 / itemWidth, 0.0001)
                .toFloat()
        val leftView = if (currentPosition > 0) recyclerView!!.layoutManager?.findViewByPosition(currentPosition - 1) else null
        val middleView: View? = recyclerView!!.layoutManager?.findViewByPosition(currentPosition)
        val rightView = if (currentPosition < recyclerView!!.adapter?.itemCount?.minus(1)!!) {
            recyclerView!!.layoutManager?.findViewByPosition(currentPosition + 1)
        }
        else {
            null
        }
        // Neighbours grow from minScale toward 1 and the middle item shrinks toward minScale. At
        // 0.333 with minScale 0.8, neighbours get 0.867 and the middle 0.933.
        leftView?.setScaleY((1 - minScale) * scrollFloat + minScale)
        middleView?.setScaleY((minScale - 1) * scrollFloat + 1)
        rightView?.setScaleY((1 - minScale) * scrollFloat + minScale)
    }

    init {
        snapHelper = LinearSnapHelper()
    }
}
