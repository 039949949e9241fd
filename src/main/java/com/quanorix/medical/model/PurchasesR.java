/*
 * Records purchases as Realm rows and answers whether an item or a subscription was bought.
 * createPurchase writes one row per call with the product name, time and subscription flag. The
 * has methods open the default Realm, look for a first matching row and then close it, and
 * deleteAll clears the whole table.
 */
package com.quanorix.medical.model;

import com.quanorix.medical.database.tables.DataItemEntity;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Required;

import java.util.Date;

public class PurchasesR extends RealmObject {

    private int issueId;
    @Required
    private String inAppName;
    private Boolean isSubscription;
    private Date bTime;

    public String getInAppName() {
        return inAppName;
    }

    public void setInAppName(String inAppName) {
        this.inAppName = inAppName;
    }

    public int getIssueId() {
        return issueId;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public Boolean getIsSubscription() {
        return isSubscription;
    }

    public void setIsSubscription(Boolean subscription) {
        isSubscription = subscription;
    }

    public Date getbTime() {
        return bTime;
    }

    public void setbTime(Date bTime) {
        this.bTime = bTime;
    }

    public static RealmResults<PurchasesR> getByIssueId(final int _issueId){
        return Realm.getDefaultInstance().where(PurchasesR.class).equalTo("issueId", _issueId).findAll();
    }

    public static void deleteAll(){
        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(PurchasesR.class);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * For a subscription the issue id is not set and stays at the int default 0. The Boolean is
     * unboxed here, so null throws NullPointerException. copyToRealm adds a new row on every call,
     * so buying again adds a second row instead of updating the first.
     */
    public static void createPurchase(final String _productId, final Boolean _isSubscription, final DataItemEntity _dataItemEntity){
        final PurchasesR purchase = new PurchasesR();
        if (!_isSubscription) {
            purchase.setIssueId(_dataItemEntity.getId());
        }
        purchase.setInAppName(_productId);
        purchase.setbTime(new Date());
        purchase.setIsSubscription(_isSubscription);

        final Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(purchase);
        realm.commitTransaction();
        realm.close();
    }

    public static boolean hasPurchase(final int _issueId) {
        boolean hasIssue = false;

        final Realm realm = Realm.getDefaultInstance();
        final PurchasesR purchases = realm.where(PurchasesR.class).equalTo("issueId", _issueId).findFirst();
        if (purchases != null)
            hasIssue = true;

        realm.close();

        return hasIssue;
    }

    /**
     * Only rows whose flag is true match; rows with the flag false or null do not count.
     */
    public static boolean hasSubscription() {
        boolean hasSubscription = false;

        final Realm realm = Realm.getDefaultInstance();
        final PurchasesR purchases = realm.where(PurchasesR.class).equalTo("isSubscription", true).findFirst();
        if (purchases != null)
            hasSubscription = true;

        realm.close();

        return hasSubscription;
    }
}
