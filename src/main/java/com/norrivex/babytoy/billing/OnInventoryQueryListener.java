package com.norrivex.babytoy.billing;

/**
 * Told once the owned products and the asked prices are known. The inventory is null on failure.
 */
public interface OnInventoryQueryListener {
    void onInventoryQueried(PurchaseResult result, Inventory inv);
}
