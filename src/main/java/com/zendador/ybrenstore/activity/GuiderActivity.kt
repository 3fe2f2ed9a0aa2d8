/*
 * Shows a four-page swipeable guide, then hands off to MainTabActivity. onCreate reads the shared
 * cpms data, binds the two skip views and builds the pager. initData must run before initPager,
 * because the adapter and the indicator take the drawable list and its size. Page selection is
 * mirrored into the indicator. Both the skip click and handler message 147 end in jumpToHome,
 * which stores the cpms data back and closes the guide.
 */
package com.zendador.ybrenstore.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Menu
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.DataModule.Data.YBRCpmsData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.adapter.GuiderPageAdapter
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.view.SimpleColorViewIndicate
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class GuiderActivity : BaseActivity(), View.OnClickListener {
    private val bigBitmapList: MutableList<Int> = ArrayList()
    private var pagerAdapter: GuiderPageAdapter? = null
    private lateinit var mCpmsData: YBRCpmsData
    private lateinit var pager: ViewPager
    private lateinit var id_indicator: SimpleColorViewIndicate

    private fun initData() {
        bigBitmapList.clear()
        bigBitmapList.add(R.drawable.guider_0)
        bigBitmapList.add(R.drawable.guider_1)
        bigBitmapList.add(R.drawable.guider_2)
        bigBitmapList.add(R.drawable.guider_3)
    }

    /**
     * Saves mCpmsData back into the application's current store and copies every extra of the
     * launching intent onto the MainTabActivity intent. It then finishes, so Back from the home
     * screen does not return to the guide.
     */
    private fun jumpToHome() {
        SysApplicationImpl.instance.current().put("getVersionName", "guider6.9.7")

        val intent = Intent(this, MainTabActivity::class.java)
        SysApplicationImpl.instance.current().saveCpmsData(mCpmsData)
        intent.putExtras(getIntent())
        startActivity(intent)

        finish()
    }

    /**
     * This handler is passed to GuiderPageAdapter in initPager; code 147 goes to jumpToHome and
     * any other code is ignored.
     */
    override var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                147 -> jumpToHome()
                else -> {
                }
            }
        }
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(position: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            id_indicator.selectedPosition = position
        }
    }

    fun initPager() {
        pager = findViewById<View>(R.id.viewpager) as ViewPager
        id_indicator = findViewById<View>(R.id.id_new_indicator) as SimpleColorViewIndicate
        pagerAdapter = GuiderPageAdapter(this@GuiderActivity, mHandler, bigBitmapList)
        pager.setAdapter(pagerAdapter)
        // Sizes the indicator to the list, which holds four entries after initData, so positions 0
        // to 3 reported by onPageSelected line up with it.
        id_indicator.notifyDataSetChanged(bigBitmapList.size)
        pager.addOnPageChangeListener(pageChangeListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guider_layout)
        // Any exception while reading the cpms data or finding views lands in the catch. Only in
        // debug mode does it go on to jumpToTab; otherwise the guide stays as far as it got.
        try {
            mCpmsData = SysApplicationImpl.instance.current().cpmsData()
            val id = findViewById<View>(R.id.jump_btn) as TextView
            ViewClickBinder.bind(id, this)
            val jumpLayout = findViewById<View>(R.id.rl_jump) as RelativeLayout
            ViewClickBinder.bind(jumpLayout, this)
            initData()
            initPager()
        } catch (e1: Exception) {
            if (AppConfig.debugConfig.isDebugMode) {
                jumpToTab()
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.jump_btn, R.id.rl_jump -> jumpToHome()
            else -> {
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Returning true lets the options menu show, although nothing is added to it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        return true
    }

}
