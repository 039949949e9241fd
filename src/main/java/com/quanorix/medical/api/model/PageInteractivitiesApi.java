/*
 * Holds the interactive areas of one page number, as parsed by Gson, behind read-only getters.
 */
package com.quanorix.medical.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PageInteractivitiesApi {

    @SerializedName("page")
    @Expose
    private int page;

    /**
     * Starts as an empty list, so getAreas is not null when the key is missing. A JSON "areas":
     * null still sets it to null.
     */
    @SerializedName("areas")
    @Expose
    private List<InteractivitiApi> areas = new ArrayList<>();

    public int getPage() {
        return page;
    }

    public List<InteractivitiApi> getAreas() {
        return areas;
    }

    @Override
    public String toString() {
        return "PageInteractivitiesApi{" +
                "page=" + page +
                ", areas=" + areas +
                '}';
    }
}
