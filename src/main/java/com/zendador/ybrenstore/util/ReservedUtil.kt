/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.zendador.ybrenstore.util

class ReservedUtil {
}
