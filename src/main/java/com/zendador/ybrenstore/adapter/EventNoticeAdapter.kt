/*
 * Binds event notices into list rows that hold a title, a description and an optional image whose
 * height follows the notice's own aspect ratio. getView reuses rows through a holder kept in the
 * tag and fills in the texts. It then either hides the image when there is no URL, or sizes it to
 * the screen width and loads it with Glide.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zendador.base.util.FloatUtil
import com.zendador.base.util.ScreenUtil
import com.zendador.ybrenstore.DataModule.Data.YBREventNoticeData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class EventNoticeAdapter : BaseAdapter {
    private var items: MutableList<YBREventNoticeData> ?= null
    /**
     * Overwritten by each notice that has an image, so it holds the ratio of the last such row
     * bound and not a per-row value.
     */
    private var ratio: Float = 0.42686567f
    private var inflater: LayoutInflater? = null
    private var context: Context? = null

    constructor(mMalls: MutableList<YBREventNoticeData>, mContext: Context
    ) : super() {
        this.context = mContext
        this.items = mMalls
        this.inflater = LayoutInflater.from(mContext)
    }

    override fun getCount(): Int {
        return items!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItem(position: Int): Any {
        return items!![position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var newConvertView: View? = convertView
        val entity = items!![position]

        val holder: EventNoticeViewHolder?
        if (newConvertView == null) {
            newConvertView = inflater!!.inflate(R.layout.choose_event_notice_list_item, null)
            holder = EventNoticeViewHolder(newConvertView)
            newConvertView.tag = holder
        } else {
            holder = newConvertView.tag as EventNoticeViewHolder?
        }

        try {
            // 标题
            holder!!.titleView.text = "" + entity.getmName()
            // 内容
            holder.messageView.text = "" + entity.getmDescribtion()
            // 图片
            if (entity.getmImgUrl().isNullOrEmpty()) {
                holder.imageView.visibility = View.GONE
            } else {
                // Ratio is height over width, each parsed with a fallback of 1.0; for example,
                // height "300" and width "600" give 0.5, so on a screen 1080 pixels wide the image
                // is 540 pixels tall.
                holder.imageView.visibility = View.VISIBLE
                this.ratio = FloatUtil.parseFloatOrDefault(entity.getmHeight(), 1.0f) / FloatUtil.parseFloatOrDefault(entity.getmWidth(), 1.0f)
                holder.imageView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (ScreenUtil.screenWidth() * ratio).toInt())
                val imgUrl = entity.getmImgUrl()
                Glide.with(context!!)
                        .load(if (imgUrl == null || imgUrl.isEmpty()) "file:///android_asset/man_cashmere_default.png" else imgUrl)
                        .into(holder.imageView)
            }
        } catch (ex: Exception) {
            // Binding errors are swallowed so one bad notice does not break the list; the trace
            // prints only in local debug builds.
            if (AppConfig.isLocalDebug) {
                ex.printStackTrace()
            }
        }
        return newConvertView
    }


    class EventNoticeViewHolder(convertView: View) {

        var titleView: TextView = convertView.findViewById<View>(R.id.title) as TextView
        var messageView: TextView = convertView.findViewById<View>(cn.udesk.R.id.message) as TextView
        var imageView: ImageView = convertView.findViewById<View>(R.id.imageView) as ImageView
    }
}
