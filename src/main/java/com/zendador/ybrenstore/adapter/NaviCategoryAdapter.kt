/*
 * Backs a list of shop subcategories. setData stores the list and triggers a redraw. getView
 * inflates a cell or reuses one through ViewHolder, fills in the name and a Glide-loaded picture,
 * and binds a click that starts ProductGridActivity with the tapped item. Every position reports
 * view type 0, so each cell uses the navi_category_item layout. getItem and getView read listDatas
 * directly, so setData must run before a non-zero count is reported.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRSbCategoryItemData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.activity.ProductGridActivity
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class NaviCategoryAdapter(internal val context: Context, item_width: Int) : BaseAdapter() {
    /**
     * Pixel size from dp_44, used only as Glide's decode size; the on-screen image size is set
     * separately in ViewHolder.
     */
    private val itemSize: Int
    private val inflater: LayoutInflater
    var listDatas: List<YBRSbCategoryItemData>? = null

    /**
     * Caches a cell's child views so recycled cells skip findViewById. imageView is nullable
     * because a layout may lack it.
     */
    inner class ViewHolder(convertView: View) {
        var imageView: ImageView?
        var nameView: TextView
        var layoutView: View
        var ratio = 1.55f

        init {
            imageView = convertView.findViewById(R.id.itemImage) as ImageView?
            nameView = convertView.findViewById(R.id.itemName)
            layoutView = convertView.findViewById(R.id.itemLayout)

            if (imageView != null) {
                // The image is square and one sixth of the screen width, so a 1080 px wide screen
                // gives 180x180 px.
                val size = ScreenUtil.getScreenWidth() / 6
                imageView!!.layoutParams = LinearLayout.LayoutParams(size, size)
            }
        }
    }

    init {
        this.itemSize = DimenUtil.getDimen(R.dimen.dp_44)
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    fun setData(datas: List<YBRSbCategoryItemData>) {
        listDatas = datas
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // A null list counts as empty, so the adapter shows nothing until setData is called.
        return if (listDatas != null) listDatas!!.size else 0
    }

    override fun getItem(position: Int): YBRSbCategoryItemData {
        return listDatas!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView = convertView
        var holder: ViewHolder

        val viewType = getItemViewType(position)
        if (viewType == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.navi_category_item, null)
                holder = ViewHolder(convertView)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
            try {
                val item = listDatas!![position]
                holder.nameView.text = item.getmShopSubCategoryName()

                // The click is rebound on every call, so a recycled cell opens the item at its
                // current position, not the one it first showed.
                ViewClickBinder.bindClick(convertView!!, object : View.OnClickListener {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        val intent = Intent(context, ProductGridActivity::class.java)
                        intent.putExtra("IntentSerialObject", item)
                        // The item's simple class name is sent under a separate key alongside the
                        // serialized item itself.
                        intent.putExtra("IntentSerialFlag", YBRSbCategoryItemData::class.java.simpleName)
                        context.startActivity(intent)
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }

                })
                val url = item.getmShopSubCategoryPicUrl()

                // fall back to the bundled default picture when no url is set
                Glide.with(context).load(if (url == null || url.isEmpty()) "file:///android_asset/man_cashmere_default.png" else url)
                                .override(itemSize, itemSize).placeholder(R.drawable.ybren_loading_small)
                                .into(holder.imageView!!)
            } catch (e: Exception) {
                // Any failure, such as a missing image view, leaves the cell partly filled; the
                // stack trace prints only in debug builds.
                if (AppConfig.debugConfig.isDebug()) e.printStackTrace()
            }

        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.navi_category_item_empty, null)
                holder = ViewHolder(convertView)
                convertView.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
            }
        }
        return convertView
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }
}
