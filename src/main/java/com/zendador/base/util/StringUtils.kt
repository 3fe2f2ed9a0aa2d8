/*
 * String checks of the base layer: isEmpty is true for null or "".
 */
package com.zendador.base.util

object StringUtils {
    @JvmStatic fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()
}
