/*
 * Shows mall entries as image cards whose size and look come from a CardScaleHelper, and every row
 * has view type 4. When a view is created, the helper first sizes it against the recycler view,
 * and then ImageHolder sets its height from the first item's height-to-width ratio. On bind, the
 * helper decorates the view by position and Glide loads the image into it. A tap builds an Intent
 * for SimpleFragmentActivity that names CollocationFragment and carries the mall's title and
 * category ids. That Intent goes to the Handler as message 237 instead of being started here.
 */
package com.zendador.ybrenstore.simple

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.FloatUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRDapeiMallData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.SimpleFragmentActivity
import com.zendador.ybrenstore.fragment.CollocationFragment
import com.zendador.ybrenstore.util.AppConstants
import com.zendador.ybrenstore.util.CardScaleHelper
import com.bumptech.glide.Glide

class MallImageAdapter(
    var mContext: Context?,
    var handler: Handler,
    var mDatas: List<YBRDapeiMallData>,
    var selectedIndex: Int,
    var recyclerView: RecyclerView,
    var helper: CardScaleHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * mContext is nullable but is dereferenced with !! here, so the adapter must be built with a
     * non-null context.
     */
    var inflater: LayoutInflater = mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun getItemViewType(position: Int): Int {
        return 4
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            4 -> {
                val currentView = holder.itemView
                // The helper decorates the card from its position and the total count before the
                // image is bound.
                helper.decorateItem(currentView, position, itemCount)
                bindImage(position, holder as ImageHolder)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflating with the parent, but not attaching, gives the view real layout params, which
        // sizeItem and ImageHolder then change.
        val view = LayoutInflater.from(mContext).inflate(R.layout.dapei_pager_list_item, parent, false)
        // This must run before ImageHolder is created, because the holder's init reads the width
        // that the helper has set.
        helper.sizeItem(recyclerView, view)
        return ImageHolder(view)
    }

    inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById<View>(R.id.itemImage) as ImageView
        init {
            // Item height follows the aspect ratio of the first item
            val mall = mDatas[0]
            val lp: ViewGroup.LayoutParams = itemView.layoutParams
            // For example, a width of 600 with height "300" and width "400" gives 600 × 0.75 =
            // 450. If both fallback values 1.0 and 2.0 are used, the height is half the width.
            val widthSize: Float =
                (lp.width * (FloatUtil.parseOrDefault(mall.getmHeight(), 1.0f) / FloatUtil.parseOrDefault(mall.getmWidth(), 2.0f))).toFloat()
            // toInt truncates, so 450.9 becomes 450.
            lp.height = widthSize.toInt()
            itemView.layoutParams = lp
        }
    }

    private fun bindImage(position: Int, holder: ImageHolder) {
        val mall = mDatas[position]
        // An empty URL loads nothing, so a recycled holder shows no image.
        if (!mall.getmImgUrl().isNullOrEmpty()) Glide.with(mContext!!).load(mall.getmImgUrl()).into(holder.imageView)
        else Glide.with(mContext!!).load(null as String?).into(holder.imageView)
        if( holder.imageView!= null )
            // The click captures this bind's mall, so a recycled holder sends the data of the row
            // it currently shows.
            ViewClickBinder.setOnClick(holder.imageView!!) {
                val intent = Intent(mContext, SimpleFragmentActivity::class.java)
                intent.putExtra("IntentStringFlag", CollocationFragment::class.java.name)
                intent.putExtra("IntentTitleFlag", mall.getmTitle())
                intent.putExtra(AppConstants.categoryIdsKey(), mall.mCategoryIds)
                // The Intent travels as the message's obj, and the Handler's owner decides how to
                // launch it.
                handler.obtainMessage(237, intent).sendToTarget()
            }
    }

    public fun reset() {
    }
}
