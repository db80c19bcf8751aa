/*
 * Opens the SettingsMenu screen from the intro screen when its view is clicked.
 */
package com.norrivex.babytoy;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {

    final Introscreen activity;

    SettingsClickListener(Introscreen parent) {
        activity = parent;
    }

    @Override
    public final void onClick(View v) {
        Intent settings = new Intent(activity, SettingsMenu.class);
        activity.startActivity(settings);
    }
}
