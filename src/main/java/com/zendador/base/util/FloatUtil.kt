/*
 * Parses text to Int or Float, yielding the default for null, empty or the literal "null"; any
 * other text goes straight to toInt or toFloat.
 */
package com.zendador.base.util

fun parseIntOrDefault(str: String?, def: Int = 0): Int {

    if (str == null || str.isEmpty()) {
        return def
    }
    if ("null" == str) {
        return def
    }
    return str.toInt()
}

fun parseFloatOrDefault(str: String?, def: Float = 0f): Float {
    if (str == null || str.isEmpty()) {
        return def
    }
    if ("null" == str) {
        return def
    }
    return str.toFloat()
}
