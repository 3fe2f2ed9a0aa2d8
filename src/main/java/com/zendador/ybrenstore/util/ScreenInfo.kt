/*
 * Shared screen metrics that stay zero until some caller stores the real values here.
 */
package com.zendador.ybrenstore.util

object ScreenInfo {
    var screenWidth: Int = 0
    var screenHeight: Int = 0
    var density: Float = 0f
}
