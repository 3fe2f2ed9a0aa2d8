/*
 * Shows the fragment's go-top image once the first visible item index is above 2 (index 3 shows
 * it, index 2 hides it). Any vertical movement also starts the fragment's countdown, but only
 * while countDownFlag is false, so later scrolls skip it while the flag stays true.
 */
package com.zendador.ybrenstore.fragment

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.ybrenstore.R

/**
 * 根据滚动位置显示或隐藏回到顶部按钮
 */
class GoTopScrollListener internal constructor(private val manager: LinearLayoutManager, private val fragment: CollocationFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        var findFirstVisibleItemPosition = manager.findFirstVisibleItemPosition()
        val goTopTextView = fragment.view
                ?.findViewById<ImageView>(R.id.go_top)

        if (findFirstVisibleItemPosition > 2) goTopTextView!!.visibility = View.VISIBLE
        else goTopTextView!!.visibility = View.GONE
        if (dy != 0 && !fragment.countDownFlag) {
            fragment.countDownFlag = true
            fragment.startCountDown()
        }
    }
}
