/*
 * Shows a three-image onboarding banner and then moves on to the main screen, either when the view
 * model's jump flag emits or when one of the two skip controls is tapped. initView creates the
 * lateinit adapter over the same list that initData fills, so initView must run first. Every route
 * to the main screen goes through navigateToMain, which closes this screen afterwards.
 */
package com.zendador.ybrenstore.ui.guider

import android.content.Intent
import android.view.View
import com.zendador.base.base.BaseActivity
import com.zendador.base.util.setClickListener
import com.zendador.base.util.SizeUtils
import com.zendador.base.util.SpUtils
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.ui.main.MainActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youth.banner.config.IndicatorConfig
import kotlinx.android.synthetic.main.guider_layout.*

class GuiderActivity : BaseActivity<GuiderViewModel>(),
    View.OnClickListener {

    private lateinit var pagerAdapter: GuiderPagerAdapter
    private val bigBitmapList = ArrayList<Int>()

    override fun getLayoutResID(): Int = R.layout.guider_layout

    override fun initData() {
        bigBitmapList.clear()
        bigBitmapList.add(R.mipmap.guider_0)
        bigBitmapList.add(R.mipmap.guider_1)
        bigBitmapList.add(R.mipmap.guider_2)
        // The adapter holds this same list instance, so refreshing it is enough to show the three
        // images.
        pagerAdapter.notifyDataSetChanged()
    }

    override fun initView() {
        super.initView()
        pagerAdapter = GuiderPagerAdapter(this, bigBitmapList,viewModel)
        rv_banner.setAdapter(pagerAdapter, false)
        rv_banner.setIndicatorMargins(IndicatorConfig.Margins(SizeUtils.getDimensionPixelSize(R.dimen.dp_30)))
        // Auto paging is off, so pages change only when the user swipes.
        rv_banner.isAutoLoop(false)

        jump_btn.setClickListener(this)
        rl_jump.setClickListener(this)
    }

    override fun initViewObservable() {
        super.initViewObservable()
        //是否跳转到主页面
        viewModel.isJumpActive.observe(this) { active ->
            if (active) {
                // True opens the main screen; false only closes this screen without opening
                // anything.
                navigateToMain()
            } else
                finish()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        when (view.id) {
            R.id.jump_btn,R.id.rl_jump -> {
                navigateToMain()
            }
        }
        // Tracking runs for every click, whatever the view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun navigateToMain() {
        SpUtils.put("getVersionName", "guider7.1.0")
        val intent = Intent(this@GuiderActivity, MainActivity::class.java)
        // Extras and the data URI that started this screen are copied, so the main screen receives
        // the same launch arguments.
        intent.putExtras(getIntent())
        intent.data = getIntent().data
        startActivity(intent)
        finish()
    }
}
