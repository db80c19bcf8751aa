/*
 * Opens BoardViewer for the tapped row of the download list. It passes the adapter's BoardDlItem
 * at that position as the 'board_obj' extra and uses request code 1, so the list activity receives
 * the viewer's result.
 */
package com.norrivex.babytoy;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

// Open the viewer for the selected board
final class BoardItemClickListener implements AdapterView.OnItemClickListener {
	final DownloadBoards activity;
	
	BoardItemClickListener(DownloadBoards activity) {
		this.activity = activity;
	}

    public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
            final long id) {
        final BoardDlItem board = this.activity.adapter.getBoard(position);
        final Intent i = new Intent(this.activity, BoardViewer.class);
        i.putExtra("board_obj", board);
        this.activity.startActivityForResult(i, 1);
    }
}
