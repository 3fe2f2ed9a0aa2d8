/*
 * Lists design posts. Each row shows the consultant's name and avatar, the view and like counts, a
 * description, a time, and the post's pictures. One picture becomes a single sized image; four
 * pictures, or any other count, go into a nested grid backed by ImageGridAdapter3. getItemViewType
 * picks one of three layouts and getViewTypeCount reports three, so getView only receives recycled
 * views of the matching layout, each carrying a SelectedItemHolder in its tag. Click handlers open
 * a large-image screen, open ArrangementNewActivity with the post's html url, or toggle a like and
 * report it through YBRRequestInstance using mHandler.
 */
package com.zendador.ybrenstore.adapter

import android.content.Intent
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.IntentSeriableData
import com.zendador.ybrenstore.DataModule.Data.YBRDesighSelectedData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.ArrangementNewActivity
import com.zendador.ybrenstore.activity.BigScaleImageActivity
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.ext.checkLogin
import com.zendador.ybrenstore.util.YBRRequestInstance
import com.zendador.ybrenstore.view.NoScrollGridView
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.ArrayList

/**
 * Entries in mMalls are read directly, and a like click changes them in place, so a row rebound
 * later shows the updated like state and count.
 */
class ProductDesignSelectedAdapter(private val mMalls: List<YBRDesighSelectedData>, private val activity: FragmentActivity, var mHandler: Handler) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(activity)

    init {
        // One grid cell is a quarter of the screen width minus the dp_92 margin. For example, a
        // 1080 px screen with a 276 px margin gives (1080 - 276) / 4 = 201 px.
        itemWidth = (ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_92)) / 4
    }

    override fun getCount(): Int {
        return mMalls.size
    }

    override fun getItem(position: Int): Any {
        return mMalls[position]
    }

    // 1: single image, 2: four images, 0: any other image grid
    override fun getItemViewType(position: Int): Int {
        // Sizes map as follows: 1 goes to type 1, 4 goes to type 2, and 0, 2, 3 or 9 go to type 0.
        // An empty picture list therefore uses the grid layout.
        return if (mMalls[position].getmImgListUrl().size != 1) {
            if (mMalls[position].getmImgListUrl().size == 4) 2 else 0
        } else {
            1
        }
    }

    /**
     * Each of the three branches inflates its own layout or reuses the holder from the recycled
     * view's tag. The text, avatar and click handlers below are then set the same way for every
     * type.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var itemView = convertView
        val mall = mMalls[position]
        val itemViewType = getItemViewType(position)
        var holder: SelectedItemHolder? = null
        if (itemViewType == 0) {
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.product_design_selected_grid_item, null)
                holder = SelectedItemHolder(itemView!!)
                itemView.tag = holder
            } else {
                holder = itemView.tag as SelectedItemHolder
            }
            // A new ImageGridAdapter3 is created on every bind, so a recycled grid shows only the
            // current post's pictures. The cell width comes from the shared itemWidth.
            val adapter = ImageGridAdapter3(activity, mall.getmImgListUrl(), itemWidth, 9, ImageView.ScaleType.FIT_CENTER)
            holder!!.gridView.adapter = adapter
        } else if (getItemViewType(position) == 1) {
            // Type 1 means the list has exactly one entry, so index 0 always exists here.
            val imageData = mall.getmImgListUrl()[0]
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.product_design_selected_image_item, null)
                holder = SelectedItemHolder(itemView!!)
                itemView.tag = holder
            } else {
                holder = itemView.tag as SelectedItemHolder
            }
            // size the image view to the picture's aspect ratio
            val layoutParams = holder!!.imageView.layoutParams
            val imageRate = imageData.getImageRate()
            // The box is half of the screen width minus the dp_67 margin. A rate above 1 keeps the
            // height at that width and shrinks the width; otherwise the width stays and the height
            // scales. With width 500, a rate of 2 gives 250 x 500 and a rate of 0.5 gives 500 x
            // 250.
            val width = (ScreenUtil.getScreenWidth() - DimenUtil.getDimen(R.dimen.dp_67)) / 2
            if (imageRate > 1.0f) {
                layoutParams.width = (width / imageRate).toInt()
                layoutParams.height = width
            } else {
                layoutParams.width = width
                layoutParams.height = (width * imageRate).toInt()
            }
            holder.imageView.layoutParams = layoutParams
            Glide.with(activity).load(imageData.getmThumbImgUrl()).into(holder!!.imageView)
            // The listener is set again on every bind and captures this row's imageData, so a
            // recycled view opens the picture of the post it currently shows.
            ViewClickBinder.setOnClickListener(holder.imageView, object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(view: View) {
                    val intent = Intent(activity, BigScaleImageActivity::class.java)
                    // pass the big image data
                    val intentSeriableData = IntentSeriableData()
                    val listData: MutableList<YBRImageDataWithHtml> = ArrayList()
                    val bigImage = YBRImageDataWithHtml()
                    bigImage.setmImgUrl(imageData.getmImgUrl())
                    bigImage.setmThumbImgUrl(imageData.getmThumbImgUrl())
                    listData.add(bigImage)
                    intentSeriableData.listData = listData
                    intentSeriableData.typeEnum = IntentSeriableData.EnumSeriable.Enum_DesignSelected
                    // The image list reaches the large-image screen through the application
                    // singleton rather than the intent extras. It is stored before startActivity
                    // is called.
                    SysApplicationImpl.getInstance().setIntentSeriableData(intentSeriableData)
                    activity.startActivity(intent)
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            })
        } else if (getItemViewType(position) == 2) {
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.product_design_selected_grid_item4, null)
                holder = SelectedItemHolder(itemView!!)
                itemView.tag = holder
            } else {
                holder = itemView.tag as SelectedItemHolder
            }
            val adapter = ImageGridAdapter3(activity, mall.getmImgListUrl(), itemWidth, 9, ImageView.ScaleType.FIT_CENTER)
            holder!!.gridView.adapter = adapter
        }
        // Every value getItemViewType can return (0, 1 or 2) assigns holder above, so this
        // non-null assertion holds for all rows.
        holder!!.nameView.text = mall.getmConsultantInfo().getmName()
        holder.countView.text = "阅读 " + mall.getmViewCount()
        holder.detailView.text = mall.getmDescription()
        holder.timeView.text = mall.getmTime()
        holder.praiseView.text = mall.getmAgreeCount()
        holder.priseBtn.isSelected = mall.getmLikedByMe() == "1"
        val praiseView = holder.praiseView
        ViewClickBinder.setOnClickListener(holder.jumpArrangeBtn, object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                val intent = Intent(activity, ArrangementNewActivity::class.java)
                // The post's html url is wrapped between fixed start and end markers, and
                // IntentFlagFrom carries a fixed source tag.
                intent.putExtra("INTENT_EXTRA_NOTE", "#start#" + mall.getmHtmlUrl() + "#end#")
                intent.putExtra("IntentFlagFrom", "APP-chosen")
                activity.startActivity(intent)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        ViewClickBinder.setOnClickListener(holder.priseBtn, object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                // The like logic runs only when checkLogin(true) returns true; the tracking call
                // runs either way. The selected state, count text and mall entry are all updated
                // before the request is sent. For example, a count of 12 becomes 13 on like and
                // goes back to 12 on unlike. The request receives the new selected state.
                if (activity.checkLogin(true)) {
                    // toggle the like locally, then report it
                    if (!view.isSelected) {
                        view.isSelected = true
                        praiseView.text = "" + (Integer.valueOf(praiseView.text.toString()) + 1)
                        mall.setmLikedByMe("1")
                        mall.setmAgreeCount(praiseView.text.toString())
                    } else {
                        praiseView.text = "" + (Integer.valueOf(praiseView.text.toString()) - 1)
                        mall.setmAgreeCount(praiseView.text.toString())
                        mall.setmLikedByMe("0")
                        view.isSelected = false
                    }
                    YBRRequestInstance.requestPraise(activity, mHandler, mall, null, view.isSelected)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        try {
            // The avatar is loaded only for a non-empty url, and the view is cleared
            // otherwise. Exceptions are printed only in debug builds.
            if (mall.getmConsultantInfo().getmImgUrl() != null && mall.getmConsultantInfo().getmImgUrl()!!.length > 0) {
                Glide.with(activity).load(mall.getmConsultantInfo().getmImgUrl()).into(holder.constantImage)
            } else {
                Glide.with(activity).clear(holder.constantImage)
            }
        } catch (e: Exception) {
            if (AppConfig.isDebug()) {
                e.printStackTrace()
            }
        }
        return itemView
    }

    /**
     * Uses the position as the row id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * This count must equal the number of values getItemViewType returns (0, 1 and 2), so the list
     * keeps recycled views separate for each layout.
     */
    override fun getViewTypeCount(): Int {
        return 3
    }

    /**
     * Looks up every child view with a non-null cast for all three layouts, so each layout has to
     * contain every one of these ids, even ones its type never uses.
     */
    inner class SelectedItemHolder(convertView: View) {
        var nameView: TextView = convertView.findViewById<View>(R.id.name) as TextView
        var priseBtn: TextView = convertView.findViewById<View>(R.id.priseBtn) as TextView
        var jumpArrangeBtn: TextView = convertView.findViewById<View>(R.id.jumpArrangeBtn) as TextView
        var imageView: ImageView = convertView.findViewById<View>(R.id.imageView) as ImageView
        var timeView: TextView = convertView.findViewById<View>(R.id.time) as TextView
        var countView: TextView = convertView.findViewById<View>(R.id.count) as TextView
        var constantImage: ImageView = convertView.findViewById<View>(R.id.constantImage) as ImageView
        var praiseView: TextView = convertView.findViewById<View>(R.id.praise) as TextView
        var detailView: TextView = convertView.findViewById<View>(R.id.detail) as TextView
        var gridView: NoScrollGridView = convertView.findViewById<View>(R.id.gridView) as NoScrollGridView
    }

    /**
     * itemWidth lives in the companion, so all instances share one value and each new adapter
     * recomputes it from the current screen width.
     */
    companion object {
        // width of one grid cell, four cells per row
        private var itemWidth = 0
    }
}
