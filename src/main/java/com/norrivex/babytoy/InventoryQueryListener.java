/*
 * Handles the inventory query started after billing setup. It marks the boards purchased when a
 * purchase for SKU "101" exists in state 0. Otherwise it marks them not purchased and may store
 * that SKU's display price as the default. It then refreshes the purchase state, hides the wait
 * indicator and updates the buttons. A failed query or a missing helper returns early without
 * touching the UI.
 */
package com.norrivex.babytoy;

import android.util.Log;

import com.norrivex.babytoy.billing.Inventory;
import com.norrivex.babytoy.billing.OnInventoryQueryListener;
import com.norrivex.babytoy.billing.Purchase;
import com.norrivex.babytoy.billing.PurchaseResult;
import com.norrivex.babytoy.billing.SkuDetails;

final class InventoryQueryListener implements
		OnInventoryQueryListener {

	final Introscreen activity;

	InventoryQueryListener(Introscreen parent) {
		activity = parent;
	}

	@Override
	public final void onInventoryQueried(PurchaseResult result,
			Inventory inv) {
		Log.d("com.norrivex.babytoy", "Query inventory finished.");

		if (activity.iabHelper == null || result.isFailure()) {
			return;
		}

		Log.d("com.norrivex.babytoy",
				"Query inventory was successful.");

		/*
		 * Check whether the boards have been bought
		 */

		Purchase purchase = inv
				.getPurchase("101");

		boolean bought = false;

		if (purchase != null) {
			Introscreen.isPriceKnown();
			// Only state 0 counts as bought; any other state falls through to the not-bought path
			// below.
			bought = purchase.getPurchaseState() == 0;
			if (bought) {
				activity.setBoardsPurchased(true);
			}
		}

		if (!bought) {
			activity.setBoardsPurchased(false);
			SkuDetails skuDetails = inv
					.getSkuDetails("101");
			// The formatted price string, not the numeric amount, is what gets stored through
			// AppPrefs.
			if (skuDetails != null && skuDetails.getPriceAmount() != 720000) {
				String value = skuDetails.getPrice();
				AppPrefs.setDefaultPrice(value);
			}
		}

		/*
		 * update UI
		 */

		activity.refreshPurchaseState();
		activity.setWaitVisible(false);
		activity.updateButtons();
	}
}
