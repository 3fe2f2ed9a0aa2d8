/*
 * Shows one image per YBRImageDataWithHtml entry at a size the caller chooses, and turns a tap on
 * an image into a message for the caller's Handler. The constructor stores the context, a source
 * tag, the handler, the list, the width and height, and the layout to inflate. onCreateViewHolder
 * inflates that layout into an ImageHolder. bindImage loads the entry's image with Glide, sizes
 * the view and binds the tap. updateData replaces the list and the size, then redraws every row.
 */
package com.zendador.ybrenstore.adapter2

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.bumptech.glide.Glide

class PagerImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private val layoutId: Int
    var handler: Handler?
    var inflater: LayoutInflater
    var mDatas: MutableList<YBRImageDataWithHtml>
    var mContext: Context
    private var itemWidth = 1
    private var itemHeight = 1
    /**
     * Saved as the app's source page just before each tap message is sent.
     */
    val sourceTag: String

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * pagerWidth becomes the width of every image and itemHeight its height; for example, 720 and
     * 400 give each image view 720 by 400 until updateData changes them.
     */
    constructor(context: Context, from: String, handler: Handler?, datas: MutableList<YBRImageDataWithHtml>, pagerWidth: Int, itemHeight: Int, layoutId: Int) {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.mContext = context
        this.handler = handler
        sourceTag = from
        itemWidth = pagerWidth
        this.itemHeight = itemHeight
        this.mDatas = datas
        this.layoutId = layoutId
    }
    inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.itemImage)
        }
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holderFolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ImageHolder instances.
        bindImage(position, holderFolder as ImageHolder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view is inflated with no parent, so its size comes only from the layout params set
        // in bindImage.
        val view = LayoutInflater.from(mContext).inflate(layoutId, null)
        return ImageHolder(view)
    }

    private fun bindImage(position: Int, holder: ImageHolder) {
        val item = mDatas[position]
        if (item != null) {
            val target =
                if (!item.getmImgUrl().isNullOrEmpty()) item.getmImgUrl() else "file:///android_asset/man_cashmere_default.png"


            val requestBuilder = Glide.with(mContext)
                .load(target)
            requestBuilder.into(holder.imageView)

        }
        // The image view's parent in the layout must be a FrameLayout for this cast to succeed.
        val layoutParams: FrameLayout.LayoutParams = holder.imageView.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = itemWidth
        layoutParams.height = itemHeight
        holder.imageView.setLayoutParams(layoutParams)
        holder.imageView?.let {
            ViewClickBinder.bind(it) {
                // The handler field is read at tap time, not at bind time, so setting or clearing
                // it later takes effect on the next tap; with no handler, a tap does nothing.
                if (handler != null) {
                    SysApplicationImpl.getInstance().setSourcePage(sourceTag)
                    // Sends message code 237 to the handler, carrying the entry that was captured
                    // for this row when it was bound.
                    handler!!.obtainMessage(237, item).sendToTarget()
                }
            }
        }
    }

    fun updateData(dataTemp: MutableList<YBRImageDataWithHtml>, width: Int, height: Int) {
        itemWidth = width
        itemHeight = height
        mDatas = dataTemp
        // Redraws all rows so that the new list and the new size apply together.
        notifyDataSetChanged()
    }
}
