/*
 * Gson model of one interactive area on a page. It holds the area's number, visibility flags for
 * the area and its icon, the area's position and size, the icon's position, an icon number and its
 * colours, a type string and a free-form data payload. data stays a raw JsonElement, so its shape
 * can vary with type, and callers parse it. The class has getters only, so values come solely from
 * Gson.
 */
package com.quanorix.medical.api.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InteractivitiApi {

    @SerializedName("area_number")
    @Expose
    private int areaNumber;

    /**
     * Both visibility flags default to false when their keys are absent, which would hide the icon
     * and the area.
     */
    @SerializedName("icon_is_visible")
    @Expose
    private boolean isIconVisible;

    @SerializedName("area_is_visible")
    @Expose
    private boolean isAreaVisible;

    /**
     * The area's position and size are floats whose units are not set here. They are read as the
     * server sends them.
     */
    @SerializedName("position_x")
    @Expose
    private float positionX;

    @SerializedName("position_y")
    @Expose
    private float positionY;

    @SerializedName("width")
    @Expose
    private float width;

    @SerializedName("height")
    @Expose
    private float height;

    /**
     * The icon's position is stored apart from the area rectangle.
     */
    @SerializedName("icon_x")
    @Expose
    private float iconX;

    @SerializedName("icon_y")
    @Expose
    private float iconY;

    /**
     * Zero when absent. It is stored as a plain number and not mapped to any resource here.
     */
    @SerializedName("icon")
    @Expose
    private int icon;

    /**
     * Colours stay strings, as in DesignApi, until a caller converts them.
     */
    @SerializedName("icon_color")
    @Expose
    private String iconColor;

    @SerializedName("icon_background_color")
    @Expose
    private String iconBackgroundColor;

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * May be null, a primitive, an array or an object. Check its kind before reading it as an
     * object.
     */
    @SerializedName("data")
    @Expose
    private JsonElement data;

    public int getAreaNumber() {
        return areaNumber;
    }

    public boolean isIconVisible() {
        return isIconVisible;
    }

    public boolean isAreaVisible() {
        return isAreaVisible;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getIconX() {
        return iconX;
    }

    public float getIconY() {
        return iconY;
    }

    public int getIcon() {
        return icon;
    }

    public String getIconColor() {
        return iconColor;
    }

    public String getIconBackgroundColor() {
        return iconBackgroundColor;
    }

    public String getType() {
        return type;
    }

    public JsonElement getData() {
        return data;
    }

    /**
     * Lists every field for logging, including data as its JSON text.
     */
    @Override
    public String toString() {
        return "InteractivitiApi{" +
                "areaNumber=" + areaNumber +
                ", isIconVisible=" + isIconVisible +
                ", isAreaVisible=" + isAreaVisible +
                ", positionX=" + positionX +
                ", positionY=" + positionY +
                ", width=" + width +
                ", height=" + height +
                ", iconX=" + iconX +
                ", iconY=" + iconY +
                ", icon=" + icon +
                ", iconColor='" + iconColor + '\'' +
                ", iconBackgroundColor='" + iconBackgroundColor + '\'' +
                ", type='" + type + '\'' +
                ", data=" + data +
                '}';
    }
}
