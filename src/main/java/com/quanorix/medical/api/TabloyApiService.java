/*
 * Retrofit interface for the one basic-issues GET on the TABLOY_SERVER_DOMAIN server. It is
 * package-private, so callers reach it through ApiServiceManager.getBasicIssues.
 */
package com.quanorix.medical.api;

import com.quanorix.medical.api.model.BasicIssues;

import retrofit2.Call;
import retrofit2.http.GET;

interface TabloyApiService {

    @GET(ApiConstants.METHOD_GET_BASIC_ISSUES)
    Call<BasicIssues> getBasicIssues();
}
