/*
 * Keeps one process-wide instance that holds two Retrofit services, both using Gson conversion.
 * One is based at TABLOY_SERVER_DOMAIN and the other at QUANORIX_API. The static methods only
 * build Call objects, and none of them runs a call, so callers choose whether to execute or
 * enqueue. Every static accessor dereferences clientInstance, so initService must run once before
 * any of them is used.
 */
package com.quanorix.medical.api;

import com.google.gson.JsonElement;
import com.quanorix.medical.api.model.BasicIssues;
import com.quanorix.medical.api.model.PublisherApi;
import com.quanorix.medical.api.model.PublisherIssueApi;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiServiceManager {

    /**
     * Written only inside the synchronized initService, but read without a lock by the static
     * accessors.
     */
    private static ApiServiceManager clientInstance;

    private final IQuanorixApiService mQuanorixApiService;
    private final TabloyApiService tabloyService;

    /**
     * Synchronized so that concurrent first calls still create a single instance. Later calls
     * return the existing one.
     */
    public static synchronized ApiServiceManager initService() {
        if (clientInstance == null)
            clientInstance = new ApiServiceManager();
        return clientInstance;
    }

    /**
     * Both services are built eagerly here, so one initService call readies every endpoint in this
     * class.
     */
    private ApiServiceManager(){
        tabloyService = new Retrofit.Builder()
                .baseUrl(ApiConstants.TABLOY_SERVER_DOMAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TabloyApiService.class);

        mQuanorixApiService = new Retrofit.Builder()
                .baseUrl(ApiConstants.QUANORIX_API)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(IQuanorixApiService.class);
    }

    public static Call<BasicIssues> getBasicIssues() {
        return clientInstance.tabloyService.getBasicIssues();
    }

    public static Call<PublisherApi> getPublisher(final int id) {
        return clientInstance.mQuanorixApiService.getPublisher(id);
    }

    public static Call<PublisherIssueApi> getPublisherIssues(final int id) {
        return clientInstance.mQuanorixApiService.getPublisherIssues(id);
    }

    /**
     * The platform field is always sent as "android". Coupon, total and currency are forwarded
     * exactly as given.
     */
    public static Call<JsonElement> sendMobileOrder(final int id, final String uniqueId, final int issueId,
                                         final String coupon, final String grandTotal, final String currency) {
        return clientInstance.mQuanorixApiService
                .sendMobileOrder(id, uniqueId, issueId, "android", coupon, grandTotal, currency);
    }

    public static Call<JsonElement> getMobileOrder(final int id, final String uniqueId) {
        return clientInstance.mQuanorixApiService.getMobileOrder(id, uniqueId);
    }

    public static Call<PublisherIssueApi> getPublisherIssueDetails(int id, int issueId) {
        return clientInstance.mQuanorixApiService.getPublisherIssueDetails(id, issueId);
    }

    /**
     * Returns the raw JSON tree, so callers parse the issue fields themselves.
     */
    public static Call<JsonElement> getPublisherMobileIssuesJson(int id, String uniqueid) {
        return clientInstance.mQuanorixApiService.getPublisherMobileIssuesJson(id, uniqueid);
    }

    public static Call<JsonElement> getPublisherIssueDetailsJson(final int id, final int issueId) {
        return clientInstance.mQuanorixApiService.getPublisherIssueDetailsJson(id, issueId);
    }
}
