/*
 * Shows a tabbed list of hot-selling items with one page per shop category. initParam reads an
 * optional starting category from the intent, initData asks the view model to load categories, and
 * the observer builds the tabs each time the list emits. Each page is a HotSailListFragment that
 * gets its category under the "HotSailData" argument, and the tab whose category id matches the
 * starting category is selected.
 */
package com.zendador.ybrenstore.ui.hotsail

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zendador.base.adapter.TitleFragmentPagerAdapter
import com.zendador.base.base.BaseActivity
import com.zendador.ybrenstore.DataModule.Data.YBRSubCategoryTitleData
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import kotlinx.android.synthetic.main.activity_hotsail_list.*

class HotSailListActivity : BaseActivity<HotSailListViewModel>() {

    private var pagerAdapter: TitleFragmentPagerAdapter? = null
    private var defaultCateData: YBRSubCategoryTitleData? = null

    override fun getLayoutResID(): Int = R.layout.activity_hotsail_list

    override fun initData() {
        viewModel.loadCategories()
    }

    override fun initParam() {
        super.initParam()
        SysApplicationImpl.getInstance().trackEvent("APP-hotrank")
        // A missing extra gives null here rather than an exception.
        defaultCateData =
            intent.getSerializableExtra("IntentSerialObject") as YBRSubCategoryTitleData?
    }

    override fun initView() {
        super.initView()
        actionbarTitle = "热销榜"
        tab_layout.setTabScale(0.14f)
    }

    override fun initViewObservable() {
        viewModel.getCategoryList().observe(this) { list ->
            val fragList = ArrayList<Fragment>()
            val cateTitleList = ArrayList<String>()
            // Stays 0 when no category matches, so the first tab is selected.
            var defaultCatePosi = 0
            // A null list produces no tabs. If several categories share the matching id, the last
            // index wins.
            list?.forEachIndexed { i, it ->
                cateTitleList.add(it.getShopCategoryName())
                val fragment = HotSailListFragment()
                val bundle = Bundle()
                bundle.putSerializable("HotSailData",it)
                if (it.getShopCategoryId() == defaultCateData?.getMShopCategoryId()) {
                    defaultCatePosi = i
                }
                fragment.arguments = bundle
                fragList.add(fragment)
            }
            // Each emission builds a new adapter that replaces the previous one and its fragments.
            pagerAdapter =
                TitleFragmentPagerAdapter(
                    supportFragmentManager,
                    fragList.toList(),
                    cateTitleList
                )
            vp_hot_sail.adapter = pagerAdapter
            tab_layout.setViewPager(vp_hot_sail)
            tab_layout.setCurrentTab(defaultCatePosi,true)
        }
    }
}
