/*
 * Declares the remote publisher endpoints as Retrofit suspend functions. Login posts the email and
 * password as form fields, and a publisher is fetched by numeric id, each expecting a JSON
 * response.
 */
package com.quanorix.api

import com.quanorix.medical.api.model.PublisherApi
import com.quanorix.medical.api.model.PublisherLoginApi
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface IQuanorixApiService {
    @FormUrlEncoded
    @POST("/publishers/login")
    @Headers("Accept: application/json")
    suspend fun loginAsPublisher(@Field("email") email: String, @Field("password") password: String): PublisherLoginApi

    @GET("/publishers/{id}")
    @Headers("Accept: application/json")
    suspend fun getPublisher(@Path("id") id: Int): PublisherApi
}
