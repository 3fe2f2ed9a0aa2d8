/*
 * RecyclerView adapter that shows a row of banner icons, each sized to a fixed item width.
 * Clicking an icon hands the banner and its type to the activity's flatJump for navigation. Every
 * view holder takes its height ratio from the first banner in the list, so all icons share one
 * aspect ratio. The banner list can be replaced through notifyDataSetChanged(list), which redraws
 * the whole list.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.BaseActivity
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class BannerIconAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    val activity: BaseActivity?
    private val context: Context?
    private var banners: List<YBRImageDataWithHtml>?
    var itemWidth: Int = 200
    var inflater: LayoutInflater

    constructor(
        activity: BaseActivity?,
        context: Context?,
        banners: List<YBRImageDataWithHtml>?,
        widthItem: Float
    ) : super() {
        this.activity = activity
        this.context = context;
        this.banners = banners
        this.itemWidth = widthItem.toInt()
        this.inflater = LayoutInflater.from(context)
    }

    override fun getItemCount(): Int {
        return banners?.size ?: 0
    }

    /**
     * The new list must not be null, because the !! throws before any refresh. An empty list is
     * accepted and gives a count of 0.
     */
    fun notifyDataSetChanged(mMallBannerData: List<YBRImageDataWithHtml>?) {
        this.banners = mMallBannerData!!
        super.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Any failure while binding, such as a bad cast or an index outside the list, is caught.
        // Its stack trace is printed only when AppConfig.isWatchOn is set.
        try {
            val bannerHolder = holder as BannerIconViewHolder
            val banner = banners!![i]
            // A null or empty image URL skips the Glide load, so nothing new is loaded into the
            // view.
            if (!banner.getmImgUrl().isNullOrEmpty()) {
                Glide.with(context!!).load(banner.getmImgUrl()).into(bannerHolder.imageView)
            }
            ViewClickBinder.bind(bannerHolder.itemView, object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    // When activity is null the click does nothing except report itself to the
                    // analytics helper.
                    activity?.flatJump(
                        context,
                        false,
                        false,
                        banner.getmType(),
                        banner
                    )
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            })
        } catch (e: Exception) {
            if (AppConfig.isWatchOn) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.banner_item_icon, null)
        return BannerIconViewHolder(view)
    }

    /**
     * The item id is the position itself, so position 3 has id 3.
     */
    override fun getItemId(arg0: Int): Long {
        return arg0.toLong()
    }

    inner class BannerIconViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView

        init {
            // Every holder reads the first banner, so the list must hold at least one item before
            // holders are created.
            val banner = banners!![0]
            imageView = itemView.findViewById<View>(R.id.image) as ImageView
            // size the image by the item width and the first banner's aspect rate
            val params = imageView.layoutParams as LinearLayout.LayoutParams
            params.width = itemWidth
            try {
                // Height is the item width times the first banner's rate: a width of 200 and a
                // rate of 0.5 give 100. If getImageRate throws, the height keeps its value from
                // the layout.
                params.height = (itemWidth * banner.getImageRate()).toInt()
            } catch (e: Exception) {
            }
            imageView.layoutParams = params
        }
    }

}
