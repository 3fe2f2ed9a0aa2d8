/*
 * Shows a list of strings as RecyclerView rows, each row a single text label. setTypes swaps the
 * whole list and redraws every row. Every position reports view type -1, so onBindViewHolder
 * always takes its binding branch. A null list yields zero rows.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig

class CommentTypeAdapter(
    context: Context,
    private val productId: String,
    private var types: List<String>?,
    private val itemWidth: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater

    private val context: Context

    fun setTypes(types: List<String>?) {
        this.types = types
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so nothing is bound until setTypes supplies a list.
        return types?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // All rows share view type -1, which onBindViewHolder checks before binding.
        return -1
    }

    override fun onBindViewHolder(holderSub: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == -1) {
            try {
                // The cast and the non-null assertion sit inside the try, so any failure is
                // caught, printed only in debug mode, and the row is left unchanged.
                val holder = holderSub as TypeViewHolder
                holder.itemName.text = types!![position]
            } catch (e: Exception) {
                if (AppConfig.isDebugMode())
                    e.printStackTrace()
            }
        }
    }

    /**
     * RecyclerView passes the view type (-1 here) as the second argument, not a position; it is
     * ignored because there is only one row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.product_detailcomment_type_item, null)
        return TypeViewHolder(contentView)
    }

    inner class TypeViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var itemName: TextView

        init {
            // The label is looked up once per holder, so binding only sets text.
            itemName = convertView.findViewById<TextView>(R.id.itemName)
        }
    }

    init {
        this.context = context
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
