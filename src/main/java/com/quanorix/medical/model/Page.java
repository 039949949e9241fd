/*
 * Holds a page's id, width and height, which only buildItem sets, from the JSON keys "id", "w" and
 * "h".
 */
package com.quanorix.medical.model;

import com.google.gson.JsonObject;

public final class Page {

    private int mId;
    private int mWidth;
    private int mHeight;

    public int getId() {
        return mId;
    }

    private void setId(final int _id) {
        mId = _id;
    }

    public int getWidth() {
        return mWidth;
    }

    private void setWidth(final int _width) {
        mWidth = _width;
    }

    public int getHeight() {
        return mHeight;
    }

    private void setHeight(final int _height) {
        mHeight = _height;
    }

    /**
     * Each key must be present and numeric; for an absent key get returns null and the chained
     * call throws.
     */
    public static Page buildItem(final JsonObject _pageObject) {
        final Page item = new Page();

        item.setId(_pageObject.get("id").getAsInt());
        item.setWidth(_pageObject.get("w").getAsInt());
        item.setHeight(_pageObject.get("h").getAsInt());

        return item;
    }
}
