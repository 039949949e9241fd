/*
 * Turns one JSON object from a server response into a DataItem holding the item's id, order, page
 * count, cover, purchase flags and a price string formatted for the device language. buildItem is
 * the only place that fills the privately settable fields, so those values come only from the
 * JSON, while the public setters (name, description, version, app id and others) can change values
 * afterwards. When the JSON has a non-empty interactivities list, building also rewrites the
 * stored actions for that item through ActionR. Equality and hashing use the id alone.
 */
package com.quanorix.medical.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanorix.medical.database.tables.DataItemEntity;

import java.util.Locale;

public final class DataItem {
    /**
     * The parsed float of the locale's price field is compared exactly against this, so "0" and
     * "0.00" mark an item free but "0.001" does not.
     */
    private static final float FREE = 0.0f;

    public static final int ITEM_TYPE_ISSUE = 0;
    public static final int ITEM_TYPE_FOLDER = 1;
    public static final int ITEM_TYPE_VIDEO = 2;
    public static final int ITEM_TYPE_GALLERY = 3;

    private int mId;
    private int mAId;
    private int mAppId;
    private String mD1;
    private int mOrder;
    private int mParentFolderId;
    private int mType;
    private int mPagesNum;
    private String mPublishedAt;
    private String mCoverImageUrl;
    private String mName;
    private String mCloudfrontTxt;

    private String mSize;
    private int mVersion;
    private String mPriceText;

    /**
     * Set in buildItem from the same price field that feeds mPriceText, not from a separate flag
     * in the JSON.
     */
    private boolean mIsFree;
    private boolean isConverted;
    private boolean isBoughtByInApp;
    private boolean isBoughtByCode;

    public int getId() {
        return mId;
    }

    private void setId(final int _id) {
        mId = _id;
    }

    public boolean getIsConverted() {
        return isConverted;
    }

    private void setIsConverted(boolean val) {
        isConverted = val;
    }

    public boolean getIsBoughtByInApp() {
        return isBoughtByInApp;
    }

    private void setIsBoughtByInApp(boolean val) {
        isBoughtByInApp = val;
    }

    public boolean getIsBoughtByCode() {
        return isBoughtByCode;
    }

    private void setIsBoughtByCode(boolean val) {
        isBoughtByCode = val;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String _name) {
        mName = _name;
    }

    public String getCloudfrontTxt() { return mCloudfrontTxt; }

    public void setCloudfrontTxt(final String _cftxt) {
        mCloudfrontTxt = _cftxt;
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(final int version) {
        mVersion = version;
    }

    public String getD1() {
        return mD1;
    }

    public void setD1(final String _d1) {
        mD1 = _d1;
    }

    public int getOrder() {
        return mOrder;
    }

    private void setOrder(final int _order) {
        mOrder = _order;
    }

    public int getPagesNum() { return mPagesNum; }

    private void setPagesNum(final int _pagesnum) { mPagesNum = _pagesnum; }

    public String getPriceText() {
        return mPriceText;
    }

    private void setSize(final String _mSize) { mSize = _mSize;}

    public String getSize() { return mSize; }

    private void setPriceText(final String _mPriceText) { mPriceText = _mPriceText; }

    public int getParentFolderId() {
        return mParentFolderId;
    }

    private void setParentFolderId(final int _parentFolderId) { mParentFolderId = _parentFolderId; }

    public int getType() {
        return mType;
    }

    private void setType(final int _type) {
        mType = _type;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(final int _appId) { mAppId = _appId; }

    public int getAId() {
        return mAId;
    }

    public void setAId(final int _aId) { mAId = _aId; }

    /**
     * Every key read here must be present, because Gson's get returns null for an absent key and
     * the chained getAs call then throws, so no item is returned. app_id comes from the caller,
     * not the JSON.
     */
    public static DataItem buildItem(final JsonObject _parseElement, final int app_id) {
        final DataItem item = new DataItem();

        final int id = _parseElement.get("id").getAsInt();
        item.setId(id);
        item.setAppId(app_id);
        item.setAId(_parseElement.get("a_id").getAsInt());
        item.setPublishedAt(_parseElement.get("published_at").getAsString());
        item.setOrder(_parseElement.get("order_number").getAsInt());
        item.setCoverImageUrl(_parseElement.get("cover_image").getAsString());
        item.setPagesNum(_parseElement.get("pages").getAsInt());
        item.setIsBoughtByInApp(_parseElement.get("item_bought_inapp").getAsBoolean());
        item.setIsBoughtByCode(_parseElement.get("item_bought_code").getAsBoolean());

        // The currency follows the device's default locale language, not the item. For a price
        // field of "4.99", "de" gives "€4.99EUR", "pl" gives "4.99 zł", and any unlisted language
        // such as "en" falls to the default and gives "$4.99".
        final String lang = Locale.getDefault().getLanguage();
        switch (lang) {
            case "de":
            case "fr":
            case "uk":
                item.setPriceText("€" + _parseElement.get("eur_android").getAsString() + "EUR");
                item.setmIsFree((_parseElement.get("eur_android").getAsFloat() == FREE) ? true : false);
                break;
            case "pl":
                item.setPriceText(_parseElement.get("pln_android").getAsString() + " zł");
                item.setmIsFree((_parseElement.get("pln_android").getAsFloat() == FREE) ? true : false);
                break;
            default:
                item.setPriceText("$" + _parseElement.get("usd_android").getAsString());
                item.setmIsFree((_parseElement.get("usd_android").getAsFloat() == FREE) ? true : false);
                break;
        }

        item.setName(_parseElement.get("name").getAsString());
        item.setCloudfrontTxt(_parseElement.get("cloudfront_txt").getAsString());
        item.setVersion(_parseElement.get("version").getAsInt());
        // Only a string exactly equal to "1" counts as converted, so "true" or "01" give false.
        item.setIsConverted(_parseElement.get("is_converted").getAsString().equals("1"));
        item.setD1(_parseElement.get("description").getAsString());

        // Unlike the fields above, this key may be absent, and then the stored actions are left
        // untouched.
        final JsonElement actionElement =  _parseElement.get("interactivities");
        // interactivities arrive as a JSON array encoded in a string
        if (actionElement != null){
            final JsonParser parser  = new JsonParser();
            // The cast assumes the decoded text is a top-level array; any other JSON shape throws
            // ClassCastException.
            JsonArray interactivities = (JsonArray) parser.parse(actionElement.getAsString());

            // Old actions for this id are deleted before new ones are created, so rebuilding the
            // same item replaces its actions instead of duplicating them. An empty array keeps
            // whatever was stored.
            if (interactivities.size() > 0){
                ActionR.removeAllActionFromIssue(id);
                parseActions(interactivities, item.getId());
            }
        }

        return item;
    }

    private void setmIsFree(boolean mIsFree) {
        this.mIsFree = mIsFree;
    }

    private void setPublishedAt(String publishedAt) {
        mPublishedAt = publishedAt;
    }

    private void setCoverImageUrl(String url) {
        mCoverImageUrl = url;
    }

    public String getCoverImageUrl() {
        return mCoverImageUrl;
    }

    /**
     * Skips non-object elements and passes every area with its page number and the item id to
     * ActionR.CreateAction. Each object needs "page" and an "areas" array, and each area must be
     * an object or the cast throws.
     */
    private static void parseActions(final JsonArray _actionsArray, final int issue_id){
        for (JsonElement je : _actionsArray) {
            if (je.isJsonObject()){
                JsonObject jo = (JsonObject) je;
                final int page_id = jo.get("page").getAsInt();

                for (JsonElement areaElement : jo.get("areas").getAsJsonArray()) {
                    final JsonObject areaObject = (JsonObject) areaElement;
                    ActionR.CreateAction(page_id, issue_id, areaObject);
                }
            }
        }
    }

    @Override
    public boolean equals(final Object obj){
        if(obj == null){
            return false;
        }
        try {
            if(obj instanceof DataItemEntity && ((DataItemEntity)obj).getId() == mId){
                return true;
            }
            if(obj instanceof DataItem && ((DataItem)obj).getId() == mId){
                return true;
            }
            return false;
        }
        catch (Exception e){
            return false;
        }
    }

    @Override
    public int hashCode() {
        return 119 + mId;
    }

    public String getPublishedAt() {
        return mPublishedAt;
    }

    public boolean isFree() {
        return mIsFree;
    }

}
