/*
 * Stores photo paths for an item's action as Realm rows and reads them back. parsePhotos writes
 * rows from a JSON array, and the query methods find rows by issue id and action id, with the
 * action query sorted by position. removeAllPhotosFromAction deletes one action's set. path is the
 * primary key, so each path maps to one row across all issues and actions.
 */
package com.quanorix.medical.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class PhotoR extends RealmObject {

    @PrimaryKey
    @Required
    private String path;
    private int position;
    private int issueId;
    private int actionId;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIssueId() {
        return issueId;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public static RealmResults<PhotoR> getPhotosFromDBByIssueId(final int _issueId){
        return Realm.getDefaultInstance().where(PhotoR.class).equalTo("issueId", _issueId).findAll();
    }

    public static RealmResults<PhotoR> getPhotosFromDBByIssueIdActionId(final int _issueId, final int _actionId){
        final Realm realm = Realm.getDefaultInstance();
        return realm.where(PhotoR.class).equalTo("issueId", _issueId).equalTo("actionId", _actionId).sort("position", Sort.ASCENDING).findAll();
    }

    /**
     * Realm only allows deletes inside a write transaction, so the query runs first and the rows
     * are removed between beginTransaction and commitTransaction.
     */
    public static void removeAllPhotosFromAction(final int _issueId, final int _actionId){
        final RealmResults<PhotoR> realmResults = PhotoR.getPhotosFromDBByIssueIdActionId(_issueId, _actionId);
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realmResults.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns true if at least one non-empty string was stored. Only primitive elements advance
     * the position, and empty strings advance it without adding a row, so ["a", "", "b"] stores
     * positions 0 and 2. Each photo commits in its own transaction, and a repeated path overwrites
     * the earlier row's position and ids.
     */
    public static boolean parsePhotos(final JsonArray _photos, final int _issueId, final int _actionId){
        boolean hasPhotos = false;
        int i  = 0;
        for (JsonElement pe : _photos) {
            if (pe.isJsonPrimitive()) {
                if (!pe.getAsString().equals("")) {
                    final PhotoR photo = new PhotoR();
                    photo.setPath(pe.getAsString());
                    photo.setPosition(i);
                    photo.setIssueId(_issueId);
                    photo.setActionId(_actionId);

                    final Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(photo);
                    realm.commitTransaction();
                    realm.close();
                    hasPhotos = true;
                }
                i += 1;
            }
        }
        return hasPhotos;
    }
}
