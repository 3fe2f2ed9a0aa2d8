/*
 * Hosts one Fragment, named by the intent extra "fragmentName", created by reflection and placed
 * in R.id.content during initView.
 */
package com.zendador.base.activity

import androidx.fragment.app.Fragment
import com.zendador.base.R
import com.zendador.base.base.BaseActivity
import com.zendador.base.base.BaseViewModel

/**
 *
 * 可以放置一个Fragment
 */
class ContentFragmentActivity : BaseActivity<BaseViewModel>() {

    override fun getLayoutResID(): Int {
        return R.layout.activity_content_fragment
    }

    override fun initView() {
        super.initView()

        // A missing extra or null intent leaves the action bar shown.
        setActionbarVisible(intent?.getBooleanExtra("showActionbar", true)?:true)
        setActionbarTitle(intent?.getStringExtra("title"))

        val className = intent?.getStringExtra("fragmentName")
        if (className.isNullOrEmpty()) {
            throw NullPointerException("intent extra fragmentName can not be null")
        }
        // The class needs a public no-argument constructor, and the cast fails unless it is a
        // Fragment.
        val fragment = Class.forName(className).newInstance() as Fragment
        val beginTransaction = supportFragmentManager.beginTransaction()
        // The whole extras bundle, including fragmentName and title, becomes the fragment's
        // arguments.
        intent?.extras?.let {bundle->fragment.arguments = bundle }
        // Replace removes any fragment already in R.id.content.
        beginTransaction.replace(R.id.content, fragment)
        beginTransaction.commit()

    }
}
