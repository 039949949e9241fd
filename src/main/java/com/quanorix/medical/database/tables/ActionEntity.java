/*
 * Maps one row of the action_entity table through ORMLite, describing a placed element on a page:
 * its position and size, where its icon sits, its type, link, page and download flag. Most columns
 * are filled by ORMLite when a row is read, because the class exposes only three getters and no
 * setters. Each row points to its owning DataItemEntity through a foreign column, and that column
 * is what DataItemEntity's actions collection is built from.
 */
package com.quanorix.medical.database.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "action_entity")
public final class ActionEntity implements Serializable {

    /**
     * Each public constant is the column name used by the matching annotated field, so queries can
     * refer to a column without repeating its string.
     */
    public static final String FIELD_ID = "action_id";

    public static final String FIELD_POS_X = "action_pos_x";
    public static final String FIELD_POS_Y = "action_pos_y";

    public static final String FIELD_ICON_POS_X = "action_icon_pos_x";
    public static final String FIELD_ICON_POS_Y = "action_icon_pos_y";

    public static final String FIELD_ICON_ID = "action_icon_id";

    public static final String FIELD_WIDTH = "action_width";
    public static final String FIELD_HEIGHT = "action_height";

    public static final String FIELD_PAGE_ID = "action_page_id";
    public static final String FIELD_ACTION_TYPE_NAME = "action_type_name";
    public static final String FIELD_MARK_TYPE_ID = "action_mark_type_id";
    public static final String FIELD_ACTION_TYPE_ID = "action_action_type_id";
    public static final String FIELD_ACTION_ID = "action_action_id";
    public static final String FIELD_FULL_LINK = "action_full_link";
    public static final String FIELD_ICON_HIDED = "action_icon_hided";
    public static final String FIELD_PAGE_NUM = "action_page_num";
    public static final String FIELD_ISHUE_ID = "action_ishue_id";
    public static final String FIELD_DOWNLOADED = "action_downloaded";


    /**
     * Primary key of the row; ORMLite uses it for lookups and updates by id, and hashCode is
     * derived from it.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    private int id;

    @DatabaseField(columnName = FIELD_POS_X)
    private float mPosX;

    @DatabaseField(columnName = FIELD_POS_Y)
    private float mPosY;

    @DatabaseField(columnName = FIELD_ICON_POS_X)
    private float mIconPosX;

    @DatabaseField(columnName = FIELD_ICON_POS_Y)
    private float mIconPosY;

    @DatabaseField(columnName = FIELD_ICON_ID)
    private int mIconId;

    @DatabaseField(columnName = FIELD_WIDTH)
    private float mWidth;

    @DatabaseField(columnName = FIELD_HEIGHT)
    private float mHeight;

    @DatabaseField(columnName = FIELD_PAGE_ID)
    private int mPageId;

    @DatabaseField(columnName = FIELD_ACTION_TYPE_NAME)
    private String mActionTypeName;

    @DatabaseField(columnName = FIELD_MARK_TYPE_ID)
    private short mMarkTypeId;

    @DatabaseField(columnName = FIELD_ACTION_TYPE_ID)
    private String mActionTypeId;

    @DatabaseField(columnName = FIELD_ACTION_ID)
    private int mActionId;

    @DatabaseField(columnName = FIELD_FULL_LINK)
    private String mFullLink;

    /**
     * A Boolean object rather than a primitive, so a NULL column reads back as null instead of
     * false; callers unboxing it must handle that.
     */
    @DatabaseField(columnName = FIELD_ICON_HIDED)
    private Boolean mIconHided;

    @DatabaseField(columnName = FIELD_PAGE_NUM)
    private int mPageNum;

    @DatabaseField(columnName = FIELD_ISHUE_ID)
    private int mIshueId;

    /**
     * Stored as the id of the owning DataItemEntity; foreignAutoRefresh makes ORMLite load that
     * item's columns when this row is queried, following nested foreign references at most three
     * levels deep.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 3)
    private DataItemEntity mDataItemEntity;

    @DatabaseField(columnName = FIELD_DOWNLOADED)
    private boolean mDownloaded;


    public String getFullLink() {
        return mFullLink;
    }

    /**
     * DataItemEntity.getActionsMap uses this value as its grouping key.
     */
    public int getPageId() {
        return mPageId;
    }

    public boolean getDownloaded(){
        return mDownloaded;
    }

    @Override
    public int hashCode() {
        // For example, id 5 gives 124; different ids give different values unless the sum wraps
        // past Integer.MAX_VALUE.
        return 119 + id;
    }
}
