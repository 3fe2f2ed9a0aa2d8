/*
 * Feeds a grid with one cell per local file path, plus one extra trailing cell that shows a fixed
 * drawable. getView reuses recycled views through a GridViewHolder stored in the view tag. It then
 * either decodes the drawable for the last position, or has Glide load the file path into a
 * center-cropped dp_35 square with a loading placeholder.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class ImageGridAdapter2(private val context: Context, private val items: List<String>) : BaseAdapter() {

    interface GridItemCallback


    private val inflater: LayoutInflater

    override fun getCount(): Int {
        // The count is one more than the number of paths: three paths give positions 0 to 2 for
        // files and position 3 for the fixed image.
        return items.size + 1
    }

    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {

        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        val viewHolder: GridViewHolder?
        val view: View?

        if (convertView == null) {
            viewHolder = GridViewHolder()
            view = inflater.inflate(R.layout.actionbar_item_product_show, null)
            viewHolder.image = view.findViewById(R.id.imageView5)
            view.tag = viewHolder
        } else {
            // A recycled view already carries the holder set in its tag when it was first
            // inflated.
            viewHolder = convertView.tag as GridViewHolder?
            view = convertView
        }

        if (position == items.size) {
            //set Image
            viewHolder!!.image!!.setImageBitmap(BitmapFactory.decodeResource(context.resources, R.drawable.updatepic))
        } else {


            try {
                Glide.with(context)
                    .load("file://" + items[position])
                    .override(context.resources.getDimension(R.dimen.dp_35).toInt(), context.resources.getDimension(R.dimen.dp_35).toInt())
                    .centerCrop()
                    .placeholder(R.drawable.ybren_loading_small)
                    .into(viewHolder?.image!!)

            } catch (ex: Exception) {
                // Load exceptions are swallowed here; the stack trace prints only in debug mode.
                if (AppConfig.isDebugMode()) {
                    ex.printStackTrace()
                }
            }

        }
        return view
    }

    init {
        inflater = LayoutInflater.from(context)

    }

    inner class GridViewHolder {

        var image: ImageView? = null
    }
}
