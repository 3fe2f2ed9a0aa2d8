/*
 * Reads dimensions, colours and strings from the application's resources (the context that
 * BaseApplication records). Dimensions come back as whole pixels.
 */
package com.zendador.base.util

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.zendador.base.BaseApplication

object DimenUtil {
    /**
     * Requires BaseApplication.getContext() to be set already; before that the !! throws a
     * NullPointerException.
     */
    private fun resources(): Resources = BaseApplication.getContext()!!.resources

    /**
     * getDimensionPixelSize rounds to the nearest pixel and gives at least 1 for any nonzero size:
     * 10.4px becomes 10 and 0.3px becomes 1. Every name below returns the same value.
     */
    @JvmStatic fun getDimen(@DimenRes id: Int): Int = resources().getDimensionPixelSize(id)
    @JvmStatic fun getDimension(@DimenRes id: Int): Int = getDimen(id)
    @JvmStatic fun getDimensionPixelSize(@DimenRes id: Int): Int = getDimen(id)
    @JvmStatic fun getDimenPx(@DimenRes id: Int): Int = getDimen(id)
    @JvmStatic fun getDimensionPixel(@DimenRes id: Int): Int = getDimen(id)
    @JvmStatic fun getDimensionPx(@DimenRes id: Int): Int = getDimen(id)
    @JvmStatic fun getDimenPixelSize(@DimenRes id: Int): Int = getDimen(id)
    @JvmStatic fun dimen(@DimenRes id: Int): Int = getDimen(id)
    @JvmStatic fun dimenToPx(@DimenRes id: Int): Int = getDimen(id)

    /**
     * ContextCompat resolves the colour through the application context, including its theme on
     * newer platforms.
     */
    @JvmStatic fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(BaseApplication.getContext()!!, id)
    @JvmStatic fun color(@ColorRes id: Int): Int = getColor(id)
    @JvmStatic fun getString(@StringRes id: Int): String = resources().getString(id)

    /**
     * A null context falls back to the application context, and the result follows ScreenUtil's
     * rounding.
     */
    @JvmStatic fun dp2px(context: Context?, dp: Number): Int = ScreenUtil.dp2px(context ?: BaseApplication.getContext()!!, dp)
    @JvmStatic fun screenWidth(): Int = ScreenUtil.getScreenWidth()
}

// 调用侧使用的同义名
typealias DimenUtils = DimenUtil
typealias SizeUtils = DimenUtil
typealias ResUtils = DimenUtil
typealias ResourceUtil = DimenUtil
