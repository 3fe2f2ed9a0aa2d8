package com.zendador.ybrenstore.util

import android.view.View

import androidx.viewpager.widget.ViewPager

class ZoomPageTransformer : ViewPager.PageTransformer {
    private val minScale = 0.75f

    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
        } else if (position <= 0) { // [-1,0]
            // This shifts the page vertically by its height times position, so a page at -0.5 with
            // height 800 moves by -400.
            view.translationY = view.height * position
            // This cancels the pager's horizontal slide, so the page stays in place horizontally
            // while it moves vertically.
            view.translationX = -1 * view.width * position
        } else if (position <= 1) { // (0,1]
            // The incoming page also cancels the horizontal slide, so it stays in place
            // horizontally.
            view.translationX = -1 * view.width * position

            // Scale factor between minScale and 1
            val scaleFactor = minScale + (1 - minScale) * (1 - Math.abs(position))
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
        }
    }
}
