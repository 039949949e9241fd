package com.quanorix.medical.model;

/**
 * Holds an item name and its picture, in constructor order.
 */
public class StoreModel {

    public String mItemName;

    public String mItemPicture;

    public StoreModel(final String _item1,
                      final String _item2) {
        this.mItemName = _item1;
        this.mItemPicture = _item2;
    }
}
