/*
 * Click callbacks for SimpleRecyclerAdapter rows, for whole-row clicks and for registered child
 * views, each receiving the row's data.
 */
package com.zendador.base.adapter

import android.view.View

fun interface OnItemClickListener<T> {
    fun onItemClick(view: View, data: T)
}

fun interface OnChildClickListener<T> {
    fun onChildClick(view: View, data: T)
}

interface OnItemChildClickListener<T> : OnChildClickListener<T> {
    fun onItemChildClick(view: View, data: T)

    /**
     * Forwards to onItemChildClick, so implementers write only that method.
     */
    override fun onChildClick(view: View, data: T) = onItemChildClick(view, data)
}
