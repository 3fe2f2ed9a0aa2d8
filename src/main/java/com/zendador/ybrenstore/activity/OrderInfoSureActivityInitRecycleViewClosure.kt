/*
 * Page-scroll listener that writes the selected card's 1-based number into a TextView held in an
 * AtomicReference; the other scroll callbacks do nothing.
 */
package com.zendador.ybrenstore.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zendador.ybrenstore.util.CardScrollListener
import java.util.concurrent.atomic.AtomicReference

class OrderInfoSureActivityInitRecycleViewClosure internal constructor(private val rechangePosition: AtomicReference<TextView?>) : CardScrollListener.OnPageScrollListener {
    override fun onPageSelected(position: Int) {
        // The reference must hold a view by now; position 2 shows "3".
        rechangePosition.get()!!.text = "" + (position + 1)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }
}
