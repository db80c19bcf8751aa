package com.norrivex.babytoy.billing;

/**
 * Told once a purchase flow has ended. The purchase is null unless the product was paid for.
 */
public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(PurchaseResult result, Purchase purchase);
}
