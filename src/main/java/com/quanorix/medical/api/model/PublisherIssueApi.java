package com.quanorix.medical.api.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one publisher issue; the interactive areas arrive as JSON text in a string.
 */
public class PublisherIssueApi {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("interactivities")
    @Expose
    private String interactivities;

    public int getId() {
        return id;
    }

    public PageInteractivitiesApi[] getInteractivities() {
        // Parsed again on every call. A null interactivities string gives null, not an empty
        // array.
        return new Gson().fromJson(interactivities, PageInteractivitiesApi[].class);
    }

    @Override
    public String toString() {
        return "PublisherIssueApi{id=" + id + '}';
    }
}
