/*
 * Called when in-app billing setup completes. On failure it only logs. On success, if the helper
 * still exists and the price is not yet loaded, it queries the inventory for SKU "101"
 * asynchronously, and the results go to the inventory listener supplied at construction.
 */
package com.norrivex.babytoy;

import android.util.Log;

import com.norrivex.babytoy.billing.OnInventoryQueryListener;
import com.norrivex.babytoy.billing.OnSetupFinishedListener;
import com.norrivex.babytoy.billing.PurchaseResult;

import java.util.ArrayList;
import java.util.List;

final class SetupListener implements OnSetupFinishedListener {

    final Introscreen activity;

    private final OnInventoryQueryListener inventoryListener;

    SetupListener(Introscreen parent,
                  OnInventoryQueryListener inventoryListener) {
        activity = parent;
        this.inventoryListener = inventoryListener;
    }

    @Override
    public final void onSetupFinished(PurchaseResult result) {
        if (!result.isSuccess()) {
            // Oh no, there was a problem.
            Log.d("com.norrivex.babytoy",
                    "Problem setting up In-app Billing: " + result);
            return;

        }

		/*
		 * IAB is set up. Query inventory.
		 */

        if (activity.iabHelper != null && !activity.priceLoaded) {
            List<String> additionalSkuList = new ArrayList<String>();
            additionalSkuList.add("101");
            activity.iabHelper
                    .queryInventoryAsync(additionalSkuList, inventoryListener);
        }
    }

}
