/*
 * Pairs a store item's name with its picture in public fields that the constructor sets and
 * callers can change.
 */
package com.quanorix.medical.model;

public class StoreModel {

    public String mItemName;

    public String mItemPicture;

    public StoreModel(final String _itemName,
                      final String _itemPicture) {
        this.mItemName = _itemName;
        this.mItemPicture = _itemPicture;
    }
}
