/*
 * When the extra-boards prompt is dismissed, stores that the buy prompt is suppressed, reloads the
 * intro screen's flags, hides the view and shows a toast pointing to the menu.
 */
package com.norrivex.babytoy;

import android.view.View;

final class ExtraBoardsActionListener implements DismissCallback {

    final Introscreen activity;

    ExtraBoardsActionListener(Introscreen parent) {
        activity = parent;
    }

    @Override
    public final void onDismissed(View view) {
        AppPrefs.setPromptBuySuppressed(activity, true);

        activity.loadFlags();
        view.setVisibility(View.INVISIBLE);
        activity.showToast(activity
                .getString(R.string.get_extra_boards_from_menu));
    }
}
