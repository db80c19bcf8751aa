// Stand-in for the app store's billing service (the store app is not on this machine). It answers
// as a store would for a buyer who never pays: no purchase is owned and a purchase attempt ends
// unpaid. Only a test's own call to recordPurchase makes a product owned; no app code calls it.
package com.norrivex.store;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class StoreService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    /** Extras of the answer to a purchase attempt. */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String PURCHASE_STATE = "PURCHASE_STATE";

    /** Purchase state of a paid product. */
    public static final int PURCHASED = 0;

    /** The price the store lists for every product, as shown and in millionths of a dollar. */
    public static final String PRICE = "$1.99";
    public static final long PRICE_MICROS = 1990000;

    private static boolean billingAvailable = true;
    private static final Map<String, Integer> purchases = new HashMap<String, Integer>();

    private StoreService() {
    }

    public static int isBillingSupported(String packageName, String type) {
        return billingAvailable ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** Products owned, with their purchase state. */
    public static Map<String, Integer> getPurchases(String packageName, String type) {
        return new HashMap<String, Integer>(purchases);
    }

    public static String getPrice(String sku) {
        return PRICE;
    }

    public static long getPriceMicros(String sku) {
        return PRICE_MICROS;
    }

    /**
     * The answer the store's purchase screen gives back: the buyer does not pay, unless a test
     * has recorded the purchase.
     */
    public static Intent buy(String packageName, String sku, String type, String payload) {
        Intent answer = new Intent();
        Integer state = purchases.get(sku);
        if (state == null) {
            answer.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        } else {
            answer.putExtra(RESPONSE_CODE, RESULT_OK);
            answer.putExtra(PRODUCT_ID, sku);
            answer.putExtra(PURCHASE_STATE, state.intValue());
        }
        return answer;
    }

    /** Tests only: the buyer has paid for the product. */
    public static void recordPurchase(String sku) {
        purchases.put(sku, PURCHASED);
    }

    /** Tests only: the store's billing service is (un)available. */
    public static void setBillingAvailable(boolean available) {
        billingAvailable = available;
    }

    /** Tests only: back to a store where nothing is owned. */
    public static void reset() {
        purchases.clear();
        billingAvailable = true;
    }
}
