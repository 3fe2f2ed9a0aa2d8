/*
 * Runs one banner row: a nested horizontal RecyclerView pager of images with a dot indicator that
 * can advance itself every five seconds. bindData sizes the pager from the first image's ratio,
 * creates or refreshes the PagerImageAdapter, and installs a LoopLayoutManager plus a listener
 * that moves the indicator. Auto-scroll is a single Rx interval subscription whose Disposable is
 * kept in a field, so further starts are ignored while it is live, and stopAutoScroll must end it
 * before a restart can subscribe again.
 */
package com.zendador.ybrenstore.adapter2

import android.content.Context
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.LoopPager.LoopLayoutManager
import com.zendador.ybrenstore.LoopPager.PageChangeListener
import com.zendador.ybrenstore.LoopPager.addOnPageChangeListener
import com.zendador.ybrenstore.LoopPager.setLooping
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.view.SimpleColorViewIndicate

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class BannerViewHolder(itemView: View, val from: String, val auto: Boolean) : RecyclerView.ViewHolder(itemView) {
    var adapter: PagerImageAdapter? = null
    var indicator: SimpleColorViewIndicate = itemView.findViewById<View>(R.id.indicator) as SimpleColorViewIndicate
    var mViewPager: androidx.recyclerview.widget.RecyclerView = itemView.findViewById<View>(R.id.viewpager) as RecyclerView
    /**
     * Cold interval: each subscription first fires after 5 seconds and then every 5 seconds,
     * delivered on the main thread so onNext can touch the pager.
     */
    var ticker: Observable<Long> = Observable.interval(5L , 5L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
    var disposable: Disposable? = null

    private fun startAutoScroll() {
        // A live subscription is already scrolling the pager; only an absent or disposed one lets
        // a new subscription start.
        if (disposable != null && disposable!!.isDisposed == false) {
            return
        }
        ticker.subscribe(object : Observer<Long> {
            fun scrollToNextPage(l: Long) {
                val layoutManager = mViewPager.layoutManager
                // Without a LoopLayoutManager the target is always page 1; with one, current page
                // 3 scrolls to 4.
                var currentItem = 1
                if (layoutManager is LoopLayoutManager) {
                    currentItem = layoutManager.currentPosition + 1
                }
                mViewPager.smoothScrollToPosition(currentItem)
            }

            override fun onSubscribe(d: Disposable) {
                // Kept so the guard in startAutoScroll and stopAutoScroll can see and end this
                // subscription.
                disposable = d
            }

            override fun onNext(o1: Long) {
                scrollToNextPage(o1)
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {

            }
        })
    }

    fun stopAutoScroll() {
        if (disposable != null && !disposable!!.isDisposed)
        disposable!!.dispose()
    }

    fun startIfAuto() {
        if (auto) {
            startAutoScroll()
        }
    }

    fun bindData(context: Context, handler: Handler, datas: MutableList<YBRImageDataWithHtml>, width: Int) {
        var rate = 1F
        // An empty list keeps rate 1, giving a square pager.
        if (datas.size > 0) {
            rate = datas[0].getImageRate()
        }
        val layoutParams = mViewPager.layoutParams
        layoutParams.width = width
        // Height follows the first image's ratio: width 1080 and rate 0.5 give 540.
        layoutParams.height = (rate * width).toInt()
        mViewPager.layoutParams = layoutParams

        // The adapter is created once and reused on rebind. The indicator is sized on every bind,
        // so it follows the current count.
        if (adapter == null) {
            adapter = PagerImageAdapter(context, from, handler, datas, width, (rate* width).toInt()
                , R.layout.simple_image_list_item)
            mViewPager.adapter = adapter

            indicator.notifyDataSetChanged(datas.size)
        } else {
            adapter!!.updateData(datas, width, (rate* width).toInt())
            indicator.notifyDataSetChanged(datas.size)
        }

        mViewPager.layoutManager = LoopLayoutManager(context)
        mViewPager.addOnPageChangeListener(object : PageChangeListener {
            override fun onPageSelected(position: Int) {
                indicator?.setSelectedPosition(position)
            }

            override fun onPageScrollState(state: Int) {
            }
        })

        // One image, or none, gets no looping.
        mViewPager.setLooping(datas.size > 1)

        // Rebinding while a subscription is live starts no second one, because startAutoScroll
        // returns early.
        if (auto) {
            startAutoScroll()
        }

    }

}
