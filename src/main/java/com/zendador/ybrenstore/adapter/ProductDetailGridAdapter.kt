/*
 * Shows a fixed list of products in a grid: each cell is inflated from productdetail_grid_item,
 * and all filling is handed to ProductViewHolder.bind together with the context, the shared
 * handler, the product and its position.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zendador.ybrenstore.DataModule.Data.YBRPreProductData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.holder.ProductViewHolder

class ProductDetailGridAdapter(private val context: Context?, private var handler: Handler, private val data: List<YBRPreProductData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return data.size;
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItemViewType returns -1 for every position, so this check always passes and every
        // holder is bound as a ProductViewHolder.
        if (getItemViewType(position) == -1) {
            (holder as ProductViewHolder).bind(context, handler, this.data[position], position);
        }
    }

    override fun getItemViewType(position: Int): Int {
        return -1;
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(this.context);
        // Inflating with a null parent drops the root's layout_ attributes, so each cell gets the
        // grid's default layout params.
        val view = inflater.inflate(R.layout.productdetail_grid_item, null);
        var holder = ProductViewHolder(view)
        return holder;
    }


}
