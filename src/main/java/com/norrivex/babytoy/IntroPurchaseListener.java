/*
 * Receives the result of the purchase flow started from the intro menu. A failure hides the wait
 * indicator and refreshes the buttons. A success for SKU "101" records the purchase and marks the
 * boards as purchased before doing the same. A successful purchase of any other SKU leaves the
 * wait indicator as it is.
 */
package com.norrivex.babytoy;

import android.util.Log;

import com.norrivex.babytoy.billing.OnPurchaseFinishedListener;
import com.norrivex.babytoy.billing.Purchase;
import com.norrivex.babytoy.billing.PurchaseResult;

final class IntroPurchaseListener implements
        OnPurchaseFinishedListener {

    final Introscreen activity;

    IntroPurchaseListener(Introscreen parent) {
        activity = parent;
    }

    @Override
    public final void onPurchaseFinished(PurchaseResult result,
                                              Purchase purchase) {

        Log.d("com.norrivex.babytoy",
                "Purchase finished: " + result + ", purchase: "
                        + purchase);

        // With no billing helper, the result is dropped without touching the UI.
        if (activity.iabHelper == null) {
            return;
        }

        if (result.isFailure()) {

            activity.setWaitVisible(false);
            activity.updateButtons();
            return;

        } else {
            Introscreen.isPriceKnown();

            Log.d("com.norrivex.babytoy",
                    "Purchase successful.");

            if (purchase.getSku()
                    .equals("101")) {
                activity.recordPurchase();
                activity.setBoardsPurchased(true);
                activity.setWaitVisible(false);
                activity.updateButtons();
            }
        }
    }
}
