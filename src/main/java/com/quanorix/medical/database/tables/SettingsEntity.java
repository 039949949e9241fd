/*
 * Maps one row of settings_entity through ORMLite, holding five byte-valued settings (video,
 * audio, gallery, link and a page value) for one item. The row is keyed by its own id and also
 * holds a foreign reference to a DataItemEntity, and the two are set through separate setters.
 */
package com.quanorix.medical.database.tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "settings_entity")
public final class SettingsEntity implements Serializable {

    /**
     * Same column name as DataItemEntity.FIELD_ID, but used in a different table; it is the only
     * public column constant here.
     */
    public static final String FIELD_ID = "item_id";
    private static final String FIELD_VIDEO = "video";
    private static final String FIELD_AUDIO = "audio";
    private static final String FIELD_GALLERY = "gallery";
    private static final String FIELD_LINK = "link";
    private static final String FIELD_SPISPAGE = "spistresci_page";


    /**
     * Primary key; setDataItemEntity does not change it, so callers must set both when linking a
     * setting to an item.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    private int mItemId;

    /**
     * A single signed byte, so each setting holds a value from -128 to 127.
     */
    @DatabaseField(columnName = FIELD_AUDIO)
    private byte mAudio;

    @DatabaseField(columnName = FIELD_VIDEO)
    private byte mVideo;

    @DatabaseField(columnName = FIELD_GALLERY)
    private byte mGallery;

    @DatabaseField(columnName = FIELD_LINK)
    private byte mLink;

    @DatabaseField(columnName = FIELD_SPISPAGE)
    private byte mSpisPage;

    /**
     * Auto-refresh loads the referenced item, which in turn loads its eager action and page
     * collections, so reading a settings row can fetch many more rows.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 3)
    private DataItemEntity mDataItemEntity;

    public void setDataItemEntity(final DataItemEntity _itemEntity) {
        mDataItemEntity = _itemEntity;
    }

    public void setId(int _itemId) {
        mItemId = _itemId;
    }
    public int getId() { return mItemId; }

    public byte getAudio() {
        return mAudio;
    }
    public void setAudio(byte _audio) {
        mAudio = _audio;
    }

    public byte getVideo() {
        return mVideo;
    }
    public void setVideo(byte _video) {
        mVideo = _video;
    }

    public byte getGallery() {
        return mGallery;
    }
    public void setGallery(byte _gallery) {
        mGallery = _gallery;
    }

    public byte getLink() {
        return mLink;
    }
    public void setLink(byte _link) {
        mLink = _link;
    }

    public byte getSpisPage() {
        return mSpisPage;
    }
    public void setSpisPage(byte _spispage) {
        mSpisPage = _spispage;
    }
}
