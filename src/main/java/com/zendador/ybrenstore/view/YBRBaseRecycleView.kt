/*
 * The app's pull-to-refresh list: an XRecyclerView with one shortcut that sets up a spaced grid.
 */
package com.zendador.ybrenstore.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.jcodecraeer.xrecyclerview.SpanSizeLookup
import com.zendador.base.util.ScreenUtil
import com.zendador.base.widget.GridSpacingItemDecoration

class YBRBaseRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    XRecyclerView(context, attrs) {

    /**
     * Builds a grid of `spancount` columns with `spacing` dp between cells; `spanSizeLookup` gets
     * positions without the headers. Each call adds another spacing decoration.
     */
    fun setLayoutManagerSelf(context: Context?, spancount: Int, spacing: Int,
                             spacingDrawable: RecyclerView.RecycledViewPool?,
                             spanSizeLookup: SpanSizeLookup?): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(context, spancount)
        val space = ScreenUtil.dp2px(getContext(), spacing)
        this.addItemDecoration(GridSpacingItemDecoration(spancount, space.toFloat(), spanSizeLookup))
        layoutManager.recycleChildrenOnDetach = true
        this.setLayoutManager(layoutManager, spanSizeLookup)
        if (spacingDrawable != null) {
            this.setRecycledViewPool(spacingDrawable)
        }
        return layoutManager
    }
}
