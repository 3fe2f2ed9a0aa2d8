/*
 * Adapts a RecyclerView to a single ViewTypeDelegate. The adapter keeps the data list and reports
 * its size. It forwards view-type lookup, holder creation and binding to the delegate, passing
 * positions or view types only, so the delegate must reach the data itself.
 */
package com.zendador.ybrenstore.simple

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class DelegateAdapter(
    datas: MutableList<Any>, delegate: ViewTypeDelegate
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var delegate: ViewTypeDelegate
    var mDatas: MutableList<Any> = datas

    override fun getItemCount(): Int {
        // Returns the list size, or 0 when the list is empty.
        return if (mDatas.isNotEmpty()) mDatas.size else 0
    }

    override fun getItemViewType(position: Int): Int {
        return delegate.getItemType(position)
    }

    override fun onBindViewHolder(holderFolder: RecyclerView.ViewHolder, i: Int) {
        delegate.bindItem(i)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return delegate.createViewHolder(i)
    }

    fun release() {

    }

    /**
     * This is itself a ViewHolder subclass. onCreateViewHolder passes the view type into
     * createViewHolder, even though the parameter is named position.
     */
    abstract class ViewTypeDelegate(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        abstract fun getItemType(position: Int): Int

        abstract fun bindItem(position: Int)

        abstract fun createViewHolder(position: Int): RecyclerView.ViewHolder
    }

    init {
        this.delegate = delegate
    }

}
