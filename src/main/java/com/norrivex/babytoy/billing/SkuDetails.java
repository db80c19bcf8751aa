package com.norrivex.babytoy.billing;

/**
 * A product's price as the store lists it.
 */
public final class SkuDetails {
    private final String price;
    private final long priceAmount;

    SkuDetails(String price, long priceAmount) {
        this.price = price;
        this.priceAmount = priceAmount;
    }

    /**
     * The price as shown to the buyer, with its currency.
     */
    public String getPrice() {
        return price;
    }

    /**
     * The price in millionths of the currency unit.
     */
    public long getPriceAmount() {
        return priceAmount;
    }
}
