/*
 * Maps one catalog item in the data_item table through ORMLite, holding its hierarchy data (type,
 * parent, order), version, purchase and free flags, price and size text, and a CDN segment. Two
 * eager foreign collections load the ActionEntity and PageEntity rows that point back to the item
 * whenever the item itself is loaded. getPageThumbImagePath fills placeholders in an ApiConstants
 * template to build a page thumbnail address, and getCoverImageUrl reuses it for page 1. Equality
 * and hashing depend only on the item id, and a DataItem model with the same id also counts as
 * equal.
 */
package com.quanorix.medical.database.tables;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.quanorix.medical.api.ApiConstants;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.DataItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@DatabaseTable(tableName = "data_item")
public final class DataItemEntity implements Serializable {

    // ITEM
    public static final String FIELD_ID = "item_id";

    public static final String FIELD_TYPE = "item_type";
    public static final String FIELD_PARENT_ID = "item_parent_id";

    public static final String FIELD_NAME = "item_name";
    public static final String FIELD_CLOUDFRONT_TXT = "item_cloudefront_txt";
    public static final String FIELD_VERSION = "item_version";

    public static final String FIELD_D1 = "item_d1";

    public static final String FIELD_PAGESNUM = "item_pagesnum";
    public static final String FIELD_SIZE = "item_size";

    public static final String FIELD_IS_BOUGHT_CODE = "item_bought_code";
    public static final String FIELD_IS_BOUGHT_INAPP = "item_bought_inapp";
    public static final String FIELD_PRICETEXT = "item_pricetext";

    public static final String FIELD_APP_ID = "app_id";
    public static final String FIELD_A_ID = "a_id";

    public static final String FIELD_ORDER = "item_order";

    // ACTIONS
    @ForeignCollectionField(eager = true)
    private ForeignCollection<ActionEntity> mActions;

    // PAGES
    @ForeignCollectionField(eager = true)
    private ForeignCollection<PageEntity> mPages;


    /**
     * Primary key; foreign references in ActionEntity and SettingsEntity store this value, and
     * equals and hashCode compare only it.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    private int mItemId;
    @DatabaseField(columnName = FIELD_APP_ID)
    private int mAppId;
    @DatabaseField(columnName = FIELD_A_ID)
    private int mAId;

    @DatabaseField(columnName = FIELD_TYPE)
    private int mType;
    @DatabaseField(columnName = FIELD_PARENT_ID)
    private int mParentId;

    @DatabaseField(columnName = FIELD_NAME)
    private String mName;
    @DatabaseField(columnName = FIELD_CLOUDFRONT_TXT)
    private String mCloudfrontTxt;
    @DatabaseField(columnName = FIELD_VERSION)
    private int mVersion;

    @DatabaseField(columnName = FIELD_ORDER)
    private int mOrder;

    @DatabaseField(columnName = FIELD_D1)
    private String mD1;

    @DatabaseField(columnName = FIELD_PAGESNUM)
    private int mPagesNum;

    @DatabaseField(columnName = FIELD_SIZE)
    private String mSize;

    /**
     * Purchase by code and purchase through in-app billing are stored as separate flags and set
     * independently.
     */
    @DatabaseField(columnName = FIELD_IS_BOUGHT_CODE)
    private boolean isBoughtByCode;
    @DatabaseField(columnName = FIELD_IS_BOUGHT_INAPP)
    private boolean isBoughtByInApp;

    @DatabaseField(columnName = FIELD_IS_CONVERTED)
    private boolean isConverted;

    @DatabaseField(columnName = FIELD_PRICETEXT)
    private String mPriceText;

    /**
     * Used by the annotation above its declaration; being a compile-time constant, its position in
     * the class does not matter.
     */
    private final static String FIELD_IS_CONVERTED = "item_is_CONVERTED";

    public void setId(int _itemId) {
        mItemId = _itemId;
    }
    public int getId() { return mItemId; }

    public void setIsConverted(boolean value) {
        isConverted = value;
    }

    public boolean getIsConverted() {
        return isConverted;
    }


    public void setIsBoughtByInApp(boolean value) {
        isBoughtByInApp = value;
    }
    public boolean getIsBoughtByInApp() { return isBoughtByInApp; }


    public void setIsBoughtByCode(boolean value) {
        isBoughtByCode = value;
    }
    public boolean getIsBoughtByCode() { return isBoughtByCode; }

    public void setType(final int _itemType) {
        mType = _itemType;
    }
    public int getType() { return mType; }

    public void setParentId(int _itemParentId) {
        mParentId = _itemParentId;
    }
    public int getParentId() { return mParentId; }

    public void setName(final String _itemName) { mName = _itemName; }
    public String getName() { return mName; }

    public void setCloudfrontTxt(final String _cftxtName) { mCloudfrontTxt = _cftxtName; }
    public String getCloudfrontTxt() { return mCloudfrontTxt; }

    public int getVersion() {
        return mVersion;
    }
    public void setVersion(final int version) {
        mVersion = version;
    }

    public void setD1(final String _d1) {
        mD1 = _d1;
    }
    public String getD1() { return mD1; }

    public void setAppId(int _itemAppId) {
        mAppId = _itemAppId;
    }
    public int getAppId() { return mAppId; }

    public void setAId(int _itemAId) {
        mAId = _itemAId;
    }
    public int getAId() { return mAId; }

    public void setOrder(int _itemOrder) {
        mOrder = _itemOrder;
    }
    public int getOrder() { return mOrder; }

    public void setPagesNum(int _pagesnum) {
        mPagesNum = _pagesnum;
    }
    public int getPagesNum() { return mPagesNum; }

    public void setPriceText(final String _mPriceText) {
        mPriceText = _mPriceText;
    }
    public String getPriceText() { return mPriceText; }

    public void setSize(final String _mSize) {
        mSize = _mSize;
    }
    public String getSize() { return mSize; }


    public boolean isItemDownloaded(Context mContext)
    {
        // Asks FileManager about local files on every call; the entity stores no downloaded flag
        // of its own.
        return FileManager.isFileExist(mContext, this);
    }


    public String getPageThumbImagePath(int pagenum) {
        String url;
        // A version above zero selects the versioned template with {version} filled in; zero or a
        // negative version uses the plain template.
        if (mVersion > 0)
            url = ApiConstants.PAGE_GENERATOR_VERSIONED.replace("{version}", Integer.toString(mVersion));
        else
            url = ApiConstants.PAGE_GENERATOR;

        // With version 3, item 12, app 7 and page 1, the placeholders become 3, 12, 7 and 1, and
        // {size} is always 400. {pid} takes the app id, not the parent id. A null cloudfront text
        // makes replace throw NullPointerException.
        url = url.replace("{cloud}", mCloudfrontTxt).replace("{iid}", Integer.toString(mItemId)).replace("{pid}", Integer.toString(mAppId)).replace("{page}", Integer.toString(pagenum)).replace("{size}", "400");
Log.e("xxx",Integer.toString(mVersion));
        return url;
    }

    // ACTIONS

    public List<ActionEntity> getActions() {
        // Returns a new list, so callers can change it without touching the collection; when no
        // collection was loaded, as for an instance created with new, the list is empty.
        List<ActionEntity> actionEntities = new ArrayList<>();
        if (mActions != null) {
            for (ActionEntity actionEntity : mActions) {
                actionEntities.add(actionEntity);
            }
        }
        return actionEntities;
    }

    /**
     * Groups actions by page id while keeping their iteration order, so actions on pages 4, 4 and
     * 9 give {4=[a, b], 9=[c]}. Unlike getActions there is no null check, so this needs an entity
     * loaded by ORMLite.
     */
    public HashMap<Integer, ArrayList<ActionEntity>> getActionsMap() {
        HashMap<Integer, ArrayList<ActionEntity>> map = new HashMap<>();
        for (ActionEntity actionEntity : mActions) {
            if (!map.containsKey(actionEntity.getPageId())) {
                map.put(actionEntity.getPageId(), new ArrayList<ActionEntity>());
            }
            map.get(actionEntity.getPageId()).add(actionEntity);
        }
        return map;
    }

    /**
     * A DataItem or another DataItemEntity with the same id counts as equal.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        // Any exception thrown while reading the other object's id is treated as not equal.
        try {
            if (object instanceof DataItem) {
                final DataItem other = (DataItem) object;
                return (other.getId() == this.mItemId);
            } else if (object instanceof DataItemEntity) {
                return (((DataItemEntity) object).getId() == this.mItemId);
            } else
                return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, so two entities that are equal always hash alike; item 12
        // gives 131.
        return 119 + mItemId;
    }

    /**
     * Stored only; getCoverImageUrl builds the URL from the first page thumbnail.
     */
    @DatabaseField(columnName = FIELD_COVER_IMAGE)
    private String mCoverImageUrl;
    private final static String FIELD_COVER_IMAGE = "item_cover_image";

    public void setCoverImageUrl(String coverImageUrl) {
        mCoverImageUrl = coverImageUrl;
    }
    public String getCoverImageUrl() {
        // Passes page 1, so the cover follows the same version, CDN and size rules as every other
        // page thumbnail.
        return getPageThumbImagePath(1);
    }

    @DatabaseField(columnName = FIELD_PUBLISHED_AT)
    private String mPublishedAt;
    private final static String FIELD_PUBLISHED_AT = "item_published_at";

    public void setPublishedAt(String publishedAt) {
        mPublishedAt = publishedAt;
    }
    public String getPublishedAt() {
        return mPublishedAt;
    }

    @DatabaseField(columnName = FIELD_IS_FREE)
    private boolean mIsFree;
    /**
     * Stores whether the item is free, separately from both purchase flags.
     */
    private final static String FIELD_IS_FREE = "item_is_free";

    public void setFree(boolean free) {
        mIsFree = free;
    }
    public boolean isFree() {
        return mIsFree;
    }
}
