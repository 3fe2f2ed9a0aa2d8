package com.zendador.ybrenstore.util

/**
 * 占位
 */
class Placeholder
