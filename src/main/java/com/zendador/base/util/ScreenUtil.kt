/*
 * Screen size and dp-to-pixel conversion. Sizes come from the display metrics of the system
 * resources; conversions round to the nearest pixel.
 */
package com.zendador.base.util

import android.content.Context
import android.content.res.Resources

object ScreenUtil {
    /**
     * Resources.getSystem() is not tied to any app context, so these sizes ignore the app's own
     * configuration overrides.
     */
    @JvmStatic fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels
    @JvmStatic fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels
    @JvmStatic fun screenWidth(): Int = getScreenWidth()
    @JvmStatic fun screenHeight(): Int = getScreenHeight()
    @JvmStatic fun width(): Int = getScreenWidth()
    @JvmStatic fun height(): Int = getScreenHeight()
    @JvmStatic fun getWidth(): Int = getScreenWidth()
    @JvmStatic fun getHeight(): Int = getScreenHeight()

    /**
     * Adding 0.5 before truncating rounds positive results to the nearest pixel: 15dp at density
     * 2.75 gives 41.25 + 0.5 = 41.75, so 41. A null context uses the system density.
     */
    @JvmStatic fun dp2px(context: Context?, dp: Number): Int = (dp.toFloat() * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()
    /**
     * Same rounding, always with the system density.
     */
    @JvmStatic fun dp2px(dp: Number): Int = (dp.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    @JvmStatic fun dpToPx(context: Context, dp: Number): Int = dp2px(context, dp)
    @JvmStatic fun dpToPxInt(context: Context, dp: Number): Int = dp2px(context, dp)
    @JvmStatic fun dip2px(context: Context, dp: Number): Int = dp2px(context, dp)
    @JvmStatic fun dipToPx(context: Context, dp: Number): Int = dp2px(context, dp)
}

// 调用侧使用的同义名
typealias ScreenUtils = ScreenUtil
typealias DensityUtil = ScreenUtil
typealias DisplayUtil = ScreenUtil

/**
 * Top-level forms for callers that import the function rather than the object.
 */
fun getScreenWidth(): Int = ScreenUtil.getScreenWidth()

fun getScreenHeight(): Int = ScreenUtil.getScreenHeight()
