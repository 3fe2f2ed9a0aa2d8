package com.zendador.ybrenstore.util

/**
 * The image loader under the name the flash-sale list uses.
 */
typealias GlobalHttpUtil = ImageLoader
