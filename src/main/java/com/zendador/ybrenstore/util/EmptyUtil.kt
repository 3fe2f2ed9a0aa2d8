/*
 * Declares a class with no members, state or behavior.
 */
package com.zendador.ybrenstore.util

class EmptyUtil
