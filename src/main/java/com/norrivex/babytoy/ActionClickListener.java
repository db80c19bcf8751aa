/*
 * Forwards a click on its view to the intro screen, which then shows the promo.
 */
package com.norrivex.babytoy;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

    final Introscreen activity;

    ActionClickListener(Introscreen parent) {
        activity = parent;
    }

    @Override
    public final void onClick(View view) {
        activity.showPromo();
    }
}
