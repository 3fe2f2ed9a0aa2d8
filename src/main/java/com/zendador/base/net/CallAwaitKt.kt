/*
 * Suspends a coroutine on an enqueued Retrofit Call and resumes it with the response body or an
 * exception. A 2xx response with a body resumes normally. A null body raises NullPointerException,
 * and a non-2xx status raises HttpException. Cancelling the coroutine cancels the Call.
 */
package com.zendador.base.net

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 为 Retrofit 的 Call 类扩展方法 await 支持协程操作
 */
suspend fun <T : Any> Call<T>.await(): T {
    return suspendCancellableCoroutine { continuation ->
        this.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body == null) {
                        continuation.resumeWithException(
                            NullPointerException("Response body is null: $response")
                        )
                    } else {
                        continuation.resume(body)
                    }
                } else {
                    continuation.resumeWithException(HttpException(response))
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                // Cancelling the Call makes it fail, so a failure that arrives after the coroutine
                // is cancelled is dropped rather than resumed.
                if (!continuation.isCancelled) {
                    continuation.resumeWithException(t)
                }
            }
        })
        this.cancelCallOnCancel(continuation)
    }
}

private fun Call<*>.cancelCallOnCancel(cont: CancellableContinuation<*>) {
    cont.invokeOnCancellation {
        // Errors thrown by cancel are swallowed, so the cancellation handler never throws.
        try {
            cancel()
        } catch (e: Throwable) {
            // nothing to do
        }
    }
}
