/*
 * Turns a horizontal RecyclerView into a card pager in which the card at position keeps full
 * height and its two neighbours are scaled down in Y. attachTo must run first. Its scroll listener
 * adds each horizontal dx to scrollOffset, re-derives position from that sum and rescales the
 * cards around it. It also posts recalculateLayout so that itemWidth is read once the list has a
 * width. sizeItem and decorateItem give item views the width and edge margins that itemWidth
 * assumes.
 */
package com.zendador.ybrenstore.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ScreenUtil
import kotlin.math.abs

class CardScaleHelper {
    private var mRecyclerView: RecyclerView? = null
    private var mContext: Context? = null
    private var itemWidth = 0
    /**
     * scrollOffset - position * itemWidth is the drag distance away from this card.
     */
    private var position = 0
    var snapHelper =
        LockableSnapHelper()
    var availableWidth = 0
    var containerWidth = 0
    var scrollOffset = 0 //当前RecyclerView滚动的位置
    var sideScale = 0.8f
    /**
     * sidePadding and itemGap go through ScreenUtil.dpToPx; 2 * (sidePadding + itemGap), which is
     * 100 by default, is taken off the container width for each card.
     */
    var sidePadding = 35
    var itemGap = 15

    /**
     * Resets scrollOffset to exactly position * itemWidth, so the drag distance becomes zero.
     */
    var currentPosition: Int
        get() = position
        set(i) {
            position = i
            updateScrollOffset()
            updateScales()
        }

    fun setScreenWidth(width: Int) {
        containerWidth = width
    }

    fun getPagePadding() = sidePadding
    fun getSideCardWidth() = itemGap
    fun getScroller() = snapHelper
    fun getScrollConfig() = snapHelper
    fun getCardWidth() = itemWidth
    fun setScale(scale: Float) = setSideScaleValue(scale)
    fun setSpacing(i: Int) = setItemGapAlt(i)
    fun setPadding(i: Int) = setSidePaddingAlt(i)
    fun onCreateViewHolder(viewGroup: ViewGroup, view: View) = sizeItem(viewGroup, view)
    fun attachView(viewGroup: ViewGroup, view: View) = sizeItem(viewGroup, view)
    fun onBindView(view: View, i: Int, i2: Int) = decorateItem(view, i, i2)
    fun attachToRecyclerView(recycler: RecyclerView) = attachTo(recycler)

    fun setSideScaleValue(scale: Float) {
        sideScale = scale
    }

    fun setSidePaddingAlt(i: Int) {
        sidePadding = i
    }

    fun setItemGapAlt(i: Int) {
        itemGap = i
    }

    private fun scaledOffset(i: Int): Int {
        return itemWidth * i
    }

    private fun updateScrollOffset() {
        val i: Int = itemWidth
        if (i <= 0) {
            return
        }
        scrollOffset = position * i
    }

    /**
     * Moves position only after a full card width of drift. With itemWidth 900, position 1 and
     * scrollOffset 1850, the gap is 950, so position becomes 1850 / 900 = 2; at 1700 the gap is
     * 800 and position stays 1.
     */
    private fun snapToNearestPage() {
        val i: Int = itemWidth
        if (i <= 0) {
            return
        }
        if (abs((scrollOffset - position * i).toDouble()) >= itemWidth.toDouble()) {
            position = scrollOffset / itemWidth
        }
    }

    /**
     * itemWidth equals the width sizeItem gives each card, so scrollOffset / itemWidth counts
     * cards.
     */
    private fun recalculateLayout() {
        containerWidth = mRecyclerView!!.width
        availableWidth = containerWidth - ScreenUtil.dpToPx(
            mContext!!,
            (2.0f * (sidePadding + itemGap)).toFloat()
        )
        itemWidth = availableWidth
        mRecyclerView!!.smoothScrollToPosition(position)
    }

    /**
     * The !! makes attachTo a precondition.
     */
    fun scrollToCurrentPosition() {
        mRecyclerView!!.scrollToPosition(position)
        snapToNearestPage()
        updateScales()
    }

    /**
     * The drag fraction is floored at 0.0001 and not capped. With sideScale 0.8 and a drag of half
     * a card, the fraction is 0.5, so the centred card and both neighbours all end at 0.9.
     */
    fun updateScales() {
        val i: Int = scrollOffset - position * itemWidth
        val i2: Int = itemWidth
        if (i2 <= 0) {
            return
        }
        val max = Math.max(
            abs(i) * 1.0f / itemWidth,
            0.0001f
        )
        // Neighbours are looked up only inside 0..itemCount - 1; cards that are not laid out come
        // back null and are skipped.
        val findViewByPosition: View? =
            if (position > 0) mRecyclerView?.layoutManager?.findViewByPosition(position - 1) else null
        val findViewByPosition2: View? = mRecyclerView?.layoutManager?.findViewByPosition(position)

        var findViewByPosition3: View? = null
        if (position < mRecyclerView!!.adapter!!
                .getItemCount() - 1
        ) {
            findViewByPosition3 = mRecyclerView?.layoutManager?.findViewByPosition(position + 1)
        }

        findViewByPosition?.setScaleY((1 - sideScale) * max + sideScale)
        findViewByPosition2?.setScaleY((sideScale - 1) * max + 1)
        findViewByPosition3?.setScaleY((1 - sideScale) * max + sideScale)
    }

    fun goToPage(i: Int) {
        currentPosition = i
        scrollToCurrentPosition()
    }

    fun sizeItem(viewGroup: ViewGroup, view: View) {

        val layoutParams: RecyclerView.LayoutParams =
            view.layoutParams as RecyclerView.LayoutParams

        layoutParams.width = viewGroup.width - ScreenUtil.dpToPx(
            view.context,
            (2.0f * (sidePadding + itemGap)).toFloat()
        )
        view.layoutParams = layoutParams
    }

    /**
     * Only i == 0 gets a left margin and only i == i2 - 1 gets a right margin, each equal to
     * itemGap plus sidePadding.
     */
    fun decorateItem(view: View, i: Int, i2: Int) {
        view.setScaleY(if (i == position) 1.0f else sideScale)
        val a2: Int = ScreenUtil.dpToPx(view.context, sidePadding.toFloat())
        view.setPadding(a2, 0, a2, 0)
        applyMargins(
            view,
            if (i == 0) ScreenUtil.dpToPx(
                view.context, itemGap.toFloat()
            ) + a2 else 0,
            0,
            if (i == i2 - 1) a2 + ScreenUtil.dpToPx(
                view.context, itemGap.toFloat()
            ) else 0,
            0
        )
    }

    private fun applyMargins(view: View, i: Int, i2: Int, i3: Int, i4: Int) {
        val marginLayoutParams: ViewGroup.MarginLayoutParams =
            view.layoutParams as ViewGroup.MarginLayoutParams
        // Assigns layoutParams, which requests a layout, only when a horizontal margin has
        // changed.
        if (marginLayoutParams.leftMargin != i || marginLayoutParams.rightMargin != i3) {
            marginLayoutParams.setMargins(i, i2, i3, i4)
            view.layoutParams = marginLayoutParams
        }
    }

    fun attachTo(recycler: RecyclerView) {
        mRecyclerView = recycler
        mContext = recycler.context
        mRecyclerView?.addOnScrollListener(
            CardScrollListener(
                snapHelper,
                object : CardScrollListener.OnPageScrollListener {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // position is resynced from the new offset before the scales use it.
                        if (dx != 0) {
                            scrollOffset += dx
                            settleScroll(this@CardScaleHelper)
                            updateScales()
                        }
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, i: Int) {
                        // When i is 0 and the offset is 0 or the last card's offset (900 * 4 for
                        // five cards 900 wide), the snap helper is locked; any other i unlocks it.
                        if (i == 0) {
                            var z = false
                            val d2: Int = scrollOffset
                            if (d2 == 0 || d2 == scaledOffsetFor(
                                    this@CardScaleHelper,
                                    recycler.getAdapter()!!.getItemCount() - 1
                                )
                            ) {
                                z = true
                            }
                            snapHelper.locked = z
                            return
                        }
                        snapHelper.locked = false
                    }

                    override fun onPageSelected(position: Int) {
                    }
                })
        )
        snapHelper.attachToRecyclerView(recycler)
        recycler.post(onLayout(this))
    }

    companion object {
        private fun onLayout(_this: CardScaleHelper): Runnable {
            return Runnable { _this.recalculateLayout() }
        }

        private fun settleScroll(_this: CardScaleHelper) {
            _this.snapToNearestPage()
        }

        private fun scaledOffsetFor(_this: CardScaleHelper, i: Int): Int {
            return _this.scaledOffset(i)
        }
    }
    /**
     * While locked it reports zero snap distance instead of asking the parent class.
     */
    class LockableSnapHelper : androidx.recyclerview.widget.LinearSnapHelper() {
        var locked = false

        override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager,
            view: View): IntArray? {
            return if (locked) intArrayOf(0, 0) else super.calculateDistanceToFinalSnap(layoutManager, view)
        }
    }


}
