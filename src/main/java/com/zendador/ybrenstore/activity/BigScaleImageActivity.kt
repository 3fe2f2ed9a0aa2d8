/*
 * Full-screen image viewer that uses a horizontal RecyclerView with a LinearSnapHelper as a
 * one-image-at-a-time pager. The images come from an IntentSeriableData taken from
 * SysApplicationImpl, and an optional "Position" extra picks the first image shown. A page
 * listener keeps the dot indicator in step with the snapped page. The adapter is given mHandler,
 * and message 1600 closes the viewer, returning selectedPosition as the "Position" result.
 */
package com.zendador.ybrenstore.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.LinearSnapHelper
import com.zendador.base.util.StatusBarUtil
import com.zendador.ybrenstore.DataModule.Data.IntentSeriableData
import com.zendador.ybrenstore.DataModule.Data.YBRImageDataWithHtml
import com.zendador.ybrenstore.LoopPager.PageChangeListener
import com.zendador.ybrenstore.LoopPager.addOnPageChangeListener
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.adapter2.ImagePagerAdapter
import com.zendador.ybrenstore.view.SimpleColorViewIndicate

class BigScaleImageActivity : BaseActivity() {
    private var idIndicator: SimpleColorViewIndicate? = null
    /**
     * Starts at 0 unless the intent has "Position"; it is the value both scrolled to on open and
     * returned by message 1600.
     */
    private var selectedPosition = 0
    private var mProductDetail: IntentSeriableData?=null
    var pagerAdapter: ImagePagerAdapter? = null
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                // Sets RESULT_OK with "Position" before finish so the calling activity receives it
                // in its result.
                1600->{
                    val intent = Intent()
                    intent.putExtra("Position", selectedPosition)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                else -> {}
            }

        }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.mall_layout_pager)
        StatusBarUtil.setTransparent(this)
        // An IntentSeriableData with non-null listData must be stored before launch, because
        // listData is dereferenced with !! in onCreate.
        mProductDetail = SysApplicationImpl.instance.get(IntentSeriableData::class.java)
        if(intent.hasExtra("Position")){
            selectedPosition = intent.getIntExtra("Position",0)
        }
        idIndicator = findViewById<View>(R.id.id_indicator) as SimpleColorViewIndicate
        var viewPager = findViewById<View>(R.id.viewpager) as RecyclerView
        // Only onPageSelected does anything; it moves the indicator to the selected page.
        val pageListener = object:PageChangeListener{
            override fun onPageScrollState(state: Int) {}

            override fun onPageSelected(pos: Int) {
                idIndicator!!.setSelectedPosition(pos)
            }
        }
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // listData is cast to MutableList<YBRImageDataWithHtml>; the adapter receives mHandler and
        // the big-image item layout.
        pagerAdapter = ImagePagerAdapter(this, this.mHandler, mProductDetail!!.listData!! as MutableList<YBRImageDataWithHtml>, R.layout.autoscale_big_item)
        var snapHelper: SnapHelper = LinearSnapHelper()
        viewPager.addOnPageChangeListener(pageListener)
        viewPager.layoutManager = linearLayoutManager
        viewPager.adapter = pagerAdapter
        // Attaching the snap helper makes each fling settle on a single image, so the RecyclerView
        // behaves like a pager.
        snapHelper.attachToRecyclerView(viewPager)
        // Scrolls to the starting image after the adapter is set; for "Position" = 2 the third
        // image is shown.
        viewPager.smoothScrollToPosition(selectedPosition)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
