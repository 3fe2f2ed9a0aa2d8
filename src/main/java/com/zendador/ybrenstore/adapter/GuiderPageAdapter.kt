/*
 * Supplies guide pages from a list of drawable ids and shows the start button only on the last
 * page. Pages are cached by position in viewCache: each is created and added to the container
 * once, and on later requests its image is simply set again. A tap on the start button goes
 * through StartClickListener, which posts a message to the handler given here.
 */
package com.zendador.ybrenstore.adapter

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.R

class GuiderPageAdapter(private val context: Context, var handler: Handler, private val imageResIds: List<Int>?) : PagerAdapter() {
    /**
     * Entries are never removed, so each position keeps one page that is added to the container
     * only when first created.
     */
    private val viewCache: MutableMap<Int, ViewpagerItem>

    init {
        viewCache = HashMap()
    }

    override fun destroyItem(container: View, position: Int, objcetData: Any) {
        val view = objcetData as ViewpagerItem
    }

    override fun getCount(): Int {
        return imageResIds?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // getCount returns 0 when the id list is null, so the pager only gets here with a list.
        val iconId = imageResIds!![position]

        val view: ViewpagerItem?
        if (viewCache.containsKey(position)) {
            view = viewCache[position]
        } else {
            view = ViewpagerItem(context)
            viewCache[position] = view
            container.addView(view)
        }
        view!!.imageview.setImageResource(iconId)

        // Example: with 4 ids, only position 3 shows the start button.
        if (position == imageResIds.size - 1) {
            view.start!!.visibility = View.VISIBLE
        } else {
            view.start!!.visibility = View.GONE
        }

        return view
    }

    override fun finishUpdate(arg0: View) {}

    override fun getItemPosition(objcetData: Any): Int {
        // POSITION_NONE makes the pager ask instantiateItem again, which then returns the cached
        // page.
        return PagerAdapter.POSITION_NONE
    }

    inner class ViewpagerItem : FrameLayout {

        lateinit var imageview: ImageView
        var start: ImageView? = null
        var imageitem: Int? = null

        internal constructor(context: Context) : super(context) {
            initView()
        }

        internal constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            initView()
        }

        fun initView() {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.guider_list_item, null)
            imageview = view.findViewById(R.id.itemImage)
            start = view.findViewById(R.id.start)

            // The listener keeps the adapter, not the handler, so it uses whatever handler is
            // assigned when the tap happens.
            ViewClickBinder.setThrottledClickListener(start!!, StartClickListener(this@GuiderPageAdapter))

            addView(view)
        }

        fun release() {

        }
    }

    override fun isViewFromObject(view: View, objcetData: Any): Boolean {
        return view === objcetData
    }
}
