/*
 * Gson holder for a publisher's visual design settings: colours for the body, navigation bar and
 * tabs, plus logo, banner and background image references and a banner link. Each JSON key maps to
 * one m-prefixed String field through @SerializedName. Every field has a plain getter and setter
 * with no checks or conversion, so colours stay strings until a caller parses them. A key missing
 * from the JSON leaves its field null.
 */
package com.quanorix.medical.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DesignApi {

    /**
     * Body colours. Their format is neither checked nor converted here, so parsing a bad value
     * fails only where a caller turns it into a colour.
     */
    @SerializedName("body_background_color")
    @Expose
    private String mBodyBackgroundColor;

    @SerializedName("body_separator_color")
    @Expose
    private String mBodySeparatorColor;

    @SerializedName("body_text_color")
    @Expose
    private String mBodyTextColor;

    /**
     * The navigation colours, for the bar background and its icons.
     */
    @SerializedName("navigation_background_color")
    @Expose
    private String mNavigationBackgroundColor;

    @SerializedName("navigation_icon_color")
    @Expose
    private String mNavigationIconColor;

    /**
     * Tabs have separate background and text colours for the active and inactive states, four
     * strings in all.
     */
    @SerializedName("tab_active_background_color")
    @Expose
    private String mTabActiveBackgroundColor;

    @SerializedName("tab_background_color")
    @Expose
    private String mTabBackgroundColor;

    @SerializedName("tab_active_text_color")
    @Expose
    private String mTabActiveTextColor;

    @SerializedName("tab_text_color")
    @Expose
    private String mTabTextColor;

    /**
     * Image references are stored exactly as the server sends them, and no base URL is added in
     * this class.
     */
    @SerializedName("logo_image")
    @Expose
    private String mLogoImage;

    @SerializedName("banner_image")
    @Expose
    private String mBannerImage;

    /**
     * The link tied to the banner, kept apart from banner_image, which names the picture itself.
     */
    @SerializedName("banner_url")
    @Expose
    private String mBannerUrl;

    @SerializedName("background_image")
    @Expose
    private String mBackgroundImage;

    /**
     * Every getter may return null when its key was absent, so callers must handle null before
     * parsing.
     */
    public String getBodyBackgroundColor() {
        return mBodyBackgroundColor;
    }

    /**
     * Setters accept any value, including null, and nothing else reacts to the change.
     */
    public void setBodyBackgroundColor(final String bodyBackgroundColor) {
        mBodyBackgroundColor = bodyBackgroundColor;
    }

    public String getBodySeparatorColor() {
        return mBodySeparatorColor;
    }

    public void setBodySeparatorColor(final String bodySeparatorColor) {
        mBodySeparatorColor = bodySeparatorColor;
    }

    public String getBodyTextColor() {
        return mBodyTextColor;
    }

    public void setBodyTextColor(final String bodyTextColor) {
        mBodyTextColor = bodyTextColor;
    }

    public String getNavigationBackgroundColor() {
        return mNavigationBackgroundColor;
    }

    public void setNavigationBackgroundColor(final String navigationBackgroundColor) {
        mNavigationBackgroundColor = navigationBackgroundColor;
    }

    public String getNavigationIconColor() {
        return mNavigationIconColor;
    }

    public void setNavigationIconColor(final String navigationIconColor) {
        mNavigationIconColor = navigationIconColor;
    }

    public String getTabActiveBackgroundColor() {
        return mTabActiveBackgroundColor;
    }

    public void setTabActiveBackgroundColor(final String tabActiveBackgroundColor) {
        mTabActiveBackgroundColor = tabActiveBackgroundColor;
    }

    public String getTabBackgroundColor() {
        return mTabBackgroundColor;
    }

    public void setTabBackgroundColor(final String tabBackgroundColor) {
        mTabBackgroundColor = tabBackgroundColor;
    }

    public String getTabActiveTextColor() {
        return mTabActiveTextColor;
    }

    public void setTabActiveTextColor(final String tabActiveTextColor) {
        mTabActiveTextColor = tabActiveTextColor;
    }

    public String getTabTextColor() {
        return mTabTextColor;
    }

    public void setTabTextColor(final String tabTextColor) {
        mTabTextColor = tabTextColor;
    }

    public String getLogoImage() {
        return mLogoImage;
    }

    public void setLogoImage(final String logoImage) {
        mLogoImage = logoImage;
    }

    public String getBannerImage() {
        return mBannerImage;
    }

    public void setBannerImage(final String bannerImage) {
        mBannerImage = bannerImage;
    }

    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(final String bannerUrl) {
        mBannerUrl = bannerUrl;
    }

    /**
     * Read and written like the other image fields, with no default when it is missing.
     */
    public String getBackgroundImage() {
        return mBackgroundImage;
    }

    public void setBackgroundImage(final String backgroundImage) {
        mBackgroundImage = backgroundImage;
    }
}
