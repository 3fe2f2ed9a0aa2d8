/*
 * Base fragment that subclasses extend to get shared toggling of state panels on their inflated
 * root view, analytics hooks on lifecycle and visibility callbacks, and cleanup on destroy.
 * Subclasses must assign rootView before showing any state and must supply a Handler. In onDestroy
 * the leak watcher is handed this fragment first, and then that Handler's pending callbacks and
 * messages are cleared.
 */
package com.zendador.ybrenstore.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zendador.base.util.ViewClickBinder
import com.zendador.ybrenstore.R
import com.zendador.ybrenstore.app.SysApplicationImpl
import com.zendador.ybrenstore.ext.checkLogin
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.squareup.leakcanary.RefWatcher

abstract class BaseFragment : Fragment() {

    @JvmField
    protected val requestCode = 305
    @JvmField
    protected var rootView: View? = null

    /** The same inflated root under the name most subclasses use. */
    protected var fragmentView: View?
        get() = rootView
        set(value) { rootView = value }

    /**
     * The returned handler has every pending callback and message removed in onDestroy.
     */
    abstract var handler: Handler

    open fun onSetup() {
    }

    open fun onLazyLoad() {
    }

    open fun onDataLoaded() {}

    open fun cancelPending() {}

    /**
     * State 2 toggles the retry panel and state 3 the login panel; any other state changes
     * nothing. When showing, the other panel and the empty button are hidden and args fill texts
     * in order, e.g. showViewState(2, true, "a", "b") sets retry_invalid to "a" and the second
     * view to "b", ignoring extra args. Hiding touches only the chosen panel's views.
     */
    protected fun showViewState(state: Int, show: Boolean, vararg args: String) {
        when (state) {
            2 -> {
                rootView!!.findViewById<View>(R.id.retry_layout).visibility =
                    if (show) View.VISIBLE else View.GONE
                rootView!!.findViewById<View>(R.id.empty_text2).visibility =
                    if (show) View.VISIBLE else View.GONE
                rootView!!.findViewById<View>(R.id.retry_network).visibility =
                    if (show) View.VISIBLE else View.GONE
                if (show) {
                    rootView!!.findViewById<View>(R.id.login_layout).visibility = View.GONE
                    rootView!!.findViewById<View>(R.id.empty_button).visibility = View.GONE
                    if (args.size > 0) {
                        rootView!!.findViewById<TextView>(R.id.retry_invalid).text = args[0]
                    }
                    if (args.size > 1) {
                        rootView!!.findViewById<TextView>(R.id.empty_text2).text = args[1]
                    }
                }
            }

            3 -> {
                rootView!!.findViewById<View>(R.id.login_text1).visibility =
                    if (show) View.VISIBLE else View.GONE
                rootView!!.findViewById<View>(R.id.login_layout).visibility =
                    if (show) View.VISIBLE else View.GONE
                if (show) {
                    rootView!!.findViewById<View>(R.id.retry_layout).visibility = View.GONE
                    rootView!!.findViewById<View>(R.id.empty_button).visibility = View.GONE
                    if (args.size > 0) {
                        rootView!!.findViewById<TextView>(R.id.login_text1).text = args[0]
                    }
                }
            }
        }
    }

    /** Shows the retry panel (state 2). */
    protected fun showError() {
        showViewState(2, true)
    }

    /**
     * Applies the panel state first, then always makes the empty image visible with resId, even
     * when show is false.
     */
    protected fun showEmptyState(
        state: Int, show: Boolean,
        resId: Int, vararg args: String
    ) {
        showViewState(state, show, *args)
        val image = rootView!!.findViewById<ImageView>(R.id.empty_layout_image)
        image.visibility = View.VISIBLE
        image.setImageResource(resId)
    }

    protected var isDataLoaded = false

    var isUserVisible = false

    protected var isNeedRefresh = false

    /** The list fragments' click binding: listener.onClick2 gets the clicks of view, when there is one. */
    protected fun setOnClickCallback(view: View?, listener: OnViewClickListener) {
        view?.let { ViewClickBinder.bind(it, View.OnClickListener { v -> listener.onClick2(v) }) }
    }

    interface OnViewClickListener {
        fun onClick2(v: View)
    }

    fun attachAppContext() {
        // Restarts the main tab from the activity's base context; the fragment must be
        // attached or the !! throws.
        SysApplicationImpl.getInstance().startMainTab(activity!!.baseContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A leak watcher may be absent, so this fragment is watched only when one is returned.
        var refWatcher: RefWatcher? = SysApplicationImpl.getInstance().refWatcher
        if (refWatcher != null) {
            refWatcher.watch(this)
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null)
        }
    }

    protected fun checkLogin(isLogin: Boolean = false): Boolean {
        // Returns false when the fragment has no activity.
        return activity?.checkLogin(isLogin) ?: false
    }

    /** Returns whether a network is connected; when none is and showTip is true, says so in a toast. */
    protected fun checkNetwork(showTip: Boolean): Boolean {
        val cm = context?.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
        val connected = cm?.activeNetworkInfo?.isConnected == true
        if (!connected && showTip) com.zendador.ybrenstore.util.ToastHelper.getInstance()!!.showToast("网络连接不可用")
        return connected
    }

    /**
     * These overrides call super first, then report the same event to the analytics SDK.
     */
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
