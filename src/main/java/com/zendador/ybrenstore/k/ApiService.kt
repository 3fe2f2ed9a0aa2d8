/*
 * Declares two Retrofit multipart POST calls to a URL given per call, one with text parts only and
 * one adding file parts, each returning its response body as a JSONObject.
 */
package com.zendador.ybrenstore.k

import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Url

interface ApiService {
    @Multipart
    @POST
    fun postForm(@Url url: String, @PartMap params: Map<String, RequestBody>): Call<JSONObject>

    @Multipart
    @POST
    fun postMultipart(
        @Url url: String,
        @PartMap params: Map<String, RequestBody>,
        @Part keyFiles: List<MultipartBody.Part>
    ): Call<JSONObject>

}
