/*
 * Stand-in for Google Play In-app Billing's IabHelper. The store is not rebuilt: setup succeeds, and a purchase
 * goes unpaid unless a test has called setPaid(true). A paid purchase is kept as owned (for the process, as the
 * store outlives the activity) until it is consumed. There is no price list. Listeners are called at once.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private static final Map<String, Purchase> sOwned = new LinkedHashMap<>();
    private static boolean sPaid;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: true lets the next purchases be paid; false, the default, leaves them unpaid. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public void enableDebugLogging(boolean enable, String tag) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(new HashMap<>(sOwned)));
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        throw new IabException(new IabResult(6, "No price list in this stand-in."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        if (!sPaid) {
            listener.onIabPurchaseFinished(new IabResult(1, "Purchase not paid."), null);
            return;
        }
        Map<String, Object> order = new HashMap<>();
        order.put("packageName", act.getPackageName());
        order.put("productId", sku);
        order.put("developerPayload", extraData);
        order.put("purchaseTime", System.currentTimeMillis());
        order.put("purchaseToken", UUID.randomUUID().toString());
        Purchase purchase = new Purchase(sku, extraData, new JSONObject(order).toString(), "");
        sOwned.put(sku, purchase);
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (sOwned.remove(purchase.getSku(), purchase)) {
            listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned: " + purchase.getSku()));
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
