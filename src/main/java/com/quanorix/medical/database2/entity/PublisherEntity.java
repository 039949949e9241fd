/*
 * Holds one publisher's stored record in public fields and turns its JSON text columns into
 * objects on request. The full constructor copies every argument, then parses the mobile design
 * JSON with Gson into DesignApi to fill the logo, banner, banner link and background image fields.
 * getMobileDesign and getSubscriptions parse their stored text anew on each call. The URL getters
 * prefix ImagesUrl to the image names, and the name getters rewrite a value ending in
 * "ext?t=digits" as "digits.ext".
 */
package com.quanorix.medical.database2.entity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quanorix.medical.api.model.DesignApi;
import com.quanorix.medical.api.model.SubscriptionsApi;
import com.quanorix.medical.util.Logcat;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublisherEntity {

    /**
     * Price mode value meaning issues are free; freeIssues compares AppPriceMode against it.
     */
    private static final int FreeAppPriceMode = 0;
    /**
     * Captures the three word characters right before "?t=" and the digits after it; find() scans
     * anywhere, so "logo.png?t=42" matches "png?t=42".
     */
    private static Pattern NAME_PATTERN = Pattern.compile("(\\w{3})\\?t=(\\d*)");

    public PublisherEntity() {}

    public PublisherEntity(int _id, String _name, String _magazineName, String _magazineUrl, String _mobileDesign, String _webDesign, String _screenshotMobileUrl, String _screenshotTabletUrl, String _appStoreUrl, String _googlePlayUrl, String _publishableKey, String _imagesUrl, int _appPriceMode, String _subscriptions) {

        this();

        Id = _id;
        Name = _name;
        MagazineName = _magazineName;
        MagazineUrl = _magazineUrl;
        MobileDesign = _mobileDesign;
        WebDesign = _webDesign;
        ScreenshotMobileUrl = _screenshotMobileUrl;
        ScreenshotTabletUrl = _screenshotTabletUrl;
        AppStoreUrl = _appStoreUrl;
        GooglePlayUrl = _googlePlayUrl;
        StripePublishableKey = _publishableKey;
        ImagesUrl = _imagesUrl;
        AppPriceMode = _appPriceMode;
        Subscriptions = _subscriptions;

        Gson gson = new Gson();
        // Only the mobile design feeds the image fields; WebDesign is stored but never parsed
        // here.
        DesignApi design = gson.fromJson(_mobileDesign, DesignApi.class);

        LogoImage = design.getLogoImage();
        BannerImage = design.getBannerImage();
        BannerUrl = design.getBannerUrl();
        BackgroundImage = design.getBackgroundImage();
    }

    public Map<String, String> getMobileDesign() {

        Gson gson = new Gson();

        Type t = new TypeToken<Map<String, String>>() {
        }.getType();

        // Parses the stored text again on every call, so a change to MobileDesign shows up at
        // once, but each call pays the parsing cost.
        return gson.fromJson(MobileDesign, t);
    }

    /**
     * Joins base and file name with nothing between them, so ImagesUrl has to end where the name
     * begins.
     */
    public String getLogoImageUrl() { return ImagesUrl + LogoImage; }

    public int getAppPriceMode() {
        return AppPriceMode;
    }

    public String getBannerImageUrl() {
        return ImagesUrl + BannerImage;
    }

    public SubscriptionsApi getSubscriptions() {

        Logcat.i("getSubscriptions", Subscriptions);

        Gson gson = new Gson();
        // The text must be a JSON object: it is parsed into a tree, written back to a string and
        // then bound to SubscriptionsApi.
        JsonObject resultObject = gson.fromJson(Subscriptions, JsonObject.class).getAsJsonObject();

        return gson.fromJson(resultObject.toString(), SubscriptionsApi.class);
    }

    public String getBackgroundImage() {
        return ImagesUrl + BackgroundImage;
    }

    /**
     * A name made only of whitespace counts as no image.
     */
    public boolean hasBackgroundImage() { return BackgroundImage != null && BackgroundImage.trim().length() > 0; }

    public boolean hasBannerImage() { return BannerImage != null && BannerImage.trim().length() > 0; }

    public boolean freeIssues() { return AppPriceMode == FreeAppPriceMode; }

    public String getBackgroundImageName() {

        return getImageName(BackgroundImage);
    }

    public String getLogoImageName() {

        return getImageName(LogoImage);
    }

    // Turns "...ext?t=<digits>" into "<digits>.ext", or "" when it doesn't match or is absent
    private String getImageName(String imageName) {

        String result = "";
        if (imageName == null) {
            return result;
        }
        Matcher matcher = NAME_PATTERN.matcher(imageName);

        // The digits may be absent, so "png?t=" yields ".png".
        if (matcher.find() && matcher.groupCount() >= 2) {

            String ext = matcher.group(1);
            String name = matcher.group(2);

            result =  name + "." + ext;
        }

        return result;
    }

    public int Id;
    public String Name;
    public String MagazineName;
    public String MagazineUrl;
    public String MobileDesign;
    public String WebDesign;
    public String ScreenshotMobileUrl;
    public String ScreenshotTabletUrl;
    public String AppStoreUrl;
    public String GooglePlayUrl;
    public String StripePublishableKey;
    public String ImagesUrl;
    public int AppPriceMode;
    public String Subscriptions;
    public String LogoImage;
    public String BannerImage;
    public String BannerUrl;
    public String BackgroundImage;
}
