/*
 * Retrofit converter factory that reads a response body as an org.json JSONObject.
 */
package com.zendador.base.net

import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * 将响应体转换为 JSONObject
 */
class JsonConverterFactory private constructor() : Converter.Factory() {

    /**
     * The factory only matches a method whose declared return type is exactly JSONObject.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Returning null lets Retrofit try the next factory, so this can sit beside other
        // converters.
        if (type != JSONObject::class.java) return null
        // use closes the body after string() reads it in full; malformed JSON throws a
        // JSONException from the call.
        return Converter<ResponseBody, JSONObject> { body -> body.use { JSONObject(it.string()) } }
    }

    companion object {
        @JvmStatic
        fun create(): JsonConverterFactory = JsonConverterFactory()
    }
}
