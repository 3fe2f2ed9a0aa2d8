/*
 * An open base RecyclerView holder that keeps a private SparseArray of child views keyed by int.
 */
package com.zendador.ybrenstore.adapter

import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class SparseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()
}
