/*
 * Row holder for SimpleRecyclerAdapter. Child views registered here forward their clicks to a
 * listener that the adapter installs on each bind.
 */
package com.zendador.base.adapter

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/**
 * SimpleRecyclerAdapter 的行：登记的子 View 点击交给适配器的子项点击监听
 */
open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val rootView: View = itemView

    internal var childClickListener: View.OnClickListener? = null

    fun getView(): View = itemView

    fun getItemView(): View = itemView

    fun addOnClickListener(@IdRes viewId: Int) {
        // The lambda reads childClickListener when the click happens, so a reused holder reports
        // its current row. An id with no matching view is ignored.
        itemView.findViewById<View>(viewId)?.setOnClickListener { childClickListener?.onClick(it) }
    }

    fun addOnClickViewIds(@IdRes viewId: Int) = addOnClickListener(viewId)

    fun addChildClick(@IdRes viewId: Int) = addOnClickListener(viewId)
}
