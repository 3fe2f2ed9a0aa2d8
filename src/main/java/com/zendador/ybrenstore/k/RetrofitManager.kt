/*
 * Builds one process-wide Retrofit instance on first access and hands out service proxies from it,
 * such as ApiService. The constructor configures an OkHttp client with a log interceptor,
 * 30-second timeouts, connection retry, and the socket factory, trust manager and hostname
 * verifier from SslConfig. It then points Retrofit at the app module's base URL with a JSON
 * converter. Creation is lazy and runs under a lock, so AppConfig must be ready before the first
 * access.
 */
package com.zendador.ybrenstore.k

import com.zendador.base.net.JsonConverterFactory
import com.zendador.ybrenstore.config.AppConfig
import com.zendador.ybrenstore.request.ApiRequest
import com.zendador.ybrenstore.k.h.LoggingInterceptor
import net.jalvovia.logging.LogLevel
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit

class RetrofitManager private constructor() {
    private val clientBuilder = OkHttpClient.Builder()
    private var retrofit: Retrofit

    init {
        val logInterceptor = LoggingInterceptor.Builder()
            .tag("ExampleShopLog")
            .setLevel(if (AppConfig.isLocalDebug()) LogLevel.BASIC else LogLevel.NONE)
            .build()
        clientBuilder.addInterceptor(logInterceptor)
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS)
        clientBuilder.readTimeout(30, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(30, TimeUnit.SECONDS)
        // Production builds that are not local-debug bypass any system proxy, while other builds
        // keep OkHttp's default proxy selection.
        if (AppConfig.isProduction() && !AppConfig.isLocalDebug()) {
            clientBuilder.proxy(Proxy.NO_PROXY)
        }
        clientBuilder.retryOnConnectionFailure(true)
        val sslParams = SslConfig.sslParams()
        clientBuilder.sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
        clientBuilder.hostnameVerifier(SslConfig.safeHostnameVerifier)
        val okhttp = clientBuilder.build()
        val url = AppConfig.buildBaseUrl(ApiRequest.RequestModule.app)
        val factory = JsonConverterFactory.create()
        retrofit = Retrofit.Builder()
            .baseUrl(url)
            .client(okhttp)
            .addConverterFactory(factory)
            .build()
    }

    fun <S> createService(serviceClass: Class<S>): S {
        return retrofit.create(serviceClass)
    }

    companion object {
        @JvmStatic
        val instance: RetrofitManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitManager() }
    }
}
