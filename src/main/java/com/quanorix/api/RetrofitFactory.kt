package com.quanorix.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {

    /**
     * Builds a new Retrofit instance and service on every call, so callers should not depend on
     * any state being shared between them.
     */
    fun createApiService(): IQuanorixApiService = Retrofit.Builder()
        .baseUrl("https://api1.service.example")
        .addConverterFactory(GsonConverterFactory.create()).build()
        .create(IQuanorixApiService::class.java)
}
