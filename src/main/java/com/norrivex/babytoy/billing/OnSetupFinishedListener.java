package com.norrivex.babytoy.billing;

/**
 * Told once billing setup has finished, successfully or not.
 */
public interface OnSetupFinishedListener {
    void onSetupFinished(PurchaseResult result);
}
