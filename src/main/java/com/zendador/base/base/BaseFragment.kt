/*
 * Fragment base that obtains its ViewModel and then runs the subclass hooks in a fixed order once
 * the view exists. The layout comes from getLayoutId, which by default defers to getLayoutResID.
 * The empty and error helpers look up fixed ids in the current view and do nothing when the view
 * or the id is absent.
 */
package com.zendador.base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.zendador.base.BaseApplication
import com.zendador.base.R
import java.lang.reflect.ParameterizedType

/**
 * BaseActivity 的 Fragment 版本：按泛型参数创建 ViewModel，依次调用 initArguments、
 * initViewObservable、initView、initData
 */
abstract class BaseFragment<VM : BaseViewModel> : Fragment() {
    protected lateinit var viewModel: VM

    val hostActivity: FragmentActivity?
        get() = activity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first, so every later hook can use viewModel. initArguments runs before the
        // observers and views are set up.
        initViewModel()
        initArguments()
        initViewObservable()
        observeViewModel()
        observeData()
        initView()
        initViews()
        initData()
    }

    @Suppress("UNCHECKED_CAST")
    private fun initViewModel() {
        // createViewModel takes precedence. Otherwise the first type argument of the direct
        // superclass chooses the class: for example, class HomeFragment :
        // BaseFragment<HomeViewModel>() yields HomeViewModel. When there is no such Class
        // argument, it uses BaseViewModel.
        var viewModel = createViewModel()
        if (viewModel == null) {
            val type = javaClass.genericSuperclass
            val modelClass: Class<*> = if (type is ParameterizedType && type.actualTypeArguments[0] is Class<*>) {
                type.actualTypeArguments[0] as Class<*>
            } else {
                BaseViewModel::class.java
            }
            // ViewModelProvider(this) scopes the model to this fragment, so the same instance
            // survives configuration changes; the cast to VM is unchecked.
            viewModel = ViewModelProvider(this).get(modelClass as Class<BaseViewModel>) as VM
        }
        this.viewModel = viewModel
    }

    /**
     * 检查登录
     */
    fun checkLogin(toLogin: Boolean = false): Boolean {
        // Returns false while the fragment has no host activity. Otherwise it asks the app's
        // navigator with no H5 source, which requires the application to be a BaseApplication.
        return hostActivity?.let { (it.application as BaseApplication).appNavigator.check(it, toLogin, null) } ?: false
    }

    protected fun setPageEmptyText(text: CharSequence) {
        // view is null before onCreateView and after the view is destroyed; in that state these
        // helpers do nothing.
        view?.findViewById<TextView>(R.id.tv_empty)?.text = text
    }

    protected fun setEmptyView(visible: Boolean) {
        view?.findViewById<View>(R.id.ll_empty)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    protected fun setNetworkErrorView(visible: Boolean) {
        view?.findViewById<View>(R.id.ll_fail)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** 加载失败时重新加载按钮的点击 */
    protected fun changeEmptyOrErrorHintEvent(listener: View.OnClickListener) {
        view?.findViewById<View>(R.id.btn_fail)?.setOnClickListener(listener)
    }

    /** 无数据提示中按钮的点击 */
    protected fun changeLeftAndRightEvent(listener: View.OnClickListener) {
        view?.findViewById<View>(R.id.btn_empty)?.setOnClickListener(listener)
    }

    /**
     * 返回null时按泛型参数创建ViewModel
     */
    protected open fun createViewModel(): VM? = null

    /**
     * A subclass must override one of the two; the default 0 is not a layout resource, and
     * inflating it fails.
     */
    protected open fun getLayoutId(): Int = getLayoutResID()

    protected open fun getLayoutResID(): Int = 0

    protected open fun initArguments() {}

    protected open fun initViewObservable() {}

    protected open fun observeViewModel() {}

    protected open fun observeData() {}

    protected open fun initView() {}

    protected open fun initViews() {}

    protected open fun initData() {}
}
