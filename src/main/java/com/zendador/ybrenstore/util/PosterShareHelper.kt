package com.zendador.ybrenstore.util

/**
 * The share helper under the name the VIP page uses for its poster share.
 */
typealias PosterShareHelper = ShareHelper
