/*
 * Forwards each newly selected ViewPager page position to the holder's indicator; the scroll-state
 * and scroll-offset callbacks do nothing.
 */
package com.zendador.ybrenstore.adapter

import androidx.viewpager.widget.ViewPager

class PageChangeListener internal constructor(private val holder: ProductDetailAdapter.PagerViewHolder) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {


    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        holder.indicator.setSelectedPosition(position)


    }

}
