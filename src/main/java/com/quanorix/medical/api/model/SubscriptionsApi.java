/*
 * Gson model whose products value is kept as raw JSON and printed as JSON text by toString.
 */
package com.quanorix.medical.api.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the publisher's subscriptions object.
 */
public class SubscriptionsApi {

    @SerializedName("products")
    @Expose
    private JsonElement products;

    @Override
    public String toString() {
        return "SubscriptionsApi{products=" + products + '}';
    }
}
