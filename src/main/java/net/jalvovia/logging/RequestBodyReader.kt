/*
 * Declares a reader that renders an OkHttp request's body as text, possibly throwing IOException.
 */
package net.jalvovia.logging

import okhttp3.Request
import java.io.IOException

interface RequestBodyReader {
    @Throws(IOException::class)
    fun read(request: Request?): String?
}
