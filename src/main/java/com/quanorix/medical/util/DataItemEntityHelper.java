/*
 * Decides whether an item still has to be bought: free items and items marked as bought by code
 * need no purchase, and every other item does. IsPreview returns the same answer, so preview mode
 * applies to exactly the items that need a purchase.
 */
package com.quanorix.medical.util;

import com.quanorix.medical.database.tables.DataItemEntity;

public class DataItemEntityHelper {
    @SuppressWarnings("unused")
    private static final String TAG = DataItemEntityHelper.class.getName();

    public static boolean IsPurchaseNeeded(final DataItemEntity dataItem) {
        Boolean isBoughtByCode = dataItem.getIsBoughtByCode();
        boolean isBoughtByInApp = dataItem.getIsBoughtByInApp();
        int appId = dataItem.getAppId();
        boolean isFree = dataItem.isFree();

        if(dataItem.isFree()) {
            return false;
        }

        if(isBoughtByCode) {
            return false;
        }

        return true;
    }

    public static boolean IsPreview(final DataItemEntity dataItem) {
        return IsPurchaseNeeded(dataItem);
    }
}
