/*
 * Opens the DownloadBoards screen from the intro screen when its view is clicked.
 */
package com.norrivex.babytoy;

import android.content.Intent;
import android.view.View;

final class BoardsClickListener implements View.OnClickListener {

    final Introscreen activity;

    BoardsClickListener(Introscreen parent) {
        activity = parent;
    }

    @Override
    public final void onClick(View v) {
        Intent downloadLauncher = new Intent(activity,
                DownloadBoards.class);
        activity.startActivity(downloadLauncher);
    }
}
