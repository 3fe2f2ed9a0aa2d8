/*
 * Passes each request down the chain unchanged and returns the response as received, reading
 * neither.
 */
package com.zendador.ybrenstore.k.h

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor : Interceptor {
    companion object

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        return response
    }
}
