package com.quanorix.medical.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the POST /publishers/login answer.
 */
public class PublisherLoginApi {

    /**
     * Here the publisher id arrives as a string, unlike the int ids elsewhere.
     */
    @SerializedName("publisher_id")
    @Expose
    private String publisherId;

    public String getPublisherId() {
        return publisherId;
    }
}
