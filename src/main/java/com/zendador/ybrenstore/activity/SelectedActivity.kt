/*
 * Shows a list of photo paths in two linked views: a ViewPager of large images and a horizontal
 * strip grid with one extra cell past the last path. onCreate finds the views, then InitGrid and
 * initPager hand the shared path list to both adapters. onResume reloads that list from the
 * launching intent and refreshes both views. Tapping the extra cell opens PhotoSelectActivity, and
 * tapping any other cell moves the pager. Delete removes the current page's path and posts message
 * 101, whose handler redraws both adapters, the counters and the grid width. Next sends the list
 * on to OrderServeFeedBackActivity.
 */
package com.zendador.ybrenstore.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.ViewPager
import com.zendador.base.util.StatusBarUtil
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.BannerPagerAdapter
import com.zendador.ybrenstore.adapter.ImageGridAdapter2

class SelectedActivity : BaseActivity(), AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

    private var gridview: GridView? = null
    private var deleteBtn: Button? = null
    private var pager: ViewPager? = null
    /**
     * Path strings given to both adapters; every change here is followed by notifyDataSetChanged
     * on each adapter.
     */
    private val bigBitmapList = ArrayList<String>()
    private var selectimg_horizontalScrollView: HorizontalScrollView? = null
    private var selected_num: TextView? = null
    private var all_num: TextView? = null
    /**
     * Pixel width of one strip cell, read from dp_35 in InitGrid and used by every gridviewInit
     * call.
     */
    private var item_width: Float = 0.toFloat()
    private var adapter: ImageGridAdapter2? = null
    private var pagerAdapter: BannerPagerAdapter? = null
    /**
     * Read from the intent in onResume and passed on unchanged to whichever activity is opened
     * next.
     */
    private var product_show_text: String? = null


    override

    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.selected)
        StatusBarUtil.setLightStatusBar(this, true)
        pager = findViewById<View>(R.id.viewpager) as ViewPager
        gridview = findViewById<View>(R.id.noScrollgridview) as GridView
        selected_num = findViewById<View>(R.id.selected_num) as TextView
        val button = findViewById<View>(R.id.menu_next)
        ViewClickBinder.bindClick(button, this)
        val back_btn = findViewById<View>(R.id.back)
        ViewClickBinder.bindClick(back_btn, this)
        all_num = findViewById<View>(R.id.all_num) as TextView
        deleteBtn = findViewById<View>(R.id.deleteBtn) as Button
        ViewClickBinder.bindClick(deleteBtn!!, this)

        // Both init methods dereference the views found above with !!, so they must run after the
        // lookups.
        InitGrid()
        initPager()
    }


    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * Must run before gridviewInit, because it sets the scroll view and item_width that
     * gridviewInit uses.
     */
    fun InitGrid() {

        selectimg_horizontalScrollView = this.findViewById<View>(R.id.selectimg_horizontalScrollView) as HorizontalScrollView
        gridview!!.selector = ColorDrawable(Color.TRANSPARENT)
        item_width = resources.getDimension(R.dimen.dp_35)
        adapter = ImageGridAdapter2(this, bigBitmapList)
        gridview!!.adapter = adapter
        gridview!!.onItemClickListener = this
        gridview!!.onItemLongClickListener = this@SelectedActivity
        gridviewInit()
    }

    /**
     * Re-sizes the grid after each list change so that it holds exactly size+1 columns in one row,
     * then scrolls the strip to its right end.
     */
    fun gridviewInit() {
        val column_num = bigBitmapList.size + 1
        val horizontal_margin = resources.getDimension(R.dimen.dp_5).toInt()
        val width: Int
        val params = gridview!!
                .layoutParams
        // Cells plus the gaps between them, e.g. 3 paths, item_width 105 px and a 15 px margin
        // give 105*4 + 15*3 = 465 px.
        params.width = item_width.toInt() * column_num + horizontal_margin * bigBitmapList.size
        width = params.width
        gridview!!.layoutParams = params
        gridview!!.columnWidth = item_width.toInt()
        gridview!!.stretchMode = GridView.NO_STRETCH
        gridview!!.numColumns = column_num // 设置列数量
        // Scroll to the end of the strip once it has been laid out
        val vto = selectimg_horizontalScrollView!!
                .viewTreeObserver
        // The listener removes itself, so it runs on the next draw only. Returning false cancels
        // that draw pass. Each gridviewInit call adds a new one-shot listener.
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            @SuppressLint("NewApi")
            override fun onPreDraw(): Boolean {
                selectimg_horizontalScrollView!!.scrollTo(width, 0)
                selectimg_horizontalScrollView!!.viewTreeObserver
                        .removeOnPreDrawListener(this)
                return false
            }
        })
    }

    fun initPager() {
        pagerAdapter = BannerPagerAdapter(this, bigBitmapList)
        pager!!.adapter = pagerAdapter

        pager!!.setOnPageChangeListener(pageChangeListener)
    }

    /**
     * Property initializers run when the activity is constructed, before onCreate, so this is set
     * by the time initPager uses it.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageSelected(position: Int) {
            // The pager position is 0-based; the counter shows it 1-based.
            selected_num!!.text = "" + (position + 1)
        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
        }

        override fun onPageScrollStateChanged(position: Int) {
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Index size is the cell past the last path. With 3 paths, position 3 opens photo
        // selection, and positions 0 to 2 move the pager.
        if (position == bigBitmapList.size) {
            // Photo selection opens only while external storage is mounted; otherwise a short
            // toast is shown.
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                // Reuses this activity's own intent, so extras it already carries go along with
                // the new ones.
                val intent = this.intent
                intent.setClass(this,
                        PhotoSelectActivity::class.java)
                intent.putExtra("selected_num", "" + bigBitmapList.size)
                intent.putExtra("all_photo_path", bigBitmapList)
                intent.putExtra("product_show_text", product_show_text)
                startActivity(intent)
                finish()

            } else {
                Toast.makeText(applicationContext, "存储卡已拔出，不能选择照片",
                        Toast.LENGTH_SHORT).show()
            }
        } else {
            pager!!.setCurrentItem(position, true)
        }
    }

    override

    fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

        }
        return super.onOptionsItemSelected(item)
    }

    override

    fun onCreateOptionsMenu(menu: Menu): Boolean {

        return true
    }

    var listener: ImageGridAdapter2.GridItemCallback = object : ImageGridAdapter2.GridItemCallback {

    }

    /**
     * Only refreshes the grid. Returning false reports the long press as not handled.
     */
    override fun onItemLongClick(parent: AdapterView<*>?, view: View, position: Int, id: Long): Boolean {
        adapter!!.notifyDataSetChanged()
        return false
    }

    override fun onPause() {

        super.onPause()
    }

    override fun onResume() {

        super.onResume()
        // Reloads only when both the count and the path list extras are present. The count text is
        // shown as the sender gave it.
        if (intent != null && intent.getStringExtra("selected_num") != null
                && intent.getStringArrayListExtra("all_photo_path") != null) {
            val str = intent.getStringExtra("selected_num")
            product_show_text = intent.getStringExtra("product_show_text")
            all_num!!.text = str
            // Uses the pager position from before the list is replaced.
            selected_num!!.text = "" + (pager!!.currentItem + 1)
            bigBitmapList.clear()
            bigBitmapList.addAll(intent
                    .getStringArrayListExtra("all_photo_path")
                    ?: ArrayList())
            gridviewInit()
            pagerAdapter!!.notifyDataSetChanged()
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.menu_next -> {
                // Reuses this intent with the current list and the clear-top and clear-task flags
                // added, then closes this screen.
                val i = this.intent
                i.setClass(this, OrderServeFeedBackActivity::class.java)
                i.putStringArrayListExtra("all_photo_path", bigBitmapList)
                i.putExtra("product_show_text", product_show_text)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(i)
                finish()
            }
            R.id.back -> finish()
            R.id.deleteBtn -> {
                // Nothing to remove, and removeAt on an empty list would throw.
                if (bigBitmapList.isEmpty()) return
                // Removes the page being viewed, e.g. on page 2 of 3 the path at index 1.
                bigBitmapList.removeAt(pager!!.currentItem)

                mHandler.sendEmptyMessage(101)
            }
        }
    }

    /**
     * Handles message 101 after a delete. The count becomes the new list size, e.g. 2 after
     * deleting from 3, and gridviewInit shrinks the strip to 3 columns.
     */
    override var mHandler: Handler = object : Handler() {

        override

        fun handleMessage(msg: Message) {
            if (msg.what == 101) {
                adapter!!.notifyDataSetChanged()
                pagerAdapter!!.notifyDataSetChanged()
                selected_num!!.text = "" + (pager!!.currentItem + 1)
                all_num!!.text = "" + bigBitmapList.size
                gridviewInit()
            }
        }
    }
}
