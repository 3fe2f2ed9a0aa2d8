package com.zendador.ybrenstore.util

/**
 * Told the remaining whole seconds of a countdown, once per second.
 */
interface CountDownListener {
    fun countDown(current: Long)
}
