/*
 * Status bar helpers. The (activity, Boolean) setters all do one thing: true gives dark status
 * bar icons on a light bar, false light icons. The (activity) setters make the bar transparent
 * and let the content draw under it.
 */
package com.zendador.base.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

object StatusBarUtil {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimen by name at runtime; a resId of 0 means it wasn't found, and
        // the method then returns 0 rather than throwing.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    @JvmStatic
    fun setLightStatusBar(activity: Activity, dark: Boolean) {
        val decorView = activity.window.decorView
        // Reads the current flags so only the light-status-bar bit changes, and other bits, such
        // as the layout flags from setTransparent, are kept.
        val flags = decorView.systemUiVisibility
        // The light-status-bar flag takes effect from API 23; on older platforms the bit is set
        // but the icons stay light.
        decorView.systemUiVisibility = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /**
     * Each alias below passes dark straight through, whatever its name says:
     * setStatusBarLight(activity, true) still makes the icons dark.
     */
    @JvmStatic fun setLightMode(activity: Activity, dark: Boolean) = setLightStatusBar(activity, dark)
    @JvmStatic fun setStatusBarMode(activity: Activity, dark: Boolean) = setLightStatusBar(activity, dark)
    @JvmStatic fun setStatusBarLightMode(activity: Activity, dark: Boolean) = setLightStatusBar(activity, dark)
    @JvmStatic fun setStatusBar(activity: Activity, dark: Boolean) = setLightStatusBar(activity, dark)
    @JvmStatic fun setStatusBarStyle(activity: Activity, dark: Boolean) = setLightStatusBar(activity, dark)
    @JvmStatic fun setDarkMode(activity: Activity, dark: Boolean) = setLightStatusBar(activity, dark)
    @JvmStatic fun setDarkStatusBarText(activity: Activity, dark: Boolean) = setLightStatusBar(activity, dark)
    @JvmStatic fun setStatusBarDarkMode(activity: Activity, dark: Boolean) = setLightStatusBar(activity, dark)
    @JvmStatic fun setImmersive(activity: Activity, dark: Boolean) = setLightStatusBar(activity, dark)
    @JvmStatic fun setStatusBarDark(activity: Activity, dark: Boolean) = setLightStatusBar(activity, dark)
    @JvmStatic fun setStatusBarLight(activity: Activity, dark: Boolean) = setLightStatusBar(activity, dark)

    @JvmStatic
    fun setTransparent(activity: Activity) {
        val window = activity.window
        // A translucent status flag would override statusBarColor with the system scrim, so it is
        // cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // statusBarColor is only honoured while the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // LAYOUT_FULLSCREEN lets content extend under the status bar and LAYOUT_STABLE keeps
        // insets steady as bars show or hide; OR-ing keeps the icon-colour bit.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Each alias below makes the same single call.
     */
    @JvmStatic fun setTranslucent(activity: Activity) = setTransparent(activity)
    @JvmStatic fun setupStatusBar(activity: Activity) = setTransparent(activity)
    @JvmStatic fun fitStatusBar(activity: Activity) = setTransparent(activity)
    @JvmStatic fun transparentStatusBar(activity: Activity) = setTransparent(activity)
}

typealias StatusBarUtils = StatusBarUtil
