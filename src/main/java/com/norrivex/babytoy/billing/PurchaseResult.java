package com.norrivex.babytoy.billing;

import com.norrivex.store.StoreService;

/**
 * The store's response code for a billing request, with a message for the log.
 */
public final class PurchaseResult {
    private final int response;
    private final String message;

    PurchaseResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == StoreService.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "PurchaseResult: " + message + " (response " + response + ")";
    }
}
