package com.norrivex.babytoy.billing;

/**
 * A product the store has on record for this buyer.
 */
public final class Purchase {
    private final String sku;
    private final int purchaseState;

    Purchase(String sku, int purchaseState) {
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    /**
     * 0 when paid for.
     */
    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku + " (state " + purchaseState + ")";
    }
}
