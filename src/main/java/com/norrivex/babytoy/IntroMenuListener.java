/*
 * Handles the intro popup menu. The preview item opens BabyToy with the babytoy.is_preview extra
 * set to true. The buy item shows the wait indicator and starts the in-app purchase flow for SKU
 * "101", whose result goes to the activity's purchaseListener.
 */
package com.norrivex.babytoy;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

final class IntroMenuListener implements PopupMenu.OnMenuItemClickListener {

    final Introscreen activity;

    IntroMenuListener(Introscreen parent) {
        activity = parent;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.preview) {
            Intent preview = new Intent(activity, BabyToy.class);
            preview.putExtra("babytoy.is_preview", true);
            activity.startActivity(preview);
        } else if (item.getItemId() == R.id.buy) {
			/*
			 * launch payment flow
			 */

            activity.setWaitVisible(true);
            activity.iabHelper.launchPurchaseFlow(activity,
                    "101", "inapp",
                    activity.purchaseListener, "");

        }
        // Returns true for every item, so even unknown ids are reported as handled.
        return true;

    }
}
