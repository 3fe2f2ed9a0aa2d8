/*
 * Declares an empty singleton object with no members or state.
 */
package com.zendador.ybrenstore.util

object ObjectHolder {

}
