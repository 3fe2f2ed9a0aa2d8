/*
 * Shows one page of image thumbnails as square grid cells in a RecyclerView. setImages replaces
 * the list and the page index together, then refreshes every cell. Each cell loads mThumbImgUrl
 * with Glide, or a bundled asset image when the URL is null or empty. A click reports the page
 * index and the cell position to the optional ItemClickListener.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class ImageGridAdapter(private val context: Context, id: String, private var imageList: List<YBRImageDataWithHtml>?, val itemClickListener: ItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater
    /**
     * This stays 0 until setImages supplies a page.
     */
    private var pageIndex = 0


    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getItemCount(): Int {
        return imageList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (getItemViewType(position) == -1) {
                // 填充视图数值
                val holder_sub = holder as ImageGridViewHolder
                var url = imageList!![position].mThumbImgUrl
                if (url == null || url.length == 0)
                    url = "file:///android_asset/man_cashmere_default.png"

                Glide.with(context)
                    .load(url)
                    .into(holder_sub.imageView)

                // The lambda reads pageIndex when the click happens but captures position when the
                // cell is bound.
                ViewClickBinder.bind(holder_sub.imageView, View.OnClickListener {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(pageIndex, position)
                })

            }
        } catch (e: Exception) {
            // Binding errors are swallowed and printed only in debug mode.
            if (AppConfig.debugConfig.isDebug())
                e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.simple_image_grid_item, null)
        return ImageGridViewHolder(v)
    }

    /**
     * The caller passes the page number that this list belongs to, and clicks report it.
     */
    fun setImages(imageList: List<YBRImageDataWithHtml>?, pageIndex: Int) {
        this.imageList = imageList
        this.pageIndex = pageIndex
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return -1
    }


    /**
     * This is an abstract class, not an interface, so callers implement it with an object
     * expression.
     */
    abstract class ItemClickListener {
        abstract fun onItemClick(page: Int, position: Int)
    }

    inner class ImageGridViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var imageView: ImageView

        // 这个构造方法描述了 item 上有哪些控件
        init {
            imageView = convertView.findViewById(R.id.itemImage) as ImageView

            // Each cell is a third of the screen width minus dp_60, using integer division.
            // Example: with a 1080 px screen and dp_60 at 180 px, (1080 − 180) / 3 = 300 px.
            val imageViewSize = (ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_60)) / 3
            // Width and height both get the same size, so every cell is square.
            imageView.setLayoutParams(LinearLayout.LayoutParams(imageViewSize, imageViewSize))
        }
    }
}
