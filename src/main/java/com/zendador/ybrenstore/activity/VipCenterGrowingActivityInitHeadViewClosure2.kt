/*
 * Binds SVIP level items into a horizontal progress row. Every item after the first gets a left
 * margin taken from the shared divider value. The item at the activity's current progress position
 * is shown as activated. Titles of levels above the user's current level are marked as selected.
 */
package com.zendador.ybrenstore.activity

import android.view.ViewGroup
import android.widget.LinearLayout
import com.zendador.base.adapter.BaseRecyclerAdapter
import com.zendador.ybrenstore.DataModule.Data.YBRSVIPData
import com.zendador.ybrenstore.R
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicReference

class VipCenterGrowingActivityInitHeadViewClosure2(private val divider: AtomicReference<Float?>, private val activity: VipCenterGrowingActivity,
                          list: ArrayList<YBRSVIPData>, c: Class<VipCenterGrowingActivity.SVIPProgressViewHolder>): BaseRecyclerAdapter<YBRSVIPData,
        VipCenterGrowingActivity.SVIPProgressViewHolder>(activity, list, R.layout.svip_growing_item, c) {
    override fun convert(holder: VipCenterGrowingActivity.SVIPProgressViewHolder, itemData: YBRSVIPData, position: Int) {
        // The item's parent must be a LinearLayout; the cast on the next line throws otherwise.
        val layoutParams: ViewGroup.LayoutParams? = holder.itemViewLayout!!.layoutParams
        var params = layoutParams as LinearLayout.LayoutParams
        if (position == 0) {
            params.setMargins(0, 0, 0, 0)
        } else {
            // divider must be set before binding, or !! throws. toInt truncates, so 12.7 becomes a
            // 12-pixel margin.
            params.setMargins(divider.get()!!.toInt(), 0, 0, 0)
        }
        holder.itemViewLayout!!.layoutParams = params
        holder.itemViewLayout!!.setActivated(activity.mProgressCurrentPosition == position)
        holder.title!!.text = itemData.getLevelName()
        // Levels are compared as integers. With a current level of 2, items of level 3 and above
        // are selected, and levels 2 and below are not.
        holder.title!!.isSelected = activity.mCurrentSVIPData.mSVIPLevel.toInt() < itemData.mSVIPLevel.toInt()
    }
}
