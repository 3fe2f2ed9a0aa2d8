/*
 * Attaches a lifecycle-aware data binding to the activity's already-set layout and unbinds it on
 * destroy.
 */
package com.zendador.base.base

import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * 基于DataBinding的MVVM页面基类
 * 加载布局文件并绑定生命周期
 */
abstract class BaseMvvmActivity<V : ViewDataBinding, VM : BaseViewModel> : BaseActivity<VM>() {
    protected var binding: V? = null

    override fun initView() {
        // Uses the content frame's first child, so the layout must be set before this runs.
        binding = DataBindingUtil.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        binding?.setLifecycleOwner(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        binding?.unbind()
    }
}
