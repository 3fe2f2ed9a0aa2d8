package com.zendador.ybrenstore.util

import android.content.res.Resources

/**
 * Window size in pixels and the screen density, read from the system display metrics.
 */
object ConstantValues {
    val windowWidth: Int get() = Resources.getSystem().displayMetrics.widthPixels
    val windowHeight: Int get() = Resources.getSystem().displayMetrics.heightPixels
    val Density: Int get() = Resources.getSystem().displayMetrics.density.toInt()
}
