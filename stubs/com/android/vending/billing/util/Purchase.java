/* Stand-in for Google Play billing's Purchase: one bought SKU, its order JSON and its signature. */
package com.android.vending.billing.util;

public class Purchase {

    private final String mSku;
    private final String mDeveloperPayload;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * Unlike billing's sample Purchase, SKU and payload are passed in, not parsed from JSON.
     */
    public Purchase(String sku, String developerPayload, String originalJson, String signature) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
        mOriginalJson = originalJson;
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
