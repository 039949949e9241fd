/*
 * Builds a fresh Retrofit client on every call, pointed at ApiConstants.QUANORIX_API, with Gson
 * parsing JSON responses into the model classes.
 */
package com.quanorix.api

import com.quanorix.medical.api.ApiConstants
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {

    fun createApiService(): IQuanorixApiService = Retrofit.Builder()
        .baseUrl(ApiConstants.QUANORIX_API)
        .addConverterFactory(GsonConverterFactory.create()).build()
        .create(IQuanorixApiService::class.java)
}
