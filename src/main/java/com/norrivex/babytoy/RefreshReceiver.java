/*
 * Refreshes the intro screen's buttons on every broadcast it receives; the intent's contents are
 * ignored.
 */
package com.norrivex.babytoy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {

    final Introscreen activity;

    RefreshReceiver(Introscreen parent) {
        activity = parent;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.updateButtons();
    }
}
