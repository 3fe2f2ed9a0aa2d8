/*
 * Shows a list of process options as tappable tiles, each with a name and an image, and keeps
 * exactly one tile highlighted by its list position. Each bind compares the row's position with
 * selectedPosition and sets the selected state on both the tile and its title. A throttled tap
 * stores the tapped position and rebinds every row, so the old highlight clears and the new one
 * appears. Images load through Glide only when the option has a URL.
 */
package com.zendador.ybrenstore.simple

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRProcessOptionData
import com.zendador.ybrenstore.R
import com.bumptech.glide.Glide

class ProcessOptionAdapter(context: Context, handler: Handler, datas: List<YBRProcessOptionData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var inflater: LayoutInflater
    var mContext: Context
    var handler: Handler
    var mDatas: List<YBRProcessOptionData>
    /**
     * Position of the highlighted row; starting at 0 means the first option shows as selected
     * before any tap.
     */
    var selectedPosition = 0

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.mContext = context
        this.handler = handler
        mDatas = datas
    }

    override fun getItemCount(): Int {
        return if (mDatas.isNotEmpty()) {
            mDatas.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holderFolder: RecyclerView.ViewHolder, i: Int) {
        when (getItemViewType(i)) {
            0 -> {
                bindOption(i, holderFolder as OptionViewHolder)
            }
        }
    }

    override fun getItemViewType(position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder

        if (i == 0) {
            // The view type is always 0 here, so every row uses the rectangle item layout.
            var view = LayoutInflater.from(mContext).inflate(R.layout.ai_process_list_item_rectangle, null)
            holder = OptionViewHolder(view)
        } else {
            var view = LayoutInflater.from(mContext).inflate(R.layout.productimg_list_item, null)
            holder = OptionViewHolder(view)
        }
        return holder
    }

    private fun bindOption(position: Int, holder: ProcessOptionAdapter.OptionViewHolder) {
        val data = mDatas[position]
        // Tile and title share one selected flag, so a row's look always follows selectedPosition
        // on each rebind.
        holder.itemContent.isSelected = selectedPosition == position
        holder.title.isSelected = selectedPosition == position
        holder.title.text = data.mOptionName
        // The closure captures this bind's position; a full notifyDataSetChanged is needed because
        // the previously highlighted row can be anywhere. Example: row 0 is selected and row 2 is
        // tapped, so selectedPosition becomes 2 and rows 0 and 2 both redraw.
        ViewClickBinder.setThrottledClickAction(holder.itemContent) {
            selectedPosition = position
            notifyDataSetChanged()
        }
        val url = data.mOptionImgUrl
        if (!url.isNullOrEmpty()){
            Glide.with(mContext)?.load(url)?.into(holder.itemImage);
        }
    }

    fun refresh() {

    }

    /**
     * Looks up the title, tile container and image once for each inflated row.
     */
    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById<TextView>(R.id.title)
        var itemContent: View = itemView.findViewById<View>(R.id.itemContent)
        var itemImage: ImageView =itemView.findViewById<ImageView>(R.id.itemImage)
    }
}
