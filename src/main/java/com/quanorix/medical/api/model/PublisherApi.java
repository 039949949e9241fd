/*
 * Holds the publisher fields that Gson reads from the server and turns them into the
 * PublisherEntity that SplashActivity stores under the current app id.
 */
package com.quanorix.medical.api.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quanorix.medical.database2.entity.PublisherEntity;

/**
 * Gson model of GET /publishers/{id}. The design and subscription objects are kept as JSON and
 * stored as their text.
 */
public class PublisherApi {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("magazine_name")
    @Expose
    private String magazineName;

    @SerializedName("magazine_url")
    @Expose
    private String magazineUrl;

    /**
     * A JsonElement accepts any JSON shape without needing a model class.
     */
    @SerializedName("mobile_design")
    @Expose
    private JsonElement mobileDesign;

    @SerializedName("web_design")
    @Expose
    private JsonElement webDesign;

    @SerializedName("screenshot_mobile_url")
    @Expose
    private String screenshotMobileUrl;

    @SerializedName("screenshot_tablet_url")
    @Expose
    private String screenshotTabletUrl;

    @SerializedName("app_store_url")
    @Expose
    private String appStoreUrl;

    @SerializedName("google_play_url")
    @Expose
    private String googlePlayUrl;

    @SerializedName("stripe_publishable_key")
    @Expose
    private String publishableKey;

    @SerializedName("images_url")
    @Expose
    private String imagesUrl;

    /**
     * When the value is missing, Gson leaves the default of 0.
     */
    @SerializedName("app_price_mode")
    @Expose
    private int appPriceMode;

    @SerializedName("subscriptions")
    @Expose
    private JsonElement subscriptions;

    /**
     * The entity is stored under the app id it was requested for.
     */
    public PublisherEntity toEntity(final int appId) {
        // The server id is not used; appId becomes the key, so PublisherDao.get(appId) finds this
        // row. String.valueOf gives each JsonElement's JSON text, and an absent one becomes the
        // text null.
        return new PublisherEntity(appId, name, magazineName, magazineUrl, String.valueOf(mobileDesign),
                String.valueOf(webDesign), screenshotMobileUrl, screenshotTabletUrl, appStoreUrl, googlePlayUrl,
                publishableKey, imagesUrl, appPriceMode, String.valueOf(subscriptions));
    }

    @Override
    public String toString() {
        // Only the id, name and price mode appear, so logging this leaves out the URLs, the design
        // JSON and the key.
        return "PublisherApi{id=" + id + ", name='" + name + "', appPriceMode=" + appPriceMode + '}';
    }
}
