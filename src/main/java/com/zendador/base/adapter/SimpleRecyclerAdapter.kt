/*
 * Single-layout adapter over its own list; subclasses fill each row in bindItem. Every bind wires
 * the row click and the holder's child-click listener to that position's data. The listeners are
 * looked up at click time, so a listener set after binding still takes effect. A row click goes to
 * the OnItemClickListener when one is set, otherwise to the constructor's plain click listener.
 */
package com.zendador.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * 单一布局的列表适配器：子类在 bindItem 中填充一行；点击整行交给 OnItemClickListener，
 * 行内登记的子 View 点击交给 OnChildClickListener
 */
abstract class SimpleRecyclerAdapter<T>(
    @LayoutRes private val layoutRes: Int,
    private val clickListener: View.OnClickListener?
) : RecyclerView.Adapter<BaseViewHolder<T>>() {

    private val datas: MutableList<T> = ArrayList()
    private var itemClickListener: OnItemClickListener<T>? = null
    private var childClickListener: OnChildClickListener<T>? = null

    abstract fun bindItem(holder: BaseViewHolder<T>, data: T)

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list don't
     * reach it; a null list just leaves it empty.
     */
    fun replaceAll(list: List<T>?) {
        datas.clear()
        list?.let { datas.addAll(it) }
        notifyDataSetChanged()
    }

    fun addAll(list: List<T>?) {
        list?.let { datas.addAll(it) }
        notifyDataSetChanged()
    }

    fun clear() {
        datas.clear()
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>?) {
        itemClickListener = listener
    }

    fun setOnChildClickListener(listener: OnChildClickListener<T>?) {
        childClickListener = listener
    }

    override fun getItemCount(): Int = datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        val data = datas[position]
        // A new listener on every bind captures this position's data; without it a recycled holder
        // would report the row it showed before.
        holder.childClickListener = View.OnClickListener { childClickListener?.onChildClick(it, data) }
        holder.itemView.setOnClickListener {
            // Checked when the click fires, so an item listener set at any time takes precedence
            // over clickListener.
            if (itemClickListener != null) itemClickListener?.onItemClick(it, data) else clickListener?.onClick(it)
        }
        bindItem(holder, data)
    }
}
