/*
 * Holds a RecyclerView row and looks up its imageItem view once.
 */
package com.zendador.base.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.R

class ItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Null if the layout lacks that id.
     */
    var imageView: ImageView? = itemView.findViewById(R.id.imageItem)

}
