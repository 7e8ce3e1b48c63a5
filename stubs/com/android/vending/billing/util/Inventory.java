/* Stand-in for Google Play billing's Inventory: the owned purchases by SKU; it has no price list. */
package com.android.vending.billing.util;

import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchaseMap;

    public Inventory(Map<String, Purchase> purchases) {
        mPurchaseMap = purchases;
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return null;
    }
}
