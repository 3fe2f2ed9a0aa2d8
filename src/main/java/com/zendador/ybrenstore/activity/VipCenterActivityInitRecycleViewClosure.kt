/*
 * Switches VipCenterActivity's header between a transparent style and an opaque style as the grid
 * scrolls. It measures how far the first item has moved against the activity's header offset. The
 * activity's translation flag records which style is showing, so each style is applied once per
 * crossing rather than on every scroll event.
 */
package com.zendador.ybrenstore.activity

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendador.base.util.DimenUtil
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.R
import java.util.concurrent.atomic.AtomicReference

class VipCenterActivityInitRecycleViewClosure(private val manager: AtomicReference<RecyclerView.LayoutManager?>, private val activity: VipCenterActivity): RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The shared reference must hold a GridLayoutManager; a null or a different type makes
        // this cast throw.
        val layoutManager = manager.get() as GridLayoutManager
        val firstPosition: Int = layoutManager.findFirstVisibleItemPosition()
        // The item view is looked up only while position 0 is the first visible item; once it has
        // scrolled past, the view is null.
        val firstVisibleChildView: View? = if (firstPosition > 0) null else recyclerView.findViewHolderForAdapterPosition(firstPosition)?.itemView
        // The bottom edge of the first item, or 0 once it is gone. With a bottom of 120 and an
        // offset of 200, the opaque branch runs.
        val itemHeight: Int = firstVisibleChildView?.bottom ?: 0
        // Header turns opaque once the first item scrolls above the header offset, transparent again below it
        if (itemHeight < activity.getTopHeaderOffset()) {
            // A false flag means the opaque style is already applied, so there is nothing to
            // change.
            if (!activity.isTranslationShow()) {
                return
            }
            // mutate keeps the alpha change from reaching other drawables that share this
            // background's state.
            activity.headActionBarLayout.background.mutate().alpha = 255
            activity.findViewById<View>(R.id.view_placeholder).alpha = 1f
            activity.back.isSelected = true
            activity.titleBar.setTextColor(DimenUtil.getColor(R.color.color_333333))
            // Light mode gives dark status bar icons over the opaque header; the else branch sets
            // it back to false.
            StatusBarUtil.setLightMode(activity, true)
            activity.setTranslationShow(false)
        } else {
            if (!activity.isTranslationShow()) {
                activity.headActionBarLayout.background.mutate().alpha = 0
                activity.findViewById<View>(R.id.view_placeholder).alpha = 0f
                activity.back.isSelected = false
                activity.titleBar.setTextColor(DimenUtil.getColor(R.color.white))
                StatusBarUtil.setLightMode(activity, false)
                activity.setTranslationShow(true)
            }
        }
    }
}
