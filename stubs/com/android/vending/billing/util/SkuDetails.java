/* Stand-in for Google Play billing's SkuDetails: a product's price as the store shows it. */
package com.android.vending.billing.util;

public class SkuDetails {

    private final String mPrice;

    public SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
