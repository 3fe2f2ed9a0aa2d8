package com.zendador.ybrenstore.util

/**
 * The toast helper under the name the served-process page uses.
 */
typealias ToastHolder = ToastHelper
