package com.quanorix.medical.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the POST /publishers/{id}/logs answer.
 */
public class PublisherLogApi {

    /**
     * Only the answer's id is mapped; nothing else is read.
     */
    @SerializedName("id")
    @Expose
    private int id;
}
