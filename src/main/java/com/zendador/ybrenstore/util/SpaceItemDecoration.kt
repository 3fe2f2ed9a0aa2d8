/*
 * Adds a fixed gap to the right of every RecyclerView item; only rightSpacing is applied to the
 * offsets.
 */
package com.zendador.ybrenstore.util

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * @param leftSpacing 左边间隔
 * @param rightSpacing 右边间隔
 * @param includeEdge 第一个Item是否设置左侧边距
 */
class SpaceItemDecoration(private val leftSpacing: Int, private val rightSpacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
        try {
            val itemPosition = parent.getChildAdapterPosition(view)
            // RecyclerView resets outRect to zero before each call, so left, top and bottom stay
            // 0; for example, rightSpacing 8 gives each item 8px on its right.
            outRect.right = rightSpacing
        } catch (E: Exception) {
            E.printStackTrace()
        }
    }
}
