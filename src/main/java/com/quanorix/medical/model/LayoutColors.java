/*
 * Holds layout colour and banner settings that Gson fills from JSON. Each field is bound to its
 * JSON key by @SerializedName, so Java names and keys can differ. Nothing here checks or converts
 * the values: they stay the raw strings from the JSON, except the top-logo flag, which is turned
 * into a Boolean when read.
 */
package com.quanorix.medical.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LayoutColors {

    @SerializedName("banersrc")
    private String banersrc;
    @SerializedName("banerurl")
    private String banerurl;
    @SerializedName("banerwww")
    private String banerwww;
    @SerializedName("topbarlinebg")
    private String topbarlinebg;
    @SerializedName("kiosk_shadow_color")
    private String kiosk_shadow_color;
    @SerializedName("topbar_icon_color")
    private String topbar_icon_color;
    @SerializedName("toplogo_online")
    private String toplogo_online;
    @Expose
    @SerializedName("kioskbg")
    private String kioskbg;
    @SerializedName("topbarbg")
    private String topbarbg;
    @SerializedName("kiosklinepion")
    private String kiosklinepion;
    @SerializedName("kiosktext")
    private String kiosktext;
    @SerializedName("kiosktexttitle")
    private String kiosktexttitle;
    @SerializedName("kiosktextcover")
    private String kiosktextcover;
    @SerializedName("kiosktextstrzalka")
    private String kiosktextstrzalka;

    public String getKiosk_shadow_color() {
        return kiosk_shadow_color;
    }

    public void setKiosk_shadow_color(String kiosk_shadow_color) {
        this.kiosk_shadow_color = kiosk_shadow_color;
    }

    public String getTopbar_icon_color() {
        return topbar_icon_color;
    }

    public void setTopbar_icon_color(String topbar_icon_color) {
        this.topbar_icon_color = topbar_icon_color;
    }

    /**
     * Boolean.valueOf returns true only for "true" in any letter case. Null, an absent key or
     * other text such as "1" gives false.
     */
    public Boolean getTopLogoOnline() {
        return Boolean.valueOf(toplogo_online);
    }

    /**
     * Stores the raw string, and the getter parses it on each read, so passing "yes" makes
     * getTopLogoOnline return false.
     */
    public void setTopLogoOnline(String toplogo_online) {
        this.toplogo_online = toplogo_online;
    }

    public String getKioskbg() {
        return kioskbg;
    }

    public void setKioskbg(String kioskbg) {
        this.kioskbg = kioskbg;
    }

    public String getTopbarbg() {
        return topbarbg;
    }

    public void setTopbarbg(String topbarbg) {
        this.topbarbg = topbarbg;
    }

    public String getTopbarlinebg() { return topbarlinebg; }

    public void setTopbarlinebg(String topbarlinebg) {
        this.topbarlinebg = topbarlinebg;
    }

    public String getKiosklinepion() {
        return kiosklinepion;
    }

    public void setKiosklinepion(String kiosklinepion) {
        this.kiosklinepion = kiosklinepion;
    }

    public String getKiosktext() {
        return kiosktext;
    }

    public void setKiosktext(String kiosktext) {
        this.kiosktext = kiosktext;
    }

    public String getKiosktexttitle() {
        return kiosktexttitle;
    }

    public void setKiosktexttitle(String kiosktexttitle) {
        this.kiosktexttitle = kiosktexttitle;
    }

    public String getKiosktextcover() {
        return kiosktextcover;
    }

    public void setKiosktextcover(String kiosktextcover) {
        this.kiosktextcover = kiosktextcover;
    }

    public String getKiosktextstrzalka() {
        return kiosktextstrzalka;
    }

    public void setKiosktextstrzalka(String kiosktextstrzalka) {
        this.kiosktextstrzalka = kiosktextstrzalka;
    }

    public String getBanersrc() {
        return banersrc;
    }

    public void setBanersrc(String banersrc) {
        this.banersrc = banersrc;
    }

    public String getBanerurl() {
        return banerurl;
    }

    public void setBanerurl(String banerurl) {
        this.banerurl = banerurl;
    }

    public String getBanerwww() {
        return banerwww;
    }

    public void setBanerwww(String banerwww) {
        this.banerwww = banerwww;
    }
}
