/*
 * Declares the Retrofit endpoints of the publisher API: issue lists, single issue details,
 * publisher info, mobile orders and log entries. Some requests appear twice with the same URL,
 * once mapped to a typed model and once returning a raw JsonElement. The fields query parameter
 * picks which issue columns come back, and the mobile-issues request also asks for cloudfront_txt
 * and version. Orders and logs are sent as form-encoded POSTs, and every request declares a JSON
 * Accept header.
 */
package com.quanorix.medical.api;

import com.google.gson.JsonElement;
import com.quanorix.medical.api.model.PublisherApi;
import com.quanorix.medical.api.model.PublisherIssueApi;
import com.quanorix.medical.api.model.PublisherLogApi;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IQuanorixApiService {

    //get ALL publisher's issue
    @Headers("Accept: application/json")
    @GET("/publishers/{appId}/issues?fields=id,a_id,publisher_id,published_at,name,is_free,"
            + "tier_id_android,cover_image,cover_width,cover_height,description,order_number,pln_android,"
            + "usd_android,eur_android,pages,show_on_android,is_converted")
    Call<PublisherIssueApi> getPublisherIssues(@Path("appId") int appId);

    /**
     * Same request as getPublisherIssues but left untyped. Its fields list must be kept identical
     * to the typed one, or the two results will differ.
     */
    @Headers("Accept: application/json")
    @GET("/publishers/{appId}/issues?fields=id,a_id,publisher_id,published_at,name,is_free,"
            + "tier_id_android,cover_image,cover_width,cover_height,description,order_number,pln_android,"
            + "usd_android,eur_android,pages,show_on_android,is_converted")
    Call<JsonElement> getPublisherIssuesJson(@Path("appId") int appId);

    //get publisher's issue for mobile, based on uniqueid
    @GET("/publishers/{id}/issuesmobile/{uniqueid}?fields=id,a_id,publisher_id,published_at,name,"
            + "is_free,tier_id_android,cover_image,cover_width,cover_height,description,order_number,"
            + "pln_android,usd_android,eur_android,pages,show_on_android,is_converted,cloudfront_txt,version")
    @Headers("Accept: application/json")
    Call<JsonElement> getPublisherMobileIssuesJson(@Path("id") int id, @Path("uniqueid") String uniqueId);

    //get details of a single publisher's issue
    @Headers("Accept: application/json")
    @GET("/publishers/{appId}/issues/{issueId}")
    Call<PublisherIssueApi> getPublisherIssueDetails(@Path("appId") int appId, @Path("issueId") int issueId);

    /**
     * Raw-JSON twin of getPublisherIssueDetails. Neither variant sends a fields list, so the
     * server's default set comes back.
     */
    @Headers("Accept: application/json")
    @GET("/publishers/{appId}/issues/{issueId}")
    Call<JsonElement> getPublisherIssueDetailsJson(@Path("appId") int appId, @Path("issueId") int issueId);

    /**
     * Returns the publisher record for the given id.
     */
    @Headers("Accept: application/json")
    @GET("/publishers/{appId}")
    Call<PublisherApi> getPublisher(@Path("appId") int id);

    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("/publishers/{id}/mobile/{uniqueid}/orders")
    Call<JsonElement> sendMobileOrder(@Path("id") int id, @Path("uniqueid") String uniqueid,
            @Field("issue_id") int issueId, @Field("platform") String platform, @Field("coupon") String coupon,
            @Field("grand_total") String grandTotal, @Field("currency") String currency);

    /**
     * Same path as sendMobileOrder but read with GET, returning the orders for that unique id as
     * raw JSON.
     */
    @Headers("Accept: application/json")
    @GET("/publishers/{id}/mobile/{uniqueid}/orders")
    Call<JsonElement> getMobileOrder(@Path("id") int id, @Path("uniqueid") String uniqueId);

    /**
     * Two overloads post to the same logs path, and Java picks one by its parameter list. This one
     * sends no issue_id field.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("/publishers/{id}/logs")
    Call<PublisherLogApi> logToCms(@Path("id") int id, @Field("log_type") String logType, @Field("app_type") String appType);

    /**
     * Adds issue_id so the log entry names an issue.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("/publishers/{id}/logs")
    Call<PublisherLogApi> logToCms(@Path("id") int id, @Field("log_type") String logType,
                                   @Field("app_type") String appType, @Field("issue_id") int issueId);
}
