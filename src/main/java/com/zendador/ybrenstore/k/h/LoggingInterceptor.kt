/*
 * Passes each request down the chain unchanged and returns the response as received, reading
 * neither.
 */
package com.zendador.ybrenstore.k.h

import java.io.IOException
import net.jalvovia.logging.LogLevel
import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor : Interceptor {
    companion object

    class Builder {
        var tag: String = ""
            private set
        var level: LogLevel = LogLevel.NONE
            private set

        fun tag(tag: String): Builder {
            this.tag = tag
            return this
        }

        fun setLevel(level: LogLevel): Builder {
            this.level = level
            return this
        }

        fun build(): Interceptor = LoggingInterceptor()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        return response
    }
}
