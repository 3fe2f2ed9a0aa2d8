/*
 * Feeds an AdapterView with thumbnails of local image files followed by one trailing add tile.
 * getView reuses row views through a holder kept in the view tag. The extra last position loads a
 * drawable resource, and every other position loads its file path through Glide. Each image view
 * is made a width-by-width square when its holder is created.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout

import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

/**
 * 浏览图片适配器
 */
class ProductShowAdapter(context: Context, private val imagePaths: List<String>, var width: Int) : BaseAdapter() {
    private val inflater: LayoutInflater
    private val context: Context

    inner class ImageViewHolder(contentView: View) {
        var image: ImageView = contentView.findViewById<ImageView>(R.id.image)

        init {
            // Sized only at holder creation, so a later change to width affects only newly
            // inflated rows.
            image.setLayoutParams(RelativeLayout.LayoutParams(width, width))
        }
    }

    init {
        this.context = context
        this.inflater = LayoutInflater.from(context)
    }

    /**
     * With three paths, positions 0 to 2 show images and position 3 is the add tile that getView
     * checks for.
     */
    override fun getCount(): Int {
        return imagePaths.size + 1 //有添加按钮，要加1
    }

    override fun getItem(arg0: Int): Any {
        // Returns the position itself, not the path.
        return arg0
    }

    override fun getItemId(arg0: Int): Long {
        return arg0.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView: View? = convertView
        var holder: ImageViewHolder?

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product_show, null)
            holder = ImageViewHolder(convertView)
            // The tag keeps the holder, so a recycled view skips the findViewById lookup.
            convertView!!.setTag(holder)
        } else {
            holder = convertView.getTag() as ImageViewHolder?
        }

        //最后一个添加按钮
        if (position == this.imagePaths.size) {
            Glide.with(context).load(R.drawable.updatepic).into(holder!!.image)
        } else {
            try {
                // The dp_100 dimension is converted to pixels so that Glide decodes each file at
                // that size rather than at full resolution.
                var picSize: Int = context.getResources().getDimension(R.dimen.dp_100).toInt();
                Glide.with(context).load("file://" + this.imagePaths[position]).override(picSize, picSize)
                        .centerCrop().placeholder(R.drawable.ybren_loading_small).into(holder!!.image)
            } catch (e: Exception) {
                // Load errors are printed only outside release mode, and the row keeps whatever it
                // showed before.
                if (!AppConfig.isReleaseMode()) {
                    e.printStackTrace()
                }
            }
        }
        return convertView
    }

    interface ProductShowMarker {
    }
}
