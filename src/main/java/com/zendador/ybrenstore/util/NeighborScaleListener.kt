/*
 * Grows the second attached child's itemContent view as the first child scrolls out to the left,
 * on every onScrolled callback. getScrollFraction turns the first child's hidden width into a
 * fraction from 0 to 1, and scaleNextItem maps that fraction to between 75% and 100% of the screen
 * width and height.
 */
package com.zendador.ybrenstore.util

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.R

class NeighborScaleListener : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView,
                                      newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        scaleNextItem(recyclerView)
    }

    private fun  getScrollFraction(recyclerView: RecyclerView) : Float {
        val firstChild: View = recyclerView.getChildAt(0) ?: return 0.0f

        val layoutManager: RecyclerView.LayoutManager? = recyclerView.getLayoutManager()

        val childWidth: Int = firstChild.getWidth()

        val first: Int = layoutManager!!.getDecoratedRight(firstChild)
        // With a 1000 pixel child whose decorated right edge is at 400, 600 pixels are hidden and
        // the fraction is 0.6.
        val i: Int = childWidth - first
        val scrollOnFirst: Float = (i.toFloat() * 1.0f) / firstChild.getWidth().toFloat()
        return (scrollOnFirst)
    }

    private fun scaleNextItem(recyclerView: RecyclerView) {
        val scrollOnFirst: Float = getScrollFraction(recyclerView)
        // Only fractions strictly between 0 and 1 cause a resize. Index 1 is the second attached
        // child, not adapter position 1, and a missing child or itemContent returns early.
        if (scrollOnFirst > 0.0f) {
            if (scrollOnFirst < 1.0f) {
                val itemContentAt: View = getItemContentAt(recyclerView, 1) ?: return
                val marginLayoutParams: ViewGroup.MarginLayoutParams =
                    itemContentAt.layoutParams as ViewGroup.MarginLayoutParams
                // A fraction of 0.6 gives 0.9 of the screen size.
                val fraction = 0.75 + (scrollOnFirst * 0.25)
                val width: Double = ScreenUtil.screenWidth().toDouble() * fraction
                val height: Double = ScreenUtil.screenHeight().toDouble() * fraction
                marginLayoutParams.width = width.toInt()
                marginLayoutParams.height = height.toInt()
                itemContentAt.setLayoutParams(marginLayoutParams)
            }
        }
    }

    private fun getItemContentAt(recyclerView: RecyclerView, i: Int): View? {
        val childAt: View = recyclerView.getChildAt(i) ?: return null
        return childAt.findViewById(R.id.itemContent)
    }


}
