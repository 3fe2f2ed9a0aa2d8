/*
 * Holds two read-only integers, first and second, as one value.
 */
package com.zendador.ybrenstore.scalablevideoview

class IntPair(val first: Int, val second: Int)
