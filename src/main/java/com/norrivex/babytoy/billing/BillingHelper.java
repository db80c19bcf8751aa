package com.norrivex.babytoy.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norrivex.store.StoreService;

import java.util.List;
import java.util.Map;

/**
 * Talks to the app store's billing service for the activity that owns it. Every answer reaches
 * its listener later, on the main thread, and none once the helper is disposed.
 */
public final class BillingHelper {

    /** Request code of a purchase flow, as it comes back to the activity's onActivityResult. */
    static final int REQUEST_PURCHASE = 10001;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone = false;
    private boolean disposed = false;
    private OnPurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Asks the store whether it sells in-app products to this app.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                int response = StoreService.isBillingSupported(context.getPackageName(), "inapp");
                setupDone = response == StoreService.RESULT_OK;
                listener.onSetupFinished(new PurchaseResult(response,
                        setupDone ? "Setup successful." : "Billing unavailable."));
            }
        });
    }

    /**
     * Reads the owned products and the prices of the given ones.
     */
    public void queryInventoryAsync(final List<String> moreSkus,
                                    final OnInventoryQueryListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (disposed) {
                    return;
                }
                if (!setupDone) {
                    listener.onInventoryQueried(new PurchaseResult(
                            StoreService.RESULT_BILLING_UNAVAILABLE, "Billing is not set up."), null);
                    return;
                }
                Inventory inv = new Inventory();
                Map<String, Integer> owned = StoreService.getPurchases(context.getPackageName(), "inapp");
                for (Map.Entry<String, Integer> entry : owned.entrySet()) {
                    inv.addPurchase(new Purchase(entry.getKey(), entry.getValue().intValue()));
                }
                for (String sku : moreSkus) {
                    inv.addSkuDetails(sku, new SkuDetails(StoreService.getPrice(sku),
                            StoreService.getPriceMicros(sku)));
                }
                listener.onInventoryQueried(new PurchaseResult(StoreService.RESULT_OK,
                        "Inventory refreshed."), inv);
            }
        });
    }

    /**
     * Asks the store to sell the product. The store's answer ends the flow through
     * handleActivityResult, as the result of its purchase screen would.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType,
                                   OnPurchaseFinishedListener listener, String payload) {
        if (!setupDone) {
            listener.onPurchaseFinished(new PurchaseResult(
                    StoreService.RESULT_BILLING_UNAVAILABLE, "Billing is not set up."), null);
            return;
        }
        purchaseListener = listener;
        final Intent answer = StoreService.buy(act.getPackageName(), sku, itemType, payload);
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(REQUEST_PURCHASE, Activity.RESULT_OK, answer);
            }
        });
    }

    /**
     * Ends the purchase flow under way with the store's answer.
     *
     * @return whether the result was the purchase flow's
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PURCHASE || purchaseListener == null) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        int response = resultCode != Activity.RESULT_OK || data == null
                ? StoreService.RESULT_USER_CANCELED
                : data.getIntExtra(StoreService.RESPONSE_CODE, StoreService.RESULT_USER_CANCELED);
        if (response != StoreService.RESULT_OK) {
            listener.onPurchaseFinished(new PurchaseResult(response, "Purchase not paid."), null);
            return true;
        }
        Purchase purchase = new Purchase(data.getStringExtra(StoreService.PRODUCT_ID),
                data.getIntExtra(StoreService.PURCHASE_STATE, -1));
        listener.onPurchaseFinished(new PurchaseResult(StoreService.RESULT_OK, "Purchase paid."),
                purchase);
        return true;
    }

    /**
     * No listener is told anything afterwards.
     */
    public void dispose() {
        disposed = true;
        purchaseListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
