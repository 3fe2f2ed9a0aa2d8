package com.zendador.ybrenstore.util

/**
 * The keyboard helper under the name the served-process page uses.
 */
typealias KeyboardUtil = KeyboardManager
