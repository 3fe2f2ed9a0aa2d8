package com.zendador.ybrenstore.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.config.AppConfig
import com.bumptech.glide.Glide

class BannerPagerAdapter(private val mContext: Context, private val images: List<String>?) : PagerAdapter() {

    override fun getCount(): Int {
        return if (images != null) {
            images.size
        } else {
            0
        }
    }

    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        // instantiateItem returns the page view itself, so the view and its key object are the
        // same reference.
        return arg0 === arg1
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val view = ImageView(container.context)
        try {
            val glide = Glide.with(mContext)
            // The images!! access cannot fail on a null list in practice, because getCount then
            // reports zero pages and no position is requested.
            glide.load("file://" + this.images!![position])
                .override(mContext.resources.getDimension(R.dimen.dp_300).toInt(), mContext.resources.getDimension(R.dimen.dp_300).toInt())
                .centerCrop().placeholder(R.drawable.ybren_loading_small).into(view)

            // If any step above throws, this add is skipped and the returned view is never
            // attached to the container.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        } catch (e: Exception) {
            // The trace prints only when logging is enabled, matching the debug check in
            // the flash sale adapter.
            if (AppConfig.isLogEnabled()) {
                e.printStackTrace()
            }
        }

        return view
    }

    override fun getItemPosition(objcetData: Any): Int {
        // POSITION_NONE makes the pager destroy and rebuild every page on each
        // notifyDataSetChanged, so a changed list is always redrawn.
        return PagerAdapter.POSITION_NONE
    }

    /**
     * The cast assumes the container passed in is the ViewPager itself.
     */
    override fun destroyItem(pager: View, position: Int, arg2: Any) {
        (pager as ViewPager).removeView(arg2 as View)
    }

    override fun finishUpdate(arg0: View) {

    }

}
