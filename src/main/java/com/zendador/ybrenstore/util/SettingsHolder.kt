/*
 * Groups two boolean flags into one immutable value with generated equality and copy.
 */
package com.zendador.ybrenstore.util

class SettingsHolder {

    data class Flags(val flagOne: Boolean, val flagTwo : Boolean)
}
