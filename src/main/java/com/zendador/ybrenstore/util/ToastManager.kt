package com.zendador.ybrenstore.util

/**
 * The toast helper under the name the login callbacks use.
 */
typealias ToastManager = ToastHelper
