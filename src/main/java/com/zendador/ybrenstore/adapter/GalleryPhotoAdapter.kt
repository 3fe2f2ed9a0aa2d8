/*
 * A BaseAdapter for a photo picker grid, where position 0 is a fixed button cell and every other
 * position shows a local image from CustomGallery.sdcardPath, cropped square to itemWidth, with a
 * selection badge. Selection state lives in each item's isSeleted flag rather than in the adapter.
 * toggleSelection flips that flag and updates the badge on a cell view that getView made, and
 * getSelectedItems collects the flagged items. The item at index 0 is never drawn or selected, so
 * the list is expected to hold a placeholder there.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.zendador.ybrenstore.DataModule.Data.CustomGallery
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class GalleryPhotoAdapter(
        private val context: Context,
        private val photos: List<CustomGallery?>,
        private val itemWidth: Int
) : BaseAdapter() {
    private val inflater: LayoutInflater

    init {
        inflater = context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Position 0 gets its own view type, so a photo cell's recycled view is never passed back for
     * the button cell, and the reverse.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getCount(): Int {
        return photos.size
    }

    override fun getItem(position: Int): CustomGallery? {
        return photos[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        if (position == 0) {
            // The button cell ignores convertView and is inflated fresh each time, sized to an
            // itemWidth square.
            val v = inflater.inflate(R.layout.photo_item, null)
            val imageSelect = v.findViewById<ImageView>(R.id.photo_btn)
            imageSelect.setLayoutParams(LinearLayout.LayoutParams(itemWidth, itemWidth))
            return v
        }
        var contentView = convertView
        val viewHolder: PhotoViewHolder
        // A new cell stores its holder in the view tag; a reused cell reads it back, so the tag
        // must always be a PhotoViewHolder.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.gallery_item, null)
            viewHolder = PhotoViewHolder(contentView)
            contentView.tag = (viewHolder)
        } else {
            viewHolder = contentView.tag as PhotoViewHolder
        }
        try {
            Glide.with(context)
                    .load("file://" + photos[position]!!.sdcardPath)
                    .override(itemWidth, itemWidth)
                    .centerCrop()
                    .placeholder(R.drawable.ybren_loading_small)
                    .into(viewHolder.checkIcon)
            // The badge view is optional in the layout, so it is only updated when present.
            if (viewHolder.selectedTabIcon != null) {
                viewHolder.selectedTabIcon!!.visibility = if (photos[position]!!.isSeleted)
                    View.VISIBLE
                else
                    View.GONE
            }
        } catch (e: Exception) {
            // On failure the image and badge are cleared, so a recycled cell does not keep the
            // previous photo.
            viewHolder.checkIcon.setImageDrawable(null)
            viewHolder.selectedTabIcon?.visibility = View.GONE
            if (AppConfig.isDebug()) {
                e.printStackTrace()
            }
        }

        return contentView
    }

    /**
     * Looks up the cell's image views once and fixes the thumbnail to an itemWidth square.
     */
    inner class PhotoViewHolder(convertView: View) {
        var checkIcon: ImageView
        var selectedTabIcon: ImageView?

        init {
            checkIcon = convertView.findViewById<View>(R.id.imgQueueMultiSelected) as ImageView
            selectedTabIcon = convertView.findViewById(R.id.imgSelectedTab)
            val params = RelativeLayout.LayoutParams(itemWidth, itemWidth)
            checkIcon.setLayoutParams(params)
        }
    }


    /**
     * v must be a photo cell from getView, since its tag is read as the holder; position 0 is
     * ignored.
     */
    fun toggleSelection(v: View, position: Int) {
        if (position != 0) {
            photos[position]!!.isSeleted = !photos[position]!!.isSeleted
            val viewHolder = v.tag as PhotoViewHolder
            viewHolder.selectedTabIcon!!.visibility = if (photos[position]!!.isSeleted)
                View.VISIBLE
            else
                View.GONE
        }

    }

    fun getSelectedItems(): List<CustomGallery> {
        val selectedImages = ArrayList<CustomGallery>()
        // Starts at 1 to skip the button slot and returns items in grid order, or an empty list
        // when nothing is flagged.
        for (i in 1 until photos.size) {
            if (photos[i]!!.isSeleted)
                selectedImages.add(photos[i]!!)
        }
        return selectedImages
    }

}
