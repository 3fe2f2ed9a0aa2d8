/*
 * Transformer that cancels a ViewPager's sideways slide and moves the leaving page upward instead.
 */
package com.zendador.ybrenstore.util

import androidx.viewpager.widget.ViewPager
import android.view.View

class VerticalPageTransformer : ViewPager.PageTransformer{

   private val MIN_SCALE = 0.75f
    override fun transformPage(view: View, position: Float) {

        val pageWidth = view.width
        val pageHeight = view.height

        if (position < -1) { // [-Infinity,-1)
        } else if (position <= 0) { // [-1,0]
            // With position -0.5 on a 400x800 page, translationY is -400 and translationX is 200.
            view.translationY = pageHeight * position
            view.translationX = pageWidth * -1 * position
        } else if (position <= 1) { // (0,1]
            // The next page is only pinned in place, so it is revealed underneath.
            view.translationX = pageWidth * -1 * position
        }
    }
}
