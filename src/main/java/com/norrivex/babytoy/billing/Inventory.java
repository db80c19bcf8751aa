package com.norrivex.babytoy.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned products and the prices asked for, by product id.
 */
public final class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    Inventory() {
    }

    /**
     * @return the purchase, or null when the product is not owned
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * @return the price details, or null when they were not asked for
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(String sku, SkuDetails details) {
        skuDetails.put(sku, details);
    }
}
