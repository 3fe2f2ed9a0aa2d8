/*
 * Binds event notice records to rows inflated from choose_event_notice_list_item, filling name and
 * description text. A row shows an image only when the record has an image URL. Glide loads that
 * image into a view that is full width and whose height follows the record's own height-to-width
 * ratio.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.zendador.base.adapter.BaseRecyclerAdapter
import com.zendador.base.util.toFloatOrDefault
import com.zendador.base.util.ScreenUtils
import com.zendador.ybrenstore.DataModule.Data.YBREventNoticeData
import com.zendador.ybrenstore.R
import com.bumptech.glide.Glide

class ChooseEventNoticeAdapter(context: Context) : BaseRecyclerAdapter<YBREventNoticeData, ChooseEventNoticeViewHolder>(context) {
    override fun bindItem(holder: ChooseEventNoticeViewHolder, data: YBREventNoticeData) {
        holder.run {
            nameView.setText("${data.getmName()}")
            describeView.setText("${data.getmDescribtion()}")
            if (!data.getmImgUrl().isNullOrEmpty()) {
                imageView.visibility = View.VISIBLE
                // Each size falls back to 1f when it cannot be converted, e.g. height 300 and
                // width 600 give 0.5.
                val ratio = (data.getmHeight().toFloatOrDefault(1f) / data.getmWidth().toFloatOrDefault(1f))
                // With ratio 0.5 and a 1080 px screen width, the image is 540 px tall.
                imageView.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (ScreenUtils.screenWidth() * ratio).toInt()))
                Glide.with(context).load(if (data.getmImgUrl().isNullOrEmpty()) "file:///android_asset/asset_ybren_loading_small.png" else data.getmImgUrl()).into(imageView)
            } else imageView.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseEventNoticeViewHolder {
        val v = mInflater.inflate(R.layout.choose_event_notice_list_item, parent, false)
        return ChooseEventNoticeViewHolder(v)
    }

}
