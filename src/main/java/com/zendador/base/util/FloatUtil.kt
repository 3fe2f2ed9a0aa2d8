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

/**
 * 调用侧以对象方式使用的同一组转换：空串、null 或 "null" 取默认值。
 */
object FloatUtil {
    @JvmStatic
    @JvmOverloads
    fun parseFloat(str: String?, def: Float = 0f): Float = parseFloatOrDefault(str, def)

    @JvmStatic
    fun parseFloatOrDefault(str: String?, def: Float): Float = com.zendador.base.util.parseFloatOrDefault(str, def)

    @JvmStatic
    fun parseOrDefault(str: String?, def: Float): Float = parseFloatOrDefault(str, def)

    @JvmStatic
    fun valueOrDefault(str: String?, def: Float): Float = parseFloatOrDefault(str, def)

    @JvmStatic
    fun orDefault(str: String?, def: Float): Float = parseFloatOrDefault(str, def)

    @JvmStatic
    fun toFloat(str: String?, def: Float): Float = parseFloatOrDefault(str, def)

    @JvmStatic
    fun toInt(str: String?, def: Int): Int = parseIntOrDefault(str, def)
}

fun String?.toFloatOrDefault(def: Float = 0f): Float = parseFloatOrDefault(this, def)

fun String.parseFloat(): Float = parseFloatOrDefault(this, 0f)
