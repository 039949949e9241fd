/*
 * Stores the interactive hotspots of an issue's pages in Realm, one row per issue, page and area
 * number. Each row holds its rectangle, icon position, colours, visibility flags, type and a
 * value. Rows arrive either one at a time from raw JSON through CreateAction, or as a page batch
 * of API objects through MergeActions. Both read the "data" element the same way, and for gallery
 * types they replace that area's PhotoR rows before the action is written. The static queries read
 * from the default Realm without closing it, while removal and writes run in their own
 * transactions.
 */
package com.quanorix.medical.model;

import android.graphics.Color;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanorix.medical.api.model.InteractivitiApi;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ActionR extends RealmObject {
    private static final String TAG = ActionR.class.getName();

    /**
     * Composite key built in the four-argument constructor as issueId_pageNum_areaNumber: issue
     * 12, page 3, area 4 gives "12_3_4". Writing an action for the same area again therefore
     * replaces the old row instead of adding one.
     */
    @PrimaryKey
    private String key;

    /**
     * Payload taken from the "value" member of an object "data". For galleries it is "gallery"
     * when photos were parsed and null otherwise; the not-empty queries skip rows where it is null
     * or empty.
     */
    private String value;
    private String type;

    private float positionX;
    private float positionY;
    private float width;
    private float height;
    private int areaNumber;

    /**
     * Icon position, held apart from the area rectangle above.
     */
    private float iconX;
    private float iconY;
    /**
     * Colour strings in the layout decoded by getIconColor; either may be null, which selects a
     * default colour.
     */
    private String iconColor;
    private String iconBackgroundColor;
    private Boolean iconIsVisible;
    private Boolean areaIsVisible;


    private int issueId;
    private int pageNum;

    /**
     * Id of the MergeActions call that last wrote this row; a merge deletes the page's rows whose
     * id differs from its own.
     */
    private String transactionGuid;

    public ActionR() {
    }

    /**
     * Fills only the identity fields; callers set geometry and appearance before writing.
     */
    public ActionR(int _issueId, int _pageNum, int _areaNumber, String _transactionGuid){
        key = _issueId + "_" + _pageNum + "_" + _areaNumber;

        issueId = _issueId;
        pageNum = _pageNum;
        areaNumber = _areaNumber;

        transactionGuid = _transactionGuid;
    }

    public static final String ACTION_TYPE_VIDEO = "video";
    public static final String ACTION_TYPE_AUDIO = "audio";
    public static final String ACTION_TYPE_LINK = "link";
    public static final String ACTION_TYPE_TEL = "tel";
    public static final String ACTION_TYPE_GALLERY = "gallery";


    public String getKey() {
        return key;
    }

    public float getIconX() {
        return iconX;
    }

    public float getIconY() {
        return iconY;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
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

    /**
     * Moves the trailing two alpha digits to the front, so "FF000080" becomes "#80FF0000", which
     * is red at alpha 0x80. A null colour gives white.
     */
    public int getIconColor() {
        if (iconColor == null){
            return Color.WHITE;
        }
        // stored as RRGGBBAA, Color.parseColor expects #AARRGGBB
        String color = iconColor.substring(0,6);
        String opacity =iconColor.substring(iconColor.length() - 2);
        color = "#"+opacity+color;
        return Color.parseColor(color);
    }


    /**
     * Same reordering as getIconColor, defaulting to black when unset.
     */
    public int getIconBackgroundColor() {
        if (iconBackgroundColor == null){
            return Color.BLACK;
        }
        String color = iconBackgroundColor.substring(0,6);
        String opacity =iconBackgroundColor.substring(iconBackgroundColor.length() - 2);
        color = "#"+opacity+color;
        return Color.parseColor(color);
    }

    public boolean getIconVisible() {
        return iconIsVisible;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getAreaNumber() {
        return areaNumber;
    }

    public int getIssueId() {
        return issueId;
    }

    //Data methods
    public static RealmResults<ActionR> getActionsFromDBByIssueId(final int _issueId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ActionR> query = realm.where(ActionR.class)
                .equalTo("issueId", _issueId);
        return query.findAll();
    }

    /**
     * Only actions with a usable value, which leaves out galleries whose photos failed to parse.
     */
    public static RealmResults<ActionR> getActionsNotEmpty(final int _issueId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ActionR> query = realm.where(ActionR.class)
                .equalTo("issueId", _issueId)
                .isNotNull("value")
                .isNotEmpty("value");
        return query.findAll();
    }

    /**
     * Same filter narrowed to one page.
     */
    public static RealmResults<ActionR> getActionsNotEmpty(final int _issueId, final int _pageNum) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<ActionR> query = realm.where(ActionR.class)
                .equalTo("issueId", _issueId)
                .equalTo("pageNum", _pageNum)
                .isNotNull("value")
                .isNotEmpty("value");
        return query.findAll();
    }

    /**
     * Looks up one row by the composite key from the constructor; returns null if absent.
     */
    public static ActionR GetByKey(String key) {
        Realm realm = Realm.getDefaultInstance();
        return realm.where(ActionR.class)
                .equalTo("key", key)
                .findFirst();
    }

    /**
     * Deletes the issue's actions in one transaction and does not touch PhotoR rows.
     */
    public static void removeAllActionFromIssue(final int _issueId) {
        final RealmResults<ActionR> actions = getActionsFromDBByIssueId(_issueId);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        actions.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    public boolean isGallery() {
        return getType().equals(ACTION_TYPE_GALLERY);
    }

    /**
     * Writes a single action from raw JSON for the given page and issue. area_number is read
     * before the "type" check, so it must be present even when a missing "type" makes the method
     * return without writing. The geometry, colour and visibility members are read unconditionally
     * and must all be present.
     */
    public static void CreateAction(final int _pageNum, final int _issueId, final JsonObject _jsonAction) {

        int areaNumber = _jsonAction.get("area_number").getAsInt();
        ActionR action = new ActionR(_issueId, _pageNum, areaNumber, "abc");

        if (_jsonAction.get("type") == null) return;

        action.positionX = _jsonAction.get("position_x").getAsFloat();
        action.positionY  = _jsonAction.get("position_y").getAsFloat();
        action.iconX = _jsonAction.get("icon_x").getAsFloat();
        action.iconY = _jsonAction.get("icon_y").getAsFloat();
        action.width = _jsonAction.get("width").getAsFloat();
        action.height = _jsonAction.get("height").getAsFloat();
        action.iconIsVisible = _jsonAction.get("icon_is_visible").getAsBoolean();
        action.areaIsVisible = _jsonAction.get("area_is_visible").getAsBoolean();
        action.type = _jsonAction.get("type").getAsString();
        action.iconBackgroundColor = _jsonAction.get("icon_background_color").getAsString();
        action.iconColor = _jsonAction.get("icon_color").getAsString();

        // An object "data" supplies value, and an array counts only for gallery actions. Any other
        // form leaves value null.
        JsonElement data = _jsonAction.get("data");
        if (data.isJsonObject()) {
            JsonObject dataJsonObject = (JsonObject) data;
            if (dataJsonObject.get("value").isJsonNull()) {
                action.value = null;
            }
            else {
                action.value  = dataJsonObject.get("value").getAsString();
            }
        }
        // Old photos for this area are removed before parsing, so a re-sent gallery keeps no
        // images from its previous version.
        if (data.isJsonArray() && action.isGallery() ){
            JsonArray images = (JsonArray) data;
            PhotoR.removeAllPhotosFromAction(_issueId, action.getAreaNumber());
            if (PhotoR.parsePhotos(images, _issueId, action.getAreaNumber())) {
                action.value = ActionR.ACTION_TYPE_GALLERY;
            }else{
                action.value = null;
            }
        }

        // copyToRealmOrUpdate on the composite key replaces any existing row for the same area.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(action);
        realm.commitTransaction();
        realm.close();
    }


    /**
     * Makes the stored actions of one page match the given list. Every action built here carries
     * one fresh UUID, and after the upserts, rows on the same page with any other UUID are
     * deleted. An empty list therefore deletes all actions of the page. Gallery photos are
     * replaced before the transaction starts.
     */
    public static void MergeActions(final int _issueId, final int _pageNum, final List<InteractivitiApi> _actions) {
        String guid = UUID.randomUUID().toString();
        List<ActionR> newActions = new ArrayList<>();

        for (InteractivitiApi apiAction : _actions) {
            ActionR action = new ActionR(_issueId, _pageNum, apiAction.getAreaNumber(), guid);
            action.positionX = apiAction.getPositionX();
            action.positionY  = apiAction.getPositionY();
            action.iconX = apiAction.getIconX();
            action.iconY = apiAction.getIconY();
            action.width = apiAction.getWidth();
            action.height = apiAction.getHeight();
            action.iconIsVisible = apiAction.isIconVisible();
            action.areaIsVisible = apiAction.isAreaVisible();
            action.type = apiAction.getType();
            action.iconBackgroundColor = apiAction.getIconBackgroundColor();
            action.iconColor = apiAction.getIconColor();


           // Same data handling as CreateAction.
           JsonElement data = apiAction.getData();
            if (data.isJsonObject()) {
                JsonObject dataJsonObject = (JsonObject) data;
                if (dataJsonObject.get("value").isJsonNull()) {
                    action.value = null;
                }
                else{
                    action.value = dataJsonObject.get("value").getAsString();
                }

            }
            if (data.isJsonArray() && action.isGallery()){
                JsonArray images = (JsonArray) data;
                PhotoR.removeAllPhotosFromAction(_issueId, action.getAreaNumber());
                if (PhotoR.parsePhotos(images, _issueId, action.getAreaNumber())) {
                    action.value = ActionR.ACTION_TYPE_GALLERY;
                }else{
                    action.value = null;
                }
            }
            // Actions are collected first so that all upserts and the stale-row delete run in one
            // transaction.
            newActions.add(action);
        }

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        for (ActionR action : newActions) {
            realm.copyToRealmOrUpdate(action);
        }

        // remove actions of this page that were not part of this merge
        RealmQuery<ActionR> query = realm.where(ActionR.class)
                .equalTo("issueId", _issueId)
                .equalTo("pageNum", _pageNum)
                .notEqualTo("transactionGuid", guid);

        // Example: the page held areas 1, 2 and 3 and the list holds 1 and 3. Areas 1 and 3 are
        // rewritten with the new UUID, so only area 2 matches here and is deleted.
        RealmResults<ActionR> staleActions = query.findAll();
        staleActions.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();


    }
    private String getTransactionGuid() {
        return transactionGuid;
    }

    @Override
    public String toString() {
        return "ActionR{" +
                "key='" + key + '\'' +
                ", areaNumber=" + areaNumber +
                ", issueId=" + issueId +
                ", pageNum=" + pageNum +
                ", transactionGuid='" + transactionGuid + '\'' +
                ", positionX=" + positionX +
                ", positionY=" + positionY +
                ", iconX=" + iconX +
                ", iconY=" + iconY +
                ", width=" + width +
                ", height=" + height +
                ", iconColor='" + iconColor + '\'' +
                ", iconBackgroundColor='" + iconBackgroundColor + '\'' +
                ", value='" + value + '\'' +
                ", type='" + type + '\'' +
                ", iconIsVisible=" + iconIsVisible +
                ", areaIsVisible=" + areaIsVisible +
                '}';
    }
}
