/*
 * Application base that stores the application context in a process-wide companion field during
 * onCreate. It also registers CustomHeaderLayout and CustomFooterLayout as the default header and
 * footer builders for SmartRefreshLayout. getContext and getInstance read that field, so they
 * return a usable value only after onCreate has run. Subclasses can replace appNavigator and can
 * overwrite the stored context through setAppContext.
 */
package com.zendador.base

import android.app.Application
import android.content.Context
import com.zendador.base.widget.CustomFooterLayout
import com.zendador.base.widget.CustomHeaderLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout

open class BaseApplication : Application() {

    /**
     * 登录检查与按 JSON 跳转页面；基类不知道登录状态和页面，子类按需替换
     */
    open val appNavigator: AppNavigator = object : AppNavigator {}

    companion object {
        @Suppress("KDocUnresolvedReference")
        /**
         * TAG
         */
        const val logTag = "YBRenLog"

        private var appContext: Context? = null

        //设置上下文
        @Suppress("unused")
        protected fun setAppContext(context: Context?) {
            appContext = context
        }

        protected fun getAppContext(): Context? {
            return appContext
        }

        @JvmStatic
        @Suppress("unused")
        fun getContext(): Context? {
            return getAppContext()
        }

        @JvmStatic
        fun getInstance(): BaseApplication {
            // Casts the stored context, so this throws if called before onCreate has stored one,
            // or after setAppContext has stored a context that is not a BaseApplication.
            return appContext as BaseApplication
        }

        // 初始化刷新Header
        private fun createHeader(context: Context, refresh: RefreshLayout): RefreshHeader {
             return CustomHeaderLayout(context)
        }

        //初始化刷新Footer
        private fun createFooter(context: Context, refresh: RefreshLayout): RefreshFooter {
            return CustomFooterLayout(context)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Stored before the refresh builders are registered; the builders do not use it and take
        // the context that SmartRefreshLayout passes in.
        appContext = this.applicationContext
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            createHeader(context, layout)
        }
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            createFooter(context, layout)
        }
    }
}
