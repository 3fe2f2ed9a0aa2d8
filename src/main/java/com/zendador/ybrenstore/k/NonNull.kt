/*
 * Declares an empty class with no members or behavior.
 */
package com.zendador.ybrenstore.k

class NonNull
